package com.selnenia.suu.ui.gui;

import com.selnenia.suu.util.SULogger;
import com.selnenia.suu.util.SUUProperties;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 *
 * <h3>Description</h3>
 * 
 * This class is used to present the user with a visual progress bar when running
 * the update.
 */
public class SUProgressDialog extends JPanel
{
    /** Get the images directory from the properties class. */
    private static String PATH = SUUProperties.getPath(SUUProperties.GUI_IMAGES_DIR);
     
    /** GUI component to display progress to the user. */
    private JProgressBar progressBar;
    
    /** GUI component to display the current package being updated. */
    private JTextField currentPkgField;    
       
    /** GUI component to display the progress logo. */
    private JLabel imageLabel;    
    
    /**
     * Sole constructor, builds the progress panel and its contents.
     */
    public SUProgressDialog()
    {
        // Opaque so the panel paints its own background instead of showing the window behind it.
        setOpaque(true);
        setLayout(new BoxLayout(this,BoxLayout.PAGE_AXIS));
        setFont(new Font("Arial",Font.PLAIN,14));

        // Outer margins of window
        setBorder(BorderFactory.createEmptyBorder(20,20,20,20));

        // The child panels are built only after the layout is set, because BoxLayout is bound to
        // this panel and stacks children in the order they are added.
        localInit();
    }
    
    /**
     * sets up the progress dialog's contents
     */
    private void localInit()
    {
        // The call order is the top-to-bottom order on screen: logo, then progress bar, then the
        // current action text. Reordering these calls reorders the dialog.
        imagePanelInit();
        progressBarPanelInit();
        labelPanelInit();
    }

    /**
     * initalizes the panel that contains the progress image logo.
     */
    private void imagePanelInit()
    {
        JPanel imagePanel = new JPanel(new BorderLayout());

        // Create a label with no image
        imageLabel = new JLabel();
        imageLabel.setHorizontalAlignment(SwingConstants.CENTER);
        imageLabel.setText("");
        imageLabel.setBorder(null); // No border

        // Load image
        loadImage(PATH + System.getProperty("file.separator") + "progress.gif");
        // The label is added while its icon may still be loading. It starts empty and gets its
        // icon later from loadImage's finished().
        imagePanel.add(imageLabel);
        add(imagePanel);
    }

    /**
    * asynchronously loads the progress logo image.
    *@param path of the image to load.
    */
    private void loadImage(String path)
    {
        SULogger.log(SULogger.DEBUG, SUProgressDialog.class.getName() + ".loadImage(): "
             + " PATH NAME=" + path);

        
        // The image is read off the calling thread so building the dialog does not wait on the
        // file. imageLabel must already exist before this call, because finished() sets the icon
        // on it.
        new SUSwingWorker()
        {
            // Written in construct() and read in finished(), so it carries the loaded icon from
            // one step to the other.
            ImageIcon image = null;
            
            public Object construct()
            {
                image = new ImageIcon(path);
                SULogger.log(SULogger.DEBUG, SUProgressDialog.class.getName() + ".loadImage().construct()");
                return image;
            }
            
            public void finished()
            {
                setImageLabelIcon(image);
                SULogger.log(SULogger.DEBUG, SUProgressDialog.class.getName() + ".loadImage().finished()");
            }
        }.start();
    }
    
    /**
     * initializes the panel that contains the 
     * text providing information about what is currently being installed
     * to the user.
     */
    private void labelPanelInit()
    {
        JPanel labelPanel = new JPanel();
        
        labelPanel.setLayout(new BoxLayout(labelPanel,BoxLayout.PAGE_AXIS));
        labelPanel.setBorder(BorderFactory.createEmptyBorder(20,20,20,20));
        // Fixed 350-pixel width matches the progress bar panel, so the two sections line up.
        labelPanel.setPreferredSize(new Dimension(350,32));
        
        String label = "Current Action";
        
        JPanel headingPanel = new JPanel(new BorderLayout());
        headingPanel.add(new JLabel(label,SwingConstants.LEADING));
        
        currentPkgField = new JTextField("");
        currentPkgField.setEditable(false);
        currentPkgField.setCaretPosition(0);
        // Matching the panel background makes the read-only field look like a plain label.
        currentPkgField.setBackground(this.getBackground());
        currentPkgField.setPreferredSize(new Dimension(350,16));

        labelPanel.add(headingPanel);
        labelPanel.add(currentPkgField);
        add(labelPanel);
    }

    /**
     * initalizes the progress bar panel
     */
    private void progressBarPanelInit()
    {
        JPanel progressBarPanel = new JPanel();
        progressBarPanel.setLayout(new BoxLayout(progressBarPanel,
            BoxLayout.PAGE_AXIS));
        progressBarPanel.setBorder(BorderFactory.createEmptyBorder(20,20,20,20));
        progressBarPanel.setPreferredSize(new Dimension(350,32));
        
        // The range 0 to 100 makes setProgressBar's value a percent. Values outside it are clamped
        // by the bar's model.
        progressBar=new JProgressBar(0,100);
        // This goes through invokeLater, so the flag takes effect only after the constructor has
        // returned.
        setProgressBarIndeterminate(false);
        progressBar.setPreferredSize(new Dimension(350,20));
        
        String label = GUIText.getGUIText("suProgress.msgUpdateProgress.title");
        JPanel headingPanel = new JPanel(new BorderLayout());
        JLabel labelComp = new JLabel(label,SwingConstants.LEADING);
        headingPanel.add(labelComp);

        progressBarPanel.add(headingPanel);
        progressBarPanel.add(progressBar);

        add(progressBarPanel);
    }

    /**
     * changes the progress bar level
     * @param value new value of the progress bar
     */
    public void setProgressBar(final int value)
    {
        // Callers may be on any thread, so the change is queued to the event thread. The log line
        // below can appear before the bar actually moves.
        SwingUtilities.invokeLater(
            new Runnable()
            {
                public void run()
                {
                    progressBar.setValue(value);
                }
            });

        SULogger.log(SULogger.DEBUG, SUProgressDialog.class.getName()
            + ".setProgressBar()"
            +" Percent Complete: " + value);
    }

    /**
     * sets whether the progress bar is indeterminate
     * @param indeterminate whether the progress bar is indeterminate
     */
    public void setProgressBarIndeterminate(final boolean indeterminate)
    {
        SwingUtilities.invokeLater(
            new Runnable()
            {
                public void run()
                {
                    progressBar.setIndeterminate(indeterminate);
                }
            });
    }    
    
    /**
     * sets the message informing the user what action is being performed.
     * @param current new text to put in the text field.
     */
    public void setCurrentMsg(final String current)
    {
        SwingUtilities.invokeLater(
            new Runnable()
            {
                public void run()
                {
                    currentPkgField.setText("");
                    // Caret back to 0 so the start of a long message stays visible rather than its
                    // end.
                    currentPkgField.setText(current);
                    currentPkgField.setCaretPosition(0);
                }
            });

        SULogger.log(SULogger.DEBUG, SUProgressDialog.class.getName()
            + ".setCurrentMsg()"
            +" Activity: " + current);
    }
    
    /**
     * Obtains the message describing the information about the activity that is occurring.
     * @return current message describing the activity that is occurring.
     */
    public String getCurrentMsg()
    {
        // Read directly, not queued. A setCurrentMsg still waiting on the event thread is not yet
        // reflected here.
        return currentPkgField.getText();
    }

    /**
     * Sets the current image logo to display.  
     * @param icon image icon of the logo to display.
     */
    public void setImageLabelIcon(ImageIcon icon)
    {
        // Set current image logo icon
        imageLabel.setIcon(icon);
    }

    /**
     * Gets the image icon of the SUUpdater logo
     * @return image icon of the SUUpdater logo
     */ 
    public static Image getSUUIcon()
    {
        // Static and independent of any panel, so the icon can be fetched before a dialog is
        // built.
        return new ImageIcon(PATH + System.getProperty("file.separator") + "suuicon.gif").getImage();
    }
}
