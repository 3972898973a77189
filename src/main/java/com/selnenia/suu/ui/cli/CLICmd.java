/*
 * Base for command-line commands: subclasses implement execute over the shared argument table, and
 * getCLIText reads user-facing strings from the cliui resource bundle loaded once for the class.
 */
package com.selnenia.suu.ui.cli;

import com.selnenia.suu.app.SUUCommandIfc;
import com.selnenia.suu.cm.CMException;

import java.util.Hashtable;
import java.util.ResourceBundle;

public abstract class CLICmd implements SUUCommandIfc {

    protected static ResourceBundle props = ResourceBundle.getBundle("cliui");

    public static String RETURN_VALUE = "returnValue";

    public abstract int execute(Hashtable hashData) throws CMException;

    /**
     * Returns null instead of throwing when the key is missing, because any Throwable from the
     * lookup is swallowed.
     */
    public static synchronized String getCLIText(String key) {
        String ret = null;
        try {
            ret = props.getString(key);
        }
        catch (Throwable t) {
        }
        return ret;
    }

}
