/*
 * Shows the system-inventory view as a white panel whose card layout switches among a comparison
 * report, a progress card, an error card and a prerequisite-failure card. Construction builds all
 * cards, shows progress and starts sysInit on a background thread. For admins, sysInit launches
 * one thread that collects the inventory and another that polls its percentage into the progress
 * bar, then fetches the applicable bundle and copies its comparisons into the static compObjects
 * list. A JoinThread waits for sysInit and then shows the report or the prerequisite card, unless
 * an error path has cleared isReportPanelDisplayable. displayObject can repeat this cycle once the
 * inventory has been invalidated.
 */
package com.selnenia.suu.ui.gui;

import OMCF.OMCFConstants;
import OMCF.ui.EditorPane;
import OMCF.ui.widget.BlinkingCounter;
import OMCF.ui.widget.LinePanel;
import OMCF.util.Debug;
import OMCF.util.UtilCardLayout;
import OMCF.util.Utilities;

import com.selnenia.suu.cm.BundleIfc;
import com.selnenia.suu.cm.BundleProcessor;
import com.selnenia.suu.cm.CMException;
import com.selnenia.suu.cm.CMFactoryIfc;
import com.selnenia.suu.cm.CMFactoryImpl;
import com.selnenia.suu.core.Comparison;
import com.selnenia.suu.util.SULogger;
import com.selnenia.suu.util.SUUProperties;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class SUChartSubPanel extends JPanel
{

    private Debug m_Debug = new Debug("SUChartSubPanel", 5);

    /**
     * Card names under which localInit registers the four panels; the show and remove calls use
     * these same strings.
     */
    private static final String INVENTORY    = "INVENTORY";
    private static final String IN_PROGRESS  = "IN_PROGRESS";
    private static final String ERROR        = "ERROR";
    private static final String PREREQERROR  = "PREREQERROR";
    /**
     * HTML fragments for the error card's editor pane; each head opens an html element and an h3
     * heading, and ERROR_HTML_TAIL closes both, so a head, a message and the tail make one
     * document.
     */
    private static final String INFORMATIONAL_HTML_HEAD = "<HTML><h3>Informational Message:<BR>";
    private static final String PREREQFAILURE_HTML_HEAD = "<HTML><h3>Prerequisite Failure Message:<BR>";
    private static final String ERROR_HTML_HEAD = "<HTML><h3>Error Message:<BR>";
    private static final String ERROR_HTML_TAIL = "</h3></html>";

    private static String PATH = SUUProperties.getPath(SUUProperties.GUI_IMAGES_DIR);

    private SUContentPanel m_suContentPanel;
    @SuppressWarnings("unused")
	private JTable m_table;
    /**
     * Static, so every instance and getCompObjects share it; each sysInit run replaces it with a
     * new Vector, so a reference taken earlier keeps the old list.
     */
    private static Vector<Comparison> compObjects;
    /**
     * Set when a bundle was found but its report held no comparisons; displayObject then shows the
     * no-matches message.
     */
    private boolean noComponents = false;
    /**
     * Set once sysInit has shown a bundle-fetch error or the no-bundles message, so the later
     * no-bundles branch does not overwrite the first message.
     */
    private boolean m_noBundles = false;
    private UtilCardLayout m_cardLayout;
    private JProgressBar m_progressBar;
    private JLabel m_progressBarLabel;
    private Color m_background = Color.white;
    private EditorPane m_errorPanel;
    private BlinkingCounter m_counter;
    private boolean m_preReqFailureNotified = false;
    private SUUComparsionReportPanel reportPanel;
    /**
     * Cleared by every path that shows an error or informational card, and read by JoinThread
     * after sysInit ends; no method here sets it back to true, so after one such path JoinThread
     * no longer shows any card.
     */
    private boolean isReportPanelDisplayable = true;
    private SUUPrereqFailureDisplayPanel prereqDisplayPanel;
    /**
     * Static counters that number thread names across all instances, giving names such as
     * m_inventoryThread-0, then m_inventoryThread-1.
     */
    private static int m_inventoryCounter = 0;
    private static int m_progressCounter = 0;
    /**
     * The inventory and progress fields are set back to null just after their threads start, while
     * m_sysInitThread keeps its thread so displayObject can ask whether it is still alive.
     */
    private Thread m_inventoryThread = null;
    private Thread m_checkProgressThread = null;
    private Thread m_sysInitThread = null;
    /**
     * Static and shared across instances. startInventory clears it for each new collection.
     */
    private static volatile boolean m_inventoryError = false;

    public SUChartSubPanel(SUContentPanel parent)
    {
        setBackground(m_background);
        Border eb = BorderFactory.createEmptyBorder(5, 3, 5, 3);
        Border lb = BorderFactory.createLineBorder(Color.black, 1);
        setBorder(BorderFactory.createCompoundBorder(eb, lb));
        m_cardLayout = new UtilCardLayout(this, "SUChartSubPanel", false);
        m_cardLayout.enableScrollPanes(false);
        m_suContentPanel = parent;
        localInit();
    }

    private void localInit()
    {
        // The cards must exist before displayInProgress and before sysInit starts, because those
        // use m_counter and m_progressBar, which getInProgressPanel creates.
        reportPanel = new SUUComparsionReportPanel();
        m_cardLayout.add(INVENTORY, reportPanel);
        m_cardLayout.add(IN_PROGRESS, getInProgressPanel());
        m_cardLayout.add(ERROR, getErrorPanel());
        m_cardLayout.add(PREREQERROR, getPrereqErrorPanel());
        m_preReqFailureNotified = false;
        displayInProgress();
        // The thread is kept in m_sysInitThread so displayObject can tell later whether a
        // collection is still running.
        Thread sysInitThread = m_sysInitThread = new Thread() {
            public void run()
            {
                sysInit();
            }
        };
        sysInitThread.start();
        // JoinThread blocks on join, so the card choice waits until compObjects is filled or an
        // error has been shown.
        Thread joinThread = new JoinThread(sysInitThread);
        joinThread.start();
    }
    
    /**
     * Both calls start a thread and return at once, so sysInit goes on to fetch the bundle while
     * the inventory is still being collected.
     */
    private void getInventoryAndProgress()
    {
    	startInventory();
    	checkProgress();
    }
    
    private void startInventory()
    {
    	SULogger.log(SULogger.TRACE, CMFactoryImpl.class.getName() + ".startInventory()");
    	if (m_inventoryThread != null)
    	{
    		return;
    	}
    	// Clearing the shared flag before the thread starts keeps an earlier run's failure from
    	// stopping the new progress loop at once.
    	m_inventoryError = false;
    	m_inventoryThread = new Thread(new Runnable()
    	{ 
    		public void run()
    		{
    			SULogger.log(SULogger.TRACE, "Entering inventory thread");
    			try 
    			{
    				// getInventory blocks this thread until collection ends; a CMException sets
    				// m_inventoryError, which the progress thread reads on its next poll.
    				CMFactoryIfc cmFactoryObject = CMFactoryImpl.getInstance();
    				SULogger.log(SULogger.TRACE, "Getting Inventory");
    				cmFactoryObject.getInventory();
    				SULogger.log(SULogger.TRACE, "Inventory information got. Sleep for 1Sec to ensure progress bar is complete");
    				// Nothing joins this thread, so the one-second pause only delays its exit and
    				// does not hold up sysInit.
    				Thread.sleep(1000);
    			} 
    			catch (InterruptedException e)
    			{
    				SULogger.log(SULogger.WARN, "CMFactoryImpl.checkProgress():" + "Inventory Thread interrupted", e);
    			}
    			catch (CMException e)
    			{
    				// The looked-up text is only logged; the visible reaction to the failure is
    				// the progress thread removing the IN_PROGRESS card.
    				String extMessage = GUIText
    				.getGUIText("suChartSubPanel.inventory.failure.message");
    				SULogger.log(SULogger.DEBUG, "SUChartSubPanel.startInventory(): extMessage = "
    						+ extMessage);
    				m_inventoryError = true;
    			}
    			SULogger.log(SULogger.TRACE, "Returning from inventory thread");
    		}
    	}
    	
    	
    	, "m_inventoryThread" + "-" +m_inventoryCounter++);
    	m_inventoryThread.start();
    	m_inventoryThread = null;
    }

    private void checkProgress()
    {
    	SULogger.log(SULogger.TRACE, CMFactoryImpl.class.getName() + ".checkProgress()");
    	if (m_checkProgressThread != null)
    	{
    		return;
    	}
    	
    	// The progress thread switches the bar from indeterminate to a 0 to 100 percentage, waits
    	// a second for the inventory thread to begin, then reads getInvProgress in a loop with no
    	// pause between reads.
    	m_checkProgressThread = new Thread(new Runnable() 
    	{
    		public void run()
    		{
    			SULogger.log(SULogger.TRACE, "Entering progress thread");
    			m_progressBar.setIndeterminate(false);
    			try
    			{
    				CMFactoryIfc cmFactoryObject = CMFactoryImpl.getInstance();
    				int progressValue = 0;
    				m_progressBar.setValue(progressValue);
    				m_progressBar.setStringPainted(true);
    				try
    				{
    					SULogger.log(SULogger.TRACE, "Sleeping progress thread for 1sec to allow inventory to start");
    					Thread.sleep(1000);
    				}
    				catch (InterruptedException e)
    				{
    					SULogger.log(SULogger.WARN, "CMFactoryImpl.checkProgress():" + "Inventory Thread interrupted", e);
    				}
    				// The loop ends when the value reaches 100 or more, or when the inventory
    				// thread reports failure; a read of 40 followed by a failure stops at the next
    				// check with the bar left at 40.
    				while (progressValue < 100)
    				{
    					if (m_inventoryError)
    					{
    						SULogger.log(SULogger.DEBUG, "Inside m_checkProgressThread->run(). Error in inventory collection. Stopping progress bar");
    						break;
    					}
    					progressValue = cmFactoryObject.getInvProgress();
    					SULogger.log(SULogger.TRACE, "progressValue=" + progressValue);
    					m_progressBar.setValue(progressValue);
    					m_progressBar.setStringPainted(true);
    				}
    				// On failure the progress card is removed from the layout; otherwise the label
    				// above the full bar changes to the success text.
    				if (m_inventoryError)
    				{
    					m_cardLayout.remove(IN_PROGRESS);
    				}
    				else
    				{
    					m_progressBarLabel.setText(GUIText
    							.getGUIText("suChartSubPanel.inventoryString.successful.message"));
    				}
    			}
    			catch (CMException e)
    			{
    				// A failed progress read leaves the bar indeterminate and without a
    				// percentage, with the failure text in the label; nothing here stops the
    				// inventory thread.
    				SULogger.log(SULogger.WARN, "CMFactoryImpl.checkProgress():" + e.getMessage(), e);
    				m_progressBarLabel.setText(GUIText
    						.getGUIText("suChartSubPanel.inventoryProgress.failure.message"));
    				m_progressBar.setIndeterminate(true);
    				m_progressBar.setStringPainted(false);
    			}
    			SULogger.log(SULogger.TRACE, "Returning from progress thread");
    		}
    	}
    	, "ProgressThread" + "-" +m_progressCounter++);
    	m_checkProgressThread.start();
    	m_checkProgressThread = null;
    }

    private JPanel getPrereqErrorPanel()
    {
        // Kept in a field because JoinThread sets its text and polls its click state.
        prereqDisplayPanel = new SUUPrereqFailureDisplayPanel();
        return  prereqDisplayPanel;
    }

    /**
     * Waits for a given thread, a sysInit run in this class, and then shows the report when the
     * server prerequisite holds, otherwise the prerequisite-failure card; when
     * isReportPanelDisplayable is false it does nothing after the join, so the error card stays
     * up.
     */
    private class JoinThread extends Thread
    {
        Thread threadToJoin;
        JoinThread(Thread threadToJoin)
        {
            this.threadToJoin = threadToJoin;
        }

        public void run()
        {
            try
            {
                threadToJoin.join();
                StringBuffer prefailMsg;

                if (isReportPanelDisplayable)
                {
                    BundleProcessor instance = BundleProcessor.getInstance();
                    if (instance.isServerPrerequisite())
                    {
                        // The report is filled on this thread and only the card flip is posted to
                        // the Swing event thread.
                        reportPanel.displayComparisonObjects(compObjects);
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run()
                            {
                                m_cardLayout.show(reportPanel);
                            }
                        });      
                    }
                    else
                    {
                        prefailMsg = new StringBuffer(PREREQFAILURE_HTML_HEAD);
                        prefailMsg.append(BundleProcessor.getPrereqMessage());
                        prereqDisplayPanel.setPaneText(prefailMsg.toString());
                        displayPrereqError();
                        // Polls every millisecond for a click on the prerequisite panel and has no
                        // exit of its own; each click refills the report from compObjects, flips
                        // to it and resets the click state so the next click is seen too.
                        while(true)                           
                        {
                            try
                            {
                                Thread.sleep(1);
                            } catch (InterruptedException e)
                            {
                                SULogger.log(SULogger.WARN, "SUChartSubPanel.JoinThread.run():"+e);
                            }
                            if (prereqDisplayPanel.getUserClickState())
                            {
                                reportPanel.displayComparisonObjects(compObjects);
                                SwingUtilities.invokeLater(new Runnable() {
                                    public void run()
                                    {
                                        m_cardLayout.show(reportPanel);
                                    }
                                });
                                prereqDisplayPanel.setUserClickState(false);
                            }
                        }
                    }
                }
            } catch (Exception ex)
            {
                // A failure during the join or the card choice ends the thread on the error card,
                // showing whatever text that card last held.
                ex.printStackTrace();
                m_cardLayout.show(ERROR);
            }
        }
    }

    private JPanel getErrorPanel()
    {
        // Read-only and filling the card; displayError writes HTML into it.
        m_errorPanel = new EditorPane();
        m_errorPanel.setEditable(false);
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.add("Center", m_errorPanel);
        return panel;
    }

    /**
     * Builds the in-progress card as a vertical stack of a 50 pixel gap, the status label, a 3
     * pixel gap, the progress bar, vertical glue and a 2 pixel gap, and creates the
     * m_progressBarLabel, m_progressBar and m_counter fields that the progress thread and
     * displayInProgress use.
     */
    private JPanel getInProgressPanel()
    {
        Utilities utilities = new Utilities();

        Font bigFont = new Font("Arial", Font.BOLD, 12);
        Font smallFont = new Font("Arial", Font.BOLD, 9);

        JPanel mainPanel = new JPanel();
        JPanel progressBarLabelPanel = new JPanel();
        JPanel progressBarExtLabelPanel = new JPanel();
        JPanel progressBarPanel = new JPanel();
        String progressBarLabelText =
            GUIText.getGUIText("suChartSubPanel.inventoryString.message");
        String progressBarExtLabelText =
            GUIText.getGUIText("suChartSubPanel.inventoryString.message2");

        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
        mainPanel.add(Box.createVerticalStrut(50));

        progressBarLabelPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
        progressBarExtLabelPanel.setLayout(new FlowLayout(FlowLayout.CENTER));

        m_progressBarLabel = new JLabel(progressBarLabelText, SwingConstants.CENTER);
        JTextArea progressBarTextA = new JTextArea(progressBarExtLabelText, 3, 33);

        progressBarTextA.setBackground(m_background);
        progressBarTextA.setLineWrap(true);

        m_progressBarLabel.setFont(bigFont);
        progressBarTextA.setFont(bigFont);
        progressBarTextA.setEditable(false);
        progressBarLabelPanel.add(m_progressBarLabel);
        progressBarExtLabelPanel.add(progressBarTextA);

        progressBarLabelPanel.setBackground(m_background);
        progressBarExtLabelPanel.setBackground(m_background);

        int labelHeight = utilities.getPreferredComponentHeight(m_progressBarLabel,
            progressBarLabelText);
        int textAHeight = utilities.getPreferredComponentHeight(progressBarTextA,
            progressBarExtLabelText);

        // Capping each row at 1024 pixels wide and at its text's preferred height keeps BoxLayout
        // from stretching the rows into the spare height.
        progressBarLabelPanel.setMaximumSize(new Dimension(1024, labelHeight));
        progressBarExtLabelPanel.setMaximumSize(new Dimension(1024, textAHeight));

        mainPanel.add(progressBarLabelPanel);
        mainPanel.add(Box.createVerticalStrut(3));

        int width = utilities.getPreferredComponentWidth(m_progressBarLabel,
            progressBarLabelText);
        // The bar is as wide as the label's preferred width and 10 pixels high; it starts
        // indeterminate until checkProgress turns it into a percentage.
        Dimension dim = new Dimension(width, 10);
        m_progressBar = new JProgressBar(0, 100);
        m_progressBar.setIndeterminate(true);
        m_progressBar.setBorder(new EmptyBorder(0, 0, 0, 0));
        m_progressBar.setSize(dim);
        m_progressBar.setPreferredSize(dim);
        m_progressBar.setBackground(m_background);
        m_progressBar.setFont(smallFont);
        progressBarPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
        progressBarPanel.setSize(dim);
        progressBarPanel.setMaximumSize(dim);
        progressBarPanel.add(m_progressBar);
        progressBarPanel.setBackground(m_background);
        mainPanel.add(progressBarPanel);
        mainPanel.add(Box.createVerticalGlue());
        LinePanel inprogPanel = LinePanel.getEmptyLinePanel();
        m_counter = new BlinkingCounter(0);
        m_counter.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        inprogPanel.add(Box.createHorizontalGlue());
        inprogPanel.add(m_counter);
        inprogPanel.add(Box.createHorizontalStrut(3));
        inprogPanel.setBackground(m_background);
        // Height fitted to a three-character sample of the counter's text.
        int inprogHeight = utilities.getPreferredComponentHeight(m_counter, "XXX");
        inprogPanel.setMaximumSize(new Dimension(1024, inprogHeight));
        mainPanel.setBackground(m_background);        
        mainPanel.add(Box.createVerticalStrut(2));

        return mainPanel;
    }

    /**
     * Runs sysInit on a thread named sysInit; unlike localInit and displayObject it neither
     * records the thread in m_sysInitThread nor starts a JoinThread, so no card is chosen when it
     * ends.
     */
    public void sysInitThread()
    {
        Thread thread = new Thread(new Runnable()
        {
            public void run()
            {
                sysInit();
            }
        });
        thread.setName("sysInit");
        thread.start();
    }

    public void displayPrereqError()
    {
       m_cardLayout.show(PREREQERROR);
    }

    // Builds a fresh comparison list and fills it while holding its lock.
    public void sysInit()
    {
        // compObjects is replaced before the lock is taken, so the lock is on the new list and a
        // caller holding the old list is not blocked.
        Vector v = new Vector();
        compObjects = v;
        synchronized (compObjects)
        {
            try
            {
                CMFactoryIfc cmFactoryObject = CMFactoryImpl.getInstance();                
                BundleIfc bundle = null;
                // Non-admin users skip inventory and bundle lookup, so bundle stays null and, with
                // m_noBundles still false, they reach the no-bundles branch below.
                if (SUUProperties.isAdmin())
                {
                    try
                    {
                    	getInventoryAndProgress();
                        bundle = getApplicableBundle(cmFactoryObject);
                    }
                    catch (CMException e)
                    {
                        m_noBundles = true;           
                        SULogger.log(SULogger.TRACE, SUChartSubPanel.class.getName() + ".getApplicableBundle()", e);

                        // The error text is the exception message, plus its hidden exception's
                        // message under a Details heading when that message is not null.
                        String topMsg = e.getMessage();
                        String detailMsg = e.getHiddenException().getMessage();

                        m_Debug.println("topMsg: " + topMsg);
                        m_Debug.println("detailMsg: " + detailMsg);

                        StringBuffer msg = new StringBuffer(ERROR_HTML_HEAD);
                        msg.append(topMsg);
                        if (detailMsg != null)
                        {
                            msg.append("<BR><BR>Details:<BR>" + detailMsg);
                        }
                        msg.append(ERROR_HTML_TAIL);
                        String html = msg.toString();
                        isReportPanelDisplayable = false;
                        displayError(html);
                    }
                }
                if (bundle != null)
                {
                    List comparisonObjectList = 
                        cmFactoryObject.getComparisonReport().getAllComparisonsList();
                    // Comparisons are copied one at a time into the locked list, so a reader that
                    // synchronizes on compObjects waits until the copy ends.
                    for(int i = 0 ; i < comparisonObjectList.size(); i++)
                    {
                        compObjects.add((Comparison) comparisonObjectList.get(i));
                    }
                    
                    if (compObjects.isEmpty())
                    {
                        noComponents = true;
                    }
                }
                // Only process if we have not shown a "no bundles" message.
                else if (!m_noBundles)
                {
                    // The message joins the no-bundles text and the prerequisite hint with two
                    // spaces, and formatInfoMessage wraps it under the informational heading.
                    StringBuffer msg = new StringBuffer();
                    msg.append(GUIText.getGUIText("sysTable.msgNoBundles.message"));
                    msg.append("  ");
                    msg.append(GUIText.getGUIText("suChartSubPanel.inventoryString.preReq"));
                    String html = formatInfoMessage(msg.toString());
                    m_noBundles = true;
                    isReportPanelDisplayable = false;
                    displayError(html);
                }
            }
            catch (CMException e)
            {
                SULogger.log(SULogger.TRACE, SUChartSubPanel.class.getName() + ".sysInit()", e);
                // Stops JoinThread from showing the unfilled report as if it had been fetched.
                isReportPanelDisplayable = false;
                displayError(ERROR_HTML_HEAD + e.getMessage() + ERROR_HTML_TAIL);
            }
        }
    }

    protected void msgNoMatches()
    {
        // The dialog is shown over the root frame, which the cast requires to be a JFrame.
        JFrame parent = (JFrame) OMCFConstants.getRootFrameForDialogs();
        String title = GUIText.getGUIText("sysTable.msgNoMatches.title");
        String msg = GUIText.getGUIText("sysTable.msgNoMatches.message");
        SUUOptionPane.showMessageDialog(parent, msg, title, JOptionPane.INFORMATION_MESSAGE);
    }

    private BundleIfc getApplicableBundle(CMFactoryIfc cmFactoryObject) throws CMException
    {

        // A CMException from the factory propagates to sysInit, which shows it on the error card.
        return cmFactoryObject.getApplicableBundle();
    }

    /**
     * The checks run in order and none stops the next, so a later one can replace what an earlier
     * one showed; a factory with an error shows the error card, and if noComponents is set the
     * no-matches text then replaces that card's content.
     */
    public void displayObject()
    {
        CMFactoryIfc cmFactoryObject = CMFactoryImpl.getInstance();  
        if (cmFactoryObject.isErrorPresent() || !SUUProperties.isAdmin())
        {
            isReportPanelDisplayable = false;
            displayError();
        }        
        if (!cmFactoryObject.isValid() && !cmFactoryObject.isErrorPresent())
        {
            displayInProgress();
            // The inventory was cleared (after an update) and none is being collected: collect it
            // again, then show the new report in a new report panel.
            if (!m_sysInitThread.isAlive())
            {
                reportPanel = new SUUComparsionReportPanel();
                m_cardLayout.add(INVENTORY, reportPanel);
                m_sysInitThread = new Thread(this::sysInit, "sysInit");
                m_sysInitThread.start();
                new JoinThread(m_sysInitThread).start();
            }
        }
        if (noComponents)
        {
            String msg = GUIText.getGUIText("sysTable.msgNoMatches.message");
            String html = formatInfoMessage(msg);
            isReportPanelDisplayable = false;
            displayError(html);
        }
    }

    public void displayError(String html)
    {
        SULogger.log(SULogger.TRACE, SUChartSubPanel.class.getName() + ".displayError()" + html);
        // Replaces the error card's content before flipping to it.
        m_errorPanel.setHTMLText(html);
        m_cardLayout.show(ERROR);
    }

    public void displayError()
    {
        // Flips to the error card with the text it already holds.
        m_cardLayout.show(ERROR);
    }

    public void displayInProgress()
    {
        // For admins the blinking counter is stopped, the calling thread waits half a second, the
        // progress card is shown and the counter restarted; other users get an informational card
        // about admin rights, which also clears isReportPanelDisplayable.
        if (SUUProperties.isAdmin())
        {
            m_counter.stopThread();
            try
            {
                Thread.sleep(500);
            }
            catch (InterruptedException e)
            {}
            m_cardLayout.show(IN_PROGRESS);
            m_counter.start();
        }
        else
        {
            StringBuffer msg = new StringBuffer(INFORMATIONAL_HTML_HEAD);
            msg.append(GUIText.getGUIText("suChartSubPanel.adminPriv.message"));
            msg.append(ERROR_HTML_TAIL);
            String html = msg.toString();
            isReportPanelDisplayable = false;
            displayError(html);
        }
    }

    public String formatInfoMessage(String message)
    {
        // For example, No bundles becomes <HTML><h3>Informational Message:<BR>No
        // bundles</h3></html>.
        StringBuffer htmlString = new StringBuffer(INFORMATIONAL_HTML_HEAD);
        htmlString.append(message);
        htmlString.append(ERROR_HTML_TAIL);
        return htmlString.toString();
    }

    public static List<Comparison> getCompObjects()
    {
        // Returns the shared list itself, which the next sysInit run replaces rather than empties.
        return compObjects;
    }

}
