package com.selnenia.suu.ui.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/**
 * The <code>SUButtonEvent</code> class is the listener for the Update 
 * Button. Classes that provide functionality used in 
 * this class are:
 * <ol>
 * <li> <code>SUUpdateHandler</code> instance.
 * <li> <code>SUProgressDialog_II</code> for monitoring flash progress
 * </ol>
 * 
 */
public class SUButtonEvent implements ActionListener
{
	/**
	 * The handle to the content panel wrapping this class.
	 */
	private SUContentPanel m_panel;
	/**
	 * The <code>SUUpdateHandler</code> instance that provides the update
	 * thread.
	 */
	private SUUpdateHandler m_handler;
	private SUProgressDialog_II dialogHandler;
	private Vector failedPrereqs;
	
	/**
	 * The default constructor. Creates a new instance of this class for the
	 * content panel. 
	 * @param panel The actual <code>SUContentPanel</code> document wrapping this
	 * class.
	 */
	public SUButtonEvent( SUContentPanel panel )
	{
		// Must be set before init(), which passes the panel to SUUpdateHandler.
		m_panel = panel;
		
		init();
	}
	
	/**
	 * Initializes the class variables (instances) and required flags.
	 *
	 */
	private void init()
	{
		m_handler = new SUUpdateHandler( m_panel );		
		// Fetched once here, so isUpdateInProgress always asks this instance, even if a newer one
		// is created later.
		dialogHandler = SUProgressDialog_II.getCurrentInstance();
		failedPrereqs = new Vector();
	}
	
	
	/**
	 * Checks the dialog class to determine if an update is currently in progress.
	 * 
	 * @return Boolean value indicating whether or not there is an update in progress.
	 */
	public boolean isUpdateInProgress()
	{
		// Delegates entirely to the progress dialog; this class keeps no update state of its own.
		return dialogHandler.isUpdateInProgress();
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed( ActionEvent event )
	{
		// no action is taken
	}
	
}
