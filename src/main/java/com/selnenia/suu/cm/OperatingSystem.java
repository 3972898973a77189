/*
 * Parses an OperatingSystem DOM element into a value holding code, vendor, versions and display
 * text, and records each distinct value in a class-wide list. On Linux hosts the minorVersion
 * attribute is split to derive both version fields. Equality and hashing look only at vendor,
 * major and minor version, so values read from different sources compare by those three fields
 * alone.
 */
package com.selnenia.suu.cm;

import com.selnenia.suu.util.SUUProperties;
import com.selnenia.suu.util.XMLUtil;

import java.util.Objects;
import java.util.StringTokenizer;

import org.w3c.dom.Node;

public class OperatingSystem 
{
    /**
     * XML Constants
     */
    private static String NN_OPERATING_SYSTEM = "OperatingSystem";
    private static String NN_OS_CODE    = "osCode";
    private static String NN_OS_VENDOR = "osVendor";
    private static String NN_MAJOR_VERSION = "majorVersion";
    private static String NN_MINOR_VERSION = "minorVersion";
    private static String NN_DESCRIPTION   = "Display";
    /**
     * Shared by all parses and guarded by the class lock in parseOs; it only grows, gaining an
     * entry when no equal value is already present.
     */
    private static java.util.Vector oslist = new java.util.Vector();

    private String osCode;
    private String vendor;
    private String majorVersion;
    private String minorVersion;
    private String description;

    /**
     * Note the argument order: description comes before the two version strings.
     */
    OperatingSystem (String osCode,
            String vendor,
            String description,
            String majorVersion,
            String minorVersion)
    {
        super();
        this.osCode = osCode;
        this.vendor = vendor;
        this.majorVersion = majorVersion;
        this.minorVersion = minorVersion;
        this.description = description;
    }

    public static OperatingSystem parseOs(Node osNode) throws IllegalArgumentException
    {
        XMLUtil.validateNode(osNode, NN_OPERATING_SYSTEM);
        
        // Empty defaults keep both version fields non-null when the attributes are missing or
        // empty.
        String majorVer = "";
        String minorVer = "";
        String osCode     = XMLUtil.getAttributeValue(osNode, NN_OS_CODE);
        String runningOS  = XMLUtil.getAttributeValue(osNode, NN_OS_VENDOR);
        String majorTemp  = XMLUtil.getAttributeValue(osNode, NN_MAJOR_VERSION);
        String minorTemp  = XMLUtil.getAttributeValue(osNode, NN_MINOR_VERSION);

        // Filling majorVersion
        if(majorTemp != null && majorTemp.length() > 0)
        {
          majorVer = majorTemp;
        }

        // Filling minorVersion
        if(minorTemp != null && minorTemp.length() > 0)
        {
          minorVer = minorTemp;
        }

        // For Linux, minorVersion will be complete service pack value. So, splitting
        // it into major version and minor version.
        if(SUUProperties.getOsType() == SUUProperties.LINUX)
        {
            // Worked example: minorVersion "5.4.3-1.el" gives four tokens "5", "4", "3-1", "el",
            // so major becomes "5.4" and minor "3". With exactly three tokens, as in "5.4.3",
            // major becomes "5.4" and minor keeps the full string; with two or fewer both stay as
            // read.
            StringTokenizer spTokenizer = new StringTokenizer(minorVer, ".");

            if(spTokenizer != null)
            {
                int numToks = spTokenizer.countTokens();
                // The array is sized from countTokens before any token is consumed, so the loop
                // fills exactly numToks slots.
                String spToks[] = new String[numToks];
                int i = 0;

                while (spTokenizer.hasMoreTokens())
                {
                    spToks[i] = spTokenizer.nextToken();
                    i++;
                }

                // Major version will at least two numbers, like 5.4.
                if(numToks > 2)
                {
                    majorVer = spToks[0] + "." + spToks[1];
                }

                // Minor version will be the third token, up to any "-"
                if(numToks > 3)
                {
                    StringTokenizer tempTok = new StringTokenizer(spToks[2], "-");
                
                    if(tempTok.hasMoreTokens())
                    {
                        minorVer = tempTok.nextToken();
                    }
                }
            }
        }

        // Display text is read after the version fields and takes no part in equality.
        String description = XMLUtil.getTextFromNodeWithName(osNode, NN_DESCRIPTION);

        OperatingSystem os = new OperatingSystem(osCode, runningOS, description,
                majorVer, minorVer);

        OperatingSystem existingInstance = null;
        // The lock on the class object covers both the scan and the add, so two concurrent parses
        // of equal values cannot both append.
        synchronized (OperatingSystem.class) 
        {
            // check if we already have this instance of OS
            for (Object o : oslist) 
            {
                OperatingSystem eos = (OperatingSystem )o;
                if (eos.equals(os)) 
                {
                    existingInstance = os;
                    break;
                }
            }
            if (existingInstance == null) 
            {
                existingInstance = os;
                oslist.add(existingInstance);
            }
        }
        return existingInstance;
    }

    public int hashCode() 
    {
        // Hashes the toString text, which is built from the same three fields equals compares, so
        // equal values hash alike.
        return toString().hashCode();
    }

    public String toString()
    {
        // Example: vendor "Vendor", major "5.4", minor "3" gives "Vendor 5.4.3".
        return this.getVendor() + " " + 
                        this.getMajorVersion() + "." +
                        this.getMinorVersion();
    }

    /**
     * Compares the OperatingSystem objects.
     * Two objects are compared based on vendor name, major and minor versions.
     * The object is not compared for osCode and description.
     * So the os that exist on the package xml will be compared properly.
     *
     */
    public boolean equals(Object osObj)
    {
        boolean rc = false;

        if (osObj instanceof OperatingSystem)
        {
            OperatingSystem os = (OperatingSystem) osObj;

            // Version fields go through Objects.equals, so a null version matches a null version.
            if ( os.getVendor().equals(this.getVendor()) &&
                 Objects.equals(os.getMajorVersion(), this.getMajorVersion()) &&
                 Objects.equals(os.getMinorVersion(), this.getMinorVersion()) )
            {
                rc = true;
            }
        }

        return rc;
    }

    /**
    * @return String
    */
    public String getOSCode()
    {
        return osCode;
    }

    /**
    * @return String
    */
    public String getVendor()
    {
        return vendor;
    }

    /**
    * @return String
    */
    public String getMajorVersion()
    {
        return majorVersion;
    }

    /**
    * @return String
    */
    public String getMinorVersion()
    {
        return minorVersion;
    }

    /**
    * @return String
    */
    public String getDescription()
    {
        return description;
    }
}
