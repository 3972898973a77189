/*
 * Runs an external update executable for a bundle and turns its XML output into UpdateStatus
 * objects. The constructor checks the executable and the bundle directory. isValid() runs the
 * executable with -validate and reads only the exit code, and getUpdateProgress() runs it with
 * -progress or parses a configured test file instead. The update methods copy the bundle file (or
 * write the custom bundle XML) and the custom packages into a fresh temporary directory, run
 * -update on that staged bundle, parse the trimmed output, and delete the staged files in a
 * finally block. The last run's results stay in fields (returnStat and the output and error text),
 * which the four-argument update() chains across its upgrade and downgrade passes and the getters
 * expose, so they should be read after a run returns and before the next one starts.
 */
package com.selnenia.suu.cm;

import com.selnenia.suu.ui.cli.CLICmd;
import com.selnenia.suu.ui.gui.SUProgressDialog_II;
import com.selnenia.suu.util.SULogger;
import com.selnenia.suu.util.SUUProperties;
import com.selnenia.suu.util.SystemExec;
import com.selnenia.suu.util.SystemExecException;
import com.selnenia.suu.util.XMLUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The class BundleApplicatorImpl has implemented the BundleApplicatorIfc interface.
 * This implementation uses the System Utility to perform update operation.
 *
 * @see BundleApplicatorIfc
 *
 */
public class BundleApplicatorImpl implements BundleApplicatorIfc {
    /**
     * Status parsed from the most recent run; update() and updateDUPs() overwrite it, and the
     * four-argument update() replaces it with the merged upgrade and downgrade status.
     */
    private UpdateStatus returnStat;
    private static String NN_PACKAGE = "Package"; //$NON-NLS-1$
    //return status values
    private static int SUCCESS = 0;
    public static int UPDATE_REBOOT_REQUIRED = 4;
    public static int PENDING_REBOOT = 5;
    /**
     * Exit code that makes update() and updateDUPs() delete the staged files and throw a
     * CMException instead of parsing the tool's output.
     */
    private static int BA_MULTIPLE_INSTANCE = 6;
    /**
     * isValid() reports true only when the -validate run exits with this code.
     */
    private static int VALIDATE_APPLICABLE = 0;
    private static int UPDATE_CONTINUE_ON_FAILURE = 7;
    private static int UPDATE_FAIL_REQUIRES_REBOOT = 8;
    /**
     * Executable path given to the constructor; it is the first element of every command line
     * built in this class.
     */
    private String bundleAppPath;
    /**
     * Directory part of bundleAppPath, passed as the working directory to every SystemExec created
     * here.
     */
    private String bundleAppExecDir;
    /**
     * Root against which bundle.getPath() is resolved, both in isValid() and when a bundle file is
     * copied for an update.
     */
    private String bundleDir;
    /**
     * Error and output text of the last run, replaced by update() and updateDUPs(); the
     * four-argument update() puts the upgrade pass's text in front when a downgrade pass follows.
     */
    private String m_finalErrorInfo;
    private String m_finalOutputInfo;
    private String updateFileName;
    /**
     * Starts true and is set false only when mkdirs fails in createTempDir();
     * deleteTmpRepository() skips removing the directory while it is false, and nothing here sets
     * it back to true.
     */
    private boolean isTmpDirCreated=true;
    /**
     * Every file staged into targetDir is added here, so that deleteTmpRepository() can remove it
     * before it removes the directory.
     */
    private List<String> tmpRepositoryFiles = new ArrayList<String>();
    /**
     * Temporary staging directory, reassigned by each createTempDir() call, so cleanup always
     * targets the most recently created one.
     */
    private File targetDir;

    /**
     * Instantiates a new bundle applicator object.
     *
     * @param bundleApp the full path and executable name of bundle application
     * @param bundleDir the full path of bundle directory
     * @throws FileNotFoundException
     */
    BundleApplicatorImpl(
                         String bundleApp, String bundleDir)
        throws FileNotFoundException {

        // Both paths are checked before any field is set, so a failed check throws before the
        // object is usable; the directory is tested with canRead() only.
        SULogger.log(SULogger.TRACE, BundleApplicatorImpl.class.getName() + ".BundleApplicatorImpl()"); //$NON-NLS-1$
        if (!new File(bundleApp).canRead()) {
            throw new FileNotFoundException("unable to read bundle application executable [" + bundleApp + "]"); //$NON-NLS-1$//$NON-NLS-2$
        }

        if (!new File(bundleDir).canRead()) {
            throw new FileNotFoundException("unable to find the bundle directory [" + bundleDir + "]");}//$NON-NLS-1$//$NON-NLS-2$


        bundleAppPath = bundleApp;
        this.bundleDir = bundleDir;
        // Takes everything before the last File.separator, so the executable path must contain
        // one; for example /opt/suu/tool gives /opt/suu. With no separator, lastIndexOf returns -1
        // and substring throws.
        bundleAppExecDir = bundleApp.substring(0, bundleApp.lastIndexOf(File.separator));

    }


    //Returns the update status of SystemUtility
    @Override
    public UpdateStatus getUpdateProgress() throws CMException {
        SULogger.log(SULogger.TRACE, BundleApplicatorImpl.class.getName() + ".getUpdateProgress()"); //$NON-NLS-1$

        // A non-null progress_test_file property switches from running the executable to parsing
        // that file.
        String testProgressFilePath = SUUProperties.getPath("progress_test_file"); //$NON-NLS-1$
        UpdateStatus status = null;

        try {
            if (testProgressFilePath == null) {
                SystemExec systemExec =
                    new SystemExec(new String[] {bundleAppPath, "-progress" }, //$NON-NLS-1$
                                   bundleAppExecDir);

                // Unlike getUpdateStatus(String), the -progress output reaches the parser as is,
                // with no 0x05 removal and no trimming to the BundleLog element.
                String result = ""; //$NON-NLS-1$
                try {
                    systemExec.exec();
                    result = systemExec.getOutput();
                } catch (SystemExecException e) {
                    String errorMsg = "System update status failed"; //$NON-NLS-1$
                    SULogger.log(SULogger.WARN, BundleApplicatorImpl.class.getName() + ".getUpdateProgress():" + errorMsg, e); //$NON-NLS-1$
                    throw new CMException(errorMsg,e);
                }
                SULogger.log(SULogger.DEBUG, BundleApplicatorImpl.class.getName() + ".getUpdateProgress(): progress output: " + result); //$NON-NLS-1$

                // A null output leaves status null, and that null is what the caller receives.
                if(result != null)
                {
                    StringReader sr = new StringReader(result);
                    status = getUpdateStatus(new InputSource(sr));
                }
            } else {
                status = getUpdateStatusTest(testProgressFilePath);
            }
            return status;
        } catch (SAXException e) {
            // Parse failures from either the executable's output or the test file arrive here and
            // are rethrown as CMException; read errors take the IOException branch below.
            String errorMsg = "Problem parsing update status"; //$NON-NLS-1$

            SULogger.log(SULogger.WARN,
                         BundleApplicatorImpl.class.getName() +
                         ".getUpdateProgress():" + errorMsg, //$NON-NLS-1$
                         e);
            throw new CMException(errorMsg, e);

        } catch (IOException e) {
            String errorMsg = "io exeption reading test update status file"; //$NON-NLS-1$
            SULogger.log(SULogger.WARN,
                         BundleApplicatorImpl.class.getName() +
                         ".getUpdateProgress():" + errorMsg, //$NON-NLS-1$
                         e);
            throw new CMException(errorMsg, e);
        }
    }


    /**
     * read the test progress file and return UpdateStatus
     * @param fileName
     * @return
     * @throws SAXException
     * @throws IOException
     */
    public UpdateStatus getUpdateStatusTest(String fileName) throws SAXException, IOException{
        SULogger.log(SULogger.TRACE, BundleApplicatorImpl.class.getName() + ".getUpdateStatusTest(String fileName)"); //$NON-NLS-1$
        SULogger.log(SULogger.TRACE,
                     BundleApplicatorImpl.class.getName() + ".getUpdateStatusTest(String fileName): test progress file name: " +fileName ); //$NON-NLS-1$
        // A missing file makes this constructor throw FileNotFoundException, an IOException, which
        // getUpdateProgress() wraps in a CMException.
        FileInputStream is = new FileInputStream(fileName);
        return getUpdateStatus(new InputSource(is));

    }

    /**
     * cleanse the output and parse the cleansed data to generate UpdateStatus
     * @param data
     * @return
     * @throws SAXException
     * @throws IOException
     */
    public UpdateStatus getUpdateStatus(String data) throws SAXException, IOException {
    	
    	// Order matters: the 0x05 characters are removed first, then the text is cut down to the
    	// BundleLog element, so the parser receives only that element.
    	SULogger.log(SULogger.DEBUG, BundleApplicatorImpl.class.getName() + ".getUpdateStatus(): Calling cleanseUpdateOutput"); //$NON-NLS-1$
    	data = deleteInvalidXMLCharacters(data);
        data =  cleanseUpdateOutput(data);
        StringReader sr = new StringReader(data);
        return getUpdateStatus(new InputSource(sr));
    }
    
    
    /**
     * This function will be used to delete the control character
     * of ASCII(decimal 05) from XML String
     * @param str the XML string
     * @return String
     */
    private String deleteInvalidXMLCharacters(String str) {

    	// Removes every 0x05 character, as the method comment says; for example the three
    	// characters a, 0x05, b become ab. All other characters, including other control
    	// characters, are kept.
    	char invalid = 0x05;

    	StringBuilder sb = new StringBuilder();
    	for(int i=0; i<str.length();i++) {
    		char ch = str.charAt(i);
    		if (ch != invalid) {
    			sb.append(ch);
    		}
    	}

    	return sb.toString();
    }


    /**
     * This method is to parse the XML output of Systemutility
     * to generate the UpdateStatus
     * @param is Inputsource of XML
     * @return UpdateStatus object
     * @throws SAXException
     * @throws IOException
     */
    private UpdateStatus getUpdateStatus(InputSource is) throws SAXException, IOException {
        SULogger.log(SULogger.TRACE, BundleApplicatorImpl.class.getName() + ".getUpdateStatus(InputSource is)");
        // Builds a new UpdateStatus from the root node that XMLUtil returns; the String overload,
        // getUpdateStatusTest() and getUpdateProgress() all funnel into this.
        return UpdateStatus.parseStatus(XMLUtil.getRootNodeInputSource(is, null,
                                                                       false));
    }

    @Override
    public boolean isValid(BundleIfc bundle) throws CMException {
        SULogger.log(SULogger.TRACE, BundleApplicatorImpl.class.getName() + ".isValid()"); //$NON-NLS-1$
        // The bundle path is resolved against bundleDir and checked before the tool runs, so a
        // missing file fails fast with a CMException naming the unquoted path.
        String path=bundleDir + File.separator + bundle.getPath();

        boolean retVal = false;

        try {
            if (!new File(path).canRead()) {
                throw new FileNotFoundException("unable to find the bundle file [" +path + "]"); //$NON-NLS-1$//$NON-NLS-2$
            }

            path = (SUUProperties.getOsType()==SUUProperties.WINDOWS)? "\"" + path + "\"":path; // quotes the path on Windows, e.g. -path "filename" vs. -path filename
        	String[] cmds = {bundleAppPath, "-validate", "-path", path }; //$NON-NLS-1$//$NON-NLS-2$
        SystemExec systemExec = new SystemExec(cmds, bundleAppExecDir);

        // Only the exit code is used; the -validate output is never read. Any code other than
        // VALIDATE_APPLICABLE yields false.
        int rval = systemExec.exec();

        if (rval == VALIDATE_APPLICABLE) {
            retVal = true;
        } else {
            retVal = false;
        }
        } catch (SystemExecException e) {
            throw new CMException("Validate bundle execution failed",e); //$NON-NLS-1$
        } catch (java.io.FileNotFoundException e) {
            // Catches the FileNotFoundException this method throws itself above, so callers see
            // only CMException.
            String errorMsg = "System update could not find bundle file [" +
                path + "]"; //$NON-NLS-1$ //$NON-NLS-2$
            throw new CMException(errorMsg, e);

        }


        return retVal;
    }
    
    
    
    

    /**
     * return the error output generated after update operation
     * @return
     */
    public String getFinalErrorInfo(){

        // Null until a run completes; after the four-argument update() with both XMLs it holds the
        // upgrade text followed by the downgrade text.
        return m_finalErrorInfo;
    }

    /**
     * return the output generated after update operation
     * @return
     */
    public String getFinalOutputInfo(){

        // After update() this is the output trimmed to the BundleLog element; after updateDUPs()
        // it is the raw output.
        return m_finalOutputInfo;
    }

    /**
     * Copies the file from one location to other
     *
     * @param src the source file path
     * @param dest the destination file path
     */

    private void copyFile( String src, String dest) throws CMException{
        File sf = new File(src);
        File df = new File(dest);
        // An existing destination is removed before the new stream opens, including one left
        // read-only by an earlier copy.
        if(df.exists()){
            df.delete();
        }

        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(sf);
        } catch (FileNotFoundException e1) {
            String errorMsg = "System update could not find file [" + sf.toString() + "]"; //$NON-NLS-1$ //$NON-NLS-2$
            SULogger.log(SULogger.WARN, BundleApplicatorImpl.class.getName() + ".copyfile():" + errorMsg, e1); //$NON-NLS-1$
            // A missing source is only logged. The method returns without copying or throwing, and
            // the caller still records the destination path in tmpRepositoryFiles.
            return;
        } 
        try {
            out = new FileOutputStream(df);
        }catch (FileNotFoundException e1) {
            String errorMsg = "System update could not create the file [" + df.toString() + "]"; //$NON-NLS-1$ //$NON-NLS-2$
            SULogger.log(SULogger.WARN, BundleApplicatorImpl.class.getName() + ".copyfile():" + errorMsg, e1); //$NON-NLS-1$
            // Unlike a missing source, failure to create the destination aborts the run with a
            // CMException.
            throw new CMException(errorMsg, e1);
        }

        try {
                        // Copies in 1024-byte chunks until read() returns -1; for example a
                        // 2500-byte file takes reads of 1024, 1024 and 452 bytes.
                        byte[] buf = new byte[1024];
                        int len;
                        while((len = in.read(buf)) != -1){
                                out.write(buf, 0, len);
                        }
                        in.close();
                        out.close();
                } catch (IOException e) {
                        String errorMsg = "Problem copying file [" + sf.toString() + "]"; //$NON-NLS-1$ //$NON-NLS-2$
                    SULogger.log(SULogger.WARN, BundleApplicatorImpl.class.getName() + ".copyfile():" + errorMsg, e); //$NON-NLS-1$
                        throw new CMException(errorMsg, e);
                }

        // The copy is marked read-only after both streams are closed. If the flag cannot be set,
        // the run stops with a CMException whose message is the localized up.failed text (or the
        // fallback) followed by the detail.
        if(!df.setReadOnly()){
            String errMsg = "Couldn't create READ ONLY folder for " + df.getName(); //$NON-NLS-1$
            Exception ex = new Exception(errMsg);
            String msg = CLICmd.getCLIText("up.failed"); //$NON-NLS-1$
            if(msg == null ) {
				msg = "System Update Utility execution failed";
			}
            msg += errMsg;
            SULogger.log(SULogger.TRACE, msg);
            throw new CMException(msg, ex);
        }

    }

    /**
     * Recorded files are removed first and the directory last, through deleteDirectory, which also
     * clears anything left inside. The exists() check lets this run twice, as happens when the
     * multiple-instance branch calls it before the finally block does; on that second call the
     * directory is already gone, so the warning below is logged.
     */
    private void deleteTmpRepository() {
       File tmpFile;

       /* Delete all the files that were copied. */
       for (String filepath : tmpRepositoryFiles){
          SULogger.log(SULogger.TRACE, "deleteTmpRepository:Deleting file " + filepath);
          tmpFile = new File(filepath);
          if (tmpFile.exists()) {
             tmpFile.delete();
          }
       }
       /* Delete the directory the files were copied to */
       if(isTmpDirCreated && !deleteDirectory(targetDir)){
    	   SULogger.log(SULogger.WARN, BundleApplicatorImpl.class.getName() + "Couldn't delete temp directory-"+targetDir.getName());
       }

    }

    /**
     * Creates the temporary directory the bundle and DUP files are copied to.
     * @throws CMException
     */
    private void createTempDir() throws CMException{
    	// DUP file will be copied here
    	boolean isDirSuccess = false;
    	// The directory name is a random value from SUUProperties, placed under the SUU directory;
    	// a null value skips creation and leads to the exception below.
    	String secureRandomNumber = SUUProperties.getSecureRandomNumber();
    	if(secureRandomNumber != null) {
    		SULogger.log(SULogger.TRACE, "Secure random number generated is: "+ secureRandomNumber);
    		isDirSuccess = true;
    		targetDir = new File(SUUProperties.getSUUDir()+File.separator+secureRandomNumber);
    		// mkdirs is attempted when the path is absent or names a plain file, and an existing
    		// directory is reused as is. A failed mkdirs also clears isTmpDirCreated, so cleanup
    		// will not try to delete the directory.
    		if(((!targetDir.exists()) || (targetDir.exists() && targetDir.isFile())) && !targetDir.mkdirs()){
    			SULogger.log(SULogger.TRACE, "Couldn't create temporary directory.");
    			isDirSuccess = false;
    			isTmpDirCreated = false;
    		}
    	}
        if(!isDirSuccess){
            // targetDir in this message is the new path, or the previous one (null on the first
            // call) when no random value was available.
            String errMsg = "Cannot create temporary directory for bundles [" +targetDir + "]"; //$NON-NLS-1$
            Exception ex = new Exception(errMsg);
            String msg = CLICmd.getCLIText("up.failed"); //$NON-NLS-1$
            if(msg == null ) {
    			msg = "System Update Utility execution failed";
    		}
            throw new CMException(msg, ex);
        }
    }

    /**
     * Copies the bundle file (or writes the custom bundle xml) and all the custom DUP packages
     * into a temporary folder. The returned bundle path is passed to SystemUtility with the -path option.
     *
     * @param bundle
     * @param bundleXML the custom bundle xml, or null to copy the bundle file
     * @return the absolute path of the bundle file in the temporary folder
     * @throws CMException
     */
    private String createPackageRepository(BundleIfc bundle, String bundleXML) throws CMException
    {
        String bundleAbsolutePath=null;

        // These log statements and the loop only record the inputs at DEBUG level; they change
        // nothing.
        SULogger.log(SULogger.DEBUG, "Dependency feature :: createPackageRepository :: bundle XML is == " + bundleXML);
         SULogger.log(SULogger.DEBUG, "Dependency feature :: createPackageRepository the custom packages are");
        for (com.selnenia.suu.core.Package pk : (List<com.selnenia.suu.core.Package>) bundle.getCustomPackages())
        {
             SULogger.log(SULogger.DEBUG, "Dependency feature :: Custom Packages are " + pk.getPackageAbsolutePath());
        }

        // The temporary directory must exist before either branch below writes into it.
        createTempDir();
        String packageRepository=targetDir.getAbsolutePath();

        if (bundleXML == null){
                String path = bundle.getPath();
                // On Linux, backslashes in the bundle's relative path become slashes so the source
                // path resolves; for example sub\b.xml becomes sub/b.xml.
                if(SUUProperties.getOsType() == SUUProperties.LINUX){
                	path = path.replace('\\', '/');
                }
                String bundlePath=this.bundleDir + File.separator + path;
                // The file name comes from the original path split on backslashes only, so
                // sub\b.xml gives b.xml and the copy lands directly in the staging directory.
                String[] tmp = (bundle.getPath()).split("\\\\");//$NON-NLS-1$
                String bundleFileName = tmp[tmp.length-1];
                bundleAbsolutePath=  packageRepository + File.separator+ bundleFileName;
                copyFile(bundlePath, bundleAbsolutePath );
                tmpRepositoryFiles.add(bundleAbsolutePath);
        }
        else
       {
         try
         {

             String bundleName = bundle.getPath();
             // Backslashes, slashes and spaces become underscores, so the whole bundle path
             // collapses into one file name; for example Win\My Bundle.xml is written as
             // CUSTOM_BUNDLE_Win_My_Bundle.xml.
             bundleName = bundleName.replaceAll("\\\\", "_");
             bundleName = bundleName.replaceAll("/", "_");
             bundleName = bundleName.replaceAll(" ", "_");

             File fileBundle = new File(packageRepository + File.separator  + "CUSTOM_BUNDLE_" + bundleName) ; //$NON-NLS-1$
             // The custom XML is written in UTF-16 and then made read-only, like the copied files.
             OutputStreamWriter out=new OutputStreamWriter(new FileOutputStream(fileBundle),"UTF-16");
             out.write(bundleXML);
             out.close();
             if(!fileBundle.setReadOnly()){
                String errMsg = "Couldn't create READ ONLY folder for " + fileBundle.getName(); //$NON-NLS-1$
                Exception ex = new Exception(errMsg);
                String msg = CLICmd.getCLIText("up.failed"); //$NON-NLS-1$
                if(msg == null ) {
					msg = "System Update Utility execution failed";
                }
                msg += errMsg;
                SULogger.log(SULogger.TRACE, msg);
                throw new CMException(msg, ex);
            }
             bundleAbsolutePath = fileBundle.getAbsolutePath();
             tmpRepositoryFiles.add(bundleAbsolutePath);
         } catch (IOException e) {
            throw new CMException("Exception While processing Custom Bundle XML", e); //$NON-NLS-1$
        }

       }

       String DUPAbsolutePath=null;
       String packageName;
       // Each custom package is copied from its absolute source path into the staging directory
       // under its getPath() value, and every destination is recorded for cleanup.
       for (com.selnenia.suu.core.Package pk : (List<com.selnenia.suu.core.Package>) bundle.getCustomPackages()){
        packageName=pk.getPath();

        String srcPath=pk.getPackageAbsolutePath();

        DUPAbsolutePath=packageRepository +File.separator +packageName;

        copyFile(srcPath, DUPAbsolutePath);
        tmpRepositoryFiles.add(DUPAbsolutePath);
        }
        SULogger.log(SULogger.DEBUG, "BundleApplicatorImpl.createPackageRepository()-END: bundleXmlAbsolutePath:" + bundleAbsolutePath);
        // The returned path is unquoted; the callers add quotes on Windows before passing it after
        // -path.
        return bundleAbsolutePath;
    }


    //Returns the update application execution status
    @Override
    public int update(BundleIfc bundle,  String bundleXML, boolean continueOnErrVal) throws CMException {
        SULogger.log(SULogger.TRACE, BundleApplicatorImpl.class.getName() + ".update(BundleIfc bundle)"); //$NON-NLS-1$
        int rval = -1;
        SystemExec systemExec = null;
        String commBundleName=null;

        try {
             // Staging comes first; the readability check below then confirms that the staged
             // bundle file exists.
             commBundleName = createPackageRepository(bundle,bundleXML);
             String tempCbPath = commBundleName;
            if (!new File(tempCbPath).canRead()) {
                throw new FileNotFoundException("unable to find the bundle file [" +tempCbPath + "]"); //$NON-NLS-1$//$NON-NLS-2$
            }
            
            // Quoting happens only after the canRead() check, which needs the bare path.
            if (SUUProperties.getOsType() == SUUProperties.WINDOWS) {
                tempCbPath="\"" + tempCbPath +"\"";
            }

            
            // The executable path is checked with SUUProperties.isValidFilePath before launch; on
            // failure the all.ospathlimit text becomes the message.
            if (!SUUProperties.isValidFilePath(bundleAppPath)) {

            	String errMsg = CLICmd.getCLIText("all.ospathlimit"); //$NON-NLS-1$
                Exception ex=new Exception(errMsg);
                throw new CMException(errMsg, ex);
            }

            SULogger.log(SULogger.DEBUG, "BundleApplicatorImpl.update():Continueonerrors = " + continueOnErrVal); //$NON-NLS-1$



            // This variant always passes -force. The two arrays differ only in -continueonfailure,
            // and continueOnErrVal picks between them.
            String	updateCommand[]={bundleAppPath,
                                           "-update",  //$NON-NLS-1$
                                           "-force",     //$NON-NLS-1$
                                           "-preinstenv", //$NON-NLS-1$
                                           "-path", //$NON-NLS-1$
                                           tempCbPath };


            String	continueOnErrorUpdateCommand[]={bundleAppPath,
                   "-update",  //$NON-NLS-1$
                   "-force",     //$NON-NLS-1$
                   "-continueonfailure",     //$NON-NLS-1$
                   "-preinstenv",
                   "-path", //$NON-NLS-1$
                   tempCbPath };



            if (continueOnErrVal)
            	systemExec =
            		new SystemExec(continueOnErrorUpdateCommand, //$NON-NLS-1$
                       bundleAppExecDir);
            else
            systemExec =
                new SystemExec(updateCommand, //$NON-NLS-1$
                               bundleAppExecDir);



            // exec() returns the tool's exit code, which becomes this method's return value unless
            // an exception intervenes.
            rval = systemExec.exec();
           SULogger.log(SULogger.DEBUG, BundleApplicatorImpl.class.getName() + "BUNDLEAPPLICATORIMPL RETURN VALUE IS (rval) ::::" +rval );  //$NON-NLS-1$

            // The staged files are removed here and again in finally; the second pass finds the
            // files already gone.
            if (rval == BA_MULTIPLE_INSTANCE) {
            	String errMsg = CLICmd.getCLIText("all.otherInstance"); //$NON-NLS-1$
            	if(errMsg==null)
            		errMsg = "Another instance of SUU is already running.";
                Exception ex=new Exception(errMsg);
                String msg = CLICmd.getCLIText("up.failed"); //$NON-NLS-1$
                if(msg == null ) {
					msg = "System Update Utility execution failed";
                }
           	    deleteTmpRepository();
                throw new CMException(msg, ex);
            }

          
            String data = systemExec.getOutput();
            // The output is trimmed here and again inside getUpdateStatus(String). When both
            // markers were found, the second trim changes nothing, because the text already starts
            // at the start marker and ends at the end marker.
            data = cleanseUpdateOutput(data);

            returnStat = getUpdateStatus(data);
            
            // The progress dialog, when one exists, receives the same status object that is stored
            // in returnStat.
            SUProgressDialog_II spd = SUProgressDialog_II.getCurrentInstance();
            if (spd != null)
            	spd.setStatusObject(returnStat);

            SULogger.log(SULogger.DEBUG, BundleApplicatorImpl.class.getName() + ".update(): BA return value: " + rval);
            SULogger.log(SULogger.DEBUG, BundleApplicatorImpl.class.getName() + ".update(): update output: " + data);

            StringReader sr = new StringReader(data);
            // A second, separate UpdateStatus is parsed from the same trimmed text, without the
            // 0x05 removal, and is used only for the per-package install log below.
            UpdateStatus parsedStatus = parseUpdateData(new InputSource(sr));
            
            // The stored output is the trimmed text, while the error text is taken from the
            // process as is.
            m_finalOutputInfo = data;
            m_finalErrorInfo = systemExec.getError();

            PkgUpdateStatus pkgStat = null;
            Iterator pkgIt = parsedStatus.getAllPkgStatus();
            while (pkgIt.hasNext()) {
                pkgStat = (PkgUpdateStatus) pkgIt.next();


                // Each package's code selects one install-log line. The unsuccessful and
                // unmet-prerequisite cases also log the package log, and any other code logs
                // nothing.
                switch (pkgStat.getCode()) {

                    case PkgUpdateStatus.SUCCESS:
                    	SULogger.logInstall(pkgStat.getPkgPath() + " - update successful");
                        break;
                    case PkgUpdateStatus.UNSUCCESSFUL:
                    	SULogger.logInstall(pkgStat.getPkgPath() + " - update unsuccessful, see support log");
                    	SULogger.logInstall("package log: " + pkgStat.getPkgLog());
                        break;
                    case PkgUpdateStatus.REBOOT_REQUIRED:
                    	SULogger.logInstall(pkgStat.getPkgPath() + " - reboot required to complete update");
                    	break;
                    case PkgUpdateStatus.DEP_HARD_ERROR:
                    	SULogger.logInstall(pkgStat.getPkgPath() + " - update unsuccessful, prequisites not met");
                    	SULogger.logInstall("package log: " + pkgStat.getPkgLog());
                    	break;
                    default:
                        break;
                }
            }


        } catch (SystemExecException e) {
            // If exec() throws, any captured output is still parsed and pushed to the progress
            // dialog. Every failure in that attempt is ignored, so the caller sees the original
            // SystemExecException wrapped in a CMException.
            if (systemExec != null) {
                try {
                    String data = systemExec.getOutput();
                    UpdateStatus status = getUpdateStatus(data);
                    SUProgressDialog_II spd = SUProgressDialog_II.getCurrentInstance();
                    spd.setStatusObject(status);
                } catch (Exception e2) {
                    //we tried...
                }

            }
            throw new CMException("System update execution failed",e); //$NON-NLS-1$
        } catch (java.io.FileNotFoundException e) {
            String errorMsg = "System update could not find bundle file [" +
                commBundleName + "]"; //$NON-NLS-1$ //$NON-NLS-2$
            throw new CMException(errorMsg, e);
        } catch (SAXException e) {
            String errorMsg = "Problem parsing update status"; //$NON-NLS-1$
            SULogger.log(SULogger.WARN,
                         BundleApplicatorImpl.class.getName() + ".update():" +
                         errorMsg, e); //$NON-NLS-1$
            throw new CMException(errorMsg, e);
        } catch (IOException e) {
            String errorMsg = "Problem parsing update status"; //$NON-NLS-1$
            SULogger.log(SULogger.WARN,
                         BundleApplicatorImpl.class.getName() + ".update():" +
                         errorMsg, e); //$NON-NLS-1$
            throw new CMException(errorMsg, e);
        }
        finally{
                // Runs on every exit path, so the staging directory is removed whether the run
                // succeeded or threw.
                deleteTmpRepository(); // REmoving TEMP Files
            }
        return rval;
    }

    /**
     * Runs up to two tool passes through updateDUPs(): the upgrade XML without -force, then the
     * downgrade XML with -force. It merges their statuses, text and exit codes.
     */
    public int update(BundleIfc bundle, String customBundleXML, String customBundleDowngradeXML, boolean continueOnErrVal) throws CMException {

    	SULogger.log(SULogger.TRACE,
                     BundleApplicatorImpl.class.getName() + ".update(BundleIfc bundle, String customBundleXML,  String customBundleDowngradeXML, boolean Continueonerrors))"); //$NON-NLS-1$
    	
        int rvalUpgrade, rvalDowngrade, finalRval;
        
        // -1 marks a pass that did not run; a skipped downgrade keeps this value, and the
        // combining step below then yields a negative result.
        rvalUpgrade=rvalDowngrade=finalRval=-1;
        
        
        try {
    		
            String finalErrorInfo = "";
            String finalOutputInfo = "";

            UpdateStatus finalUpdateStatus = null;


    		if (customBundleXML != null) {


    			SULogger.log(SULogger.DEBUG,
    					BundleApplicatorImpl.class.getName() + "::update(): Calling updateDups for upgradable components");

    			rvalUpgrade = updateDUPs(bundle, customBundleXML, continueOnErrVal, false);
    		}
    		else
    		{
    			// A missing upgrade XML counts as SUCCESS, so the downgrade pass's exit code
    			// decides the result.
    			rvalUpgrade = SUCCESS;
    			SULogger.log(SULogger.ALL, BundleApplicatorImpl.class.getName() + "::update(): No upgradable components");
    		}

    		// These copy whatever the fields hold now: the upgrade pass's text, or text from an
    		// earlier run when no upgrade pass took place.
    		finalErrorInfo += m_finalErrorInfo;
    		finalOutputInfo += m_finalOutputInfo;

    		SULogger.log(SULogger.ALL,
    				BundleApplicatorImpl.class.getName() +
    				"::update(): After upgrading components finalErrorInfo - " + finalErrorInfo);

    		SULogger.log(SULogger.ALL,
    				BundleApplicatorImpl.class.getName() +
    				"::update(): After upgrading components finalOutputInfo - " + finalOutputInfo);

    		// returnStat is captured here because the downgrade pass below overwrites it.
    		finalUpdateStatus = returnStat;

    		if (customBundleDowngradeXML != null) {

    			// Downgrades are skipped only when the upgrade pass returned a negative code and
    			// continueOnErrVal is false.
    			if (rvalUpgrade < 0 && !continueOnErrVal) {
    				SULogger.log(SULogger.DEBUG,
    						BundleApplicatorImpl.class.getName()
    						+ "::update(): Upgrade failed, user has chosen not "
    						+ "to continue on error, hence downgrades will not be"
    						+ "applied");
    			}
    			else {


    				SULogger.log(SULogger.DEBUG,
    						BundleApplicatorImpl.class.getName() + "::update(): Calling updateDups for downgradable components");


    				// force is true here, so the downgrade command carries -force while the
    				// upgrade command above does not.
    				rvalDowngrade = updateDUPs(bundle, customBundleDowngradeXML, continueOnErrVal, true);
    			
    			
    				// The downgrade status is appended to the upgrade status, or used alone when
    				// there is no upgrade status.
    				if(finalUpdateStatus != null)
    					finalUpdateStatus.append(returnStat);
    				else
    					finalUpdateStatus = returnStat;
    			
    				// The fields now hold the upgrade text followed by the downgrade text; without
    				// a downgrade pass they keep the upgrade pass's text.
    				m_finalErrorInfo = finalErrorInfo + m_finalErrorInfo;
    				m_finalOutputInfo = finalOutputInfo + m_finalOutputInfo;

    				SULogger.log(SULogger.ALL,
    						BundleApplicatorImpl.class.getName() +
    						"::update(): After downgrading components m_finalErrorInfo - " + m_finalErrorInfo);

    				SULogger.log(SULogger.ALL,
    						BundleApplicatorImpl.class.getName() +
    						"::update(): After downgrading components m_finalOutputInfo - " + m_finalOutputInfo);
    			}
    		}
    		else
    		{
    			rvalDowngrade = SUCCESS;
    			SULogger.log(SULogger.ALL, BundleApplicatorImpl.class.getName() + "::update(): No downgradable components");
    		}

    		returnStat = finalUpdateStatus;

    		// Any negative code wins, the lower one if both are negative; otherwise a nonzero code
    		// wins, the upgrade one first. For example upgrade 4 and downgrade 0 give 4, 0 and 5
    		// give 5, 4 and 5 give 4, and -1 and -3 give -3.
    		if(rvalUpgrade < 0 || rvalDowngrade < 0 )

    			finalRval = rvalUpgrade<rvalDowngrade ? rvalUpgrade : rvalDowngrade;
    		else
    		{
    			if(rvalUpgrade == SUCCESS)
    				finalRval = rvalDowngrade;

    			else
    				finalRval = rvalUpgrade;

    		}
    		
    		// The dialog receives the merged status rather than the last pass's status.
    		SUProgressDialog_II spd = SUProgressDialog_II.getCurrentInstance();
    		if(spd != null)
    			spd.setStatusObject(finalUpdateStatus);


    		// log the install result of each package

    		PkgUpdateStatus pkgStat = null;
    		// The install log is written once here, from the merged status, because updateDUPs()
    		// writes none itself.
    		Iterator pkgIt = finalUpdateStatus.getAllPkgStatus();

    		while (pkgIt.hasNext()) {
    			pkgStat = (PkgUpdateStatus) pkgIt.next();

    			switch (pkgStat.getCode()) {

    			case PkgUpdateStatus.SUCCESS:
    				SULogger.logInstall(pkgStat.getPkgPath() + " - update successful");
    				break;
    			case PkgUpdateStatus.UNSUCCESSFUL:
    				SULogger.logInstall(pkgStat.getPkgPath() + " - update unsuccessful, see support log");
    				SULogger.logInstall("package log: " + pkgStat.getPkgLog());
    				break;
    			case PkgUpdateStatus.REBOOT_REQUIRED:
    				SULogger.logInstall(pkgStat.getPkgPath() + " - reboot required to complete update");
    				break;
    			case PkgUpdateStatus.DEP_HARD_ERROR:
    				SULogger.logInstall(pkgStat.getPkgPath() + " - update unsuccessful, prequisites not met");
    				SULogger.logInstall("package log: " + pkgStat.getPkgLog());
    				break;
    			default:
    				break;
    			}
    		}
         
    	} finally{
    		// updateDUPs() already cleans up in its own finally block; this call also covers exits
    		// by exception from this method.
    		deleteTmpRepository();
    	}
        return finalRval;
    }
    

    /**
     * This function is called by function update() and used to contstruct the CLI parameters to be passed to SystemUtilityTool to do the update operation
     * 
     * @param bundle
     * @param bundleXML
     * @param continueOnErrVal
     * @param force
     * @return the return value of the SystemUtilityTool execution after the update operation
     * @throws CMException
     */
    public int updateDUPs(BundleIfc bundle,  String bundleXML, boolean continueOnErrVal, boolean force) throws CMException {
    	// Stages the bundle, runs the tool once, and records status and text in fields, like the
    	// three-argument update() but without the dialog update or the install log.
    	int rval = -1;
        SystemExec systemExec = null;
        String commBundleName=null;

		String tempCbPath=null;
        try {
            	commBundleName = createPackageRepository(bundle,bundleXML);
            	tempCbPath = commBundleName;
            	
	            // The staged bundle must be readable before the command is built; a missing one
	            // becomes a CMException naming the path.
	            if (!new File(tempCbPath).canRead()) {
	                throw new FileNotFoundException("unable to find the bundle file [" +tempCbPath + "]"); //$NON-NLS-1$//$NON-NLS-2$
	            }
            
            if (SUUProperties.getOsType()==SUUProperties.WINDOWS)
            	tempCbPath="\"" +tempCbPath+ "\"";
            

            if (!SUUProperties.isValidFilePath(bundleAppPath)) {

            	String errMsg = CLICmd.getCLIText("all.ospathlimit"); //$NON-NLS-1$
                Exception ex=new Exception(errMsg);
                throw new CMException(errMsg, ex);
            }

            SULogger.log(SULogger.DEBUG, "BundleApplicatorImpl.update():Continueonerrors = " + continueOnErrVal); //$NON-NLS-1$
            SULogger.log(SULogger.DEBUG, "BundleApplicatorImpl.update():No force update = " + force); //$NON-NLS-1$

            // -force and -continueonfailure are only passed when requested
            List<String> cmd = new ArrayList<String>(7);
            cmd.add(bundleAppPath);
            cmd.add( "-update"); //$NON-NLS-1$
            if(force){
            	cmd.add("-force"); //$NON-NLS-1$
            }
            if(continueOnErrVal){
            	cmd.add("-continueonfailure"); //$NON-NLS-1$
            }
            cmd.add("-preinstenv"); //$NON-NLS-1$
            cmd.add("-path"); //$NON-NLS-1$
            cmd.add(tempCbPath);

            // With force true and continueOnErrVal false the array is the executable, -update,
            // -force, -preinstenv, -path and the bundle path (quoted on Windows); with both false
            // it has five elements.
            String[] updateCommand = cmd.toArray(new String[cmd.size()]);

            systemExec =
                    new SystemExec(updateCommand, //$NON-NLS-1$
                                   bundleAppExecDir);


            rval = systemExec.exec();
           SULogger.log(SULogger.DEBUG, BundleApplicatorImpl.class.getName() + "BUNDLEAPPLICATORIMPL RETURN VALUE IS (rval) ::::" +rval );  //$NON-NLS-1$

            // Same multiple-instance handling as in update(): the staged files are removed and a
            // CMException is thrown before any output is read.
            if (rval == BA_MULTIPLE_INSTANCE) {
            	String errMsg = CLICmd.getCLIText("all.otherInstance"); //$NON-NLS-1$
            	if(errMsg==null)
            		errMsg = "Another instance of SUU is already running.";
                Exception ex=new Exception(errMsg);
                String msg = CLICmd.getCLIText("up.failed"); //$NON-NLS-1$
                if(msg == null ) {
					msg = "System Update Utility execution failed";
                }
           	    deleteTmpRepository();
                throw new CMException(msg, ex);
            }

            // The raw output goes to getUpdateStatus(String), which removes 0x05 characters and
            // trims to the BundleLog element before parsing.
            String systemUtilityUpdateOutput = systemExec.getOutput();
            
            returnStat = getUpdateStatus(systemUtilityUpdateOutput);

            SULogger.log(SULogger.DEBUG, BundleApplicatorImpl.class.getName() + ".update(): BA return value: " + rval);  //$NON-NLS-1$
            SULogger.log(SULogger.DEBUG, BundleApplicatorImpl.class.getName() + ".update(): update output: " + systemUtilityUpdateOutput);
                        
            // Unlike update(), the stored output is the untrimmed text, read from systemExec a
            // second time.
            m_finalOutputInfo = systemExec.getOutput();
            m_finalErrorInfo = systemExec.getError();
            
            SULogger.log(SULogger.DEBUG, BundleApplicatorImpl.class.getName() + ".update(): update output: " + systemUtilityUpdateOutput);
            

        } catch (java.io.FileNotFoundException e) {
            String errorMsg = "System update could not find bundle file [" +
                commBundleName + "]"; //$NON-NLS-1$ //$NON-NLS-2$
            throw new CMException(errorMsg, e);
        }catch (SystemExecException e) {
        	// Any captured output is pushed to the dialog if possible; failures are ignored so the
        	// wrapped SystemExecException reaches the caller.
        	if (systemExec != null) {
                try {
                    String data = systemExec.getOutput();
                    UpdateStatus status = getUpdateStatus(data);
                    SUProgressDialog_II spd = SUProgressDialog_II.getCurrentInstance();
                    spd.setStatusObject(status);
                } catch (Exception e2) {
                    //we tried...
                }

            }
            throw new CMException("System update execution failed",e); //$NON-NLS-1$
        } catch (SAXException e) {
            String errorMsg = "Problem parsing update status"; //$NON-NLS-1$
            SULogger.log(SULogger.WARN,
                         BundleApplicatorImpl.class.getName() + ".update():" +
                         errorMsg, e); //$NON-NLS-1$
            throw new CMException(errorMsg, e);
        } catch (IOException e) {
            String errorMsg = "Problem parsing update status"; //$NON-NLS-1$
            SULogger.log(SULogger.WARN,
                         BundleApplicatorImpl.class.getName() + ".update():" +
                         errorMsg, e); //$NON-NLS-1$
            throw new CMException(errorMsg, e);
        }
        finally{
               // Removes the staged files on every exit path, including the multiple-instance
               // branch that already did so.
               deleteTmpRepository(); // REmoving TEMP Files
        }
        return rval;
    }


    /**
     * Keeps the text from the first start marker through the first end marker after it; null or
     * one-character input is returned unchanged.
     */
    private static String cleanseUpdateOutput(String data) {
    	SULogger.log(SULogger.TRACE, BundleApplicatorImpl.class.getName() + ".getUpdateStatus(): Calling cleanseUpdateOutput"); //$NON-NLS-1$
        String bundleLogStart =  "<BundleLog"; //$NON-NLS-1$
        String bundleLogEnd = "/BundleLog>"; //$NON-NLS-1$
        int startIndx = 0;
        int endIndx = 0;
        

        if (data != null && data.length() > 1) {

            // First Strip the not required output from start
            startIndx = data.indexOf(bundleLogStart);

            // A start index of 0 needs no cut, and -1 (marker absent) leaves the start of the text
            // as it is.
            if (startIndx > 0)
                data = data.substring(startIndx);
            
            // Second Strip the not reqd output from end
            endIndx = data.indexOf(bundleLogEnd);

            // Code for extra characters at End of XML
            if(data.length() > (endIndx + bundleLogEnd.length()))
            {
                // Text after the end marker is dropped; for output ending in </BundleLog>a, the
                // trailing a is removed, as main() shows.
                data = data.substring(0, (endIndx + bundleLogEnd.length()));
            }
        }
        SULogger.log(SULogger.DEBUG, BundleApplicatorImpl.class.getName() + "%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%- Cleansed output - %%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%% "); //$NON-NLS-1$ //$NON-NLS-2$
        SULogger.log(SULogger.DEBUG, BundleApplicatorImpl.class.getName() + data);  //$NON-NLS-1$
        SULogger.log(SULogger.DEBUG, BundleApplicatorImpl.class.getName() + "******************************** ************************ *************************** ");  //$NON-NLS-1$ //$NON-NLS-2$
        return data;
    }


    private UpdateStatus parseUpdateData(InputSource is) throws SAXException,
                                                                IOException {
        SULogger.log(SULogger.TRACE, BundleApplicatorImpl.class.getName() + ".parseUpdateData(InputSource is)");
        // Parses exactly as getUpdateStatus(InputSource) does; update() uses it for the separate
        // status that drives the install log.
        return UpdateStatus.parseStatus(XMLUtil.getRootNodeInputSource(is,
                                                                       null,
                                                                       false));
    }



    /**
     * @return the update status of the last update operation
     */
    public UpdateStatus getReturnStatus() {
        // Null until a run sets it; after the four-argument update() it is the merged upgrade and
        // downgrade status.
        return returnStat;
    }
    
    
    /**
     * Deletes children depth first, then the directory itself, and returns only whether that last
     * delete worked; failures on children are not reported. A missing path goes straight to
     * delete(), which then returns false.
     */
    private static boolean deleteDirectory(File path) {
		if( path.exists() ) {
		  File[] files = path.listFiles();
		  for(int i=0; i<files.length; i++) {
		     if(files[i].isDirectory()) {
		       SULogger.log(SULogger.TRACE, "deleteDirectory:Deleting dir " + files[i].getName());
		       deleteDirectory(files[i]);
		     }
		     else {
		       SULogger.log(SULogger.TRACE, "deleteDirectory:Deleting file " + files[i].getName());
		       files[i].delete();
		     }
		  }
		}
		
		return(path.delete());
	  }
    /**
     * for testing only.
     * @param argv
     */
    public static void main(String[] argv){
        // Prints the trimmed sample, then trims the result again to show that a second pass leaves
        // it unchanged.
        String test = cleanseUpdateOutput("(sezbin>> _tWinMain):  Entered.\n" +
"(sezbin>> _tWinMain):  Exiting.\n" +
"<BundleLog dateTime=\"2010-11-24T23:08:26Z\"><SMStatus/> </BundleLog>a");

        System.out.println(test);

        String result=cleanseUpdateOutput(test);
        System.out.println(result);

    }


}
