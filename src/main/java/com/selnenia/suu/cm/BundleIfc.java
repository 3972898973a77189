/*
 * Read access to a bundle's descriptive fields, target operating systems and systems, and package
 * lists. The setter narrows the custom package list against a list of comparisons.
 */
package com.selnenia.suu.cm;

import com.selnenia.suu.core.Comparison;

import java.util.Iterator;
import java.util.List;

public interface BundleIfc 
{
    String getName();
    
    String getDescription();
    
    String getBundleId();
    
    String getBundleType();
    
    String getPath();
    
    Iterator getAllTargetOs();
    
	Iterator getAllTargetSystems();
    
    String getRevisionHistory();
    
    List getAllPackages();
    
    List getCustomPackages() ;
    
    void setCustomPackages(List<Comparison> packages) ;

	List<BundleIfc> getBundles();
}
