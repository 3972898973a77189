package com.selnenia.suu.app;

import com.selnenia.suu.cm.CMException;

import java.util.Hashtable;

/**
 * Implementation of an if().. then.. else.. command in SUU scripting language.
 * An IfCommand takes in an SUUTermIfc at construction and evaluates it in the execute()
 * method and if the term evaluates true, executes the body of the if command and
 * if the term evaluates false, executes the body of the else command. The bodies
 * are SUUCommandIfc.
 */
public class IfCommand implements SUUCommandIfc{
    
    /**
     * term and body are used without null checks, so they must be non-null; elseBody may be null.
     */
    private SUUTermIfc term;
    private SUUCommandIfc body;
    private SUUCommandIfc elseBody;
    
    /**
     * Standard Constructor.
     * @param term SUUTermIfc representing the entire condition of the if() section.
     * @param body SUUCommandIfc the body of the if command. executed if the term
     * is true.
     * @param elseBody SUUCommandIfc the body of the else command. executed if the term
     * is false.
     */
    public IfCommand(SUUTermIfc term, SUUCommandIfc body, SUUCommandIfc elseBody){
        this.term = term;this.body = body;this.elseBody = elseBody;
    }
    
    /**
     * evaluates the term. if the term is true, then calls the execute() method of
     * the body else calls the execute() method of the elseBody. If elseBody is 
     * null, then the command ends.
     * @param params Hashtable the hashtable which is passed down from the top.
     * @throws CMException
     * @return int the result of the executed body, or -1 if nothing was executed.
     */
    public int execute(Hashtable params) throws CMException {
        // -1 means no branch ran because the term was false and there is no else body. A body that
        // itself returns -1 looks the same to the caller.
        int v = -1;
        // The term is evaluated exactly once per call, before either body runs.
        if(term.eval(params)){
            v = body.execute(params);
        } else if (elseBody!=null) {
            v = elseBody.execute(params);
        }
        return v;
    } 
    
}
