/*
 * Builds an inventory from an SVMInventory DOM element. The constructor checks the element name,
 * then reads the operating system, the hexadecimal system ID and every Device child, in that
 * order, and only then marks the object valid. Getters expose the parsed values. The collector
 * exit code is a separate value that callers set after construction.
 */
package com.selnenia.suu.cm;

import com.selnenia.suu.util.XMLUtil;

import java.util.Iterator;

import org.w3c.dom.Node;

public class InventoryImpl implements InventoryIfc
{

    /**
     * XML Constants
     */
    private static String NN_SVMINVENTORY = "SVMInventory";
    private static String NN_OPERATING_SYSTEM = "OperatingSystem";
    private static String NN_SYSTEM   = "System";
    private static String NN_SYSTEM_ID   = "systemID";
    private static String NN_DEVICE        = "Device";
    private OperatingSystem os;
    /**
     * Stays -1 when the inventory has no System child.
     */
    private int systemId    = -1;
    private java.util.Vector devices   = new java.util.Vector();
    /**
     * Set only as the constructor's last step, so any instance whose constructor returned reports
     * true.
     */
    private boolean m_valid = false;
    private int invExitCode = 0;

    InventoryImpl(Node invNode)
    {
        XMLUtil.validateNode(invNode, NN_SVMINVENTORY);
        setOs(invNode);
        setSystemId(invNode);
        setDevices(invNode);
        m_valid = true;
    }

    public boolean isValid()
    {
        return m_valid;
    }

    private void setDevices(Node invNode)
    {
        // Devices are appended in document order; with no Device children the list stays empty.
        java.util.List devList = XMLUtil.getChildrenElementsByName(NN_DEVICE, invNode);
        Iterator iter = devList.iterator();
        while (iter.hasNext())
        {
            Node devNode = (Node) iter.next();
            Device dev = Device.parseDevice(devNode);
            devices.add(dev);
        }
    }

    private void setSystemId(Node invNode)
    {
        Node sysNode = XMLUtil.getChildNodeByName(invNode, NN_SYSTEM);
        if (sysNode != null)
        {
            // Parsed as hexadecimal after trimming: a systemID of "04DE" gives 1246, and
            // Integer.parseInt rejects a "0x" prefix with NumberFormatException.
            String strSysId = XMLUtil.getAttributeValue(sysNode, NN_SYSTEM_ID).trim();
            this.systemId = Integer.parseInt(strSysId, 16);
        }
    }

    private void setOs(Node invNode)
    {
        Node osNode = XMLUtil.getChildNodeByName(invNode, NN_OPERATING_SYSTEM);
        // Without an OperatingSystem child, os stays null and getOperatingSystem returns null.
        if(osNode != null)
        {
            this.os = OperatingSystem.parseOs(osNode);
        }
    }

    public java.util.Iterator getAllDevices()
    {
        return devices.iterator();
    }

    /**
     * @return int
     */
    public int getSystemId()
    {
        return systemId;
    }

     /**
     * @return Operating system.
     */
    public OperatingSystem getOperatingSystem()
    {
        return os;
    }
    /**
     * This function sets the inventory collector exit code
     *
     * @param invExitCode inventory collector command line exit code
     */
    public void setInventoryCode(int invExitCode)
    {
        this.invExitCode = invExitCode;
    }

    /**
     * This function returns inventory collector exit code
     *
     * @return inventory collector command line exit code
     */
    public int getInventoryCode()
    {
        return this.invExitCode;
    }

}
