/*
 * Runs the update flow for the comparisons the user selected and reports on failed prerequisites,
 * all through one lazily created singleton. isServerPrerequisite reads the factory's prerequisite
 * report into static failure lists, which getPrereqMessage and getPrereqMessageForCLI then turn
 * into text, so the check must run first. processUpdateButtonEvent stores the selection in the
 * static compList, passes a Windows check and a confirmation dialog, then hands a generated bundle
 * XML to the update handler. getUpdateables reads compList, so it needs a prior update call.
 * processResults forwards an update status to the registered listeners.
 */
package com.selnenia.suu.cm;

import OMCF.OMCFConstants;

import com.selnenia.suu.core.Comparison;
import com.selnenia.suu.core.ComparisonGroup;
import com.selnenia.suu.ui.cli.CLICmd;
import com.selnenia.suu.ui.gui.GUIText;
import com.selnenia.suu.ui.gui.SUButtonEvent;
import com.selnenia.suu.ui.gui.SUChartSubPanel;
import com.selnenia.suu.ui.gui.SUUComparsionReportPanel;
import com.selnenia.suu.ui.gui.SUUOptionPane;
import com.selnenia.suu.ui.gui.SUUpdateHandler;
import com.selnenia.suu.util.SULogger;
import com.selnenia.suu.util.SUUPersonality;
import com.selnenia.suu.util.SUUProperties;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * This class checks the pre requisite of the application components and also
 * checks whether the windows service pack is applied in the system used for
 * OMCF
 */
public class BundleProcessor
{

    /**
     * Dereferenced without a null check by processUpdateButtonEvent and checkContinueOnFailures,
     * so setSUUComparisonPanel must run before either of them.
     */
    private SUUComparsionReportPanel panel;

    /**
     * Static selection for the current update. processUpdateButtonEvent sets it, and
     * checkForBIOSComponent, getUpdateList and the static getUpdateables iterate it. It stays null
     * until the first update call.
     */
    static List<Comparison> compList;

    /**
     * Filled only by the static isPrerequisite; the no-argument getPrereqList lists it for
     * msgPrereqFailed.
     */
    static List<Comparison> failedPrereqs = new ArrayList<Comparison>();

    /**
     * Receives the generated bundle XML, the selection and this processor once the user confirms
     * an update.
     */
    private SUUpdateHandler m_handler = new SUUpdateHandler();

    // listeners notified of update results
    private List processlisteners = new ArrayList();

    /**
     * component type string of the BIOS device
     */

    public final String COMPONENTYPE_BIOS = "BIOS";

    /**
     * Written by msgConfirmContinueOnFailure: true only when the dialog answer equals YES_OPTION.
     */
    private boolean continueOnErrors = false;

    /**
     * Static and shared by every caller of isServerPrerequisite, which resets it to true on each
     * check. Only a failed prerequisite comparison sets it to false.
     */
    private static boolean systemPreReqFailure = true;

    /**
     * Created on the first getInstance call and returned unchanged by later calls.
     */
    private static BundleProcessor processor = null;

    /**
     * Failed comparisons whose component type is anything other than "APP"; rebuilt by each
     * isServerPrerequisite call.
     */
    private static List<Comparison> failedHardwareComponents = new ArrayList<Comparison>();

    /**
     * Failed comparisons whose component type is exactly "APP"; rebuilt by each
     * isServerPrerequisite call.
     */
    private static List<Comparison> failedSoftwareComponents = new ArrayList<Comparison>();

    /**
     * Every failed prerequisite comparison, in report order; the hardware and software lists split
     * it by component type.
     */
    private static List<Comparison> allFailedComponents = new ArrayList<Comparison>();

    /**
     * Static co-requisite flag, overwritten at the start of every processUpdateButtonEvent. It
     * decides whether soft dependencies appear in getUpdateList and getUpdateables.
     */
    private static boolean applySoftDependencies = false;

    /**
     * Private, so instances come only from getInstance.
     */
    private BundleProcessor()
    {

    }

    public static BundleProcessor getInstance()
    {
        // The null check makes the first call create the instance; later calls skip straight to
        // the return.
        if (processor == null)
        {

            processor = new BundleProcessor();
            return processor;
        }

        return processor;
    }

    public void setSUUComparisonPanel(SUUComparsionReportPanel panel)
    {
        this.panel = panel;

    }

    /**
     * A listener equal to one already registered is ignored, so processResults notifies each
     * distinct listener once.
     */
    public void addProcessListener(BundleOutputListener listener)
    {
        if (!processlisteners.contains(listener))

            processlisteners.add(listener);
    }

    /**
     * Returns true when no prerequisite comparison has a result below zero. Example: results 0, -1
     * for an "APP" comparison and -2 for a "BIOS" comparison give two entries in
     * allFailedComponents, one software, one hardware, and a return of false.
     */
    public boolean isServerPrerequisite()
    {
        // The lists are static and accumulate, so they are cleared first to hold only this check's
        // failures.
        allFailedComponents.clear();
        failedSoftwareComponents.clear();
        failedHardwareComponents.clear();
        systemPreReqFailure = true;
        try
        {
            // Both the factory call and getPrerequisiteReport can throw CMException, which leaves
            // the loop and goes to the catch below.
            for (Iterator i = CMFactoryImpl.getInstance().getPrerequisiteReport().getAllComparisonsList().iterator(); i
                    .hasNext();)
            {
                Comparison comparison = (Comparison)i.next();
                // Any negative comparison result counts as a failed prerequisite; zero and
                // positive results pass.
                if (comparison.getComparisionResult() < 0)
                {
                    systemPreReqFailure = false;
                    allFailedComponents.add(comparison);
                }
            }
            if (allFailedComponents.size() > 0)
            {
                // Splits the failures after the scan so the two typed lists keep the same relative
                // order as allFailedComponents.
                for (Iterator j = allFailedComponents.iterator(); j.hasNext();)
                {
                    Comparison comparison = (Comparison)j.next();
                    if (comparison.getComponentType().equals("APP"))
                    {
                        failedSoftwareComponents.add(comparison);
                    }
                    else
                    {
                        failedHardwareComponents.add(comparison);
                    }
                }
            }
        }
        catch (CMException e)
        {
            // The exception is only logged. The lists keep whatever was added before it, and the
            // returned flag keeps the value reached before it.
            SULogger.log(SULogger.DEBUG, SUButtonEvent.class.getName() + ".isPrerequisite() had CMException");
        }
        return systemPreReqFailure;
    }

    /**
     * Chooses the wording from the lists isServerPrerequisite left behind. Software only lists the
     * software failures; hardware only lists the hardware failures; both lists the combined
     * failures. Only the hardware and combined closing texts go through getBrandedString. Returns
     * an empty string when both lists are empty, for example before any check or after a passing
     * one.
     */
    public static String getPrereqMessage()
    {
        String message = "";
        if (!failedSoftwareComponents.isEmpty() && failedHardwareComponents.isEmpty())
        {
            message = GUIText.getGUIText("suButtonEvent.msgPrereq.message1.software") + "<br>"
                    + "<br>" + getPrereqList(failedSoftwareComponents) +
                    GUIText.getGUIText("suButtonEvent.msgPrereq.message2.software");
        }
        else if (failedSoftwareComponents.isEmpty() && !failedHardwareComponents.isEmpty())
        {
            message = GUIText.getGUIText("suButtonEvent.msgPrereq.message1.hardware") + "<br>"
                    + "<br>" + getPrereqList(failedHardwareComponents) +
                    SUUPersonality.getBrandedString(GUIText.getGUIText("suButtonEvent.msgPrereq.message2.hardware"));
        }
        else if (!failedSoftwareComponents.isEmpty() && !failedHardwareComponents.isEmpty())
        {
            message = GUIText.getGUIText("suButtonEvent.msgPrereq.message1.server") + "<br>"
                    + "<br>" + getPrereqList(allFailedComponents) +
                    SUUPersonality.getBrandedString(GUIText.getGUIText("suButtonEvent.msgPrereq.message2.server"));
        }
        return message;
    }

    /**
     * Same three cases as getPrereqMessage, but each message joins two CLI text entries and lists
     * no components. Both lists empty gives an empty string.
     */
    public static String getPrereqMessageForCLI()
    {
        // This check is only for CLI pre requisite summary. We have different
        // string values for Hardware pre-requisite and software pre-requisite
        String message = "";
        if (!failedSoftwareComponents.isEmpty() && failedHardwareComponents.isEmpty())
        {
            message = CLICmd.getCLIText("pq.nonCompliantMsgSoftware1")
                    + CLICmd.getCLIText("pq.nonCompliantMsgSoftware2");
        }
        else if (failedSoftwareComponents.isEmpty() && !failedHardwareComponents.isEmpty())
        {
            message = CLICmd.getCLIText("pq.nonCompliantMsgHardware1") +
                    SUUPersonality.getBrandedString(CLICmd
                            .getCLIText("pq.nonCompliantMsgHardware2"));
        }
        else if (!failedSoftwareComponents.isEmpty() && !failedHardwareComponents.isEmpty())
        {
            message = CLICmd.getCLIText("pq.nonCompliantMsgServer1") +
                    SUUPersonality.getBrandedString(CLICmd
                            .getCLIText("pq.nonCompliantMsgServer2"));
        }
        return message;
    }

    /**
     * For each failed comparison, appends the character with code 183 and a space. It then scans
     * SUChartSubPanel's comparison objects for entries with the same component type and the same
     * display name (case ignored) and a matching device id or component id. Each match adds its
     * display name and "<br>". A failure with no match leaves a bare bullet, and two matches put
     * two names after one bullet. The text starts with two newlines and ends with "<br>".
     */
    private static String getPrereqList(List components)
    {
        String text = "\n\n";

        // construct each failed prereq
        int bullet = 183;
        for (int i = 0; i < components.size(); i++)
        {

            text += (char)bullet + " ";
            Comparison comparison = (Comparison)components.get(i);
            Device componentFromTheList = comparison.getDevice();
            // Fetched again for every failed entry, so each lookup sees the chart panel's current
            // list.
            List<Comparison> originalComponentsList = (List<Comparison>)SUChartSubPanel.getCompObjects();
            for (Comparison c : originalComponentsList)
            {
                Device comp = c.getDevice();
                if (comparison.getComponentType().equals(c.getComponentType()) &&
                        comparison.getDeviceDisplay().equalsIgnoreCase(c.getDeviceDisplay()) &&
                        (componentFromTheList.getDeviceId().equals(comp.getDeviceId()) ||
                                componentFromTheList.getComponentId().equals(comp.getComponentId())))
                {
                    text += c.getDeviceDisplay();
                    text += "<br>";
                }
            }
        }
        text += "<br>";
        return text;
    }

    /**
     * Stores the selection and co-requisite flag, runs the Windows check, asks for confirmation,
     * then disables the update button, marks any BIOS package and builds the custom bundle XML. A
     * failed check or a declined dialog returns without updating. CMException from the factory or
     * the XML generator propagates to the caller.
     */
    public void processUpdateButtonEvent(List<Comparison> compList, int whichupdate, boolean preselect, boolean coReqApplied) throws CMException
    {
        // Must be set before msgConfirmUpdate, because getUpdateList inside it reads the static
        // compList.
        BundleProcessor.compList = compList;
        // Also set before the dialog, since getUpdateList consults isCoreqSelected to decide
        // whether soft dependencies are listed.
        setCoreqSelection(coReqApplied);

        if (windowsSPCheck())
        {
            // ask the user to confirm the update
            int choice = -1;
            // A YES answer maps to choice 1; any other answer maps to 0, and only 1 continues.
            if (msgConfirmUpdate(whichupdate))
            {
                choice = 1;
            }
            else
            {
                choice = 0;
            }

            if (choice == 1)
            {
                panel.disableUpdateButton();
                // Runs before the handler call so the panel knows about a BIOS package before the
                // update starts.
                checkForBIOSComponent();
                BundleIfc bundle = CMFactoryImpl.getInstance().getApplicableBundle();
                // Example: a repository dir of "/repo" and a bundle path of "b/x.xml" give
                // "/repo/b/x.xml" on a system whose separator is '/'.
                String systemBundlePath = SUUProperties.getPath(SUUProperties.REPOSITORY_DIR) + File.separatorChar +
                        bundle.getPath();
                // Resolves a relative repository dir against the current working directory before
                // it is logged and passed to the generator.
                systemBundlePath = new File(systemBundlePath).getAbsolutePath();
                SULogger.log(SULogger.DEBUG, BundleProcessor.class.getName() +
                        ".processUpdateButtonEvent() SystemBundlePath = " + systemBundlePath);
                String customBundleXML = CustomBundleXMLGenerator.generateBundleXML(compList, systemBundlePath);
                // A single-component update always runs with preselect false, whatever the caller
                // passed.
                if (compList.size() == 1)
                {
                    preselect = false;
                }
                m_handler.updateSystem(whichupdate, customBundleXML, compList, this, preselect);
            }
        }
    }

    /**
     * Asks the continue-on-failure question only when more than one comparison is selected and the
     * panel's getUpdateState returns false; the answer ends up in continueOnErrors.
     */
    private void checkContinueOnFailures(List<Comparison> compList)
    {
        if (compList.size() > 1)
        {
            if (!panel.getUpdateState())
            {
                msgConfirmContinueOnFailure();
            }
        }
    }

    /**
     * Reports only the first comparison of type "BIOS", passing its package path to the panel;
     * later BIOS entries are ignored.
     */
    private void checkForBIOSComponent()
    {
        for (Comparison bundleObj : compList)
        {
            if (bundleObj.getComponentType().equals(COMPONENTYPE_BIOS))
            {
                String filename = bundleObj.getPkgPath();
                panel.setBIOSInfo(true, filename);
                break;
            }
        }
    }

    /**
     * This returns whether all the components that are supported by OMCF are
     * installed correctly or not
     * 
     * @return boolean
     */
    public static boolean isPrerequisite()
    {
        // A static variant that records failures only in failedPrereqs and leaves the three lists
        // used by getPrereqMessage untouched. It returns true when no comparison result is below
        // zero.
        failedPrereqs.clear();
        boolean systemPrereq = true;
        try
        {
            for (Iterator i = CMFactoryImpl.getInstance().getPrerequisiteReport().getAllComparisonsList().iterator(); i
                    .hasNext();)
            {
                Comparison comparison = (Comparison)i.next();
                if (comparison.getComparisionResult() < 0)
                {
                    systemPrereq = false;
                    failedPrereqs.add(comparison);
                }
            }
        }
        catch (CMException e)
        {
            // Only logged, so the method returns whatever value it reached before the exception,
            // and failedPrereqs keeps any entries added up to that point.
            SULogger.log(SULogger.DEBUG, SUButtonEvent.class.getName() + ".isPrerequisite() had CMException");
        }

        return systemPrereq;
    }

    protected void msgConfirmContinueOnFailure()
    {

        // Dialogs are parented to the root frame supplied by OMCFConstants; the cast requires that
        // object to be a JFrame.
        JFrame rootFrame = (JFrame)OMCFConstants.getRootFrameForDialogs();
        String title = GUIText.getGUIText("suButtonEvent.msgUpdate.continueonfailure_title");
        String message = GUIText.getGUIText("suButtonEvent.msgUpdate.continueonfailuremessage");

        // custom title, question icon
        Object[] options = {
                "YES",
                "NO" };

        SUUOptionPane pane = new SUUOptionPane(message, JOptionPane.QUESTION_MESSAGE, null, options);
        JDialog dialog = pane.createDialog(rootFrame, title);
        dialog.setVisible(true);
        // Read after setVisible returns, then compared with JOptionPane.YES_OPTION below.
        int result = pane.getOption();

        SULogger.log(SULogger.DEBUG, SUButtonEvent.class.getName() + "answer=" + result);

        // Any result other than YES_OPTION, whichever way the dialog was closed, sets
        // continueOnErrors to false.
        if (result == JOptionPane.YES_OPTION)
        {
            continueOnErrors = true;
        }
        else
        {
            continueOnErrors = false;
        }
    }

    /*
     * msgConfirmUpdate is used to check whether to proceed on update or abort
     * and display a message box explaining the reason.
     */
    protected boolean msgConfirmUpdate(int whichupdate)
    {
        // whichupdate 0 selects the upgrade texts, 1 the downgrade texts and 2 the system-set
        // texts. Any other value leaves title and message empty, so the dialog shows only the
        // package list and the closing text.
        int choice = 1;
        JFrame rootFrame = (JFrame)OMCFConstants.getRootFrameForDialogs();
        String title = "";
        String message = "";

        if (whichupdate == 0)
        {
            title = GUIText.getGUIText("suButtonEvent.msgUpdate.upgrade_title");
            message = GUIText.getGUIText("suButtonEvent.msgUpdate.upgrademessage");
        }
        else if (whichupdate == 1)
        {
            title = GUIText.getGUIText("suButtonEvent.msgUpdate.downgrade_title");
            message = GUIText.getGUIText("suButtonEvent.msgUpdate.downgrademessage");
        }
        else if (whichupdate == 2)
        {
            title = GUIText.getGUIText("suButtonEvent.msgUpdate.systemsetupdate_title");
            message = GUIText.getGUIText("suButtonEvent.msgUpdate.systemsetupdatemessage");
        }
        // The package list is built from the static compList, so processUpdateButtonEvent must
        // have set it first.
        message += getUpdateList();
        message += GUIText.getGUIText("suButtonEvent.msgUpdate.message2");

        // custom title, question icon
        Object[] options = {
                "YES",
                "NO" };
        SUUOptionPane pane = new SUUOptionPane(message, JOptionPane.QUESTION_MESSAGE, null, options);
        JDialog dialog = pane.createDialog(rootFrame, title);
        dialog.setVisible(true);
        int result = pane.getOption();

        SULogger.log(SULogger.DEBUG, SUButtonEvent.class.getName() + "answer=" + result);

        if (result == JOptionPane.YES_OPTION)
        {
            choice = 1;
        }
        else
        {
            choice = 0;
        }
        // True only when the user picked YES_OPTION.
        boolean returnVal = choice == 1;
        SULogger.log(SULogger.DEBUG, SUButtonEvent.class.getName() + "returnVal=" + returnVal);
        return returnVal;
    }

    /**
     * Lists a component's hard dependencies, then its soft dependencies when co-requisites are
     * selected, then the component itself, but only when none of the listed dependencies requires
     * a reboot. Packages are keyed by path, so a shared dependency appears once. Example:
     * component A with hard dependency D that needs a reboot lists only D; if D needs no reboot,
     * it lists D, then A, then a blank line.
     */
    private String getUpdateList()
    {
        boolean rebootfound = false;
        String eol = System.getProperty("line.separator");
        List<String> addedPkgs = new ArrayList<String>();
        StringBuffer sb = new StringBuffer();
        sb.append(eol);
        for (Comparison compObj: compList)
        {
            if (compObj.hasAnyDependency())
            {
                // Reset for each component so that one component's rebooting dependency does not
                // hide the next component.
                rebootfound = false;
                if (compObj.anyFinalHardDependenciesPresent())
                {
                    List<Dependency> hardDependencyNodes = compObj.getSystemApplicableHardDependencyNodes();
                    for (Dependency dependencyNode : hardDependencyNodes)
                    {
                        // The reboot flag below is set even when buffPopulation skips a package
                        // already listed by an earlier component.
                        buffPopulation(sb, dependencyNode.getDisplayValue(), dependencyNode.getDependencyPackagePath(), addedPkgs);
                        if (dependencyNode.dependencyRequiresReboot())
                        {
                            rebootfound = true;
                        }
                    }
                }

                // Include the soft dependencies in the confirmation message only
                // if co-requisites were selected
                if (isCoreqSelected())
                {
                    List<SoftDependency> softDependenciesNodes = compObj.getSystemApplicableSoftDependencyNodes();
                    for (SoftDependency softDependency : softDependenciesNodes)
                    {
                        buffPopulation(sb, softDependency.getDisplayValue(), softDependency.getSoftDependencyPackagePath(), addedPkgs);
                        if (softDependency.softDependencyRequiresReboot())
                        {
                            rebootfound = true;
                        }
                    }
                }

                if (!rebootfound)
                {
                    buffPopulation(sb, compObj.getDeviceDisplay(), compObj.getPkgPath(), addedPkgs);
                    // The extra line separator only follows components that have dependencies.
                    sb.append(eol);
                }
            }
            else
            {
                // Components without dependencies are listed directly, with no extra line
                // separator after them.
                buffPopulation(sb, compObj.getDeviceDisplay(), compObj.getPkgPath(), addedPkgs);
            }
        }
        // The list begins and ends with a line separator, so it sits on its own lines between the
        // dialog texts.
        sb.append(eol);
        return sb.toString();
    }

    /**
     * Appends a bulleted line for the package unless its path was already
     * listed.
     */
    private void buffPopulation(StringBuffer sb, String displayValue, String packagePath, List addedPkgs)
    {
        // Duplicates are detected by path equality, not display name, so two entries with the same
        // display name but different paths both appear.
        if (!addedPkgs.contains(packagePath))
        {
            String eol = System.getProperty("line.separator");
            // Each listed package is prefixed with the character whose code is 183, as in
            // getPrereqList.
            int bullet = 183;
            sb.append(eol);
            sb.append((char)bullet);
            sb.append(" ");
            sb.append(displayValue);
            addedPkgs.add(packagePath);
        }
    }

    /**
     * This returns the value of the user selected option for setting soft
     * dependencies
     * 
     * @return boolean
     */
    public static boolean isCoreqSelected()
    {
        // Read by getUpdateList and getUpdateables to decide whether soft dependencies are
        // included.
        return applySoftDependencies;
    }

    /**
     * This sets the value of the user selected option for setting soft
     * dependencies
     */
    public static void setCoreqSelection(boolean coReqApplied)
    {
        // Overwritten on every processUpdateButtonEvent call; the value is static and shared by
        // all callers.
        applySoftDependencies = coReqApplied;
    }

    /**
     * Lists failedPrereqs by package name, one per line with the character coded 183 and a space.
     * It uses plain newlines rather than "<br>", starts with two newlines and ends with one.
     */
    private static String getPrereqList()
    {
        String text = "\n\n";
        // construct each failed prereq
        int bullet = 183;
        for (int count = 0; count < failedPrereqs.size(); count++)
        {
            text += (char)bullet + " ";
            Comparison p = failedPrereqs.get(count);
            text += p.getPkgName();
            text += "\n";
        }
        text += "\n";
        return text;
    }

    /**
     * Shows failedPrereqs, so isPrerequisite must run first; otherwise the list is empty or left
     * over from an earlier check.
     */
    public static void msgPrereqFailed()
    {
        JFrame rootFrame = (JFrame)OMCFConstants.getRootFrameForDialogs();
        String title = GUIText.getGUIText("suButtonEvent.msgPrereq.title");
        String message = GUIText.getGUIText("suButtonEvent.msgPrereq.message1");
        message += getPrereqList();
        message += GUIText.getGUIText("suButtonEvent.msgPrereq.message2");
        SUUOptionPane.showMessageDialog(rootFrame, message, title, JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Each row is a Vector of package name, package path, Boolean status and component type. A
     * group is flattened into one row per child. For other comparisons, dependency rows carry the
     * parent's status, and the parent row is added only when no dependency requires a reboot. No
     * de-duplication is done, so a dependency shared by two components yields two rows.
     */
    public static Vector<Vector> getUpdateables() throws CMException
    {
        Vector<Vector> updateComponents = new Vector<Vector>();
        Vector part = null;
        for (Comparison bundleObj : compList)
        {
            part = new Vector();
            if (bundleObj instanceof ComparisonGroup)
            {
                ComparisonGroup bcg = (ComparisonGroup)bundleObj;
                List comparisonList = bcg.getCompChildren();
                for (Iterator iterator = comparisonList.iterator(); iterator.hasNext();)
                {
                    // Reassigning the loop variable to a child does not disturb the enhanced for
                    // loop, which advances through its own iterator.
                    bundleObj = (Comparison)iterator.next();
                    part = new Vector();
                    part.add(bundleObj.getPkgName());
                    part.add(bundleObj.getPkgPath());
                    part.add(Boolean.valueOf(bundleObj.getCompObjStatus()));
                    part.add(bundleObj.getComponentType());
                    updateComponents.add(part);
                }
            }
            else
            {
                if (bundleObj.hasAnyDependency())
                {
                    boolean rebootFound = false;
                    if (bundleObj.anyFinalHardDependenciesPresent())
                    {
                        List hardDependencyNodes = bundleObj.getSystemApplicableHardDependencyNodes();
                        // A null or empty dependency list simply adds no rows; the parent row is
                        // then still governed by rebootFound.
                        if (hardDependencyNodes != null && !hardDependencyNodes.isEmpty())
                        {

                            for (Iterator iterator = hardDependencyNodes.iterator(); iterator.hasNext();)
                            {
                                Dependency dependencyDeviceConstraint = (Dependency)iterator.next();
                                part = new Vector();
                                part.add(dependencyDeviceConstraint.getDependencyPackageName());
                                part.add(dependencyDeviceConstraint.getDependencyPackagePath());
                                if (dependencyDeviceConstraint.dependencyRequiresReboot())
                                {
                                    rebootFound = true;
                                }
                                // Dependency rows take the status of the selected parent
                                // comparison, not a status of their own.
                                part.add(Boolean.valueOf(bundleObj.getCompObjStatus()));
                                part.add(dependencyDeviceConstraint.getDependencyComponentType());
                                updateComponents.add(part);
                            }
                        }
                    }
                    if (isCoreqSelected())
                    {
                        List softDependencies = bundleObj.getSystemApplicableSoftDependencyNodes();
                        if (softDependencies != null && !softDependencies.isEmpty())
                        {
                            for (Iterator iterator = softDependencies.iterator(); iterator.hasNext();)
                            {
                                SoftDependency softDependency = (SoftDependency)iterator.next();
                                part = new Vector();
                                part.add(softDependency.getSoftDependencyPackageName());
                                part.add(softDependency.getSoftDependencyPackagePath());
                                if (softDependency.softDependencyRequiresReboot())
                                {
                                    rebootFound = true;
                                }
                                part.add(Boolean.valueOf(bundleObj.getCompObjStatus()));
                                part.add(softDependency.getSoftDependencyComponentType());
                                updateComponents.add(part);
                            }
                        }
                    }
                    // Like getUpdateList, a rebooting dependency suppresses the parent's own row.
                    if (!rebootFound)
                    {
                        part = new Vector();
                        part.add(bundleObj.getPkgName());
                        part.add(bundleObj.getPkgPath());
                        part.add(Boolean.valueOf(bundleObj.getCompObjStatus()));
                        part.add(bundleObj.getComponentType());
                        updateComponents.add(part);
                    }
                }
                else
                {
                    // Reuses the fresh Vector created at the top of the outer loop for this
                    // comparison.
                    part.add(bundleObj.getPkgName());
                    part.add(bundleObj.getPkgPath());
                    part.add(Boolean.valueOf(bundleObj.getCompObjStatus()));
                    part.add(bundleObj.getComponentType());
                    updateComponents.add(part);
                }
            }
        }
        return updateComponents;
    }

    /**
     * Fails only on Windows. Version "5.0" or "5.2" fails when the patch level property is null or
     * empty, and version "5.1" always fails after its XP warning. Each failure shows a dialog
     * before returning false; every other OS type or version returns true.
     */
    private boolean windowsSPCheck()
    {
        boolean win2Ksp = true;
        if (SUUProperties.getOsType() == SUUProperties.WINDOWS)
        {
            if (SUUProperties.getOsVersion().equals("5.0") || SUUProperties.getOsVersion().equals("5.2"))
            {
                if (SUUProperties.getProperty("sun.os.patch.level") == null ||
                        SUUProperties.getProperty("sun.os.patch.level").equals(""))
                {
                    msgServicePack();
                    SULogger.log(SULogger.DEBUG, SUButtonEvent.class.getName() +
                            ".windowsSPCheck() No ServicePack installed");
                    return false;
                }
            }
            else if (SUUProperties.getOsVersion().equals("5.1"))
            {
                msgWindowsXP();
                SULogger.log(SULogger.DEBUG, SUButtonEvent.class.getName() + ".windowsSPCheck() WindowsXP present");
                return false;
            }
        }

        return win2Ksp;
    }

    public void processResults(UpdateStatus update)
    {
        Iterator iter = update.getAllPkgStatus();
        while (iter.hasNext())
        {
            PkgUpdateStatus pkgStatus = (PkgUpdateStatus)iter.next();

        }
        // Passes the same UpdateStatus object to every registered listener, in registration order.
        for (Iterator i = processlisteners.iterator(); i.hasNext();)
        {
            BundleOutputListener outputprocessor = (BundleOutputListener)i.next();

            outputprocessor.setUpdateStatus(update);
        }
    }

    /**
     * Warning shown by windowsSPCheck when no service pack level is reported; the caller then
     * returns false.
     */
    protected void msgServicePack()
    {
        JFrame rootFrame = (JFrame)OMCFConstants.getRootFrameForDialogs();

        String title = GUIText.getGUIText("suButtonEvent.msgServicePack.title");
        String message = GUIText.getGUIText("suButtonEvent.msgServicePack.message");

        SUUOptionPane.showMessageDialog(rootFrame, message, title, JOptionPane.WARNING_MESSAGE);
    }

    /*
     * msgWindowsXP is used to present a message box if the version of windows
     * used is windows xp.
     */

    protected void msgWindowsXP()
    {
        // Warning dialog for the version "5.1" branch of windowsSPCheck, shown before that check
        // returns false.
        JFrame rootFrame = (JFrame)OMCFConstants.getRootFrameForDialogs();

        String title = GUIText.getGUIText("suButtonEvent.msgWindowsXP.title");
        String message = GUIText.getGUIText("suButtonEvent.msgWindowsXP.message");

        SUUOptionPane.showMessageDialog(rootFrame, message, title, JOptionPane.WARNING_MESSAGE);

    }

    public List getAllFailedComponents()
    {
        // Returns the live static list, so the next isServerPrerequisite call clears and refills
        // what the caller holds.
        return allFailedComponents;
    }

    public List getFailedHardwareComponents()
    {
        // Live static list; it changes whenever isServerPrerequisite runs again.
        return failedHardwareComponents;
    }

    public List getFailedSoftwareComponents()
    {
        // Live static list of failed "APP" comparisons, rebuilt by each isServerPrerequisite call.
        return failedSoftwareComponents;
    }

}
