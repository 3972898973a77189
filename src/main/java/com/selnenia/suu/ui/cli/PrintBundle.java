/*
 * Command with a 'b' character constant whose execute prints nothing and returns 0 regardless of
 * the argument table.
 */
package com.selnenia.suu.ui.cli;

import com.selnenia.suu.cm.CMException;

import java.util.Hashtable;

public class PrintBundle extends CLICmd {
	public static Character BUNDLE = new Character('b');
		
	@Override
	public int execute(Hashtable hashData) throws CMException {
		// disabled this command.
		return 0; // success
	}

}
