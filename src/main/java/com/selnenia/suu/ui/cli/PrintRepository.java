/*
 * Lists every bundle in the repository on standard output in two sections, Windows bundles first
 * and then Linux bundles. execute sorts the repository's bundles into two lists by the codes of
 * their target operating systems, then hands each bundle to printBundle. printBundle prints the
 * bundle's identifying fields, its distinct target systems and the release ID and path of each of
 * its packages.
 */
package com.selnenia.suu.ui.cli;

import com.selnenia.suu.cm.BundleIfc;
import com.selnenia.suu.cm.CMException;
import com.selnenia.suu.cm.CMFactoryImpl;
import com.selnenia.suu.cm.OperatingSystem;
import com.selnenia.suu.cm.SUUSystem;
import com.selnenia.suu.util.SULogger;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Prints Repository bundle information to the standard output,
 * grouped into Windows and Linux bundles.
 */

public class PrintRepository extends CLICmd {

	/**
	 * Prints the repository bundles grouped by target operating system.
	 * 
	 * @param p
	 *            Parameters passed to the method
	 * @return Success
	 * @throws CMException
	 */

	public int execute(Hashtable p) throws CMException {
		SULogger.log(SULogger.TRACE, PrintRepository.class.getName() + ".execute()");
		// sort bundles by linux and windows
		Vector windowsBundles = new Vector();
		Vector linuxBundles = new Vector();
		Iterator it = CMFactoryImpl.getInstance().getRepository().getAllBundles().iterator();
		while (it.hasNext()) {
			BundleIfc bundle = (BundleIfc) it.next();
			Iterator oss = bundle.getAllTargetOs();
			while (oss.hasNext()) {
				OperatingSystem os = (OperatingSystem) oss.next();
				boolean isBreak = false;
				String osCode = os.getOSCode();
				if (osCode.startsWith("W")) // Windows
				{
					windowsBundles.add(bundle);
					isBreak = true;
				}
				if (osCode.startsWith("L")) // Linux
				{
					linuxBundles.add(bundle);
					isBreak = true;
				}
				if (isBreak) {
					break;
				}
			}
		}

		// Both section headers are printed even when a list is empty, and bundles keep the order
		// in which the repository returned them.
		System.out.println("========= " + getCLIText("rep.windowsBundles") + " ===========");
		it = windowsBundles.iterator();
		while (it.hasNext()) {
			BundleIfc bundle = (BundleIfc) it.next();
			printBundle(bundle);
		}
		System.out.println("========= " + getCLIText("rep.linuxBundles") + " ===========");
		it = linuxBundles.iterator();
		while (it.hasNext()) {
			BundleIfc bundle = (BundleIfc) it.next();
			printBundle(bundle);
		}

		return 0;
	}

	public static void printBundle(BundleIfc bundle) {
		// Target systems are gathered as prefix plus model strings in a set, so two systems with
		// the same prefix and model are printed once. They come out in set order, not in the order
		// given by getAllTargetSystems.
		HashSet systems = new HashSet();
		System.out.println("------------------------------------------------");
		System.out.println("- " + getCLIText("rep.bundleId") + ": " + bundle.getBundleId());
		System.out.println("- " + getCLIText("rep.bundleName") + ": " + bundle.getName());
		System.out.println("- " + getCLIText("rep.bundlePath") + ": " + bundle.getPath());
		System.out.println("- " + getCLIText("rep.bundleDescription") + ": " + bundle.getDescription());
		System.out.println("- " + getCLIText("rep.revisionHistory") + ": " + bundle.getRevisionHistory());
		Iterator it = bundle.getAllTargetSystems();
		while (it.hasNext()) {
			SUUSystem sys = (SUUSystem) it.next();
			systems.add(sys.getPrefix() + sys.getModel());
		}
		System.out.print("- " + getCLIText("all.systems") + ":");
		it = systems.iterator();
		while (it.hasNext()) {
			System.out.print(" " + it.next());

		}
		// Ends the line started by the print of the systems label.
		System.out.println("");
		System.out.println("- " + getCLIText("all.packages") + ":");
		it = bundle.getAllPackages().iterator();
		while (it.hasNext()) {
			com.selnenia.suu.core.Package pkg = (com.selnenia.suu.core.Package) it.next();
			System.out.println("------ [" + pkg.getReleaseId() + "][" + pkg.getPath() + "]");
		}
		System.out.println();
	}

}
