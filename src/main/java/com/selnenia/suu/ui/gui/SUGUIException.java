package com.selnenia.suu.ui.gui;

/**
 * <p>
 * Title:  SUGUIException.java
 * </p>
 * <p>
 * Description:  exception thrown within SU UI.
 * </p>
 */
public class SUGUIException extends Exception
{
    /**
     * the constructor
     */
    public SUGUIException(String message)
    {
    	// Keeps only a message; printApplicableBundle throws it when no target system matches the
    	// inventory.
    	super(message);
    }
}
