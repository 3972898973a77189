/*
 * Builds a bundle from a SoftwareBundle XML element. The constructor validates the node and fills
 * each field from its child elements and attributes. Packages arrive later through addPackage,
 * which keeps two duplicate-free lists: every package, and the user's selection. setCustomPackages
 * resets the selection to every package, removes packages that no comparison accepts, then appends
 * the dependency packages it collected. getBundles wraps this bundle alone, so callers can treat
 * single bundles and groups through the same interface.
 */
package com.selnenia.suu.cm;

import com.selnenia.suu.core.Comparison;
import com.selnenia.suu.core.ComparisonGroup;
import com.selnenia.suu.core.Package;
import com.selnenia.suu.util.SULogger;
import com.selnenia.suu.util.SUUPersonality;
import com.selnenia.suu.util.XMLUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Node;

public class BundleImpl implements BundleIfc 
{
    private static String NN_BUNDLE_NAME = "Name";
    private static String NN_BUNDLE_TYPE = "ComponentType";
    private static String NN_BUNDLE_ATTRIBUTENAME = "value";
    private static String NN_DISPLAY = "Display";
    private static String NN_SOFTWARE_BUNDLE = "SoftwareBundle";
    private static String NN_BUNDLE_DESCRIPTION = "Description";
    private static String NN_TARGET_OSES = "TargetOSes";
    private static String NN_REVISION_HISTORY = "RevisionHistory";
    private static String NN_OPERATING_SYSTEM = "OperatingSystem";
    private static String NN_TARGET_SYSTEMS = "TargetSystems" ;
    private static String NN_TARGET_SYSTEM_BRAND = "Brand";
    private static String NN_BUNDLE_ID = "bundleID";
    private static String NN_PATH = "path";
    
    
    private String name;
    private String description;
    private String path;
    private String bundleId;
    private String bundleType;
    /**
     * Holds the last platform that setTargetSystems parsed, because each parsed platform
     * overwrites it. It stays null when the element has no TargetSystems child.
     */
    private SUUSystem system;
    private Vector targetOs = new Vector();
    private Vector targetSys = new Vector();
    /**
     * The user selection. setCustomPackages replaces it with a new Vector, so a list obtained
     * earlier from getCustomPackages is not updated.
     */
    private Vector userSelectedPackages = new Vector();
    private Vector totalSystemPackages  = new Vector();
    
    private String revisionHistory;
    
    /**
     * validateNode runs first, so the setters only read a node that has passed the SoftwareBundle
     * check.
     */
    BundleImpl(Node swBundleNode) throws IllegalArgumentException {
        XMLUtil.validateNode(swBundleNode,NN_SOFTWARE_BUNDLE);
        setDescription(swBundleNode);
        setName(swBundleNode);
        setTargetOs(swBundleNode);
        setBundleType(swBundleNode);
        setRevisionHistory(swBundleNode);
        setTargetSystems(swBundleNode);
        setBundleId(swBundleNode);
        setPath(swBundleNode);
    }

    private void setPath(Node swBundleNode) {
    	path = XMLUtil.getAttributeValue(swBundleNode, NN_PATH);
	}

	/**
	 * contains relies on Package.equals. Adding the same package twice leaves both lists unchanged
	 * the second time.
	 */
	protected void addPackage(Package pkg){
		//assume that we have the pkg, which has been selected by the user
		if(!userSelectedPackages.contains(pkg)) {
			userSelectedPackages.add(pkg);
		}
		if(!totalSystemPackages.contains(pkg)) {
			totalSystemPackages.add(pkg);
		}
	}

	private void setBundleId(Node swBundleNode) {
        bundleId = XMLUtil.getAttributeValue(swBundleNode,NN_BUNDLE_ID) ;
    }

    /**
     * The bundle type is the "value" attribute of the ComponentType child, not that child's text.
     */
    private void setBundleType(Node swBundleNode) 
    {
        Node temp = XMLUtil.getChildNodeByName(swBundleNode,NN_BUNDLE_TYPE);
        bundleType = XMLUtil.getAttributeValue(temp,NN_BUNDLE_ATTRIBUTENAME) ;
    }

    private void setRevisionHistory(Node swBundleNode) {
       Node temp = XMLUtil.getChildNodeByName(swBundleNode,NN_REVISION_HISTORY) ;
        // The revision history is the text of the Display element under RevisionHistory.
        revisionHistory = XMLUtil.getTextFromNodeWithName(temp,NN_DISPLAY);
    }

    private void setDescription(Node swBundleNode) {
       Node temp =XMLUtil.getChildNodeByName(swBundleNode, NN_BUNDLE_DESCRIPTION);
       // The Display text goes through replaceSystemName with false before it is stored. setName
       // below does the same.
       description = SUUPersonality.replaceSystemName(XMLUtil.getTextFromNodeWithName(temp,NN_DISPLAY),false);
    }

    private void setName(Node swBundle) {
        Node temp = XMLUtil.getChildNodeByName(swBundle, NN_BUNDLE_NAME);
        name = SUUPersonality.replaceSystemName(XMLUtil.getTextFromNodeWithName(temp, NN_DISPLAY), false);
    }
    
    private void setTargetOs(Node swBundleNode)
    {
        Node temp = XMLUtil.getChildNodeByName(swBundleNode,NN_TARGET_OSES);
        // Each OperatingSystem child is parsed in document order and appended to targetOs.
        List tempNodeList = XMLUtil.getChildrenElementsByName(NN_OPERATING_SYSTEM, temp);
        for (Iterator iterator = tempNodeList.iterator(); iterator.hasNext();) 
        {
            Node osNode = (Node) iterator.next();
            targetOs.add(OperatingSystem.parseOs(osNode));
        }
    }

    private void setTargetSystems(Node swBundleNode)
    {
            Node temp = XMLUtil.getChildNodeByName(swBundleNode,NN_TARGET_SYSTEMS) ;
           // TargetSystems is optional. Without it, targetSys stays empty and system stays null.
           if ( temp != null ) {
                   List systemNodeList = XMLUtil.getChildrenElementsByName(NN_TARGET_SYSTEM_BRAND,temp) ;
                   for (Iterator iter = systemNodeList.iterator(); iter.hasNext();) {
                                               
                           Node systemNode = (Node) iter.next();
                           // One Brand element can yield several platforms. Each one is appended
                           // to targetSys and also becomes the current system.
                           Vector forPlatform = SUUSystem.parseSystemForPackage(systemNode);
                           for (Iterator iterator = forPlatform.iterator(); iterator.hasNext();) 
                           {
			                   SUUSystem platform = (SUUSystem) iterator.next();
			                   this.setPlatform(platform);
			                   targetSys.add(platform);  			                   
                                                              
                            }
                    }
            }
    }
    
    /**
     * A new one-element list is built on each call, so changes to it do not affect this bundle.
     */
    public List<BundleIfc> getBundles()
    {
    	List bundles = new ArrayList<BundleIfc>();
    	bundles.add(this);
    	return bundles;
    }
    
    public void setPlatform(SUUSystem platform)
    {
    	this.system = platform;
    }
    
    public SUUSystem getSystem()
    {
    	return this.system;
    }

    public String getName() {
        return this.name;
    }

    public String getDescription() {
       return this.description;
    }

    public Iterator getAllTargetOs() {
        return this.targetOs.iterator();
    }
    
    public Iterator getAllTargetSystems() {
		return this.targetSys.iterator();
	}

    public String getRevisionHistory() {
        return this.revisionHistory;
    }

	/**
	 * Returns the internal Vector itself, not a copy.
	 */
	public List getCustomPackages() {
		return this.userSelectedPackages;
	}

	public List<Package> getAllPackages() {
		return this.totalSystemPackages;
	}

    public String getBundleType() {
        return this.bundleType;
    }

	public void setCustomPackages(List<Comparison> packages) {
		//our initial state is to set the userSelectedPackages to the totalSystemPackageSet
		userSelectedPackages = (Vector) totalSystemPackages.clone();
		
		SULogger.log(SULogger.DEBUG, BundleImpl.class.getName() + ".SetCustomPackages() intial package size is: "+ userSelectedPackages.size());
		
		//Now walk through the selected packages from the GUI and see if we need to remove any of them
		//Also collect the dependencies
		
		List deppackages = new ArrayList();
		
		
		// Removal goes through iter.remove below, so the Vector is not changed behind this
		// iterator.
		Iterator iter = userSelectedPackages.iterator();
		while(iter.hasNext()) {
			Package pkg = (Package) iter.next();
			boolean selected = false;
			String path = pkg.getPath();
			
			
			// break comparisons ends the scan for this package. The plain break inside a group only
			// leaves that group's children, and the scan goes on with selected already true.
			comparisons:
			for (Iterator iterator = packages.iterator(); iterator.hasNext();) 
			{
				// Each entry is either a ComparisonGroup or a Comparison. Any other type fails the
				// cast below.
				Object obj = iterator.next();
				
				//This is a comparison group; look for the package among its children
				if (obj instanceof ComparisonGroup) 
				{
					ComparisonGroup cg = (ComparisonGroup) obj;
					List children = cg.getCompChildren();
					for (Iterator iterator2 = children.iterator(); iterator2
							.hasNext();) {
						Comparison comp = (Comparison) iterator2.next();
						// Paths are compared case-insensitively. A match inside a group selects
						// the package without checking dependencies.
						if (comp.getPkgPath().equalsIgnoreCase(path)) {
							selected = true;
							break;
						}
					}
					
				} 
				
				//Else we have a comparison
				else 
				{
					Comparison comp = (Comparison) obj;
					if (comp.getPkgPath().equalsIgnoreCase(path)) {
						
						// A matching comparison with no dependencies selects the package at once.
						if (!comp.hasAnyDependency()) {
							selected = true;
							break comparisons;
						}
						// Dependencies of a matching comparison are collected even if a reboot
						// keeps the package from being selected. For example, if A's comparison
						// has hard dependency B that needs a reboot, B is added, A is not selected
						// here, and the scan goes on. If no later entry selects A, A is removed
						// while B is still appended.
						boolean requiresReboot = false;
						//a hard dependency might require reboot. Check that boolean
						List hardDependencyNodes = comp.getSystemApplicableHardDependencyNodes();
						if (hardDependencyNodes != null) {
							SULogger.log(SULogger.DEBUG,BundleImpl.class.getName()+ ".SetCustomPackages() Dependency feature hard dependency node size :: "+ hardDependencyNodes.size());
							//collect the dependency packages and note whether any requires a reboot
							for (Iterator iterator2 = hardDependencyNodes.iterator(); iterator2.hasNext();) {
								Dependency dependency = (Dependency) iterator2.next();
								deppackages.add(dependency.getPackage());
								if (dependency.dependencyRequiresReboot()) {
									requiresReboot = true;
								}
							}
						}
						//Check if we have any coRequisite dependencies
						if(BundleProcessor.isCoreqSelected())
						{
							List softDependencyNodes = comp.getSystemApplicableSoftDependencyNodes();
							if (softDependencyNodes != null) {
								SULogger.log(SULogger.DEBUG,BundleImpl.class.getName()+ ".SetCustomPackages() Dependency feature s dependency node size :: "+ softDependencyNodes.size());
								//collect the dependency packages and note whether any requires a reboot
								for (Iterator iterator2 = softDependencyNodes.iterator(); iterator2.hasNext();) {
									SoftDependency softDependency = (SoftDependency) iterator2.next();
									deppackages.add(softDependency.getPackage());
									if (softDependency.softDependencyRequiresReboot()) {
										requiresReboot = true;
									}
								}
							}
						}
								
						// The package is selected only when no collected dependency of this
						// comparison needs a reboot.
						if(!requiresReboot) {
							selected = true;
							break comparisons;
						}
						
					} // else
				} // else
			} // for
			
			
			// A package that no entry matched is removed from the selection.
			if(!selected) {
				iter.remove();
			}
		}
		//add all dependency packages
		SULogger.log(SULogger.DEBUG,BundleImpl.class.getName()+ "Dependency feature :: SetCustomPackages method userSelectedPackages.size() before adding dependencies"+ userSelectedPackages.size());
		// addAll does not check for duplicates. A dependency that is already selected, or that was
		// collected twice, appears more than once.
		if(deppackages != null && deppackages.size() > 0) {
			userSelectedPackages.addAll(deppackages);
		}
		SULogger.log(SULogger.DEBUG,BundleImpl.class.getName()+ "Dependency feature :: SetCustomPackages Dependency feature :: SetCustomPackages method userSelectedPackages.size() after adding dependencies"+ userSelectedPackages.size());
		SULogger.log(SULogger.DEBUG,BundleImpl.class.getName()+ "Dependency feature :: SetCustomPackages method deppackages.size()"+ deppackages.size());
		// Logs the path of each package in the final selection.
		for(Iterator iterator = userSelectedPackages.iterator();iterator.hasNext();) {
			Package pack = (Package)iterator.next();
			SULogger.log(SULogger.DEBUG,BundleImpl.class.getName()+ "Dependency feature :: SetCustomPackages method userSelectedPackages are  "+ pack.getPath());
		}
		SULogger.log(SULogger.DEBUG,BundleImpl.class.getName()+ ".SetCustomPackages() Final Package size is: "+ userSelectedPackages.size());
	}

	public String getBundleId() {
		return this.bundleId ;
	}
	
	public String getPath() {
		return path;
	}
	
	
	
}
