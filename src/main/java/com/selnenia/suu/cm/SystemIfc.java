/*
 * Exposes a system's id and its OS type, vendor and versions.
 */
package com.selnenia.suu.cm;

public interface SystemIfc {
	
	public String getSystemId();
	
	public String getOSMajorVersion();
	
	public String getOSMinorVersion();
	
	public String getOSVendor();
	
	public String getOSType();	
}
