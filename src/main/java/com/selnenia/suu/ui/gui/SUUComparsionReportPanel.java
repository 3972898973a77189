package com.selnenia.suu.ui.gui;

import com.selnenia.suu.cm.BundleOutputListener;
import com.selnenia.suu.cm.BundleProcessor;
import com.selnenia.suu.cm.CMException;
import com.selnenia.suu.cm.CMFactoryIfc;
import com.selnenia.suu.cm.CMFactoryImpl;
import com.selnenia.suu.cm.Dependency;
import com.selnenia.suu.cm.Device;
import com.selnenia.suu.cm.PkgUpdateStatus;
import com.selnenia.suu.cm.SUUExportReportGenerator;
import com.selnenia.suu.cm.SoftDependency;
import com.selnenia.suu.cm.UpdateStatus;
import com.selnenia.suu.core.Comparison;
import com.selnenia.suu.core.ComparisonGroup;
import com.selnenia.suu.ui.cli.CLICmd;
import com.selnenia.suu.util.SULogger;
import com.selnenia.suu.util.SUUPersonality;
import com.selnenia.suu.util.SUUProperties;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Scanner;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.xml.transform.TransformerFactoryConfigurationError;

import org.xml.sax.SAXException;

/**
 * SUUComparsionReportPanel is the panel,which displays the comparison report
 */
public class SUUComparsionReportPanel extends JPanel implements
		TableRowUpdateListener, BundleOutputListener {

	/**
	 * Component type that splitListForPrereq compares against to keep or drop upgrade rows when
	 * only one kind of prerequisite failed.
	 */
	private static final String APP_TYPE = "APP";

	/**
	 * Read only in initReportPanel, where an inventory code of 1 reveals the partial-inventory
	 * warning label.
	 */
	CMFactoryIfc cmf = CMFactoryImpl.getInstance();

	/**
	 * Loaded when the class initialises, so a missing "gui" bundle makes ResourceBundle.getBundle
	 * throw MissingResourceException and the class fails to load.
	 */
	private static ResourceBundle guiProperties = ResourceBundle.getBundle(
			"gui");

	/**
	 * Selecting it runs performDowngradeCheckBoxAction, which switches currentOperation to
	 * DOWNGRADE_OPERATION. Like the other controls, it is created in initReportPanel and stays
	 * null until displayComparisonObjects has run.
	 */
	private JCheckBox downgradeCheckBox;

	/**
	 * Selecting it locks every system set row as selected and switches the update button to its
	 * system set command.
	 */
	private JCheckBox systemSetCheckBox;

	/**
	 * Its state is stored inverted in continueOnErrors, which is passed to every
	 * processUpdateButtonEvent call.
	 */
	private JCheckBox stopOnFailCheckBox;
	
	/**
	 * Starts disabled and is enabled only when some row reports a final soft dependency flag in
	 * setInitialState.
	 */
	private JCheckBox applyCorequisitesCheckBox;

	/**
	 * Created without text; setUpgradeMode, setDowngradeMode and setSystemSetUpdateMode give it
	 * its text, icon and action command, and the action listener dispatches on that command.
	 */
	private JButton updateButton;

	/**
	 * Exports exportCompList, which keeps every row even after disableAllControls empties
	 * totalList.
	 */
	private JButton exportButton;

	/** constant for upgrade button */
	private static final String UPGRADE_BUTTON_COMMAND = "UPGRADE_BUTTON_COMMAND";

	/** constant for downgrade button */
	private static final String DOWNGRADE_BUTTON_COMMAND = "DOWNGRADE_BUTTON_COMMAND";

	/**
	 * Action command of the update button while system set mode is active.
	 */
	private static final String SYSTEMSETUPDATE_BUTTON_COMMAND = "SYSTEMSETUPDATE_BUTTON_COMMAND";

	/** constant for downgrade check box */
	private static final String DOWNGRADE_CHECKKBOX_COMMAND = "DOWNGRADE_CHECKKBOX_COMMAND";

	/**
	 * Action command of the system set checkbox, routed to performSystemSetCheckBoxAction.
	 */
	private static final String SYSTEMSET_CHECKBOX_COMMAND = "SYSTEMSET_CHECKBOX_COMMAND";

	/**
	 * Action command of the stop-on-failure checkbox, routed to performSOFCheckBoxAction.
	 */
	private static final String SOF_CHECKBOX_COMMAND = "SOF_CHECKBOX_COMMAND";
	
	/**
	 * Action command of the corequisites checkbox, routed to performApplyCorequistiesButtonAction.
	 */
	private static final String APPLYCOREQ_CHECKBOX_COMMAND = "APPLYCOREQ_CHECKBOX_COMMAND";

	/**
	 * Resolved once when the class loads, and used as the text of the label that initReportPanel
	 * shows when the inventory is partial.
	 */
	public static final String inventoryPartialErrorMessage = GUIText
			.getGUIText("SUComparisonReportPanel.partialInventorymessage");

	/** constant for export button */
	private static final String EXPORT_BUTTON_COMMAND = "EXPORT_BUTTON_COMMAND";

	/** For checking the package type */
	private static final String SOFTWARE_PACKAGE_TYPE = "MSP";

	/**
	 * Operation codes: stored in currentOperation, passed to processUpdateButtonEvent, and checked
	 * by setUpdateStatus to decide which final list the returned status applies to.
	 */
	public static final int UPGRADE_OPERATION = 0;

	public static final int DOWNGRADE_OPERATION = 1;

	public static final int SYSTEMSET_OPERATION = 2;

	private static final String CSV_OUTPUT = null;

	private static final String XML_OUTPUT = null;

	private static final String HTML_OUTPUT = null;

	/**
	 * Decides which final list setUpdateStatus processes and whether rowUpdated edits
	 * finalUpgradableList, which happens only in upgrade mode.
	 */
	private int currentOperation = UPGRADE_OPERATION;

	/**
	 * Set after the first downgrade finishes. From then on enableControls keeps the downgrade
	 * checkbox cleared and disabled, and setUpdateStatus no longer switches to downgrade on its
	 * own.
	 */
	private boolean downGradeOnce = false;

	/**
	 * Static, so it is shared across panels. setBIOSInfo sets it, and freezeUI_forBIOS clears it
	 * once the BIOS package reports a code other than 2.
	 */
	private static boolean biosSelected = false;

	/**
	 * Package path matched against each package status in freezeUI_forBIOS.
	 */
	private String biosPath = "";

	/** Total list of comparison objects */
	private List<Comparison> totalList = new ArrayList<Comparison>();

	/**
	 * is the list of default upgrade comparison objects which will be used for
	 * a) Setting initial state of checkboxes b)Downgrade hits
	 */
	private List<Comparison> universalUpgradableCompList = new ArrayList<Comparison>();

	/**
	 * is the list of default downgrade comparison objects.Used for using
	 * downgrade hit.
	 */
	private List<Comparison> universalDowngradableCompList = new ArrayList<Comparison>();

	/**
	 * is the list of default system set update components.
	 */
	private List<Comparison> universalSystemSetCompList = new ArrayList<Comparison>();

	/**
	 * This is the list used for export.
	 */
	private List<Comparison> exportCompList = new ArrayList<Comparison>();

	/**
	 * dynamic list which changes on every downgrade hit.This is the list
	 * updated to hardware.
	 */
	private List<Comparison> finalUpgradableList;

	/**
	 * Copy of universalDowngradableCompList taken when the downgrade checkbox is selected; it is
	 * emptied again when the box is cleared.
	 */
	private List<Comparison> finalDowngradableList;

	/**
	 * Copy of universalSystemSetCompList taken when system set mode is selected. It is what the
	 * system set update sends, and it is emptied when the mode is left.
	 */
	private List<Comparison> finalSystemSetUpdateList;

	/**
	 * Rows of the upgrade list grouped by package path, built in initReportPanel; getPackageGroup
	 * and selectChildObjects search it so that rows sharing a package are selected together.
	 */
	public List<SUUPackageGroup> packageGroups = null;

	/** the SUU repository table */
	private SUUTable comparisonTable = new SUUComparisonReportTable(
			getColumnNames());

	/**
	 * Shared instance obtained in the constructor; it runs the updates and reports back to this
	 * panel.
	 */
	private BundleProcessor bundleProcessor;

	/**
	 * Static flag set the first time an update status arrives, exposed by getUpdateState.
	 */
	private static boolean updateAttempted = false;

	/**
	 * Defaults to true, so an update continues past failures unless the stop-on-failure box is
	 * ticked.
	 */
	private static boolean continueOnErrors = true;
	
	/**
	 * Static; set from the corequisites checkbox and by setInitialState, then passed to every
	 * processUpdateButtonEvent call.
	 */
	private static boolean applyCorequsites = false;

	/**
	 * Creates the panel and registers it with the bundle processor.
	 */
	public SUUComparsionReportPanel() {

		// An opaque white background lets the panel paint its own area behind the components laid
		// out on it.
		setOpaque(true);
		setBackground(Color.white);
		// Registering the panel both as the comparison panel and as a process listener lets the
		// processor reach it when an update finishes.
		bundleProcessor = BundleProcessor.getInstance();
		bundleProcessor.setSUUComparisonPanel(this);
		bundleProcessor.addProcessListener(this);

		// The final lists start empty rather than null, so enableControls and
		// hasSufficientDiskSpace can read them before any mode is chosen.
		finalUpgradableList = new ArrayList<Comparison>();
		finalDowngradableList = new ArrayList<Comparison>();
		finalSystemSetUpdateList = new ArrayList<Comparison>();
	}

	/**
	 * Lays out the table, the checkboxes and the buttons.
	 */
	private void initReportPanel() throws CMException {

		// The table sits in a scroll pane with a white viewport and a gray line border.
		JScrollPane sp = new JScrollPane(comparisonTable);
		sp.getViewport().setBackground(Color.white);
		sp.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		// Only entries that are also Row instances are handed to the table; any other Comparison
		// stays in the lists but is never displayed.
		List list = new ArrayList();
		for (Comparison compObj : totalList) {
			if (compObj instanceof Row)
				list.add(compObj);

		}

		// Groups are built from the upgrade list alone, so package-wide selection in
		// selectChildObjects only concerns upgradable rows.
		packageGroups = computePackageGroups(universalUpgradableCompList);

		// Rows are added before setColumns runs, so packColumn can size the first two columns to
		// the rows already present.
		comparisonTable.addRows(list);
		comparisonTable.setRowSelection(false);

		// All four checkboxes share cell (0,0) with a SOUTHWEST anchor and differ only in bottom
		// inset (40, 26, 13 and 0), which stacks them vertically inside the same cell; the two
		// buttons share cell (2,0) in the same way, with bottom insets of 10 and 40.
		setLayout(new GridBagLayout());
		Insets i2panel = new Insets(20, 10, 10, 10);
		Insets i1panel = new Insets(10, 10, 40, 10);
		Insets i2 = new Insets(10, 10, 26, 10);

		Insets i3 = new Insets(10, 10, 13, 10);
		Insets i4 = new Insets(10, 10, 0, 10);

		Insets i41 = new Insets(0, 10, 15, 10);
		Insets i5 = new Insets(10, 10, 40, 10);

		// The button has no text or command yet; setButtonMode assigns both later, in
		// setInitialState.
		updateButton = new JButton();

		/*
		 * Downgrade button and checkboxes
		 */

		downgradeCheckBox = new JCheckBox("Enable Downgrade");
		downgradeCheckBox.setMnemonic(KeyEvent.VK_N);
		downgradeCheckBox.setOpaque(false);

		// A weightx of 1.0 with fill NONE lets the cell widen without stretching the checkbox, and
		// the SOUTHWEST anchor keeps it in the lower left corner.
		GridBagConstraints c1 = new GridBagConstraints(0, 0, 1, 1, 1.0,
				0.0, GridBagConstraints.SOUTHWEST,
				GridBagConstraints.NONE, i1panel, 0, 0);
		this.add(downgradeCheckBox, c1);

		systemSetCheckBox = new JCheckBox("Enable System Set Update");
		systemSetCheckBox.setMnemonic(KeyEvent.VK_S);
		systemSetCheckBox.setOpaque(false);

		GridBagConstraints c2 = new GridBagConstraints(0, 0, 1, 1, 1.0,
				0.0, GridBagConstraints.SOUTHWEST,
				GridBagConstraints.NONE, i2, 0, 0);
		this.add(systemSetCheckBox, c2);

		stopOnFailCheckBox = new JCheckBox("Stop on Update Failures");
		stopOnFailCheckBox.setMnemonic(KeyEvent.VK_F);
		stopOnFailCheckBox.setOpaque(false);
		GridBagConstraints c3 = new GridBagConstraints(0, 0, 1, 1, 1.0,
				0.0, GridBagConstraints.SOUTHWEST,
				GridBagConstraints.NONE, i3, 0, 0);
		this.add(stopOnFailCheckBox, c3);
		
		applyCorequisitesCheckBox = new JCheckBox("Apply Corequisites");
		applyCorequisitesCheckBox.setMnemonic(KeyEvent.VK_N);
		applyCorequisitesCheckBox.setOpaque(false);
		GridBagConstraints constraints44 = new GridBagConstraints(0,
				0, 1, 1, 1, 0, GridBagConstraints.SOUTHWEST,
				GridBagConstraints.NONE, i4, 0, 0);
		this.add(applyCorequisitesCheckBox, constraints44);


		// A gridwidth of 0 equals GridBagConstraints.REMAINDER, so the button's cell runs to the
		// end of the first row.
		GridBagConstraints c5 = new GridBagConstraints(2, 0, 0, 1, 1.0,
				0.0, GridBagConstraints.SOUTHEAST,
				GridBagConstraints.NONE, i2panel, 0, 0);
		this.add(updateButton, c5);

		exportButton = new JButton();
		exportButton.setActionCommand(EXPORT_BUTTON_COMMAND);
		exportButton.setText("Export Report");
		exportButton.setMnemonic(KeyEvent.VK_X);
		GridBagConstraints c51 = new GridBagConstraints(2, 0, 0, 1, 1.0,
				0.0, GridBagConstraints.SOUTHEAST,
				GridBagConstraints.NONE, i5, 0, 0);
		this.add(exportButton, c51);

		// The table sits in row 1 across three columns with weighty 0.8 and fill BOTH, so it takes
		// most of the vertical space.
		GridBagConstraints c52 = new GridBagConstraints(0, 1, 3, 1, 1.0,
				0.8, GridBagConstraints.NORTH,
				GridBagConstraints.BOTH, new Insets(0, 10, 50, 10), 0, 0);
		add(sp, c52);

		sp.getViewport().revalidate();

		GridBagConstraints c53 = new GridBagConstraints(0, 1, 3, 1, 1.0,
				0.8, GridBagConstraints.NORTH,
				GridBagConstraints.BOTH, new Insets(0, 10, 50, 10), 0, 0);
		add(sp, c53);
		/* Label shown when the inventory was only partially successful */
		final JLabel errorMsg = new JLabel(inventoryPartialErrorMessage,
				SwingConstants.LEFT);

		// The warning label occupies row 2 to the end of the row and starts hidden; it is revealed
		// only by the inventory check at the end of this method.
		GridBagConstraints errorLabel = new GridBagConstraints(0, 2, 0,
				1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, i41, 0, 0);
		add(errorMsg, errorLabel);
		errorMsg.setFont(new Font("Arial", Font.BOLD, 12));
		errorMsg.setIcon(Comparison.INCOMPATIBLE_ICON);
		errorMsg.setVisible(false);

		sp.getViewport().revalidate();
		revalidate();
		// Runs after the rows are added, so the packed widths reflect the real content.
		setColumns();

		// Inventory code 1 is the only value that shows the partial-inventory warning; any other
		// value leaves the label hidden.
		if (cmf.getInventory().getInventoryCode() == 1)
			errorMsg.setVisible(true);

	}

	/**
	 * Method will set the width of the columns
	 */
	void setColumns() {
		
		// Columns 0 and 1 are the selection and status columns, following the order in
		// getColumnNames; they are packed to their content and then locked against resizing.
		comparisonTable.packColumn(0, 1);
		comparisonTable.packColumn(1, 1);
		
		comparisonTable.getColumnModel()
				.getColumn(0).setResizable(false);
		comparisonTable.getColumnModel()
				.getColumn(1).setResizable(false);

	}

	/**
	 * Call Clear Function of SUUTable class
	 */
	public void clearTable() {
		// Delegates to the table; the panel's own lists and controls are left as they are.
		comparisonTable.clear();
	}

	/**
	 * Reports the static flag, so it is true once any panel has received an update status.
	 */
	public boolean getUpdateState() {
		return updateAttempted;
	}

	/**
	 * Builds the SUU Comparison report table
	 * 
	 * @param list
	 *            is the list of comparison objects.
	 */
	public void displayComparisonObjects(List<Comparison> list)
			throws CMException {
		// Two copies of the incoming rows are kept: totalList drives the table and state changes,
		// and is emptied by disableAllControls, while exportCompList stays whole for the export.
		totalList.clear();
		totalList.addAll(list);
		exportCompList.clear();
		exportCompList.addAll(list);

		// When the server prerequisite check did not pass, failed prerequisites mark rows and
		// restrict the split; otherwise every updatable row is sorted by the sign of its
		// comparison result.
		if (!bundleProcessor.isServerPrerequisite())
			setPrereq(list);
		else
			splitList();

		// The split must come first, because initReportPanel builds packageGroups from
		// universalUpgradableCompList.
		initReportPanel();
		comparisonTable.addTableRowUpdateListener(this); /*
															 * This listener
															 * is notified in
															 * case table row
															 * is updated
															 */
		addActionListeners();
		// Runs after the listeners are attached, because setButtonMode may call doClick on the
		// downgrade checkbox, and that click has to reach performDowngradeCheckBoxAction.
		setInitialState();
	}

	/*
	 * Take failed prereq lists and set individual components state to failed.
	 */
	private void setPrereq(List<Comparison> compList) {

		// The three failure lists come from the bundle processor, and the one of the three
		// non-empty combinations that applies picks how rows are marked.
		List<Comparison> allFailedComponents = bundleProcessor.getAllFailedComponents();
		List<Comparison> failedSoftwareComponents = bundleProcessor.getFailedSoftwareComponents();
		List<Comparison> failedHardwareComponents = bundleProcessor.getFailedHardwareComponents();
		// In all three branches a row matches a failed entry when the component type is equal, the
		// device display text is equal ignoring case, and either the device id or the component id
		// is equal. With both failure lists empty, no row is marked.
		if (!failedSoftwareComponents.isEmpty()
				&& failedHardwareComponents.isEmpty()) {
			// Software failures only: a matching ComparisonGroup gets the prerequisite-failure
			// icon and every child loses its prerequisite state; a matching plain row is left
			// unchanged.
			for (Comparison comparison : compList) {
				Device currentDevice = comparison.getDevice();
				for (Comparison software : failedSoftwareComponents) {
					Device softwareDevice = software.getDevice();
					if (comparison.getComponentType().equals(
							software.getComponentType())
							&& comparison.getDeviceDisplay()
									.equalsIgnoreCase(
											software.getDeviceDisplay())
							&& (currentDevice.getDeviceId().equals(
									softwareDevice.getDeviceId()) || currentDevice
									.getComponentId().equals(
											softwareDevice.getComponentId()))) {
						// Groups are marked through their children, because the group row carries
						// only the icon.
						if (comparison instanceof ComparisonGroup) {
							((ComparisonGroup) comparison)
									.setComparisonResult(Comparison.PREREQFAILURE_ICON);
							for (Comparison comp : (List<Comparison>) ((ComparisonGroup) comparison)
									.getCompChildren())
								comp.setPrereqState(false);
						}

					}
				}
			}
		} else if (failedSoftwareComponents.isEmpty()
				&& !failedHardwareComponents.isEmpty()) {
			// Hardware failures only: each matching row, group or not, has its prerequisite state
			// cleared directly.
			for (Comparison comparison : compList) {
				Device currentDevice = comparison.getDevice();
				for (Comparison software : failedHardwareComponents) {
					Device softwareDevice = software.getDevice();
					if (comparison.getComponentType().equals(
							software.getComponentType())
							&& comparison.getDeviceDisplay()
									.equalsIgnoreCase(
											software.getDeviceDisplay())
							&& (currentDevice.getDeviceId().equals(
									softwareDevice.getDeviceId()) || currentDevice
									.getComponentId().equals(
											softwareDevice.getComponentId()))) {
						comparison.setPrereqState(false);
					}
				}
			}
		} else if (!failedSoftwareComponents.isEmpty()
				&& !failedHardwareComponents.isEmpty()) {
			// Both kinds failed: rows are matched against the combined list, groups are marked as
			// in the software branch and other rows as in the hardware branch.
			for (Comparison comparison : compList) {
				Device currentDevice = comparison.getDevice();
				for (Comparison software : allFailedComponents) {
					Device softwareDevice = software.getDevice();
					if (comparison.getComponentType().equals(
							software.getComponentType())
							&& comparison.getDeviceDisplay()
									.equalsIgnoreCase(
											software.getDeviceDisplay())
							&& (currentDevice.getDeviceId().equals(
									softwareDevice.getDeviceId()) || currentDevice
									.getComponentId().equals(
											softwareDevice.getComponentId()))) {
						if (comparison instanceof ComparisonGroup) {
							((ComparisonGroup) comparison)
									.setComparisonResult(Comparison.PREREQFAILURE_ICON);
							for (Comparison comp : (List<Comparison>) ((ComparisonGroup) comparison)
									.getCompChildren())
								comp.setPrereqState(false);
						} else {
							comparison.setPrereqState(false);
						}
					}
				}
			}
		}

		// The split runs whichever branch was taken, including when nothing was marked.
		splitListForPrereq(allFailedComponents,failedSoftwareComponents,failedHardwareComponents);
	}

	/**
	 * Splits the updatable comparison objects into the upgrade, downgrade and
	 * system set lists, taking the failed prerequisites into account.
	 */
	private void splitListForPrereq(List<Comparison> allFailedComponents,List<Comparison> failedSoftwareComponents,List<Comparison> failedHardwareComponents) {
		// Only rows whose package is updatable are considered; a comparison result of 0 lands in
		// no list.
		for (Comparison comparison2 : totalList) {
			if (comparison2.isPackageUpdeatable()) {
                // A negative result is an upgrade. It is kept only when exactly one kind of
                // prerequisite failed, so with both or neither failing no upgrades are listed.
                if (comparison2.getComparisionResult() < 0) { // F/W UPGRADE
                	// Software failures only: every upgrade row except those of type APP is kept.
                	// For example, an APP row with result -1 is dropped.
                	if (!failedSoftwareComponents.isEmpty() && failedHardwareComponents.isEmpty()) {
                		// The APP type test decides which side of the prerequisite split an
                		// upgrade row belongs to.
                		if(!comparison2.getComponentType().equals(APP_TYPE)){
                        universalUpgradableCompList.add(comparison2);
                        universalSystemSetCompList.add(comparison2);
						}                	
                	}else if(failedSoftwareComponents.isEmpty() && !failedHardwareComponents.isEmpty()){
                		// Hardware failures only: the opposite rule applies, and only APP rows are
                		// kept as upgrades.
                		if(comparison2.getComponentType().equals(APP_TYPE)){
                            universalUpgradableCompList.add(comparison2);
                            universalSystemSetCompList.add(comparison2);
                		}
                		}
                } else if (comparison2.getComparisionResult() > 0) { // F/W DOWNGRADE
                	// Downgrades are listed only when software alone failed; they also join the
                	// system set list.
                	if (!failedSoftwareComponents.isEmpty() && failedHardwareComponents.isEmpty()) {
                		universalDowngradableCompList.add(comparison2);
                        universalSystemSetCompList.add(comparison2);
						}
                }
            }
		}
	}

	/**
	 * Groups rows by package path, in order of first occurrence. For example, paths [A, B, A] give
	 * group A with rows 0 and 2, then group B with row 1.
	 */
	private List computePackageGroups(List comparison) {
		// Rows are removed from a clone, so the caller's list is left intact.
		List packageGroups = (List) ((ArrayList) comparison).clone();
		List newPkgGrp = new ArrayList();
		// After removing the row at i, the i-- cancels the loop's increment, and the inner loop
		// removes every later row with the same path, so index i then holds the next ungrouped
		// row.
		for (int i = 0; i < packageGroups.size(); i++) {
			String grpPkgPath;

			Comparison obj = (Comparison) packageGroups.get(i);
			grpPkgPath = obj.getPkgPath();
			SUUPackageGroup pkgGrp = new SUUPackageGroup(obj.getPkgPath());
			pkgGrp.add(obj);
			// The row is removed before the inner scan, so it cannot be matched against itself.
			packageGroups.remove(i);
			i--;

			newPkgGrp.add(pkgGrp);
			// The j-- keeps the scan on the element that shifted into the removed slot.
			for (int j = 0; j < packageGroups.size(); j++) {
				Comparison obj2 = (Comparison) packageGroups.get(j);
				if (grpPkgPath.equals(obj2.getPkgPath())) {
					pkgGrp.add(obj2);
					packageGroups.remove(j);
					j--;
				}
			}
		}
		// Returns one SUUPackageGroup per distinct package path, or an empty list for an empty
		// input.
		return newPkgGrp;
	}

	/**
	 * Sets the initial state of the checkboxes and of the update button.
	 */
	private void setInitialState() {

		// The corequisites box starts off and is turned on below only if some row needs it.
		applyCorequisitesCheckBox.setEnabled(false);
		applyCorequisitesCheckBox.setSelected(false);

		// With zero or one system set rows, stop-on-failure is disabled and cleared.
		if (universalSystemSetCompList.size() == 1
				|| universalSystemSetCompList.size() == 0) {
			stopOnFailCheckBox.setEnabled(false);
			stopOnFailCheckBox.setSelected(false);
		}
		// The working upgrade list starts as a full copy, so every upgradable row begins selected.
		finalUpgradableList = (List)((ArrayList) universalUpgradableCompList)
				.clone();
		finalDowngradableList = new ArrayList();

		// Each row is enabled, editable and selected exactly when it is in the upgrade list;
		// downgrade rows and non-updatable rows start unselected and locked.
		for (Comparison compObj : totalList) {
			boolean selectState = finalUpgradableList.contains(compObj);
			compObj.setEnabled(selectState);
			compObj.setEditable(selectState);
			compObj.setSelected(selectState);
		}
		
		// The first row whose final soft dependency flag is set turns the corequisites option on,
		// ticks it and sets the static flag; the loop stops there.
		for (Comparison compObj : totalList) {
			
			if(compObj.getFinalSoftDependenciesFlag()){
				applyCorequisitesCheckBox.setSelected(true);
				applyCorequisitesCheckBox.setEnabled(true);
				applyCorequsites = true;
				break;
			}
		}

		// Done before the licence check, so that an unlicensed run still shows the correct mode
		// before every control is disabled.
		setButtonMode(); // Here the button text and the icon is modified
		// A licensed personality gets controls computed by enableControls; otherwise
		// disallowUpdate disables them all.
		if (SUUPersonality.getSUUPersonality().isLicensed())
			/*
			 * Set the stats of all the controls which will set UPDATE button to
			 * enabled
			 */
			enableControls();
		else
			disallowUpdate();
	}

	/** Sets the mode of update button. */
	private void setButtonMode() {
		// When downgrades exist but no upgrades, the downgrade checkbox is clicked
		// programmatically. doClick toggles the box and fires its listener, which relies on the
		// box being unselected at that point.
		if ((universalDowngradableCompList.size() > 0)
				&& universalUpgradableCompList.size() == 0) {
			// The click runs performDowngradeCheckBoxAction, which switches the button and
			// currentOperation to downgrade.
			downgradeCheckBox.doClick();// Enable downgrade
		} else
			setUpgradeMode();
	}

	/**
	 * Registers the key and action listeners.
	 */
	private void addActionListeners() {
		// The space-bar handling is registered together with the button and checkbox listeners.
		addKeyListenerToComparisonReportTable();
		// A single listener instance serves every control and dispatches on the action command.
		CustomBundleActionListener customActionListener = new CustomBundleActionListener();

		// Adding action listeners

		downgradeCheckBox.setActionCommand(DOWNGRADE_CHECKKBOX_COMMAND);
		downgradeCheckBox.addActionListener(customActionListener);

		systemSetCheckBox.setActionCommand(SYSTEMSET_CHECKBOX_COMMAND);
		systemSetCheckBox.addActionListener(customActionListener);

		stopOnFailCheckBox.setActionCommand(SOF_CHECKBOX_COMMAND);
		stopOnFailCheckBox.addActionListener(customActionListener);
		
		applyCorequisitesCheckBox.setActionCommand(APPLYCOREQ_CHECKBOX_COMMAND);
		applyCorequisitesCheckBox.addActionListener(customActionListener);

		// The update button's command is not set here; it comes from whichever set*Mode method ran
		// last, and that command routes the click.
		updateButton.addActionListener(customActionListener);

		exportButton.addActionListener(customActionListener);

	}

	/**
	 * This is specifically done only for the comparison report table 1. After
	 * pressing the space bar,the row under consideration shoul change
	 * immediately and it should not wait for pressing tab after that.Without
	 * upgrading the table. this will work. 2. This will select and de-select
	 * the checkboxes w.r.t the space bar only , hence it will be inclusive
	 * rather than an exclusive one.
	 * 
	 */
	private void addKeyListenerToComparisonReportTable() {
		// The space bar toggles the checkbox of the selected row directly, so the change takes
		// effect without moving focus off the row.
		comparisonTable.addKeyListener(new KeyAdapter() {

			public void keyPressed(KeyEvent e) {

				// The selected row index is -1 when nothing is selected; the lookup result is then
				// checked for null.
				int row = comparisonTable.getSelectedRow();
				EditableRow tableRow = (EditableRow) ((SUUTableModel) comparisonTable
						.getModel()).getRowAtIndex(row);

				// Only an editable row reacts, and only when column 0 has focus and the key is the
				// space bar.
				if (tableRow != null && tableRow.isEditable())

					if (comparisonTable.getSelectedColumn() == 0
							&& e.getKeyCode() == KeyEvent.VK_SPACE) {

						Comparison compObj = (Comparison) ((SUUTableModel) comparisonTable
								.getModel()).getRowAtIndex(row);

						// Flips the row's selection state.
						if (compObj.isSelected()) {
							compObj.setSelected(false);
						} else {
							compObj.setSelected(true);
						}

						/*
						 * Updates the row on pressing spacebar key
						 */
						comparisonTable.updateRow(compObj);

						/*
						 * Called to retain the focus on the activated row
						 * selected
						 */
						comparisonTable.requestFocusInWindow();
						// Keeps the focused row selected after the update.
						comparisonTable.changeSelection(row, 0, true, true);

					}

			}
		});
	}

	/**
	 * Entry point for the processor's result; currentOperation decides which final list the status
	 * is applied to.
	 */
	public void setUpdateStatus(final UpdateStatus status) {
		// Set before any branch, so a system set run also counts as attempted.
		updateAttempted = true;
		// A system set update is terminal: after the results are applied every control is
		// disabled, and the method returns before enableControls and the BIOS check.
		if (currentOperation == SYSTEMSET_OPERATION) {

			SULogger.log(SULogger.DEBUG, SUUComparsionReportPanel.class
					.getCanonicalName()
					+ " Calling process update with final SystemSet Components");
			// Applies the per-package codes to every row that the system set update sent.
			processResults(status, finalSystemSetUpdateList);
			disableAllControls();
			return;

		} else if (currentOperation == DOWNGRADE_OPERATION) {

			// Marks the downgrade as done, so enableControls disables the downgrade option from
			// now on.
			downGradeOnce = true;

			// Re-enable system set update when upgradable components remain
			if (universalUpgradableCompList.size() > 0
					&& !(systemSetCheckBox.isEnabled()))
				systemSetCheckBox.setEnabled(true);

			SULogger.log(SULogger.DEBUG, SUUComparsionReportPanel.class
					.getCanonicalName()
					+ " Calling process update with final Downgrade Components");
			// Applies the codes to the rows that were downgraded.
			processResults(status, finalDowngradableList);
			// After a downgrade the panel returns to upgrade mode, and the remaining upgrade rows
			// are reselected below.
			currentOperation = UPGRADE_OPERATION;
			// performDowngradeCheckBoxAction removed these rows from finalUpgradableList;
			// rowUpdated puts them back through selectChildObjects.
			for (final Comparison comp : universalUpgradableCompList) {
				comp.setEnabled(true);
				comp.setEditable(true);
				comp.setSelected(true);
				// Deferred with invokeLater, so it runs after the row refreshes that
				// processResults already queued on the event thread.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						rowUpdated(comp);
					}
				});
			}
			// fix the state of the downgrade button back to Upgrade Button
			setUpgradeMode();
		} else if (currentOperation == UPGRADE_OPERATION) {

			SULogger.log(SULogger.DEBUG, SUUComparsionReportPanel.class
					.getCanonicalName()
					+ " Calling process update with final Upgrade Components");
			// Applies the codes to the rows that were upgraded.
			processResults(status, finalUpgradableList);
			// Rows still in the universal upgrade list are those not finished by this run; they
			// are reselected and re-added to the working list through rowUpdated.
			if (!universalUpgradableCompList.isEmpty()) {
				for (Comparison comp : universalUpgradableCompList) {
					comp.setEnabled(true);
					comp.setEditable(true);
					comp.setSelected(true);
					rowUpdated(comp);
				}
			} else {

				// Once no upgrades remain, the panel switches to downgrade mode automatically, but
				// only if no downgrade has run yet.
				if (!downGradeOnce) {
					downgradeCheckBox.doClick();
				}
			}
		}

		// enableControls runs before the BIOS check, so the check can still disable everything
		// afterwards.
		enableControls();
		freezeUI_forBIOS(status);

	}

	/**
	 * When a BIOS package was chosen and its status code is 2, every control is disabled. For
	 * example, a status for biosPath with code 2 freezes the panel, while code 0 clears
	 * biosSelected.
	 */
	private void freezeUI_forBIOS(UpdateStatus status) {
		if (!biosSelected) {
			return;
		}

		// Statuses are scanned in iterator order; the first code 2 for the BIOS path ends the
		// scan.
		Iterator packages = status.getAllPkgStatus();
		PkgUpdateStatus pkgStatus = null;
		while (packages.hasNext()) {
			pkgStatus = (PkgUpdateStatus) packages.next();
			// code 2: reboot required
			if (pkgStatus.getPkgPath().equals(biosPath)
					&& pkgStatus.getCode() == 2) {
				disableAllControls();
				SULogger.log(SULogger.DEBUG, SUUComparsionReportPanel.class
						.getName()
						+ "freezeUI_forBIOS(): "
						+ " update includes BIOS components ");
				break;
			}
			// Any other code for the BIOS path clears the static flag, so later status reports
			// skip this check.
			if (pkgStatus.getPkgPath().equals(biosPath)
					&& pkgStatus.getCode() != 2) {
				biosSelected = false;
			}
		}

	}

	/**
	 * Collects the statuses that affect a row: those whose package path equals one of its hard
	 * dependency paths, one of its soft dependency paths, or its own path.
	 */
	private List<PkgUpdateStatus> getAttemptedNodesForComp(UpdateStatus status,
			Comparison comp) {

		// A status that matches more than one of these paths is added once per match.
		List<PkgUpdateStatus> pkgStatusList = new ArrayList<PkgUpdateStatus>();

		Iterator packages = status.getAllPkgStatus();
		PkgUpdateStatus pkgStatus = null;

		while (packages.hasNext()) {
			pkgStatus = (PkgUpdateStatus) packages.next();
			// Hard dependencies are checked first, then soft ones, then the row's own package; all
			// three checks run for each status.
			for (Dependency dependencyLink : comp.getDependencies()) {

				if (dependencyLink.getDependencyPackagePath().equals(
						pkgStatus.getPkgPath())) {
					pkgStatusList.add(pkgStatus);
				}
			}
			for (SoftDependency dependencyLink : comp.getSoftDependencies()) {

				if (dependencyLink.getSoftDependencyPackagePath().equals(
						pkgStatus.getPkgPath())) {
					pkgStatusList.add(pkgStatus);
				}
			}
			// The row's own path is compared with plain equals, not ignoring case.
			if (comp.getPkgPath().equals(pkgStatus.getPkgPath()))
				pkgStatusList.add(pkgStatus);

		}

		return pkgStatusList;
	}

	/**
	 * Applies every package status to the rows of one final list. Group children are updated
	 * directly, rows with dependencies are scored from all their related statuses, and other rows
	 * take the code of the matching status.
	 */
	private void processResults(final UpdateStatus status,
			List<Comparison> updatedCompList) {

        // Holds the last ComparisonGroup met in the loop; only that group gets the final status
        // update and removal at the end.
        ComparisonGroup group = null;
              
		Iterator packages = status.getAllPkgStatus();
		PkgUpdateStatus pkgStatus = null;

		// Each status is applied to every row in the list; processUpdateResults ignores a row
		// whose path differs from the status path.
		while (packages.hasNext()) {
			pkgStatus = (PkgUpdateStatus) packages.next();
			String pkgPath = pkgStatus.getPkgPath();
			for (int i = 0; i < updatedCompList.size(); i++) {
				
				Comparison comp = updatedCompList.get(i);
				if(comp instanceof ComparisonGroup)
				{
				    group =(ComparisonGroup)comp;
				    for(Comparison compObj : (List<Comparison>) group.getCompChildren())
				    {
				    	if(compObj.getPkgPath().equalsIgnoreCase(pkgPath))
				    	{
				    		updateCompChildren(pkgPath, compObj, pkgStatus, updatedCompList);
				    	}
				    }
				}

				// A row with dependencies is re-evaluated from all its related statuses each time
				// a status is visited, not only when the status is its own package.
				if (comp.hasAnyDependency()) {

					computeFinalCode(comp,
							getAttemptedNodesForComp(status, comp));
				} else {
										
					// The sequence id picks this row's block in the package log when several rows
					// share one package.
					int seq = getSequenceId(comp);
					processUpdateResults(pkgPath, comp,
							pkgStatus.getCode(), pkgStatus.getPkgLog(), seq);
				}
			}
			// One table refresh is queued per package status.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					comparisonTable.updateUI();
				}
			});
		}
		
		// Stays null when the list holds no ComparisonGroup, in which case no group update runs.
		if(group!=null)
		updateComparsionGroup(group,updatedCompList);
	}

	/*
	 * Codes: 0 successful, 1 failure, 2 reboot required, 3 partial update,
	 * 100 partial failure of the dependencies.
	 */
	private void computeFinalCode(Comparison comp,
			List<PkgUpdateStatus> attemptedNodesForCompList) {
		// Combines the codes of the row's related statuses into one code. Examples: [0,1] gives
		// 100, [1] gives 1, [1,3] gives 3, [2,0] gives 2, [3,0] gives 3, [0] gives 0. When the
		// list holds only code 3 entries or is empty, no branch sets a code and the row keeps its
		// previous complete-dependencies code.
		int seq = getSequenceId(comp);
		int persistentCode = 0;
		String log = "";
		boolean success = false;
		boolean failure = false;
		boolean reboot = false;
		boolean partial = false;

		// Codes other than 0 to 3 set no flag. The log kept is that of the last failure or partial
		// entry seen, and stays empty when there is none.
		for (PkgUpdateStatus attemptedNodesForComp : attemptedNodesForCompList) {
			if (attemptedNodesForComp.getCode() == 1) {
				failure = true;
				log = attemptedNodesForComp.getPkgLog();
			}

			else if (attemptedNodesForComp.getCode() == 3) {
				partial = true;
				log = attemptedNodesForComp.getPkgLog();
			}

			else if (attemptedNodesForComp.getCode() == 2)
				reboot = true;
			
			else if (attemptedNodesForComp.getCode() == 0)
				success = true;
			// Any other code (e.g. a skipped node) leaves the results of the other nodes as they are.
		}

		// Failure in any dependency node.
		if (failure) {
			// A failure alone, or together only with partial results, makes the whole row a
			// failure (1) or a partial update (3).
			if (!reboot && !success) {
				if(partial){
					comp.setCompleteDependenciesCode(3);
				}else{
					comp.setCompleteDependenciesCode(1);
				}
			} else {
				// A failure mixed with any success or reboot is reported as 100.
				success = true;
				comp.setCompleteDependenciesCode(100);
			}
			
		}
		// A combination of SUCCESS,REBOOT_REQUIRED/UPDATE_SKIPPED.
		else if (reboot) {
			// Without a failure, a reboot gives 2, or 3 when a partial entry is also present.
			if (partial) {
				comp.setCompleteDependenciesCode(3);	
			} else {
				comp.setCompleteDependenciesCode(2);
			}
		}
		// A combination of SUCCESS/UPDATE_SKIPPED.
		else if (success)
		{
			// With only successes, the code is 0, or 3 when a partial entry is also present.
			if (partial) {
				comp.setCompleteDependenciesCode(3);
			} else {
				comp.setCompleteDependenciesCode(0);
			}
		}

		// The row's own path is passed, so the path check in processUpdateResults always matches
		// for this row.
		processUpdateResults(comp.getPkgPath(), comp,
				comp.getCompleteDependenciesCode(), log, seq);
	}

	/**
	 * Returns the row's 1-based position among rows in totalList that share its package path,
	 * compared by identity. For example, paths [A, B, A] give 2 for the third row. A row missing
	 * from totalList gets the count of same-path rows, which is 0 if there are none.
	 */
	private int getSequenceId(Comparison comp) {
		int sequencecount = 0;
		for (int index = 0; index < totalList.size(); index++) {
			Comparison comparison = totalList.get(index);
			if (comparison.getPkgPath().equals(comp.getPkgPath())) {
				sequencecount = sequencecount + 1;
				// Reference equality tells apart rows that share a path.
				if (comparison == comp) {
					return sequencecount;
				}
			}
		}
		return sequencecount;
	}
	
	/**
	 * Sets the state of a group child from its own package code; the group row itself is updated
	 * later by updateComparsionGroup.
	 */
	private void updateCompChildren(String pkgPath,final Comparison comp,PkgUpdateStatus pkgStatus,List updateCompList){
		
		// Codes 0 and 2 also copy the package version onto the device version. Codes 3, 4, 100 and
		// any others leave the child unchanged.
		switch (pkgStatus.getCode()) {

		case 0: // update successful
			comp.setDeviceVersion(comp.getPkgVersion());
			comp.setStat(Comparison.STATUS.EQUAL_MATCH);
			break;

		case 1: // failure
			comp.setStat(Comparison.STATUS.FAILURE);
			break;

		case 2: // reboot required
			comp.setDeviceVersion(comp.getPkgVersion());
			comp.setStat(Comparison.STATUS.SUCCESS_WITH_REBOOT);
			break;

		// Code 5 marks the child incompatible.
		case 5: // incompatible
			comp.setStat(Comparison.STATUS.INCOMPATIBLE_MATCH);
			break;

		default:
			break;
		}

	}
	
	/**
	 * Has the group derive its status from its children, then takes it out of the universal lists
	 * and the given final list, so it is no longer offered for update.
	 */
	private void updateComparsionGroup(final ComparisonGroup compGroup,List updateCompList){
		
		// Must run before the row refresh, so the refreshed group row shows the derived status.
		compGroup.updateFinalStatus();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				comparisonTable.updateRow(compGroup);
			}
		});

		// The group is removed from the universal lists whatever its outcome.
		if (universalUpgradableCompList.contains(compGroup))
			universalUpgradableCompList.remove(compGroup);

		if (universalSystemSetCompList.contains(compGroup))
			universalSystemSetCompList.remove(compGroup);

		if (updateCompList.contains(compGroup))
			updateCompList.remove(compGroup);

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				comparisonTable.updateUI();
			}
		});

		enableControls();
	}

	/**
	 * Turns one result code into a row state. In most cases a finished row is deselected, locked
	 * and removed from the universal lists, so it is not offered again. The exceptions are codes 3
	 * and 100 on a row without dependencies, which change nothing, and code 0 on a row with
	 * dependencies and code 4, which leave the row selectable.
	 */
	private void processUpdateResults(String pkgPath,
			final Comparison comp, int persistentCode, String pkgLog, int seq) {

		// Rows of other packages are ignored; the path is compared ignoring case.
		if (comp.getPkgPath().equalsIgnoreCase(pkgPath)) {
			switch (persistentCode) {
			// A partial result affects only rows with dependencies; a plain row is left as it was.
			case 3: // partial update
				if (comp.hasAnyDependency()) {
					comp.setStat(Comparison.STATUS.PARTIAL_FAILURE_DEPENDENCY);
					comp.setSelected(false);
					comp.setEditable(false);
					comp.setEnabled(false);
					universalUpgradableCompList.remove(comp);
					universalSystemSetCompList.remove(comp);
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							comparisonTable.updateRow(comp);
						}
					});
				}
				break;
			// An incompatible package locks the row whether or not it has dependencies.
			case 5: // incompatible
				comp.setStat(Comparison.STATUS.INCOMPATIBLE_MATCH);
				comp.setSelected(false);
				comp.setEditable(false);
				comp.setEnabled(false);
				universalUpgradableCompList.remove(comp);
				universalSystemSetCompList.remove(comp);
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						comparisonTable.updateRow(comp);
					}
				});
				break;
			// Code 0 is handled in two ways, depending on whether the row has dependencies.
			case 0: // update successful
				// With dependencies, success means they were applied: the row returns to
				// UPGRADEABLE, stays selected and in the universal lists, and its dependency nodes
				// are deleted, so the next run can apply the row's own package.
				if (comp.hasAnyDependency()) {
					comp.setStat(Comparison.STATUS.UPGRADEABLE);
					comp.setSelected(true);
					comp.setEditable(true);
					comp.setEnabled(true);
					comp.deleteDependencyNodes();
				} else {
					// Without dependencies, the row now matches the repository, so its device
					// version takes the package version.
					comp.setStat(Comparison.STATUS.EQUAL_MATCH);
					comp.setDeviceVersion(comp.getPkgVersion());
					comp.setSelected(false);
					comp.setEditable(false);
					comp.setEnabled(false);
					universalUpgradableCompList.remove(comp);
					universalSystemSetCompList.remove(comp);
				}
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						comparisonTable.updateRow(comp);
					}
				});
				break;
			// Code 1 marks the row as failed; a row with dependencies gets the dependency variant
			// of the failure status.
			case 1: // failure
				if (comp.hasAnyDependency())
					comp.setStat(Comparison.STATUS.COMPLETE_FAILURE_DEPENDENCY);
				else
					comp.setStat(Comparison.STATUS.FAILURE);
				// The sequence id selects which matching header in the log belongs to this row.
				int count = 0;
				int sequenceCount = seq;
				// The log may still report this device's application as successful
				Scanner inputScanner = new Scanner(pkgLog);
				// The log is read line by line; a header line counts only if it contains all three
				// literal substrings tested below.
				while (inputScanner.hasNextLine()) {

					String nextObject = inputScanner.nextLine();
					// All three substrings must be present for the line to count as a header.
					if (nextObject.contains("Device")
							&& nextObject.contains("12G SEP")
							&& nextObject.contains("Application:")) {
						count = count + 1;
						// At the seq-th header, for example the second when seq is 2, the line
						// after it is read; if that line contains "successful", the row is marked
						// as matching despite the failure code.
						if (count == sequenceCount) {
							if (inputScanner.nextLine().contains("successful")) {
								comp.setStat(Comparison.STATUS.EQUAL_MATCH);
								comp.setDeviceVersion(comp.getPkgVersion());
							}
						}
					}
				}
				inputScanner.close();
				// Whatever the log says, the row is then locked and removed from the universal
				// lists.
				comp.setSelected(false);
				comp.setEditable(false);
				comp.setEnabled(false);
				universalUpgradableCompList.remove(comp);
				universalSystemSetCompList.remove(comp);
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						comparisonTable.updateRow(comp);
					}
				});
				break;
			// A reboot-required result locks the row, with the dependency variant of the status if
			// it has dependencies.
			case 2: // reboot required
				if (comp.hasAnyDependency())
					comp
							.setStat(Comparison.STATUS.SUCCESS_WITH_REBOOT_DEPENDENCY);
				else
					comp.setStat(Comparison.STATUS.SUCCESS_WITH_REBOOT);
				comp.setSelected(false);
				comp.setEditable(false);
				comp.setEnabled(false);
				universalUpgradableCompList.remove(comp);
				universalSystemSetCompList.remove(comp);
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						comparisonTable.updateRow(comp);
					}
				});
				break;
			// Code 100 comes only from computeFinalCode; a row without dependencies ignores it.
			case 100: // partial failure of the dependencies
				if (comp.hasAnyDependency()) {
					comp.setStat(Comparison.STATUS.PARTIAL_FAILURE_DEPENDENCY);
					comp.setSelected(false);
					comp.setEditable(false);
					comp.setEnabled(false);
					universalUpgradableCompList.remove(comp);
					universalSystemSetCompList.remove(comp);
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							comparisonTable.updateRow(comp);
						}
					});
				}
				break;
			// A skipped update leaves the row selected and editable, and it stays in the universal
			// lists.
			case 4: // update skipped
				comp.setSelected(true);
				comp.setEditable(true);
				comp.setEnabled(true);
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						comparisonTable.updateRow(comp);
					}
				});
				break;

                                default:
                                    break;
			}

			// One more refresh is queued for every matching row, covering the branches that queue
			// none.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					comparisonTable.updateRow(comp);
				}
			});

		}
		
	}

	/**
	 * Gets the column names from the properties file for displaying the names
	 * of the columns.
	 * 
	 * @return the list of column names
	 */
	private List getColumnNames() {

		// The order sets the column indexes; setColumns relies on selection being 0 and status
		// being 1.
		List columnNames = new ArrayList();

		columnNames.add(GUIText.getGUIText("sysTable.selection"));
		columnNames.add(GUIText.getGUIText("sysTable.status"));
		columnNames.add(GUIText.getGUIText("sysTable.criticality"));
		columnNames.add(GUIText.getGUIText("sysTable.path"));
		columnNames.add(GUIText.getGUIText("sysTable.component"));
		columnNames.add(GUIText.getGUIText("sysTable.type"));
		columnNames.add(GUIText.getGUIText("sysTable.current"));
		columnNames.add(GUIText.getGUIText("sysTable.repository"));
		columnNames.add(GUIText.getGUIText("sysTable.dependency"));
		columnNames.add(GUIText.getGUIText("sysTable.softdependency"));

		return columnNames;
	}

	/**
	 * Disables only the button; the checkboxes and table rows keep their state.
	 */
	public void disableUpdateButton() {
		updateButton.setEnabled(false);
	}

	/**
	 * Stores the BIOS choice that freezeUI_forBIOS checks after the next status arrives;
	 * biosSelected is static, so the choice applies to every instance.
	 */
	public void setBIOSInfo(boolean bioSelected, String biosElPath) {
		biosSelected = bioSelected;
		biosPath = biosElPath;
		SULogger.log(SULogger.DEBUG, BundleProcessor.class.getName()
				+ ".processUpdateButtonEvent() bioselected" + biosSelected);
		SULogger.log(SULogger.DEBUG, BundleProcessor.class.getName()
				+ ".processUpdateButtonEvent() BiosPath : " + biosPath);
	}

	/**
	 * Sends the working upgrade list; the result arrives later through setUpdateStatus.
	 */
	private void processFinalUpdateCompList() {

		try {
			bundleProcessor.processUpdateButtonEvent(finalUpgradableList,
					UPGRADE_OPERATION, continueOnErrors, applyCorequsites);
		} catch (CMException exp) {
			// On a CMException the trace is printed and the controls are recomputed, so the panel
			// stays usable.
			exp.printStackTrace();
			enableControls();
		}
	}

	/**
	 * Sends the working downgrade list; any exception is printed and the controls are recomputed.
	 */
	private void processFinalDowngradeCompList() {

		try {
			bundleProcessor.processUpdateButtonEvent(finalDowngradableList,
					DOWNGRADE_OPERATION, continueOnErrors, applyCorequsites);
		} catch (Exception exp) {
			exp.printStackTrace();
			enableControls();
		}

	}

	/*
	 * For sending list to the update process for system set Update
	 */

	private void processFinalSystemSetUpdateCompList() {

		// The system set list is sent with the same stop-on-failure and corequisites flags as the
		// other operations.
		try {
			bundleProcessor.processUpdateButtonEvent(finalSystemSetUpdateList,
					SYSTEMSET_OPERATION, continueOnErrors, applyCorequsites);
		} catch (Exception exp) {
			exp.printStackTrace();
			enableControls();
		}

	}
	
	/**
	 * Copies the checkbox state into the static flag that later update requests use.
	 */
	private void performApplyCorequistiesButtonAction() {
		if(applyCorequisitesCheckBox.isSelected())
			applyCorequsites = true;
		else
			applyCorequsites = false;
		}

	/**
	 * Writes the report of every original row to a file picked by the user.
	 */
	private void performExportButtonOperation() {

		SUUExportReportGenerator exp_report = new SUUExportReportGenerator();
		// The save dialog opens at the file system root.
		SUUFileChooser fc = new SUUFileChooser(new File("/"), JFileChooser.SAVE_DIALOG);
		// The chooser's current default filter is removed before the report filters are added.
		fc.removeChoosableFileFilter(fc.getFileFilter());
		fc
				.setFileFilter(new SUUFileChooser.SUUFileFilter(new String[] {
						"csv" },
						"CSV Files (*.csv)"));
		fc
				.setFileFilter(new SUUFileChooser.SUUFileFilter(new String[] {
						"html", "htm" },
						"HTML Files (*.html, *.htm)"));
		// The filters are set in the order CSV, HTML, XML.
		fc
				.setFileFilter(new SUUFileChooser.SUUFileFilter(new String[] {
						"xml" },
						"XML Files (*.xml)"));
		
		// The dialog uses the chooser's own title as its approve button text.
		int returnVal = fc.showDialog(null, fc.getDialogTitle());
		// With no file selected the method returns before checking the dialog result.
		if(fc.getSelectedFile()==null)
			return;
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			
			// A path rejected by SUUProperties.isValidFilePath produces a message, the file at
			// that path is deleted, and nothing is written.
			if(!SUUProperties.isValidFilePath(fc.getSelectedFile().toString())){
				SUUpdateStatusDisplayUtilities
					.msgExportReport(CLICmd.getCLIText("export.pathlimit")); 
					// Runs only for a rejected path; it removes whatever file exists at that
					// location.
					fc.getSelectedFile().delete();
					return;
			}
				SULogger
						.log(
								SULogger.DEBUG,
								"SUUComparisonReportPanel.performExportButtonAction() : fc.getSelectedFile()="
										+ fc.getSelectedFile());
				try {
					// exportCompList still holds every row shown at startup, even after
					// disableAllControls has emptied totalList.
					exp_report.generateReport(exportCompList,fc.getSelectedFile());
				} catch (CMException e) {
					SULogger
							.log(
									SULogger.DEBUG,
									"SUUComparisonReportPanel.performExportButtonAction() : CMException error : "
											+ e.getMessage()
											+ "The possible reasons may be i)insufficeint disk space ii)no write permission etc..");
					SUUpdateStatusDisplayUtilities
							.msgExportReport(" Error in creating report. Refer support log for more details");

				} catch (SAXException e1) {
					SULogger
							.log(
									SULogger.DEBUG,
									"SUUComparisonReportPanel.performExportButtonAction() : SAXException error : "
											+ e1.getMessage());
					SUUpdateStatusDisplayUtilities
							.msgExportReport(" Error in xml parsing. Refer support log for more details");

				} catch (IOException e2) {
					SULogger
							.log(
									SULogger.DEBUG,
									"SUUComparisonReportPanel.performExportButtonAction() : IOException error : "
											+ e2.getMessage());
					SUUpdateStatusDisplayUtilities
							.msgExportReport(" Error in creating report. Refer support log for more details");

				}

				catch (TransformerFactoryConfigurationError e3) {
					// TransformerFactoryConfigurationError is an Error, not an Exception, so it
					// needs its own catch; like the other failures, it is logged at DEBUG and
					// reported to the user.
					SULogger
							.log(
									SULogger.DEBUG,
									"SUUComparisonReportPanel.performExportButtonAction() : TransformerFactoryConfigurationError  : "
											+ e3.getMessage());
					SUUpdateStatusDisplayUtilities
							.msgExportReport(" Error in creating report. Refer support log for more details");
				}


		}
	}

	/**
	 * The upgrade, downgrade, system set and export handlers below each forward to a single
	 * helper.
	 */
	private void performUpgradeButtonAction() {
		processFinalUpdateCompList();

	}

	private void performDowngradeButtonAction() {
		processFinalDowngradeCompList();
	}

	private void performSystemSetUpdateButtonAction() {
		processFinalSystemSetUpdateCompList();
	}

	private void performExportButtonAction() {
		performExportButtonOperation();
	}

	/**
	 * Switches into or out of system set mode, then recomputes the controls.
	 */
	private void performSystemSetCheckBoxAction() {
		// Selecting clears and disables the downgrade option, and locks every system set row as
		// selected, so the rows cannot be changed one by one.
		if (systemSetCheckBox.isSelected()) {
			setSystemSetUpdateMode();
			downgradeCheckBox.setEnabled(false);
			downgradeCheckBox.setSelected(false);
			currentOperation = SYSTEMSET_OPERATION;

			// The system set list is a copy, so removing rows from it later leaves
			// universalSystemSetCompList intact.
			finalSystemSetUpdateList = (List) ((ArrayList) universalSystemSetCompList)
					.clone();

			// Rows are selected but disabled, so the whole set is updated together.
			for (Comparison compObj : finalSystemSetUpdateList) {
				compObj.setSelected(true);
				compObj.setEnabled(false);
				compObj.setEditable(false);
				comparisonTable.updateRow(compObj);
			}
		} else

		{
			// Leaving the mode re-enables downgrade and clears every system set row, emptying the
			// working list through the iterator.
			downgradeCheckBox.setEnabled(true);
			// Downgrade rows cleared here stay unselected; only upgrade rows are reselected below.
			Iterator itr = finalSystemSetUpdateList.iterator();
			while (itr.hasNext()) {
				Comparison compObj = (Comparison) itr.next();
				compObj.setSelected(false);
				compObj.setEnabled(false);
				compObj.setEditable(false);
				itr.remove();
			}
			// Runs before currentOperation is reset, and may click the downgrade checkbox when
			// only downgrades exist.
			setButtonMode();
			currentOperation = UPGRADE_OPERATION;

			// The upgrade list is restored from the universal copy, so rows finished earlier are
			// not restored.
			finalUpgradableList = (List) ((ArrayList) universalUpgradableCompList)
					.clone();

			for (Comparison compObj : finalUpgradableList) {
				compObj.setSelected(true);
				compObj.setEnabled(true);
				compObj.setEditable(true);
			}

			comparisonTable.updateUI();

		}
		this.enableControls();
	}

	/**
	 * Switches between downgrade and upgrade mode.
	 */
	private void performDowngradeCheckBoxAction() {
		// Selecting unlocks nothing: upgrade rows are cleared and removed from the working list,
		// downgrade rows are selected but disabled, and system set is disabled.
		if (downgradeCheckBox.isSelected()) {
			setDowngradeMode();
			currentOperation = DOWNGRADE_OPERATION;

			// Removing the rows from finalUpgradableList keeps them out of the disk space check
			// and out of any later upgrade request.
			for (Comparison compObj : universalUpgradableCompList) {
				compObj.setSelected(false);
				compObj.setEnabled(false);
				compObj.setEditable(false);
				finalUpgradableList.remove(compObj);
			}

			// A fresh copy is made each time, so a previously cleared downgrade list is refilled.
			finalDowngradableList = (List) ((ArrayList) universalDowngradableCompList)
					.clone();

			// Downgrade rows are selected but disabled, so all of them are downgraded together.
			for (Comparison compObj : finalDowngradableList) {
				compObj.setSelected(true);
				compObj.setEnabled(false);
				comparisonTable.updateRow(compObj);
			}

			// System set and downgrade are kept mutually exclusive.
			if (systemSetCheckBox.isEnabled())
				systemSetCheckBox.setEnabled(false);

		} else {
			// Clearing the box restores upgrade mode, empties the downgrade list and reselects
			// every remaining upgrade row.
			setButtonMode();
			currentOperation = UPGRADE_OPERATION;
			Iterator itr = finalDowngradableList.iterator();
			while (itr.hasNext()) {
				Comparison compObj = (Comparison) itr.next();
				compObj.setSelected(false);
				compObj.setEnabled(false);
				compObj.setEditable(false);
				itr.remove();
			}

			// Rebuilt from the universal copy, so rows finished by an earlier run stay excluded.
			finalUpgradableList = (List) ((ArrayList) universalUpgradableCompList)
					.clone();

			for (Comparison compObj : finalUpgradableList) {
				compObj.setSelected(true);
				compObj.setEnabled(true);
				compObj.setEditable(true);
			}

			// System set becomes available again once downgrade is off.
			if (!systemSetCheckBox.isEnabled())
				systemSetCheckBox.setEnabled(true);

			comparisonTable.updateUI();

		}
		this.enableControls();
	}

	/**
	 * The checkbox state is stored inverted: ticked means stop, so continueOnErrors becomes false.
	 */
	private void performSOFCheckBoxAction() {
		if (stopOnFailCheckBox.isSelected())
			continueOnErrors = false;
		else
			continueOnErrors = true;

	}

	/**
	 * Splits the objects and puts them in the respective internal list.
	 * 
	 */
	private void splitList() {
		SULogger.log(SULogger.DEBUG, SUUComparsionReportPanel.class.getName()
				+ ".splitList()");
		SULogger.log(SULogger.DEBUG, "The Universal System Set Objects are :\n");
		// A negative result goes to upgrades and a positive one to downgrades; both also go into
		// the system set list, and a result of 0 lands in none.
		for (Comparison comparison : totalList) {

			// Rows whose package is not updatable are skipped whatever their comparison result.
			if (comparison.isPackageUpdeatable()) {
				// The sign of the comparison result alone decides the direction.
				if (comparison.getComparisionResult() < 0) { // F/W UPGRADE
					universalUpgradableCompList.add(comparison);
					universalSystemSetCompList.add(comparison);
					SULogger.log(
							SULogger.INFO,
							"SUUComparisonReportPanel.splitList():compObj.getPkgPath()= "
									+ comparison.getPkgPath());
					SULogger
							.log(
									SULogger.INFO,
									"SUUComparisonReportPanel.splitList():compObj.getDeviceVersion()= "
											+ comparison.getDeviceVersion());
				} else if (comparison.getComparisionResult() > 0) { // F/W
					// DOWNGRADE
					universalDowngradableCompList.add(comparison);
					universalSystemSetCompList.add(comparison);
					SULogger.log(SULogger.DEBUG,
							"Downgrade Package : " + comparison.getPkgPath());
				}
			}
		}

	}

	/**
	 * Its command must match UPGRADE_BUTTON_COMMAND for the listener to route the click to the
	 * upgrade path.
	 */
	private void setUpgradeMode() {

		updateButton.setActionCommand(UPGRADE_BUTTON_COMMAND);
		updateButton.setIcon(Comparison.compare_DNRV);
		updateButton.setText("Upgrade");
		updateButton.setMnemonic(KeyEvent.VK_U);
	}

	/**
	 * Its command routes the click to performDowngradeButtonAction.
	 */
	private void setDowngradeMode() {
		updateButton.setActionCommand(DOWNGRADE_BUTTON_COMMAND);
		updateButton.setIcon(Comparison.compare_UPRV);
		updateButton.setText("Downgrade");
		updateButton.setMnemonic(KeyEvent.VK_D);

	}

	/**
	 * Its command routes the click to the system set update.
	 */
	private void setSystemSetUpdateMode() {
		updateButton.setActionCommand(SYSTEMSETUPDATE_BUTTON_COMMAND);
		updateButton.setIcon(Comparison.SYSTEMSET_ICON);
		updateButton.setText("Update");
		updateButton.setMnemonic(KeyEvent.VK_U);
	}

	/**
	 * Used when the personality is unlicensed; it disables every control and empties the working
	 * lists.
	 */
	private void disallowUpdate() {
		disableAllControls();
	}

	/**
	 * Recomputes the checkbox and button states from the lists and from the current checkbox
	 * selections; it is called after every mode change, row edit and update result.
	 */
	private void enableControls() {

		// With at most one system set row, stop-on-failure is disabled first; the branches below
		// may enable it again when their list has more than one row.
		if (universalSystemSetCompList.size() <= 1) {
			stopOnFailCheckBox.setEnabled(false);
		}

		// After a downgrade has run, or when there are no downgrades, the downgrade option is
		// cleared and disabled; an empty working downgrade list only clears it.
		if (downGradeOnce
				|| universalDowngradableCompList.isEmpty()) {
			downgradeCheckBox.setSelected(false);
			downgradeCheckBox.setEnabled(false);
		} else if (finalDowngradableList.isEmpty())
			downgradeCheckBox.setSelected(false);

		// System set is disabled when its list is empty or when no upgrade or downgrade rows
		// remain.
		if (universalSystemSetCompList.isEmpty()
				|| (universalDowngradableCompList.isEmpty() && universalUpgradableCompList
						.isEmpty())) {
			systemSetCheckBox.setEnabled(false);
		}
		
		// Downgrade mode with rows waiting enables the button. For example, with 3 downgrade rows
		// stop-on-failure is enabled, and with 1 it is disabled.
		if (downgradeCheckBox.isSelected() && !downGradeOnce
				&& downgradeCheckBox.isEnabled()
				&& !finalDowngradableList.isEmpty()) // If downgrade checkbox
		// is selected
		{
			updateButton.setEnabled(true);
			if (finalDowngradableList.size() > 1)
				stopOnFailCheckBox.setEnabled(true);
			else {
				stopOnFailCheckBox.setEnabled(false);
			}
		}

		else if (!downgradeCheckBox.isSelected()
				&& !finalUpgradableList.isEmpty()
				&& !systemSetCheckBox.isSelected()) {

			// Upgrade mode with at least one selected row enables the button; stop-on-failure
			// needs more than one row and is cleared otherwise.
			updateButton.setEnabled(true);
			if (finalUpgradableList.size() > 1)
				stopOnFailCheckBox.setEnabled(true);
			else {
				stopOnFailCheckBox.setEnabled(false);
				stopOnFailCheckBox.setSelected(false);
			}
		} else if (systemSetCheckBox.isSelected()) {
			// System set mode always enables the button; stop-on-failure follows the size of the
			// system set list.
			updateButton.setEnabled(true);
			if (finalSystemSetUpdateList.size() > 1)
				stopOnFailCheckBox.setEnabled(true);
			else {
				stopOnFailCheckBox.setEnabled(false);
				stopOnFailCheckBox.setSelected(false);
			}
		} else {
			// Because && binds tighter than ||, stop-on-failure is also cleared whenever the
			// system set list is empty, whatever the other two lists hold.
			if (finalUpgradableList.isEmpty() && finalDowngradableList.isEmpty()	|| finalSystemSetUpdateList.isEmpty()) {
				stopOnFailCheckBox.setEnabled(false);
				stopOnFailCheckBox.setSelected(false);
			}
			// Reached when no mode has rows to send.
			updateButton.setEnabled(false); // No objects selected
		}
	}

	/**
	 * Locks the panel after a terminal update or when unlicensed: it disables every checkbox and
	 * the update button, and empties finalUpgradableList and totalList.
	 */
	public void disableAllControls() {
		downgradeCheckBox.setEnabled(false);
		systemSetCheckBox.setEnabled(false);
		systemSetCheckBox.setSelected(false);
		stopOnFailCheckBox.setSelected(false);
		stopOnFailCheckBox.setEnabled(false);
		applyCorequisitesCheckBox.setEnabled(false);
		disableUpdateButton();

		// The upgrade rows are deselected and removed through the iterator, leaving the working
		// list empty.
		Iterator itr = finalUpgradableList.iterator();
		while (itr.hasNext()) {
			Comparison compObj = (Comparison) itr.next();
			compObj.setEnabled(false);
			compObj.setEditable(false);
			compObj.setSelected(false);
			itr.remove();
		}

		// Emptying totalList also makes getSequenceId return 0 for rows whose path no longer
		// appears; exportCompList is left intact, so export still works.
		Iterator totalItr = totalList.iterator();
		while (totalItr.hasNext()) {
			Comparison compObj = (Comparison) totalItr.next();
			compObj.setEnabled(false);
			compObj.setEditable(false);
			compObj.setSelected(false);
			totalItr.remove();
		}
		// The table refresh is queued on the event thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				comparisonTable.updateUI();
			}
		});
	}

	/**
	 * Routes every control event by its action command, compared ignoring case.
	 */
	private class CustomBundleActionListener implements ActionListener {

		/**
		 * The checkbox and export commands are handled directly; any other command is an update,
		 * which must pass the disk space check first.
		 */
		public void actionPerformed(ActionEvent e) {
			
			// The downgrade, system set, stop-on-failure, export and corequisites commands are
			// tested in that order.
			if (e.getActionCommand().equalsIgnoreCase(
					DOWNGRADE_CHECKKBOX_COMMAND))
				performDowngradeCheckBoxAction();
			else if (e.getActionCommand().equalsIgnoreCase(
					SYSTEMSET_CHECKBOX_COMMAND))
				performSystemSetCheckBoxAction();
			else if (e.getActionCommand().equalsIgnoreCase(SOF_CHECKBOX_COMMAND))
				performSOFCheckBoxAction();
			else if (e.getActionCommand().equalsIgnoreCase(EXPORT_BUTTON_COMMAND))
				performExportButtonAction();	
			else if (e.getActionCommand().equalsIgnoreCase(APPLYCOREQ_CHECKBOX_COMMAND))
				performApplyCorequistiesButtonAction();
			else
			{
				// A non-zero result is the space needed in bytes, and the update is refused.
				long result = hasSufficientDiskSpace();
				if (result != 0) {
					// Converted with DiskUtil.MB for the message.
					result = result / DiskUtil.MB;
					JOptionPane
					.showMessageDialog(
							((JComponent) e.getSource()).getRootPane(),
							"<html>There is not enough disk space in <b>" + SULogger.getLogDir() +
							"</b>. You should have at least " + result + "MB of space available to update SUU.", "SUU Update Error Message",
							JOptionPane.ERROR_MESSAGE, null);
					return;
				}
			
			// An update command that is none of the three known ones throws
			// UnsupportedOperationException.
			if (e.getActionCommand().equalsIgnoreCase(UPGRADE_BUTTON_COMMAND))
				performUpgradeButtonAction();
			else if (e.getActionCommand()
					.equalsIgnoreCase(DOWNGRADE_BUTTON_COMMAND))
				performDowngradeButtonAction();
			else if (e.getActionCommand().equalsIgnoreCase(
					SYSTEMSETUPDATE_BUTTON_COMMAND))
				performSystemSetUpdateButtonAction();
			else
				throw new UnsupportedOperationException("Action Not Defined");
		}
	}
	}

	/**
	 * Returns the space required for the update when it exceeds the free space
	 * in the log directory, otherwise 0.
	 */
	public long hasSufficientDiskSpace() {
		// Estimates the space an update needs and returns it when it reaches or exceeds the free
		// space of the log directory, or 0 when there is room. For example, files of 10 and 30 MB
		// with a ratio of 3 need 40 + 30 × 3 = 130 MB; with 100 MB free, 130 MB is returned.
		long spacerequired = 0;
		String repodir = SUUProperties.getPath(SUUProperties.REPOSITORY_DIR);
		try {
			long freespace = 0;
			File testdir = null;
			// Free space is read in bytes from the log directory, not from the repository
			// directory.
			freespace = DiskUtil.getFreeSpace(SULogger.getLogDir(), DiskUtil.BYTES);
			// Rows in more than one final list are counted once per list.
			List allComparisonList = new ArrayList();
			if (finalDowngradableList != null)
				allComparisonList.addAll(finalDowngradableList);
			if (finalSystemSetUpdateList != null)
				allComparisonList.addAll(finalSystemSetUpdateList);
			if (finalUpgradableList != null)
				allComparisonList.addAll(finalUpgradableList);
			Comparison compobj = null;
			int compressionfactor = 0;
			long maxfilesize = 0;

			// The compressionRatio property is parsed as an int. A missing or non-numeric value
			// throws before any size is added, so the catch returns 0 and the update is allowed.
			String comprsprop = SUUProperties.getProperty("compressionRatio");
			compressionfactor = Integer.parseInt(comprsprop);
			// Each row's package file is looked up under the repository directory; a missing file
			// adds nothing.
			for (int i = 0; i < allComparisonList.size(); i++) {
				compobj = (Comparison) allComparisonList.get(i);
				testdir = new File(repodir, compobj.getPkgPath());
				if (testdir.exists()) {
					spacerequired = spacerequired + testdir.length();
					SULogger.log(SULogger.INFO,
							"File size of " + testdir.getName() + " is "
									+ testdir.length());
					// Only the largest file is multiplied by the ratio, on the expectation that it
					// dominates the space needed while unpacking.
					if (testdir.length() > maxfilesize) {
						maxfilesize = testdir.length();
						// Reduce compression factor for OM-SrvAdmin tar.gz packages
						if (compobj.getPkgPath().contains("OM-SrvAdmin") && compobj.getPkgPath().contains("tar.gz")) {
							// When the current largest file's path contains both literal
							// substrings tested above, the ratio drops to 1 and stays at 1 for the
							// rest of the loop.
							compressionfactor = 1;
						}
					}
				}
			}
			// The total is the sum of all file sizes plus the largest size times the ratio.
			spacerequired = spacerequired + (maxfilesize * compressionfactor);
			SULogger.log(SULogger.INFO, "Space available is " + freespace);
			SULogger.log(SULogger.INFO, "Space required is " + spacerequired);
			SULogger.log(SULogger.INFO,
					"Largest file size is " + maxfilesize);

			// Equality also counts as insufficient space.
			if (spacerequired >= freespace) {
				return spacerequired;
			} else
				return 0;
		} catch (Exception ex) {
			// On an exception, the space summed so far is returned, which blocks the update unless
			// it is 0.
			ex.printStackTrace();
			return spacerequired;
		}

	}

	/**
	 * Finds the group whose path equals the row's package path.
	 */
	public SUUPackageGroup getPackageGroup(Comparison comp) {
		SUUPackageGroup returnObj = null;
		// Linear search. If no group matches, the last group inspected is returned, and null is
		// returned only when the list is empty.
		for (int i = 0; i < packageGroups.size(); i++) {
			returnObj = packageGroups.get(i);
			if (returnObj.getSUUPackageGroupPath().equals(comp.getPkgPath()))
				break;
		}
		return returnObj;
	}

	/**
	 * Called when a row's checkbox changes; in upgrade mode it keeps finalUpgradableList in step
	 * with the selection, then refreshes the table and recomputes the controls.
	 */
	public void rowUpdated(Row updatedRow) {

		// A group row first updates the working list through rowUpdatedComparsionGroup, then goes
		// through the common path below as well.
		if (updatedRow instanceof ComparisonGroup)
			rowUpdatedComparsionGroup(updatedRow);

		Comparison row = (Comparison) updatedRow;

		// In downgrade and system set modes the rows are locked, so only upgrade mode edits the
		// working list.
		if (currentOperation == UPGRADE_OPERATION) {
			// A newly selected row pulls in itself and, through its package group, its siblings; a
			// row already listed is left alone.
			if (row.isSelected()) {
				if (!finalUpgradableList.contains(row)) {
					selectChildObjects(row, true);
				}
				/* No need to mark the packages again */
			} else {
				// Deselecting removes the row, then clears and removes every sibling in its
				// package group.
				finalUpgradableList.remove(row);
				selectChildObjects(row, false);
			}
		}

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				comparisonTable.updateUI();
			}
		});

		enableControls();

	}

	/**
	 * Adds or removes a group row in the working upgrade list, but only while the group reports
	 * that it is in an update state.
	 */
	private void rowUpdatedComparsionGroup(Row updatedRow) {

		// A group not in an update state is ignored here.
		if (!((ComparisonGroup) updatedRow).isUpdateState())
			return;

		ComparisonGroup row = (ComparisonGroup) updatedRow;
		if (currentOperation == UPGRADE_OPERATION) {
			if (row.isSelected()) {
				if (!finalUpgradableList.contains(row))
					finalUpgradableList.add(row);
			} else {
				finalUpgradableList.remove(row);
			}
		}
	}

	/**
	 * Applies a selection change to a row's whole package group.
	 */
	private void selectChildObjects(Comparison row, boolean state) {
		SUUPackageGroup pkgGrp = getPackageGroup(row);
		// For a single-row package, selecting adds the row itself; deselecting does nothing here,
		// since rowUpdated has already removed it.
		if (pkgGrp != null && pkgGrp.getAllChildObjects().size() == 1
				&& state) {
			finalUpgradableList.add(row);
		} else if (pkgGrp != null && pkgGrp.getAllChildObjects().size() > 1) {
			for (Comparison child : (List<Comparison>) pkgGrp.getAllChildObjects()) {
				child.setSelected(state);
				if (state)
					finalUpgradableList.add(child);
				else if (finalUpgradableList.contains(child))
					finalUpgradableList.remove(child);
			}
		}
	}
	/**
	 * Prints the elements on one line, separated by spaces and without a final newline; msg is not
	 * printed.
	 */
	@SuppressWarnings("unchecked")
	public static  void printList( String msg,List list)
	{
		Iterator itr = list.iterator( ) ;
		while ( itr.hasNext( ) )
			System.out.print( itr.next( ) + " " ) ;
	}

	/**
	 * Static accessor for the BIOS flag, which is shared across all panels.
	 */
	public static boolean getBiosSelected() {
		return biosSelected;
	}
}
