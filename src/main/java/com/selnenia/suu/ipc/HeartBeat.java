package com.selnenia.suu.ipc;

/**
 * Prints the message about once a second until the thread is interrupted.
 */
public class HeartBeat extends Thread {
    private String message = "";
    private Thread t = null;
    private boolean stop = false;
    private static int count = 0;
    public HeartBeat(Thread t, String message) {
        // The shared counter gives each heartbeat thread a distinct name suffix.
        super("HeartBeat-" + count++);
        this.t = t;
        this.message = message;
    }
    
    public void run() {
        while (!stop) {
            System.out.println("Heart Beat: " + message);
            try {
                sleep(1000);
            } catch (Exception e) {
                System.out.println("beartbeat exception: " + e.getMessage());
                // an interrupt ends the heartbeat
                stop = true;
            }
        }
        
    }
}
