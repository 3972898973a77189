/*
 * Base for command-line condition terms: subclasses implement eval over the argument table, and
 * getCLIText reads strings from the cliui bundle, returning null when a key cannot be found.
 */
package com.selnenia.suu.ui.cli;

import com.selnenia.suu.app.SUUTermIfc;
import com.selnenia.suu.cm.CMException;

import java.util.Hashtable;
import java.util.ResourceBundle;

public abstract class CLITerm implements SUUTermIfc {
  protected static ResourceBundle props = ResourceBundle.getBundle("cliui");

  public abstract boolean eval(Hashtable hashData) throws CMException;

  protected static String getCLIText(String key) {
	  String ret = null;
	  try {
		  ret = props.getString(key);
	  } catch (Throwable t) {	}
	  
    return ret;
  }
}
