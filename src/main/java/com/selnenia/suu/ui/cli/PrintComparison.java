/*
 * Prints how installed component versions compare with repository package versions. execute
 * fetches the comparison report under a spinning message, expands one level of comparison groups,
 * and calls displayComponents for each entry. displayComponents prints the device, type, both
 * versions with a comparison sign, the package path, and applicability or dependency details. It
 * also updates the items count and the needsUpdate flag that execute checks after the list.
 */
package com.selnenia.suu.ui.cli;

import com.selnenia.suu.cm.CMException;
import com.selnenia.suu.cm.CMFactoryImpl;
import com.selnenia.suu.cm.ComparisonReportIfc;
import com.selnenia.suu.core.Comparison;
import com.selnenia.suu.core.ComparisonGroup;
import com.selnenia.suu.util.MessageBar;
import com.selnenia.suu.util.SULogger;

import java.util.Hashtable;
import java.util.List;

public class PrintComparison extends CLICmd {
	/**
	 * Count of printed comparisons, incremented in displayComponents and checked by execute for
	 * the no-items text; it is an instance field that is never reset, so a second execute on the
	 * same object starts from the previous count.
	 */
	int items = 0;
	/**
	 * Set when any printed comparison has differing versions; it makes execute print the
	 * informational prerequisite message after the list, and it is also never reset.
	 */
	boolean needsUpdate = false;

	@Override
	public int execute(Hashtable hashData) throws CMException {
		SULogger.log(SULogger.TRACE, PrintComparison.class.getName()
				+ ".execute()");

		int result = 0; // success
		MessageBar messageBar = new MessageBar();

		try {
			messageBar.startSpinning();
			messageBar.setMessage(getCLIText("pc.inprogress"));

			ComparisonReportIfc compReport = CMFactoryImpl.getInstance()
					.getComparisonReport();

			messageBar.stopSpinning();

			System.out.println("======= " + getCLIText("pc.comparison") + " ========");

			List<Comparison> comps = compReport.getAllComparisonsList();

			// Groups are expanded one level: each child is printed, while a group nested inside a
			// group is passed to displayComponents as a single comparison.
			for (Comparison curr : comps) {
				if (curr instanceof ComparisonGroup) {
					List<Comparison> groupComps = (List<Comparison>) ((ComparisonGroup) curr)
							.getCompChildren();
					for (Comparison c : groupComps) {
						displayComponents(c, items);
					}
				} else {
					displayComponents(curr, items);
				}
			}

			if (items < 1) {
				System.out.println(getCLIText("pc.noApplicableItems"));
			}
			
			if(needsUpdate) {
			    System.out.println(getCLIText("pc.prereqinformationalmessage"));
			}

		} catch (CMException e) {
			messageBar.stopSpinning();
			throw e;
		}

		return result;
	}

	private void displayComponents(Comparison comp, int items) {
		this.items++;

		String applicableText = getCLIText("pc.packageapplicable");
		String notApplicableText = getCLIText("pc.packagenotapplicable");

		String compResult = null;
		// A negative result prints "<", a positive one ">", and zero "="; any non-zero result sets
		// needsUpdate.
		if (comp.getComparisionResult() < 0) {
			compResult = "<";
			needsUpdate = true;
		} else if (comp.getComparisionResult() > 0) {
			compResult = ">";
			needsUpdate = true;
		} else {
			compResult = "=";
		}

		String applicability = null;
		if (comp.isPackageUpdeatable()) {
			applicability = applicableText;
		} else {
			applicability = notApplicableText;
		}

		System.out.println(getCLIText("pc.deviceDisplay") + ": " + comp.getDeviceDisplay());
		// The type code "APP" is shown as "Application"; any other type is printed as given.
		if(comp.getComponentType().equals("APP")) {
			System.out.println(getCLIText("pc.componentType") + ": " + "Application");	
		}else {
			System.out.println(getCLIText("pc.componentType") + ": " + comp.getComponentType());
		}
		// print without a newline keeps the current version, the sign and the repository version
		// on one line, for example 1.2 < 1.3.
		System.out.print(getCLIText("pc.currentversion") + ": " + comp.getDeviceVersion() + " ");
		System.out.println(compResult + " " + getCLIText("pc.repositoryversion") + ": " + comp.getPkgVersion());

		// Components with dependencies get dependency text in place of the plain applicability:
		// hard dependencies alone show the prerequisite list, soft alone the corequisite list, and
		// any other combination the combined dependency list.
		if (comp.hasAnyDependency()) {
			System.out.println(getCLIText("all.packagePath") + ": " + comp.getPkgPath());
			if (comp.anyFinalHardDependenciesPresent()
					&& !comp.getFinalSoftDependenciesFlag()) {
				System.out
						.println(getCLIText("all.packagePrerequisiteMessage")
								+ ": " + comp.getHardDependencyList().toString());
				System.out.println(getCLIText("all.packageApplicability") + ": "
						+ getCLIText("all.packagePrereqApplicabilityMessage"));
			} else if (comp.getFinalSoftDependenciesFlag() && !(comp.anyFinalHardDependenciesPresent())) {
				System.out
						.println(getCLIText("all.packageCorequisiteMessage")
								+ ": " + comp.getSoftDependencyList().toString());
				System.out.println(getCLIText("all.packageApplicability") + ": "
						+ getCLIText("all.packageCoReqApplicabilityMessage"));
			} else {
				System.out
						.println(getCLIText("all.packagePreReqCorequisiteMessage")
								+ ": " + comp.getDependencyList().toString());
				System.out
						.println(getCLIText("all.packageApplicability")
								+ ": "
								+ getCLIText("all.packagePreReqCoReqApplicabilityMessage"));
			}
		} else {
			System.out.println(getCLIText("all.packagePath") + ": " + comp.getPkgPath());
			// The plain applicable or not-applicable text appears only for components without
			// dependencies.
			System.out.println(getCLIText("all.packageApplicability") + ": " + applicability);
		}
		
		
		// Separator printed after each component.
		System.out.println("-----------------------------");

	}
}
