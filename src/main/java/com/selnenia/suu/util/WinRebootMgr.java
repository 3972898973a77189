package com.selnenia.suu.util;

/**
 * manages reboot for the windows platform releted stuff
 * 
 * 
 */
public class WinRebootMgr implements RebootMgrIfc {

	/**
	 * Every method is a no-op; isReboot always reports false.
	 */
	@Override
	public boolean isReboot() 
	{
		return false;
	}

	@Override
	public void setRebootData() 
	{
	}

	@Override
	public void removeRebootData() 
	{
	}

}
