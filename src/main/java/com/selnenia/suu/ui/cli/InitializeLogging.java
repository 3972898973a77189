/*
 * Sets up support logging by choosing a log directory and a level, then initialising SULogger and
 * writing startup entries. The directory comes from the first DIRECTORY argument if it exists, is
 * a directory and accepts a temporary file. Otherwise the SUU directory is used. If that is
 * unusable, or an existing first log file there is read-only, a per-user folder under the system
 * temp directory is created. The level comes from the LOG_LEVEL property, with WARN for missing or
 * unknown values.
 */
package com.selnenia.suu.ui.cli;

import com.selnenia.suu.app.SUUCmd;
import com.selnenia.suu.cm.CMException;
import com.selnenia.suu.util.SULogger;
import com.selnenia.suu.util.SUUProperties;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Hashtable;

public class InitializeLogging extends CLICmd {

    @Override
	public int execute(Hashtable hashData) throws CMException {
		String loglevelProp = null;// set default
		int loglevelNumber = -1;
		String path = null; // default

		// set path
		String[] pathParam = (String[]) hashData.get(SUUCmd.DIRECTORY);
		File testPath = null;
		if (pathParam != null) {
			if (pathParam.length > 0)
				path = pathParam[0];
		}
		
		// Any failure reading the property leaves loglevelProp null, which maps to WARN.
		try {
			loglevelProp = SUUProperties.getProperty(SUUProperties.LOG_LEVEL);
		} catch (Exception e) {}

		// set loglevel
		if (loglevelProp == null) {
			// Level names are matched exactly and case-sensitively, so a missing value and any
			// unrecognised one, such as "debug", both fall back to WARN.
			loglevelNumber = SULogger.WARN; // default
		} else if (loglevelProp.equals("OFF")) {
			loglevelNumber = SULogger.OFF;
		} else if (loglevelProp.equals("WARN")) {
			loglevelNumber = SULogger.WARN;
		} else if (loglevelProp.equals("INFO")) {
			loglevelNumber = SULogger.INFO;
		} else if (loglevelProp.equals("DEBUG")) {
			loglevelNumber = SULogger.DEBUG;
		} else if (loglevelProp.equals("TRACE")) {
			loglevelNumber = SULogger.TRACE;
		} else if (loglevelProp.equals("ALL")) {
			loglevelNumber = SULogger.ALL;
		} else {
			loglevelNumber = SULogger.WARN; // default
		}

		// verify the directory path provided exists
		if (path != null) {
			testPath = new File(path);
			String pathNotValid = getCLIText("ilf.pathdoesnotexist");
			String noWritePermissionsMessage = getCLIText("ilf.noWritePermissionsMessage");
			// The absolute path is the only argument given to MessageFormat for either the
			// not-found or the no-permission message.
			Object arguments[] = {testPath.getAbsolutePath()};
			if (testPath == null || !((testPath.exists()) && (testPath.isDirectory()))) {
				MessageFormat mf = new MessageFormat(pathNotValid);
				System.out.println(mf.format(arguments));				
				path = null;
			} else {
				if (!testPath.canWrite()) {
					MessageFormat mf = new MessageFormat(noWritePermissionsMessage);
					System.out.println(mf.format(arguments));
					path = null;
				} else {
					try {
						// Beyond canWrite, a temporary file is actually created in the directory
						// and then deleted; an IOException or SecurityException makes the path
						// count as unwritable.
						File check = File.createTempFile("SUUTemp", null, testPath);
						check.delete();
						check.deleteOnExit();
					} catch(SecurityException se) {
						MessageFormat mf = new MessageFormat(noWritePermissionsMessage);
						System.out.println(mf.format(arguments));
						path = null;
					} catch(IOException e) {
						MessageFormat mf = new MessageFormat(noWritePermissionsMessage);
						System.out.println(mf.format(arguments));
						path = null;
					}
				}
			}
		}

		// if we don't have a good path provided, use the default, SUUdir
		if (path == null) {
			// Reached when no directory was given or the given one failed a check; in the latter
			// case the rejection message has already been printed.
			path = SUUProperties.getSUUDir();
		}
		testPath = new File(path);

		// Check write permissions on the log file
		String propFileName = SUUProperties.getProperty(SUUProperties.SUPPORT_LOG_FILE_NAME);
		// The file checked is the SUPPORT_LOG_FILE_NAME value followed by "0.log" in that
		// directory. If it exists but is read-only, or the directory itself is unusable, logging
		// moves to suulog_ plus the user name under java.io.tmpdir, created with mkdirs.
		if(testPath!=null && (testPath.exists()) && testPath.canWrite() && testPath.isDirectory()) {
			File propFile = new File(path + File.separator + propFileName + "0.log");
			if(propFile.exists() && !propFile.canWrite()) {
				path = System.getProperty("java.io.tmpdir") + File.separator + "suulog_" + System.getProperty("user.name"); 
				new File(path).mkdirs();
			}
		} else {
			path = System.getProperty("java.io.tmpdir") + File.separator + "suulog_" + System.getProperty("user.name"); 
			new File(path).mkdirs();
		}
		
		// The logger is given its directory before the level is set and before the first entry is
		// written.
		SULogger.init(path); // for support logging
		SULogger.setLogLevel(loglevelNumber);
		SULogger.log(SULogger.DEBUG, "============== Begin logging SUU version [" + SUUProperties.getProperty(SUUProperties.APP_VERSION) + "] ======================");
		int SUUNetworkPath = 0;
		// Only the value 1 means a network share, and a missing property counts as 0. A
		// non-numeric value throws NumberFormatException out of execute.
		String SUUNetworkPathValue = SUUProperties.getProperty(SUUProperties.APP_ISNETWORKPATH);
		if(SUUNetworkPathValue!=null) {
			SUUNetworkPath = Integer.parseInt(SUUNetworkPathValue);
		}
		if(SUUNetworkPath==1){
			SULogger.log(SULogger.DEBUG, "SUU is running from Network Share. NIC packages cannot be updated");
		} else {
			SULogger.log(SULogger.DEBUG, "SUU is running from a local / USB / Cdrom drive");
		}
		// Returns 0 whenever this point is reached: directory problems are printed and worked
		// around rather than failing the command.
		return 0;
	}
}
