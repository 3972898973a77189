/*
 * Renders read-only summaries as HTML in one scrollable text pane: a system summary listing each
 * sub-bundle of a bundle, or a package summary for one table row. A single shared instance is
 * created when the class loads and handed out by getInstance, which the table panel uses to push
 * the selected package here. Each render calls setContentType("text/html") before setText, builds
 * the whole page into a StringBuffer, replaces all previous content, and resets the caret to 0 so
 * the view starts at the top.
 */
package com.selnenia.suu.ui.gui;

import OMCF.ui.SkinManager;

import com.selnenia.suu.cm.BundleIfc;
import com.selnenia.suu.cm.OperatingSystem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

/**
 *  This class is a sub-panel class for the panels that appear
 *   as the main tabs within the SUUpdater Wizard which contain the Panel(these) provide
 *  in formation to the user about the current state of the repository
 *  and the update bundles stored within.  This one is for showing a textual summary.
 */
public class SUTextSubPanel extends JPanel
{
    private JTextPane textPane;
    /**
     * Created eagerly when the class is initialized; getInstance builds a new one only if this is
     * ever null. The constructor is public, so other instances can also exist.
     */
    private static SUTextSubPanel textSubPanel = new SUTextSubPanel();
    /**
     * A light blue, with RGB 220, 235, 255.
     */
    public final Color ALTERNATE_BACKGROUND_COLOR = new Color(220,235,255);
    
    
    public SUTextSubPanel()
    {
        super();
        this.setLayout(new BorderLayout());
        this.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createEmptyBorder(5,3,5,3),
            BorderFactory.createLineBorder(java.awt.Color.black,1)));
        localInit();
    }

    private void localInit()
    {
        // The panel takes its background from the current skin, while the text pane and scroll
        // pane keep their own colours.
        this.setBackground(SkinManager.getCurrentSkin().getColorFromResource("Skin.TabbedPane.background"));
        this.textPane = new JTextPane();
        textPane.setEditable(false);
        JScrollPane pane = new JScrollPane(textPane);
        this.add(pane, BorderLayout.CENTER);
    }
    
    public void displayObject(Object obj, String osname)
    {
        setTextSummary((BundleIfc)obj, osname);
    }
    
    /**
     * Synchronized, so a null field can only be replaced by one caller at a time.
     */
    public synchronized static SUTextSubPanel getInstance() {
		     if(textSubPanel == null)
		      {
		    	  textSubPanel = new SUTextSubPanel();
		      }
		     
		     return textSubPanel;
    }
    
    /**
     * The row must really be a com.selnenia.suu.core.Package, or the cast throws
     * ClassCastException. Builds a two-column table of name, type, description and criticality
     * between horizontal rules, with each value appended as it stands.
     */
    public void displayPackageSummary(Row selectRow)
    {
        this.textPane.setContentType("text/html");
		com.selnenia.suu.core.Package pkg = (com.selnenia.suu.core.Package) selectRow;
        pkg.getSupportedSystems();
        StringBuffer tempStringBuffer = new StringBuffer();
        tempStringBuffer.append("<html>");
        tempStringBuffer.append("<body>");
        tempStringBuffer.append("<LEFT><h2>");
        tempStringBuffer.append("Package Summary");
        tempStringBuffer.append("</h2></LEFT>");
		tempStringBuffer.append("<HR>");
        tempStringBuffer.append("<table>");
        tempStringBuffer.append("<tr VALIGN=\"TOP\">");
        tempStringBuffer.append("<td><b>");
        tempStringBuffer.append("Package Name:");
        tempStringBuffer.append("</b></td>");
        tempStringBuffer.append("<td>");
        tempStringBuffer.append(pkg.getName());
        tempStringBuffer.append("</td>");
        tempStringBuffer.append("</tr>");
        tempStringBuffer.append("<tr VALIGN=\"TOP\">");
        tempStringBuffer.append("<td><b>");
        tempStringBuffer.append("Package Type:");
        tempStringBuffer.append("</b></td>");
        tempStringBuffer.append("<td>");
        tempStringBuffer.append(pkg.getComponentType());
        tempStringBuffer.append("</td>");
        tempStringBuffer.append("</tr>");
        tempStringBuffer.append("<tr VALIGN=\"TOP\">");
        tempStringBuffer.append("<td NOWRAP><b>");
        tempStringBuffer.append("Package Description:");
        tempStringBuffer.append("</b></td>");
        tempStringBuffer.append("<td>");
        tempStringBuffer.append(pkg.getDescription());
        tempStringBuffer.append("</td>");
        tempStringBuffer.append("</tr>");
        tempStringBuffer.append("<tr VALIGN=\"TOP\">");
        tempStringBuffer.append("<td><b>");
        tempStringBuffer.append("Criticality:");
		tempStringBuffer.append("</b></td>");
        tempStringBuffer.append("<td>");
        tempStringBuffer.append(pkg.getCriticalityDescription());
        tempStringBuffer.append("</td>");
        tempStringBuffer.append("</tr>");
		tempStringBuffer.append("</table>");
		tempStringBuffer.append("<HR>");
		tempStringBuffer.append("</body>");
		tempStringBuffer.append("</html>");
        this.textPane.setText(tempStringBuffer.toString());
        this.textPane.setCaretPosition(0);
    }
    
    /**
     * clears the contents of the text pane
     */
    
    public void clear()
    {
        // Empties the pane's text; the content type is left as the last render set it.
        this.textPane.setText("");
    }
    
    /**
     * Lists the bundles returned by bundle.getBundles(), not the passed bundle itself; the strOS
     * argument is not read. If that list is empty, the output is just the heading and an empty
     * table.
     */
    private void setTextSummary(BundleIfc bundle, String strOS)
    {
        StyledDocument doc = textPane.getStyledDocument();
        this.addStylesToDocument(doc);
        this.textPane.setContentType("text/html");
        StringBuffer tempStringBuffer = new StringBuffer();
        tempStringBuffer.append("<html>");
        tempStringBuffer.append("<body>");
        tempStringBuffer.append("<LEFT><FONT SIZE=18 COLOR=#0066CC FAMILY=Arial><h2 color=0066cc>");
        tempStringBuffer.append("System Summary");
        tempStringBuffer.append("</h2></LEFT>");
        tempStringBuffer.append("<table>");
        
        List bundlelst = bundle.getBundles();
        Iterator itr = bundlelst.iterator();
        while (itr.hasNext())
        {
            BundleIfc bundleItem = (BundleIfc) itr.next();
            String bundletype = "Unknown Bundle";
            
            // Maps the bundle type code to a label: "SBDL" becomes "Supported Hardware Update
            // Bundle(s)", "SFBDL" becomes "Software Bundle", and any other code stays "Unknown
            // Bundle".
            if(bundleItem.getBundleType().equals("SBDL")){
                bundletype = "Supported Hardware Update Bundle(s)";
            }
            else if(bundleItem.getBundleType().equals("SFBDL")){
                bundletype = "Software Bundle";
            }
            
            tempStringBuffer.append("<tr>");
            tempStringBuffer.append("<td><Font Size=\"+1\">");
            tempStringBuffer.append(bundletype);
            tempStringBuffer.append("</Font></td>");
            tempStringBuffer.append("</tr>");
            tempStringBuffer.append(getTableRowHtml("Bundle Name", bundleItem.getName()));
            tempStringBuffer.append(getTableRowHtml("Bundle Description", bundleItem.getDescription()));
            tempStringBuffer.append(getTableRowHtml("Bundle Path", bundleItem.getPath()));
            tempStringBuffer.append(getTableRowHtml("Bundle ID", bundleItem.getBundleId()));
            tempStringBuffer.append(getTableRowHtml("Operating Systems Supported", getSupportedOSDisplayStr(bundleItem)));
            tempStringBuffer.append("<tr></tr>"); // Add blank line at end
            
        }
        
        tempStringBuffer.append("</table>");
        tempStringBuffer.append("</body>");
        tempStringBuffer.append("</html>");
        this.textPane.setText(tempStringBuffer.toString());
        this.textPane.setCaretPosition(0);
    }
    
    /**
     * Wraps one bold label and its value in a table row; for example ("Bundle ID", "42") gives
     * <tr><td><B>Bundle ID</B></td><td>42</td></tr>.
     */
    private String getTableRowHtml(String header, String data){
        StringBuffer strBuff = new StringBuffer();
        strBuff.append("<tr>");
        strBuff.append("<td><B>");
        strBuff.append(header);
        strBuff.append("</B></td>");
        strBuff.append("<td>");
        strBuff.append(data);
        strBuff.append("</td>");
        strBuff.append("</tr>");
        
        return strBuff.toString();
    }
    
    /**
     * Joins the description of each target OS with ", " and adds the separator only when another
     * OS follows; for example two systems A and B give "A, B", and none gives "".
     */
    private String getSupportedOSDisplayStr(BundleIfc bundle)
    {
        StringBuffer retStr = new StringBuffer();
        
        Iterator osItr = bundle.getAllTargetOs();
        while(osItr.hasNext())
        {
            retStr.append(((OperatingSystem)osItr.next()).getDescription());
            
            if(osItr.hasNext())
                retStr.append(", ");
        }
        
        return retStr.toString();
    }
    
    /**
     * Appends the bold header, then a newline and tab, then the data, then a blank line, all at
     * the end of the document; a BadLocationException stops the remaining inserts without being
     * reported.
     */
    private void createTextLine(StyledDocument doc, String header, String data)
    {
        try
        {
            doc.insertString(doc.getLength(), header, doc.getStyle("bold"));
            doc.insertString(doc.getLength(), "\n" + "\t", doc.getStyle("regular"));
            doc.insertString(doc.getLength(), data, doc.getStyle("regular"));
            doc.insertString(doc.getLength(), "\n" + "\n", doc.getStyle("regular"));
        }
        catch (BadLocationException ble){}
    }
    
    
    
    
    /**
     * Looks up the styles by the names "regular" and "bold", which createTextLine uses. The font
     * family is set on the shared default style, and regular inherits it through its parent; bold
     * is derived from regular and adds bold weight and left alignment.
     */
    protected void addStylesToDocument(StyledDocument doc)
    {
        //Initialize some styles.
        Style def = StyleContext.getDefaultStyleContext().getStyle(StyleContext.DEFAULT_STYLE);
        
        Style regular = doc.addStyle("regular", def);
        StyleConstants.setFontFamily(def, "SansSerif");
        
        Style s = doc.addStyle("bold", regular);
        StyleConstants.setBold(s, true);
        StyleConstants.setAlignment(s, StyleConstants.ALIGN_LEFT);
    }
    
    
    
}
