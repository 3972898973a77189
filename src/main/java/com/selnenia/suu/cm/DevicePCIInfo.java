/*
 * Holds the four PCI identifiers read from a PCIInfo element, and treats two instances as equal
 * when all four strings match.
 */
package com.selnenia.suu.cm;

import com.selnenia.suu.util.XMLUtil;

import org.w3c.dom.Node;

public class DevicePCIInfo
{
    /**
     * Element name the parsed node must have, checked by XMLUtil.validateNode before any attribute
     * is read.
     */
    public static String NN_PCIINFO = "PCIInfo";
    
    public static String NN_DEVICEID = "deviceID";
    public static String NN_VENDORID = "vendorID";
    public static String NN_SUBDEVICEID = "subDeviceID";
    public static String NN_SUBVENDORID = "subVendorID";
    
    private String m_deviceid;
    private String m_vendorid;
    private String m_subvendorid;
    private String m_subdeviceid;
    
    /**
     * Reads device, vendor, subdevice and subvendor IDs as raw attribute strings; no format or
     * range is checked.
     */
    public static DevicePCIInfo parseDevicePciInfo(Node devicePCINode)
    {
        // Validate the node...
        XMLUtil.validateNode(devicePCINode, DevicePCIInfo.NN_PCIINFO);
        
        DevicePCIInfo dpi = new DevicePCIInfo();
        
        // DeviceId
        String tempStr = XMLUtil.getAttributeValue(devicePCINode, NN_DEVICEID);
        dpi.setDeviceId(tempStr);
        
        // VendorId
        tempStr = XMLUtil.getAttributeValue(devicePCINode, NN_VENDORID);
        dpi.setVendorId(tempStr);
        
        // SubdeviceId
        tempStr = XMLUtil.getAttributeValue(devicePCINode, NN_SUBDEVICEID);
        dpi.setSubdeviceId(tempStr);
        
        // SubvendorId
        tempStr = XMLUtil.getAttributeValue(devicePCINode, NN_SUBVENDORID);
        dpi.setSubvendorId(tempStr);
        
        return dpi;
    }

    private void setDeviceId(String deviceId)
    {
        m_deviceid = deviceId;
    }
    
    private void setVendorId(String vendorId)
    {
        m_vendorid = vendorId;
    }
    
    private void setSubdeviceId(String subdeviceId)
    {
        m_subdeviceid = subdeviceId;
    }
    
    private void setSubvendorId(String subvendorId)
    {
        m_subvendorid = subvendorId;
    }
    
    public String getDeviceId()
    {
        return m_deviceid;
    }
    
    public String getVendorId()
    {
        return m_vendorid;
    }
    
    public String getSubdeviceId()
    {
        return m_subdeviceid;
    }
    
    public String getSubvendorId()
    {
        return m_subvendorid;
    }

    /**
     * Comparison ends at the first differing ID. The argument's IDs are the receivers, so a null
     * ID on the argument throws NullPointerException.
     */
    public boolean equals(Object o)
    {
        boolean equal = false;
        
        // A null argument or one of another type fails this test, so the result stays false.
        if((o instanceof DevicePCIInfo))
        {
            DevicePCIInfo dpi = (DevicePCIInfo)o;
            
            if(dpi.getDeviceId().equals(this.getDeviceId()))
            {
                if(dpi.getVendorId().equals(this.getVendorId()))
                {
                    if(dpi.getSubdeviceId().equals(this.getSubdeviceId()))
                    {
                        if(dpi.getSubvendorId().equals(this.getSubvendorId()))
                        {
                            equal = true;
                        }
                    }
                }
            }
        }
        
        return equal;
    }

}
