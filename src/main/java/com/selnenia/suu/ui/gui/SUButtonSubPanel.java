package com.selnenia.suu.ui.gui;

import OMCF.ui.Skin;
import OMCF.ui.SkinManager;

import com.selnenia.suu.util.SUUPersonality;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;

/**
 * 
 * The <code>SUButtonSubPanel</code> class displays an Update button and statistics about the system
 * for content panel that does not apply to the host system.
 * 
 */
public class SUButtonSubPanel extends JPanel 
{

	private JButton updateButton;
	private JLabel labelOne;
	private JLabel labelTwo;
	private JPanel notApplicablePanel;
	private JPanel buttonPanel;
	private Color m_background;
	
	/**
	 * Default constructor.
	 * 
	 */
	public SUButtonSubPanel()
	{
		super();
		
		Skin currentSkin = SkinManager.getCurrentSkin();
		// All backgrounds come from the current skin, so they reflect the skin active when the
		// panel is built.
		m_background = currentSkin.getColorFromResource( "Skin.TabbedPane.background" );
		Color buttonColor = currentSkin.getColorFromResource( "Skin.UpdateButton.background" );
		
		this.setBackground( m_background );
		
		//setup the display panel
		notApplicablePanel = new JPanel(new GridLayout(2, 1));
		notApplicablePanel.setFont(new Font("Arial", Font.PLAIN, 12));
		notApplicablePanel.setBackground( m_background );

		labelOne = new JLabel("", JLabel.LEADING);
		labelTwo = new JLabel("", JLabel.LEADING);
		
		labelOne.setBackground( m_background );
		labelTwo.setBackground( m_background );
		
		notApplicablePanel.add(labelOne);
		notApplicablePanel.add(labelTwo);

		notApplicablePanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 0));

		updateButton = new JButton( GUIText.getGUIText( "suButton.buttonName" ) );
		updateButton.setFont(new Font("Arial", Font.PLAIN, 12));
		updateButton.setBackground( buttonColor );
		// Alt+U activates the button through the keyboard.
		updateButton.setMnemonic(KeyEvent.VK_U);

		buttonPanel = new JPanel(new GridLayout(1,1));
		
		// Wraps the panel's existing border with 10-pixel top and right margins; it must be read
		// before setBorder replaces it.
		CompoundBorder compound = BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(10, 0, 0, 10),  buttonPanel.getBorder());
		buttonPanel.setBorder(compound);
		
		buttonPanel.add( updateButton );
		buttonPanel.setBackground( m_background );
		
		// Must run last, because it adds the sub-panels and reads the button size built above.
		localInit();
	}
	
	/**
	 * Sets the content panel for the class and adds the elements to display.
	 * 
	 */
	private void localInit()
	{
		this.setLayout( new BorderLayout() );
		
		// Labels sit at the leading edge and the button at the trailing edge, following the
		// component orientation.
		this.add( notApplicablePanel, BorderLayout.BEFORE_LINE_BEGINS );
		this.add( buttonPanel, BorderLayout.AFTER_LINE_ENDS );
		
		// Width may grow up to 32767, but height is capped at the button's preferred height, so
		// the row never grows taller than the button.
		this.setMaximumSize( new Dimension( 32767, (int) updateButton.getPreferredSize().getHeight() ) );
		
		// The button is disabled when allowUpdate() returns false.
		if( !SUUPersonality.getSUUPersonality().allowUpdate() )
		{
			disableUpdateButton();
		}
	}
	
	/**
	 * Set the button listener.
	 * @param button The event to notify when the update button has been pressed.
	 */
	public void setButtonListener( SUButtonEvent button )
	{
		// This adds another listener rather than replacing one, so calling it twice fires both.
		updateButton.addActionListener( button );
	}
	
	/**
	 * Disables the update button but leaving it visible in the display.
	 */
	public void disableUpdateButton()
	{
		updateButton.setEnabled( false );
	}
	
	/**
	 * Re-enables the update button for processing.
	 */
	public void enableUpdateButton()
	{
		updateButton.setEnabled( true );
	}
	
	/**
	 * Sets whether the focus is painted on the Update button.
	 * @param focusOn A <code>boolean</code> value indicating whether the focus 
	 * should be painted on the Update button.
	 */
	public void setFocus( boolean focusOn )
	{
		updateButton.setFocusPainted( focusOn );
	}
		
}
