package com.selnenia.suu.cm;

/**
 * custom <code>Exception</code> for Component Manager package
 */
@SuppressWarnings("serial")
public class CMException extends Exception
{

    private Exception hiddenException;

    /**
     * This constructor take the initial <code>String</code> parameter to
     * construct parent with, also takes <code>Exception</code> hidden by this
     * one.
     * 
     * @param message
     *            <code>String</code> for parent class
     * @param cause
     *            <code>Exception</code> that is hidden by this one
     */
    public CMException(String message, Exception cause)
    {
        super(message, cause);
        hiddenException = cause;
    }

    /**
     * Returns hidden <code>Exception</code>.
     * 
     * @return <code>Exception</code> hidden by this instance
     */
    public Exception getHiddenException()
    {
        return hiddenException;
    }
}
