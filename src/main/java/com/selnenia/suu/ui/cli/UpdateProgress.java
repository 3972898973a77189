/*
 * Prints the progress of the current update from the factory's UpdateStatus, showing each package
 * path with a message for its status code. Its return value, also stored in the parameter table,
 * tells whether any update progress exists.
 */
package com.selnenia.suu.ui.cli;

import com.selnenia.suu.cm.CMException;
import com.selnenia.suu.cm.CMFactoryImpl;
import com.selnenia.suu.cm.PkgUpdateStatus;
import com.selnenia.suu.cm.UpdateStatus;
import com.selnenia.suu.util.SULogger;

import java.util.Hashtable;
import java.util.Iterator;

/**
 * Prints update progress
 *
 */

public class UpdateProgress extends CLICmd {

    /**
     * Return codes of execute; execute also stores them in the parameter table under RETURN_VALUE.
     */
    public static int IN_PROGRESS = 1;

    public static int NOTHING_RUNNING = 0;

    /**
     * Prints the update status of each package.
     *
     * @param p
     *            Parameters passed to the method
     * @return IN_PROGRESS if an update is known, NOTHING_RUNNING otherwise
     * @throws CMException
     */
    public int execute(Hashtable p) throws CMException {
        int rval = NOTHING_RUNNING;

        SULogger.log(SULogger.TRACE, UpdateProgress.class.getName()
                + ".execute()");

        UpdateStatus status = CMFactoryImpl.getInstance().getUpdateProgress();
        System.out.println("====== " + getCLIText("up.updateProgress")
                + " ======" + "\n");
        // -1: no update progress available
        if (status.getProgress() == -1) {
            // In this case only the notice is printed, and the result stays NOTHING_RUNNING (0).
            System.out.println(getCLIText("up.noUpdateProgress"));
        } else {
            // Any other progress value gives IN_PROGRESS (1), even when every listed package
            // already reports a final status.
            rval = IN_PROGRESS;
            Iterator it = status.getAllPkgStatus();
            while (it.hasNext()) {
                PkgUpdateStatus pkgStatus = (PkgUpdateStatus) it.next();
                int pkgUpdateStatus = pkgStatus.getCode();
                System.out
                        .println("------------------------------------------------\n");
                System.out.println(getCLIText("all.packagePath") + " : "
                        + pkgStatus.getPkgPath() + "\n");
                // Each listed status code has its own message text, and the same "Status : "
                // prefix is used for all of them.
                switch (pkgUpdateStatus) {
                case PkgUpdateStatus.SUCCESS:
                    System.out.println("Status : "
                            + getCLIText("up.successful") + "\n");
                    break;
                case PkgUpdateStatus.REBOOT_REQUIRED:
                    System.out.println("Status : "
                            + getCLIText("up.successreboot") + "\n");
                    break;
                case PkgUpdateStatus.DEP_SOFT_ERROR:
                    System.out.println("Status : "
                            + getCLIText("up.softError") + "\n");
                    break;

                case PkgUpdateStatus.UNSUCCESSFUL:
                    System.out.println("Status : "
                            + getCLIText("up.unsuccessful") + "\n");
                    break;

                case PkgUpdateStatus.DEP_HARD_ERROR:
                    System.out.println("Status : "
                            + getCLIText("up.hardError") + "\n");
                    break;

                case PkgUpdateStatus.QUAL_HARD_ERROR:
                    System.out.println("Status : "
                            + getCLIText("up.QualHardError") + "\n");
                    break;

                // Any code not matched by the cases above is shown with the in-progress text.
                default:
                    System.out.println("Status : "
                            + getCLIText("up.inprogress") + "\n");

                }
            }
        }
        // Stored on every run, including when no progress is available.
        p.put(RETURN_VALUE, new Integer(rval));
        return rval;

    }
}
