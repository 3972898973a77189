// Stand-in for the absent OMCF console framework:
// plain holder of a tree node's id, parent id, label, icon id and user object.
package OMCF.ui.tree;

public class DefaultTreeControlObject implements ITreeControlObject
{
    private final String m_id;
    private final String m_parentId;
    private final String m_displayName;
    private final int m_icon;
    private Object m_userObject;

    public DefaultTreeControlObject(String id, String parentId, String displayName)
    {
        this(id, parentId, displayName, 0);
    }

    public DefaultTreeControlObject(String id, String parentId, String displayName, int icon)
    {
        m_id = id;
        m_parentId = parentId;
        m_displayName = displayName;
        m_icon = icon;
    }

    public void setUserObject(Object userObject)
    {
        m_userObject = userObject;
    }

    public String getId()
    {
        return m_id;
    }

    public String getParentId()
    {
        return m_parentId;
    }

    public String getDisplayName()
    {
        return m_displayName;
    }

    public int getIcon()
    {
        return m_icon;
    }

    public Object getUserObject()
    {
        return m_userObject;
    }
}
