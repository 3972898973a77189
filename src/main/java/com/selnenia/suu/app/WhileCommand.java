/*
 * Repeats the body for as long as the term is true against the shared params, checking the term
 * again before each pass.
 */
package com.selnenia.suu.app;

import com.selnenia.suu.cm.CMException;

import java.util.Hashtable;

public class WhileCommand implements SUUCommandIfc{
    
    private SUUTermIfc term;
    private SUUCommandIfc body;
    
    public WhileCommand(SUUTermIfc term, SUUCommandIfc body){this.term = term; this.body = body;}
    
    public int execute(Hashtable params) throws CMException {
        // Returned as -1 when the term is false at the first check; otherwise the result of the
        // last body run.
        int v = -1;
        
        while(term.eval(params)){
            v = body.execute(params);
        }
        return v;
    }
    
}
