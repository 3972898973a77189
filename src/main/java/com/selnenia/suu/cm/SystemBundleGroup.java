/*
 * Presents a list of bundles as a single bundle. Package lists are gathered from every member in
 * list order, and custom packages are passed to each member. Name, description, id, path, target
 * systems, target OS and revision history are read from the hardware bundle.
 */
package com.selnenia.suu.cm;

import com.selnenia.suu.core.Comparison;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The Class SystemBundleGroup.
 */
public class SystemBundleGroup implements BundleIfc {
	private List<BundleIfc> bundles;

	public SystemBundleGroup(List<BundleIfc> bundles) {
		this.bundles = bundles;
	}

	@Override
	public List<BundleIfc> getBundles() {
		return bundles;
	}

	@Override
	public List getCustomPackages() {
		List list = new ArrayList();
		for (BundleIfc b : bundles) {
			// Concatenates the members' lists in list order, so an empty bundle list gives an
			// empty result.
			list.addAll(b.getCustomPackages());
		}
		return list;
	}

	@Override
	public void setCustomPackages(List<Comparison> customPackages) {
		// the BundleIfc objects are free to decide how to
		// handle the set method.
		for (BundleIfc b : bundles) {
			b.setCustomPackages(customPackages);
		}	
	}
	
	/**
	 * Returns the first member whose type equals hardwareBundleType. It asks each member for its
	 * type until one matches. Every getter that delegates here throws IllegalStateException when
	 * no member matches.
	 */
	private BundleIfc getHardwareBundle() {
		for (BundleIfc b : bundles) {
			if (b.getBundleType().equals(XSLReportGenerator.hardwareBundleType)) {
				return b;
			}
		}
		
		throw new IllegalStateException("No hardware Bundle Found.");
	}
	
	@Override
	public String getName() {
		return getHardwareBundle().getName();
	}

	@Override
	public String getDescription() {
		return getHardwareBundle().getDescription();
	}

	@Override
	public String getBundleId() {
		return getHardwareBundle().getBundleId();
	}

	@Override
	public String getBundleType() {
		throw new UnsupportedOperationException("Not Yet Implemented");
	}

	@Override
	public Iterator getAllTargetSystems() {
		return getHardwareBundle().getAllTargetSystems();
	}

	@Override
	public String getPath() {
		return getHardwareBundle().getPath();
	}

	@Override
	public Iterator getAllTargetOs() {
		return getHardwareBundle().getAllTargetOs();
	}

	@Override
	public String getRevisionHistory() {
		return getHardwareBundle().getRevisionHistory();
	}

	@Override
	public List getAllPackages() {
		// use a list so that duplicates are kept
		List list = new ArrayList();
		
		for (BundleIfc b : bundles) {
			list.addAll(b.getAllPackages());
		}
		
		return list;
	}
}
