/*
 * Command that returns the Integer stored under RETURN_VALUE in the argument table as its result,
 * or 0 when no entry is stored.
 */
package com.selnenia.suu.ui.cli;

import com.selnenia.suu.cm.CMException;
import com.selnenia.suu.util.SULogger;

import java.util.Hashtable;

public class PostProcessor extends CLICmd {
	private String message = null;
	private String key = null;

	@Override
	public int execute(Hashtable hashData) throws CMException {
		SULogger.log(SULogger.TRACE, PostProcessor.class.getName() + ".execute()");
		return getReturnValue(hashData);
	}
	
	/**
	 * A stored entry that is not an Integer fails the cast with ClassCastException.
	 */
	private int getReturnValue(Hashtable hashData) {
		Integer returnValue = null;
		if(hashData.get(RETURN_VALUE) != null) {
			returnValue = (Integer)hashData.get(RETURN_VALUE);
		} else {
			returnValue = new Integer(0);
		}
		return returnValue;
	}
	
}
