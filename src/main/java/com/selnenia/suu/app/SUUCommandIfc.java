package com.selnenia.suu.app;

import com.selnenia.suu.cm.CMException;

import java.util.Hashtable;

/**
 * This interface represents all the different commands within the functionality
 * of the SUU program, for example CLICmd (all the CLI commands extend this
 * class) and CommandSequence (executes multiple SUUCommandIfc's sequentially).
 */
public interface SUUCommandIfc {
    
    /**
     * Executes the command
     *
     * @param params Holds the data used by the commands.
     * @throws CMException can be thrown for a number of reasons. see the
     * CLICmd's or CommandSequence's execute() method for details.
     * @return In CLICmd's, return type indicates success or failure, 0 meaning
     * success. In IfCommand's, WhileCommand's,
     * and CommandSequence's,the return value
     * of the execute method of last executed command is returned. 
     */    
    public int execute(Hashtable params) throws CMException;
}
