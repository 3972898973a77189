/*
 * Prints usage text read from the cliui bundle. The constructor loads keys usage0, usage1 and
 * onward into a static list until the first missing key ends the loop, dropping the first
 * character of each value. On Windows it then removes the usage6 and usage7 lines. execute prints
 * the list one entry per line.
 */
package com.selnenia.suu.ui.cli;

import com.selnenia.suu.cm.CMException;
import com.selnenia.suu.util.SUUProperties;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

public class PrintHelp extends CLICmd {

	private static Vector usage = new Vector();
	
	public PrintHelp() {
	    ResourceBundle props = ResourceBundle.getBundle("cliui");
	    int count = 0;
	    String message = "";
	    
	    try {
	        // The loop ends only through the exception raised when usage plus count is absent, so
	        // keys must be consecutive and a gap hides every later entry; because usage is static,
	        // each new PrintHelp appends the lines again.
	        do {	
	            message = props.getString("usage" + count);
                usage.add(message.substring(1));
                
                count++;	            
	        } while (true);
	        
	    } catch (Exception eat) {	        
	        if(SUUProperties.getOsType() == SUUProperties.WINDOWS){
			    // remove usage6 and usage7 on Windows
			    usage.remove(props.getString("usage6").substring(1));
			    usage.remove(props.getString("usage7").substring(1));
	        }
	        // eat the error because it is only indicating the end of the usage
	        // messages
	    }
	}

	@Override
	public int execute(Hashtable hashData) throws CMException {
		Iterator eachCommand = usage.iterator();
		while (eachCommand.hasNext()) {
			System.out.println(eachCommand.next().toString());
		}
		return 0;
	}
}
