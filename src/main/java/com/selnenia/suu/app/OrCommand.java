/*
 * Runs one body command when any of its terms is true, and otherwise runs an optional default,
 * like if (a || b || ...) body else default.
 */
package com.selnenia.suu.app;

import com.selnenia.suu.cm.CMException;

import java.util.Hashtable;
import java.util.Vector;

public class OrCommand implements SUUCommandIfc{

    /**
     * Starts with the two constructor terms; addTerm() appends more, which are evaluated after
     * them.
     */
    private Vector terms = new Vector();
    private SUUCommandIfc body;
    private SUUCommandIfc defaultCmd;
    
    public OrCommand(SUUTermIfc term1, SUUTermIfc term2, SUUCommandIfc body, SUUCommandIfc defaultCmd){
        terms.add(term1);
        terms.add(term2);
        this.body = body;
        this.defaultCmd = defaultCmd;
    }
    
    public OrCommand(SUUTermIfc term1, SUUTermIfc term2, SUUCommandIfc body){
        this(term1,term2,body,null);
    }
    
    public void addTerm(SUUTermIfc term){
        terms.add(term);
    }
    
    public int execute(Hashtable params) throws CMException {
    	boolean executed = false;
    	// Unlike IfCommand, the result is 0 rather than -1 when no term holds and there is no
    	// default.
    	int v = 0;
        // Terms are tried in order and evaluation stops at the first true one. For example, with
        // terms false, true, true, only the first two are evaluated.
        for (int i=0; i < terms.size(); ++i) {
            if(((SUUTermIfc)terms.elementAt(i)).eval(params)){
                v = body.execute(params);
                executed = true;
                break;
            } 
        }
        if (!executed && defaultCmd!=null) {
            v = defaultCmd.execute(params);
        }
        return v;
    }
    
}
