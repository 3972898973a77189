/*
 * Checks whether command-line options are present in the parsed argument table. eval counts how
 * many of the configured commands appear as keys in hashData. OR mode needs at least one of them;
 * AND mode needs all of them. The result is logged at trace level.
 */
package com.selnenia.suu.ui.cli;

import com.selnenia.suu.app.SUUCmd;
import com.selnenia.suu.app.SUUTermIfc;
import com.selnenia.suu.cm.CMException;
import com.selnenia.suu.util.SULogger;

import java.util.Hashtable;

public class ArgTerm implements SUUTermIfc {
	private SUUCmd[] args;
	private boolean isOr;

	public ArgTerm(SUUCmd[] args, boolean isOr) {
		this.args = args;
		this.isOr = isOr;
	}

	public boolean eval(Hashtable hashData) throws CMException {
		boolean result = false;
		int count = 0;
		String argstr = "";
		
		for (int i=0; i < args.length; ++i) {
			if (hashData.get(args[i]) != null) {
				++count;
			}
		}

		if (isOr && count > 0) {
			result = true;
		}
		// With an empty args array, AND mode yields true because 0 == 0, while OR mode yields
		// false.
		if (!isOr && count == args.length) {
			result = true;
		}
		
		// log results
		for (int i = 0; i < args.length; ++i) {
			argstr += args[i].cmd() + " ";
		}
		SULogger.log(SULogger.TRACE, ArgTerm.class.getName() + ".eval(): ["+argstr+"] = " + result);		
		return result;
	}
	
}
