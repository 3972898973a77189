/*
 * Callback interface that receives an UpdateStatus through setUpdateStatus.
 */
package com.selnenia.suu.cm;

public interface BundleOutputListener {
	
	public void setUpdateStatus(UpdateStatus status);
}
