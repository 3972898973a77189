// Stand-in for the absent OMCF console framework:
// base class of a console plug-in. The console creates each plug-in with its no-arg
// constructor and calls loadingComplete() once all plug-ins are built.
package OMCF;

public class OMCFPlugin
{
    private boolean m_initialized;
    private boolean m_menuVisible = true;
    private String m_helpPage;

    public OMCFPlugin()
    {
    }

    /** Marks the plug-in as initialised; calls nothing in the subclass. */
    public void init(boolean initialize)
    {
        m_initialized = true;
    }

    /** The stand-in console has no plug-in sub-menus. */
    public void exposeSubMenu(String menuName)
    {
    }

    public void setHelpPage(String helpPage)
    {
        m_helpPage = helpPage;
    }

    public String getHelpPage()
    {
        return m_helpPage;
    }

    public void setMenuVisible(boolean visible)
    {
        m_menuVisible = visible;
    }

    /** Called by the console after every plug-in has been constructed. */
    public void loadingComplete()
    {
    }
}
