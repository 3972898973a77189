/*
 * Builds a comparison report from a ComparisonReport XML element. It reads the operating system,
 * parses every Comparison child and filters them into a final list, then resolves each final
 * comparison's hard and soft dependencies against the repository's prerequisite packages. The
 * operating system must be parsed before filtering, because the application filter reads its
 * vendor. Dependency resolution must come after filtering, because the installed-state check scans
 * the final list. Filtering drops blocked driver packages and keeps other non-application entries
 * as they are; the matching application candidates are reduced to one ordered upgrade chain, which
 * is appended as a single ComparisonGroup.
 */
package com.selnenia.suu.cm;

import com.selnenia.suu.core.Comparison;
import com.selnenia.suu.core.ComparisonGroup;
import com.selnenia.suu.util.ComparsionComparator;
import com.selnenia.suu.util.SULogger;
import com.selnenia.suu.util.XMLUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Node;

/**
 * Instances are built by parseReport, and the package-private constructor keeps creation inside
 * this package.
 */
public class ComparisonReportImpl implements ComparisonReportIfc {

    // XML constants.
    private static String NN_COMPARISON_REPORT = "ComparisonReport";
    private static String NN_COMPARISON = "Comparison";
    private static String NN_OPERATING_SYSTEM = "OperatingSystem";
    private static String NN_DRVPK_SUFFIX = "DRVPK";
    public static String NN_PACKAGE_TYPE_MSP = "MSP";

    private OperatingSystem os;
    /**
     * Keeps its initial -1, since no code in this class assigns it.
     */
    private int systemId = -1;
    /**
     * Every parsed Comparison in document order, before any filtering.
     */
    private List<Comparison> comparisons = new ArrayList<Comparison>();
    /**
     * Result of filtering: the kept non-application entries in input order, followed by at most
     * one ComparisonGroup holding the chosen application chain.
     */
    private List<Comparison> finalComparisons = new ArrayList<Comparison>();

    ComparisonReportImpl() {
    }

    /**
     * A CMException from any step is printed, logged and swallowed, so the caller gets whatever
     * report was built so far, possibly with no comparisons or dependencies; the result is null
     * only when the failure comes before the report object is created.
     */
    static ComparisonReportIfc parseReport(Node node) throws IllegalArgumentException {

        ComparisonReportImpl report = null;
        
        try {
            
            XMLUtil.validateNode(node, NN_COMPARISON_REPORT);

            report = new ComparisonReportImpl();
            Node osNode = XMLUtil.getChildNodeByName(node, NN_OPERATING_SYSTEM);
            // The operating system has to be set first, because recomputeComparisons, run from
            // setComparisons, reads its vendor to choose application packages.
            report.os = OperatingSystem.parseOs(osNode);
            report.setComparisons(node);
            // Dependencies are computed only after all comparisons have been
            // filtered.
            report.computeDependenciesForComparisons();
        } catch (CMException e) {
            e.printStackTrace();
            SULogger.log(SULogger.DEBUG, e.getCause().toString());
        }

        return report;
    }

    private void setComparisons(Node node) throws CMException {
        List<Node> children = XMLUtil.getChildrenElementsByName(NN_COMPARISON,
                node);

        for (Node child : children) {
            comparisons.add(Comparison.parseComparison(child));
        }
        // The filtered result lands in finalComparisons as a side effect; the returned list is
        // that same field and is ignored here.
        recomputeComparisons(comparisons);
    }

    /**
     * This function filters out the contiguos OMServer packages from
     * finalComparisons List and adds a single Comparison Group to it.
     */
    private List<Comparison> recomputeComparisons(List<Comparison> comparisons) {
        // Application entries that pass the vendor test collect here instead of going straight
        // into the final list.
        List<Comparison> omSrvCandis = new ArrayList<Comparison>();

        // SEPERATING THE CONTIGUOUS VERSIONS OF OMSERVER AND ADDING THE REST OF
        // THE COMPONENTS DIRECTLY TO FINAL COMPARISON.
        for (Comparison comp : comparisons) {
            String componentType = comp.getComponentType();
            String pkgType = comp.getPkgType();

            // Filtering out Driver Packages:
            // Looking for "LWXP" or "LLXP" package types in Comparisons that
            // has path="*DRVPK*"
            // and removing them from the comparisons
            if ((comp.getPkgPath()).contains(NN_DRVPK_SUFFIX)
                    && ("LLXP".equals(pkgType) || "LWXP".equals(pkgType))) {
                SULogger.log(SULogger.INFO, CMFactoryImpl.class.getName() + ".recomputeComparisons():"
                        + "Blocking Component - " + " name=" + comp.getPkgPath()
                        + " " + "PackageType = " + comp.getPkgType());
                continue;
            }
            // Application entries never reach the final list directly. One becomes a candidate
            // only if its type is not MSP and it fits the vendor: under a Microsoft vendor, any
            // type except GZ (any case) or LLXP; under any other vendor, only GZ or LLXP. For
            // example, type EXE is a candidate under Microsoft but is dropped elsewhere, while gz
            // is the reverse.
            if ("APP".equals(componentType)) {
                // Checks for MSP type files and removes it from the main
                // comparisons list based on OS vendor
                if (!(NN_PACKAGE_TYPE_MSP.equals(pkgType))
                        && ((getOperatingSystem().getVendor()
                                .equalsIgnoreCase("Microsoft")
                                && !(pkgType.equalsIgnoreCase("GZ")) && !(pkgType
                                .equals("LLXP"))) || (!(getOperatingSystem()
                                .getVendor().equalsIgnoreCase("Microsoft")) && ((pkgType
                                .equalsIgnoreCase("GZ")) || (pkgType.equals("LLXP")))))) {
                    omSrvCandis.add(comp);

                }
                continue;
            }

            // Anything that is neither a blocked driver package nor an application entry is kept
            // in input order.
            finalComparisons.add(comp);
        }

        // Candidates are first cut down to a contiguous chain and then ordered into an install
        // sequence starting from the device's version; an empty result adds no group.
        omSrvCandis = getApplicableOMServerPackages(
                getContiguousOMServerPackages(omSrvCandis));
        if (omSrvCandis != null && !omSrvCandis.isEmpty()) {
            createComparisonGroup(omSrvCandis);
        }

        return finalComparisons;
    }

    /**
     * Hands out the map field itself, so callers share it and can change it.
     */
    public Map getRepoPackages() {

        return packageTypesMap;
    }

    HashMap packageTypesMap = new HashMap();

    // Finds the Contiguous list of Packages.
    public static List<Comparison> getContiguousOMServerPackages(
            List<Comparison> omServerlist) {
        // Sorts the caller's list in place and later removes the taken entries from it, so the
        // argument is changed by this call.
        Collections.sort(omServerlist, new ComparsionComparator());
        // Example, if the sort yields A(min 3, pkg 4), B(min 2, pkg 3), C(min 1, pkg 2) with
        // device version 1: A is kept because B's package 3 reaches 3, B is kept because C's
        // package 2 reaches 2, and C closes the chain since 1 <= 1, giving [A, B, C].
        List<Comparison> finallist = new ArrayList<Comparison>();
        int isListBroken = 0;
        Version baseversion = null;
        if (omServerlist != null && !omServerlist.isEmpty()) {
            // The baseline is the device version of the first sorted entry; the chain ends at an
            // entry whose minimum version this baseline already meets.
            baseversion = omServerlist.get(0).getDeviceVersion();
        }

        Iterator<Comparison> iterator = omServerlist.iterator();

        while (iterator.hasNext()) {
            Comparison comp = iterator.next();
            isListBroken = 0;
            // compare with Device Version.
            if (!comp.getApplicability()
                    || comp.getSoftwareMinVersion().compareTo(baseversion) <= 0) {
                // An entry that is not applicable, or whose minimum version the device already
                // meets, closes the chain: it is taken and the outer loop stops.
                finallist.add(comp);
                iterator.remove();
                break;
            }

            Version softwareVersion = comp.getSoftwareMinVersion();
            // Otherwise the entry is kept only if some later entry's package version reaches its
            // minimum version, so that later package can bridge up to it.
            if (iterator.hasNext()) {
                int first = omServerlist.indexOf(comp);
                for (int i = first + 1; i < omServerlist.size(); i++) {
                    Comparison comp2 = omServerlist.get(i);
                    if (comp2 != null && softwareVersion != null
                            && softwareVersion.compareTo(comp2
                                    .getPkgVersion()) <= 0) {

                        finallist.add(comp);
                        iterator.remove();
                        isListBroken = 1;
                        break;

                    }
                }
                if (isListBroken == 0) {
                    // No later entry bridges to this one, so the chain collected so far is
                    // discarded and building restarts from the next entry.
                    finallist.clear();
                }

            } else {
                // The last entry still needs a higher version than the device has; the loop ends
                // and returns what was collected before it, without this entry.
                break;

            }
        }

        return finallist;
    }

    // FIND THE APPLICABLE VERTSION FOR INSTALLATION ON THE SYSTEM.
    private List<Comparison> getApplicableOMServerPackages(
            List<Comparison> orderedComparisons) {
        // Builds the install order by repeatedly taking the first entry whose minimum version the
        // current baseline meets, then moving the baseline to that entry's package version.
        List<Comparison> filteredComparison = new ArrayList<Comparison>();
        Version endversion = null;
        Version baseversion = null;

        if (orderedComparisons != null && !orderedComparisons.isEmpty()) {

            Comparison comp = orderedComparisons.get(0);
            // The chain's first entry is the target, and the baseline starts at the device
            // version.
            baseversion = comp.getDeviceVersion();
            // If the device is already at or above the first package version,
            // return the first element.
            if (baseversion.compareTo(comp.getPkgVersion()) == 0
                    || baseversion.compareTo(comp.getPkgVersion()) > 0) {
                filteredComparison.add(orderedComparisons.get(0));
                return filteredComparison;
            }

            // The loop stops once the first entry has been taken, the baseline reaches its
            // package version, or no remaining entry applies to the baseline.
            while (orderedComparisons.contains(comp)
                    && comp.getPkgVersion().compareTo(baseversion) != 0) {

                // The size snapshot detects a pass that removed nothing, which ends the outer loop
                // instead of repeating it forever.
                int remaining = orderedComparisons.size();
                Iterator<Comparison> compIterator = orderedComparisons
                        .iterator();

                while (compIterator.hasNext()) {
                    Comparison comp1 = compIterator.next();

                    // Entries that are not applicable are taken without a version check, in list
                    // order.
                    if (comp1.getApplicability()) {
                        if (baseversion.compareTo(comp1
                                .getSoftwareMinVersion()) == 0
                                || baseversion.compareTo(comp1
                                        .getSoftwareMinVersion()) > 0) {
                            compIterator.remove();
                            filteredComparison.add(comp1);
                            // Example with [A(min 3, pkg 4), B(min 2, pkg 3), C(min 1, pkg 2)] and
                            // device 1: C is taken and the baseline becomes 2, then B (baseline
                            // 3), then A (baseline 4), so the result is [C, B, A].
                            baseversion = comp1.getPkgVersion();
                            break;
                        }
                    } else {
                        compIterator.remove();
                        filteredComparison.add(comp1);
                        baseversion = comp1.getPkgVersion();
                        break;
                    }
                }
                if (orderedComparisons.size() == remaining) {
                    break;
                }
            }
        }
        return filteredComparison;
    }

    private void createComparisonGroup(List<Comparison> comparisons) {

        // The whole chain is added as one Comparison, placed after all the other final entries.
        ComparisonGroup compGroup = new ComparisonGroup(comparisons);
        finalComparisons.add(compGroup);

    }

    /**
     * Every final comparison, the group included, ends with setFinalDependenciesFlag, but only
     * those reporting dependency nodes get their dependencies checked. A dependency is linked to
     * each repository package whose identifier equals its prerequisite value. It is recorded as a
     * final node only when neither the final comparisons nor the inventory devices already satisfy
     * that package.
     */
    private void computeDependenciesForComparisons() throws CMException {

        // Fetched once and reused for every dependency; a CMException here propagates up to
        // parseReport.
        List<com.selnenia.suu.core.Package> repoList = CMFactoryImpl.getInstance()
                .getRepository().getAllPrerequisitePackages();

        List<Dependency> depList = null;
        List<SoftDependency> softDepList = null;

        for (Comparison comp : finalComparisons) {
            if (comp.isComparisonDepNodes()) {
                depList = comp.getDependencies();
                softDepList = comp.getSoftDependencies();
                Dependency dep;
                SoftDependency softDep;

                for (Iterator<Dependency> depListIterator = depList
                        .iterator(); depListIterator.hasNext();) {
                    dep = depListIterator.next();
                    boolean isDepAvailable = false;
                    for (Iterator<com.selnenia.suu.core.Package> preReqIterator = repoList
                            .iterator(); preReqIterator.hasNext();) {
                        com.selnenia.suu.core.Package pkg = preReqIterator.next();
                        if (pkg.getIdentifier().equals(
                                dep.getPrerequisiteValue())) {
                            // SEtting the mapping software component in the
                            // Dependency node
                            dep.setPackage(pkg);
                            SULogger.log(SULogger.DEBUG, 
                                    "Got the mapping software component for the hard dependency processed !!");
                            
                            isDepAvailable = checkDependencyMetWithSystemInventory(pkg);
                            if (isDepAvailable) {
                                // A met package continues the repository scan instead of ending
                                // it, so a later package with the same identifier is still linked
                                // and checked.
                                continue;
                            }
                            isDepAvailable = checkDependencyMetWithInventoryDevices(pkg);
                            if(isDepAvailable){
                            	continue;
                            }
                            
                            // An unmet dependency is recorded once, and the scan for it stops.
                            comp.addFinalDepNode(dep);
                            break;
                        }
                    }

                }
                for (Iterator<SoftDependency> depListIterator = softDepList
                        .iterator(); depListIterator.hasNext();) {
                    softDep = depListIterator.next();

                    boolean isDepAvailable = false;
                    for (Iterator<com.selnenia.suu.core.Package> preReqIterator = repoList
                            .iterator(); preReqIterator.hasNext();) {
                        com.selnenia.suu.core.Package pkg = preReqIterator.next();
                        if (pkg.getIdentifier().equals(
                                softDep.getPrerequisiteValue())) {

                            // SEtting the mapping software component in the
                            // Dependency node
                            softDep.setPackage(pkg);
                            SULogger.log(SULogger.DEBUG, 
                                    "Got mapping software component for the soft dependencies!!");
                            
                            isDepAvailable = checkDependencyMetWithSystemInventory(pkg);
                            if (isDepAvailable) {
                            	continue;	
                            }
                            isDepAvailable = checkDependencyMetWithInventoryDevices(pkg);
                            if (isDepAvailable) {
                            	continue;
                            }
                            
                          
                            // Soft dependencies follow the same rule but are recorded in their own
                            // list.
                            comp.addFinalSoftDepNode(softDep);
                            break;

                        } else {
                            continue;
                        }

                    }

                }

            }
            comp.setFinalDependenciesFlag();

        }

    }

	/**
	 * The package is met when any inventory device with the same component id as one of the
	 * package's devices has a version at or above the package version. A CMException from the
	 * inventory lookup is printed and treated as not met.
	 */
	private boolean checkDependencyMetWithInventoryDevices(com.selnenia.suu.core.Package pkg) {
		try {
		for (Iterator<PkgDevice> pkgDevices = pkg.getAllPkgdevices()
				.iterator(); pkgDevices.hasNext();) {
			PkgDevice pkgDevice = pkgDevices.next();
			if (pkgDevice != null) {
				// Iterating through the devices in the system inventory.
				for (Iterator devices = CMFactoryImpl.getInstance().getInventory().getAllDevices(); devices.hasNext();) {
					Device device = (Device) devices.next();

					if (device.getComponentId().equals(pkgDevice.getComponentId())) {
						if(device.getDeviceVersion().compareTo(pkg.getVersion()) >=0)
						return true;
					}

				}

			}
		}
		}catch (CMException e) {
			e.printStackTrace();
		}
		
		return false;
	}

	

	/**
	 * Uses the final comparisons as the installed state. A comparison meets the package when its
	 * device component id matches one of the package's devices, its component type matches the
	 * package's, and its device version is not below the package version (e.g. device 2.0 against
	 * package 1.5).
	 */
	private boolean checkDependencyMetWithSystemInventory(com.selnenia.suu.core.Package pkg) {
		for (Iterator finalComp = finalComparisons.iterator(); finalComp.hasNext();) {
			Comparison comp = (Comparison) finalComp.next();
			if(comp instanceof ComparisonGroup){
				// A group is judged by its first child's device data.
				comp = (Comparison) ((ComparisonGroup)comp).getCompChildren().get(0);

			}
			for (Iterator<PkgDevice> pkgDevices = pkg.getAllPkgdevices()
					.iterator(); pkgDevices.hasNext();) {
				PkgDevice pkgDevice = pkgDevices.next();
				if (pkgDevice != null) {
					if (pkgDevice.getComponentId().equals(comp.getDeviceComponentId())) {
						String component_type = comp.getComponentType();
						if (component_type.equals("Application")) {
							// A component type of Application is compared as APAC against the
							// package's type.
							component_type="APAC";
						}
						if (!pkg.getComponentType().equals(component_type)) {
							continue;
						}
										
					if (!(comp.getDeviceVersion().compareTo(pkg.getVersion()) < 0)) {
								return true;
							}
						}
					}
				}
			}
			return false;
		}
	
	
    

    /**
     * Writes each entry's path and package version to standard output.
     */
    private void printList(String msg, List<Comparison> comps) {
        System.out.println();
        System.out.println(msg);
        System.out.println();
        for (Comparison comp : comps) {
            System.out.println("comp.getPkgPath()=" + comp.getPkgPath()
                    + "Version :::: " + comp.getPkgVersion());
        }
    }


    @Override
    public int getSystemId() {
        return systemId;
    }

    @Override
    public OperatingSystem getOperatingSystem() {
        return os;
    }

    @Override
    public List getAllComparisonsList() {
        // Returns the live final list, not a copy.
        return finalComparisons;
    }
}
