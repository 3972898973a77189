/*
 * Checked exception that carries the failed command's arguments and the exception that caused the
 * failure.
 */
package com.selnenia.suu.util;

/**
 *  SystemExecException
 */

public class SystemExecException extends Exception{

    private Exception hiddenException = null;
    private String errorStream = "";
    private String[] args;
    public SystemExecException(String message, String[] args, Exception hiddenException) {
        super(message);
        this.hiddenException = hiddenException;
        this.args = args;
    }
    
	public Exception getHiddenException() {
		return hiddenException;
	}

	public String getErrorStream() {
		return errorStream;
	}
	
	/**
	 * Each argument is followed by a space, so {"a", "b"} becomes "a b ".
	 */
	public String getArgs(){
		String joined = "";
		for(int i=0;i<args.length;i++)
			joined = joined+args[i]+" ";
		return joined;
	}
}
