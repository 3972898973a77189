/*
 * Resolves the application's configuration and host facts through static members. String keys go
 * to getProperty, which reads the "build" bundle for the version and build-date keys, the "suuapp"
 * bundle for all others, and falls back to Java system properties. The path helpers join those
 * values onto app.home, another configured directory, the SUU directory or the log directory.
 * getOsType compares os.name prefixes, and its result steers the SUU directory, the admin check,
 * the path-length limits and the force-update probe. The catalog age is computed from the catalog
 * file's dateTime attribute, and setModelName changes MODEL_NAME for every caller.
 */
package com.selnenia.suu.util;

import com.selnenia.suu.ui.gui.GUIText;
import com.sun.security.auth.module.NTSystem;
import com.sun.security.auth.module.UnixSystem;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * Central class for access of properties/constant/static values used in the SUU application.
 */
public class SUUProperties
{
	public static boolean DEBUGMODE = false;
	public static boolean BUNDLEAPP_DEBUGMODE = false;
	
	public static final int DONOTHING                 =  4;
	public static final int IPMIFAILURE               =  9;    
	
	/**
	 * Most of these non-final strings are lookup keys passed to getProperty or getPath, not the
	 * configured values themselves, and any code can reassign them.
	 */
	public static String INSTALL                    = "install" ;
	public static String STATUS                     = "status" ;
	public static String CHECK_IPMI_STATUS        =  "open_ipmi_status" ;
	public static String OPEN_IPMI_INSTALL        =  "open_ipmi_install" ;
	public static String OPEN_IPMI_LOCATION       =  "open_ipmi_location" ;
	public static String APP_HOME                    = "app.home";
	public static String APP_AUTORUN                 = "app.autorun";
	public static String APP_ISNETWORKPATH           = "app.isnetworkpath";
	public static String APP_BUNDLEAPPTEMPPATH        = "app.bundleAppTempPath";
	public static  String IS_GUI                         = "is_gui"; 
	public static  String IS_REBOOT                      = "is_reboot"; 
	public static String APP_VERSION              = "suu_version";
	public static String APP_BUILD_DATE           = "suu_build_date";
	public static String CATALOG_FILE_NAME        = "catalog_file_name";
	public static String NICDEVICES_FILE_NAME     = "NicDevices_file_name";
	public static String GUI_IMAGES_DIR           = "gui_images";
	public static String INVENTORY_TEST_FILE_NAME = "inventory_test_file";
	/**
	 * LINUX and WINDOWS are the codes getOsType returns; it returns -1 for any other system.
	 */
	public static int LINUX                   = 1;
	public static String LINUX_BA_EXE         = "linux_ba_exe";
	public static String LINUX_INV_COL_EXE    = "linux_invcol_exe";
	private static String LINUX_SUU_DIR       = "suu_dir_linux";
	/**
	 * isAdmin compares the current Unix uid with this value.
	 */
	public static int LINUX_UID_ROOT                = 0;
	public static String LOG_FILE_COUNT           = "log_count";
	public static String SUPPORT_LOG_FILE_NAME    = "support_log_name";
	public static String INSTALL_LOG_FILE_NAME    = "install_log_name";    
	public static String LOG_FILE_SIZE            = "log_size";
	public static String LOG_LEVEL                = "log_level";
	public static String PRE_REQ_FILE_NAME        = "prereq_file_name";
	public static String REPORT_XSL_FILE_NAME     = "report_xsl_file";
	public static String CUSTOMBUNDLE_XSL_FILE_NAME     = "custombundle_xsl_file";
	public static String INVENTORY_NORMALIZE_FILE_NAME = "inventory_normalize";
	public static String REPOSITORY_DIR           = "repository_dir";
	public static String SUU_DIR                 = "suu_dir";
	public static int WINDOWS                    = 0;
	/**
	 * The well-known SID of the built-in Administrators group; isAdmin looks for it among the
	 * current Windows user's group SIDs.
	 */
	public static String WINDOWS_ADMINISTRATORS_SID = "S-1-5-32-544";
	public static String WINDOWS_BA_EXE             = "windows_ba_exe";
	public static String WINDOWS_BATEMP_EXE         = "windows_batemp_exe";
	public static String WINDOWS_INV_COL_EXE        = "windows_invcol_exe";
	public static String WINDOWS_NETWORK_FINDER_EXE = "Network_Finder_exe";
	public static String WINDOWS_REBOOT_MONITOR_EXE = "windows_reboot_monitor_exe";
	public static String INV_LOG_FILE_NAME          = "invlog_file_name";
	public static String REPORT_CSV_XSL_FILE_NAME  = "report_csv_xsl_file";
	public static String REPORT_HTML_XSL_FILE_NAME = "report_html_xsl_file";
	public static String REPORT_XML_XSL_FILE_NAME  = "report_xml_xsl_file";
	/**
	 * Holds the key "modelname" until setModelName replaces it, so getModelName returns that key
	 * text before a model is set.
	 */
	public static String MODEL_NAME                = "modelname";
	/**
	 * The algorithm name handed to SecureRandom.getInstance in getSecureRandomNumber.
	 */
	public static String SECURITY_ALGORITHM = "SHA1PRNG";
	public static String WINDOWS_REBOOT_MONITOR_PATH = "windows_reboot_monitor_path";
	private static String WINDOWS_SUU_DIR     = "suu_dir_windows";
	/* System properties for Proxy IP and Port*/
	public static String PROXY_HOST = "http.proxyHost";
	/**
	 * Standard Java networking system property names, so getProperty's system-property fallback
	 * can read them.
	 */
	public static String PROXY_PORT = "http.proxyPort";

	/**
	 * Applied only to the part of the catalog dateTime before the first "T".
	 */
	private static String CATALOG_FILE_DATE_PATTERN = "yyyy-MM-dd";

	//Resource bundle built from the suuapp properties
	private static ResourceBundle appProperties = ResourceBundle.getBundle("suuapp");

	//Resource bundle having the build specific properties
	private static ResourceBundle buildProperties = ResourceBundle.getBundle("build");

	/**
	 * isValidFilePath checks only total length on Windows; on Linux it also checks the last path
	 * segment against LINUX_MAX_FILENAME.
	 */
	private static int WINDOWS_MAX_FILE_PATH = 260;
	private static int LINUX_MAX_FILE_PATH = 4096;
	private static int LINUX_MAX_FILENAME = 255;

	/**
	 * {0} becomes the repository-relative package path, and SystemExec's string constructor later
	 * splits the formatted line on whitespace.
	 */
	private static String CAPABILITIES_COMMAND = "{0} /s /capabilities";
	/**
	 * Bit tested in the capabilities exit code by isForceUpdateSupported.
	 */
	private static int FORCE_BIT = 0x00100000;

  /**
   * @desc This method computes the difference between the Catalog date and the system date in days
   */
	public static long computeDifferenceOfCatalogAndSystemDates() 
	{
		long catalogDate = computeCatalogDate();
		long systemDate = computeSystemDate();
		// Integer division by 86,400,000 ms truncates, so a gap of 129,600,000 ms (one and a half
		// days) yields 1; a catalog dated after the system clock gives a negative or zero count.
		return (systemDate - catalogDate) / ( 1000 * 60 * 60 * 24 );
	}
	
  /**
   * @desc This method computes the Catalog date by using the "catalog_file_name" property
   */ 
	private static long computeCatalogDate()
	{
		String strReformattedDate = "";
		Date date = null;
		String tmpStr= "";
		try 
    {
			// Despite its name, this holds the catalog file's absolute path, not a date.
			final String strDate = SUUProperties.getPath(SUUProperties.CATALOG_FILE_NAME);
			tmpStr = XMLUtil.getAttributeValue(XMLUtil.getRootNodeFromFile(strDate), "dateTime");
			// Keeps only the text before the first "T"; if there is no "T", indexOf returns -1,
			// substring throws, and the generic catch below handles it, leaving date null.
			strReformattedDate = tmpStr.substring(0, tmpStr.indexOf("T")); 
			
			// SimpleDateFormat parses in the default time zone, so the result is local midnight of
			// that day.
			SimpleDateFormat sdf = new SimpleDateFormat(CATALOG_FILE_DATE_PATTERN);  
			date = sdf.parse(strReformattedDate);
			
		} catch (ParseException e) 
    {
			System.out.println("ERROR: Cannot parse \"" + strReformattedDate + "\"");
		} catch (Exception e) 
    {
			System.out.println("Exception :  \"" + e.toString());
		}
		// A catalog date that cannot be read counts as today, so no age warning follows.
		return ( date == null ) ? computeSystemDate() : date.getTime();
    
	}
	
  /**
   * @desc This method computes the system date
   */  
	private static long computeSystemDate() 
	{
		return new Date().getTime();
	}
	
  /**
   * @desc This method gets the type of the operating system
   */
	public static int getOsType() {
		// Any OS name not matched below leaves -1.
		int ostype = -1;
		String osname = System.getProperty("os.name");
		// Case-insensitive prefix test: "Windows Server" gives WINDOWS, "Linux" gives LINUX, "Mac
		// OS X" gives -1.
		if (osname.toLowerCase().startsWith("win")) {
			ostype = WINDOWS;
		}else if(osname.toLowerCase().startsWith("lin")){
			ostype = LINUX;
		}else{
			ostype = -1;
		}
		return ostype;
	}
	
  /**
   * @desc This API returns the os version.
   */
	public static String getOsVersion() {
		return System.getProperty("os.version");
	}
	
  /**
   * @desc used to return an absolute path, this will handle the different ways that the path can be built
   */   
	public static String getPath(String key) {
		String retVal = null;
		File file = null;
		// When app.home resolves, the key's value is appended to it after a separator; otherwise
		// the value is resolved against the working directory. The result is null when the key
		// resolves nowhere.
		String dirName = SUUProperties.getProperty(SUUProperties.APP_HOME);
		retVal = SUUProperties.getProperty(key);
		if (retVal != null) {
			if (dirName != null) {
				file = new File(dirName + File.separator + retVal);
			} else {
				file = new File(retVal);
			}
			retVal = file.getAbsolutePath();
		}
		return retVal;
	}
	
  /**
   * @desc used to return an absolute path to the file PMInfo.properties.
   */
	public static String  getPMInfoFilePath(){
		String retVal = null;
		String filename = appProperties.getString("pmInfo_Filename");
		if(filename == null){
			filename = "PMInfo.properties";
		}
		// getSUUDir may create the SUU directory as a side effect.
		String systemSuuDir = SUUProperties.getSUUDir(); 
		retVal = systemSuuDir + File.separator + filename;
		return retVal;
	}

  /**
   * @desc used to return an absolute path to the file invcol output
   */
	public static String getInvColOutputPath()
	{
		// Read through getProperty, so a system property can also supply the name; the default
		// name is placed under the log directory.
		String filename = SUUProperties.getProperty("invcol_output");
		if(filename == null)
			filename = "invcolOutput.log";
		
		return SULogger.getLogDir() + File.separator + filename;
	}
	
  /**
   * @desc used to return an absolute path to the file invcol error
   */
  public static String getInvColErrLogPath()
	{
		   // Same pattern as getInvColOutputPath, with an error-log name and default.
		   String filename = SUUProperties.getProperty("invcol_error_log");
		   if(filename == null)
		   	filename = "invcolError.log";
		   
		   return SULogger.getLogDir() + File.separator + filename;
	}
	
  /**
   * @desc used to return an absolute path
   */  
	public static String getTempPath(String dir, String key) {
		String directory = null;
		String retVal = null;
		File file = null;
		// Unlike getPath, the base directory comes from the property named by dir instead of from
		// app.home.
		directory = SUUProperties.getProperty(dir);
		retVal = SUUProperties.getProperty(key);
		if (retVal != null) {
			if (directory != null) {
				file = new File(directory + File.separator + retVal);
			} else {
				file = new File(retVal);
			}
			retVal = file.getAbsolutePath();
		}
		return retVal;
	}
	
  /**
   * @desc  used to return a string value located in the Properties associated with a key
   * @param key property key.
   * @return property value.
   */
	public static String getProperty(String key) {
		String value = null;
		try {
			// Version and build date come from the build bundle; every other key comes from
			// suuapp.
			if (APP_VERSION.equals(key) == true) {
				value = buildProperties.getString("MajorVersion");
				value += "." + buildProperties.getString("MinorVersion");
				if (buildProperties.containsKey("RevisionNo")) {    
					value += "." + buildProperties.getString("RevisionNo");
				}
				value += "." + buildProperties.getString("BuildNumber");
			}else if(APP_BUILD_DATE.equals(key)){
				value = buildProperties.getString("BuildDate");
			}else{
				value = appProperties.getString(key);
			}
		} catch (MissingResourceException ex) {} //$NON-NLS-1$
		if (value == null) {
			// Lets a -Dkey=value launch option supply keys absent from the bundles.
			value = System.getProperty(key);
		}
		return value;
	}
	
  /**
   * @desc This API will get the SUU system path.
   */  
	public static String getSUUDir() {
    File system_path = null;
		String ret = null;
		String tmp = null;
		String treePath = null;
		tmp = System.getProperty("java.io.tmpdir");
		if(SUUProperties.getOsType()==SUUProperties.WINDOWS){
			// On Windows the drive is the temp dir's text before its first colon: a temp dir
			// "C:\Temp" gives "C:" followed by the suu_dir_windows value.
			StringTokenizer st = new StringTokenizer(tmp, ":");
			ret = st.nextToken() + ":" + SUUProperties.getProperty(WINDOWS_SUU_DIR);
		}else if(SUUProperties.getOsType()==SUUProperties.LINUX){
      ret = SUUProperties.getProperty(LINUX_SUU_DIR);
		}
		system_path = new File(ret);
		// Creates the directory chain if needed; if mkdirs fails, the temp directory itself is
		// returned instead.
		if (!system_path.exists()) {
			if (!system_path.mkdirs()) {
				treePath = tmp; 
			}
		}
		if (treePath == null) {
    		treePath = system_path.toString();	
		}
		return treePath;
	}
	
  /**
   * @desc this check to see if the current user is an Administrator on windows and is root on Linux
   */    
	public static boolean isAdmin(){
		boolean response = false;
		int currentOSType = SUUProperties.getOsType();
		// Windows needs the Administrators SID among the user's groups, Linux needs uid 0, and any
		// other OS always yields false.
		if(SUUProperties.WINDOWS == currentOSType){
			NTSystem ntsystem = new NTSystem();
			if (null != ntsystem){
				String[] groupSIDs = ntsystem.getGroupIDs();
				for (int x = 0; x < groupSIDs.length; x++){
					if (groupSIDs[x].equals(SUUProperties.WINDOWS_ADMINISTRATORS_SID)){
						response = true;		
					}				
				}
			}				
		}else{
			if(SUUProperties.LINUX == currentOSType){
				UnixSystem unixSystem = new UnixSystem();
				if (null != unixSystem){
					long userId = unixSystem.getUid();
					if ( userId == SUUProperties.LINUX_UID_ROOT){
						response = true;
					}
				}
			}
		}
		return response;
	}
	
 /**
   * @desc  returns the local host name, or the default system label if it cannot be resolved
   */   
	public static String retrieveHostname() {
		String hostname = null;
		InetAddress hoster = null;
		try {
			hoster = InetAddress.getLocalHost();
			hostname = hoster.getHostName();
		} catch (UnknownHostException e) {
			// The localized "suTree.system" GUI label stands in when the local host name cannot be
			// resolved.
			hostname = GUIText.getGUIText("suTree.system"); //$NON-NLS-1$
		}
		return hostname;
	}

  /**
   * @desc to check the length of the path of the SUU application
   * 
   */
	public static boolean isValidFilePath(String strPath)
	{
		boolean isValidFilePath = false;
		
		// Length is measured on the trimmed path, while the file name is taken after the last
		// separator of the untrimmed path.
		int pathLength = strPath.trim().length();

		String fileName = strPath.substring(
				strPath.lastIndexOf(File.separator)+1);
		// Example: on Linux, a 300-character path whose last segment is 256 characters fails the
		// file-name limit and logs the warning; any OS other than Windows or Linux always fails.
		if (SUUProperties.getOsType() == SUUProperties.WINDOWS && 
				(pathLength <= WINDOWS_MAX_FILE_PATH)){
			isValidFilePath = true;
		}else if (SUUProperties.getOsType() == SUUProperties.LINUX && 
				(pathLength <= LINUX_MAX_FILE_PATH && 
						fileName.length() <= LINUX_MAX_FILENAME)){
			isValidFilePath = true;
		}else{
			SULogger.log(SULogger.WARN,SUUProperties.class.getName()+
					".isValidFilePath() : "+
					"The length of the path from which SUU is running has "+
					"exceeded the maximum path length allowed by your operating system." +
					" On Windows, the path length should not exceed 260 " +
					"characters and on Linux  the path length should not exceed 4096 characters." +
					" Run SUU from another location where the length of the path is less than" +
					" the maximum path length.");
		}
		return isValidFilePath;
	}

  /**
   * @desc  setter for modelName
   * @param modelName model name.
   */
	public static void setModelName(String modelName) {
		// Replaces the shared static value seen by every caller of getModelName.
		MODEL_NAME = modelName;
	}
	
  /**
   * @desc  getter for modelName
   */
	public static String getModelName() {
		return MODEL_NAME;
	}
	
  /**
   * @desc This method returns a secure random number for the update
   */
	public static String getSecureRandomNumber(){
		SecureRandom random = null;
		String intStr = null;
		try{
			random = SecureRandom.getInstance(SUUProperties.SECURITY_ALGORITHM);
			// nextInt(200000000) yields 0 through 199,999,999, returned as a decimal string.
			intStr = new Integer(random.nextInt(200000000)).toString();
		}catch(NoSuchAlgorithmException nex){
			SULogger.log(SULogger.DEBUG,"NoSuchAlgorithmException in SUUProperties.getSecureRandomNumber()");
		}
		SULogger.log(SULogger.DEBUG,"Generating Secure Random number "+new Integer(intStr).toString());
		return intStr;
	}
	/**
	 * @desc This method checks whether force update is supported.
	 * @return boolean
	 */

	public static boolean isForceUpdateSupported(String packageName){
		// Defaults to true; only Windows package names containing "DRVR" are probed by running
		// their capabilities command.
		boolean result = true;
		
		if(SUUProperties.getOsType() == SUUProperties.WINDOWS){
			if(packageName.contains("DRVR")){
				Object[] arguments = new Object[]{"repository" + File.separator + packageName};
				String message = MessageFormat.format(CAPABILITIES_COMMAND,arguments);
				// A null directory runs the command from the current working directory, so
				// "repository" is resolved relative to it.
				SystemExec runCapabilitiesCmd = new SystemExec(message,null);
				int exitVal = 0;
				try {
					// Waits for exit and drains both streams without capturing them.
					exitVal = runCapabilitiesCmd.exec(true,false,false);
					SULogger.log(SULogger.TRACE,"isForceUpdateSupported: " +message +" returned: " +exitVal);

					// Returns false only when the exit code is neither 0 nor 1 and lacks
					// FORCE_BIT: 2 gives false, 0x00100002 gives true, and 0 gives true. A failed
					// exec leaves the result true.
					if(exitVal != 0 && exitVal != 1 && (exitVal & FORCE_BIT) != FORCE_BIT){
						SULogger.log(SULogger.DEBUG, "Force update is not supported for package " +packageName );
						result = false;
					}
				} catch (SystemExecException e) {
					SULogger.log(SULogger.ALL, "Programming error occured while computing isForceUpdateSupported. Please contact the service provider" +e.getMessage());
				}
				
			}
		
		
		}
		return result;
	}
	
	
	
	
   /**
    * Manual probe of two sample names; on Linux neither triggers a command and both print true.
    */
   public static void main(String[] args) throws SystemExecException {
	   String WINpackage = "NIC_DRVR_WIN_R303994.EXE"; 
	   String Linuxpackage = "PE840_BIOS_LX_A08.BIN"; 

	   System.out.println(WINpackage + "isForceUpdateSupported" +SUUProperties.isForceUpdateSupported(WINpackage));
	   System.out.println(Linuxpackage + "isForceUpdateSupported" +SUUProperties.isForceUpdateSupported(Linuxpackage));

		
	}
	
	
	
	

}
