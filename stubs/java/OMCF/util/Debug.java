// Stand-in for the absent OMCF console framework:
// debug output. setEnabled and useConsole switch the output of all instances.
package OMCF.util;

public class Debug
{
    private static volatile boolean s_enabled = true;
    private static volatile boolean s_useConsole = true;

    private final String m_owner;

    /** @param level unused */
    public Debug(String owner, int level)
    {
        m_owner = owner;
    }

    public void setEnabled(boolean enabled)
    {
        s_enabled = enabled;
    }

    public void useConsole(boolean useConsole)
    {
        s_useConsole = useConsole;
    }

    public void println(String message)
    {
        if (s_enabled && s_useConsole)
        {
            System.out.println(m_owner + ": " + message);
        }
    }
}
