package com.selnenia.suu.cm;

import com.selnenia.suu.util.XMLUtil;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Parsed from a SoftwareComponent or Package node. Attributes are stored as raw strings and
 * interpreted only by the getters.
 */
public class Package {
    //XML node names
    private static String NN_SOFTWARE_COMPONENT = "SoftwareComponent";
    private static String NN_PACKAGE = "Package";
    private static String NN_RELEASE_ID = "releaseID";
    private static String NN_PATH = "path";
    private static String NN_DESCRIPTION = "Description";
    private static String NN_DISPLAY = "Display";
    private static String NN_SUPPORTED_SYSTEMS = "SupportedSystems";
    private static String NN_SUPPORTED_OPERATING_SYSTEMS = "SupportedOperatingSystems";
    private static String NN_OPERATING_SYSTEM = "OperatingSystem";
    private static String NN_SYSTEM_BRAND = "Brand";
    private static String NN_NAME = "Name";
    private static String NN_VENDOR_VERSION = "vendorVersion";
    
    //instance variables
    private String name; //NN_NAME, NN_DISPLAY
    private String description; //NN_DESCRIPTION, NN_DISPLAY
    private Hashtable attributes = new Hashtable(); //node attributes, e.g. NN_RELEASE_ID, NN_PATH, NN_VENDOR_VERSION
    private Vector supportedOses = new Vector(); //NN_OPERATING_SYSTEM
    private Vector supportedSys = new Vector(); //NN_SYSTEM_BRAND
    
    private Package() {
        
    }
    
    /**
     * 
     * @param n a Node as defined in Comparison.xml
     * @return java representation of Node n
     */
    protected static Package parsePackage(Node n) {
        // Either node name is accepted, so both layouts parse the same way.
        XMLUtil.validateNode(n, new String[]{NN_SOFTWARE_COMPONENT, NN_PACKAGE});
        Package rval = new Package();
        
        //Attributes
        NamedNodeMap attrs =  n.getAttributes();
        // Every attribute is copied by its exact name. Later lookups are case-sensitive, so
        // "releaseID" must match the XML spelling.
        for (int i=0; i<attrs.getLength(); i++) {
            rval.attributes.put(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
        }
        
        //sub-nodes
        rval.setDescription(n);
        rval.setSupportedOSs(n);
        rval.setSupportedSystems(n);
        rval.setName(n);
        return rval;
    }
    
    /**
     * Set instance data based of Xml_Node Name in n
     * @param n
     */
    private void setName(Node n) {
        Node nn = XMLUtil.getChildNodeByName(n, NN_NAME);
        if (nn != null) {
            // The name is the Display text inside Name. If Name is absent, name stays null.
            name = XMLUtil.getTextFromNodeWithName(nn, NN_DISPLAY);
        }
    }
    
    /**
     * Set instance data based off of Xml_Node SupportedSystems in n
     * @param n
     */
    private void setSupportedSystems(Node n) {
        Node sys = XMLUtil.getChildNodeByName(n, NN_SUPPORTED_SYSTEMS);
        List l;
        Iterator i;
        Node brand;
        if (sys != null) {
            // Only Brand children are read. If SupportedSystems is missing, the list stays empty.
            l = XMLUtil.getChildrenElementsByName(NN_SYSTEM_BRAND, sys);
            i = l.iterator();
            while (i.hasNext()) {
                brand = (Node) i.next();
                supportedSys.addAll(SUUSystem.parseSystemForPackage(brand));
            }
        }
    }
    
    /**
     * Set instance data based of Xml_Node SupportedOperatingSystems in n
     * @param n
     */
    private void setSupportedOSs(Node n) {
        Node osn = XMLUtil.getChildNodeByName(n, NN_SUPPORTED_OPERATING_SYSTEMS);
        List l;
        Iterator i;
        Node os;
        if (osn != null) {
            l = XMLUtil.getChildrenElementsByName(NN_OPERATING_SYSTEM, osn);
            i = l.iterator();
            while (i.hasNext()) {
                os = (Node) i.next();
                supportedOses.add(OperatingSystem.parseOs(os));
            }
        }
    }
    
    /**
     * Set instance data based of Xml_Node Description in n
     * @param n
     */
    private void setDescription(Node n) {
        Node desc = XMLUtil.getChildNodeByName(n, NN_DESCRIPTION);
        if (desc != null) {
            description = XMLUtil.getTextFromNodeWithName(desc, NN_DISPLAY);
        }
    }
        
    /**
     * 
     * @return all systems that the package claims to support
     */
    public Iterator getSupportedSystems() {
       return supportedSys.iterator(); 
    }
    
    /**
     * 
     * @param systemId 
     * @return System with systemID or null if not found
     */
    public SUUSystem getSupportedSystem(int systemId) {
        // Returns the first system with a matching id, or null if none matches.
        SUUSystem rval = null;
        Iterator i = getSupportedSystems();
        SUUSystem sys;
        while (i.hasNext()) {
            sys = (SUUSystem) i.next();
            if (sys.getSystemId() == systemId) {
                rval = sys;
                break;
            }
        }
        return rval;
    }
    
    public String getName() {
        return name;
    }
    
    public String getDescription() {
        return description;
    }
    
    /**
     * 
     * @return NN_RELEASE_ID,  Xml_Node Package attribute 'releaseID'
     */
    public String getReleaseId() {
        Object rval =attributes.get(NN_RELEASE_ID);
        if (rval != null) {
            return rval.toString();
        }
        return null;
    }
    
  
    /**
     * Parsed from the attribute on every call. Returns null when vendorVersion is absent.
     */
    public Version getVersion() {
        Version rval = null;
        
        Object ver = attributes.get(NN_VENDOR_VERSION);
        if (ver != null) {
            rval = Version.parseVersion(ver.toString());
        } else {
            rval = null;
        }
        return rval;
    }
    
    /**
     * 
     * @return every OperatingSystem Object defined as a supported OS for this package
     */
    public Iterator getAllSupportedOSs() {
        return supportedOses.iterator();
    }
    
    /**
     * Returns only the last path segment: "a/b/pkg.exe" or "a\b\pkg.exe" gives "pkg.exe".
     * Returns null when the path attribute is missing.
     */
    public String getPath() {
        Object tmp = attributes.get(NN_PATH);
        String rval = null;
        if (tmp != null) {
            String[] dirSplit = null;
            try {
                dirSplit = tmp.toString().split("/");
            } catch (Exception e) {
                //ignore;
            }
            if (dirSplit == null || dirSplit.length < 2) {
                try {
                    dirSplit = tmp.toString().split("\\\\");
                } catch (Exception e) {
                    //ignore
                }
            }
            if (dirSplit == null) {
                rval = tmp.toString();
            } else if (dirSplit.length > 0) {
                rval = dirSplit[dirSplit.length-1];
            }
        }
        return rval;
    }

}
