package com.selnenia.suu.ui.gui;

/**
 * The <code>DialogCloseEventListener</code> is the component that notifies the panel 
 * that the Dialog is closing.  
 * 
 */
public interface DialogCloseEventListener
{
	/**
	 * Notifies the panel that the dialog is closing.
	 * 
	 */
	public void notifyPanel();

}
