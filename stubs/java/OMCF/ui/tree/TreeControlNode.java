// Stand-in for the absent OMCF console framework:
// a tree node labelled with its display name. Subclasses may keep their own child list and
// override addChild, getChildren, getChildCount and getChildAtIndex.
package OMCF.ui.tree;

import java.util.Collections;

import javax.swing.tree.DefaultMutableTreeNode;

public class TreeControlNode extends DefaultMutableTreeNode implements IDisplayNode
{
    private final ITreeControlObject m_object;
    private final String m_name;

    public TreeControlNode(ITreeControlObject object)
    {
        super();
        m_object = object;
        m_name = object == null ? null : object.getDisplayName();
    }

    public TreeControlNode(String displayName)
    {
        super();
        m_object = null;
        m_name = displayName;
    }

    public String getName()
    {
        return m_name;
    }

    @Override
    public String toString()
    {
        return m_name;
    }

    /** The user object of the wrapped ITreeControlObject (null if none). */
    @Override
    public Object getUserObject()
    {
        return m_object == null ? null : m_object.getUserObject();
    }

    public void addChild(TreeControlNode node)
    {
        add(node);
    }

    public Object[] getChildren()
    {
        return Collections.list(children()).toArray();
    }

    @Override
    public int getChildCount()
    {
        return super.getChildCount();
    }

    public Object getChildAtIndex(int index)
    {
        return getChildAt(index);
    }

    /** Column 0 is the display name; the base node has no other values. */
    public Object getValue(int column)
    {
        return column == 0 ? m_name : "";
    }
}
