package com.selnenia.suu.cm;

import com.selnenia.suu.util.SUUPersonality;
import com.selnenia.suu.util.XMLUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Node;

/**
 * This class represents the device node in the SU system
 * bundle.
 *                   
 */
public class Device 
{
    private static String NN_DEVICE = "Device";
    private static String NN_VENDOR_ID = "vendorID";
    private static String NN_DEVICE_ID = "deviceID";
    private static String NN_COMPONENT_TYPE = "componentType";
    private static String NN_DISPLAY = "display";
    private static String NN_COMPONENT_ID = "componentID";
    private static String NN_APPLICATION = "Application";
    private static String NN_BUS_NUMBER = "bus";
    private static String NN_DEVICE_NUMBER = "device";
    private static String NN_DEVICE_VERSION = "version";

    private String display = null;
    private String vendorId = null;
    private String deviceId = null;
    private String componentId = null;
    private Vector applications = new Vector();
    private int busNumber = -1;
    private int deviceNumber = -1;
    private Version deviceVersion = null;

    /**************************************************************************/
    // Method:     parseDevice
    // Parameters: deviceNode - The root node of the Device node.
    // Returns:    An initialized device object containing data from the
    //             XML Device node.
    /**************************************************************************/
    public static Device parseDevice(Node deviceNode)
    {
        // Rejects a node not named Device before any field is read.
        XMLUtil.validateNode(deviceNode, NN_DEVICE);
        // Bus and device numbers are not read here, so their -1 defaults remain unless set
        // elsewhere.
        Device device = new Device();
        
        device.setDeviceId(deviceNode);
        device.setVendorId(deviceNode);
        device.setDisplay(deviceNode);
        // Every Application child is parsed in document order and kept in that order.
        device.setApplications(deviceNode);
        device.setComponentId(deviceNode);
        // Must have an Application child whose version attribute Version.parseVersion accepts.
        device.setDeviceVersion(deviceNode);
        return device;
    }

    /**************************************************************************/
    // Method:     setBusNumber
    // Parameters: deviceNode - The root node of the Device node.
    // Sets the device's bus number.
    /**************************************************************************/
    private void setBusNumber(Node deviceNode)
    {
        this.busNumber = Integer.parseInt(XMLUtil.getAttributeValue(deviceNode, 
                                                                    NN_BUS_NUMBER));
    }

    /**************************************************************************/
    // Method:     setDeviceNumber
    // Parameters: deviceNode - The root node of the Device node.
    // Sets the device's device number.
    /**************************************************************************/
    private void setDeviceNumber(Node deviceNode)
    {
        this.deviceNumber = Integer.parseInt(XMLUtil.getAttributeValue(deviceNode, 
                                                                       NN_DEVICE_NUMBER));
    }

    /**************************************************************************/
    // Method:     setApplications
    // Parameters: deviceNode - The root node of the Device node.
    // Sets the device's applications.
    /**************************************************************************/
    private void setApplications(Node deviceNode)
    {
        List nodes = XMLUtil.getChildrenElementsByName(NN_APPLICATION, 
                                                       deviceNode);

        Iterator it = nodes.iterator();

        while(it.hasNext())
        {
            applications.add(Application.parseApplication((Node)it.next()));
        }
    }

    /**************************************************************************/
    // Method:     setComponentId
    // Parameters: deviceNode - The root node of the Device node.
    // Sets the device's component ID.
    /**************************************************************************/
    private void setComponentId(Node deviceNode)
    {
        componentId = XMLUtil.getAttributeValue(deviceNode, NN_COMPONENT_ID);
    }



    /**************************************************************************/
    // Method:     getDeviceVersion
    // Returns: Version
    /**************************************************************************/
    public Version getDeviceVersion()
    {
        return deviceVersion;
    }


    /**************************************************************************/
    // Method:     setDeviceVersion
    // Parameters: deviceNode - The root node of the Device node.
    // Sets the deviceversion .
    /**************************************************************************/
    private void setDeviceVersion(Node deviceNode)
    {
    	Node applicationNode = XMLUtil.getChildNodeByName(deviceNode, NN_APPLICATION);
    	// The device version is taken from the Application child returned by getChildNodeByName,
    	// not from an attribute of the Device node itself.
    	deviceVersion = Version.parseVersion(XMLUtil.getAttributeValue(applicationNode, NN_DEVICE_VERSION));
    }


    /**************************************************************************/
    // Method:     setVendorId
    // Parameters: deviceNode - The root node of the Device node.
    // Sets the device's vendor ID.
    /**************************************************************************/
    private void setVendorId(Node deviceNode)
    {
        this.vendorId = XMLUtil.getAttributeValue(deviceNode, NN_VENDOR_ID);
    }

    /**************************************************************************/
    // Method:     setDeviceId
    // Parameters: deviceNode - The root node of the Device node.
    // Sets the device's device ID.
    /**************************************************************************/
    private void setDeviceId(Node deviceNode)
    {
        this.deviceId = XMLUtil.getAttributeValue(deviceNode, NN_DEVICE_ID);
    }

    /**************************************************************************/
    // Method:     setDisplay
    // Parameters: deviceNode - The root node of the Device node.
    // Sets the device's display value.
    /**************************************************************************/
    private void setDisplay(Node deviceNode)
    {
        // The stored display is the result of replaceForPM, not the raw attribute text.
        this.display = SUUPersonality.replaceForPM(
                XMLUtil.getAttributeValue(deviceNode, NN_DISPLAY));
    }

    /**************************************************************************/
    // Method:     getAllApplications
    // Returns:    An iterator containg all of the applications in the Device.
    /**************************************************************************/
    public Iterator getAllApplications()
    {
        // The iterator is over the live Vector, so removing through it changes this device.
        return applications.iterator();
    }

    /**************************************************************************/
    // Method:     getVendorId
    // Returns:    The device's vendor ID.
    /**************************************************************************/
    public String getVendorId()
    {
        return this.vendorId;
    }

    /**************************************************************************/
    // Method:     getDeviceId
    // Returns:    The device's device ID.
    /**************************************************************************/
    public String getDeviceId()
    {
        return this.deviceId;
    }

    /**************************************************************************/
    // Method:     getDisplay
    // Returns:    The device's display value.
    /**************************************************************************/
    public String getDisplay()
    {
        return this.display;
    }

    /**************************************************************************/
    // Method:     getComponentId
    // Returns:    The device's component ID.
    /**************************************************************************/
    public String getComponentId()
    {
        return this.componentId;
    }

    /**************************************************************************/
    // Method:     getBusNumber
    // Returns:    The device's bus number.
    /**************************************************************************/
    public int getBusNumber()
    {
        // -1 means no bus number was assigned.
        return this.busNumber;
    }

    /**************************************************************************/
    // Method:     getDeviceNumber
    // Returns:    The device's device number.
    /**************************************************************************/
    public int getDeviceNumber()
    {
        // -1 means no device number was assigned.
        return this.deviceNumber;
    }

}
