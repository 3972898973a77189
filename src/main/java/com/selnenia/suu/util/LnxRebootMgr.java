/*
 * Reports no pending reboot; setting or removing reboot data does nothing.
 */
package com.selnenia.suu.util;

public class LnxRebootMgr implements RebootMgrIfc{

	public boolean isReboot() {
		return false;
	}

	public void removeRebootData() {
	}

	public void setRebootData() {
	}

}
