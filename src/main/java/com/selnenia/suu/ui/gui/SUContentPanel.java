/*
 * Hosts the main content as a tabbed pane holding one tab, whose panel jpanel is refilled to show
 * either a text and table split, the chart sub-panel or an image. The constructor creates all
 * sub-panels, which starts the chart panel's background inventory work, then shows the system view
 * with its progress card. Button presses go to one SUButtonEvent, which enableUpdateButton
 * consults before enabling the update button.
 */
package com.selnenia.suu.ui.gui;

import OMCF.ui.DNDPanel;
import OMCF.ui.SkinManager;
import OMCF.util.Debug;

import com.selnenia.suu.util.SUUProperties;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BoxLayout;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;


public class SUContentPanel extends DNDPanel
{
    private Debug m_Debug = new Debug("SUContentPanel", 5);

    private SUTextSubPanel textPanel;
    private SUTableSubPanel tablePanel;
    private SUButtonSubPanel buttonPanel;
    private SUChartSubPanel chartPanel;   
    private SUTextSubPanel blankPanel;
    private SUInfoSubPanel infoPanel;
    private SUImageSubPanel imagePanel;
    private SUButtonEvent m_buttonEvent = new SUButtonEvent(this);  

    private SUControlTree controlTree;
    private JTabbedPane tabPane;
    private JPanel jpanel;

    /**
     * Static, so once any instance has selected the first tree row, no instance does it again.
     */
    private static boolean selected = false;
    
    public SUContentPanel()
    {
        // init must run first, because localInit places chartPanel and asks it to show progress.
        init();        
        localInit();
        
        // Show a dialog when the catalog date and the system date are too far apart.
        if (SUUProperties.computeDifferenceOfCatalogAndSystemDates() > 120)
        {
            // showDialog runs now, and its result, cast to OldSUUMsgDialog, is run later on the
            // Swing event thread.
            SwingUtilities.invokeLater(
                (OldSUUMsgDialog) OldSUUMsgDialog.showDialog(JOptionPane.getFrameForComponent(this), tabPane));
        }
    }

    private void init()
    {
        textPanel = SUTextSubPanel.getInstance();
        tablePanel = new SUTableSubPanel();
        buttonPanel = new SUButtonSubPanel();
        chartPanel = new SUChartSubPanel(this);
        blankPanel = SUTextSubPanel.getInstance();
        infoPanel = new SUInfoSubPanel();
        imagePanel = new SUImageSubPanel();
    }

    private void localInit() 
    {
        setBorder(null);

        tabPane = new JTabbedPane();
        Color background = SkinManager.getCurrentSkin().getColorFromResource("Skin.TabbedPane.background");
        tabPane.setBackground(background);
        tabPane.setFont(new Font("Arial", Font.BOLD, 12));
        tabPane.setFocusable(false);

        jpanel = new JPanel();  
        jpanel.setBorder(null);
        
        jpanel.setBackground(background);

        buttonPanel.setButtonListener(m_buttonEvent);
        buttonPanel.setBackground(background);

        systemPanelInit();
        displayInProgress();
    }

    public void setControlTree(SUControlTree newTree)
    {
        controlTree = newTree;
    }

    public SUButtonEvent getButtonEvent()
    {
        return m_buttonEvent;
    }  
    
    public void requestFocus()
    {
        // The first call blocks the calling thread, checking every 100 milliseconds, until
        // setControlTree has supplied a tree, then selects its first row.
        if (!selected)
        {
            while (controlTree == null)
            {
                try
                {
                    Thread.sleep(100);
                }
                catch (InterruptedException ex)
                {
                }
            }
            controlTree.getTree().setSelectionRow(0);
            selected = true;
        }
    }

    class SUScrollPane extends JScrollPane
    {
        public SUScrollPane(Component c)
        {
            super(c);
            setBorder(null);
        }
    }
        
    class SUSplitPane extends JSplitPane
    {
        public SUSplitPane(int orientation, Component left, Component right)
        {
            super(orientation, left, right);
            setBorder(null);
            // A resize weight of .35 gives the top or left side 35 percent of any extra space.
            setResizeWeight(.35);
        }
    }

    /**
     * Each view method clears this panel and jpanel, rebuilds the tab pane with a single tab, adds
     * it back because resetPanel removed it from this panel, then fills jpanel and revalidates
     * from the inside out.
     */
    public void repositoryPanelInit()
    {        
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        resetPanel(this);
        resetPanel(jpanel);
        tabPane.removeAll();
        tabPane.addTab(GUIText.getGUIText("suContent.tabName1"), jpanel);
        add(tabPane);
        jpanel.setLayout(new BoxLayout(jpanel, BoxLayout.Y_AXIS));        
        jpanel.add(new SUSplitPane(JSplitPane.VERTICAL_SPLIT, textPanel, tablePanel));        
        jpanel.revalidate();
        tabPane.revalidate();
        revalidate();
    }

    public void systemPanelInit()
    {        
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        resetPanel(this);
        resetPanel(jpanel);
        tabPane.removeAll();
        tabPane.addTab(GUIText.getGUIText("suContent.tabName2"), jpanel);
        add(tabPane);        
        jpanel.setLayout(new BorderLayout());
        jpanel.add(chartPanel, BorderLayout.CENTER);        
        jpanel.revalidate();
        tabPane.revalidate();
        revalidate();
    }

    public void displayBundle(Object obj, String bundleType)
    {
        // Both panels are cleared before each is given the new object.
        clear();
        textPanel.displayObject(obj, bundleType);
        tablePanel.displayObject(obj, bundleType);
    }

    public void displaySystem()
    {
        chartPanel.displayObject();
    }
    
    public void displayInProgress()
    {
        chartPanel.displayInProgress();
    }

    public void sysInit()
    {
        chartPanel.sysInit();
    }

    public void displayInstructions(String tab)
    {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        resetPanel(this);
        resetPanel(jpanel);
        tabPane.removeAll();
        tabPane.addTab(tab, jpanel);
        add(tabPane);        
        jpanel.setLayout(new BorderLayout());
        jpanel.add(imagePanel, BorderLayout.CENTER);        
        jpanel.revalidate();
        tabPane.revalidate();
        revalidate();
    }

    public void resetPanel(JPanel panel)    
    {
        panel.removeAll();
        panel.repaint();
    }

    public void disableUpdateButton()
    {
        buttonPanel.disableUpdateButton();
    }

    public void enableUpdateButton()
    {
        // While an update is running the button stays disabled even when asked to enable it.
        if (m_buttonEvent.isUpdateInProgress())
        {
            disableUpdateButton();
        }
        else
        {
            buttonPanel.enableUpdateButton();
        }
    }
    
    public void setFocus(boolean state)
    {
        buttonPanel.setFocus(state);
    }
    
    public void clear()
    {
    textPanel.clear();
    tablePanel.clear();
    }
}
