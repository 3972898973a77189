/*
 * Contract for setting, checking and clearing pending-reboot data, with a reboot argument string.
 */
package com.selnenia.suu.util;

public interface RebootMgrIfc {
	static final String REBOOT_ARG = "-pending_reboot";

	public boolean isReboot();
	public void removeRebootData();
	public void setRebootData();


}
