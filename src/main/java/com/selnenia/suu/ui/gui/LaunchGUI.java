/*
 * Starts the graphical interface as an SUUCommandIfc command. execute sets the IS_GUI system
 * property to "true" and then opens an OMCF console container. The console is forced visible and
 * given a branded, localized title. The command then returns 0.
 */
package com.selnenia.suu.ui.gui;

import OMCF.ui.OMCF_ConsoleContainer;

import com.selnenia.suu.app.SUUCommandIfc;
import com.selnenia.suu.cm.CMException;
import com.selnenia.suu.util.SULogger;
import com.selnenia.suu.util.SUUPersonality;
import com.selnenia.suu.util.SUUProperties;

import java.util.Hashtable;

/**
 * This class just starts the console which will schedule the SU GUI.
 * 
 *
 */

public class LaunchGUI implements SUUCommandIfc {

	
	private OMCF_ConsoleContainer m_console;
	
	public int execute(Hashtable params) throws CMException {

		SULogger.log(SULogger.TRACE,LaunchGUI.class.getName() + ".execute()");
		System.setProperty( SUUProperties.IS_GUI, "true" );
		
		SULogger.log(SULogger.DEBUG,LaunchGUI.class.getName() + ".execute(): prior to new OMCF_ConsoleContainer(0)");
		
		// The container is kept in m_console, and execute returns without waiting on it.
		m_console = new OMCF_ConsoleContainer(0);
		m_console.setForceVisible(true);
		m_console.setTitle( SUUPersonality.getBrandedString( GUIText.getGUIText( "suu.title" ) ) );
		
		
		
		SULogger.log(SULogger.DEBUG,LaunchGUI.class.getName() + ".execute(): after to new OMCF_ConsoleContainer(0)");
		
		SULogger.log(SULogger.TRACE,LaunchGUI.class.getName() + ".execute(): exit");
		// Every path that does not throw returns 0.
		return 0;
	}


}
