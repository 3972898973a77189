/*
 * Shows a bundle's packages as rows in a sortable, single-selection table, filtered by operating
 * system, and keeps a shared text panel in step with the selection. displayObject casts its
 * argument to a bundle and adds each matching package as a row; clear empties the table. Left
 * mouse presses and key events on the table read the selected row from the model and pass it to
 * the SUTextSubPanel instance from getInstance, which renders that package's summary.
 */
package com.selnenia.suu.ui.gui;

import OMCF.ui.SkinManager;

import com.selnenia.suu.cm.BundleIfc;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class SUTableSubPanel extends JPanel
{
    public static final String COLUMN_0 = GUIText.getGUIText("bunTable.column0");
    public static final String COLUMN_1 = GUIText.getGUIText("bunTable.column1");
    public static final String COLUMN_2 = GUIText.getGUIText("bunTable.column2");
    public static final String COLUMN_3 = GUIText.getGUIText("bunTable.column3");
    public static final String COLUMN_4 = GUIText.getGUIText("bunTable.column4");
    /**
     * File suffixes used to filter packages by platform; endsWith is case-sensitive, so only these
     * exact all-capital or all-small forms are matched.
     */
    private static String OMSA_CAPITAL_MSP_PACKAGE = ".MSP";
	private static String OMSA_SMALL_MSP_PACKAGE    = ".msp";
	private static String OMSA_CAPITAL_EXE_PACKAGE  = ".EXE";
	private static String OMSA_SMALL_EXE_PACKAGE    = ".exe";
	private static String OMSA_CAPITAL_TAR_PACKAGE  = ".TAR.GZ";
	private static String OMSA_SMALL_TAR_PACKAGE    = ".tar.gz";
    private SUUTable repositoryTable;
      
    public SUTableSubPanel()
    {
        super();
        // The table is built before localInit, which attaches listeners to it and wraps it in a
        // scroll pane, so this order must be kept.
        repositoryTable = new SUUTable(this.getColumnNames());
        this.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createEmptyBorder(5,3,5,5),
            BorderFactory.createLineBorder(java.awt.Color.black,1)));
        localInit();
    }
        
    /**
     * Returns a new list of the five localized column headings each time, in column order 0 to 4.
     */
    public List getColumnNames()
    {
        List list = new ArrayList();
        list.add(COLUMN_0);
        list.add(COLUMN_1);
        list.add(COLUMN_2);
        list.add(COLUMN_3);
        list.add(COLUMN_4);
        return list;
    }    
    
    private void localInit()
    {
        this.setLayout(new BorderLayout());
        this.setBackground(SkinManager.getCurrentSkin().getColorFromResource("Skin.TabbedPane.background"));

        addListenersToTable();
        JScrollPane scroller = new JScrollPane(repositoryTable);
        scroller.getViewport().setBackground(Color.WHITE);
        this.add(scroller,BorderLayout.CENTER);
        // Single selection keeps getSelectedRow meaning one row, which is the only row the
        // listeners pass on for display.
        this.repositoryTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        
    }

    private void addListenersToTable()
    {
        repositoryTable.addMouseListener(new MouseListener(){
            public void mousePressed(MouseEvent event)
            {
                // Only presses that include the left button update the summary; other buttons are
                // ignored.
                if((event.getModifiers() & MouseEvent.BUTTON1_MASK) != 0)
                {
                    int selectRow = repositoryTable.getSelectedRow();
                    // The selected view index is looked up in the model, and the summary is shown
                    // only when a row comes back non-null.
                    Row selectedRow = ((SUUTableModel)repositoryTable.getModel()).getRowAtIndex(selectRow);
                    if(selectedRow != null)
                    {
                        SUTextSubPanel.getInstance().displayPackageSummary(selectedRow);
                    }
                }
            }

            public void mouseExited(MouseEvent event)
            {
            }

            public void mouseEntered(MouseEvent event)
            {
            }

            public void mouseReleased(MouseEvent event)
            {
            }

            public void mouseClicked(MouseEvent event)
            {
            }
        });
		
	repositoryTable.addKeyListener(new KeyListener(){
            public void keyTyped(KeyEvent event)
            {
			}

            public void keyPressed(KeyEvent event)
            {
			  // Both key press and key release refresh the summary, so moving the selection with
			  // the arrow keys also updates the text panel.
			  if (event.getID() == KeyEvent.KEY_PRESSED) {
	                    int selectRow = repositoryTable.getSelectedRow();
	                    Row selectedRow = ((SUUTableModel)repositoryTable.getModel()).getRowAtIndex(selectRow);
	                    if(selectedRow != null)
	                    {
	                        SUTextSubPanel.getInstance().displayPackageSummary(selectedRow);
	                    }
		   }
            }

            public void keyReleased(KeyEvent event)
            {
                    int selectRow = repositoryTable.getSelectedRow();
                    Row selectedRow = ((SUUTableModel)repositoryTable.getModel()).getRowAtIndex(selectRow);
                    if(selectedRow != null)
                    {
                        SUTextSubPanel.getInstance().displayPackageSummary(selectedRow);
                    }
            }
			
        });
    }
    
    /**
     * setBundleSummary only adds rows and does not empty the table itself, so this is how earlier
     * rows are removed.
     */
    public void clear()
    {
        repositoryTable.clear();
    }
    
    /**
     * The object must be a BundleIfc, or the cast throws ClassCastException.
     */
    public void displayObject(Object obj, String osname)
    {
        setBundleSummary((BundleIfc)obj, osname);
    }
    
    private void setBundleSummary(BundleIfc bundle, String strOS)
    {
        List packages = bundle.getAllPackages();
        Iterator packageIter = packages.iterator();
        com.selnenia.suu.core.Package pkg = null;
        while(packageIter.hasNext())
        {
            pkg = (com.selnenia.suu.core.Package)packageIter.next();
			// On the redhat OS, .msp and .exe packages are left out, so "a.tar.gz" is shown but
			// "a.EXE" is not; continue skips the second test once the row is added.
			if(strOS.equals(SUControlTree.redhat) &&
                    !pkg.getPath().endsWith(OMSA_CAPITAL_MSP_PACKAGE) &&
                    !pkg.getPath().endsWith(OMSA_SMALL_MSP_PACKAGE) &&
                    !pkg.getPath().endsWith(OMSA_CAPITAL_EXE_PACKAGE) &&
                    !pkg.getPath().endsWith(OMSA_SMALL_EXE_PACKAGE) ) {
                repositoryTable.addRow(pkg);
                continue;
            }
            // On the microsoft OS only .tar.gz packages are left out; for any OS string other than
            // these two, no package is added.
            if (strOS.equals(SUControlTree.microsoft) &&
            		!pkg.getPath().endsWith(OMSA_CAPITAL_TAR_PACKAGE) &&
                    !pkg.getPath().endsWith(OMSA_SMALL_TAR_PACKAGE) ) {
            	repositoryTable.addRow(pkg);
            }
        }
        
        // Runs once after every row is added, so it acts on the full, filtered row set.
        repositoryTable.packColumn(0,1);
        repositoryTable.clearSortIcon();
                    
    }
}
