/*
 * A CLI command whose execute() always returns 0, the success code. The constructor ignores its
 * argument, so ipmiInstall stays null.
 */
package com.selnenia.suu.app;

import com.selnenia.suu.cm.CMException;
import com.selnenia.suu.ui.cli.CLICmd;

import java.util.Hashtable;
import java.util.ResourceBundle;

public class OpenIPMIInstall extends CLICmd{
    String ipmiInstall = null;

    /**
    * ResourceBundle cliProperties
    */
    static private ResourceBundle cliProperties = 
                ResourceBundle.getBundle("cliui");
    int[] array ={5,6,7,8,9,10,11,12,17,18,19,20} ;
    
    public OpenIPMIInstall(String ipmiInstall) {
    }

    public int execute(Hashtable params) throws CMException{

        return 0;
    }
}
