/*
 * Turns a Package DOM element from an update result into a status object. The state, numeric code
 * and status come from its Status child, the path and release ID from attributes, and the log text
 * from a PkgLog child. parseUpdate fills the fields in a fixed order, since later setters read
 * fields set by earlier ones. Integer constants name the possible code values.
 */
package com.selnenia.suu.cm;

import com.selnenia.suu.util.SULogger;
import com.selnenia.suu.util.XMLUtil;

import java.util.StringTokenizer;

import org.w3c.dom.Node;

public class PkgUpdateStatus
{
    
    private static String NN_STATUS                 = "Status";
    private static String NN_STATUS_ATTR            = "status";
    private static String NN_CODE                   = "code";
    private static String NN_PACKAGE                = "Package"; 
    private static String NN_PKG_LOG                = "PkgLog";
    private static String NN_PATH                   = "path";
    private static String NN_RELEASE_ID             = "releaseID";
    private static String NN_STATE                  = "state";
    private static String COMPLETE                  = "complete";
    private static String OMSA_MSP_PACKAGE          = "msp";
    
    private boolean iscomplete                      = false;
    /**
     * Both codes stay -1, the same value as IN_PROGRESS, when the Status child or its attribute is
     * missing or empty.
     */
    private int pkgCode                             = -1;
    private int statusCode                          = -1;
    /**
     * Assigned by setCode in place of any parsed code when the state is "missing".
     */
    public static final int MISSING                 = -2;
    public static final int SUCCESS                 = 0;
    public static final int UNSUCCESSFUL            = 1;
    public static final int REBOOT_REQUIRED         = 2;
    public static final int NOT_APPLIED             = 3;
    public static final int DEP_SOFT_ERROR          = 3;
    public static final int PARTIAL_SUCCESS         = 100;
    public static final int DEP_HARD_ERROR          = 4;
    public static final int REBOOTING_SYSTEM        = 6;
    public static final int IN_PROGRESS             = -1;
    public static final int QUAL_HARD_ERROR         = 5;
    private String pkgLog;
    private String pkgPath;
    private String releaseId;
    private String state;
    
    private void setCode(Node pkgNode)
    {
        SULogger.log(SULogger.TRACE, PkgUpdateStatus.class.getName() + ".setCode()");
        
        Node statusNode = XMLUtil.getChildNodeByName(pkgNode, NN_STATUS);

        if (statusNode != null)
        {
            String sCode = XMLUtil.getAttributeValue(statusNode, NN_CODE);
            
            if(null != sCode && 0 < sCode.length())
             {
                // Integer.parseInt throws NumberFormatException on non-numeric text, which
                // propagates out of parseUpdate.
                pkgCode = Integer.parseInt(sCode);
             }

            // When state of the component is missing, it does not have code or status attributes.
            // If the state of the package is missing, then set the pkgCode to MISSING.
            if(state.equals("missing"))
            {
                pkgCode = MISSING;
            }

        }
    }

    private void setStatus(Node pkgNode)
    {
        SULogger.log(SULogger.TRACE, PkgUpdateStatus.class.getName() + ".setStatus()");
        
        Node statusNode = XMLUtil.getChildNodeByName(pkgNode, NN_STATUS);

        if (statusNode != null)
        {
            String sStatus = XMLUtil.getAttributeValue(statusNode, NN_STATUS_ATTR);
            
            if(null != sStatus && 0 < sStatus.length())
             {
                statusCode = Integer.parseInt(sStatus);
             }
        }
    }
    
    private void setPkgLog(Node pkgNode)
    {
        SULogger.log(SULogger.TRACE, PkgUpdateStatus.class.getName() + ".setPkgLog()");
        // The pkgCode and path checks below need setCode and setPkgPath to have run first. The
        // path test sees only the file name that getPkgPath returns, so an "msp" in a directory
        // name does not count.
        pkgLog = XMLUtil.getTextFromNode(XMLUtil.getChildNodeByName(pkgNode, NN_PKG_LOG));
        
        // Override the logic to display the OMSA update message for success
        if(pkgCode == PkgUpdateStatus.SUCCESS && getPkgPath().contains(OMSA_MSP_PACKAGE))
        {
            // Replaces the PkgLog text entirely, so the original log is not kept for these two
            // cases.
            pkgLog = "OpenManage Server Administrator(OMSA) Update is successful";
        }
        else if (pkgCode == PkgUpdateStatus.REBOOT_REQUIRED && getPkgPath().contains(OMSA_MSP_PACKAGE))
        {
            // Display the reboot required message for the OMSA update.
            pkgLog = "Reboot required for successful update of OpenManage Server Administrator(OMSA)";
        }
    }
    
    private void setPkgPath(Node pkgNode)
    {
        SULogger.log(SULogger.TRACE, PkgUpdateStatus.class.getName() + ".setPkgPath()");
        // Stores the full path attribute; getPkgPath later reduces it to the file name.
        pkgPath = XMLUtil.getAttributeValue(pkgNode, NN_PATH);
    }
    
    private void setReleaseId(Node pkgNode)
    {
            releaseId = XMLUtil.getAttributeValue(pkgNode, NN_RELEASE_ID);
    }

    private void setState(Node pkgNode)
    {
        SULogger.log(SULogger.TRACE, PkgUpdateStatus.class.getName() + ".setStatusDisplay()");

        Node statusNode = XMLUtil.getChildNodeByName(pkgNode, NN_STATUS);

        if (statusNode != null)
        {
            // state stays null when there is no Status child.
            state = XMLUtil.getAttributeValue(statusNode, NN_STATE);
        }
    }

    
    public int getCode()
    {
        return pkgCode;
    }
    
    public int getStatus()
    {
        return statusCode;
    }
    
    public String getPkgLog()
    {
        return pkgLog;
    }
    
    public String getPkgPath()
    {
        String path = null;
        
        // Keeps the last path segment. C:\repo\a.exe splits on backslashes into three tokens and
        // returns "a.exe". /repo/a.bin gives fewer than two backslash tokens, so it is split again
        // on "/" and returns "a.bin". An empty path returns null.
        StringTokenizer st = new StringTokenizer(pkgPath, "\\");
        
        if(st.countTokens() < 2)
        {
            // Linux paths are separated by "/".
            st = new StringTokenizer(pkgPath, "/");
        }
        
        while(st.hasMoreTokens())
        {
            path = st.nextToken();
        }
        
        return path;
    }
    
    public String getReleaseId()
    {
        return releaseId;
    }
    
    public String getState()
    {
        return state;
    }
    
    public boolean isComplete()
    {
        // The constant-first comparison returns false rather than throwing when state was never
        // set.
        return COMPLETE.equals(state);        
    }
    
    static PkgUpdateStatus parseUpdate(Node statusNode) throws IllegalArgumentException
    {
        SULogger.log(SULogger.TRACE, PkgUpdateStatus.class.getName() + ".parseUpdate()");
        XMLUtil.validateNode(statusNode,NN_PACKAGE );
        PkgUpdateStatus status = new PkgUpdateStatus();
        // setState must come before setCode, which reads state; setCode and setPkgPath must come
        // before setPkgLog, which reads pkgCode and the path.
        status.setState(statusNode);
        status.setCode(statusNode);
        status.setStatus(statusNode);
        status.setPkgPath(statusNode);
        status.setReleaseId(statusNode);
        status.setPkgLog(statusNode);
        
        return status;
    }
}
