/*
 * Builds one table row from a Comparison XML node that pairs an installed device application with
 * repository packages. It turns the version difference, the dependencies and any update outcome
 * into icons, state text, criticality and sort keys. parseComparison reads the device, keeps the
 * package with the highest version, and collects hard and soft dependency nodes from every
 * supported device. The system-applicable dependency lists are filled separately through
 * addFinalDepNode and addFinalSoftDepNode, and setFinalDependenciesFlag must run after them to set
 * the final flags and name lists that the result mapping reads. While stat is
 * UPGRADE_NOT_ATTEMPTED, every display method derives its answer from the versions, the
 * prerequisite state and those flags; once setStat stores another status, each method maps that
 * status directly.
 */
package com.selnenia.suu.core;

import com.selnenia.suu.cm.Application;
import com.selnenia.suu.cm.Dependency;
import com.selnenia.suu.cm.Device;
import com.selnenia.suu.cm.PkgDevice;
import com.selnenia.suu.cm.SoftDependency;
import com.selnenia.suu.cm.Version;
import com.selnenia.suu.ui.gui.EditableRow;
import com.selnenia.suu.util.SUUProperties;
import com.selnenia.suu.util.XMLUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.w3c.dom.Node;

/**
 * Implements EditableRow, so a table reads and edits it by column index. Most getters dereference
 * application, pkg or device, so they throw NullPointerException on an instance that
 * parseComparison did not fill.
 */
public class Comparison implements EditableRow {

    /**
     * Leaves device, application and pkg null; only parseComparison fills them. The codeSet reset
     * repeats the field default.
     */
    public Comparison() {
        try {
            setCodeSet(false);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Element names looked up by parseComparison and the two dependency parsers.
     */
    private static String NN_COMPARISON = "Comparison";
    private static String NN_DEVICE = "Device";
    private static String NN_SUPPORTED_DEVICES = "SupportedDevices";
    private static String NN_PACKAGE = "Package";
    private static String NN_RELEASE_ID = "releaseId";
    private static String NN_PATH = "path";
    private static String NN_VERSION = "version";
    private static String NN_DISPLAY = "display";
    private static String NN_SOFTWARE_COMPONENT = "SoftwareComponent";
    private static String NN_DEPENDENCY = "Dependency";
    private static String NN_SOFTDEPENDENCY = "SoftDependency";

    /**
     * application is the first Application of device and supplies the installed version, the
     * display name and the component type.
     */
    private Device device = null;
    private Application application = null;
    /**
     * pkgs holds every parsed package in document order, while pkg is the one with the highest
     * version, which every pkg getter reads.
     */
    private Vector pkgs = new Vector();
    private Package pkg = null;
    private boolean rval = true;
    private boolean codeSet = false;

    /**
     * isComparisonDependent reflects dependencies found while parsing. The isFinal flags reflect
     * only the system-applicable lists and are set by setFinalDependenciesFlag, and only those
     * final flags steer the result mapping.
     */
    private boolean isComparisonDependent = false;
    private boolean isFinalComparisonDependent = false;
    private boolean isFinalComparisonHardDependent = false;
    private boolean isFinalComparisonSoftDependent = false;

    /**
     * Name lists filled by computeDependencyMap: dependentPackageNames takes package paths of both
     * kinds, and the other two take display values.
     */
    List<String> dependentPackageNames = new ArrayList<String>();
    List<String> hardDepPackageNames = new ArrayList<String>();
    List<String> softDepPackageNames = new ArrayList<String>();

    /**
     * Every Dependency and SoftDependency parsed from any supported device, before any filtering.
     */
    private List<Dependency> dependencyNodes = new ArrayList<Dependency>();
    private List<SoftDependency> softDependencyNodes = new ArrayList<SoftDependency>();

    /**
     * The subset judged applicable to this system, added through addFinalDepNode and
     * addFinalSoftDepNode and read by setFinalDependenciesFlag.
     */
    private List<Dependency> systemApplicableHardDependencyNodes = new ArrayList<Dependency>();
    private List<SoftDependency> systemApplicableSoftDependencyNodes = new ArrayList<SoftDependency>();

    private static final String COMPARE_OK_DESC = "Package is Same as Repository Version";
    private static final String COMPARE_NOT_OK_DESC = "Package is Below Repository Version";
    private static final String COMPARE_OK_UPRV_DESC = "Package is Above Repository Version";
    private static final String INCOMPATIBLE_DESC = "Package is not Compatible with your system";
    private static final String SUCCESS_REBOOT_TEXT = "Reboot Required to Apply Package";
    private static final String FAILURE_TEXT = "Update Failed";
    private static final String NONAPPLICABLE_PACKAGE_TEXT = "Package is not applicable";
    private static final String SYSTEMSET_TEXT = "Package will be updated to repository version";
    private static final String PARTIALSUCCESS_TEXT = "Package is updated partially";
    private static final String PREREQFAILURE_TEXT = "Prerequisite for this component is not met";
    private static final String COMPARE_DEP_NOT_MET = "Package has both hard and soft dependencies.Hard dependencies is mandatory to apply. Soft depedency is recommended";
    private static final String HARD_COMPARE_DEP_NOT_MET = "Package has hard dependencies and will be applied forcefully";
    private static final String SOFT_COMPARE_DEP_NOT_MET = "Package has soft dependencies and is recommended to be applied";
    private static final String DEPENDENCY_REBOOT_MESSAGE = "One of more dependenct packages requires system reboot";
    private static final String DEPENDENCY_SUCCESS_MESSAGE = "All the dependent packages are successfully updated";

    /**
     * State texts returned by getCompObjState; PACKAGE_DEP_MET is also what the dependency columns
     * show when no list applies.
     */
    private static final String UPGRADABLE_STATE = "Upgradable";
    private static final String DOWNGRADABLE_STATE = "Downgradable";
    private static final String EQUAL_STATE = "Equal";
    private static final String INCOMPATIBLE_STATE = "Incompatible";
    private static final String SUCCESS_REBOOT_STATE = "Success with Reboot";
    private static final String FAILURE_STATE = "Failure";
    private static final String NONAPPLICABLE_PACKAGE_STATE = "Not Applicable";
    private static final String PARTIAL_SUCCESS_STATE = "Partial Success";
    private static final String PREREQ_FAILURE_STATE = "Prerequisite Failure";
    public static final String PACKAGE_DEP_MET = "No dependency";
    private static final String PACKAGE_DEP_SUCCESS_REBOOT_STATE = "Dependency packages requires reboot";
    private static final String PACKAGE_DEP_SUCCESS_WITHOUT_REBOOT_STATE = "Dependency package updates are successful";
    private static final String PACKAGE_DEP_COMPLETE_FAILURE_STATE = "All the dependency packages failed";
    private static final String PACKAGE_DEP_PARTIAL_FAILURE_STATE = "One or more dependent packages failed";

    /**
     * Directory of the GUI images, read once when the class loads; every icon below joins it with
     * the platform file separator.
     */
    private static String PATH = SUUProperties.getPath(SUUProperties.GUI_IMAGES_DIR);

    /**
     * Each icon takes its description from the matching text constant above. The same image file
     * can back two icons with different descriptions, as compare_DNRV and INCOMPATIBLE_ICON do.
     */
    public static final ImageIcon compare_DNRV = new ImageIcon(PATH + System.getProperty("file.separator") + "compareDNRV.GIF",
            COMPARE_NOT_OK_DESC);
    public static final ImageIcon compare_UPRV = new ImageIcon(PATH + System.getProperty("file.separator") + "compareUPRV.gif",
            COMPARE_OK_UPRV_DESC);
    public static final ImageIcon compare_OKAY = new ImageIcon(PATH + System.getProperty("file.separator") + "compareOK.gif",
            COMPARE_OK_DESC);
    public static final ImageIcon SUCCESS_WITHREBOOT_ICON = new ImageIcon(PATH + System.getProperty("file.separator") + "success_reboot.gif",
            SUCCESS_REBOOT_TEXT);
    public static final ImageIcon INCOMPATIBLE_ICON = new ImageIcon(PATH + System.getProperty("file.separator") + "compareDNRV.GIF",
            INCOMPATIBLE_DESC);
    public static final ImageIcon FAILURE_ICON = new ImageIcon(PATH + System.getProperty("file.separator") + "installFail.gif", FAILURE_TEXT);
    public static final ImageIcon UNSUPPORTED_ICON_MSP = new ImageIcon(PATH + System.getProperty("file.separator") + "unsupported.gif",
            NONAPPLICABLE_PACKAGE_TEXT);
    public static final ImageIcon SYSTEMSET_ICON = new ImageIcon(PATH + System.getProperty("file.separator") + "updateall.gif", SYSTEMSET_TEXT);
    public static final ImageIcon PARTIALSUCCESS_ICON = new ImageIcon(PATH + System.getProperty("file.separator") + "partial_success.gif",
            PARTIALSUCCESS_TEXT);
    public static final ImageIcon PREREQFAILURE_ICON = new ImageIcon(PATH + System.getProperty("file.separator") + "prerequisite.gif",
            PREREQFAILURE_TEXT);
    public static final ImageIcon HARD_DEP_NOT_MET_ICON = new ImageIcon(PATH + System.getProperty("file.separator") + "prereqnotmet-upgrade.GIF",
                HARD_COMPARE_DEP_NOT_MET);
    public static final ImageIcon SOFT_DEP_NOT_MET_ICON = new ImageIcon(PATH + System.getProperty("file.separator") + "coreqnotmet-upgrade.GIF",
                SOFT_COMPARE_DEP_NOT_MET);
    public static final ImageIcon HARD_SOFT_DEP_NOT_MET_ICON = new ImageIcon(PATH + System.getProperty("file.separator") + "prereqcoreqnotmet-upgrade.GIF",
            COMPARE_DEP_NOT_MET);
    public static final ImageIcon HARD_DEP_NOT_MET_ICON_DOWNGRADE = new ImageIcon(PATH + System.getProperty("file.separator") + "prereqnotmet-downgrade.GIF",
            HARD_COMPARE_DEP_NOT_MET);
    public static final ImageIcon SOFT_DEP_NOT_MET_ICON_DOWNGRADE = new ImageIcon(PATH + System.getProperty("file.separator") + "coreqnotmet-downgrade.GIF",
            SOFT_COMPARE_DEP_NOT_MET);
    public static final ImageIcon HARD_SOFT_DEP_NOT_MET_ICON_DOWNGRADE = new ImageIcon(PATH + System.getProperty("file.separator") + "prereqcoreqnotmet-downgrade.GIF",
            COMPARE_DEP_NOT_MET);    
    public static final ImageIcon DEP_SUCCESS_REBOOT = new ImageIcon(PATH + System.getProperty("file.separator") + "success_reboot_dep.gif",
        DEPENDENCY_REBOOT_MESSAGE);
    public static final ImageIcon DEP_SUCCESS_WITHOUTREBOOT = new ImageIcon(PATH + System.getProperty("file.separator") + "success_no_reboot_dep.gif",
            DEPENDENCY_SUCCESS_MESSAGE);
    public static final ImageIcon DEP_COMPLETE_FAILURE = new ImageIcon(PATH + System.getProperty("file.separator") + "Completedepfailure.gif",
            PACKAGE_DEP_COMPLETE_FAILURE_STATE);
    public static final ImageIcon DEP_PARTIAL_FAILURE = new ImageIcon(PATH + System.getProperty("file.separator") + "dependency_partial_failure.gif",
            PACKAGE_DEP_PARTIAL_FAILURE_STATE);

    /**
     * Column indices shared by setValueAt, getSortable and getValueAt; an index with no case falls
     * to each switch's default.
     */
    public static final int SELECTION_COLUMN = 0;
    public static final int COMPARISON_RESULT_COLUMN = 1;
    public static final int CRITICALITY_COLUMN = 2;
    public static final int PACKAGE_PATH_COLUMN = 3;
    public static final int DEVICE_DISPLAY_COLUMN = 4;
    public static final int COMPONENT_TYPE_COLUMN = 5;
    public static final int DEVICE_VERSION_COLUMN = 6;
    public static final int PACKAGE_VERSION_COLUMN = 7;
    public static final int HARD_DEPENDENCY_COLUMN = 8;
    public static final int SOFT_DEPENDENCY_COLUMN = 9;
    public static final int URL_COLUMN = 10;

    /**
     * Package type for which pkgParsePath drops the second-to-last path segment as well as the
     * last.
     */
    public static final String PACKAGETYPE_GZ = "GZ";
    /**
     * Holds the code from the most recent getCompObjState or determineCompResult call made before
     * an attempt.
     */
    private int computedResult = 0;
    /**
     * forceUpdateSupportChecked makes isForceUpdateSupported look the package path up once and
     * reuse forceUpdateSupported afterwards.
     */
    private boolean forceUpdateSupportChecked = false;
    private boolean forceUpdateSupported = true;

    /**
     * Result codes. getSortable hands them to the table as Integers, so rows sort by these
     * numbers; an upgrade (100) orders below a downgrade (200), and the dependency codes (1000 to
     * 1009) order above all others.
     */
    public static final int PACKAGEUPGRADE_VALUE = 100;
    public static final int PACKAGEDOWNGRADE_VALUE = 200;
    public static final int PACKAGEEQUAL_VALUE = 300;
    public static final int PACKAGENOTAPPLICABLE = 500;
    public static final int PACKAGE_UPDATED_REQUIRING_REBOOT = 600;
    public static final int PACKAGE_INCOMPATIBLE = 700;
    public static final int PACKAGE_FAILURE = 800;
    public static final int PACKAGE_PREREQFAILURE = 900;
    public static final int PACKAGE_DEPENDENCY_NOTMET = 1000;
    public static final int PACKAGE_HARD_DEPENDENCY_NOTMET = 1005;
    public static final int PACKAGE_SOFT_DEPENDENCY_NOTMET = 1006;
    public static final int PACKAGE_DEPNOTMET_DOWNGRADE = 1007;
    public static final int PACKAGE_HARDDEPNOTMET_DOWNGRADE = 1008;
    public static final int PACKAGE_SOFTDEPNOTMET_DOWNGRADE = 1009;
    public static final int PACKAGE_DEP_SUCCESS_WITH_REBOOT = 1001;
    public static final int PACKAGE_DEP_SUCCESS_WITHOUT_REBOOT = 1002;
    public static final int PACKAGE_DEP_COMPLETE_FAILURE = 1003;
    public static final int PACKAGE_DEP_PARTIAL_FAILURE = 1004;

    /**
     * Row flags for the table; selected is also read and written through SELECTION_COLUMN.
     */
    private boolean selected;
    private boolean editable;
    private boolean enabled;
    private boolean applicable = true;
    /**
     * prereqState defaults to true, so computedComparisonResult maps versions until
     * setPrereqState(false) is called.
     */
    private boolean prereqState = true;

    /**
     * code means something only when isCodeSet is true, which setCode arranges.
     */
    private int code;
    /**
     * Static, so every Comparison shares it; each setDependency or setSoftDependency call replaces
     * it with the Device nodes of the latest parse.
     */
    private static List deviceList = new ArrayList();
    /**
     * Stays -1 until setCompleteDependenciesCode stores a value.
     */
    private int compDepCode = -1;
    /**
     * Component type that marks an application: such a component is never offered as a downgrade,
     * and getSortable and getValueAt show it as Application.
     */
    private static final String SOFTWARE_COMPONENTTYPE = "APP";
    /**
     * Possible statuses of a comparison
     */
    public static enum STATUS {
        /**
         * UPGRADE_NOT_ATTEMPTED makes the display methods compute from versions; every other value
         * maps straight to an icon, a state text and a sort code.
         */
        UPGRADE_NOT_ATTEMPTED, UPGRADEABLE, EQUAL_MATCH, DOWNGRADABLE, INCOMPATIBLE_MATCH, SUCCESS_WITH_REBOOT, FAILURE, PARTIAL_SUCCESS,
        SUCCESS_WITH_REBOOT_DEPENDENCY, SUCCESS_WITHOUT_REBOOT_DEPENDENCY, COMPLETE_FAILURE_DEPENDENCY, PARTIAL_FAILURE_DEPENDENCY
	};

    /**
     * Starts as UPGRADE_NOT_ATTEMPTED; setStat replaces it.
     */
    private STATUS stat = STATUS.UPGRADE_NOT_ATTEMPTED;

    /**
     * Returns a Comparison parsed from a comparison node
     *
     * @param node Node - Must be a valid comparison node
     */
    public static Comparison parseComparison(Node node) throws IllegalArgumentException {
        // The node is checked against the Comparison name before any child lookup.
        XMLUtil.validateNode(node, NN_COMPARISON);
        Node n = XMLUtil.getChildNodeByName(node, NN_DEVICE);
        if (n == null) {
            throw new IllegalArgumentException(NN_DEVICE + " node not found in Comparison.parseComparison");
        }
        // n is reused: from here on it is the first SoftwareComponent child, and its
        // SupportedDevices child is where both dependency parsers look.
        n = XMLUtil.getChildNodeByName(node, NN_SOFTWARE_COMPONENT);
        if (n == null) {
            throw new IllegalArgumentException(NN_SOFTWARE_COMPONENT + " node not found in Comparison.parseComparison");
        }
        Comparison c = new Comparison();
        // The Device child is looked up again and parsed. When the device lists no application,
        // application stays null and later getters that read it throw NullPointerException.
        c.setDevice(Device.parseDevice(XMLUtil.getChildNodeByName(node, NN_DEVICE)));
        Iterator applications = c.device.getAllApplications();
        if (applications.hasNext()) {
            c.application = (Application) applications.next();
        }
        // Order matters: setPackageData picks pkg first, and setDependencyFlag must follow both
        // dependency parsers because it checks the lists they fill.
        c.setPackageData(node);
        c.setDependency(node, n);
        c.setSoftDependency(node, n);
        c.setDependencyFlag();
        return c;
    }

    /** Adds the packages to the package list and keeps the highest version as the current package */
    void setPackageData(Node node) {
        // Every SoftwareComponent child is parsed and kept in pkgs, but pkg advances only when the
        // new version is strictly higher, so on a tie the earlier one stays. With versions 1.2,
        // 1.5, 1.5 in that order, pkg ends as the first 1.5 and pkgs holds all three.
        for (Node softwareCompNode : (List<Node>) XMLUtil.getChildrenElementsByName(NN_SOFTWARE_COMPONENT, node)) {
            Package currentPkg = Package.parsePackage(softwareCompNode);
            pkgs.add(currentPkg);
            if (pkg != null) {
                if (pkg.getVersion().compareTo(currentPkg.getVersion()) >= 0) {
                    continue;
                }
            }
            pkg = currentPkg;
        }
    }

    /** Parses the hard dependencies of all supported devices */
    void setDependency(Node node, Node root) {
        // Throws IllegalArgumentException when the SoftwareComponent has no SupportedDevices child
        // or that child has no Device; parseComparison passes the exception on to its caller.
        Node n = XMLUtil.getChildNodeByName(root, NN_SUPPORTED_DEVICES);
        if (n == null) {
            throw new IllegalArgumentException(NN_SUPPORTED_DEVICES + " node not found in Comparison.parseComparison");
        }

        deviceList = XMLUtil.getChildNodesByName(n, NN_DEVICE);
        if ((deviceList == null) || (deviceList.size() == 0)) {
            throw new IllegalArgumentException(NN_DEVICE + " node not found in Comparison.parseComparison");
        } else {
            // Hard dependencies of all supported devices land in one list in device order, so a
            // dependency listed under two devices is added twice.
            for (int i = 0; i < deviceList.size(); i++) {
                List childNodes = XMLUtil.getChildNodesByName((Node) deviceList.get(i), NN_DEPENDENCY);
                if (childNodes != null && childNodes.size() > 0) {
                    for (int j = 0; j < childNodes.size(); j++) {
                        Node dependencyNode = (Node) childNodes.get(j);
                        dependencyNodes.add(Dependency.parseDependency(dependencyNode));   
                    }
                }
            }
        }
    }

    /** Parses the soft dependencies of all supported devices */
    void setSoftDependency(Node node, Node root) {
        // Repeats the lookups and failures of setDependency, so deviceList is replaced a second
        // time with the same Device nodes.
        Node n = XMLUtil.getChildNodeByName(root, NN_SUPPORTED_DEVICES);
        if (n == null) {
            throw new IllegalArgumentException(NN_SUPPORTED_DEVICES + " node not found in Comparison.parseComparison");
        }

        deviceList = XMLUtil.getChildNodesByName(n, NN_DEVICE);
        if ((deviceList == null) || (deviceList.size() == 0)) {
            throw new IllegalArgumentException(NN_DEVICE + " node not found in Comparison.parseComparison");
        } else {
            for (int i = 0; i < deviceList.size(); i++) {
                // Only SoftDependency children are read here; Dependency children were taken by
                // setDependency.
                List childNodes = XMLUtil.getChildNodesByName((Node) deviceList.get(i), NN_SOFTDEPENDENCY);
                if (childNodes != null && childNodes.size() > 0) {
                    for (int j = 0; j < childNodes.size(); j++) {
                        Node softDependencyNode = (Node) childNodes.get(j);
                        softDependencyNodes.add(SoftDependency.parseSoftDependency(softDependencyNode));   
                    }
                }
            }
        }
    }
    
    /**
     * Sets isComparisonDependent when parsing found at least one hard or soft dependency; it never
     * clears the flag, and only deleteDependencyNodes resets it.
     */
    void setDependencyFlag() {
        if ((dependencyNodes != null && dependencyNodes.size() > 0) || ((softDependencyNodes != null && softDependencyNodes.size() > 0))) {
            isComparisonDependent = true;
        }
    }

    /**
     * Gets the package paths of all dependencies
     *
     * @return list of packages
     */
    public List getDependencyList() {
        // Paths, not display names, of both hard and soft system-applicable dependencies, empty
        // until setFinalDependenciesFlag runs. The field itself is returned, so a caller that
        // changes the list changes this row.
        return dependentPackageNames;
    }
    
    public List getHardDependencyList() {
        // Display values of the system-applicable hard dependencies, as shown in
        // HARD_DEPENDENCY_COLUMN.
        return hardDepPackageNames;
    }
    
    public List getSoftDependencyList() {
        // Display values of the system-applicable soft dependencies; the same list that
        // getSoftDependencyNames returns and deleteSoftDependencyName edits.
        return softDepPackageNames;
    }

    /**
     *
     * @return flag which indicates whether a package has any dependency
     */
    public boolean hasAnyDependency() {
        // False until setFinalDependenciesFlag runs, so dependency result codes appear only after
        // it.
        return isFinalComparisonDependent;
    }

    /**
     *
     * @return flag which indicates whether a package has hard dependencies
     */
    public boolean anyFinalHardDependenciesPresent() {
        return isFinalComparisonHardDependent;
    }

    /**
     *
     * @return flag which indicates whether a package has soft dependencies
     */
    public boolean getFinalSoftDependenciesFlag() {
        return isFinalComparisonSoftDependent;
    }

    /**
     * Sets the values in EditableTable
     *
     * @param object value to be set
     * @param columnCount column index
     */
    public void setValueAt(Object object, int columnCount) {
        // Only SELECTION_COLUMN changes state, and object must then be a Boolean or the cast
        // throws ClassCastException; null throws NullPointerException. Every other column, listed
        // or not, is ignored.
        switch (columnCount) {
        case SELECTION_COLUMN:
            selected = ((Boolean) object).booleanValue();
            break;
        case COMPARISON_RESULT_COLUMN:
            break;
        case CRITICALITY_COLUMN:
            break;
        case DEVICE_DISPLAY_COLUMN:
            return;
        case COMPONENT_TYPE_COLUMN:
            return;
        case PACKAGE_PATH_COLUMN:
            return;
        }
    }

    /**
     * Asks SUUProperties about the package path only on the first call and caches the answer, so a
     * later change of pkg is not seen.
     */
    public boolean isForceUpdateSupported() {
        if (forceUpdateSupportChecked == false) {
            forceUpdateSupported = SUUProperties.isForceUpdateSupported(getPkgPath());
            forceUpdateSupportChecked = true;
        }
        return forceUpdateSupported;
    }

    /**
     * Turns the version comparison into a result code. Negative means the installed version is
     * lower: 100 without final dependencies, otherwise 1005, 1006 or 1000 by which dependency
     * kinds remain. Positive means it is higher: 500 for APP components or packages without force
     * update, else 200, or 1008, 1009 or 1007 with dependencies. Zero gives 300.
     */
    private int computedComparisonResult() {
        int result = getComparisionResult();

        // The mapping runs when the versions are equal or the prerequisite state is true; an
        // unequal version with a failed prerequisite returns PACKAGE_PREREQFAILURE.
        if ((result == 0) || (getPrereqState())) {
            // With installed 1.0 and package 2.0 the comparison is negative, so with no final
            // dependencies the row becomes an upgrade (100).
            if (result < 0 && !hasAnyDependency()) {
                result = PACKAGEUPGRADE_VALUE;
            } else if (result < 0 && hasAnyDependency()) {
                if (anyFinalHardDependenciesPresent() && !getFinalSoftDependenciesFlag()) {
                    result = PACKAGE_HARD_DEPENDENCY_NOTMET;
                }
                else if ((!anyFinalHardDependenciesPresent()) && getFinalSoftDependenciesFlag()) {
                    result = PACKAGE_SOFT_DEPENDENCY_NOTMET;
                }
                else {
                    // Reached when both the hard and the soft final flags are set.
                    result = PACKAGE_DEPENDENCY_NOTMET;
                }
                
            } else if (result > 0 && !hasAnyDependency()) {
                // A downgrade needs a non-APP component and force update support; the component
                // type is tested first, so the force-update lookup is skipped for APP.
                if (getComponentType().equals(SOFTWARE_COMPONENTTYPE) || !isForceUpdateSupported()) {
                    result = PACKAGENOTAPPLICABLE;
                } else {
                    result = PACKAGEDOWNGRADE_VALUE;
                }
            } else if (result > 0 && hasAnyDependency()) {
                if (anyFinalHardDependenciesPresent() && !getFinalSoftDependenciesFlag()) {
                    result = PACKAGE_HARDDEPNOTMET_DOWNGRADE;
                }
                else if ((!anyFinalHardDependenciesPresent()) && getFinalSoftDependenciesFlag()) {
                    result = PACKAGE_SOFTDEPNOTMET_DOWNGRADE;
                }
                else {
                    // Reached for a downgrade when both final flags are set.
                    result = PACKAGE_DEPNOTMET_DOWNGRADE;
                }
                
            } else {
                // Only a zero result reaches here, since every negative and positive case is
                // handled above.
                result = PACKAGEEQUAL_VALUE;
            }
            return result;
        }
        // Reached when the versions differ and setPrereqState(false) was called; the dependency
        // and downgrade checks are skipped.
        return PACKAGE_PREREQFAILURE;
    }
    
    /**
     * Sort key for COMPARISON_RESULT_COLUMN. Before an attempt it is the computed code; after one,
     * each status maps to a fixed code, and PARTIAL_SUCCESS has no case, so it falls to the
     * default and sorts with INCOMPATIBLE_MATCH as 700.
     */
    private int determineCompSortResult() {
        if (stat == STATUS.UPGRADE_NOT_ATTEMPTED) {
            return computedComparisonResult();
        } else {
            switch (stat) {
            case UPGRADEABLE:
                return PACKAGEUPGRADE_VALUE;
            case EQUAL_MATCH:
                return PACKAGEEQUAL_VALUE;
            case DOWNGRADABLE:
                return PACKAGEDOWNGRADE_VALUE;
            case SUCCESS_WITH_REBOOT:
                return PACKAGE_UPDATED_REQUIRING_REBOOT;
            case SUCCESS_WITH_REBOOT_DEPENDENCY:
                return PACKAGE_DEP_SUCCESS_WITH_REBOOT;
            case SUCCESS_WITHOUT_REBOOT_DEPENDENCY:
                return PACKAGE_DEP_SUCCESS_WITHOUT_REBOOT;
            case COMPLETE_FAILURE_DEPENDENCY:
                return PACKAGE_DEP_COMPLETE_FAILURE;
            case PARTIAL_FAILURE_DEPENDENCY:
                return PACKAGE_DEP_PARTIAL_FAILURE;
            case INCOMPATIBLE_MATCH:
                return PACKAGE_INCOMPATIBLE;
            case FAILURE:
                return PACKAGE_FAILURE;
            default:
                return PACKAGE_INCOMPATIBLE;
            }            
        }        
    }

    /**
     * Gets the state of comparison
     * 
     * @return state of comparison
     */
    public String getCompObjState() {
        // Before an attempt only 900, 100, 200, 300 and 500 have a text; the dependency codes 1000
        // to 1009 return null, so callers must handle null. A computed 500 reads as Incompatible,
        // and each call stores the code in computedResult.
        if (stat == STATUS.UPGRADE_NOT_ATTEMPTED) {
            computedResult = computedComparisonResult();
            if (computedResult == PACKAGE_PREREQFAILURE) {
                return PREREQ_FAILURE_STATE;
            }

            if (computedResult == PACKAGEUPGRADE_VALUE) {
                return UPGRADABLE_STATE;
            } else if (computedResult == PACKAGEDOWNGRADE_VALUE) {
                return DOWNGRADABLE_STATE;
            } else if (computedResult == PACKAGEEQUAL_VALUE) {
                return EQUAL_STATE;
            } else if (computedResult == PACKAGENOTAPPLICABLE) {
                return INCOMPATIBLE_STATE;
            } else {
                return null;
            }
        } else {
            // After an attempt PARTIAL_SUCCESS has no case and returns null.
            switch (stat) {
            case UPGRADEABLE:
                return UPGRADABLE_STATE;
            case EQUAL_MATCH:
                return EQUAL_STATE;
            case DOWNGRADABLE:
                return DOWNGRADABLE_STATE;
            case SUCCESS_WITH_REBOOT:
                return SUCCESS_REBOOT_STATE;
            case SUCCESS_WITH_REBOOT_DEPENDENCY:
                return PACKAGE_DEP_SUCCESS_REBOOT_STATE;
            case SUCCESS_WITHOUT_REBOOT_DEPENDENCY:
                return PACKAGE_DEP_SUCCESS_WITHOUT_REBOOT_STATE;
            case COMPLETE_FAILURE_DEPENDENCY:
                return PACKAGE_DEP_COMPLETE_FAILURE_STATE;
            case PARTIAL_FAILURE_DEPENDENCY:
                return PACKAGE_DEP_PARTIAL_FAILURE_STATE;
            case INCOMPATIBLE_MATCH:
                return INCOMPATIBLE_STATE;
            case FAILURE:
                return FAILURE_STATE;
            default:
                return null;
            }            
        }        
    }

    public ImageIcon determineCompResult() {

        // Same split as getCompObjState but returns an icon, and here each dependency code has its
        // own icon in an upgrade or a downgrade variant.
        if (stat == STATUS.UPGRADE_NOT_ATTEMPTED) {
            computedResult = computedComparisonResult();
            // Prerequisite failure is checked first; it can only arise when the versions differ.
            if (computedResult == PACKAGE_PREREQFAILURE) {
                return PREREQFAILURE_ICON;
            }
            if (computedResult == PACKAGE_DEPENDENCY_NOTMET) {
                return HARD_SOFT_DEP_NOT_MET_ICON;
            } 
            if (computedResult == PACKAGE_HARD_DEPENDENCY_NOTMET) {
                return HARD_DEP_NOT_MET_ICON;
            } 
            if (computedResult == PACKAGE_SOFT_DEPENDENCY_NOTMET) {
                return SOFT_DEP_NOT_MET_ICON;
            } 
            if (computedResult == PACKAGE_DEPNOTMET_DOWNGRADE) {
                return HARD_SOFT_DEP_NOT_MET_ICON_DOWNGRADE;
            } 
            if (computedResult == PACKAGE_HARDDEPNOTMET_DOWNGRADE) {
                return HARD_DEP_NOT_MET_ICON_DOWNGRADE;
            } 
            if (computedResult == PACKAGE_SOFTDEPNOTMET_DOWNGRADE) {
                return SOFT_DEP_NOT_MET_ICON_DOWNGRADE;
            } 

            // The upgrade code uses compare_DNRV and the downgrade code uses compare_UPRV,
            // matching their descriptions that the package is below or above the repository
            // version.
            if (computedResult == PACKAGEUPGRADE_VALUE) {
                return compare_DNRV;
            } else if (computedResult == PACKAGEDOWNGRADE_VALUE) {
                return compare_UPRV;
            } else if (computedResult == PACKAGEEQUAL_VALUE) {
                return compare_OKAY;
            } else if (computedResult == PACKAGENOTAPPLICABLE) {
                return UNSUPPORTED_ICON_MSP;
            } else {
                return null;
            }
        } else {
            // After an attempt PARTIAL_SUCCESS returns null, and INCOMPATIBLE_MATCH reuses the
            // image of compare_DNRV under its own description.
            switch (stat) {
            case UPGRADEABLE:
                return compare_DNRV;
            case EQUAL_MATCH:
                return compare_OKAY;
            case DOWNGRADABLE:
                return compare_UPRV;
            case SUCCESS_WITH_REBOOT:
                return SUCCESS_WITHREBOOT_ICON;
            case SUCCESS_WITH_REBOOT_DEPENDENCY:
                return DEP_SUCCESS_REBOOT;
            case SUCCESS_WITHOUT_REBOOT_DEPENDENCY:
                return DEP_SUCCESS_WITHOUTREBOOT;
            case COMPLETE_FAILURE_DEPENDENCY:
                return DEP_COMPLETE_FAILURE;
            case PARTIAL_FAILURE_DEPENDENCY:
                return DEP_PARTIAL_FAILURE;
            case INCOMPATIBLE_MATCH:
                return INCOMPATIBLE_ICON;
            case FAILURE:
                return FAILURE_ICON;
            default:
                return null;
            }
        }        
    }

    /**
     * Determines the criticality of a comparison
     * 
     * @return criticality of package
     */
    public String determineCriticality() {
        // Returns the NA display when the installed version is higher and cannot be downgraded,
        // when the versions are equal before an attempt, or when the status is EQUAL_MATCH;
        // otherwise it returns the chosen package's own criticality.
        String ret = null;
        // This downgrade check runs whatever stat holds, so it takes priority over the status
        // branch below.
        if (getComparisionResult() > 0) {
            if ((getComponentType().equals(SOFTWARE_COMPONENTTYPE)) || (!isForceUpdateSupported())) {
                ret = Package.CRITICALITY_NA_PACKAGE_DISPLAY;
            }
        }
        if (ret == null) {
            // Before an attempt, installed 3.0 against package 2.0 on an APP component gives the
            // NA display, while installed 1.0 against 2.0 gives pkg.getCriticality().
            if (stat == STATUS.UPGRADE_NOT_ATTEMPTED) {
                if (getComparisionResult() == 0) {
                    ret = Package.CRITICALITY_NA_PACKAGE_DISPLAY;
                } else {
                    ret = pkg.getCriticality();
                }
            } else {
                if (stat == STATUS.EQUAL_MATCH) {
                    ret = Package.CRITICALITY_NA_PACKAGE_DISPLAY;
                }
                else {
                    ret = pkg.getCriticality();
                }
            }
        }
        return ret;

    }

    /**
     * Gets an Object Comparable Values
     * 
     * @param columnCount column index
     * @return Comparable values
     */
    public Comparable getSortable(int columnCount) {
        // Returns Comparable keys: criticality text, the sort code as an Integer, display and path
        // text, Version objects for the two version columns and a Boolean for selection. Null
        // values become empty strings, and the dependency and URL columns and any unknown index
        // fall to the device display.
        switch (columnCount) {
        case CRITICALITY_COLUMN:
            return determineCriticality();
        case COMPARISON_RESULT_COLUMN:
            return new Integer(determineCompSortResult());
        case DEVICE_DISPLAY_COLUMN:
            if (getDeviceDisplay() != null) {
                return getDeviceDisplay();
            } else {
                return "";
            }
        case COMPONENT_TYPE_COLUMN:
            // APP is shown as Application, so sorting matches the displayed text.
            String componentType = getComponentType();
            if (componentType != null) {
                if (componentType.equals(SOFTWARE_COMPONENTTYPE)) {
                    return "Application";
                } else {
                    return componentType;
                }
            } else {
                return "";
            }
        case DEVICE_VERSION_COLUMN:
            if (getDeviceVersion() != null) {
                return getDeviceVersion();
            } else {
                return "";
            }
        case PACKAGE_PATH_COLUMN:
            if (pkgParsePath() != null) {
                return pkgParsePath();
            } else {
                return "";
            }
        case PACKAGE_VERSION_COLUMN:
            if (getPkgVersion() != null) {
                return getPkgVersion();
            } else {
                return "";
            }
        case SELECTION_COLUMN:
            return new Boolean(selected);

        default:
            if (getDeviceDisplay() != null) {
                return getDeviceDisplay();
            } else {
                return "";
            }
        }

    }

    /**
     * Gets Object values by their column count
     * 
     * @param columnCount column index
     * @return objects of all columns
     */
    public Object getValueAt(int columnCount) {
        // Gives the same values as getSortable for the shared columns, except that
        // COMPARISON_RESULT_COLUMN yields an icon instead of a code.
        switch (columnCount) {
        case SELECTION_COLUMN:
            return new Boolean(selected);
        case DEVICE_DISPLAY_COLUMN:
            if (getDeviceDisplay() != null) {
                return getDeviceDisplay();
            } else {
                return "";
            }
        case COMPONENT_TYPE_COLUMN:
            String componentType = getComponentType();
            if (componentType != null) {
                if (componentType.equals(SOFTWARE_COMPONENTTYPE)) {
                    return "Application";
                } else {
                    return componentType;
                }
            } else {
                return "";
            }
        case DEVICE_VERSION_COLUMN:
            if (getDeviceVersion() != null) {
                return getDeviceVersion();
            } else {
                return "";
            }
        case COMPARISON_RESULT_COLUMN:
            return determineCompResult();
        case CRITICALITY_COLUMN:
            return determineCriticality();
        case PACKAGE_PATH_COLUMN:
            if (pkgParsePath() != null) {
                return pkgParsePath();
            } else {
                return "";
            }
        case PACKAGE_VERSION_COLUMN:
            if (getPkgVersion() != null) {
                return getPkgVersion();
            } else {
                return "";
            }
        case HARD_DEPENDENCY_COLUMN:
            // The hard list is shown only when final hard dependencies exist and the versions
            // differ; equal versions show PACKAGE_DEP_MET even with dependencies.
            if (isFinalComparisonHardDependent) {
                if (getComparisionResult() != 0) {
                    return getHardDependencyList();
                } else {
                    return PACKAGE_DEP_MET;
                }
            } else {
                return PACKAGE_DEP_MET;
            }
        case SOFT_DEPENDENCY_COLUMN:
            // Same rule as the hard dependency column, applied to the soft list.
            if (isFinalComparisonSoftDependent) {
                if (getComparisionResult() != 0) {
                    return getSoftDependencyList();
                } else {
                    return PACKAGE_DEP_MET;
                }
            } else {
                return PACKAGE_DEP_MET;
            }
        case URL_COLUMN:
            // getPkgURL is the one pkg getter that tolerates a null pkg by returning null, which
            // shows here as an empty string.
            if (getPkgURL() != null) {
                return getPkgURL();
            } else {
                return "";
            }
        default:
            if (getDeviceDisplay() != null) {
                return getDeviceDisplay();
            } else {
                return "";
            }
        }
    }

    /**
     * Joins the display values of the hard and then the soft system-applicable dependencies, each
     * followed by " , ", so the text ends with the separator: hard A and soft B give "A , B , ".
     * With no dependencies the result is an empty string.
     */
    public String computeDependencyDetails() {

        StringBuffer dependencyDetails = new StringBuffer();
        Iterator entries = systemApplicableHardDependencyNodes.iterator();
        while (entries.hasNext()) {
            Dependency dependency = (Dependency) entries.next();
            dependencyDetails.append(dependency.getDisplayValue());
            dependencyDetails.append(" , ");
        }
        entries = systemApplicableSoftDependencyNodes.iterator();
        while (entries.hasNext()) {
            SoftDependency softDependency = (SoftDependency) entries.next();
            dependencyDetails.append(softDependency.getDisplayValue());
            dependencyDetails.append(" , ");
        }
       
        return dependencyDetails.toString();
    }

    public void setEditable(boolean val) {
        editable = val;
    }

    public void setEnabled(boolean val) {
        enabled = val;
    }

    public void setSelected(boolean val) {
        selected = val;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Device getDevice() {
        return device;
    }

    /**
     * Check isCodeSet first; before setCode this is the int default 0.
     */
    public int getCode() {
        return code;
    }

    public boolean isCodeSet() {
        return codeSet;
    }

    public STATUS getStat() {
        return stat;
    }

    public String getComponentType() {
        // Throws NullPointerException when parsing found no application.
        return application.getComponentType();
    }

    /**
     * Compares the installed version to the package version by the sign of compareTo: negative
     * when installed orders below, positive when above, zero when equal. When only the package
     * version holds hyphens they become dots before parsing, so installed 2.1.0 against package
     * 2.1-0 compares as 2.1.0 and gives 0. When both or neither hold a hyphen, the versions are
     * compared as they are.
     */
    public int getComparisionResult() {

        if (!(application.getVersion().toString().contains("-")) && (pkg.getVersion().toString().contains("-"))) {
            Version tempVersion = Version.parseVersion(pkg.getVersion().toString().replace("-", "."));
            return application.getVersion().compareTo(tempVersion);

        } else {
            return application.getVersion().compareTo(pkg.getVersion());
        }

    }

    /**
     * Computes the dependencies of all the packages
     * 
     */
    private void computeDependencyMap() {

        // Appends, without clearing first, paths to dependentPackageNames and display values to
        // the hard or soft name list; a second run without deleteDependencyNodes repeats every
        // entry.
        Iterator entries;
        if (systemApplicableHardDependencyNodes != null) {
            entries = systemApplicableHardDependencyNodes.iterator();
            while (entries.hasNext()) {
                Dependency dependency = (Dependency) entries.next();
                dependentPackageNames.add(dependency.getDependencyPackagePath());
                hardDepPackageNames.add(dependency.getDisplayValue());
            }
        }
        if (systemApplicableSoftDependencyNodes != null) {
            entries = systemApplicableSoftDependencyNodes.iterator();
            while (entries.hasNext()) {
                SoftDependency softDependency = (SoftDependency) entries.next();
                dependentPackageNames.add(softDependency.getSoftDependencyPackagePath());
                softDepPackageNames.add(softDependency.getDisplayValue());
            }
        }        
    }

    /**
     * Gets the soft dependency names of all packages
     * 
     * @return soft dependency names
     */
    public List getSoftDependencyNames() {
        return softDepPackageNames;
    }

    /**
     * Deletes a soft dependency name from the list
     * 
     * @param name as string
     */
    public void deleteSoftDependencyName(String name) {
        // Removes only the first matching name; the soft dependency nodes and flags stay as they
        // are.
        softDepPackageNames.remove(name);
    }

    /**
     * Deletes all soft dependency nodes
     * 
     */
    public void deleteSoftDependencyNodes() {
        // Clears parsed and applicable soft nodes but keeps isFinalComparisonSoftDependent and the
        // name lists, which only deleteDependencyNodes clears.
        softDependencyNodes.clear();
        systemApplicableSoftDependencyNodes.clear();
    }

    /**
     * Deletes all hard dependency nodes
     * 
     */
    public void deleteHardDependencyNodes() {
        // Clears parsed and applicable hard nodes but keeps isFinalComparisonHardDependent and the
        // name lists, which only deleteDependencyNodes clears.
        dependencyNodes.clear();
        systemApplicableHardDependencyNodes.clear();
    }

    /**
     * Deletes all dependency nodes, names and flags (hard and soft)
     * 
     */
    public void deleteDependencyNodes() {
        // Full reset of nodes, flags and name lists, after which setFinalDependenciesFlag can
        // rebuild them without repeated entries.
        dependencyNodes.clear();
        softDependencyNodes.clear();
        systemApplicableHardDependencyNodes.clear();
        systemApplicableSoftDependencyNodes.clear();
        isComparisonDependent = false;
        isFinalComparisonDependent = false;
        isFinalComparisonHardDependent = false;
        isFinalComparisonSoftDependent = false;
        dependentPackageNames.clear();
        softDepPackageNames.clear();
        hardDepPackageNames.clear();
    }

    public String getDeviceDisplay() {
        return application.getDisplay();
    }

    public Version getDeviceVersion() {
        return application.getVersion();
    }

    public void setDeviceVersion(Version version) {
        // Changes the installed version that getComparisionResult and every result method read
        // next.
        application.setVersion(version);
    }

    public Version getPkgVersion() {
        return pkg.getVersion();
    }

    public String getDeviceComponentId() {
        return device.getComponentId();
    }

    public String getDeviceId() {
        return device.getDeviceId();
    }

    public String getPkgReleaseId() {
        return pkg.getReleaseId();
    }

    public String getPkgPath() {
        return pkg.getPath();
    }

    public String getPkgDescription() {
        return pkg.getDescription();
    }

    public String getPkgName() {
        return pkg.getName();
    }

    public String getPkgURL() {
        String pkgurl = null;
        // The only pkg getter that checks for null instead of throwing.
        if (pkg != null) {
            pkgurl = pkg.getReleaseURL();
        }
        return pkgurl;
    }

    /**
     * Must run after the applicable lists are filled. isFinalComparisonDependent is recomputed on
     * each call, but the hard and soft flags are only ever set here, never cleared, and
     * computeDependencyMap appends the names again.
     */
    public void setFinalDependenciesFlag() {
        isFinalComparisonDependent = (systemApplicableHardDependencyNodes != null && systemApplicableHardDependencyNodes.size() > 0) || ((systemApplicableSoftDependencyNodes != null && systemApplicableSoftDependencyNodes.size() > 0));
        if (((systemApplicableHardDependencyNodes != null && systemApplicableHardDependencyNodes.size() > 0))) {
            isFinalComparisonHardDependent = true;
        }
        if (((systemApplicableSoftDependencyNodes != null && systemApplicableSoftDependencyNodes.size() > 0))) {
            isFinalComparisonSoftDependent = true;
        }
        computeDependencyMap();
    }
    
    public List<Dependency> getSystemApplicableHardDependencyNodes() {
        return systemApplicableHardDependencyNodes;
    }
    
    public int getCompleteDependenciesCode() {
        return compDepCode;
    }
    
    public List<SoftDependency> getSystemApplicableSoftDependencyNodes() {
        return systemApplicableSoftDependencyNodes;
    }

    public List<Dependency> getDependencies() {
        return dependencyNodes;
    }

    public List<SoftDependency> getSoftDependencies() {
        return softDependencyNodes;
    }
    
    /**
     * Reports dependencies found while parsing, unlike hasAnyDependency, which reports only the
     * applicable ones.
     */
    public boolean isComparisonDepNodes() {
        return isComparisonDependent;
    }
   
    /**
     * Adding a node does not touch the flags or name lists; setFinalDependenciesFlag must follow.
     */
    public void addFinalSoftDepNode(SoftDependency softDependency) {
        systemApplicableSoftDependencyNodes.add(softDependency);
    }

    public void addFinalDepNode(Dependency dependency) {
        systemApplicableHardDependencyNodes.add(dependency);
    }
 
    public boolean getApplicability() {
        // True as soon as one PkgDevice of the chosen package carries the applicable tag; elements
        // of other types are skipped, and an empty list gives false.
        boolean result = false;
        List pkgdevices = pkg.getAllPkgdevices();
        for (int i = 0; i < pkgdevices.size(); i++) {
            if (pkgdevices.get(i) instanceof PkgDevice) {
                if (((PkgDevice) pkgdevices.get(i)).getApplicableTag()) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    public String getPkgType() {
        return pkg.getPackageType();
    }

    /**
     * gets the software minimal version of device that are currently allowed
     * 
     * @return min version
     */
    public Version getSoftwareMinVersion() {
        // Looks the minimum version up in the chosen package by this device's component id.
        return pkg.getSoftwareApplicabilityMinVersion(device.getComponentId());
    }

    public String getPkgDisplay() {
        // Returns the same value as getPkgDescription.
        return pkg.getDescription();
    }

    public Iterator getAllPackages() {
        // Iterates every parsed package, not only the chosen highest one.
        return pkgs.iterator();

    }

    /**
     * Any value other than UPGRADE_NOT_ATTEMPTED switches the display and sort methods from
     * computed results to fixed mappings.
     */
    public void setStat(STATUS enumStat) {
        this.stat = enumStat;
    }

    public void setApplicable(boolean applicable) {
        this.applicable = applicable;
    }

    public void setDevice(Device device) {
        this.device = device;
    }
    public void setCompleteDependenciesCode(int completeDependenciesCode) {
        this.compDepCode = completeDependenciesCode;
    }

    public void setCode(int code) {
        // Marks the code as set before storing it, so isCodeSet turns true even when the code is
        // 0.
        setCodeSet(true);
        this.code = code;
    }

    public void setCodeSet(boolean codeSet) {
        this.codeSet = codeSet;
    }

    public boolean getPrereqState() {
        return prereqState;
    }

    public void setPrereqState(boolean prereqState) {
        // Passing false makes computedComparisonResult return PACKAGE_PREREQFAILURE for any row
        // whose versions differ.
        this.prereqState = prereqState;
    }

    /**
     * Ignores stat and always recomputes. Only 300 and 500 give false; every other code, including
     * prerequisite failure and each dependency code, leaves the default true.
     */
    public boolean isPackageUpdeatable() {
        boolean result = true;
        int packageCompareValue = computedComparisonResult();
        switch (packageCompareValue) {
            case PACKAGEUPGRADE_VALUE:
            case PACKAGEDOWNGRADE_VALUE:
                result = true;
                break;
            case PACKAGENOTAPPLICABLE:
                result = false;
                break;
            case PACKAGEEQUAL_VALUE:
                result = false;
                break;
        }
        return result;
    }

    /**
     * Drops the last dot segment of the package path, and for GZ packages the segment before it
     * too: a.b.c gives a.b, and a.tar.gz of type GZ gives a. Paths with two or fewer segments give
     * the first, so x.exe gives x and a path without dots comes back whole. A null path, or a null
     * type past two segments, throws NullPointerException.
     */
    public String pkgParsePath() {
        String path = getPkgPath();
        String pkgType = getPkgType();
        String name = "";
        // split takes a regular expression, so the dot is escaped.
        String[] parts = path.split("\\.");
        if (parts.length > 2) {
            for (int i = 0; i < parts.length - 1; i++) {
                if (i != parts.length - 2) {
                    name += parts[i] + "." ;
                } else {
                    if (pkgType.compareToIgnoreCase(PACKAGETYPE_GZ) != 0) {
                        name += parts[i];
                    } else {
                        if (name.endsWith(".")) {
                            name = name.substring(0, name.length() - 1);
                        }
                    }
                }
            }
            return name;
        }
        return parts[0];
    }

    /**
     * @return true if contains update, false if contains downdate.
     */
    public boolean getCompObjStatus() {
        // True only when the installed version is lower; equal versions and higher ones both give
        // false.
        boolean result = false;
        if (getComparisionResult() < 0) {
            result = true;
        } else if (getComparisionResult() > 0) {
            result = false;
        }
        return result;
    }

    /**
     * Two rows are equal when device display, package name, component type, package type and
     * installed version all match; a null value on o's side throws NullPointerException.
     */
    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o instanceof Comparison) {
            Comparison other = (Comparison) o;
            if ((other.getDeviceDisplay().equals(this.getDeviceDisplay())) && (other.getPkgName().equals(this.getPkgName()))
                    && (other.getComponentType().equals(this.getComponentType())) && (other.getPkgType().equals(this.getPkgType()))
                    && (other.getDeviceVersion().equals(this.getDeviceVersion()))) {
                result = true;
            }
        } else {
            result = false;
        }
        return result;

    }

    /**
     * Built from four of the five values equals compares, leaving out component type, so equal
     * rows still share a hash. The values are joined as text, the version through its toString.
     */
    @Override
    public int hashCode() {
        return (this.getDeviceDisplay() + this.getPkgName() + this.getPkgType() + this.getDeviceVersion()).hashCode();
    }
}
