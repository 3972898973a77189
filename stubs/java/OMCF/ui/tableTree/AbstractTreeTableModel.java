// Stand-in for the absent OMCF console framework:
// tree-table model over TreeControlNodes. Children are read only through getChildren,
// getChildCount and getChildAtIndex, which subclassed nodes may override. Subclasses fill
// p_columns and p_columnTypes and supply the column names, classes and values.
package OMCF.ui.tableTree;

import OMCF.ui.tree.TreeControlNode;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

public abstract class AbstractTreeTableModel implements ITreeTableModel
{
    protected Class[] p_columnTypes;
    protected String[] p_columns;

    private final Object m_root;
    private final EventListenerList m_listeners = new EventListenerList();

    public AbstractTreeTableModel(Object root)
    {
        m_root = root;
    }

    public Object getRoot()
    {
        return m_root;
    }

    public Object getChild(Object parent, int index)
    {
        return ((TreeControlNode) parent).getChildAtIndex(index);
    }

    public int getChildCount(Object parent)
    {
        return parent instanceof TreeControlNode ? ((TreeControlNode) parent).getChildCount() : 0;
    }

    public boolean isLeaf(Object node)
    {
        return getChildCount(node) == 0;
    }

    public int getIndexOfChild(Object parent, Object child)
    {
        if (!(parent instanceof TreeControlNode) || child == null)
        {
            return -1;
        }
        Object[] children = ((TreeControlNode) parent).getChildren();
        for (int i = 0; i < children.length; i++)
        {
            if (children[i] == child)
            {
                return i;
            }
        }
        return -1;
    }

    /** The model is read-only. */
    public void valueForPathChanged(TreePath path, Object newValue)
    {
    }

    public void addTreeModelListener(TreeModelListener listener)
    {
        m_listeners.add(TreeModelListener.class, listener);
    }

    public void removeTreeModelListener(TreeModelListener listener)
    {
        m_listeners.remove(TreeModelListener.class, listener);
    }

    public int getColumnCount()
    {
        return p_columns == null ? 0 : p_columns.length;
    }
}
