package com.selnenia.suu.app;

import com.selnenia.suu.cm.CMException;

import java.util.Hashtable;

/**
 * This interface represents a term in SUU script. A term is usually a condition
 * fed as the first argument to a while() or an if() command and evaluates to 
 * true or false depending on the data in the hashtable.
 */
public interface SUUTermIfc{
    
    /**
     * Evaluates the term and returns a boolean.
     * @param params Hashtable the Hashtable that was passed into IfCommand or
     * WhileCommand.
     * @throws CMException 
     * @return boolean the result of the evaluation of the term.
     */
    public boolean eval(Hashtable params) throws CMException;
    
}
