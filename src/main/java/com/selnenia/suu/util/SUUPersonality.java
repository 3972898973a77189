package com.selnenia.suu.util;

import java.io.File;
import java.io.FileInputStream;
import java.text.MessageFormat;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import org.w3c.dom.Element;

/**
 *
 * This class enables PM debranding and rebranding capabilities in SUU.
 * The PM info file holds the PM brand status and branding info.
 *
 * DEFAULT MODE:
 * PMBrandStatus = DEFAULT (perfectly branded PMBrandName shown on UI)
 * Examples:
 * PMBrandName = DELL EMC
 * DELL EMC PowerEdge R640
 * DELL EMC IPMI Driver
 *
 *  DEBRAND MODE:
 * PMBrandStatus = DEBRAND (branding was been removed, and replaced with manufacturer name PMManufacturerName ).
 * PMDefaultBrandName = DELL EMC (PM BRANDING removed from UI)
 * PMBrandName = ABC
 * ManufacturerName = XYZ
 * ABC (XYZ) R640 | R540 etc
 * XYZ IPMI Driver | XYZ Smart Upgrade | XYZ Smart Update Utility etc..
 *
 *  REBRAND MODE:
 * PMBrandStatus = REBRAND (branding was removed, and replaced with manufacturer name PMManufacturerName ), then branded name PMBrandName
 * PMDefaultBrandName = DELL EMC  (DELL EMC branding string harcoded in package)
 * Examples:
 * PMBrandName = ABC
 * ManufacturerName = XYZ
 * XYZ ABC R640 | R540 etc ...
 * XYZ ABC IPMI Driver | XYZ ABC Smart Upgrade etc..
 *
 */
public class SUUPersonality
{
    public static final String DEFAULT_BRAND                   = "DELL EMC";
    public static final String DEFAULT_MANUFACTURER_NAME       = "DELL EMC";
    public static final String DEFAULT_PRODUCT_NAME            = "DELL EMC OpenManage";
    public static final String DEFAULT_SUPPORT_SITE            = "http://support.vendor.example";

    private static final String  NN_PMSTATUS                   = "PMStatus";
    private static final String  NN_PMBRANDSTATUS              = "PMBrandStatus";
    private static final String  NN_PMBRANDNAME                = "PMBrandName";
    private static final String  NN_PMDEFBRANDNAME             = "PMDefaultBrandName";
    private static final String  NN_PMMANUFACTURERNAME         = "PMManufacturerName";
    private static final String  NN_PMLICENSE                  = "PMLicense";
    private static final String  NN_PMDATALOCATION             = "PMDataLocation";
    private static final String  NN_PMALLOW_UPDATE             = "Allow_Updates";
    private static final String  NN_BRAND_CONTACT_INFO         = "PMBrandContactInfo";
    private static final String  NN_IPMI_ERROR                 = "PM_IPMIError";

    private static final String  CTRL_FILE_WINDOWS             = "/\\dell/\\suu/\\customization/\\etc/\\images/\\SUUCtrl.xml";
    private static final String  CTRL_FILE_LINUX               = "/tmp/dell/suu/customization/SUUCtrl.xml";

    //PM brand info
    private boolean  isPMon                 = false;//indicator of PM brand status. True must be derived from PM data file
    /**
     * These defaults stay in effect whenever PM status is off, since the constructor only
     * overwrites them when it is on.
     */
    private boolean  isPMStatusDefault      = true;
    private boolean  isPMStatusDebrand      = false;
    private String   PMBrandName            = DEFAULT_BRAND;//set default debrand
    private String   PMBrandContactInfo     = DEFAULT_SUPPORT_SITE;
    private boolean  allowUpdate            = true;//set default debrand
    private boolean  license                = true;//allow by default
    private String   PMDefaultBrandName     = DEFAULT_BRAND;
    private String   PMManufacturerName     = DEFAULT_MANUFACTURER_NAME;
    private String   IPMIError              = "";

    private static SUUPersonality mPersonality = null;

    public boolean isPMStatusON() 		{ return isPMon;  }
    public boolean isDefaultMode()
    {
		return isPMStatusDefault;
	}
    public String getBrandName() 		{ return PMBrandName;  }
    public String getDefaultBrandName() {return PMDefaultBrandName;}
    public String getManufacturerName() {return PMManufacturerName;}
    public boolean allowUpdate() 		{ return allowUpdate; }
    public boolean isLicensed() 		{ return license; }
    public String getBrandContactInfo() { return PMBrandContactInfo; }
    public String getIPMIError() 		{ return IPMIError; }

    public String toString() {
        return ( "Personality: PM ON = " + isPMon + " PMBrandName = " + PMBrandName + " AllowUpdate = " + allowUpdate + 
                 "IMPMIError = " + IPMIError + " PMContactInfo = " + PMBrandContactInfo + " License= " + license +
                 " Manufacturer = " + PMManufacturerName + " DefaultBrandName = " + PMDefaultBrandName);
    }

    
    /**
     * PM turns on only for status "ON" or "IPMI_ERR", in any case. Null, empty or other values
     * leave every field at its default.
     */
    private SUUPersonality( String status, boolean isDefaultStatus , boolean isDebrandMode, String brandName, String allowUpdate, String contactInfo, String iPMIError,
                            String license, String defaultBrandName, String manufacturerName) {
        if(status != null && !status.isEmpty()){
            if( status.equalsIgnoreCase("ON") ||
            		status.equalsIgnoreCase("IPMI_ERR") ){
                isPMon = true;
            }
        } 
        else
		{
			isPMon = false;
		}

        if( isPMon){   //personality values are set only if PM status is on.
			isPMStatusDefault= isDefaultStatus;
			isPMStatusDebrand= isDebrandMode;
            if( brandName != null && !brandName.isEmpty()){
                PMBrandName = brandName;
            } else {
                PMBrandName = "";
            }

            if(defaultBrandName!=null && !defaultBrandName.isEmpty()){
                PMDefaultBrandName = defaultBrandName;
            } 
            else
            {
                // Marker used when no default brand name is given, so the later searches for it
                // match nothing in ordinary names.
                PMDefaultBrandName = "NOTEXISTSTRINGHERE";
			}

            if( manufacturerName!=null && !manufacturerName.isEmpty()){
                PMManufacturerName = manufacturerName;
            }
            else
            {
                PMManufacturerName = "";
			}

            // Only "no", "n" or "false" (trimmed, any case) disable the flag. Missing, empty or
            // any other value gives true. allowUpdate below follows the same rule.
            if( license != null && !license.isEmpty() ){
                String licString = license;
                if( licString.trim().equalsIgnoreCase("no") ||
                        licString.trim().equalsIgnoreCase("n") ||
                        licString.trim().equalsIgnoreCase("false") ){
                    this.license = false;
                } else {
					this.license = true;
				}
            } else{
                this.license = true;
			}


            if( allowUpdate != null && !allowUpdate.isEmpty() ){
			    String allowString = allowUpdate;
			    if( allowString.trim().equalsIgnoreCase("no") ||
				           allowString.trim().equalsIgnoreCase("n") ||
				           allowString.trim().equalsIgnoreCase("false") ){
				    this.allowUpdate = false;
			    } else {
					this.allowUpdate = true;
				}
		    } else {
				this.allowUpdate = true;
			}
            if( contactInfo == null){
                PMBrandContactInfo   = "";
            } else {
				PMBrandContactInfo = contactInfo;
				}
            if( iPMIError != null){
                IPMIError = iPMIError;
            }
        }

    }


    /**
     * Built once, on first call; the PM info and control files are read only then.
     */
    public static SUUPersonality getSUUPersonality() {
        if (mPersonality == null) {
            String status = null;
            String brandName = null;
            String allowUpdate = null;
            String contactInfo = null;
            String iPMIError = null;
            String pmFilePath = SUUProperties.getPMInfoFilePath();
            String license = null;
            String defaultBrandName = null;
            String manufacturerName = null;
            boolean isDefaultMode = true;
            boolean isDebrandMode = false;


            //Read from PMInfo file, which has PM brand status and branding info.
            try {
                Properties props = new Properties();
                props.load(new FileInputStream(new File(pmFilePath)));

                status = props.getProperty(NN_PMSTATUS);
                String brandStatus = props.getProperty(NN_PMBRANDSTATUS);
                // A missing PMBrandStatus throws here. The catch keeps status, but every later
                // value stays null.
                if ( !brandStatus.equalsIgnoreCase("DEFAULT") ){
                	isDefaultMode = false;
				}
                // A brand status other than DEFAULT or DEBRAND leaves both flags false, which is
                // rebrand mode.
                if(brandStatus.equalsIgnoreCase("DEBRAND")){
                    isDebrandMode = true;
                }
                brandName = props.getProperty(NN_PMBRANDNAME);
                license = props.getProperty(NN_PMLICENSE);
                defaultBrandName = props.getProperty(NN_PMDEFBRANDNAME);
                manufacturerName = props.getProperty(NN_PMMANUFACTURERNAME);
                props.getProperty(NN_PMDATALOCATION);
                iPMIError = props.getProperty(NN_IPMI_ERROR);
                contactInfo = props.getProperty(NN_BRAND_CONTACT_INFO);
                String controlFile;
                
                //On windows, the control file is located on the drive of the system temp directory
                if (SUUProperties.getOsType() == SUUProperties.WINDOWS)
                {
				    String sysTmpDir = System.getProperty( "java.io.tmpdir" );
				    StringTokenizer sutkn = new StringTokenizer( sysTmpDir, ":" );
				    // Prefixes the control path with the drive of the temp directory. For example,
				    // "C:\Temp" gives "C" + ":" + the path.
				    controlFile = sutkn.nextToken() + ":" + CTRL_FILE_WINDOWS;
                } else {
				    controlFile = CTRL_FILE_LINUX;
				}


                // Only Allow_Updates is taken from the control file. If that file cannot be read,
                // allowUpdate stays null and becomes true.
                for ( Element xmle : (List<Element>) XMLUtil.getChildrenElements( (Element) XMLUtil.getRootNodeFromFile(controlFile))){
                    String nn = xmle.getNodeName();
                    String vv = xmle.getTextContent();
                    if( NN_PMALLOW_UPDATE.equals(nn)){
                        allowUpdate = vv;
                    }          
                }
            }

            catch(Exception fex){
            	//values read before the failure are kept; the rest stay null
            	SULogger.log(SULogger.TRACE,"error creating node from file [" + pmFilePath + "] " + fex.getMessage());
            }

        	// Built even after a read failure, so whatever was read plus the defaults still
        	// produce an instance.
        	mPersonality = new SUUPersonality( status, isDefaultMode, isDebrandMode, brandName, allowUpdate, contactInfo, iPMIError,
											   license, defaultBrandName, manufacturerName );
        	SULogger.log(SULogger.DEBUG,"SUUPersonality class instantiated: \n" + mPersonality.toString());
        }
        return mPersonality;
    }

    /**
     * In the pattern, {0} is the manufacturer name, {1} the contact info and {2} the product name.
     * The default manufacturer name is shown as DEFAULT_PRODUCT_NAME. A null input is returned
     * unchanged, and MessageFormat quoting rules apply to apostrophes.
     */
    public static String getBrandedString(String localStr)
    {
    	SUUPersonality suuPerson = SUUPersonality.getSUUPersonality();
    	String manufacturerName  = suuPerson.getManufacturerName();
    	String productNamewithSpace = manufacturerName;
    	if ( manufacturerName.equals(SUUPersonality.DEFAULT_MANUFACTURER_NAME) )
    	{
    		productNamewithSpace = DEFAULT_PRODUCT_NAME;
    	}
    	String suuSiteWithoutSpace  = suuPerson.getBrandContactInfo();
    	String msgStr = localStr;
    	if (msgStr != null) { 
    		Object[] args = { manufacturerName,suuSiteWithoutSpace,productNamewithSpace};
    		msgStr = MessageFormat.format(msgStr, args);
    	}
    	
    return msgStr;
    }
    
    public static String getBrandedStringWithSpace(String localStr)
    {
    	SUUPersonality suuPerson = SUUPersonality.getSUUPersonality();
    	String manufacturerName  = suuPerson.getManufacturerName();
    	
    	// Only in rebrand mode is a trailing space added, so "{0}IPMI Driver" with "XYZ" reads
    	// "XYZ IPMI Driver".
    	if(!suuPerson.isPMStatusDebrand && !suuPerson.isPMStatusDefault)
    	{
    		manufacturerName = manufacturerName + " ";
    	}
    	
    	String productNamewithSpace = manufacturerName;
    	// After the space is added this never matches the default, so {2} also receives the spaced
    	// name.
    	if ( manufacturerName.equals(SUUPersonality.DEFAULT_MANUFACTURER_NAME) )
    	{
    		productNamewithSpace = DEFAULT_PRODUCT_NAME;
    	}
    	String suuSiteWithoutSpace  = suuPerson.getBrandContactInfo();
    	String msgStr = localStr;
    	if (msgStr != null) { 
    		Object[] args = { manufacturerName,suuSiteWithoutSpace,productNamewithSpace};
    		msgStr = MessageFormat.format(msgStr, args);
    	}
    	
    	return msgStr;
    }

    /**
     * This method takes the input string and returns the branded version of the populated string.
     *  
     * @param sysName String containing name of that has to be branded
     * @return Branded String (branded with manufacturer name).
     */
	public static String replaceForPM(String sysName)
	{
		String str = sysName;
		SUUPersonality suuPerson = SUUPersonality.getSUUPersonality();
		// Names change only when PM is on and not in default mode.
		if( !suuPerson.isPMStatusON() )
		{
			return str;
		}
		if( suuPerson.isPMStatusDefault )
		{
			//Don't replace the sysName for PM default status.
			return str;
		}

		// Get the default brand name, brand name and the manufacturer name
		String defBrandName = suuPerson.getDefaultBrandName();
		String PMBrandName = suuPerson.getBrandName();
		// These values serve below as a regex pattern and replacements. Metacharacters in the
		// default brand name, or '$' and '\' in the others, take regex meaning.
		String PMManufacturer = suuPerson.getManufacturerName();

		// replace standard prodcuct names
		str = sysName.replace("PowerEdge ", "")
					 .replaceAll("PowerVault ", "");

		// Debrand mode also drops one leading "DELL " or "Dell ".
		if( suuPerson.isPMStatusDebrand )
		{
			// string check, then replace DELL from system name
			if (str.startsWith("DELL "))
			{
				str = str.replaceFirst("DELL ", "");
			}
			else if (str.startsWith("Dell "))
			{
				str = str.replaceFirst("Dell ", "");
			}

		}
		// remove upper case product names
		str = str.replaceAll("POWEREDGE ", "")
				 .replaceAll("POWERVAULT ", "");
		//if defaultbrandname string found replace with PMbrandname
		str = str.replaceAll(defBrandName, PMBrandName);
		// replace DELL EMC with the manufacturer name
		str = str.replaceAll("DELL EMC", PMManufacturer);
		// Check for Dell again.
		str = str.replaceAll("DELL", PMManufacturer);

		return str;
	}

	/**
	 * This method takes the system name and produces a branded output of that.
	 * 
	 * @param sysName System name to be replaced by branded name.
	 * @param useConcatenation Boolean value to determine whether the whole system name is
	 *        replaced by the brand name instead of only the default brand name in it.
	 * @return Branded version of the system name.
	 */
	public static String replaceSystemName(String sysName, boolean useConcatenation)
	{
		String str = sysName;
		SUUPersonality suuPerson = SUUPersonality.getSUUPersonality();
		
		//replace the system name only if PM status is ON and not in 'default' state
		if( !suuPerson.isPMStatusON() )
		{
			return str;
		}
		if( suuPerson.isPMStatusDefault )
		{
			//Don't replace the sysName for PM default status.
			return str;
		}

		String defBrandName = suuPerson.getDefaultBrandName().trim();
		String PMBrandName = suuPerson.getBrandName().trim();

		
		if (PMBrandName.equals(""))   //debrand mode
		{
			// An empty brand becomes one space, so full replacement yields " " rather than an
			// empty name.
			PMBrandName = " ";
        }

		str = sysName.trim();
		// Matches only when the first case-insensitive occurrence of the default brand name ends
		// the untrimmed name. For example, "PowerEdge DELL EMC" gives 10 + 8 == 18.
		if( sysName.toLowerCase().contains(defBrandName.toLowerCase()) &&
		sysName.toLowerCase().indexOf(defBrandName.toLowerCase()) + defBrandName.length()== sysName.length() )
		{
			//for useConcatenation==true replace everything
			if( useConcatenation )
			{
				str = PMBrandName;
			}
			else
			{
				// Case-insensitive replacement; the default brand name is read as a regex.
				str = str.replaceAll("(?i)" + defBrandName, PMBrandName);
			}
		}
		return str;
	}

	/**
	 * The license flag is read from the PM info file.  If a string exists for this
	 * attribute, it is checked to see whether it matches "NO", "N", or "false".  If yes
	 * then we return false else true.
	 * @return boolean value specifying whether we can upgrade or not.
	 */
	public static boolean isUpdateLicensed()
    {
        // With PM off the license flag keeps its default of true.
        SUUPersonality p = SUUPersonality.getSUUPersonality();
        return p.isLicensed();
    }
}
