/*
 * Runs a CLI update, upgrade, downgrade or no-co-requisite update of the components whose
 * installed versions differ from the repository's. execute first refuses some Windows versions and
 * systems whose personality forbids updates. It then scans the comparison report to decide whether
 * the requested kind of change exists, and calls updateCLI. updateCLI selects comparisons, builds
 * a custom bundle XML and calls the factory's customUpdateSystem. execute maps the factory's
 * result code to the codes declared here, prints a matching message and stores the code in the
 * parameter table.
 */
package com.selnenia.suu.ui.cli;

import com.selnenia.suu.app.SUUMain;
import com.selnenia.suu.cm.BundleIfc;
import com.selnenia.suu.cm.BundleProcessor;
import com.selnenia.suu.cm.CMException;
import com.selnenia.suu.cm.CMFactoryIfc;
import com.selnenia.suu.cm.CMFactoryImpl;
import com.selnenia.suu.cm.ComparisonReportIfc;
import com.selnenia.suu.cm.CustomBundleXMLGenerator;
import com.selnenia.suu.core.Comparison;
import com.selnenia.suu.util.MessageBar;
import com.selnenia.suu.util.RebootMgrImpl;
import com.selnenia.suu.util.SULogger;
import com.selnenia.suu.util.SUUPersonality;
import com.selnenia.suu.util.SUUProperties;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * This class implements the CLI version of updating packages on a system.
 *
 */

public class SystemUpdate extends CLICmd {
    /**
     * Result codes that execute returns and stores in the parameter table; execute translates the
     * factory's codes into these values.
     */
    public static int SUCCESS = 0;

    public static int FAILURE = -1;

    public static int REBOOT_REQUIRED = 1;

    public static int OTHER_INSTANCE = 2;

    public static int RUN_AFTER_REBOOT = 3;

    public static int CONTINUE_ON_FAILURE = 7;

    public static int FAILURE_REQUIRES_REBOOT = 8;

    /**
     * Result of the current run; updateCLI sets it from customUpdateSystem, and execute then maps
     * it to one of the codes above.
     */
    int rval = FAILURE;

    /**
     * The factory is fetched once, when the command object is built, and serves the comparison
     * report, the inventory, the applicable bundle and the update call.
     */
    CMFactoryIfc cmf = CMFactoryImpl.getInstance();
    /**
     * Components chosen by updateCLI; execute replaces it with an empty list at the start of each
     * run.
     */
    List<Comparison> compList = null;

    ComparisonReportIfc comparisonReport = null;

    /**
     * Static, so it is shared by all instances; updateCLI overwrites it from SUUMain.getCofFlag()
     * before passing it to the update call.
     */
    private static boolean ContinueOnFailure = true;

    /**
     * Expected to be "update", "upgrade", "downgrade" or "nocoreq"; it controls the early exits in
     * execute and which comparisons updateCLI selects.
     */
    private String updateOperation = null;

    /**
     * Set by execute when at least one updatable comparison differs, is lower, or is higher
     * respectively; these flags are only ever set to true.
     */
    boolean needsUpdate = false;

    boolean needsUpgrade = false;

    boolean needsDowngrade = false;

    // take an argument to differentiate the update actions : update,
    // upgrade, downgrade, nocoreq
    public SystemUpdate(String operation) {
        updateOperation = operation;
    }

    /**
     * Runs the update operation and maps its result to a CLI return value.
     *
     * @param p
     *            Parameters passed to the method
     * @return Success/Failure
     * @throws CMException
     */
    public int execute(Hashtable p) throws CMException {
        // create a empty list before use
        compList = new ArrayList<Comparison>();

        SULogger.log(SULogger.TRACE, SystemUpdate.class.getName() + ".execute()");

        // On Windows, OS version 5.0 is refused unless the sun.os.patch.level property is
        // non-empty, and 5.1 is always refused. Both cases return FAILURE before any comparison
        // work is done.
        if (SUUProperties.getOsType() == SUUProperties.WINDOWS) {
            // Check Windows service pack level for W2K
            if (SUUProperties.getOsVersion().equals("5.0")) {
                if ((SUUProperties.getProperty("sun.os.patch.level") == null)
                        || (SUUProperties.getProperty("sun.os.patch.level")
                                .equals(""))) {
                    System.out.println(getCLIText("su.servicepack"));
                    return SystemUpdate.FAILURE;
                }
            }
            // Return failure for Windows XP
            else if (SUUProperties.getOsVersion().equals("5.1")) {
                System.out.println(getCLIText("su.winxp"));
                return SystemUpdate.FAILURE;
            }
        }

        System.out.println("Checking if update allowed");
        // A personality that forbids updates ends the command with FAILURE before the comparison
        // report is read.
        if (!SUUPersonality.getSUUPersonality().allowUpdate()) {
            System.out
                    .println("\n Updates are not allowed on this system. Please contact your service provider.");
            return SystemUpdate.FAILURE;
        }
        // Three scans of the same comparison list, each counting only updatable components. A
        // negative result means the installed version is below the package version, and a positive
        // one means it is above. For example, installed 1.0 against package 2.0 sets needsUpdate
        // and needsUpgrade but not needsDowngrade.
        comparisonReport = cmf.getComparisonReport();
        for (Comparison comp : comparisonReport.getAllComparisonsList()) {
            if (comp.getComparisionResult() != 0  && comp.isPackageUpdeatable()) {
                needsUpdate = true;
                break;
            }
        }

        for (Comparison comp : comparisonReport.getAllComparisonsList()) {
            if (comp.getComparisionResult() < 0  && comp.isPackageUpdeatable()) {
                needsUpgrade = true;
                break;
            }
        }

        for (Comparison comp : comparisonReport.getAllComparisonsList()) {
            if (comp.getComparisionResult() > 0  && comp.isPackageUpdeatable()) {
                needsDowngrade = true;
                break;
            }
        }

        // With nothing to change, the command prints the no-components message and returns
        // OTHER_INSTANCE (2).
        if (!needsUpdate) {
            SULogger
                    .log(SULogger.DEBUG, SystemUpdate.class.getName()
                            + ".execute(): "
                            + "no components to update");
            System.out.println(getCLIText("su.nocomponents"));
            rval = SystemUpdate.OTHER_INSTANCE;
            return rval;
        }

        // An upgrade or downgrade request with no matching component is reported and counts as
        // SUCCESS. "update" and "nocoreq" go on past these checks, because needsUpdate already
        // holds.
        if (updateOperation.equals("downgrade") && !needsDowngrade) {
            SULogger
                    .log(SULogger.DEBUG, SystemUpdate.class.getName()
                            + ".execute(): "
                            + "no components to downgrade");
            System.out.println(getCLIText("su.nodowngrades"));
            rval = SystemUpdate.SUCCESS;
            return rval;
        }

        if (updateOperation.equals("upgrade") && !needsUpgrade) {
            SULogger
                    .log(SULogger.DEBUG, SystemUpdate.class.getName()
                            + ".execute(): "
                            + "no components to upgrade");
            System.out.println(getCLIText("su.noupgrades"));
            rval = SystemUpdate.SUCCESS;
            return rval;
        }

        // check update for personality:
        // also check that update is allowed on this system.
        if (!SUUPersonality.getSUUPersonality().allowUpdate()) {
            System.out
                    .println("\n Updates are not allowed on this system. Please contact your service provider.");
            return SystemUpdate.FAILURE;
        }
        // inventory code 1: some components may not have been inventoried
        if (cmf.getInventory().getInventoryCode() == 1) {
            System.out
            .println("\nWarning : Some of the components may not have been inventoried. Please refer \nSupport log for more information on the failed components\n");
        }

        // The spinner is stopped both after updateCLI returns and when it throws CMException, and
        // that exception is rethrown unchanged to the caller.
        MessageBar message = new MessageBar();
        message.startSpinning();
        message.setMessage(getCLIText("su.inprogress"));
        try {
            rval = updateCLI();
            message.stopSpinning();
        } catch (CMException e) {
            message.stopSpinning();
            throw e;
        }

        // translate return value to message
        SULogger.log(SULogger.DEBUG, SystemUpdate.class.getName()
                + ".execute(): "
                + "update command return value from BA = " + this.rval);
        // Both reboot codes print the reboot message. A pending reboot also stores reboot data,
        // asks the user to rerun and gives RUN_AFTER_REBOOT (3), while a required reboot gives
        // REBOOT_REQUIRED (1).
        if (rval == CMFactoryIfc.REBOOT_REQUIRED || rval == CMFactoryIfc.PENDING_REBOOT) {
            SULogger.log(SULogger.DEBUG, SystemUpdate.class.getName()
                    + ".execute(): "
                    + "reboot required, setRebootData");
            System.out.println(getCLIText("su.rebootrequired"));

            if (rval == CMFactoryIfc.PENDING_REBOOT) {
                RebootMgrImpl.getInstance().setRebootData();
                System.out.println(getCLIText("su.rerunsuu"));
                rval = SystemUpdate.RUN_AFTER_REBOOT;
            } else {
                rval = SystemUpdate.REBOOT_REQUIRED;
            }
        }
        else if (rval == CMFactoryIfc.OTHER_INSTANCE) {
            SULogger.log(SULogger.DEBUG, SystemUpdate.class.getName()
                    + ".execute(): "
                    + "other instance");
            System.out.println(getCLIText("su.otherinstance"));
            rval = SystemUpdate.OTHER_INSTANCE;
        }
        else if (rval == CMFactoryIfc.UPDATE_FAILURE) {
            SULogger.log(SULogger.DEBUG, SystemUpdate.class.getName()
                    + ".execute(): "
                    + "update failure");
            // Failure messages append the install log path, built from the log directory, the
            // platform separator and the install log file name.
            System.out.println(getCLIText("su.updatefailure")
                    + SULogger.getLogDir()
                    + File.separator + SULogger.getInstallLogFileName());

            rval = SystemUpdate.FAILURE;
        } else if (rval == CMFactoryIfc.UPDATE_CONTINUE_ON_FAILURE
                || rval == CMFactoryIfc.UPDATE_FAIL_REQUIRES_REBOOT) {
            SULogger.log(SULogger.DEBUG, SystemUpdate.class.getName()
                    + ".execute(): "
                    + "update failure : continue on failure / Fail requires reboot");

            System.out.println(getCLIText("su.updatecontinuefailure")
                     + SULogger.getLogDir()
                    + File.separator + SULogger.getInstallLogFileName());
            if (rval == CMFactoryIfc.UPDATE_CONTINUE_ON_FAILURE) {
                rval = SystemUpdate.CONTINUE_ON_FAILURE ;
            } else {
                rval = SystemUpdate.FAILURE_REQUIRES_REBOOT ;
            }
        } else {
            // Any other factory code counts as success, and rval keeps that factory code as the
            // command's return value instead of being set to SUCCESS.
            SULogger.log(SULogger.DEBUG, SystemUpdate.class.getName()
                    + ".execute(): "
                    + "update success");
            System.out.println(getCLIText("su.success"));

        }
        // Only this path stores the result under RETURN_VALUE; each early return above leaves the
        // parameter table unchanged.
        p.put(RETURN_VALUE, new Integer(rval));
        return rval;
    }

    /**
     * CLI update require different method call from update
     *
     * @return the result code of the update
     * @throws CMException
     */
    private int updateCLI() throws CMException {

        // Selection depends on the server prerequisite check. If it fails, failed software
        // components with no failed hardware ones admit every non-APP component, failed hardware
        // with no failed software admit only APP components, and any other mix adds nothing. If it
        // passes, upgrade takes negative results, downgrade takes positive ones, and update and
        // nocoreq take all.
        BundleProcessor bProcessor = BundleProcessor.getInstance();
        // collect the updatable components whose comparison result is not 0
        for (Comparison comp : comparisonReport.getAllComparisonsList()) {
            if (comp.getComparisionResult() != 0  && comp.isPackageUpdeatable()) {

                if (bProcessor.isServerPrerequisite() == false) {
                    if (!(bProcessor.getFailedSoftwareComponents().isEmpty())
                            && (bProcessor.getFailedHardwareComponents().isEmpty())) {
                        if (!comp.getComponentType().equals("APP")) {
                            compList.add(comp);
                        }
                    } else if ((bProcessor.getFailedSoftwareComponents()
                            .isEmpty())
                            && !(bProcessor.getFailedHardwareComponents()
                                    .isEmpty())) {
                        if (comp.getComponentType().equals("APP")) {
                            compList.add(comp);
                        }

                    }
                } else {
                    if (updateOperation.equals("upgrade") && comp.getComparisionResult() < 0) {
                        compList.add(comp);
                    }
                    if (updateOperation.equals("downgrade") && comp.getComparisionResult() > 0) {
                        compList.add(comp);
                    }
                    if (updateOperation.equals("update")) {
                        compList.add(comp);
                    }
                    if (updateOperation.equals("nocoreq")) {
                        compList.add(comp);
                    }
                }
            }
        }
        // in case that there are no updatable components
        if (compList.size() == 0) {
            // An empty selection, including one caused by an unrecognised operation string, ends
            // the run with CMException rather than a result code.
            Exception cause = new Exception(
                    "There are no software updates applicable to this server");
            throw new CMException("No more updatable components", cause);
        }

        // The bundle path is the repository directory joined with the applicable bundle's relative
        // path and made absolute. For example, repository /opt/repo with bundle path b1 gives
        // /opt/repo/b1 on a system whose separator is a slash.
        BundleIfc bundle = cmf.getApplicableBundle();
        String repositoryPath = SUUProperties
                .getPath(SUUProperties.REPOSITORY_DIR);
        String bundlePath = new File(repositoryPath + File.separatorChar
                + bundle.getPath()).getAbsolutePath();

        ContinueOnFailure = SUUMain.getCofFlag();

        // Exactly one of the two update branches runs, since their tests on "nocoreq" are
        // opposites. This branch writes the selection into a custom bundle XML and updates with
        // co-requisite selection turned on.
        if (!updateOperation.equals("nocoreq")) {

            CustomBundleXMLGenerator generator = new CustomBundleXMLGenerator();
            String customBundleXml = generator.generateBundleXML(compList,
                    bundlePath);
            SULogger
                    .log(SULogger.DEBUG, "SystemSetUpdate.updateCLI():ContinueOnFailure = "
                            + ContinueOnFailure);

            // now get ready to update
            BundleProcessor.setCoreqSelection(true);
            rval = cmf.customUpdateSystem(customBundleXml, compList,
                    ContinueOnFailure);
        }

        if (updateOperation.equals("nocoreq")) {

            // Every selected component is passed on. Those with dependencies whose final
            // soft-dependency flag is set first lose their soft dependency nodes, and this changes
            // the same Comparison objects that compList holds.
            List<Comparison> toUpdate = new ArrayList<Comparison>();
            for (Comparison comp : compList) {
                if (comp.hasAnyDependency()) {
                    if (comp.getFinalSoftDependenciesFlag()) {
                        comp.deleteSoftDependencyNodes();
                    }
                    toUpdate.add(comp);
                } else {
                    toUpdate.add(comp);
                }
            }

            CustomBundleXMLGenerator generator = new CustomBundleXMLGenerator();
            String customBundleXml = generator.generateBundleXML(toUpdate,
                    bundlePath);
            SULogger
                    .log(SULogger.DEBUG, "SystemSetUpdate.updateCLI():ContinueOnFailure = "
                            + ContinueOnFailure);

            // Co-requisite selection is turned off for this variant before the same custom update
            // call.
            BundleProcessor.setCoreqSelection(false);
            rval = cmf.customUpdateSystem(customBundleXml, toUpdate,
                    ContinueOnFailure);
        }

        // Returns the factory's raw result code, which execute maps to a SystemUpdate code.
        return rval;
    }

}
