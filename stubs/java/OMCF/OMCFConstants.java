// Stand-in for the absent OMCF console framework:
// static access to the running console. Loads head-less (no UI is created here).
package OMCF;

import OMCF.ui.IConsole;

import java.awt.Frame;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.RootPaneContainer;

public final class OMCFConstants
{
    // Client properties on the console's root pane, read by its Help menu.
    private static final String HELP_PAGE_KEY = "OMCF.helpPage";
    private static final String VERSION_KEY = "OMCF.version";

    private static volatile IConsole s_console;
    private static volatile Frame s_rootFrame;

    private OMCFConstants()
    {
    }

    /** The running console, or null before one is built. */
    public static IConsole getConsole()
    {
        return s_console;
    }

    /** The parent frame for dialogs: the console window, or null. */
    public static Frame getRootFrameForDialogs()
    {
        return s_rootFrame;
    }

    /** Sets the dialog root; a frame that is a console also becomes the console. */
    public static void setContext(Frame frame)
    {
        s_rootFrame = frame;
        if (frame instanceof IConsole)
        {
            s_console = (IConsole) frame;
        }
    }

    /** Stores the plug-in's version on the console for its About box. */
    public static void registerPluginVersion(IVersion version)
    {
        putOnConsole(VERSION_KEY, version);
    }

    /** Stores the help page on the console; its Help action opens it. */
    public static void registerHelpPage(String url)
    {
        putOnConsole(HELP_PAGE_KEY, url);
    }

    public static String getServerHost()
    {
        try
        {
            return InetAddress.getLocalHost().getHostName();
        }
        catch (UnknownHostException e)
        {
            return "localhost";
        }
    }

    private static void putOnConsole(String key, Object value)
    {
        Frame frame = s_rootFrame;
        if (frame instanceof RootPaneContainer)
        {
            ((RootPaneContainer) frame).getRootPane().putClientProperty(key, value);
        }
    }
}
