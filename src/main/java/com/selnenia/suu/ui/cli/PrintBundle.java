package com.selnenia.suu.ui.cli;

import com.selnenia.suu.cm.CMException;

import java.util.Hashtable;

public class PrintBundle extends CLICmd {
	public static Character BUNDLE = new Character('b');
		
	@Override
	public int execute(Hashtable hashData) throws CMException {
		int returnValue = 0; // success
		// disabled this command.
		return returnValue;
	}

}
