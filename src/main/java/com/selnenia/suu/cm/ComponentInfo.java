/*
 * Parses a Device element into its component name, passed through SUUPersonality.replaceForPM, and
 * a list of DevicePCIInfo objects built from its PCIInfo children. It then answers whether a given
 * PCI entry belongs to this device.
 */
package com.selnenia.suu.cm;

import com.selnenia.suu.util.SUUPersonality;
import com.selnenia.suu.util.XMLUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Node;

public class ComponentInfo {

    private static String NN_DEVICE = "Device";
    private static String NN_PCIINFO = "PCIInfo";
    private static String NN_COMPONENT_NAME = "ComponentName";

    /**
     * The PCIInfo entries of this device alone.
     */
    private List m_ComponentPCIInfoList = new ArrayList();
    private String m_componentName;
    private String m_device;

    ComponentInfo() {}

    /**
     * validateNode checks that the element is named Device; the name is read from the
     * ComponentName attribute before the PCI entries are parsed in document order.
     */
    public static ComponentInfo parseComponentDeviceInfo(Node node) throws IllegalArgumentException {

        XMLUtil.validateNode(node, NN_DEVICE);

        ComponentInfo deviceInfo = new ComponentInfo();
        String componentName = XMLUtil
                .getAttributeValue(node, NN_COMPONENT_NAME);
        componentName = SUUPersonality.replaceForPM(componentName);
        deviceInfo.setComponentName(componentName);
        deviceInfo.setComponentPCIInfo(node);
        return deviceInfo;
    }

    private void setComponentName(String componentName) {
        m_componentName = componentName;

    }

    private void setComponentPCIInfo(Node node) {
        List<Node> childNodes = XMLUtil.getChildrenElementsByName(
                NN_PCIINFO, node);
        for (Node childNode : childNodes) {
            // Each PCIInfo child becomes one entry, so duplicates in the XML stay duplicated.
            DevicePCIInfo pciInfo = DevicePCIInfo.parseDevicePciInfo(childNode);
            m_ComponentPCIInfoList.add(pciInfo);
        }
    }

    public String getComponentName() {
        return m_componentName;
    }

    /**
     * Returns the live list, so callers see and can change the stored PCI entries.
     */
    public List getComponentPCIInfoList() {
        return m_ComponentPCIInfoList;
    }

    /**
     * Matches by equals against this device's PCI info, stopping at the first match; returns false
     * when the list is empty.
     */
    public boolean isPCIInfoInDevice(DevicePCIInfo inDeviceInfo) {
        boolean found = false;
        Iterator iter = m_ComponentPCIInfoList.iterator();
        while (iter.hasNext() && !found) {
            found = ((DevicePCIInfo) iter.next()).equals(inDeviceInfo);
        }
        return found;
    }

}
