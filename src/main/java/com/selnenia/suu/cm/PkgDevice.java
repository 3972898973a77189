package com.selnenia.suu.cm;

import com.selnenia.suu.util.XMLUtil;

import java.util.Iterator;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Device entry from package XML: component ID, display name, optional Applicability minimum
 * version and its PCIInfo list.
 */
public class PkgDevice 
{
    private static String NN_PCIINFO         = "PCIInfo";
    private static String NN_COMPONENTID   = "componentID";
    private static String NN_DEVICE          = "Device";
    private static String NN_DISPLAY         = "Display";
    private static String NN_APPLICABILITY   = "Applicability";
    private static String NN_MINVERSION      = "minVersion";
    private java.util.Vector m_pciInfoList   = new java.util.Vector();
    private String   m_componentid;
    private String   m_displayName;
    /**
     * Stays 0: parseDeviceInfo cannot tell yet whether the device is embedded.
     */
    private int      m_isembedded            = 0;
    // variable to hold the software applicability minimum version tag.
    private Version m_minVersion;
    private boolean applicableTag;

    PkgDevice() 
    {
    }

    /**
     * The node must be a Device element, checked before any attribute is read.
     */
    public static PkgDevice parseDeviceInfo(Node devInfoNode) 
                                   throws IllegalArgumentException
    {
        XMLUtil.validateNode(devInfoNode, NN_DEVICE);
        PkgDevice dev = new PkgDevice();
        dev.setComponentId(XMLUtil.getAttributeValue(devInfoNode,
                       NN_COMPONENTID));
        dev.setEmbedded(0);
        // freaking EMBEDDED devices.
        //We dont know if this device is an EMBEDDED dev yet!
        dev.setDisplayName(XMLUtil.getTextFromNodeWithName(
                                   devInfoNode, NN_DISPLAY));
        dev.setSoftwareApplicability(devInfoNode);
        dev.setPCIInfo(devInfoNode);

        return dev;
    }

    private void setEmbedded(int embeddedValue)
    {
        this.m_isembedded = embeddedValue;
    }

    private void setComponentId(String componentid)
    {
        this.m_componentid = componentid;
    }

    private void setDisplayName(String displayname)
    {
        this.m_displayName = displayname;
    }

    /**
     * Adds one DevicePCIInfo per PCIInfo child in document order. No children leave the list
     * empty.
     */
    private void setPCIInfo(Node deviceInfoNode)
    {    
        java.util.List pciList = XMLUtil.getChildrenElementsByName(
                                             NN_PCIINFO, deviceInfoNode);

        Iterator iter = pciList.iterator();

        while (iter.hasNext())
        {
            Node pciNode = (Node) iter.next();
            DevicePCIInfo devPCIInfo = DevicePCIInfo.parseDevicePciInfo(pciNode);
            m_pciInfoList.add(devPCIInfo);
        }
    }

    /**
    * This method reads the Software Applicability node and its minimum version
    */
    private void setSoftwareApplicability(Node deviceInfoNode)
    {
         // applicableTag is true exactly when an Applicability child exists. Only then is
         // minVersion read.
         Node softwareAppNode = XMLUtil.getChildNodeByName(deviceInfoNode, NN_APPLICABILITY);
    
         if(softwareAppNode != null)
         {
             setApplicableTag(true);
             NamedNodeMap namedNodes = softwareAppNode.getAttributes();

             Node minversion = namedNodes.getNamedItem(NN_MINVERSION);
             m_minVersion = Version.parseVersion(XMLUtil.getTextFromNode(minversion));
         }
         else 
         {
             setApplicableTag(false);
         }
    }

    /**
    * This method gets the minimum version attribute value of the Software Applicability
    */
    public Version getSoftwareApplicabilityMinVersion()
    {
        return m_minVersion;
    }
    
    /**
    * This method returns the component id of the Device
    */
    public String getComponentId() 
    {
        return m_componentid;
    }
    
    /**
    * This method tells that the device is embedded or not
    */
    public int isEmbedded()
    {
        return m_isembedded;
    }
    
    /**
    * This method returns the display name of the device
    */
    public String getDisplayName()
    {
        return m_displayName;
    }
    
    
    /**
    * This method returns the list of the PCIInfo for the Device
    */
    public java.util.Iterator getPCIInfoList()
    {
        return m_pciInfoList.iterator();
    }


    /**
    * @param devPCIInfo <code>DevicePCIInfo</code> obtained from inventory
    * @return boolean, true if Device has a DevicePCIInfo that is equivalent
    * to input, otherwise false.
    */
    public boolean isPCIInfoInDevice(DevicePCIInfo devPCIInfo) 
    {
        Iterator it = m_pciInfoList.iterator();
		boolean foundPCIInfo = false;
	
        while(it.hasNext() && !foundPCIInfo)
        {
            DevicePCIInfo myDevPCIInfo = (DevicePCIInfo) it.next();
            foundPCIInfo = myDevPCIInfo.equals(devPCIInfo);
        }

        return foundPCIInfo;
    }

    public boolean getApplicableTag() 
    {
        return applicableTag;
    }

    public void setApplicableTag(boolean applicableTag) 
    {
        this.applicableTag = applicableTag;
    }
}
