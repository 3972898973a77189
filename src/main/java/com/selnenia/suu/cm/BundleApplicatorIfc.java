/*
 * Contract for validating a software bundle, applying it with an output directory and migrate
 * flag, and reporting update progress.
 */
package com.selnenia.suu.cm;

public interface BundleApplicatorIfc {   
    boolean isValid(BundleIfc swBundle) throws CMException;
   
    
	int update(BundleIfc swBundle, String suuToolOutputDirectory, boolean isMigrateScenario) throws CMException;
    UpdateStatus getUpdateProgress() throws CMException;
	
}
