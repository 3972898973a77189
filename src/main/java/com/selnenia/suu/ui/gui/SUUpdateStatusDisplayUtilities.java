package com.selnenia.suu.ui.gui;

import OMCF.OMCFConstants;

import com.selnenia.suu.util.SULogger;
import com.selnenia.suu.util.SUUProperties;

import javax.swing.JFrame;

/**
 * Shows the message dialogs that report the status of update operations,
 * using the root frame for dialogs as their owner.
 */
public class SUUpdateStatusDisplayUtilities
{
    /**
     * Signals a successful update operation has completed.
     */
    public static void msgUpdateSuccess()
    {
		// The root frame for dialogs must be a JFrame, otherwise this cast throws. The same
		// applies in every method here.
		JFrame parentFrame = (JFrame) OMCFConstants.getRootFrameForDialogs();
		String title = GUIText.getGUIText("suUpdate.msgUpdateSuccess.title");
	
		String message = GUIText.getGUIText("suUpdate.msgUpdateSuccess.message");
		
		SUUOptionPane.showMessageDialog(parentFrame,
			                        message, title, SUUOptionPane.INFORMATION_MESSAGE );
    }

    /**
     * If an update operation is already in progress on this system a dialog is displayed.
     */
    public static void msgUpdateInProgress()
    {
		JFrame parentFrame = (JFrame) OMCFConstants.getRootFrameForDialogs();
		String title = GUIText.getGUIText("suUpdate.msgInProgress.title");
		String message = GUIText.getGUIText("suUpdate.msgInProgress.message");
		SUUOptionPane.showMessageDialog(parentFrame,
                    message, title, SUUOptionPane.WARNING_MESSAGE);		
    }

    /**
     * Signals a reboot is required to complete the current update operation.
     */
    public static void msgRebootRequired()
    {
		JFrame parentFrame = (JFrame) OMCFConstants.getRootFrameForDialogs();
		String title = null;
		String message = null;
		
		// When BIOS is selected, the BIOS pending-reboot text is shown. msgRebootPending shows the
		// same text in that case.
		if (SUUComparsionReportPanel.getBiosSelected())
		{
		    title = GUIText.getGUIText("suUpdate.msgBiosRebootPend.title");
		    message = GUIText.getGUIText("suUpdate.msgBiosRebootPend.message");
		}
		else
		{
		    title = GUIText.getGUIText("suUpdate.msgRebootReqd.title");
		    message = GUIText.getGUIText("suUpdate.msgRebootReqd.message");
		}
		SUUOptionPane.showMessageDialog(parentFrame,
                   message, title, SUUOptionPane.INFORMATION_MESSAGE );
    }

    /**
     * Signals a reboot is pending to complete the current update operation.
     */
    public static void msgRebootPending()
    {
		JFrame parentFrame = (JFrame) OMCFConstants.getRootFrameForDialogs();
		String title = null;
		String message = null;
	
		if (SUUComparsionReportPanel.getBiosSelected())
		{
		    title = GUIText.getGUIText("suUpdate.msgBiosRebootPend.title");
		    message = GUIText.getGUIText("suUpdate.msgBiosRebootPend.message");
		}
		else
		{
		    title = GUIText.getGUIText("suUpdate.msgRebootPend.title");
		    message = GUIText.getGUIText("suUpdate.msgRebootPend.message");
		}
		
		SUUOptionPane.showMessageDialog(parentFrame,
                message, title, SUUOptionPane.INFORMATION_MESSAGE );
    }

    /**
     * Signals the selected updateables are incompatible with the current system
     * and environment.
     */
    public static void msgCompatibilityError()
    {
		JFrame parentFrame = (JFrame) OMCFConstants.getRootFrameForDialogs();
		String title = GUIText.getGUIText("suUpdate.msgCompatibilty.title");
		String message = GUIText.getGUIText("suUpdate.msgCompatibilty.message");
		SUUOptionPane.showMessageDialog(parentFrame,
                message, title, SUUOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Signals an error has occurred during the current update operation and suggests
     * where the user might find information regarding the error.
     * 
     * @param throwMsg
     *            used for getting error message results if not null.
     */
    public static void msgUpdateError(String throwMsg)
    {
        StringBuffer logMessage = new StringBuffer();
		JFrame parentFrame = (JFrame) OMCFConstants.getRootFrameForDialogs();
		
		String title = GUIText.getGUIText("suUpdate.msgUpdateError.title");
		
		// The message arguments are, in order: the support log file name, the install log file
		// name and the log directory.
		String message = GUIText.getGUIText("suUpdate.msgUpdateError.message",
			new String[] { SUUProperties.getProperty(SUUProperties.SUPPORT_LOG_FILE_NAME),
				SUUProperties.getProperty(SUUProperties.INSTALL_LOG_FILE_NAME),
				SULogger.getLogDir() });
		logMessage.append(message);
		// Details are appended after a newline only when throwMsg is not null.
		if (throwMsg != null)
        {
		    logMessage.append("\nMessage Details: ");
		    logMessage.append(throwMsg);
        }
		
		SUUOptionPane.showMessageDialog(parentFrame,
                logMessage.toString(), title, SUUOptionPane.ERROR_MESSAGE);		
    }

    /**
     * Signals an error has occurred during the current update operation and suggests
     * where the user might find information regarding the error.
     */
    public static void msgContinueOnFailError()
    {
        StringBuffer logMessage = new StringBuffer();
		JFrame parentFrame = (JFrame) OMCFConstants.getRootFrameForDialogs();
		String title = GUIText.getGUIText("suUpdate.msgContinueFailError.title");
		
		// Uses the same three message arguments as msgUpdateError, but never adds details.
		String message = GUIText.getGUIText("suUpdate.msgContinueFailError.message",
			new String[] { SUUProperties.getProperty(SUUProperties.SUPPORT_LOG_FILE_NAME),
				SUUProperties.getProperty(SUUProperties.INSTALL_LOG_FILE_NAME),
				SULogger.getLogDir() });
		logMessage.append(message);
		SUUOptionPane.showMessageDialog(parentFrame,
                logMessage.toString(), title, SUUOptionPane.ERROR_MESSAGE);		
    }
    
    /**
     * Signals an error has occurred during export system report.
     * @param message the error message
     */
    public static void msgExportReport(String message)
    {
		JFrame parentFrame = (JFrame) OMCFConstants.getRootFrameForDialogs();
		String title = GUIText.getGUIText("suUpdate.msgExportFailError.title");
		// The caller's message is shown exactly as passed, with only the title looked up.
		SUUOptionPane.showMessageDialog(parentFrame,
               message, title, SUUOptionPane.ERROR_MESSAGE);		
    }
    
}
