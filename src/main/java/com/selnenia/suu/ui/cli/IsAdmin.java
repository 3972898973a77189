/*
 * Condition term that ignores the argument table and is true when SUUProperties reports the
 * current user as an administrator; each evaluation is trace-logged.
 */
package com.selnenia.suu.ui.cli;

import com.selnenia.suu.app.SUUTermIfc;
import com.selnenia.suu.cm.CMException;
import com.selnenia.suu.util.SULogger;
import com.selnenia.suu.util.SUUProperties;

import java.util.Hashtable;

public class IsAdmin implements SUUTermIfc {

	public boolean eval(Hashtable hashData) throws CMException {
		SULogger.log(SULogger.TRACE, IsAdmin.class.getName() + ".eval()");
		return SUUProperties.isAdmin();
	}
	
}
