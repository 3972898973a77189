package com.selnenia.suu.ui.cli;

import com.selnenia.suu.cm.CMException;
import com.selnenia.suu.util.RebootMgrImpl;
import com.selnenia.suu.util.SULogger;

import java.util.Hashtable;

/**
 * CLI command that clears the reboot data kept by RebootMgrImpl and always returns 0.
 */
public class RemoveRebootData  extends CLICmd{

	/**
	 * Removes the stored reboot data.
	 * 
	 * @param p
	 *            Parameters passed to the method
	 * @return Success
	 * @throws CMException
	 */
	public int execute(Hashtable p) throws CMException{
		SULogger.log(SULogger.TRACE, RemoveRebootData.class.getName() + ".execute()");
		RebootMgrImpl.getInstance().removeRebootData();
		return 0;
		
	}
}
