/*
 * Works like an if / else-if chain: it runs only the command paired with the first term that
 * evaluates true. The default command runs only when no term matched.
 */
package com.selnenia.suu.app;

import com.selnenia.suu.cm.CMException;

import java.util.Hashtable;
import java.util.Vector;

public class IfElseCommand implements SUUCommandIfc{
    
    /**
     * terms and body are parallel lists. Entry i of body runs when entry i of terms is the first
     * to evaluate true.
     */
    private Vector terms = new Vector();
    private Vector body = new Vector();
    private SUUCommandIfc defaultcmd;
    
    public void addCommand(SUUTermIfc term, SUUCommandIfc body){
        this.terms.add(term);
        this.body.add(body);
    }
    
    public void defaultCommand(SUUCommandIfc defaultcmd){
        this.defaultcmd = defaultcmd;
    }
    
    public int execute(Hashtable params) throws CMException {
    	boolean executed = false;
    	// Returned as -1 when no term matches and no default is set.
    	int v = -1;
    	for (int i=0; i < terms.size(); ++i) {
            if(((SUUTermIfc)terms.elementAt(i)).eval(params)){
                v = ((SUUCommandIfc)body.elementAt(i)).execute(params);
                executed = true;
                break;
            } 
        }
    	if (defaultcmd!=null && !executed) {
            v = defaultcmd.execute(params);
    	}
        return v;
    }
    
}
