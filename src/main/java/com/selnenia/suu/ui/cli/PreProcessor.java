/*
 * Command that only writes a trace log entry and returns 0 without reading or changing the
 * argument table.
 */
package com.selnenia.suu.ui.cli;

import com.selnenia.suu.cm.CMException;
import com.selnenia.suu.util.SULogger;

import java.util.Hashtable;

public class PreProcessor extends CLICmd {
	private String message = null;
	private String key = null;

	@Override
	public int execute(Hashtable hashData) throws CMException {
		SULogger.log(SULogger.TRACE, PreProcessor.class.getName() + ".execute()");
		return 0; // success
	}
}
