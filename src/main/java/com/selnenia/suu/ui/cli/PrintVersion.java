package com.selnenia.suu.ui.cli;

import com.selnenia.suu.cm.CMException;
import com.selnenia.suu.util.SUUPersonality;
import com.selnenia.suu.util.SUUProperties;

import java.util.Hashtable;

/**
 * Prints the product version in the CLI mode
 *
 */

public class PrintVersion extends CLICmd {

    /**
     * Prints the product name, copyright and version.
     *
     * @param p
     *            Parameters passed to the method
     * @return Success
     * @throws CMException
     */

    public int execute(Hashtable p) throws CMException {

        // No path changes rc, so this command always returns 0.
        int rc = 0;


        System.out.println("");
        System.out.println("------------------------------------------------");
        // The preamble passes through the personality branding before printing. The version comes
        // from the APP_VERSION property.
        System.out.println(SUUPersonality.getBrandedStringWithSpace(getCLIText("pv.preamble")));
        System.out.println(getCLIText("pv.copyright"));
        System.out.println(getCLIText("pv.version") + ": " + SUUProperties.getProperty(SUUProperties.APP_VERSION));
        System.out.println("");

        return rc;
    }

}
