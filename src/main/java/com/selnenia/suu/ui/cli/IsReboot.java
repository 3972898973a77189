/*
 * Condition term that asks the reboot manager singleton whether a reboot is pending, logs entry at
 * trace level and the answer at info level, and returns that answer unchanged.
 */
package com.selnenia.suu.ui.cli;

import com.selnenia.suu.app.SUUTermIfc;
import com.selnenia.suu.cm.CMException;
import com.selnenia.suu.util.RebootMgrImpl;
import com.selnenia.suu.util.SULogger;

import java.util.Hashtable;

public class IsReboot implements SUUTermIfc {
	public boolean eval(Hashtable hashData) throws CMException {
		SULogger.log(SULogger.TRACE, IsReboot.class.getName() + ".eval()");
		boolean isreboot = RebootMgrImpl.getInstance().isReboot();
		
		SULogger.log(SULogger.INFO, IsReboot.class.getName() + ".eval(): isreboot = " + isreboot);
		
		return isreboot;
	}
	
}
