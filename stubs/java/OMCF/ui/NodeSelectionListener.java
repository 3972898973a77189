// Stand-in for the absent OMCF console framework:
// mouse listener for a tree or tree table that remembers the node last pressed on.
package OMCF.ui;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class NodeSelectionListener extends MouseAdapter
{
    private final Component m_owner;
    private Object m_lastClickedNode;

    /** @param owner the tree or table listened to; null = the source of each event */
    public NodeSelectionListener(Component owner)
    {
        m_owner = owner;
    }

    @Override
    public void mousePressed(MouseEvent event)
    {
        Component source = m_owner != null ? m_owner : event.getComponent();
        Object node = null;
        if (source instanceof JTree)
        {
            TreePath path = ((JTree) source).getPathForLocation(event.getX(), event.getY());
            node = path == null ? null : path.getLastPathComponent();
        }
        else if (source instanceof JTable)
        {
            JTable table = (JTable) source;
            int row = table.rowAtPoint(event.getPoint());
            node = row < 0 ? null : table.getModel().getValueAt(row, 0);
        }
        m_lastClickedNode = node;
    }

    /** The node (for a table: the row's first model value) last pressed on, or null. */
    public Object getLastClickedNode()
    {
        return m_lastClickedNode;
    }
}
