package com.selnenia.suu.cm;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RepositoryImpl implements RepositoryIfc
{
    /**
     * Every getter hands out these lists themselves, not copies. Changes made by callers change
     * the repository.
     */
    private  java.util.List<BundleIfc> bundles = new ArrayList<BundleIfc>();

    // List which will hold all the Packages that will be required for the repository.
    private java.util.List<com.selnenia.suu.core.Package> packages = new ArrayList<com.selnenia.suu.core.Package>();

    // List to hold all the dependency Packages for a repository
    private List<com.selnenia.suu.core.Package> depPackages = new ArrayList<com.selnenia.suu.core.Package>();
     
    // List which will hold all the SoftwarePackages i.e. Exclusive Packages in the Repository
    private List<com.selnenia.suu.core.Package> softwarePackages = new ArrayList<com.selnenia.suu.core.Package>();
    
    
    /*
     * overriden methods from the interface
     */
    public List getAllBundles()
    {
        return  bundles;
    }
    
    public List getAllSoftwarePackages()
    {
        return softwarePackages;
    }
    
    public java.util.Iterator getAllPackages()
    {
        return packages.iterator();
    }
    /**
     * Returns the first bundle whose ID matches, or null if none does. Every stored bundle must
     * have a non-null ID.
     */
    public BundleIfc getBundle(String bundleId)
    {
        BundleIfc validBundle = null;
        for (BundleIfc bundle : (List<BundleIfc>) getAllBundles())
        {
            if (bundle.getBundleId().equals(bundleId))
            {
                validBundle = bundle;
                break;
            }
        }
        return validBundle;
    }
    
    public void addBundle(BundleIfc bundle)
    {
        bundles.add(bundle);
    }
    
    /**
     * This function returns the List of Packages which are prerequisite for 
     * this repository.
     * 
     * @return List, List of Package objects
     */
    public List<com.selnenia.suu.core.Package> getAllPrerequisitePackages()
    {
        return depPackages;
    }
    
    /**
     * No duplicate check; adding the same package twice keeps both.
     */
    public void addPackage(com.selnenia.suu.core.Package pkg)
    {
        packages.add(pkg);
    }
    
    public void addSoftwarePackage(com.selnenia.suu.core.Package pkg)
    {
        softwarePackages.add(pkg);
    }
    
    public void addDepPackage(com.selnenia.suu.core.Package pkg)
    {
        depPackages.add(pkg);
    }
}
