package com.selnenia.suu.cm;

import com.selnenia.suu.util.XMLUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Node;

/**
 * JAVA Representation of Comparison Node in Comparison.xml
 *
 */
public class Comparison {
    //XML node names
    private static String NN_COMPARISON = "Comparison";
    private static String NN_DEVICE = "Device";
    private static String NN_PACKAGE = "Package";
    private static String NN_RELEASE_ID = "releaseId";
    private static String NN_PATH = "path";
    private static String NN_VERSION = "version";
    private static String NN_DISPLAY = "display";
    private static String NN_SOFTWARE_COMPONENT = "SoftwareComponent";

    //internal state
    private Device device = null;
    private Application application = null; //only the first application of the device is used
    private Vector pkgs = new Vector();
    private Package pkg = null;

    /**
     * Use parseComparison to create a comparison object
     */
    Comparison() {
    }
    
    /**
     * Create a Comparsion object from XML.
     * @param n Node must be a valid Comparison Node from Comparison.xml
     * @return Comparison object
     * @throws IllegalArgumentException if n does not represent a valid Comparison object.
     */
    static Comparison parseComparison(Node n) throws IllegalArgumentException {
        XMLUtil.validateNode(n, NN_COMPARISON);
        // Both required children are checked before anything is built, so an invalid node fails
        // without creating a partial Comparison.
        if (XMLUtil.getChildNodeByName(n, NN_DEVICE) == null) {
            throw new IllegalArgumentException(NN_DEVICE + " node not found in Comparison.parseComparison");
        }
        if (XMLUtil.getChildNodeByName(n, NN_SOFTWARE_COMPONENT) == null) {
            throw new IllegalArgumentException(NN_SOFTWARE_COMPONENT + " node not found in Comparison.parseComparison");
        }
        Comparison rval = new Comparison();
        rval.device = Device.parseDevice(XMLUtil.getChildNodeByName(n, NN_DEVICE));
        // Only the first application is kept. If the device has none, application stays null and
        // every getter that reads it throws a NullPointerException.
        Iterator i = rval.device.getAllApplications();
        if (i.hasNext()) {
            rval.application = (Application) i.next();
        }
        rval.setPackageData(n);
        return rval;
    }
    
    /**
     * Parses all packages and keeps the one with the highest version.
     * @param n parse package data from n
     */
    void setPackageData(Node n) {
        List l = XMLUtil.getChildrenElementsByName(NN_SOFTWARE_COMPONENT, n);
        Iterator i = l.iterator();
        while (i.hasNext()) {
            Node pkgNode = (Node) i.next();
            Package p = Package.parsePackage(pkgNode);
            pkgs.add(p);
            // Every package is kept in pkgs, but only the highest version is selected. Only a
            // strictly greater version replaces the current choice, so on a tie the earlier
            // package stays. pkg is null only when there are no SoftwareComponent children.
            if (pkg==null || pkg.getVersion().compareTo(p.getVersion()) <0 ) {
                pkg = p;
            }
        }
    }
    
    /**
     * @return Application.getComponentType
     */
    public String getComponentType() {
        return application.getComponentType();
    }
    
    /**
     * @return result of comparing the device version to the package version
     */
    public int getComparisionResult() {
        // The sign follows compareTo: negative means the device version orders before the package
        // version, and zero means they are equal.
        return application.getVersion().compareTo(pkg.getVersion());
    }
    
    /**
     * @return Resource display
     */
    public String getDeviceDisplay() {
        return application.getDisplay();
    }
   
    public Version getDeviceVersion() {
        return application.getVersion();
    }
    
    public Version getPkgVersion() {
        return pkg.getVersion();
    }
    
/**
 * @return the component id of the device
 */
    public String getDeviceComponentId() {
        return device.getComponentId();
    }

    public String getDeviceId() {
        return device.getDeviceId();
    }
    
    /**
     * @return the release id associated with package
     */
    public String getPkgReleaseId() {
        return pkg.getReleaseId();
    }
    
    /**
     * @return package path suffix
     */
    public String getPkgPath() {
        return pkg.getPath();
    }
 
    /**
     * 
     * @return Package.getDescription
     */
    public String getPkgDescription() {
        return pkg.getDescription();
    }
    
    /**
     * 
     * @return Package.getName
     */
    public String getPkgName() {
        return pkg.getName();
    }
    
 
    /**
     * @return Package.getDescription
     */
    public String getPkgDisplay() {
        // Returns the description, the same value as getPkgDescription.
        return pkg.getDescription();
    }
    
    /**
     * 
     * @return all package objects defined in this comparison
     */
    public Iterator getAllPackages() {
        // Includes every parsed package in document order, not only the one selected in pkg.
        return pkgs.iterator();
    }


}
