package com.selnenia.suu.ui.gui;

import com.selnenia.suu.util.SUUPersonality;
import com.selnenia.suu.util.SUUProperties;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * This class is a modal dialog that appears and alerts the user that is he or she 
 * is currently running an old/unsupported version of suuScan.
 * 
 */
public class OldSUUMsgDialog extends JDialog implements Runnable, ActionListener, PropertyChangeListener 
{
	/**
	 * The JDialog instance instantiated by showDialog(...)
	 */
	private static OldSUUMsgDialog dialog;
	/**
	 * The content text to be displayed in the body of the JDialog.
	 */
	private static String MESSAGE = SUUPersonality.getBrandedString(GUIText.getGUIText("suContent.msgOldSUU.message"));
	/**
	 * The title text of the JDialog.
	 */
	private static String TITLE = GUIText.getGUIText("suContent.msgOldSUU.title");

	/**
	 * Creates the modal dialog that informs the user that an old version is running.
	 * 
	 * @param parent The parent Component used to find the owner frame.
	 * @param caller The Component the dialog is placed relative to.
	 * @return The created JDialog.
	 */
	public static JDialog showDialog( Component parent, Component caller ) 
	{
		// The static field is overwritten on each call, so run() shows whichever dialog was
		// created last.
		Frame frame = JOptionPane.getFrameForComponent(parent);
		dialog = new OldSUUMsgDialog( frame, caller );
		return dialog;
	}

	/**
	 * Shows the dialog.
	 */
	public void run()
	{
		// The dialog is modal, so this call blocks until the dialog is hidden.
		dialog.setVisible(true);
	}
	
	/**
	 * Initializer lists out modal elements to display as well as buttons for the user to push.
	 * @param frame The owner frame.
	 * @param locate The Component the dialog is placed relative to.
	 */
	private OldSUUMsgDialog( Frame frame, Component locate ) 
	{
		// True makes the dialog modal. TITLE and MESSAGE were looked up once, when the class
		// loaded.
		super( frame, TITLE, true );
		
		String ganymedeImages = SUUProperties.getPath( SUUProperties.GUI_IMAGES_DIR );
		// The icon path is built with the platform file separator.
		Image iconImage = new ImageIcon( ganymedeImages + System.getProperty( "file.separator" ) + "suuicon.gif" ).getImage();
		//flip to selecting our own icon on our own title bar
		this.setIconImage( iconImage );
		
        JOptionPane optionPane = new JOptionPane( MESSAGE,  JOptionPane.WARNING_MESSAGE );
        setContentPane( optionPane );

        // The dialog closes through propertyChange when the option pane's value changes, that is,
        // when the user presses its button.
        optionPane.addPropertyChangeListener( this );

        pack();
        setLocationRelativeTo( locate );
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed( ActionEvent e )
	{
		setVisible(false);
	}

	/* (non-Javadoc)
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public void propertyChange( PropertyChangeEvent e )
	{
		String prop = e.getPropertyName();

		// The source check ignores events from any other pane. The isVisible check skips events
		// that arrive after the dialog is already hidden.
		if ( isVisible() && (e.getSource() == getContentPane() )
				&& JOptionPane.VALUE_PROPERTY.equals( prop ) )
		{
			setVisible( false );
		}
	}
}
