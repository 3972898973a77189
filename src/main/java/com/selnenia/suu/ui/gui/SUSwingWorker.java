package com.selnenia.suu.ui.gui;

import javax.swing.SwingUtilities;

/**
 * Runs construct() on a background thread, then finished() on the event thread.
 * start() begins the work.
 */
public abstract class SUSwingWorker
{
    /** The work done off the event thread. */
    public abstract Object construct();

    /** Runs on the event thread once construct() has returned. */
    public void finished()
    {
    }

    public void start()
    {
        new Thread( new Runnable()
        {
            public void run()
            {
                construct();
                SwingUtilities.invokeLater( new Runnable()
                {
                    public void run()
                    {
                        finished();
                    }
                });
            }
        }, "SUSwingWorker" ).start();
    }
}
