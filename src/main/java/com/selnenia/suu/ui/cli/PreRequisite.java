/*
 * Condition term that runs the prerequisite check and reports its outcome. It calls the factory's
 * getPrerequisiteReport under a spinning progress message. It then reads the server prerequisite
 * flag and the failed software and hardware component lists from the BundleProcessor singleton. It
 * returns false only when the server check did not pass and both lists are non-empty; otherwise it
 * may print details or a compliance message and returns true.
 */
package com.selnenia.suu.ui.cli;

import com.selnenia.suu.cm.BundleProcessor;
import com.selnenia.suu.cm.CMException;
import com.selnenia.suu.cm.CMFactoryImpl;
import com.selnenia.suu.util.MessageBar;
import com.selnenia.suu.util.SULogger;

import java.util.Hashtable;

public class PreRequisite extends CLITerm {

    public boolean eval(Hashtable hashData) throws CMException {

        SULogger.log(SULogger.TRACE, PreRequisite.class.getName() + ".eval()");

        BundleProcessor bundleProcessor = BundleProcessor.getInstance();

        boolean result = true;
        MessageBar messageBar = new MessageBar();

        messageBar.startSpinning();
        messageBar.setMessage(getCLIText("pr.inprogress"));

        try {
            // Get prerequisite results
            CMFactoryImpl.getInstance().getPrerequisiteReport();

        } catch (CMException e) {
            // Stopping the spinner before rethrowing keeps the message bar from running after a
            // failed check.
            messageBar.stopSpinning();
            throw e;
        }

        // Stop info bar after operation finished
        messageBar.stopSpinning();

        // When the server prerequisite passed, the failed-component lists are not examined at all.
        if (!bundleProcessor.isServerPrerequisite()) {

            if (!bundleProcessor.getFailedSoftwareComponents().isEmpty()
                    && !bundleProcessor.getFailedHardwareComponents()
                            .isEmpty()) { // hardware and software failed

                // Both software and hardware failed: nothing is printed here and the term is
                // false.
                result = false;

            } else if (!bundleProcessor.getFailedSoftwareComponents().isEmpty()
                    && bundleProcessor.getFailedHardwareComponents().isEmpty()) { // software
                                                                                  // failed

                PrintPreReq.displayPreReqFailureDetails(bundleProcessor
                        .getFailedSoftwareComponents());
                System.out.println(BundleProcessor.getPrereqMessageForCLI());
                System.out.println("");
                // Only software failed: its components are printed with the CLI prerequisite
                // message, but the term still returns true, as it does for hardware-only failures
                // below.
                result = true;

            } else if (bundleProcessor.getFailedSoftwareComponents().isEmpty()
                    && !bundleProcessor.getFailedHardwareComponents().isEmpty()) { // hardware
                                                                                   // failed
                PrintPreReq.displayPreReqFailureDetails(bundleProcessor
                        .getFailedHardwareComponents());
                System.out.println(BundleProcessor.getPrereqMessageForCLI());
                System.out.println("");
                result = true;
            }

        } else { // all prerequisites passed
            System.out.println(getCLIText("pq.compliantMsg"));
            result = true;
        }

        // If the server check did not pass but both lists are empty, no branch matches and result
        // keeps its initial true with no output.
        return result;
    }

}
