package com.selnenia.suu.app;

import com.selnenia.suu.cm.CMException;
import com.selnenia.suu.ui.cli.ArgTerm;
import com.selnenia.suu.ui.cli.InitializeLogging;
import com.selnenia.suu.ui.cli.InvColProgress;
import com.selnenia.suu.ui.cli.IsAdmin;
import com.selnenia.suu.ui.cli.IsApplicableBundle;
import com.selnenia.suu.ui.cli.IsNoInstance;
import com.selnenia.suu.ui.cli.IsReboot;
import com.selnenia.suu.ui.cli.MessageCmd;
import com.selnenia.suu.ui.cli.PostProcessor;
import com.selnenia.suu.ui.cli.PreProcessor;
import com.selnenia.suu.ui.cli.PreRequisite;
import com.selnenia.suu.ui.cli.PrintComparison;
import com.selnenia.suu.ui.cli.PrintHelp;
import com.selnenia.suu.ui.cli.PrintPreReq;
import com.selnenia.suu.ui.cli.PrintRepository;
import com.selnenia.suu.ui.cli.PrintVersion;
import com.selnenia.suu.ui.cli.RemoveRebootData;
import com.selnenia.suu.ui.cli.SystemUpdate;
import com.selnenia.suu.ui.cli.UpdateProgress;
import com.selnenia.suu.ui.gui.LaunchGUI;
import com.selnenia.suu.util.SULogger;
import com.selnenia.suu.util.SUUPersonality;
import com.selnenia.suu.util.SUUProperties;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * It is the main java application list or instruction set
 *
 */
public class SUUMain implements SUUCommandIfc{

    /**
    * ResourceBundle cliProperties
    */
    static private ResourceBundle cliProperties =
                ResourceBundle.getBundle("cliui");

    /**
    * value of the stop-on-fail switch
    */
    private static String stopOnFailValue =  null;

    /**
    * number of commands in suu command line
    */
    private static int commandCount = 0;
    
    /**
    * set when -h is the only switch
    */
    private static boolean helpAlone = false;

    /**
    * Continue on failure
    */
    private static boolean ContinueOnFailure = true;

    /**
     * Set by parseArgs() when -p or -iprog is present; those switches never take the
     * single-instance lock.
     */
    private static boolean isMultiInstExceptionCmd = false;
    private static SUUCmd[] multiInstExceptionCmdList = {
        SUUCmd.PROGRESS,
        SUUCmd.INVCOL_PROGRESS
    };

    /**
     * Obtained during class initialization; the lock itself is only taken in checkMultiInstance().
     */
    private static ConcurrencyManager conMan = ConcurrencyManager.getInstance();


    /**
    * According to user given command line argurments it decide operation name.
    */
    private static String suuCLIOperation = null;

    /**
    * Delegates execution to the command sequence built by init().
    * @param params the Hashtable to pass on to the command sequence
    * @return the result of the command sequence
    */
    public int execute(Hashtable params) throws CMException {
        // A new command tree is built on every call, so it uses suuCLIOperation as it is at that
        // moment. main() sets that value just before calling execute().
        return init().execute(params);
    }

    /**
    * According to user give command line
    * arguments it decides operation name.
    */
    private static void setUpdateOperation(String[] args) {

        // Scans every argument, ignoring case, and the last matching switch wins. With no match,
        // suuCLIOperation stays null.
        for (int x=0; x<args.length; x++) {

            if (args[x].equalsIgnoreCase("-u") ||
                args[x].equalsIgnoreCase("-update")) {

                suuCLIOperation="update";

            } else if (args[x].equalsIgnoreCase("-e") ||
                    args[x].equalsIgnoreCase("-upgradeonly")) {
                        suuCLIOperation="upgrade";

            } else if (args[x].equalsIgnoreCase("-n") ||
                    args[x].equalsIgnoreCase("-downgradeonly")) {
                        suuCLIOperation="downgrade";

            } else if (args[x].equalsIgnoreCase("-nc") ||
                    args[x].equalsIgnoreCase("-nocoreq")) {
                        suuCLIOperation="nocoreq";
            }
        }
    }


    /**
    * finds if the user given command line arguments
    * includes update operation or not.
    */
    private static boolean isUpdateOperation(String[] args) {

        for (int x=0; x<args.length; x++) {

            if (args[x].equalsIgnoreCase("-u") ||
                args[x].equalsIgnoreCase("-update") ||
                args[x].equalsIgnoreCase("-nc") ||
                args[x].equalsIgnoreCase("-nocoreq")) {

                return true;

            } else if (args[x].equalsIgnoreCase("-e") ||
                    args[x].equalsIgnoreCase("-upgradeonly")) {

                return true;

            } else if (args[x].equalsIgnoreCase("-n") ||
                    args[x].equalsIgnoreCase("-downgradeonly")){

                return true;
            }
        }

        return false;
    }


    /**
    * creates the objects of pre and post requisite processing along with the
    * updation and GUI and launch them respectively.
    */
    private SUUCommandIfc init() {

        LaunchGUI launchGUI = new LaunchGUI();

        IfCommand progressCmd =
            new IfCommand(new IsAdmin(),
                    new UpdateProgress(),
                    new MessageCmd("sum.mustBeAdmin")
                    );

        // This one SystemUpdate is shared by the -u/-e/-n/-nc branch and the pending-reboot
        // sequence, so both run with the same operation value.
        SystemUpdate update = new SystemUpdate(suuCLIOperation);

       InvColProgress invColProgressCmd = new InvColProgress();
   
        PrintRepository prnRepCmd = new PrintRepository();
        IfCommand printComparison =
            new IfCommand(new IsAdmin(),
                        new IfCommand(new IsApplicableBundle(),
                                new PrintComparison(),
                                new MessageCmd("all.applicableBundleNotFound")),
                        new MessageCmd("sum.mustBeAdmin")
                        );

        /*
         * IfCommand for the -u, -e, -n, -nc command line arguments, check if it is
         * an admin and if there is such a bundle applicable
         */
        IfCommand updatePreReqCmd =
            new IfCommand(new PreRequisite(),
                          update,
                          new PrintPreReq());

        IfCommand scanForBundle =
            new IfCommand(new IsApplicableBundle(),
                          updatePreReqCmd,
                          new MessageCmd("all.applicableBundleNotFound"));

        // The update path checks admin rights, then an applicable bundle, then prerequisites. Each
        // failure prints a message or the prerequisite report instead of updating.
        IfCommand adminScanForBundle =
            new IfCommand(new IsAdmin(),
                          scanForBundle,
                          new MessageCmd("sum.mustBeAdmin"));

        // The first matching switch in this order wins; if none is present, help is printed.
        IfElseCommand initCmd = new IfElseCommand();
        initCmd.addCommand(new ArgTerm(new SUUCmd[] {SUUCmd.UPDATE}, true),
                           adminScanForBundle);
        initCmd.addCommand(new ArgTerm(new SUUCmd[] {SUUCmd.UPGRADE}, true),
                           adminScanForBundle);
        initCmd.addCommand(new ArgTerm(new SUUCmd[] {SUUCmd.DOWNGRADE}, true),
                           adminScanForBundle);
                           
        initCmd.addCommand(new ArgTerm(new SUUCmd[] {SUUCmd.UPGRADE_COREQ}, true),
              adminScanForBundle);

        initCmd.addCommand(new ArgTerm(new SUUCmd[] {SUUCmd.PROGRESS}, true),
                            progressCmd);

        initCmd.addCommand(new ArgTerm(new SUUCmd[] {SUUCmd.INVCOL_PROGRESS }, true),
                            invColProgressCmd);

        initCmd.addCommand(new ArgTerm(new SUUCmd[] {SUUCmd.REPOSITORY}, true),
                            prnRepCmd);

        initCmd.addCommand(new ArgTerm(new SUUCmd[] {SUUCmd.COMPARISON}, true),
                            printComparison);

        initCmd.defaultCommand(new PrintHelp());

        // -g takes priority over every switch that initCmd handles.
        IfCommand initCmd2 =
            new IfCommand(new ArgTerm(new SUUCmd[] {SUUCmd.GUI},true),
                            launchGUI,
                            initCmd);

//      CommandSequence used for all sequential cmds for GUI
        CommandSequence gui_seq = new CommandSequence();
        gui_seq.addCommand(initCmd2);

//      CommandSequence used for all sequential cmds for reboot
        CommandSequence reboot_update = new CommandSequence();
        // For a pending reboot: show the message, continue the update, clear the reboot data, then
        // handle the current switches as usual.
        reboot_update.addCommand(new MessageCmd("sum.isreboot"));
        reboot_update.addCommand(update);
        reboot_update.addCommand(new RemoveRebootData());
        reboot_update.addCommand(initCmd2);


//      if its a pending reboot
        IfCommand rebootupdate =
            new IfCommand(new IsAdmin(),
                    reboot_update,
                    new MessageCmd("sum.mustBeAdmin")
                    );
        IfCommand checkReboot =
            new IfCommand(new IsReboot(),
                    rebootupdate,
                    gui_seq);


        // Runs version, logging, preprocessing, the main body and postprocessing in that order.
        // Only the last result is kept, so execute() returns PostProcessor's value.
        CommandSequence cmdSeq = new CommandSequence();
        CommandSequence no_processes = new CommandSequence();
        no_processes.addCommand(checkReboot);
        cmdSeq.addCommand(new PrintVersion());
        cmdSeq.addCommand(new InitializeLogging());
        cmdSeq.addCommand(new PreProcessor());
        // The main body runs when -p, -iprog or -h is given, or when no other instance is running;
        // otherwise all.otherInstance is printed. PostProcessor runs in either case.
        cmdSeq.addCommand(new OrCommand(new ArgTerm(new SUUCmd[] {SUUCmd.PROGRESS, SUUCmd.INVCOL_PROGRESS, SUUCmd.HELP},true),
                            new IsNoInstance(),
                            no_processes,
                            new MessageCmd("all.otherInstance")));
        cmdSeq.addCommand(new PostProcessor());

        return cmdSeq;
    }

    /**
     * Locks down suu instance
     */
    private boolean lockSUU(){
        // Any exception from lock(), including I/O errors, is reported as lock not acquired.
        boolean retCode = false;
        try {
            conMan.lock();
            retCode = true;
        } catch (Exception e) {
            // lock not acquired
        }
        return retCode;
    }
    
    /**
     * releases the lock on suu instance
     */
    private boolean releaseSUU(){
        // Returns false on any failure; the shutdown hook ignores the result.
        boolean retCode = false;
        try{
            conMan.release();
            retCode = true;
        } catch (Exception e) {
            // lock not released
        }
        return retCode;
    }

    /**
     * Private class to handle the shutdown of the VM and call releaseSUU to
     * release the lock file.
     */
    private class SUUShutdownHook extends Thread {
        /**
         * Runs on normal JVM exit and on System.exit(), so the lock file is released on every exit
         * path after checkMultiInstance().
         */
        public void run(){
            releaseSUU();
        }
    }
    
    /**
    * initializes the parsing of command line arguments and
    * support for i18n.
    */
    public static void main(String[] args) {

        // Stays -1 if an exception stops execution before execute() returns. The only exception is
        // -h used alone, which gives exit code 0.
        int exitValue = -1;

        Locale.setDefault( Locale.US);

        SUUMain c = new SUUMain();
        try {
            //check for administrator/root privileges
            if (!SUUProperties.isAdmin()) {
                System.out.println("Administrator/root privileges are required to run Server Update Utility(SUU)");
                System.exit(-1);
            }
            //check if the user has flag for allowing updates- if not throw an 
            //error and exit 
            if( ! SUUPersonality.getSUUPersonality().allowUpdate() ) {
                // Exit code 5 is used by both the update-flag check and the licence check.
                System.out.println(cliProperties.getString("cmd.updateflag"));
                System.exit(5);
            }
            
            // Only -u, -e, -n and -nc trigger the licence check.
            if( isUpdateOperation(args) && !SUUPersonality.isUpdateLicensed() ) {
                System.out.println(cliProperties.getString("cmd.licenseflag"));
                System.exit(5);
            }

            // Must come before the instance check, because parseArgs() sets
            // isMultiInstExceptionCmd. It throws IllegalArgumentException on purpose for -h used
            // alone.
            Hashtable params = SUUMain.parseArgs(args);

            // The lock is taken only after validation, so an invalid command line never creates
            // the lock file.
            if (!isMultiInstExceptionCmd)
                c.checkMultiInstance();
            
            // Must run before execute(), which reads suuCLIOperation when building the command
            // tree.
            setUpdateOperation(args);

            exitValue = c.execute(params);
        } catch (IllegalArgumentException e) {
            // helpAlone is true only when -h was the sole switch. Help is then shown without an
            // error message, and the exit code is 0.
            if(!helpAlone) {
                System.out.println("\n"+cliProperties.getString("sum.invalidcl"));
                System.out.println(e.getMessage());
            } else {
                // help was the only switch
                exitValue = 0;
            }
            // Version and help are printed both for invalid input and for -h; failures while
            // printing are ignored.
            try {
                new PrintVersion().execute(null);
                new PrintHelp().execute(null);
            } catch(Exception ignored) {}
        } catch (CMException e) {
            System.out.println(e.getMessage());
            // This assumes every CMException carries a hidden exception; only that exception's
            // message is checked for null.
            String hiddenMessage =e.getHiddenException().getMessage();
            if(hiddenMessage!=null) System.out.println(hiddenMessage);
            System.out.println("exiting SUU application ...");
            String autoRun = SUUProperties.getProperty(SUUProperties.APP_AUTORUN);
            // Waits for a key only when APP_AUTORUN is 0. A non-numeric value throws
            // NumberFormatException out of main.
            if(autoRun != null && Integer.parseInt(autoRun) == 0){
                try {
                    System.out.println("Press enter/return key to exit");
                    BufferedReader br = new BufferedReader(
                                                new InputStreamReader(System.in));
                    br.readLine();
                } catch(Exception ignore) {
                    ignore.printStackTrace();
                }
            }
        }
        // On exit code 0 the JVM ends normally. Any other value goes through System.exit(); the
        // shutdown hook runs in both cases.
        if (exitValue != 0) {
            System.exit(exitValue);
        }
    }

    /**
     * <p><ul>
     * <li>method for parsing the command line arguments and storing the
     *   SUUCmd and the parameters
     * <li>this method also return a hashtable containing the SUUCmd and the
     *   parameters given after it (an empty String[] if there were none).
     * <li>if an improper flag (one not in the list) or an invalid combination
     *   of flags was passed in, an exception is thrown.
     * </ul>
     * @param args String[] the array of command line arguments
     * @return Hashtable containing all the SUUCMd/parameters pairs, with the
     * SUUCmd being the key and the parameters being a String[] the value.
     * @throws IllegalArgumentException
     */ 
    private static Hashtable parseArgs(String[] args)
    throws IllegalArgumentException {
        
        // Groups each switch with the words after it that do not start with '-'. For example, "-d
        // /repo -u" becomes {-d:["/repo"], -u:[]}.
        Hashtable params = new Hashtable();
        int i=0;
        while(i<args.length) {
            ArrayList cmds = new ArrayList();
            ArrayList subparams = new ArrayList();
            // Empty strings are rejected here because charAt(0) below needs at least one
            // character.
            if (args[i].length()==0) throw new IllegalArgumentException("" +
                                                                           "Empty string is not a valid argument");
            
            // The first argument is taken as a switch even without a leading '-'; processCmd()
            // then rejects names it does not know.
            cmds.add(args[i++]);
            for (;i<args.length;++i) {
                if (args[i].length()==0) throw new IllegalArgumentException("" +
                                                                                "Empty string is not a valid argument");
                if (args[i].charAt(0)=='-') break;
                else {
                    cmds.add(args[i]);
                    subparams.add(args[i]);
                }
            }
            String[] s = new String[cmds.size()];
            s=(String[])cmds.toArray(s);
            String[] s2 = new String[subparams.size()];
            s2 = (String[])subparams.toArray(s2);
            // processCmd() gets the switch together with its values so validateParams() can count
            // them; the table stores only the values.
            SUUCmd c = SUUCmd.processCmd(s);
            // A repeated switch replaces its earlier values, so "-d a -d b" keeps ["b"] and counts
            // as one switch.
            params.put(c,s2);
        }
        // Counts distinct switches, after repeats have collapsed.
        commandCount = params.size();
    
        if (params.get(SUUCmd.COF_UPDATE)!=null) {
            stopOnFailValue = params.get(SUUCmd.COF_UPDATE).toString();
            // Any -s turns off continue-on-failure; the result is read through getCofFlag().
            ContinueOnFailure = false;
            SULogger.log(SULogger.INFO,"cofupdate command value in suumain " + ContinueOnFailure);
        }
        
        /* checks for the case where the -h is the only flag */
        if ( params.size() == 1 && params.get(SUUCmd.HELP) != null ) {  
            // The empty message is never shown, because main() checks helpAlone first.
            helpAlone=true;
            throw new IllegalArgumentException(""); //for help command
        }
        // Only -h combined with other switches reaches this point, and that combination is
        // rejected.
        if ((params.size()>0)&&(params.get(SUUCmd.HELP)!=null)) {
            throw new IllegalArgumentException(cliProperties.getString("sum.oneCmd"));
        }
        // -p and -iprog must each be the only switch.
        if ((params.size()>1)&&(params.get(SUUCmd.PROGRESS)!=null)) {
            throw new IllegalArgumentException(cliProperties.getString("cmd.progressCmdLineError"));
        }

        if ((params.size()>1)&&(params.get(SUUCmd.INVCOL_PROGRESS)!=null)) {
            throw new IllegalArgumentException(cliProperties.getString("cmd.progressCmdLineError"));
        }

        // When -s is combined with other switches, -u, -e or -n must be among them. -nc does not
        // count, so "-s -nc" fails.
        if ((params.size()>1)&&(params.get(SUUCmd.UPDATE)==null)
                &&(params.get(SUUCmd.COF_UPDATE)!=null)
                   &&(params.get(SUUCmd.UPGRADE)==null)
                     &&(params.get(SUUCmd.DOWNGRADE)==null)) {
                throw new IllegalArgumentException(cliProperties.getString("sum.stoponfail"));
        }
        
    // With two or more switches, at least one of -d, -pending_reboot or -s is required. "-u -c"
    // fails, while "-u -d /repo" passes.
    if ((params.size()>1)
        &&(params.get(SUUCmd.DIRECTORY)==null)
        &&(params.get(SUUCmd.REBOOT)==null)
        &&(params.get(SUUCmd.COF_UPDATE)==null)) {
        throw new IllegalArgumentException(cliProperties.getString("sum.oneCmd"));
    }

    // At most four switches, for example "-u -s -d /repo -pending_reboot".
    if (params.size() > 4) {
        throw new IllegalArgumentException(cliProperties.getString("sum.oneCmd"));
    }

    // Reached only after every check passes, so a rejected command line never sets
    // isMultiInstExceptionCmd.
    for (int j = 0; j < multiInstExceptionCmdList.length; j++) {
        if (params.get(multiInstExceptionCmdList[j])!=null) {
            isMultiInstExceptionCmd = true;
        }
    } 
    return params;
    }

    /**
     * Exits with code 2 if another process holds the lock. The hook is registered only after the
     * lock is held, so release() never runs without one.
     */
    private void checkMultiInstance() {
        if(!lockSUU()){
            System.out.println("Another instance of SUU is already running. Hence exiting SUU application....."
                + System.getProperty("line.separator")
                + "If you are sure, no other instance is currently running on this system, then " 
                + "please refer \"Frequently Asked Questions\" section in the user guide on how to start SUU");
            System.exit(SystemUpdate.OTHER_INSTANCE);
        }
        Runtime.getRuntime().addShutdownHook(new SUUShutdownHook());
    }

    
    /**
     * static access to the continue-on-failure flag
     * 
     * @return the continue-on-failure flag
     */
    public static boolean getCofFlag() {
        // True unless -s was given.
        return  ContinueOnFailure;
    }
}
