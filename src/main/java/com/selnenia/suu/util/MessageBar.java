package com.selnenia.suu.util;

/**
 * Creates a spinning shape of characters.
 * @see SpinBarThread
 *
 */
public class MessageBar {
	
	SpinBarThread sbt = null;

	public void setMessage(String s) {
		if (s == null) {
			s = "";
		}
		// Needs startSpinning first, since sbt is null until then. diff is how much shorter the
		// new message is, so the next frame pads with that many spaces to erase the old text. For
		// example, going from "Copying" (7) to "Done" (4) gives 3. A longer message gives a
		// negative diff and no padding.
		synchronized (sbt) {
			sbt.diff = sbt.message.length() - s.length();
			sbt.message = s;
		}
	}

	public void stopSpinning() {
		synchronized (sbt) {
			sbt.shouldStop = true;
		}
		try {
			// Waits at most 5 seconds for the thread to print its cleanup before dropping it.
			sbt.join(5000);
		} catch (java.lang.InterruptedException e) {
			// just leave
		}

		// Clearing the reference lets a later startSpinning start a new thread.
		sbt = null;
	}

	/**
	 * Only one spinner thread runs at a time; repeated calls while spinning are ignored.
	 */
	public void startSpinning() {
		if (sbt == null) {
			sbt = new SpinBarThread();
			sbt.start();
		}
	}

	/**
	 * This class is a sleeping thread that prints out a spinning shape of
	 * characters.
	 */
	class SpinBarThread extends Thread {

	    /** Array of all characters that this thread will print out.*/
	    private String chars[] = { "-", "\\", "|", "/" };

	    private boolean first = true;

	    /** Index of the next character to print. */
	    private int position = 0;

	    /** boolean is thread should stop. */
	    public volatile boolean shouldStop = false;

	    /** How much shorter the current message is than the previous one. */
	    protected int diff = 0;


	    /** Message that will be displayed. */
	    public String message = "";

	    /**
		 * Prints spinning characters and puts thread to sleep.
		 * <p>
		 * Retrieves <code>chars</code> from a list of predetermined characters
		 * that is needed to make a spinning shape.
		 * <p>
		 * If a message is provided, it will print it right after the character.
		 * It will then print blank spaces after the message to clear out
		 * the messages history whenever the host calls setMessage().
		 * <p>
		 * The thread will sleep for .1 second to allow the shape to be visible.
		 * <p>
		 * If the host requests a stopSpinning(), then it will clear out all the
		 * characters and messages and exit the thread.
		 * @see MessageBar
		 * @see MessageBar#setMessage
		 */
		 public void run() {

		    int i = 0;


		    while ( !shouldStop) {
			try {
			    tick();
			} catch (Exception e) {
			    // Any failure in a frame, including an interrupted sleep in tick, ends the whole
			    // process with status 1.
			    System.out.println("Fatal error: "+e.getMessage());
			    System.exit(1);
			}
		    }

		    // clean up message display in case there's still something there
		    for (i = 0; i < message.length() + 2; i++) {
		        // Backs up over the spinner character, the space and the message, hence length +
		        // 2.
		        System.out.print("\b");
		    }

		    for (i = 0; i < message.length() + 2; i++) {
		        System.out.print(" ");
		    }

		    System.out.println("");
		    System.out.flush();
		}

	    /*
	     * Prints one frame of the spinner, called by run.
	     *
	     * Handles messages of different lengths with no trailing white space.
	     *
	     */
	    public void tick() throws Exception {
	        int i = 0;

	        // setMessage waits until the frame is printed and diff reset
	        synchronized (this) {
	            // print the current character and message
	            System.out.print(chars[position++%4] + " " + message);

	            // add spaces to clear out extra characters from last message
	            for (i = 0; i < diff; i++) {
	                System.out.print(" ");
	            }

	            // back up again
	            for (i = 0; i < message.length() + 2; i++) {
	                // Returns the cursor to the frame start so the next frame overwrites this one.
	                System.out.print("\b");
	            }

	            // realign back cursor for short messages which  now has spaces after
	            for (i = 0; i < diff; i++) {
	                // Also steps back over the padding printed for a shorter message.
	                System.out.print("\b");
	            }
	            diff = 0;
	        }

	        try {
	            Thread.sleep(100);
	        } catch (java.lang.InterruptedException e) {
	            System.out.println("Sleep interrupted");
	            // Turns the interruption into a failure that run handles by exiting.
	            throw new Exception();
	        }
	    }
	}
}
