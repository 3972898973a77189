/*
 * Acts as the single shared instance that collects the system inventory, loads the update catalog
 * into a repository, picks the bundle group that fits this system, builds comparison reports and
 * drives the bundle applicator for updates and progress polling. Inventory XML is produced by
 * running an external collector, or read from a configured test file, cached as a string and
 * parsed once into an inventory object. The catalog is parsed once into a repository, and its
 * hardware bundles are grouped with their matching software bundles. getApplicableBundle joins
 * inventory and repository by system id and OS type, and the update and report methods start from
 * that group. Most failures set a shared error flag read through isErrorPresent, and
 * clearInventoryCache drops both inventory caches so the next call collects again.
 */
package com.selnenia.suu.cm;

import OMCF.util.Debug;
import OMCF.util.ReadFile;
import OMCF.util.WriteFile;

import com.selnenia.suu.core.Comparison;
import com.selnenia.suu.core.Package;
import com.selnenia.suu.ui.cli.CLICmd;
import com.selnenia.suu.ui.gui.DiskUtil;
import com.selnenia.suu.ui.gui.GUIText;
import com.selnenia.suu.util.SULogger;
import com.selnenia.suu.util.SUUProperties;
import com.selnenia.suu.util.SystemExec;
import com.selnenia.suu.util.SystemExecException;
import com.selnenia.suu.util.XMLUtil;
import com.selnenia.suu.util.XSLUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class CMFactoryImpl implements CMFactoryIfc {

    private Debug m_Debug = new Debug("CMFactoryImpl", 5);

    /**
     * Result code from the bundle applicator's update call; customUpdateSystem turns it into a
     * CMException carrying the applicator's error text, or a default message about missing
     * packages when the applicator gave none.
     */
    public static final int MISSING_COMPONENTS = 2;

    /**
     * Element and attribute names used to walk the catalog XML: Contents and Package locate a
     * bundle's package references, path links those references to components, and SoftwareBundle,
     * SoftwareComponent and Prerequisites are read as children of the catalog root.
     */
    private static String NN_CONTENTS = "Contents";

    private static String NN_PACKAGES = "Package";

    private static String NN_PATH = "path";

    private static String NN_SOFTWARE_BUNDLE = "SoftwareBundle";

    private static String NN_SOFTWARE_COMPONENT = "SoftwareComponent";

    private static String NN_PREREQUISITES = "Prerequisites";

    // inventory percent progress
    private static String INVCOL_PROGRESS_ARGUMENT = "-progress";

    /**
     * Attribute names read from the first InvColProgress element of the collector's progress
     * output; the completed count times 100, divided by the total count, gives the percentage.
     */
    private static String NN_INVCOL_TOTAL_COMPONENTS = "totalInvComponents";

    private static String NN_INVCOL_COMPLETED_COMPONENTS = "completedInvComponents";

    private static String NN_INVCOL_PROGRESS = "InvColProgress";

    /**
     * Last progress percentage, static and kept between getInvProgress calls, because a status 4
     * result toggles the stored value instead of computing a new one.
     */
    private static int m_invProgPercent = 0;

    /**
     * Collector options, each followed by "=" and a path, so the collector writes its error log
     * and its output to the locations that SUUProperties configures.
     */
    private static String INVCOL_EXEC_ERR_OPTION = "-logc";

    private static String INVCOL_EXEC_OUT_OPTION = "-outc";

    /**
     * Maps each catalog component path to its component type; getRepository fills it and
     * getRepoPackages returns it as is, so it stays empty until the repository has been loaded.
     */
    private HashMap packageTypesMap = new HashMap();

    /**
     * Result code returned by updateSystem; customUpdateSystem treats the same code from the
     * applicator as an error.
     */
    public static final int NOT_APPLICABLE = 1;

    /**
     * Created eagerly when the class loads; getInstance always returns this object, so every
     * cache, flag and status field below is shared by all callers.
     */
    private static CMFactoryIfc instance = new CMFactoryImpl();

    /**
     * Parsed inventory, built from inventoryStr on the first getInventory call; null means the
     * next call must build it again.
     */
    private InventoryIfc inventory = null;

    /**
     * Raw inventory XML from the collector or the test file; null makes getInventoryStr collect or
     * read it again.
     */
    private String inventoryStr = null;

    /**
     * Collector exit status that getInventoryStr treats as another running collector instance; it
     * keeps retrying while it sees this value.
     */
    private int IC_SECOND_INSTANCE = 3;

    /**
     * Set by most failure paths, cleared at the start of every getInventory call and by
     * clearInventoryCache, and read through isErrorPresent.
     */
    private boolean m_errorCondition = false;

    /**
     * Set only by getInvProgress when the collector path fails validation; no method in this class
     * clears it.
     */
    private boolean m_pathErrorCondition = false;

    /**
     * Status from the last customUpdateSystem run that reached the applicator, successful or not,
     * read through getReturnStat.
     */
    private UpdateStatus returnStat;

    private List systemBundleGroups = new ArrayList();
    /**
     * Replaced by a new list on each getApplicableSoftwareBundles call, and that method returns
     * the list it just built.
     */
    List<BundleIfc> applicableSoftwareBundles;
    /**
     * Last progress snapshot that held at least one package status, kept so getCurrentReturnStat
     * can still return it after a later poll comes back empty or null.
     */
    private UpdateStatus intermediateStatus;

    /**
     * Component type that marks a catalog component as a software package; getRepository compares
     * it with equals, so the match is case-sensitive.
     */
    public static final String SOFTWARE_COMPONENTTYPE = "APP";

    /**
     * Network-path flag, static and read from properties at the start of each update or progress
     * call; on Windows a value of 2 makes the applicator run from the temp path. When the property
     * is absent the number from the previous call is kept.
     */
    private static int NSFlagInt = 0;
    private static String NSFlag = null;

    /**
     * Constructor, private for singleton
     */
    private CMFactoryImpl() {

    }

    /**
     * Clear the inventory cache.
     * 
     * @see com.selnenia.suu.cm.CMFactoryIfc#clearInventoryCache()
     */
    public void clearInventoryCache() {
        // Dropping both caches makes the next getInventory run collection again, or reread the
        // test file, and parse the result afresh; the repository cache is left in place.
        m_errorCondition = false;
        inventoryStr = null;
        inventory = null;
    }

    /**
     * Always returns NOT_APPLICABLE
     */
    public int updateSystem() throws CMException {
        return NOT_APPLICABLE;
    }

    /**
     * Update the system with the applicable system update bundle.
     * 
     * @param updpackage when not null, the custom packages are set on the bundle
     * @param custompackages packages to apply; downgrades are applied separately
     * @param silentMode passed to the bundle applicator
     * @throws CMException
     */
    public int customUpdateSystem(String updpackage, final List<Comparison> custompackages, boolean silentMode) throws CMException {
        SULogger.log(SULogger.TRACE, CMFactoryImpl.class.getName() + ".updateSystem()");
        String baExePath = null;
        // Applicator path: on Windows the temp copy is used when the network flag is 2 and the
        // installed path otherwise, Linux uses its own path, and on any other OS baExePath stays
        // null.
        String tempExePath = SUUProperties.getTempPath(SUUProperties.APP_BUNDLEAPPTEMPPATH, SUUProperties.WINDOWS_BATEMP_EXE);
        // The property is parsed on every call; a non-numeric value throws NumberFormatException
        // here, before the try block, so it leaves the method unwrapped.
        NSFlag = SUUProperties.getProperty(SUUProperties.APP_ISNETWORKPATH);
        if (NSFlag != null) {
            NSFlagInt = Integer.parseInt(NSFlag);
        }

        if (SUUProperties.getOsType() == SUUProperties.WINDOWS) {
            if (NSFlagInt == 2) {
                baExePath = tempExePath;
            } else {
                baExePath = SUUProperties.getPath(SUUProperties.WINDOWS_BA_EXE);
            }
        } else if (SUUProperties.getOsType() == SUUProperties.LINUX) {
            baExePath = SUUProperties.getPath(SUUProperties.LINUX_BA_EXE);
        }
        String repoPath = SUUProperties.getPath(SUUProperties.REPOSITORY_DIR);
        // Looked up outside the try, so a CMException from inventory collection or catalog loading
        // leaves the method directly instead of passing through the handlers below.
        BundleIfc bundle = getApplicableBundle();
        String customBundleXML = null;
        String customDowngradeXML = null;
        try {
            // Thrown inside the try so that the BundleNotFoundException handler sets the error
            // flag and wraps the message in a CMException.
            if (bundle == null) {
                throw new BundleNotFoundException("cannot update system, applicable bundle not found");
            }
            BundleApplicatorImpl baImpl = new BundleApplicatorImpl(baExePath, repoPath);
            SULogger.log(SULogger.DEBUG, CMFactoryImpl.class.getName() + ".updateSystem(): " + "updating system with bundle " + bundle.getBundleId());

            // The custom list is stored on the bundle only when updpackage is non-null; the
            // upgrade and downgrade split below runs either way.
            if (updpackage != null) {
                if (custompackages != null) {
                    bundle.setCustomPackages(custompackages);
                }

            }
            // Splits the packages: a comparison result above zero marks a downgrade and everything
            // else stays an upgrade. Example: results -1, 0 and 2 give one downgrade and two
            // upgrades. custompackages must be non-null here, since addAll on null throws and the
            // generic handler would wrap that.
            List downgradePkgs = getDowngradePackages(custompackages);
            List upgradePkgs = new ArrayList();
            upgradePkgs.addAll(custompackages);
            upgradePkgs.removeAll(downgradePkgs);
            String bundlePath = null;
            // Each non-empty list gets its own XML, generated against the absolute bundle folder
            // under the repository directory; an empty list leaves its XML null, and update
            // receives that null.
            if (!upgradePkgs.isEmpty()) {
                CustomBundleXMLGenerator customUpgradeXMLGen = new CustomBundleXMLGenerator();
                bundlePath = new File(repoPath + File.separatorChar + bundle.getPath()).getAbsolutePath();
                customBundleXML = customUpgradeXMLGen.generateBundleXML(upgradePkgs, bundlePath);
            }
            if (!downgradePkgs.isEmpty()) {
                CustomBundleXMLGenerator customDowngradeXMLGen = new CustomBundleXMLGenerator();
                bundlePath = new File(repoPath + File.separatorChar + bundle.getPath()).getAbsolutePath();
                customDowngradeXML = customDowngradeXMLGen.generateBundleXML(downgradePkgs, bundlePath);
            }

            // The applicator gets both XML strings and silentMode in one call, and the code it
            // returns is checked against the known failure codes below.
            int updateResult = baImpl.update(bundle, customBundleXML, customDowngradeXML, silentMode);

            // Stored before the result checks, so getReturnStat also reflects failed runs.
            returnStat = baImpl.getReturnStatus();
            String errorInfo = baImpl.getFinalErrorInfo();
            String outputInfo = baImpl.getFinalOutputInfo();

            // The applicator's error text is preferred over the default message; the CMException
            // thrown here is caught by the CMException handler below, which rewraps its inner
            // exception under the localized failure message.
            if (updateResult == MISSING_COMPONENTS) {
                m_errorCondition = true;
                String errInf;
                if (errorInfo != null)
                    errInf = errorInfo;
                else
                    errInf = "An error occurred while trying to apply the update bundle." + "The possible reason for the failure is : the update package(s) might be missing.";
                Exception exp = new Exception(errInf);
                throw new CMException("System update failed", exp);
            }

            // Plain exceptions thrown for these codes go to the last handler, which wraps them
            // with their message but leaves the error flag unchanged.
            if (updateResult == NOT_APPLICABLE) {
                throw new Exception("bundle [" + bundle.getBundleId() + "] is not applicable to system.");
            }

            if (updateResult == MISSING_COMPONENTS) {
                throw new Exception("bundle [" + bundle.getBundleId() + "] is missing components.");
            }
            // The message sends the user to the install log, built from the logger's log directory
            // and install log file name.
            if (updateResult == UPDATE_FAILURE) {
                throw new Exception("System update failure, see the update log for details -> " + SULogger.getLogDir() + File.separator + SULogger.getInstallLogFileName());
            }

            // Any code that is not one of the failure codes above is returned to the caller as the
            // result.
            return updateResult;

        } catch (FileNotFoundException e) {
            // File and bundle-lookup failures set the error flag and keep their own message as the
            // CMException text.
            m_errorCondition = true;
            String emsg = e.getMessage();
            SULogger.log(SULogger.WARN, "CMFactoryImpl.updateSystem():" + emsg, e);
            throw new CMException(emsg, e);
        } catch (BundleNotFoundException e) {
            m_errorCondition = true;
            String emsg = e.getMessage();
            SULogger.log(SULogger.WARN, "CMFactoryImpl.updateSystem():" + emsg, e);
            throw new CMException(emsg, e);
        } catch (CMException e) {
            m_errorCondition = true;
            // Uses the localized CLI text when one is found and an English fallback when not; the
            // new exception wraps the inner exception, not the caught CMException.
            String emsg = CLICmd.getCLIText("up.failed");
            if (emsg == null)
                emsg = "System Update Utility execution failed";
            SULogger.log(SULogger.WARN, "CMFactoryImpl.updateSystem():" + emsg + e.getHiddenException().getMessage(), e);
            throw new CMException(emsg, e.getHiddenException());
        } catch (Exception e) {
            // This last handler does not touch m_errorCondition, so after a NOT_APPLICABLE or
            // UPDATE_FAILURE result isErrorPresent still reports the value set earlier in the
            // call.
            String msg = e.getMessage();
            SULogger.log(SULogger.WARN, "CMFactoryImpl.updateSystem():" + msg, e);
            throw new CMException(msg, e);
        }
    }

    /**
     * Returns the comparisons whose result is positive, in input order; null or empty input gives
     * an empty list. customUpdateSystem treats these as downgrades and removes them from the full
     * list to get the upgrades.
     */
    private List getDowngradePackages(List<Comparison> packageList) {
        List downgradePackages = new ArrayList();
        if (packageList != null && packageList.size() > 0) {
            for (int i = 0; i < packageList.size(); i++) {
                Comparison pack = packageList.get(i);
                int res = pack.getComparisionResult();
                if (res > 0) {
                    downgradePackages.add(pack);
                }
            }
        }
        return downgradePackages;
    }

    /**
     * Return the bundle that applies to this system, or null if none apply
     * 
     * @throws CMException
     * @return Bundle, null if none apply
     */
    public BundleIfc getApplicableBundle() throws CMException {
        SULogger.log(SULogger.TRACE, CMFactoryImpl.class.getName() + ".getApplicableBundle()");
        BundleIfc bundle = null;

        // The first call to either getter can parse the catalog or run inventory collection, so
        // this lookup may be slow and may throw CMException.
        RepositoryIfc repository = this.getRepository();
        InventoryIfc inventory = getInventory();
        int systemId = inventory.getSystemId();
        inventory.getOperatingSystem();

        // The repository's bundles are the system groups added by createSystemBundles, so a match
        // returns a whole group and not a single hardware bundle.
        List<BundleIfc> bundles = repository.getAllBundles();

        // Returns the first bundle having a target system with the inventory's system id and a
        // target OS whose code maps to the running OS type: codes starting with W map to Windows,
        // L to Linux, and any other code never matches. Example: on Linux, a bundle targeting the
        // inventory's system id with an OS code starting with L is returned at once.
        for (BundleIfc b : bundles) {
            Iterator it = b.getAllTargetSystems();
            while (it.hasNext()) {
                SUUSystem system = (SUUSystem) it.next();
                int thisSystemId = system.getSystemId();
                if (thisSystemId == systemId) {
                    Iterator osIt = b.getAllTargetOs();
                    while (osIt.hasNext()) {
                        OperatingSystem targetOS = (OperatingSystem) osIt.next();
                        /**
                         * If same repository supports both Linux and Windows
                         * need to do this
                         */
                        int osType = -1;
                        if (targetOS.getOSCode().startsWith("W")) {
                            osType = SUUProperties.WINDOWS;
                        } else if (targetOS.getOSCode().startsWith("L")) {
                            osType = SUUProperties.LINUX;
                        }
                        if (osType == SUUProperties.getOsType()) {
                            return b;
                        }
                    }
                }
            }
        }
        // Reached only when no bundle matched, so the result is null.
        return bundle;
    }

    /**
     * For each Package reference under the bundle's Contents element, collects every component
     * whose path's last slash-separated segment equals the reference's path attribute. Example:
     * component path a/b/pkg.exe matches a Package whose path is pkg.exe. Output follows reference
     * order, and a component matching several references is added once per match.
     */
    private Iterator getBundlePackageNodes(Node bundleNode, List componentNodes) {
        SULogger.log(SULogger.TRACE, CMFactoryImpl.class.getName() + ".getBundlePackageNodes()");
        Vector packNodes = new Vector();
        Node contentsNode = XMLUtil.getChildNodeByName(bundleNode, NN_CONTENTS);
        List packages = XMLUtil.getChildrenElementsByName(NN_PACKAGES, contentsNode);
        Iterator it = packages.iterator();
        while (it.hasNext()) {
            Node pack = (Node) it.next();
            String thisPath = XMLUtil.getAttributeValue(pack, NN_PATH);
            Iterator compNodes = componentNodes.iterator();
            while (compNodes.hasNext()) {
                Node comp = (Node) compNodes.next();
                String compPath = XMLUtil.getAttributeValue(comp, NN_PATH);
                // Only forward slashes split the path; a path with no slash is compared whole.
                String[] pathSplit = compPath.split("/"); // ALL PATHS ARE SPLIT
                // HERE
                String filePath = pathSplit[pathSplit.length - 1];
                if (filePath.equals(thisPath)) {
                    packNodes.add(comp);
                }
            }
        }
        return packNodes.iterator();
    }

    /**
     * ComparisonReport, package compliance aggregated for bundle, takes the
     * path of the catalog, and a bundle id to override the applicable bundle
     * 
     * @param path
     *            to catalog file
     * @param override
     *            bundle id, it will override applicable bundle
     * @return
     * @throws CMException
     */
    private ComparisonReportIfc getComReport(String path, String override) throws CMException {
        // Delegates with a null software override, as getPrerequisiteReport needs.
        return getComReport(path, override, null);
    }

    /**
     * ComparisonReport, package compliance aggregated for bundle, takes the
     * path of the catalog, and a bundle id to override the applicable bundle
     * 
     * @param path
     *            to catalog file
     * @param override
     *            bundle id, it will override applicable bundle
     * @return
     * @throws CMException
     */
    private ComparisonReportIfc getComReport(String path, String override, String softwareOverride) throws CMException {
        SULogger.log(SULogger.TRACE, CMFactoryImpl.class.getName() + ".getComReport()");
        ComparisonReportIfc report = null;

        // The inventory string comes from the cache or from collection; a CMException from it is
        // thrown before the try and passes out unwrapped.
        String inventStr = getInventoryStr();
        String xslPath = SUUProperties.getPath(SUUProperties.REPORT_XSL_FILE_NAME);
        XSLReportGenerator xslGenerator = null;
        try {
            // The generator combines catalog, inventory XML, XSL file and both overrides; its
            // CMException is rewrapped with a generic message, while a missing file keeps its own
            // message.
            xslGenerator = new XSLReportGenerator(path, inventStr, xslPath, override, softwareOverride);
            report = xslGenerator.generateReport();
        } catch (CMException e) {
            m_errorCondition = true;
            String msg = "Failed to generate comparison report";
            SULogger.log(SULogger.WARN, "CMFactoryImpl.getComReport():" + msg, e);
            throw new CMException(msg, e);
        } catch (FileNotFoundException e) {
            m_errorCondition = true;
            String msg = e.getMessage();
            SULogger.log(SULogger.WARN, "CMFactoryImpl.getComReport():" + msg, e);
            throw new CMException(msg, e);
        }
        return report;
    }

    public ComparisonReportIfc getComparisonReport() throws CMException {
        SULogger.log(SULogger.TRACE, CMFactoryImpl.class.getName() + ".getComparisonReport()");
        // A report needs an applicable group; without one it fails with a CMException wrapping a
        // BundleNotFoundException.
        BundleIfc bundle = getApplicableBundle();
        if (bundle == null) {
            throw new CMException("cannot create comparison report, applicable bundle not found", new BundleNotFoundException("applicable bundle not found"));
        }
        String bundleId = bundle.getBundleId();
        String catalogPath = SUUProperties.getPath(SUUProperties.CATALOG_FILE_NAME);

        String softwareBundleId = null;

        // The applicable group holds its hardware bundle first, then its software bundles. The id
        // of the first software bundle is passed as the software override.
        List applicableBundles = bundle.getBundles();
       
        // When the group holds only the hardware bundle, the software override stays null and
        // getComReport receives null.
        if (applicableBundles.size() > 1) {
            softwareBundleId = ((BundleIfc) applicableBundles.get(1)).getBundleId();
        }

        return getComReport(catalogPath, bundleId, softwareBundleId);
    }

    public static CMFactoryIfc getInstance() {
        return instance;
    }

    /**
     * False until getInventory has built the inventory, or after clearInventoryCache; otherwise
     * the result comes from the inventory's own check.
     */
    public boolean isValid() {
        if (inventory == null) {
            return false;
        } else {
            return inventory.isValid();
        }
    }

    public boolean isErrorPresent() {
        return m_errorCondition;
    }

    public boolean isPathErrorPresent() {
        return m_pathErrorCondition;
    }

    /**
     * Guards the build of the parsed inventory so concurrent callers parse it only once; the
     * string cache is guarded separately because getInventoryStr is synchronized on the instance.
     */
    private Object m_inventoryLock = new Object();

    public InventoryIfc getInventory() throws CMException {
        // Cleared on every call, before the lock and before the cache check, so a prior failure is
        // forgotten even when the cached inventory is returned.
        m_errorCondition = false;

        synchronized (m_inventoryLock) {
            SULogger.log(SULogger.TRACE, CMFactoryImpl.class.getName() + ".getInventory()");

            try {
                // The parsed inventory is built once, and again after clearInventoryCache.
                if (inventory == null) {
                    String invStr = getInventoryStr();
                    StringReader sr = new StringReader(invStr);
                    InputSource is = new InputSource(sr);
                    Node invNode = XMLUtil.getRootNodeInputSource(is, null, false);
                    inventory = new InventoryImpl(invNode);
                }
            } catch (IOException e) {
                m_errorCondition = true;
                String emsg = "Problem reading DOM for inventory";
                // IO and parse failures log a technical message but throw the localized GUI text
                // for the user, keeping the cause attached.
                String usrMsg = GUIText.getGUIText("suChartSubPanel.inventory.failure.message");
                SULogger.log(SULogger.WARN, "CMFactoryImpl.getInventory():" + emsg, e);
                throw new CMException(usrMsg, e);
            } catch (SAXException e) {
                m_errorCondition = true;
                String emsg = "Problem parsing inventory input stream";
                String usrMsg = GUIText.getGUIText("suChartSubPanel.inventory.failure.message");
                SULogger.log(SULogger.WARN, "CMFactoryImpl.getInventory():" + emsg, e);
                throw new CMException(usrMsg, e);
            } catch (CMException e) { // passthrough, inventory errors already
                // sufficiently detailed
                SULogger.log(SULogger.DEBUG, "CMFactoryImpl.getInventory(): CMException" + e.getMessage(), e);
                m_errorCondition = true;
                throw e;
            }
            return inventory;
        }
    }

    /**
     * Returns the cached string or fills it: with no test inventory file configured it runs the
     * collector and reads the output file, otherwise it reads the test file. Synchronized on the
     * instance, so concurrent callers wait and then see the cached string.
     */
    private synchronized String getInventoryStr() throws CMException {
        SULogger.log(SULogger.TRACE, CMFactoryImpl.class.getName() + ".getInventoryStr()");
        if (inventoryStr == null) { // else - inventory cache
            String icPath = null;
            if (SUUProperties.getOsType() == SUUProperties.WINDOWS) {
                icPath = SUUProperties.getPath(SUUProperties.WINDOWS_INV_COL_EXE);
            } else if (SUUProperties.getOsType() == SUUProperties.LINUX) {
                icPath = SUUProperties.getPath(SUUProperties.LINUX_INV_COL_EXE);
            }
            BufferedReader input = null;
            // A non-blank test file path switches to reading that file instead of running the
            // collector.
            String inventoryFilePath = SUUProperties.getPath(SUUProperties.INVENTORY_TEST_FILE_NAME);
            if (inventoryFilePath == null || inventoryFilePath.trim().length() == 0) { // no test inventory file

                try { // try, catch below

                    // An invalid collector path leads to the ospathlimit message below, which the
                    // CMException handler rewraps with the collector path appended.
                    if (SUUProperties.isValidFilePath(icPath)) {

                        // The collector runs with its own folder as working directory; a path with
                        // no separator makes substring throw, and the generic handler reports that
                        // with the unsupported-device message.
                        String workingDirPath = icPath.substring(0, icPath.lastIndexOf(File.separator));

                        // Every run, retries too, passes the output and error-log locations as
                        // -outc=<path> and -logc=<path>. readInvOutputFile later reads that same
                        // output path.
                        String args[] = { icPath, INVCOL_EXEC_OUT_OPTION + "=" + SUUProperties.getInvColOutputPath(), INVCOL_EXEC_ERR_OPTION + "=" + SUUProperties.getInvColErrLogPath() };
                        SystemExec ic = new SystemExec(args, workingDirPath);
                        int status = ic.exec(true, false, false);
                        // The timeout defaults to 180 seconds, ic_timeout overrides it in seconds,
                        // and retries are spaced 15 seconds apart. Example: ic_timeout 60 gives
                        // 60000 ms, so the loop gives up after about four or five retries. A
                        // non-numeric ic_timeout throws NumberFormatException, which the generic
                        // handler also reports as an unsupported device.
                        int timeoutSeconds = 180;
                        long now = (new Date()).getTime();
                        long sleepMillis = 15000;
                        long timeoutMillis = timeoutSeconds * 1000;
                        if (SUUProperties.getProperty("ic_timeout") != null) {
                            timeoutMillis = Long.parseLong(SUUProperties.getProperty("ic_timeout")) * 1000;
                        }
                        // another collector instance is running; wait and retry until timeout
                        while (status == IC_SECOND_INSTANCE) {
                            // The cache is cleared on each retry pass; a timeout exception goes to
                            // the generic handler and is reported with the unsupported-device
                            // message.
                            inventoryStr = null;
                            long current = (new Date()).getTime();
                            if (current - now > timeoutMillis) {
                                m_errorCondition = true;
                                throw new Exception("inventory collector multiple instance timeout");
                            }
                            Thread.sleep(sleepMillis);
                            ic = new SystemExec(args, workingDirPath);
                            status = ic.exec(true, false, false);
                        }

                        // The output file is read whatever the final status; for status 2 the
                        // exception below discards it, because the CMException handler resets
                        // inventoryStr to null.
                        inventoryStr = readInvOutputFile();

                        SULogger.log(SULogger.DEBUG, CMFactoryImpl.class.getName() + ".getInventoryStr(): " + "IC return value = " + status);

                        // These warnings are written on every completed collection, and the second
                        // one holds the whole inventory text.
                        String emsg = "CMFactoryImpl.getInventoryStr(): Check inventory collection error in " + SUUProperties.getInvColErrLogPath();
                        SULogger.log(SULogger.WARN, emsg);
                        SULogger.log(SULogger.WARN, "CMFactoryImpl.getInventoryStr(): inventoryStr" + inventoryStr);
                        // Status 2 is reported with the unsupported-device text; the outer
                        // CMException handler then rewraps it with the collector path appended.
                        if (status == 2) {
                            String usrMsg = CLICmd.getCLIText("ic.inventoryCollectorUnsupportedDevice");
                            Exception e = new Exception(usrMsg);
                            SULogger.log(SULogger.WARN, "CMFactoryImpl.getInventoryStr():" + emsg, e);
                            throw new CMException(emsg, e);
                        }
                    } else {
                        String emsg = "The Software Update Utility was unable to collect inventory on this system.\n";
                        String usrMsg = CLICmd.getCLIText("all.ospathlimit");
                        Exception e = new Exception(emsg);
                        SULogger.log(SULogger.WARN, "CMFactoryImpl.getInventoryStr():" + usrMsg, e);
                        throw new CMException(usrMsg, e);
                    }
                } catch (SystemExecException e) {
                    m_errorCondition = true;
                    inventoryStr = null;
                    String msg = CLICmd.getCLIText("ic.inventoryCollectorUnsupportedDevice");
                    SULogger.log(SULogger.WARN, "CMFactoryImpl.getInventoryStr():" + msg, e);
                    throw new CMException(msg, e);
                } catch (CMException ex) {
                    m_errorCondition = true;
                    inventoryStr = null;
                    // Takes the inner exception's message and appends the collector path in
                    // brackets, so the user sees which executable was involved.
                    String msg = ex.getHiddenException().getMessage() + "\n[" + icPath + "]";
                    SULogger.log(SULogger.WARN, "CMFactoryImpl.getInventoryStr():" + msg, ex);
                    throw new CMException(msg, ex);
                } catch (Exception e) {
                    m_errorCondition = true;
                    inventoryStr = null;
                    String msg = CLICmd.getCLIText("ic.inventoryCollectorUnsupportedDevice");
                    SULogger.log(SULogger.WARN, "CMFactoryImpl.getInventoryStr():" + msg, e);
                    throw new CMException(msg, e);
                }
            } else {
                try { // try, catch below
                    SULogger.log(SULogger.TRACE, CMFactoryImpl.class.getName() + ".getInventoryStr(): " + "use inventory test file [" + inventoryFilePath + "]");
                    StringBuffer result = new StringBuffer();
                    // The test file is read as UTF-8, line by line, and the lines are joined
                    // without their line breaks, so the cached string is the file's lines run
                    // together.
                    input = new BufferedReader(new InputStreamReader(new FileInputStream(inventoryFilePath), "UTF-8"));
                    String line = "";
                    while ((line = input.readLine()) != null) {
                        result.append(line);
                    }
                    inventoryStr = result.toString();
                } catch (IOException e) {
                    // inventoryStr is assigned only after the whole file is read, so a read
                    // failure leaves the cache null and the next call tries again.
                    m_errorCondition = true;
                    String msg = "Problem reading from inventory test file [" + inventoryFilePath + "]";
                    SULogger.log(SULogger.WARN, "CMFactoryImpl.getInventoryStr():" + msg, e);
                    throw new CMException(msg, e);
                } finally {
                    // A failure on close is ignored so it cannot hide the read result or the
                    // exception already thrown.
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException e) {
                            // nothing more to release
                        }
                    }
                }
            } // end else; non-null test inventory file
        }
        return inventoryStr;
    }

    /**
     * Deletes the "Local" file in the user's profile directory when its
     * contents mention icinitlog.txt.
     * 
     * @throws CMException
     */
    private void checkAndDeleteLocalFileFromUsersProfile() throws CMException {
        String fileName = "icinitlog.txt";
        try {
            if (SUUProperties.getOsType() == SUUProperties.WINDOWS) {
                SULogger.log(SULogger.INFO,
                        CMFactoryImpl.class.getName() + "checkAndDeleteLocalFileFromUsersProfile method call, checking for the local file in the users profile directory");
                String pathToTheLocalInitLog = System.getProperty("user.home");
                SULogger.log(SULogger.INFO,
                        CMFactoryImpl.class.getName() + "checkAndDeleteLocalFileFromUsersProfile method call, users profile directory is " + pathToTheLocalInitLog);
                pathToTheLocalInitLog = pathToTheLocalInitLog + File.separator + "Local";
                File localFile = new File(pathToTheLocalInitLog);
                SULogger.log(SULogger.INFO, CMFactoryImpl.class.getName() + "checkAndDeleteLocalFileFromUsersProfile method call, full path to the local file is " + pathToTheLocalInitLog);
                if (localFile.exists() && localFile.canRead()) {
                    SULogger.log(SULogger.INFO,
                            CMFactoryImpl.class.getName() + "checkAndDeleteLocalFileFromUsersProfile method call, Local file exists and can be read");
                    String fileBuffer = "";
                    BufferedReader reader = new BufferedReader(new FileReader(localFile));
                    String lineStr = "";
                    while ((lineStr = reader.readLine()) != null) {
                        fileBuffer += lineStr;
                    }
                    reader.close();
                    SULogger.log(SULogger.INFO, CMFactoryImpl.class.getName() + "checkAndDeleteLocalFileFromUsersProfile method call, file contents read are :: " + fileBuffer);
                    if ((fileBuffer.contains(fileName))) {
                        SULogger.log(SULogger.INFO,
                                CMFactoryImpl.class.getName() + "checkAndDeleteLocalFileFromUsersProfile method call, the file contains the string " + fileName
                                + ", hence deleting it");
                        localFile.delete();

                    }
                } else {
                    SULogger.log(
                            2,
                            CMFactoryImpl.class.getName()
                            + "checkAndDeleteLocalFileFromUsersProfile method call, could not file the local folder in the users profile directory, hence existing this method");
                }
            }
        } catch (IOException e) {
            String msg = "Problem reading the local file from the users profile directory";
            SULogger.log(SULogger.WARN, "CMFactoryImpl.getInventoryStr():" + msg, e);
            throw new CMException(msg, e);
        }
    }

    /*
     * description: This api returns the percentage progress while executing the
     * inventory process. return type: int Returns int, representing the percent
     * inventory progress.
     */
    public int getInvProgress() throws CMException {
        // Runs the collector with the progress option and maps its exit status: 0 parses the
        // output into a percentage, 4 may toggle the stored value, and 2 or any other code throws
        // with the collector's error text.
        String icPath = null;
        if (SUUProperties.getOsType() == SUUProperties.WINDOWS) {
            icPath = SUUProperties.getPath(SUUProperties.WINDOWS_INV_COL_EXE);
        } else if (SUUProperties.getOsType() == SUUProperties.LINUX) {
            icPath = SUUProperties.getPath(SUUProperties.LINUX_INV_COL_EXE);
        }

        try { // try, catch below

            if (SUUProperties.isValidFilePath(icPath)) {

                // Same working-directory rule as in getInventoryStr; a path with no separator
                // makes substring throw.
                String workingDirPath = icPath.substring(0, icPath.lastIndexOf(File.separator));

                String args[] = { icPath, INVCOL_PROGRESS_ARGUMENT };
                SystemExec ic = new SystemExec(args, workingDirPath);
                int status = ic.exec();
                SULogger.log(SULogger.TRACE, CMFactoryImpl.class.getName() + ".getInvProgress(): " + "IC progress return value = " + status);
                String errorStr = ic.getError();
                SULogger.log(SULogger.TRACE, CMFactoryImpl.class.getName() + ".getInvProgress(): " + "invcolError = " + errorStr);
                String invProgressStr = ic.getOutput();
                SULogger.log(SULogger.TRACE, CMFactoryImpl.class.getName() + ".getInvProgress(): " + "inventoryStr = " + inventoryStr);
                // Example: output with totalInvComponents 8 and completedInvComponents 3 stores
                // 37, since integer division truncates 300 / 8.
                if (status == 0) { // success
                    m_invProgPercent = calculatePercentProgress(invProgressStr);
                } else if (status == 2) {
                    String usrMsg = CLICmd.getCLIText("ic.inventoryCollectorProgress.error");
                    Exception e = new Exception(usrMsg);
                    SULogger.log(SULogger.WARN, "CMFactoryImpl.getInvProgress():" + errorStr, e);
                    throw new CMException(errorStr, e);
                } else if (status == 4) {
                    if (m_invProgPercent != 0) {
                        if (m_invProgPercent == 100) {
                            m_invProgPercent = 0;
                        } else {
                            m_invProgPercent = 100;
                        }
                    }
                } else {
                    String usrMsg = CLICmd.getCLIText("ic.inventoryCollectorProgress.error");
                    Exception e = new Exception(usrMsg);
                    SULogger.log(SULogger.WARN, "CMFactoryImpl.getInvProgress():" + errorStr, e);
                    throw new CMException(errorStr, e);
                }
            } else {
                // An invalid path sets the path error flag, not the general one, and throws the
                // ospathlimit text; the CMException handler below rethrows it unchanged.
                m_pathErrorCondition = true;
                String usrMsg = CLICmd.getCLIText("all.ospathlimit");
                Exception e = new Exception("");
                SULogger.log(SULogger.WARN, "CMFactoryImpl.getInventoryStr():" + usrMsg, e);
                throw new CMException(usrMsg, e);
            }
        } catch (SystemExecException e) {
            m_errorCondition = true;
            String usrMsg = CLICmd.getCLIText("ic.inventoryCollectorProgress.error");
            SULogger.log(SULogger.WARN, "CMFactoryImpl.getInvProgress():" + usrMsg, e);
            throw new CMException(usrMsg, e);
        } catch (CMException cme) {
            SULogger.log(SULogger.DEBUG, CMFactoryImpl.class.getName() + ".getInvProgress()" + ": Rethrowing CMException: " + cme.getMessage());
            throw cme;
        }
        SULogger.log(SULogger.DEBUG, CMFactoryImpl.class.getName() + ".getInvProgress(): " + "Returning m_invProgPercent: " + m_invProgPercent);
        // Returns the static value, so the result is the last successful parse or toggle, shared
        // across every call.
        return m_invProgPercent;
    }

    /*
     * description:This api parses the string for extracting the some
     * attributes which helps in calculating the percentage progress.
     * 
     * @param String invProgressStr
     * 
     * @return int
     * 
     * @exception CMException
     */
    private int calculatePercentProgress(String invProgressStr) throws CMException {
        // Parses the progress XML and reads the two count attributes from the first InvColProgress
        // element; each parser failure sets the error flag and throws the localized progress
        // error.
        int totalInvComponents = 0;
        int completedInvComponents = 0;

        SULogger.log(SULogger.TRACE, CMFactoryImpl.class.getName() + "calculatePercentProgress(): invProgressStr = " + invProgressStr);
        int percentInvCompleted = 0;
        // parse the string and return the percentage progress
        DocumentBuilderFactory dbf = null;
        Document doc = null;
        try {
            dbf = DocumentBuilderFactory.newInstance();
            // External general and parameter entities are disabled, so the parser does not fetch
            // outside resources named in the collector output.
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            doc = dbf.newDocumentBuilder().parse(new InputSource(new StringReader(invProgressStr)));
        } catch (ParserConfigurationException pcex) {
            m_errorCondition = true;
            SULogger.log(SULogger.WARN, "CMFactoryImpl.calculatePercentProgress():", pcex);
            throw new CMException(CLICmd.getCLIText("ic.inventoryCollectorProgress.error"), pcex);
        } catch (IOException e) {
            m_errorCondition = true;
            SULogger.log(SULogger.WARN, "CMFactoryImpl.calculatePercentProgress():", e);
            throw new CMException(CLICmd.getCLIText("ic.inventoryCollectorProgress.error"), e);
        } catch (SAXException saxe) {
            m_errorCondition = true;
            SULogger.log(SULogger.WARN, "CMFactoryImpl.calculatePercentProgress():", saxe);
            throw new CMException(CLICmd.getCLIText("ic.inventoryCollectorProgress.error"), saxe);
        }
        // With no InvColProgress element the counts stay 0 and the zero check below throws; a
        // missing or non-numeric attribute ends in an unchecked exception, not a CMException.
        NodeList nl = doc.getElementsByTagName(NN_INVCOL_PROGRESS);
        if (nl != null) {
            Node firstNode = nl.item(0);

            if (firstNode != null) {
                NamedNodeMap nnMap = firstNode.getAttributes();

                SULogger.log(SULogger.TRACE, CMFactoryImpl.class.getName() + "calculatePercentProgress(): nnMap.getLength() = " + nnMap.getLength());

                totalInvComponents = Integer.parseInt(nnMap.getNamedItem(NN_INVCOL_TOTAL_COMPONENTS).getNodeValue());
                SULogger.log(SULogger.TRACE, CMFactoryImpl.class.getName() + "calculatePercentProgress(): totalInvComponents = " + totalInvComponents);

                completedInvComponents = Integer.parseInt(nnMap.getNamedItem(NN_INVCOL_COMPLETED_COMPONENTS).getNodeValue());
                SULogger.log(SULogger.TRACE, CMFactoryImpl.class.getName() + "calculatePercentProgress(): completedInvComponents = " + completedInvComponents);
            }
        }

        // If totalInvComponents is zero, then return error
        if (totalInvComponents == 0) {
            SULogger.log(SULogger.DEBUG, "CMFactoryImpl.calculatePercentProgress(): totalInvComponents == 0");
            m_errorCondition = true;
            SULogger.log(SULogger.WARN, "CMFactoryImpl.calculatePercentProgress():");
            throw new CMException(CLICmd.getCLIText("ic.inventoryCollectorProgress.error"), new Exception());
        }
        // The percentage is truncated by integer division, and nothing limits it to 100 when the
        // completed count exceeds the total.
        percentInvCompleted = completedInvComponents * 100 / totalInvComponents;
        SULogger.log(SULogger.TRACE, CMFactoryImpl.class.getName() + "calculatePercentProgress(): Returning percentComplete = " + percentInvCompleted);
        return percentInvCompleted;

    }

    private void testWrite(String str) {

        WriteFile wf = new WriteFile("d:\\inventory.txt", str);

        try {
            wf.writeContents();
        } catch (IOException e) {
            System.err.println("IOException caught: " + str);

        }
    }

    private String testRead(String fileName) {
        ReadFile rf = new ReadFile(fileName);
        String result = "";
        try {
            result = rf.getFileContents();
        } catch (IOException e) {

        }

        return result;
    }

    private String normalizeInventory(String invStr) throws Exception {
        SULogger.log(SULogger.TRACE, CMFactoryImpl.class.getName() + ".normalizeInventory()");
        String xslFile = SUUProperties.getPath(SUUProperties.INVENTORY_NORMALIZE_FILE_NAME);
        String norm = null;
        SULogger.log(SULogger.DEBUG, CMFactoryImpl.class.getName() + ".normalizeInventory(): xsl filename: " + xslFile);

        if (xslFile == null) {
            throw new Exception("unable to find inventory normalization xsl template file name");
        }
        try {
            XSLUtil xslUtil = new XSLUtil(xslFile);
            norm = xslUtil.getStream(invStr);
        } catch (Exception e) {
            m_errorCondition = true;
            throw new CMException("unable to normalize inventory", e);
        }

        SULogger.log(SULogger.DEBUG, CMFactoryImpl.class.getName() + ".normalizeInventory(): normalized inventory: " + norm);
        return norm;
    }

    public ComparisonReportIfc getPrerequisiteReport() throws CMException {
        SULogger.log(SULogger.TRACE, CMFactoryImpl.class.getName() + ".getPrerequisiteReport()");
        
        // Uses the prerequisite catalog and passes null for both overrides.
        String catalogPath = SUUProperties.getPath(SUUProperties.PRE_REQ_FILE_NAME);
        return getComReport(catalogPath, null);
    }

    /**
     * Built once under m_repositoryLock by getRepository and reset to null when loading fails, so
     * a later call tries the whole load again.
     */
    private RepositoryImpl m_repository = null;

    private Object m_repositoryLock = new Object();
    /**
     * Holds every bundle parsed from the catalog until createSystemBundles groups them; this class
     * only ever adds to it.
     */
    private List<BundleIfc> tempBundleList = new ArrayList<BundleIfc>();

    public RepositoryIfc getRepository() throws CMException {
        synchronized (m_repositoryLock) {
            SULogger.log(SULogger.TRACE, CMFactoryImpl.class.getName() + ".getRepository()");
            String catalogLoc = null;
            // The cached repository is returned at once; a failed load leaves it null, so the next
            // call rebuilds it.
            if (m_repository != null) {
                return m_repository;
            }
            // Assigned before parsing, because the package loops and createSystemBundles add to it
            // while the catalog is read.
            m_repository = new RepositoryImpl();
            try {
                catalogLoc = SUUProperties.getPath(SUUProperties.CATALOG_FILE_NAME);
                SULogger.log(SULogger.DEBUG, CMFactoryImpl.class.getName() + ".getRepository():" + "get repository from file " + catalogLoc);
                Node catalog = XMLUtil.getRootNodeFromFile(catalogLoc);

                List bundles = XMLUtil.getChildrenElementsByName(NN_SOFTWARE_BUNDLE, catalog);
                List components = XMLUtil.getChildrenElementsByName(NN_SOFTWARE_COMPONENT, catalog);
                // Record each component's type and collect the software packages
                for (int i = 0; i < components.size(); i++) {
                    if (components.get(i) instanceof Node) {
                        Package tempPackage = Package.parsePackage((Node) components.get(i));
                        // Every component's type is recorded by path, and only components of the
                        // software type are added as software packages.
                        packageTypesMap.put(tempPackage.getPath(), tempPackage.getComponentType());
                        if (tempPackage.getComponentType().equals(SOFTWARE_COMPONENTTYPE)) {
                            m_repository.addSoftwarePackage(tempPackage);
                        }
                    }
                }
                // Parse the dependency components under the Prerequisites nodes
                List dependencyComponents = XMLUtil.getChildrenElementsByName(NN_PREREQUISITES, catalog);
                for (int j = 0; j < dependencyComponents.size(); j++) {
                    if (dependencyComponents.get(j) instanceof Node) {
                        Node dependency = (Node) dependencyComponents.get(j); // This is Prerequisites node
                        List prerequisite = XMLUtil.getChildrenElementsByName(NN_SOFTWARE_COMPONENT, dependency);
                        SULogger.log(SULogger.DEBUG, CustomBundleXMLGenerator.class.getName()
                                + "Dependency feature -> No of Dependency components under prerequisite node =" + prerequisite.size());
                        for (int k = 0; k < prerequisite.size(); k++) {
                            Package tempPackage = Package.parsePackage((Node) prerequisite.get(k));
                            m_repository.addDepPackage(tempPackage);
                        }

                    }

                }
                // Build the bundles, adding software packages whose supported model matches the bundle's system
                List softwarePckgs = m_repository.getAllSoftwarePackages();
                int softwarePkgGpSize = m_repository.getAllSoftwarePackages().size();
                Iterator bit = bundles.iterator();
                while (bit.hasNext()) {

                    Node bundleNode = (Node) bit.next();
                    BundleImpl bundle = new BundleImpl(bundleNode);

                    // For each package node the bundle references, the package is added; then, for
                    // every software package, the package is added once for each supported system
                    // whose model equals the model of the bundle's system.
                    Iterator it = getBundlePackageNodes(bundleNode, components);
                    Package pack = null;
                    while (it.hasNext()) {
                        Node packNode = (Node) it.next();
                        pack = Package.parsePackage(packNode);
                        SULogger.log(SULogger.TRACE, CMFactoryImpl.class.getName() + ".getRepository():" + "add package to bundle [" + pack.getPath() + "]");
                        bundle.addPackage(pack);
                        if (softwarePkgGpSize > 0) {
                            for (int swpkf = 0; swpkf < softwarePkgGpSize; swpkf++) {

                                if (softwarePckgs.get(swpkf) instanceof Package) {

                                    Package swPkg = (Package) softwarePckgs.get(swpkf);
                                    List spSystems = swPkg.getSupportedSystems();
                                    for (int l = 0; l < spSystems.size(); l++) {
                                        if (((SUUSystem) spSystems.get(l)).getModel().equals(bundle.getSystem().getModel())) {
                                            bundle.addPackage(swPkg);
                                        }
                                    }

                                }
                            }
                        }

                        // The referenced package also goes into the repository's flat package
                        // list, once per match returned for this bundle.
                        m_repository.addPackage(pack);
                    }

                    // Bundles are only staged here; grouping waits for createSystemBundles so that
                    // it sees every bundle in the catalog.
                    tempBundleList.add(bundle);
                }
                createSystemBundles();

            } catch (IOException e) {
                m_errorCondition = true;
                String emsg = "unable to open repository file [" + catalogLoc + "]";
                SULogger.log(SULogger.WARN, "CMFactoryImpl.getRepository():" + emsg, e);
                m_repository = null;
                throw new CMException(emsg, e);
            } catch (SAXException e) {
                m_errorCondition = true;
                String emsg = "XML parsing error on repository file [" + catalogLoc + "]";
                SULogger.log(SULogger.WARN, "CMFactoryImpl.getRepository(): " + emsg, e);
                m_repository = null;
                throw new CMException(emsg, e);
            } catch (IllegalArgumentException e) {
                m_errorCondition = true;
                String emsg = "Illegal node passed to parser while parsing repository";
                SULogger.log(SULogger.WARN, "CMFactoryImpl.getRepository():" + emsg, e);
                m_repository = null;
                throw new CMException(emsg, e);
            }
            return m_repository;
        }
    }

    private void createSystemBundles() {

        // Splits the staged bundles by type code, SFBDL for software and SBDL for hardware; other
        // codes join no group. Each hardware bundle becomes one SystemBundleGroup, listed first
        // and followed by its applicable software bundles, and these groups are what this method
        // adds to the repository.
        List bundles = tempBundleList;
        List softBundles = getSoftwareBundles(bundles);
        List hardwareBundles = getHardwareBundles(bundles);
        SULogger.log(SULogger.DEBUG, CMFactoryImpl.class.getName() + "createSystemBundles(): " + "Sum of all bundles " + m_repository.getAllBundles().size());
        SULogger.log(SULogger.DEBUG, CMFactoryImpl.class.getName() + "SoftwareBundles.size()=" + softBundles.size());
        SULogger.log(SULogger.DEBUG, CMFactoryImpl.class.getName() + "HardwareBundles.size()=" + hardwareBundles.size());
        int hwBundleSize = hardwareBundles.size();
        for (int j = 0; j < hwBundleSize; j++) {
            BundleIfc hardWareBundle = (BundleIfc) hardwareBundles.get(j);
            List systemBundles = new ArrayList();
            systemBundles.add(hardWareBundle);
            List applicableBundles = getApplicableSoftwareBundles(hardWareBundle, softBundles);
            systemBundles.addAll(applicableBundles);
            BundleIfc systemBundle = new SystemBundleGroup(systemBundles);
            m_repository.addBundle(systemBundle);
        }

    }

    public Map getRepoPackages() {
        return packageTypesMap;
    }

    /**
     * A software bundle is added once, when one of its packages supports one of the hardware
     * bundle's target systems.
     */
    private List<BundleIfc> getApplicableSoftwareBundles(BundleIfc hardBundle, List<BundleIfc> softBundles) {

        // Example: a hardware bundle targeting system id 7 picks up every software bundle with any
        // package listing system id 7, in software-bundle order; the contains check keeps each
        // bundle to one entry.
        applicableSoftwareBundles = new ArrayList<BundleIfc>();
        Iterator it = hardBundle.getAllTargetSystems();
        while (it.hasNext()) {
            SUUSystem tempSystem = (SUUSystem) it.next();
            for (int s = 0; s < softBundles.size(); s++) {
                BundleIfc tempSoftBundle = softBundles.get(s);
                List packages = tempSoftBundle.getAllPackages();
                for (int k = 0; k < packages.size(); k++) {
                    List systems = ((Package) packages.get(k)).getSupportedSystems();
                    for (int i = 0; i < systems.size(); i++) {
                        SUUSystem softSystem = (SUUSystem) systems.get(i);

                        if (tempSystem.getSystemId() == softSystem.getSystemId()
                                && !applicableSoftwareBundles.contains(tempSoftBundle)) {
                            applicableSoftwareBundles.add(tempSoftBundle);
                        }
                    }
                }

            }
        }

        return applicableSoftwareBundles;
    }

    private List<BundleIfc> getSoftwareBundles(List<BundleIfc> list) {
        List filteredl = new ArrayList();
        int listSize = list.size();
        for (int k = 0; k < listSize; k++) {
            BundleIfc tempBundle = list.get(k);
            // The type code is compared case-insensitively, and input order is kept.
            if (tempBundle.getBundleType().equalsIgnoreCase("SFBDL")) {
                filteredl.add(tempBundle);
            }
        }

        return filteredl;
    }

    private List getHardwareBundles(List list) {
        List filteredl = new ArrayList();
        int listSize = list.size();
        for (int k = 0; k < listSize; k++) {
            BundleIfc tempBundle = (BundleIfc) list.get(k);
            // Same filter for hardware bundles, again case-insensitive and in input order.
            if (tempBundle.getBundleType().equalsIgnoreCase("SBDL")) {
                filteredl.add(tempBundle);
            }
        }

        return filteredl;
    }

    public UpdateStatus getUpdateProgress() throws CMException {
        SULogger.log(SULogger.TRACE, CMFactoryImpl.class.getName() + ".getUpdateStatus()");
        UpdateStatus progress = null;
        String baExePath = null;
        // Picks the applicator path the same way as customUpdateSystem and rereads the network
        // flag property.
        String tempExePath = SUUProperties.getTempPath(SUUProperties.APP_BUNDLEAPPTEMPPATH, SUUProperties.WINDOWS_BATEMP_EXE);
        NSFlag = SUUProperties.getProperty(SUUProperties.APP_ISNETWORKPATH);
        if (NSFlag != null) {
            NSFlagInt = Integer.parseInt(NSFlag);
        }

        if (SUUProperties.getOsType() == SUUProperties.WINDOWS) {
            if (NSFlagInt == 2) {
                baExePath = tempExePath;
            } else {
                baExePath = SUUProperties.getPath(SUUProperties.WINDOWS_BA_EXE);
            }
        } else if (SUUProperties.getOsType() == SUUProperties.LINUX) {
            baExePath = SUUProperties.getPath(SUUProperties.LINUX_BA_EXE);
        }
        String repoPath = SUUProperties.getPath(SUUProperties.REPOSITORY_DIR);
        try {
            BundleApplicatorImpl baImpl = new BundleApplicatorImpl(baExePath, repoPath);
            progress = baImpl.getUpdateProgress();
            // Only a snapshot holding package statuses replaces intermediateStatus, so an empty
            // poll does not erase the last known package states.
            if (progress != null && progress.getPkgStatusSize() > 0) {
                intermediateStatus = progress;
            }
        } catch (FileNotFoundException e) {
            String errMsg = e.getMessage();
            SULogger.log(SULogger.WARN, "CMFactoryImpl.getUpdateStatus(): This is debug message " + errMsg, e);
            // A missing file is ignored when the network flag is 2, and progress is then returned
            // as null; otherwise the error flag is set and the exception is wrapped.
            if (NSFlagInt != 2) {
                m_errorCondition = true;
                throw new CMException(errMsg, e);
            }
        }
        return progress;
    }

    public UpdateStatus getReturnStat() {
        // Null until a customUpdateSystem call has reached the applicator.
        return returnStat;
    }

    public UpdateStatus getCurrentReturnStat() {
        SULogger.log(SULogger.DEBUG, CMFactoryImpl.class.getName() + " getCurrentReturnStat method");
        SULogger.log(SULogger.DEBUG, CMFactoryImpl.class.getName() + " intermediateStatus is " + intermediateStatus);
        return intermediateStatus;
    }

    /*
     * Description: readInvOutputFile Reads and returns the inventory output
     * form file
     * 
     * @param none
     * @return String
     * @exception CMexception
     */
    private String readInvOutputFile() throws CMException {
        // Checking for free space 100 mb
        try {
            // Requires at least 100 * 1024 * 1024 bytes free under the SUU folder; the CMException
            // thrown here is caught by the broad handler and rewrapped with the same message, so
            // any failure of the check also counts as low space.
            if (DiskUtil.getFreeSpace(SUUProperties.getSUUDir(), 1L) < 100 * 1024 * 1024) {
                String usrMsg = "Sufficient disk space(100MB) not available";
                SULogger.log(SULogger.WARN, "CMFactoryImpl.readInvOutputFile():" + usrMsg);
                throw new CMException(usrMsg, new Exception("Disk space"));
            }
        } catch (Exception e) {
            String usrMsg = "Sufficient disk space(100MB) not available";
            SULogger.log(SULogger.WARN, "CMFactoryImpl.readInvOutputFile():" + usrMsg, e);
            throw new CMException(usrMsg, e);
        }

        BufferedReader input = null;
        String invColOutputPath = SUUProperties.getInvColOutputPath();
        try { // try, catch below
            // The collector output is decoded as UTF-16 and read one character at a time into a
            // builder, so line breaks are kept, unlike on the test-file path.
            input = new BufferedReader(new InputStreamReader(new FileInputStream(invColOutputPath), "UTF-16"));
            try {
                SULogger.log(SULogger.DEBUG,
                        CMFactoryImpl.class.getName() + ".readInvOutputFile(): " + "read inventory output from file [" + invColOutputPath + "]");
                StringBuilder data = new StringBuilder();
                int ch = -1;
                while ((ch = input.read()) != -1) {
                    data.append((char) ch);
                }

                return data.toString();
            } finally {
                // The inner finally closes the reader whether or not reading succeeds; a failure
                // on close goes to the IOException handler below.
                input.close();
            }
        } catch (IOException e) {
            // Unlike the disk check, a read failure sets the error flag before it is wrapped with
            // the output path.
            m_errorCondition = true;
            String msg = "Problem reading from inventory output file [" + invColOutputPath + "]";
            SULogger.log(SULogger.WARN, "CMFactoryImpl.readInvOutputFile():" + msg, e);
            throw new CMException(msg, e);
        }
    }

}
