/*
 * Runs a list of commands one after another, passing each the same params Hashtable. Commands run
 * in the order they were added through the constructors or addCommand().
 */
package com.selnenia.suu.app;

import com.selnenia.suu.cm.CMException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class CommandSequence implements SUUCommandIfc{
    
    /**
     * Raw list; every element must be an SUUCommandIfc, because execute() casts each one.
     */
    protected List commands = new ArrayList();
    
    public CommandSequence(){}
    
    public CommandSequence(SUUCommandIfc c1){
        addCommand(c1);
    }
    
    public CommandSequence(SUUCommandIfc c1, SUUCommandIfc c2){
        addCommand(c1);
        addCommand(c2);
    }
    
    public CommandSequence(SUUCommandIfc c1, SUUCommandIfc c2, SUUCommandIfc c3){
        addCommand(c1);
        addCommand(c2);
        addCommand(c3);
    }
    
    public void addCommand(SUUCommandIfc cmd){commands.add(cmd);}
    
    public int execute(Hashtable params)  throws CMException{
        // Stays 0 when no commands were added.
        int ret = 0;
        
        // runs every command in order; the result of the last one is returned
        SUUCommandIfc cmd;
        for (int i=0; i < commands.size(); ++i) {
           cmd = (SUUCommandIfc)commands.get(i);
         // A CMException from any command propagates at once, so the commands after it do not run.
         ret = cmd.execute(params);
        }  
        
        return ret;
    }
}
