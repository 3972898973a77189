/*
 * Runs a custom system update on a background thread and shows per-package progress in a modal
 * tree-table dialog. The constructor builds one row per listed package that the comparison list
 * names, then starts a worker that calls customUpdateSystem and a poller that fetches update
 * progress once a second. Both threads stop on the shared result field updateRVal, which holds -1
 * until the worker stores an outcome. Poll results reach the rows through m_statusHash, keyed by
 * package path. Packages of type APP under a ComparisonGroup show the group's combined state, and
 * the OK button hands control back to the listener.
 */
package com.selnenia.suu.ui.gui;

import OMCF.OMCFConstants;
import OMCF.ui.ConsoleConstants;
import OMCF.ui.EditorPane;
import OMCF.ui.NodeSelectionListener;
import OMCF.ui.tableTree.AbstractTreeTableModel;
import OMCF.ui.tableTree.ITreeTableModel;
import OMCF.ui.tableTree.JTreeTable;
import OMCF.ui.tree.DefaultTreeControlObject;
import OMCF.ui.tree.IDisplayNode;
import OMCF.ui.tree.ITreeControlObject;
import OMCF.ui.tree.TreeControlCheckCellRenderer;
import OMCF.ui.tree.TreeControlNode;
import OMCF.ui.widget.BlinkingCounter;
import OMCF.ui.widget.LinePanel;
import OMCF.util.Utilities;

import com.selnenia.suu.cm.CMException;
import com.selnenia.suu.cm.CMFactoryIfc;
import com.selnenia.suu.cm.CMFactoryImpl;
import com.selnenia.suu.cm.Dependency;
import com.selnenia.suu.cm.PkgUpdateStatus;
import com.selnenia.suu.cm.SoftDependency;
import com.selnenia.suu.cm.UpdateStatus;
import com.selnenia.suu.core.Comparison;
import com.selnenia.suu.core.ComparisonGroup;
import com.selnenia.suu.util.RebootMgrImpl;
import com.selnenia.suu.util.SULogger;
import com.selnenia.suu.util.SUUPersonality;
import com.selnenia.suu.util.SUUProperties;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;

public class SUProgressDialog_II extends JDialog {

	/**
	 * Initial dialog size applied in init; the table scroller takes whatever height the capped
	 * progress and button panels leave.
	 */
	private Dimension m_size = new Dimension(550, 300);

	/**
	 * List of updatables.
	 */
	private Vector m_updateables = new Vector();

	/**
	 * Directory that iconInit joins with the platform file separator and each image file name.
	 */
	static private String PATH = SUUProperties
			.getPath(SUUProperties.GUI_IMAGES_DIR);

	private static final String COMPARE_OK_DESC = "OK";

	private static final String COMPARE_NOT_OK_DESC = "NOT_OK";

	private static final String COMPARE_OK_UPRV_DESC = "UP_REV";

	private static final String COMPARE_UNKNOWN_DESC = "UNKNOWN";

	private static final String COMPARE_FAIL_DESC = "FAIL";

	private static final String SUCCESS_REBOOT_TEXT = "Reboot Required to Apply Package";

	private static final String UPDATE_INPROGRESS_DESC = "Update is in Progress";

	private static final String UPDATE_INCOMPATIBLE_DESC = "Update Package is not Compatible with the system";

	private static final String UPDATE_PARTIALSUCESS = "Update is partially successful";

	private static final String UPGRADE_STATE = "Upgrade";

	private static final String DOWNGRADE_STATE = "Downgrade";

	private static final String SOFTWARE_COMPONENTTYPE = "APP";

	/**
	 * Package status values as read from PkgUpdateStatus.getStatus. PNodeObject starts at
	 * STATUS_INITIAL (-1), and the icon and message switches have no case for it, so -1 falls to
	 * their default branches.
	 */
	private static final int STATUS_INITIAL = -1;

	private static final int STATUS_INITIAL_II = -2;

	private static final int STATUS_UNKNOWN_0 = 0;

	private static final int STATUS_UNKNOWN_1 = 1;

	private static final int STATUS_NORMAL = 2;

	private static final int STATUS_WARNING = 3;

	private static final int STATUS_CRITICAL_4 = 4;

	private static final int STATUS_CRITICAL_5 = 5;

	private PNode m_root;

	private PTable m_table;

	private PModel m_model;

	private static Icon DOWN_REV_ICON;

	private static Icon UP_REV_ICON;

	private static Icon OK_ICON;

	private static Icon UPGRADE_ICON;

	private static Icon DOWNGRADE_ICON;

	private static Icon FAIL_ICON;

	private static Icon UNKNOWN_ICON;

	private static Icon WARNING_ICON;

	private static Icon SUCCESS_REBOOT_ICON;

	private static Icon INPROGRESS_ICON;

	private static Icon INCOMPATIBLE_ICON;

	private static Icon PARTIALSUCCESS_ICON;

	private String m_currentMessage;

	private int m_currentProgress;

	/**
	 * Maps a package path to its PNodeObject, or to a Vector of them when the same path was listed
	 * more than once; setUpdateables builds this and setStatusObject(PkgUpdateStatus) reads both
	 * shapes.
	 */
	private Hashtable m_statusHash = new Hashtable();

	private JLabel m_overallProgressLabel;

	private String m_overallProgressString;

	private Color m_background = Color.white;

	private int progressWidth;

	private BlinkingCounter m_counter;

	private JDialog m_textAreaContainer;

	private EditorPane m_textArea;

	private JScrollPane m_textAreaScrollPane;

	private JButton m_okButton;

	/**
	 * Set at the end of each constructor run, so getCurrentInstance returns the most recently
	 * built dialog, or null before the first one.
	 */
	private static SUProgressDialog_II S_currentInstance;

	private int operationType;

	private Icon defaultIcon = null;

	private final DialogCloseEventListener listener;

	private Thread updateThread = null;

	private Thread checkStatusThread = null;

	private static int updateCounter = 0;

	private static int statusCounter = 0;

	/**
	 * Update result: -1 means no result yet. The polling loop runs while it is -1, and
	 * setProgressBar shows the error text for -1.
	 */
	private int updateRVal;

	private String xmlString;

	private List<Comparison> compObjects;

	/**
	 * Set when the worker thread begins; nothing in this class resets it.
	 */
	private boolean m_updateAttempted = false;

	/**
	 * Becomes true only when the window-close button is pressed while OK is enabled;
	 * updateComparsionTableOnClose notifies the listener only then.
	 */
	private boolean dialogClosing = false;

	private boolean continueOnFailure = false;

	/**
	 * The last ComparisonGroup found in the comparison list; null when there is none, which makes
	 * every row show its own status.
	 */
	private ComparisonGroup compGroup;

	private List<Comparison> compChildren;

	private JProgressBar m_progressBar;

	CMFactoryIfc cmfactoryIfc;

	/**
	 * Initialize and set up the panel, then start the update.
	 */
	public SUProgressDialog_II(Frame parentFrame, String title,
			Vector updatables, int operationType,
			DialogCloseEventListener listener, String xmlString,
			List compObjs, boolean continueOnFailure) {
		// Order matters here: compObjects must be set before initUI, because checkFileName reads
		// it while rows are built, and iconInit must run before initUI because each PNodeObject
		// starts with UPGRADE_ICON.
		super(parentFrame, title);

		// copy the updatables, skipping duplicates
		Iterator i = updatables.iterator();
		Object obj;
		while (i.hasNext()) {
			obj = i.next();
			if (!m_updateables.contains(obj)) {
				m_updateables.add(obj);
			}
		}

		this.operationType = operationType;
		this.listener = listener;
		this.xmlString = xmlString;
		this.compObjects = compObjs;
		// -1 marks "no result yet" for the polling loop started a few steps later.
		updateRVal = -1;

		// gui icon init
		iconInit();

		// set icon as per operation type
		setDefaultIcon();

		// gui layout and components init
		initUI();

		// init gui properties
		init();
		// start update and progress check thread
		startUpdateAndProgress(continueOnFailure);

		// set current class instance
		S_currentInstance = this;

		// Runs after both threads have started, so compGroup and compChildren are still null until
		// here; the polling thread sleeps one second before its first status push.
		findOMComponents();

	}

	/**
	 * Scans the comparison list for ComparisonGroup entries. If there are several, the last one
	 * wins and its children become compChildren.
	 */
	private void findOMComponents() {
		for (Iterator iterator = compObjects.iterator(); iterator.hasNext();) {
			Comparison comparison = (Comparison) iterator.next();
			if (comparison instanceof ComparisonGroup) {
				compGroup = (ComparisonGroup) comparison;
				compChildren = compGroup.getCompChildren();
			}
		}
	}

	/**
	 * Starts the worker before the poller; both return immediately after starting their threads.
	 */
	private void startUpdateAndProgress(boolean continueOnFailure) {
		updateStart(xmlString, compObjects, continueOnFailure);
		checkStatus();
	}

	public int getUpdateRVal() {
		return this.updateRVal;
	}

	public void setUpdateRVal(int updateRVal) {
		this.updateRVal = updateRVal;
	}

	/**
	 * Upgrade and system-set operations both map to UPGRADE_ICON, and downgrade maps to
	 * DOWNGRADE_ICON. Any other operation type leaves defaultIcon unchanged.
	 */
	private Icon setDefaultIcon() {

		if (operationType == SUUComparsionReportPanel.UPGRADE_OPERATION) {
			defaultIcon = UPGRADE_ICON;
		} else if (operationType == SUUComparsionReportPanel.DOWNGRADE_OPERATION) {
			defaultIcon = DOWNGRADE_ICON;
		} else if (operationType == SUUComparsionReportPanel.SYSTEMSET_OPERATION) {
			defaultIcon = UPGRADE_ICON;
		}
		return this.defaultIcon;
	}

	/**
	 * Static access to the dialog stored by the latest constructor call.
	 */
	public final static SUProgressDialog_II getCurrentInstance() {
		return S_currentInstance;
	}

	/**
	 * Load the status icons.
	 */
	protected void iconInit()

	{
		// Each icon gets a description string, which the table tooltip shows, because
		// ImageIcon.toString returns its description. Several icons share one image file but carry
		// different descriptions: in-progress and incompatible both use warning.GIF.
		DOWN_REV_ICON = new ImageIcon(PATH
				+ System.getProperty("file.separator") + "compareDNRV.GIF",
				COMPARE_NOT_OK_DESC);
		UP_REV_ICON = new ImageIcon(PATH
				+ System.getProperty("file.separator") + "compareUPRV.gif",
				COMPARE_OK_UPRV_DESC);
		OK_ICON = new ImageIcon(PATH + System.getProperty("file.separator")
				+ "compareOK.gif", COMPARE_OK_DESC);
		UPGRADE_ICON = new ImageIcon(PATH
				+ System.getProperty("file.separator") + "update.GIF",
				UPGRADE_STATE);
		UNKNOWN_ICON = new ImageIcon(PATH
				+ System.getProperty("file.separator") + "unknown.GIF",
				COMPARE_UNKNOWN_DESC);
		WARNING_ICON = new ImageIcon(PATH
				+ System.getProperty("file.separator") + "compareDNRV.GIF",
				COMPARE_FAIL_DESC);
		FAIL_ICON = new ImageIcon(PATH + System.getProperty("file.separator")
				+ "installFail.gif", COMPARE_FAIL_DESC);
		DOWNGRADE_ICON = new ImageIcon(PATH
				+ System.getProperty("file.separator") + "downgrade.gif",
				DOWNGRADE_STATE);
		SUCCESS_REBOOT_ICON = new ImageIcon(PATH
				+ System.getProperty("file.separator") + "success_reboot.gif",
				SUCCESS_REBOOT_TEXT);
		INPROGRESS_ICON = new ImageIcon(PATH
				+ System.getProperty("file.separator") + "warning.GIF",
				UPDATE_INPROGRESS_DESC);
		INCOMPATIBLE_ICON = new ImageIcon(PATH
				+ System.getProperty("file.separator") + "warning.GIF",
				UPDATE_INCOMPATIBLE_DESC);
		PARTIALSUCCESS_ICON = new ImageIcon(PATH
				+ System.getProperty("file.separator") + "partial_success.gif",
				UPDATE_INCOMPATIBLE_DESC);
	}

	/**
	 * Initialize gui layout and components.
	 */
	private void initUI() {

		// The hidden root holds one PNode per displayed package; setUpdateables fills it before
		// the model is built, so the model sees the full child list at once.
		DefaultTreeControlObject defTreeControlObj = new DefaultTreeControlObject(
				"root", null, "Root");
		m_root = new PNode(defTreeControlObj);
		setUpdateables(m_updateables);

		m_model = new PModel(m_root);
		m_table = new PTable(m_model);
		m_table.setRootVisible(false);
		m_table.packColumns();
		// Model columns are 0 tree/file name, 1 status icon, 2 name, 3 status text, 4 log button;
		// 2 and 3 get a floor width after packing.
		m_table.getColumnModel().getColumn(2).setMinWidth(50);
		m_table.getColumnModel().getColumn(3).setMinWidth(50);
		// Shows the icon column first. PTable.getToolTipText swaps view columns 0 and 1 back to
		// model indexes because of this move.
		m_table.moveColumn(1, 0);

		// set sizing on gui object
		getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));

		// The scroll viewport is painted with m_background so empty space under the rows matches
		// the table.
		JScrollPane scroller = new JScrollPane(m_table);
		scroller.getViewport().setBackground(m_background);

		// Read-only text area for package logs, shown in the separate m_textAreaContainer popup by
		// showDetails.
		m_textArea = new EditorPane();
		m_textArea.setEditable(false);
		m_textAreaScrollPane = new JScrollPane(m_textArea);
		m_textAreaScrollPane.setPreferredSize(new Dimension(1024, 2));

		JPanel popupContentPanel = new JPanel();
		popupContentPanel.setLayout(new BorderLayout());
		popupContentPanel.add(m_textAreaScrollPane);

		// set gui object sizing/layout
		getContentPane().add(Box.createVerticalStrut(1));
		getContentPane().add(scroller);
		getContentPane().add(createVerticalStrut(1));

		// add a popup
		m_textAreaContainer = new JDialog(this, "");
		// The popup is owned by this dialog and fixed at 400x300; its content is the log scroll
		// pane.
		m_textAreaContainer.getContentPane().setLayout(new BorderLayout());
		m_textAreaContainer.getContentPane().add(BorderLayout.CENTER,
				popupContentPanel);
		m_textAreaContainer.setSize(new Dimension(400, 300));
		// Applies to this dialog, not the popup; init later replaces it with DO_NOTHING_ON_CLOSE
		// because init runs after initUI.
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		// Escape hides only the log popup when focus is inside it.
		m_textAreaContainer.getRootPane().registerKeyboardAction(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						m_textAreaContainer.setVisible(false);
					}
				}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		// Progress and button panels are appended after the table, so they stack below it in the
		// Y-axis BoxLayout.
		initProgressBar();
		initButtonPanel();

	}

	/**
	 * Builds the progress area: a status label line above an indeterminate bar, with a bevelled
	 * compound border.
	 */
	private void initProgressBar() {
		Utilities utilities = new Utilities();
		// Instantiate a convenience method object and set the progress panel
		// border.

		JPanel progressPanel = new JPanel();

		progressPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory
				.createCompoundBorder(BorderFactory
						.createEmptyBorder(1, 1, 1, 1), BorderFactory
						.createBevelBorder(BevelBorder.LOWERED,
								Color.lightGray, Color.gray)), BorderFactory
				.createEmptyBorder(1, 3, 5, 3)));
		progressPanel.setLayout(new BorderLayout());
		progressPanel.setBackground(m_background);
		// Define the size of the progress bar.
		Dimension dim = new Dimension(100, 10);
		m_progressBar = new JProgressBar();
		// Indeterminate while the update runs; setProgressBar switches this off on the event
		// thread once a result is known.
		m_progressBar.setIndeterminate(true);
		m_progressBar.setBorder(new EmptyBorder(0, 0, 0, 0));
		m_progressBar.setSize(dim);
		m_progressBar.setPreferredSize(dim);
		m_progressBar.setBackground(Color.lightGray);
		// Add overall progress label string.
		m_overallProgressString = GUIText
				.getGUIText("suProgress.msgUpdateProgress.title");
		// Create the line holding the progress label.
		LinePanel overallProgressLine = LinePanel.getEmptyLinePanel();
		// Create a progress label.
		m_overallProgressLabel = new JLabel(m_overallProgressString,
				SwingConstants.LEADING);
		// Configure the progress panel.
		overallProgressLine.setBackground(m_background);
		overallProgressLine.add(Box.createHorizontalStrut(10));
		overallProgressLine.add(m_overallProgressLabel);
		overallProgressLine.add(Box.createHorizontalGlue());
		// Place the progress panel in position.
		getContentPane().add(createVerticalStrut(1));
		progressPanel.add(BorderLayout.CENTER, m_progressBar);
		progressPanel.add(BorderLayout.NORTH, overallProgressLine);
		// Caps the panel height at 50 so the BoxLayout gives extra vertical space to the table
		// instead.
		progressPanel.setMaximumSize(new Dimension(1024, 50));
		LinePanel blinkingLinePanel = LinePanel.getEmptyLinePanel();
		m_counter = new BlinkingCounter(0);
		m_counter.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		blinkingLinePanel.add(Box.createHorizontalGlue());
		blinkingLinePanel.add(m_counter);
		blinkingLinePanel.add(Box.createHorizontalStrut(3));
		blinkingLinePanel.setBackground(Color.lightGray);
		int height = utilities.getPreferredComponentHeight(m_counter, "XXX");
		blinkingLinePanel.setMaximumSize(new Dimension(1024,
				height));
		getContentPane().add(progressPanel);
		getContentPane().add(createVerticalStrut(2));
		getContentPane().setBackground(Color.lightGray);
	}

	/**
	 * Builds the centered OK button row with a fixed 40-pixel height.
	 */
	private void initButtonPanel() {
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.setBackground(Color.lightGray);
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		m_okButton = new JButton("OK");
		// OK notifies the listener and then really hides the dialog through JDialog.setVisible,
		// bypassing this class's override.
		m_okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateComparsionTableOnOk();
			}
		});
        
		buttonPanel.add(m_okButton);

		// Same width cap as the progress panel; preferred and maximum sizes are equal so the row
		// does not grow.
		Dimension buttonPanelSize = new Dimension(1024, 40);
		buttonPanel.setMaximumSize(buttonPanelSize);
		buttonPanel.setPreferredSize(buttonPanelSize);
		getContentPane().add(buttonPanel);
		Component strut = Box.createVerticalStrut(1);

		strut.setBackground(Color.lightGray);
		getContentPane().add(strut);

	}

	/**
	 * Listener first, then hide.
	 */
	private void updateComparsionTableOnOk() {
		listener.notifyPanel();
		super.setVisible(false);
	}

	/**
	 * Called from the override of setVisible(false); the listener is told only if the user already
	 * pressed the window-close button while OK was enabled.
	 */
	private void updateComparsionTableOnClose() {
		if (dialogClosing == true) {
			listener.notifyPanel();
		}
	}

	/**
	 * Vertical gap painted with m_background; the lightGray strut in initButtonPanel is built
	 * separately.
	 */
	private Component createVerticalStrut(int beforegap) {
		Component strut = Box.createVerticalStrut(beforegap);

		strut.setBackground(m_background);
		return strut;
	}

	/**
	 * Initialize GUI properties.
	 */
	private void init() {

		// Window behaviour: fixed size, close button inactive until the update ends, Escape gated
		// on the OK button, and modal display.
		setSize(m_size);
		// Until setVisible(false) switches to DISPOSE_ON_CLOSE, pressing the close button does
		// nothing.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		// Escape is ignored while OK is disabled, that is while the update runs; afterwards it
		// calls this class's setVisible(false).
		getRootPane().registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (!m_okButton.isEnabled()) {
					// user will not be allowed to unload the panel without all
					// updates
					// completed
				} else {
					setVisible(false);
				}
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		// Only records the close request; the listener is notified later, from
		// updateComparsionTableOnClose.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				if (m_okButton.isEnabled()) {
					dialogClosing = true;
				}
			}
		});
		// Modal, so super.setVisible(true) blocks the calling thread while the dialog is shown.
		setModal(true);
	}

	/**
	 * Display or stop display of the panel.
	 * 
	 * @param visible
	 *            Determines visibility of the panel.
	 */
	public void setVisible(boolean visible) {

		// true centers the dialog on the root frame and disables OK for the run. false does not
		// hide: it switches to dispose-on-close, enables and focuses OK, keeps the dialog shown,
		// and may notify the listener. The worker thread calls it with false when the update ends.
		if (visible) {
			setLocation(ConsoleConstants
					.getStandardDisplayLocation(OMCFConstants
							.getRootFrameForDialogs(), this));
			m_okButton.setEnabled(false);
			super.setVisible(true);
		}

		else {

			// From here the window-close button disposes the dialog.
			setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			m_okButton.setEnabled(true);
			m_okButton.requestFocus();
			super.setVisible(true);
			updateComparsionTableOnClose();
		}
	}

	/**
	 * Stores and shows the message, and logs it at debug level.
	 */
	public void setCurrentMsg(String msg) {
		m_currentMessage = msg;
		setCurrentMsg();
		SULogger.log(SULogger.DEBUG, SUProgressDialog_II.class.getName()
				+ ".setCurrentMsg() Activity: " + msg);
	}

	/**
	 * Re-applies the stored message; setProgressBar calls it on the event thread.
	 */
	protected void setCurrentMsg() {
		m_overallProgressLabel.setText(m_currentMessage);
	}

	public String getCurrentMsg() {
		return m_currentMessage;
	}

	/**
	 * Called by the polling thread with each progress snapshot; synchronized on the dialog. For
	 * every package status it first updates the matching group children, then the table rows.
	 */
	public synchronized void setStatusObject(UpdateStatus updStat) {
		Iterator itr = updStat.getAllPkgStatus();
		while (itr.hasNext()) {
			PkgUpdateStatus pkg = (PkgUpdateStatus) itr.next();
			// A package path that matches a group child marks the group as started, which switches
			// APP rows to the in-progress display in PNode.getValue.
			if (compGroup != null && !compChildren.isEmpty()) {
				for (Iterator iterator = compChildren.iterator(); iterator
						.hasNext();) {
					Comparison comp = (Comparison) iterator.next();
					if (comp.getPkgPath().equals(pkg.getPkgPath())) {
						compGroup.setProcessingStarted(true);
						int devStateRval = pkg.getCode();
						// The child keeps its previous code while the package reports IN_PROGRESS,
						// so computePostStatus counts only final codes.
						if (devStateRval != PkgUpdateStatus.IN_PROGRESS) {
							comp.setCode(devStateRval);
						}

					}

				}
			}
			// Row update runs for every package, in or out of the group.
			setStatusObject(pkg);
		}
	}

	/**
	 * Checks status object and then set the corresponding status.
	 */
	public void setStatusObject(PkgUpdateStatus pkgUpdateStatus) {
		// Copies status, code and log from one package status into every row registered under its
		// path, then repaints the table.
		String path = pkgUpdateStatus.getPkgPath();
		Object pathObject = m_statusHash.get(path);
		Object newPathObject = null;

		// not in this panel
		if (pathObject == null) {
			// Paths never passed to setUpdateables are ignored.
			return;
		}

		else if (pathObject instanceof Vector) {

			// Duplicate listings of one path all receive the same values.
			Vector pkgForStat = (Vector) pathObject;
			for (int i = 0; i < pkgForStat.size(); i++) {

				PNodeObject pkgObject = (PNodeObject) pkgForStat.get(i);
				pkgObject.setStatus(pkgUpdateStatus.getStatus());
				pkgObject.setCode(pkgUpdateStatus.getCode());
				pkgObject.setPkgLog(pkgUpdateStatus.getPkgLog());
			}
			// reset is called after the loop, so the table is refreshed once per package status,
			// not once per row.
			m_table.reset();
		} else {

			PNodeObject pkgForStat = (PNodeObject) pathObject;
			pkgForStat.setCode(pkgUpdateStatus.getCode());
			pkgForStat.setStatus(pkgUpdateStatus.getStatus());
			pkgForStat.setPkgLog(pkgUpdateStatus.getPkgLog());
			m_table.reset();
		}

	}

	/**
	 * Picks the final label text from the result: -1 gives the error title, any other value the
	 * completion title.
	 */
	public void setProgressBar() {
		int rVal = getUpdateRVal();
		if (rVal == -1) {
			setCurrentMsg(GUIText.getGUIText("suprogress.msgUpdateError.title"));
		} else {
			setCurrentMsg(GUIText
					.getGUIText("suprogress.msgUpdateComplete.title"));
		}
		// Stops the bar and re-applies the label on the event thread, since the caller is the
		// worker thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				m_progressBar.setIndeterminate(false);
				setCurrentMsg();
			}
		});

	}

	/**
	 * True from the moment the worker starts and after it ends as well, since m_updateAttempted is
	 * never cleared.
	 */
	public boolean isUpdateInProgress() {
		return m_updateAttempted;
	}

	/**
	 * Starts the polling thread, which pushes CM progress into the rows until the worker stores a
	 * result.
	 */
	public void checkStatus() {

		if (checkStatusThread != null) {

			return;

		}
		// Thread names come from a static counter shared by all dialogs, for example
		// statusThread-0, statusThread-1.
		checkStatusThread = new Thread(new Runnable() {
			public void run() {

				UpdateStatus updStatus = null;
				try {
					// Loop ends as soon as the worker stores any value other than -1, including
					// UPDATE_FAILURE from its catch block.
					while (getUpdateRVal() == -1) {

						SULogger
								.log(
										SULogger.DEBUG,
										"**************************************************************************************");
						SULogger.log(SULogger.DEBUG, SUUpdateHandler.class
								.getName()
								+ ".checkStatus(): ");
						// Sleeps before the first fetch, so the first snapshot arrives about one
						// second after the thread starts.
						Thread.sleep(1000);
						updStatus = CMFactoryImpl.getInstance()
								.getUpdateProgress();
						if (updStatus != null) {
							updStatus.printDebugInfo();
							setStatusObject(updStatus);
						}
						SULogger.log(SULogger.DEBUG, SUUpdateHandler.class
								.getName()
								+ ".checkStatus(): ");
						SULogger
								.log(
										SULogger.DEBUG,
										"**************************************************************************************");

					}
					// One more fetch after the loop so the statuses written at the end of the run
					// reach the table.
					updStatus = CMFactoryImpl.getInstance().getUpdateProgress();
					if (updStatus != null) {
						setStatusObject(updStatus);
					}
				} catch (CMException cme) {
					SULogger.log(SULogger.TRACE, SUUpdateHandler.class
							.getName()
							+ ".checkStatus()", cme);
					System.err
							.println("Check status thread completed with CMException.");

				} catch (InterruptedException ieAlarm) {
					SULogger.log(SULogger.TRACE, SUUpdateHandler.class
							.getName()
							+ ".checkStatus()", ieAlarm);
					System.err
							.println("Check status thread completed with interrupted exception.");
				}

			}
		}, "statusThread-" + statusCounter++);
		checkStatusThread.start();
		checkStatusThread = null;
	}

	/**
	 * Latched: once isCompatabilityError finds a code 5 it sets this, and later calls return true
	 * even if the status changes.
	 */
	boolean compatibilityError = false;

	/**
	 * Reads the CM return status and reports whether any package has code 5.
	 */
	protected boolean isCompatabilityError() {
		UpdateStatus stat = CMFactoryImpl.getInstance().getReturnStat();
		Iterator iter = stat.getAllPkgStatus();

		while (iter.hasNext()) {

			PkgUpdateStatus pkgStat = (PkgUpdateStatus) iter.next();
			// code 5: package not compatible with the system
			if (pkgStat.getCode() == 5) {
				compatibilityError = true;
				break;
			}
		}
		return compatibilityError;
	}

	/**
	 * Initiates an update.
	 */

	protected void updateStart(final String customBundleXML,
			final List<Comparison> comparsionObjs,
			final boolean continueOnErrors) {
		// The worker calls customUpdateSystem, stores its result in updateRVal (ending the polling
		// loop), then shows a message chosen from that result.
		if (updateThread != null)
			return;

		// Thread names use a static counter, for example updateThread-0.
		updateThread = new Thread(new Runnable() {
			public void run() {
				cmfactoryIfc = CMFactoryImpl.getInstance();

				try {
					
					m_updateAttempted = true;
					

					// Stores the outcome first, so setProgressBar and the branches below all read
					// the same value.
					setUpdateRVal(cmfactoryIfc.customUpdateSystem(
							customBundleXML, comparsionObjs, continueOnErrors));
					setProgressBar();
					
					// Branch order decides which message wins: reboot required, pending reboot and
					// other instance are checked before compatibility, and compatibility before
					// plain success. A run returning UPDATE_SUCCESS that also has a code-5 package
					// shows the compatibility message.
					if (getUpdateRVal() == CMFactoryIfc.REBOOT_REQUIRED) {
						SULogger
								.log(
										SULogger.DEBUG,
										SUUpdateHandler.class.getName()
												+ ".updateStart(): "
												+ "update successful, reboot required");
						setVisible(false);
						SUUpdateStatusDisplayUtilities.msgRebootRequired();

					}

					else if (getUpdateRVal() == CMFactoryIfc.PENDING_REBOOT) {
						SULogger
								.log(
										SULogger.DEBUG,
										SUUpdateHandler.class.getName()
												+ ".updateStart(): "
												+ "update completion pending reboot");
						RebootMgrImpl.getInstance().setRebootData();
						setVisible(false);
						setCurrentMsg("Updated Completed with Errors");
						SUUpdateStatusDisplayUtilities.msgRebootPending();
					}

					else if (getUpdateRVal() == CMFactoryIfc.OTHER_INSTANCE) {
						SULogger
								.log(
										SULogger.DEBUG,
										SUUpdateHandler.class.getName()
												+ ".updateStart(): "
												+ "other instance");
						setVisible(false);
						setCurrentMsg("Updated Completed with Errors");
						SUUpdateStatusDisplayUtilities.msgUpdateInProgress();
					}

					else if (isCompatabilityError()) {
						// Reached only when the result is none of the three codes above and a
						// package reported code 5.
						SULogger
								.log(
										SULogger.DEBUG,
										SUUpdateHandler.class.getName()
												+ ".updateStart(): "
												+ " Update Package is not Compatible with your system");
						setVisible(false);
						setCurrentMsg("Updated Completed with Errors");
						SUUpdateStatusDisplayUtilities.msgCompatibilityError();
					}

					else if (getUpdateRVal() == CMFactoryIfc.UPDATE_SUCCESS) {
						SULogger.log(SULogger.DEBUG, SUUpdateHandler.class
								.getName()
								+ ".updateStart(): " + "update success");
						setCurrentMsg("Update Completed");
						// Clears the inventory cache only on plain success.
						cmfactoryIfc.clearInventoryCache();

						setVisible(false);
						SUUpdateStatusDisplayUtilities.msgUpdateSuccess();
					}

					else if((getUpdateRVal() == CMFactoryIfc.UPDATE_CONTINUE_ON_FAILURE) || (getUpdateRVal() == CMFactoryIfc.UPDATE_FAIL_REQUIRES_REBOOT))
					{
						// Continue-on-failure and fail-requires-reboot share one message and skip
						// the setVisible call inside the branch; the call after the chain still
						// runs.
						setCurrentMsg("Update Completed with errors");
						SUUpdateStatusDisplayUtilities.msgContinueOnFailError();
						
					}
					else {
						// this should never happen
						throw new CMException(
								"Error in GUI not caught by CM", new Exception());
					}
					// Runs after every branch that does not throw, so OK is enabled even when a
					// branch already did so.
					setVisible(false);

				} catch (CMException cmExce) {
					SULogger.log(SULogger.TRACE, SUUpdateHandler.class
							.getName()
							+ ".updateStart()", cmExce);
					
					// UPDATE_FAILURE marks a failed run. Being not -1, it also stops the status polling
					// loop.
					setUpdateRVal(CMFactoryIfc.UPDATE_FAILURE);
					setProgressBar();
					setVisible(false);
					String errorMessage = cmExce.getHiddenException()
							.getMessage();
					setCurrentMsg("Update Completed with errors");
					SUUpdateStatusDisplayUtilities.msgUpdateError(errorMessage);
				}

			}
		}, "updateThread-" + updateCounter++);
		updateThread.start();

		updateThread = null;
	}

	/**
	 * Shows the update-error message without error detail.
	 */
	protected void msgUpdateError() {
		SUUpdateStatusDisplayUtilities.msgUpdateError(null);
	}

	/**
	 * Used to update the panel with new updatables.
	 */
	public void setUpdateables(Vector updatables) {

		// Each entry is a Vector: index 0 display text, 1 file path, 2 Boolean package state, 3
		// component type. Every entry is registered in m_statusHash, but a row is added only when
		// checkFileName accepts the path.
		int updatablesSize = updatables.size();
		for (int i = 0; i < updatablesSize; i++) {
			Vector updatablesEntry = (Vector) updatables.get(i);
			// Uses the file path both as the node key and as its display string; the PNodeObject
			// set below supplies the table values.
			DefaultTreeControlObject defTreeControlObj = new DefaultTreeControlObject(
					(String) updatablesEntry.get(1), "Root",
					(String) updatablesEntry.get(1));

			// Reads all four entry fields, so entries with fewer than four elements do not get
			// this far.
			PNodeObject newPkg = new PNodeObject(updatablesEntry);
			Object pathObject = m_statusHash.get(newPkg.getFileName());

			// First listing of a path: store the object itself.
			if (pathObject == null) {

				m_statusHash.put(newPkg.getFileName(), newPkg);

			}
			// Third or later listing: append to the existing Vector.
			if (pathObject != null && pathObject instanceof Vector) {
				Vector pkgForStat = (Vector) pathObject;
				pkgForStat.add(newPkg);
			}

			// Second listing: replace the single object with a Vector holding both, for example a
			// path listed twice maps to a Vector of size 2.
			if (pathObject != null && pathObject instanceof PNodeObject) {
				Vector pkgs = new Vector();
				pkgs.add(pathObject);
				pkgs.add(newPkg);
				m_statusHash.put(newPkg.getFileName(), pkgs);
			}

			// Rows are limited to paths the comparison list mentions; status for other paths is
			// still stored.
			if (checkFileName(newPkg.getFileName())) {
				defTreeControlObj.setUserObject(newPkg);
				PNode node = new PNode(defTreeControlObj);
				m_root.addChild(node);

			}

		}
	}

	/**
	 * Returns true when the path is any comparison's own package path, or a hard or soft
	 * dependency path of a comparison that has dependencies.
	 */
	private boolean checkFileName(String fileName) {

		boolean filePresent = false;
		for (Iterator iterator = compObjects.iterator(); iterator.hasNext();) {
			Comparison compObj = (Comparison) iterator.next();
			// For comparisons with dependencies, a dependency match sets the flag but the outer
			// loop continues; the flag is never cleared, so the result stays true.
			if (compObj.hasAnyDependency()) {
				for (Dependency dependency : compObj.getDependencies()) {
					if (dependency.getDependencyPackagePath().equals(fileName)) {
						filePresent = true;
						break;
					}

				}
				// The break above exits only the hard-dependency loop, so soft dependencies are
				// still scanned.
				for (SoftDependency softDeps2 : compObj.getSoftDependencies()) {
					if (softDeps2.getSoftDependencyPackagePath().equals(
							fileName)) {
						filePresent = true;
						break;
					}

				}
				// if root is to be display
				if (compObj.getPkgPath().equals(fileName)) {
					// Returns immediately on a direct package match.
					return filePresent = true;
				}

			}

			else {
				// Comparisons without dependencies are matched only by their own path, and the
				// first match ends the scan.
				if (compObj.getPkgPath().equals(fileName)) {
					filePresent = true;
					break;
				}
			}
		}
		// False when nothing matched, including for an empty comparison list.
		return filePresent;
	}

	private boolean getOMCompletedStatus() {
		return compGroup.isCompGroupCodeState();

	}
	
	/**
	 * Combines the group children's codes into one icon. Example codes 0,0,2 give
	 * SUCCESS_REBOOT_ICON; codes 1,0,0 give FAIL_ICON; codes 0,2,1,5 give PARTIALSUCCESS_ICON.
	 * Codes outside 0, 1, 2 and 5 are counted nowhere: codes 0,3 give PARTIALSUCCESS_ICON.
	 */
	private Icon computePostStatus() {
		int compCount = 0;
		int devOkCount = 0;
		int devFailCount = 0;
		int devSuccessRebootCount = 0;
		int devIncompatibleCount = 0;

		List compChildren = compGroup.getCompChildren();
		compCount = compChildren.size();
		Icon compStat = UPGRADE_ICON;
		// codes: 0 ok, 1 failed, 5 incompatible, 2 success with reboot required
		for (Iterator iterator = compChildren.iterator(); iterator.hasNext();) {
			Comparison comp = (Comparison) iterator.next();
			if (comp.getCode() == 0) {
				devOkCount++;
			} else if (comp.getCode() == 1) {
				devFailCount++;
			} else if (comp.getCode() == 5) {
				devIncompatibleCount++;
			} else if (comp.getCode() == 2) {
				devSuccessRebootCount++;
			}
		}
		// With no children compCount is 0, so this first test passes and OK_ICON is returned.
		if (devOkCount == compCount) {
			compStat = OK_ICON;
		} else if (devFailCount == compCount) {
			compStat = FAIL_ICON;
		} else if (devIncompatibleCount == compCount) {
			compStat = INCOMPATIBLE_ICON;
		} else if ((devOkCount + devSuccessRebootCount) == compCount) {
			compStat = SUCCESS_REBOOT_ICON;
		} else if ((devFailCount > 0)
				&& (devOkCount == 0 || devSuccessRebootCount == 0 || devIncompatibleCount == 0)) {
			compStat = FAIL_ICON;
		} else if ((devIncompatibleCount > 0)
				&& (devOkCount == 0 || devSuccessRebootCount == 0 || devFailCount == 0)) {
			compStat = INCOMPATIBLE_ICON;
		} else {
			// Reached only when no single-outcome rule and no failure or incompatibility rule
			// applies.
			compStat = PARTIALSUCCESS_ICON;
		}
		return compStat;
	}

	/**
	 * Text counterpart of computePostStatus over the compChildren field. It uses the same first
	 * six rules; for codes 0,2,1,5 the icon is partial success while this text comes from the
	 * updateCritical entry, through the fail-and-incompatible rule near the end.
	 */
	private String computePostCompState() {

		int devOkCount = 0;
		int devFailCount = 0;
		int devSuccessRebootCount = 0;
		int devIncompatibleCount = 0;
		int compCount = 0;
		String returnTxt = "";

		// Reads the children captured by findOMComponents rather than calling getCompChildren
		// again.
		compCount = compChildren.size();
		// codes: 0 ok, 1 failed, 5 incompatible, 2 success with reboot required
		for (Iterator iterator = compChildren.iterator(); iterator.hasNext();) {
			Comparison comp = (Comparison) iterator.next();
			if (comp.getCode() == 0) {
				devOkCount++;
			} else if (comp.getCode() == 1) {
				devFailCount++;
			} else if (comp.getCode() == 5) {
				devIncompatibleCount++;
			} else if (comp.getCode() == 2) {
				devSuccessRebootCount++;
			}
		}
		// As with the icon, an empty child list yields the code_0 text.
		if (devOkCount == compCount) {
			returnTxt = GUIText.getGUIText("SUProgressDialog_II.code_0");
		} else if (devFailCount == compCount) {
			returnTxt = GUIText.getGUIText("SUProgressDialog_II.updateCritical");
		} else if (devIncompatibleCount == compCount) {
			returnTxt = GUIText.getGUIText("SUProgressDialog_II.code_5");
		} else if ((devOkCount + devSuccessRebootCount) == compCount) {
			returnTxt = GUIText.getGUIText("SUProgressDialog_II.code_2");
		} else if ((devFailCount > 0)
				&& (devOkCount == 0 || devSuccessRebootCount == 0 || devIncompatibleCount == 0)) {
			returnTxt = GUIText.getGUIText("SUProgressDialog_II.updateCritical");
		} else if ((devIncompatibleCount > 0)
				&& (devOkCount == 0 || devSuccessRebootCount == 0 || devFailCount == 0)) {
			returnTxt = GUIText.getGUIText("SUProgressDialog_II.code_5");
		} else if (devIncompatibleCount > 0
				&& (devOkCount == 0 || devSuccessRebootCount == 0
						|| devIncompatibleCount == 0 || devFailCount == 0)) {
			returnTxt = GUIText.getGUIText("SUProgressDialog_II.code_5");
		} else if (devFailCount > 0 && devIncompatibleCount > 0) {
			returnTxt = GUIText.getGUIText("SUProgressDialog_II.updateCritical");

		}
		else
		{
			// Plain text, not looked up through GUIText, so this one message is not localized.
			returnTxt = "Update completed with partial failure\n";
		}
		return returnTxt;
	}

	/**
	 * Used to keep structure and state of updatables. Can be seen as the
	 * update.dat in memory.
	 * 
	 */
	private class PNodeObject {

		/**
		 * Path used as the m_statusHash key and shown in column 2.
		 */
		private String m_fileName;

		private String m_display;

		private boolean m_state = false;

		/**
		 * Starts as UPGRADE_ICON, so the static icons must be loaded before any PNodeObject is
		 * created.
		 */
		private Icon m_statusIcon = UPGRADE_ICON;

		/**
		 * Starts at STATUS_INITIAL (-1) until the poller delivers a status.
		 */
		private int m_status = -1;

		private int m_code = -2; // To keep the track of the code set or not

		private String m_packageLog = "";

		private static final int IN_PROGRESS = -1;
		
		private String m_Type;

		/**
		 * Button used while displaying log messages.
		 */
		private JButton m_button = new JButton(GUIText
				.getGUIText("SUProgressDialog_II.ViewDetails"));

		private static final int CODE_INPROGRESS = -1;

		private static final int CODE_0 = 0;

		private static final int CODE_2 = 2;

		private static final int CODE_3 = 3;

		private static final int CODE_4 = 4;

		private static final int CODE_5 = 5;

		/**
		 * Take the fields vector and initialize internal.
		 */
		public PNodeObject(Vector fields) {
			// Index 0 is the display text and index 1 the path, the reverse of what the field
			// order might suggest; index 2 must be a Boolean and index 3 a String.
			m_fileName = (String) fields.get(1);
			m_display = (String) fields.get(0);
			m_state = ((Boolean) fields.get(2)).booleanValue();
			m_Type = (String) fields.get(3);
		}

		/**
		 * Get fully qualified filename.
		 */
		public String getFileName() {
			return m_fileName;
		}

		public boolean getPackageState() {
			return m_state;
		}

		public String getName() {
			return toString();
		}

		public String toString() {
			return m_display;
		}

		public int getStatus() {
			return m_status;
		}
		
		public String getType() {
			return m_Type;
		}

		/**
		 * Picks the icon from status, then code. Example: status 3 with code 2 gives
		 * SUCCESS_REBOOT_ICON; status 4 with code 4 gives WARNING_ICON; status 2 with code 5 gives
		 * INCOMPATIBLE_ICON.
		 */
		public Icon getStatusIcon() {

			Icon statusIcon = null;
			switch (m_status) {

			case STATUS_INITIAL_II:
			case STATUS_UNKNOWN_0:
			case STATUS_UNKNOWN_1:
				statusIcon = UNKNOWN_ICON;
				break;

			case STATUS_NORMAL:
				switch (m_code) {
				case CODE_0:
				case CODE_3:
					statusIcon = OK_ICON;
					break;

				case CODE_5:
					statusIcon = INCOMPATIBLE_ICON;
					break;

				default:
					statusIcon = OK_ICON;
				}
				break;

			case STATUS_WARNING:

				switch (m_code) {
				case CODE_2:
					statusIcon = SUCCESS_REBOOT_ICON;
					break;
				case CODE_4:
					statusIcon = WARNING_ICON;
					break;
				default:
					statusIcon = WARNING_ICON;
				}
				break;

			case STATUS_CRITICAL_4:
				switch (m_code) {
				case CODE_4:
					statusIcon = WARNING_ICON;
					break;

				default:
					statusIcon = FAIL_ICON;
				}
				break;

			case STATUS_CRITICAL_5:
				statusIcon = FAIL_ICON;
				break;

			// Covers STATUS_INITIAL and any unlisted status. Code -1 shows in progress; otherwise
			// the package state flag picks the upgrade or downgrade icon, which is what a new row
			// shows, because m_code starts at -2.
			default:
				if (m_code == CODE_INPROGRESS) {
					statusIcon = INPROGRESS_ICON;
				} else if (getPackageState()) {
					statusIcon = UPGRADE_ICON;
				} else
					statusIcon = DOWNGRADE_ICON;
			}
			return statusIcon;
		}

		/**
		 * Text counterpart of getStatusIcon; status 5 with code 2 runs the looked-up text through
		 * SUUPersonality.getBrandedString.
		 */
		public String getStatusMessage() {
			String returnTxt = null;
			switch (m_status) {

			case STATUS_INITIAL_II:
				returnTxt = "Ready for update.";
				break;

			case STATUS_UNKNOWN_0:
			case STATUS_UNKNOWN_1:
				returnTxt = "The Update operation is in an unknown state.";
				break;

			case STATUS_NORMAL:
				switch (m_code) {
				case CODE_0:
					returnTxt = GUIText
							.getGUIText("SUProgressDialog_II.code_0");
					break;

				case CODE_3:
					returnTxt = GUIText
							.getGUIText("SUProgressDialog_II.code_3");
					break;

					
				case CODE_5:
					returnTxt = GUIText
							.getGUIText("SUProgressDialog_II.code_5");
					break;

				default:
					returnTxt = GUIText
							.getGUIText("SUProgressDialog_II.updateSuccess");
				}
				break;

			case STATUS_WARNING:

				switch (m_code) {
				case CODE_2:
					returnTxt = GUIText
							.getGUIText("SUProgressDialog_II.code_2");
					break;

				case CODE_4:
					returnTxt = GUIText
							.getGUIText("SUProgressDialog_II.code_4");
					break;

				default:
					returnTxt = GUIText
							.getGUIText("SUProgressDialog_II.updateWarning");
				}
				break;

			case STATUS_CRITICAL_4:
				switch (m_code) {
				case CODE_4:
					returnTxt = GUIText
							.getGUIText("SUProgressDialog_II.code_4");
					break;
				default:
					returnTxt = GUIText
							.getGUIText("SUProgressDialog_II.updateCritical");
				}
				break;

			case STATUS_CRITICAL_5:
				switch (m_code) {

				case CODE_2:
					returnTxt = SUUPersonality
							.getBrandedString(GUIText
									.getGUIText("SUProgressDialog_II.critical_2"));
					break;

				default:
					returnTxt = GUIText
							.getGUIText("SUProgressDialog_II.updateCritical");
				}
				break;

			// A new row (status -1, code -2) shows the NotStarted text; code -1 shows the
			// in-progress text.
			default:
				if (m_code == CODE_INPROGRESS) {
					returnTxt = GUIText
							.getGUIText("SUProgressDialog_II.inProgress");
				} else
					returnTxt = GUIText
							.getGUIText("SUProgressDialog_II.NotStarted");
			}
			return returnTxt;
		}

		public void setStatus(int status) {
			this.m_status = status;
		}

		public void setCode(int code) {
			this.m_code = code;
		}

		public void setPkgLog(String log) {
			this.m_packageLog = log;

		}

		public String getPkgLog() {
			return m_packageLog;

		}
	}

	/**
	 * Tree table colored buttons. html lables etc. Inspection of model calls
	 * made here.
	 */
	private class PTable extends JTreeTable {

		/**
		 * Adds the mouse listener, fixes the row height at 19, and blocks column reordering so the
		 * view order set in initUI stays put.
		 */
		public PTable(ITreeTableModel model) {
			super(model);
			addMouseListener(new TableSelectionListener());
			setRowHeight(19);
			setIntercellSpacing(new Dimension(1, 0));
			setColumnReorderingAllowed(false);
			String header = GUIText
					.getGUIText("SUProgressDialog_II.statusLog");
			FontMetrics fm = getFontMetrics(getFont());
			int stringWidth = fm.stringWidth(header);
			// The log column is at least as wide as its header text in the table font.
			getColumnModel().getColumn(4).setMinWidth(stringWidth);
		}

		/**
		 * Returns the cell value as text, or no tooltip over the log button.
		 */
		public String getToolTipText(MouseEvent evt) {
			Object toolTip = null;
			java.awt.Point p = evt.getPoint();
			int row = rowAtPoint(p);
			int col = columnAtPoint(p);
			// the first two columns were swapped in initUI
			if (col == 1) {
				// View column 1 holds the model's tree column after the move.
				col = 0;

			} else if (col == 0) {
				col = 1;
			}
			// For an icon, toString returns its description, such as the text set in iconInit.
			Object obj = getModel().getValueAt(row, col);
			if (obj instanceof ImageIcon) {
				ImageIcon image = (ImageIcon) obj;
				image.getDescription();

			}
			if (obj instanceof JButton) {
				return null;
			} else {
				toolTip = obj.toString();
			}
			return (String) toolTip;
		}
	}

	/**
	 * Tree table model for list display on GUI.
	 * 
	 */
	private class PModel extends AbstractTreeTableModel {

		/**
		 * Renderer returned to the tree-table through getTreeControlCheckCellRenderer.
		 */
		private TreeControlCheckCellRenderer m_renderer;

		public PModel(PNode root) {

			// The root must be fully populated before this, since the tree-table reads its
			// children from the root.
			super(root);
			m_renderer = new PRenderer();
			init();

		}

		private void init() {

			// Column 4 is typed JButton so the tree-table can show PNode's log button there.
			p_columnTypes = new Class[5];
			p_columnTypes[0] = ITreeTableModel.class;
			p_columnTypes[1] = String.class;
			p_columnTypes[2] = String.class;
			p_columnTypes[3] = String.class;
			p_columnTypes[4] = JButton.class;
			p_columns = new String[5];
			p_columns[0] = GUIText.getGUIText("SUProgressDialog_II.fileName");
			p_columns[1] = GUIText.getGUIText("SUProgressDialog_II.bang");
			p_columns[2] = GUIText.getGUIText("SUProgressDialog_II.name");
			p_columns[3] = GUIText.getGUIText("SUProgressDialog_II.status");
			p_columns[4] = GUIText.getGUIText("SUProgressDialog_II.statusLog");
		}

		/**
		 * Tells the tree-table to use two row colours and report sorting as handled.
		 */
		public boolean dualColorDisplay() {
			return true;
		}

		public boolean toggleSort(int col) {
			return true;
		}

		public TreeControlCheckCellRenderer getTreeControlCheckCellRenderer() {
			return m_renderer;
		}

		public String getColumnName(int column) {
			return p_columns[column].toString();
		}

		public Class getColumnClass(int column) {
			return p_columnTypes[column];
		}

		/**
		 * Column 0 comes from the node name, so PNode.getValue is asked only for columns 1 to 4.
		 */
		public Object getValueAt(Object nodeObject, int column) {
			Object object;

			switch (column) {

			case 0:
				object = ((IDisplayNode) nodeObject).getName();
				break;
			case 1:
			case 2:
			case 3:
			case 4:
				object = ((IDisplayNode) nodeObject).getValue(column);
				break;
			default:
				object = null;
				break;
			}
			return object;
		}
	}

	/**
	 * Tree control node that contains child TreeNodes or Objects implementing
	 * ITreeControlObject.
	 * 
	 */
	private class PNode extends TreeControlNode {

		/**
		 * List of children; m_children is an array copy rebuilt on each addChild.
		 */
		public List m_childrenList = new ArrayList();

		/**
		 * Array read by getChildren, getChildCount and getChildAtIndex; it starts empty for leaf
		 * rows.
		 */
		public Object[] m_children = m_childrenList.toArray();

		public JButton m_button = new JButton(GUIText
				.getGUIText("SUProgressDialog_II.view"));

		/**
		 * Constructor that takes a display string.
		 */
		public PNode(String display) {
			super(display);
			init();
		}

		/**
		 * Constructor that takes incoming ITreeControlObject.
		 */
		public PNode(ITreeControlObject treeControlObject) {
			super(treeControlObject);
			init();
		}

		/**
		 * The view button opens the log popup for this node; showDetails decides whether there is
		 * anything to show.
		 */
		private void init() {
			m_button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					showDetails(m_button.getLocation(), PNode.this);
				}
			});
		}

		/**
		 * Add a TreeControlNode as a child.
		 * 
		 * @param node
		 *            The child node.
		 */
		public void addChild(TreeControlNode node) {
			// Refreshes the array copy after every add, so readers never see a stale count.
			m_childrenList.add(node);
			m_children = m_childrenList.toArray();

		}

		/**
		 * Retrieve the list of children for the current node.
		 * 
		 * @return Object[] Array of children for the current node.
		 */
		public Object[] getChildren() {
			return m_children;
		}

		/**
		 * Get the number of children for the current node.
		 * 
		 * @return int Number of children.
		 */
		public int getChildCount() {
			return m_children.length;
		}

		/**
		 * Get the specified child.
		 * 
		 * @param index
		 *            Index of child to retrieve.
		 */
		public Object getChildAtIndex(int index) {
			// Indexes the array copy; an index outside 0 to getChildCount()-1 throws.
			return m_children[index];
		}

		/**
		 * Get string display name. i.e. "toString".
		 * 
		 * @return String Display name.
		 */
		public String getName() {
			return super.toString();
		}

		/**
		 * Empty string for nodes without a package, such as the root.
		 */
		public String getPkgLog() {
			Object obj = getUserObject();
			if (!(obj instanceof PNodeObject))
				return "";
			PNodeObject pkg = (PNodeObject) obj;
			return pkg.getPkgLog();
		}

		/**
		 * Retrieve the value for the specified column.
		 * 
		 * @param column
		 *            Column for which the value should be retrieved.
		 * 
		 * @return Object valued for the specified column.
		 */
		public Object getValue(int column) {

			// Nodes without a PNodeObject, such as the root, show an empty string in every column.
			Object retval = "";
			Object obj = getUserObject();

			if (!(obj instanceof PNodeObject)) {
				return retval;
			}
			PNodeObject pkg = (PNodeObject) obj;

			switch (column) {
			// Not reached through PModel.getValueAt, which answers column 0 with the node name.
			case 0:
				retval = "column 0";
				break;
			case 1:
				// Without a component group every row shows its own icon.
				if (compGroup == null) {
					retval = pkg.getStatusIcon();
				} else {
				// Packages of type APP under a component group show the group's state instead of
				// their own. That is the package's own icon before group processing starts, the
				// in-progress icon while it runs, and the combined result once every child has a
				// code. isCompGroupCodeState clears the started flag then, so the combined branch
				// sets it again and later reads keep the combined result.
				if (!(pkg.getType().equals(SOFTWARE_COMPONENTTYPE))) {
					retval = pkg.getStatusIcon();
				} else {
					if (!compGroup.isProcessingStarted()) {
						retval = pkg.getStatusIcon();
					} else if (compGroup.isProcessingStarted()
							&& !compGroup.isCompGroupCodeState()) {
						retval = INPROGRESS_ICON;
					} else if (!compGroup.isProcessingStarted()
							&& compGroup.isCompGroupCodeState()) {
						compGroup.setProcessingStarted(true);
						retval = computePostStatus();
					} else {
						retval = pkg.getFileName();
					}
				}
				}
				break;
			case 2:
				retval = pkg.getFileName();
				break;
			case 3:
				// Status text follows the same group rules as the icon column; each handled branch
				// breaks before the button case.
				if (compGroup == null) {
					retval = pkg.getStatusMessage();
					break;
				} else {
				if (!(pkg.getType().equals(SOFTWARE_COMPONENTTYPE))) {
					retval = pkg.getStatusMessage();
					break;
				} else {

					if (!compGroup.isProcessingStarted()) {
						retval = pkg.getStatusMessage();
						break;
					} else if (compGroup.isProcessingStarted()
							&& !compGroup.isCompGroupCodeState()) {
						retval = GUIText
								.getGUIText("SUProgressDialog_II.inProgress");
						break;
					} else if (!compGroup.isProcessingStarted()
							&& compGroup.isCompGroupCodeState()) {
						compGroup.setProcessingStarted(true);
						retval = computePostCompState();
						break;
					}
				}
				}
				// otherwise fall through and show the status log button

			case 4:

				// The button is enabled for statuses 2 to 5 and disabled for -1, -2, 0 and 1;
				// other values leave its last state unchanged.
				switch (pkg.getStatus()) {

				case STATUS_INITIAL:
				case STATUS_INITIAL_II:
				case STATUS_UNKNOWN_0:
				case STATUS_UNKNOWN_1:
					m_button.setEnabled(false);
					break;

				case STATUS_NORMAL:
				case STATUS_WARNING:
				case STATUS_CRITICAL_4:
				case STATUS_CRITICAL_5:
					m_button.setEnabled(true);
					break;

				}
				retval = m_button;
				break;
			}
			return retval;
		}

		/**
		 * Nodes without a package report STATUS_INITIAL_II (-2), which showDetails treats as
		 * having no log.
		 */
		public int getStatus() {
			Object obj = getUserObject();

			if (!(obj instanceof PNodeObject)) {
				return STATUS_INITIAL_II;
			}
			PNodeObject pkg = (PNodeObject) obj;
			return pkg.getStatus();

		}

		/**
		 * Override base definition that calls parent.
		 */
		public String toString() {
			return super.toString();
		}

	}

	/**
	 * Tree table control renderer, displays buttons etc.
	 */
	private class PRenderer extends TreeControlCheckCellRenderer {
		/**
		 * Constructor that defines default settings.
		 */
		public PRenderer() {
			// Fixed renderer flags passed to the base renderer; the override below only delegates.
			super(false, false, false, true);
		}

		public Component getTreeCellRendererComponent(JTree tree, Object value,
				boolean selected, boolean expanded, boolean leaf, int row,
				boolean hasFocus) {
			return super.getTreeCellRendererComponent(tree, value,
					selected, expanded, leaf, row, hasFocus);
		}
	}

	/**
	 * Shows the package log in the popup, titled with the node name and placed by the standard
	 * display location relative to this dialog.
	 */
	public void showDetails(Point location, Object obj) {

		if (!(obj instanceof PNode)) {
			return;
		}
		PNode node = (PNode) obj;
		// Rows whose status is still -1 or -2 have no log yet, so the popup is hidden instead.
		if (node.getStatus() != STATUS_INITIAL && node.getStatus() != STATUS_INITIAL_II) {

			String text = node.getPkgLog();

			String msg = node.getName();
			m_textArea.setText(text);
			m_textAreaContainer.setTitle(msg);

			m_textAreaScrollPane.getVerticalScrollBar().validate();
			// Position is worked out from the dialog, not from the button that was clicked.
			java.awt.Point pt = ConsoleConstants
					.getStandardDisplayLocation(this, m_textAreaContainer);
			m_textAreaContainer.setLocation(pt);

			m_textAreaContainer.setVisible(true);

		} else {
			m_textAreaContainer.setVisible(false);
		}

	}

	/**
	 * Listener for the JTreeTable.
	 * 
	 */
	private class TableSelectionListener extends NodeSelectionListener {
		/**
		 * No context menu handler is passed to the base listener.
		 */
		public TableSelectionListener() {
			super(null);
		}

		/**
		 * Call parent; no popup context menu is shown.
		 */
		public void mouseReleased(MouseEvent evt) {
			// The clicked node is fetched and discarded; a release triggers no other action.
			super.getLastClickedNode();
		}

	}

	/**
	 * Used to test the proof of concept.
	 */
	protected void test() {
		// Proof of concept test.
		Vector updateables = new Vector();
		// Builds two two-element entries and passes them to setUpdateables.
		Vector test;
		test = new Vector();
		test.add("Poustis");
		test.add("bin.exe");
		updateables.add(test);
		test = new Vector();
		test.add("malakas");
		test.add("malakas.exe");
		updateables.add(test);
		setUpdateables(updateables);

	}

	static public void main(String[] args) {

		// Sets a new frame as the framework context, then builds a sample dialog with four
		// two-element entries, operation type 0, no listener and continue-on-failure set, and
		// shows it.
		OMCFConstants.setContext(new Frame());

		Vector updateables = new Vector();
		Vector test;
		test = new Vector();
		test.add("Poustis");
		test.add("bin.exe");
		updateables.add(test);
		test = new Vector();
		test.add("malakas");
		test.add("malakas.exe");
		updateables.add(test);

		test = new Vector();
		test.add("putana");
		test.add("putana.exe");
		updateables.add(test);

		test = new Vector();
		test.add("xyma");
		test.add("xyma.exe");
		updateables.add(test);

		String XmlString = "xmlstrring...";

		List<String> comps = new ArrayList();

		comps.add("One");
		SUProgressDialog_II m_instance = new SUProgressDialog_II(OMCFConstants
				.getRootFrameForDialogs(), "Some title", updateables,
				0, null, XmlString, comps,true);

		m_instance.setVisible(true);

	}

}
