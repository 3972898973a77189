/*
 * Condition term that ignores the argument table and evaluates to true on every call.
 */
package com.selnenia.suu.ui.cli;

import com.selnenia.suu.app.SUUTermIfc;
import com.selnenia.suu.cm.CMException;

import java.util.Hashtable;

public class IsNoInstance implements SUUTermIfc {

	@Override
	public boolean eval(Hashtable hashData) throws CMException {
		// always true
		return true;
	}

}
