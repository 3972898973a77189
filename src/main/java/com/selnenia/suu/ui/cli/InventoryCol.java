/*
 * Prints the collected system inventory to the console. A system section shows the system id and
 * OS vendor. It is followed by one line per application on each device: component type, version in
 * brackets, then the device display name.
 */
package com.selnenia.suu.ui.cli;

import com.selnenia.suu.cm.Application;
import com.selnenia.suu.cm.CMException;
import com.selnenia.suu.cm.CMFactoryImpl;
import com.selnenia.suu.cm.Device;
import com.selnenia.suu.cm.InventoryIfc;
import com.selnenia.suu.cm.OperatingSystem;
import com.selnenia.suu.util.SULogger;

import java.util.Hashtable;
import java.util.Iterator;

public class InventoryCol extends CLICmd {
	
	@Override
	public int execute(Hashtable hashData) throws CMException {
		
		SULogger.log(SULogger.TRACE, InventoryCol.class.getName() + ".execute()");
		
		String systemStr = getCLIText("all.system");
		String inventoryStr = getCLIText("all.inventory");
		
		InventoryIfc inventory = CMFactoryImpl.getInstance().getInventory();
		
		System.out.println("");
		System.out.println("========= " + systemStr + " =========");
		
		// A system id of -1 means it is unknown, so the missingSystemId text is shown instead of
		// the number.
		if (inventory.getSystemId() == -1)
			System.out.println("system id: " + getCLIText("ic.missingSystemId"));
		else
			System.out.println("system id: " + inventory.getSystemId());
		
		OperatingSystem os = inventory.getOperatingSystem();
		// The vendor line is skipped when no operating system was collected.
		if (os != null) {
			System.out.println("os vendor: " + os.getVendor());
		}
		System.out.println("========= " + inventoryStr + " =========");
		
		Iterator devices = inventory.getAllDevices();
		
		// A device with no applications produces no output line.
		while (devices.hasNext()){
			Device device = (Device) devices.next();
			Iterator applications = device.getAllApplications();
			
			while (applications.hasNext()) {
				Application app = (Application) applications.next();
				System.out.println(app.getComponentType() + " [" + app.getVersion() + "] " + device.getDisplay());
			}
		}
		
		return 0; // success
	}

}
