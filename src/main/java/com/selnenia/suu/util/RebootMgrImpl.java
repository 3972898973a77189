/*
 * Singleton that forwards each reboot call to a Windows or Linux manager chosen from the OS type.
 */
package com.selnenia.suu.util;

public class RebootMgrImpl implements RebootMgrIfc {
	/**
	 * Built eagerly at class load, so the OS check runs once and getInstance needs no locking.
	 */
	private static RebootMgrIfc instance = new RebootMgrImpl();
	private RebootMgrIfc mgr;

	private RebootMgrImpl(){
		if (SUUProperties.getOsType() == SUUProperties.WINDOWS){
			mgr = new WinRebootMgr();
		} else if ( SUUProperties.getOsType() == SUUProperties.LINUX){
			mgr = new LnxRebootMgr();
		}
	}

	public static RebootMgrIfc getInstance(){
		return instance;
	}
	
	public void setRebootData(){
		mgr.setRebootData();
	}
	
	public boolean isReboot(){
		return mgr.isReboot();
	}
	
	public void removeRebootData(){
		mgr.removeRebootData();
	}
}
