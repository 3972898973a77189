/*
 * Prints the inventory collection progress as a percentage read from the factory. A CMException is
 * reported either as an OS path-length error or as missing progress, and the return code tells the
 * caller whether progress information was available.
 */
package com.selnenia.suu.ui.cli;

import com.selnenia.suu.cm.CMException;
import com.selnenia.suu.cm.CMFactoryIfc;
import com.selnenia.suu.cm.CMFactoryImpl;
import com.selnenia.suu.ui.gui.SUChartSubPanel;
import com.selnenia.suu.util.SULogger;

import java.util.Hashtable;

public class InvColProgress extends CLICmd {
	/**
	 * Return codes of execute: 0 when a value was read or a path-length error occurred, 1 when the
	 * factory failed for any other reason.
	 */
	public static int PROGRESS_INFO_AVAILABLE = 0;
	public static int PROGRESS_INFO_NA = 1;

	@Override
	public int execute(Hashtable hashData) throws CMException {
		SULogger.log(SULogger.TRACE, InventoryCol.class.getName() + ".execute()");
		final CMFactoryIfc factory = CMFactoryImpl.getInstance();
		int progressAvailability = InvColProgress.PROGRESS_INFO_AVAILABLE;
		try {
			System.out.println("====== " + getCLIText("ic.progress") + " ======" + "\n");
			int progressValue = factory.getInvProgress();
			// A progress of 0 prints the no-progress text instead of a number; for example, 45
			// prints 45 followed by the percentComplete text.
			if (progressValue == 0){
					System.out.println(getCLIText("ic.noProgress")); 
			} else {
				System.out.println(progressValue + getCLIText("ic.percentComplete"));
			}
		} catch (CMException e) {
			// On a path-length error the return code stays PROGRESS_INFO_AVAILABLE; only other
			// failures set PROGRESS_INFO_NA. Either way the exception is logged at trace level and
			// not rethrown.
			if(factory.isPathErrorPresent()) {
                System.out.println(getCLIText("icprog.error"));
                System.out.println(getCLIText("all.ospathlimit"));
                SULogger.log(SULogger.WARN, InvColProgress.class.getName() + "InvCol Progress Error : The length of the path from which SUU is running has exceeded the maximum path length allowed by your operating system. On Windows, the path length should not exceed 260 characters and on Linux  the path length should not exceed 4096 characters. Run SUU from another location where the length of the path is less than the maximum path length.");
            } else {
			System.out.println(getCLIText("ic.noProgress"));
			progressAvailability = InvColProgress.PROGRESS_INFO_NA;
            }
			SULogger.log(SULogger.TRACE, SUChartSubPanel.class.getName()
					+ ".execute()", e);
		}

		return progressAvailability;
	}
}
