/*
 * Command that prints one text from the cliui bundle. The text is looked up once in the
 * constructor, so execute prints the stored value and only logs the key; a missing key prints
 * "null".
 */
package com.selnenia.suu.ui.cli;

import com.selnenia.suu.cm.CMException;
import com.selnenia.suu.util.SULogger;

import java.util.Hashtable;

public class MessageCmd extends CLICmd {
	private String message = null;
	private String key = null;

	public MessageCmd(String key) {
		this.key = key;
		message = getCLIText(key);
	}

	@Override
	public int execute(Hashtable hashData) throws CMException {
		SULogger.log(SULogger.TRACE, MessageCmd.class.getName() + ".execute(): message [" + key + "]");
		System.out.println(message);
		return 0; // success
	}
}
