package com.selnenia.suu.ui.cli;

import com.selnenia.suu.cm.BundleProcessor;
import com.selnenia.suu.cm.CMException;
import com.selnenia.suu.core.Comparison;
import com.selnenia.suu.util.SULogger;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * Prints prerequisite items and status for CLI mode.
 */

public class PrintPreReq extends CLICmd {

	/**
	 * Checks the server prerequisites and prints either the compliance
	 * message or the failure details.
	 * 
	 * @param p
	 *            Parameters passed to the method
	 * @return 0 if the server is compliant, 1 otherwise
	 * @throws CMException
	 */
	public int execute(Hashtable p) throws CMException {

		SULogger.log(SULogger.TRACE, PrintPreReq.class.getName() + ".execute()");
		int rc = -1;
		BundleProcessor bp = BundleProcessor.getInstance();
		// When the prerequisite check fails, the failed components are listed before the CLI
		// prerequisite message, and the command returns 1 instead of 0.
		if (bp.isServerPrerequisite() == false) {
			displayPreReqFailureDetails(bp.getAllFailedComponents());
			System.out.println(BundleProcessor.getPrereqMessageForCLI());
			System.out.println("");
			rc = 1;
		} else {
			System.out.println(getCLIText("pq.compliantMsg"));
			rc = 0;
		}
		return rc;
	}


	/**
	 * Prints the information in the Comparison list in CLI format.
	 *
	 * @param failedComp
	 *            : A list of Comparison objects.
	 */
	public static void displayPreReqFailureDetails(List<Comparison> failedComp) {

		System.out.println("======= " + getCLIText("pq.prereq.failureMessage") + " ========");
		System.out.println("");
		Iterator<Comparison> iterator = failedComp.iterator();
		while (iterator.hasNext()) {
			Comparison comp = iterator.next();

			String compare = null;

			// Set the inventory sign from the comparison result.
			if (comp.getComparisionResult() < 0) {
				compare = "<";

			} else if (comp.getComparisionResult() > 0) {
				compare = ">";
			} else {
				compare = "=";
			}

			System.out.println(getCLIText("pc.deviceDisplay") + ": " + comp.getDeviceDisplay());
			// Only the exact type code "APP" is printed as "Application"; any other code is
			// printed as it is.
			if (comp.getComponentType().equals("APP")) {
				System.out.println(getCLIText("pc.componentType") + ": " + "Application");

			} else {
				System.out.println(getCLIText("pc.componentType") + ": " + comp.getComponentType());

			}
			// print leaves the line open so the sign and the prerequisite version follow on it.
			// For example, a negative result with versions 1.2 and 1.5 prints "1.2 < ...: 1.5".
			System.out.print(getCLIText("pc.currentversion") + ": " + comp.getDeviceVersion() + " ");
			System.out.println(compare + " " + getCLIText("pq.prereqversion") + ": " + comp.getPkgVersion());
			System.out.println("-----------------------------");

		}// end-while

	}

}
