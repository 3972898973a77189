package com.selnenia.suu.cm;

import java.util.Iterator;
import java.util.List;

/**
 * Read side of a repository. addBundle is the only mutator declared here. Packages are added
 * through the implementation.
 */
public interface RepositoryIfc
{
    /**
     * @return All the Bundle Objects 
     */
    List getAllBundles();
    
    /**
     * @return Iterator which will iterate over Package objects 
     */
    java.util.Iterator getAllPackages();
    
    /**
     * @return All the Packages that are required.
     */
    List getAllPrerequisitePackages();
    
    /**
     * @return All the Exclusive packages in a Repository.
     */
    List getAllSoftwarePackages();
    
    /**
     * This function fetches a Bundle object with the bundleId as parameter
     * @param bundleId String.
     * @return Bundle object.
     */
    BundleIfc getBundle(String bundleId);
    
    /**
     * Adds a bundle to the repository
     * @param bundle object.
     */
    void addBundle(BundleIfc bundle);
}
