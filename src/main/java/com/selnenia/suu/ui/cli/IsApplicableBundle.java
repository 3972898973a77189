/*
 * Condition term that is true when the factory returns a non-null applicable bundle. Before the
 * lookup it may print a warning about an old catalog. It shows a spinning progress message while
 * getApplicableBundle runs.
 */
package com.selnenia.suu.ui.cli;

import com.selnenia.suu.cm.BundleIfc;
import com.selnenia.suu.cm.CMException;
import com.selnenia.suu.cm.CMFactoryIfc;
import com.selnenia.suu.cm.CMFactoryImpl;
import com.selnenia.suu.util.MessageBar;
import com.selnenia.suu.util.SUUPersonality;
import com.selnenia.suu.util.SUUProperties;

import java.util.Hashtable;

public class IsApplicableBundle extends CLITerm {
	public boolean eval(Hashtable hashData) throws CMException {
		boolean result = false;
		
		CMFactoryIfc factory = CMFactoryImpl.getInstance();
		BundleIfc bundle = null;
		MessageBar messageBar = new MessageBar();
		
        try {
            // Warn user if SUU version appears to be too old.
            if (SUUProperties.computeDifferenceOfCatalogAndSystemDates() > 120L) {

                System.out.println("------------------------------------------------");
                System.out.println(SUUPersonality.getBrandedString(getCLIText("ab.oldSUUWarning")));
                System.out.println("------------------------------------------------");

            }
			
            // Update info bar with "in progress" message
            messageBar.startSpinning();
            messageBar.setMessage(getCLIText("ab.inprogress"));
            
             bundle = factory.getApplicableBundle();
		} catch (CMException e) {
			messageBar.stopSpinning();
			throw e;
		}
		
        // Stop info bar after operation finished
        messageBar.stopSpinning();

        if (bundle != null) {
			result = true;
		}
		
		return result;
	}
}
