// Stand-in for the absent OMCF console framework:
// a panel holding a JTree with a hidden root. Nodes are added by id under the node whose id
// is the object's parent id (null = top level, in insertion order); the children of a sorted
// group node are kept in comparator order. Model changes run on the event thread.
package OMCF.ui.tree;

import OMCF.events.TreeEventHandler;
import OMCF.exception.OMCFException;

import java.awt.BorderLayout;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class DeviceControl extends JPanel
{
    private final JLabel m_header;
    private final TreeControlNode m_root = new TreeControlNode("");
    private final DefaultTreeModel m_model = new DefaultTreeModel(m_root);
    private final JTree m_tree = new JTree(m_model);
    private final Map<String, TreeControlNode> m_nodes = new HashMap<>();
    private final Set<TreeControlNode> m_sortedNodes = Collections.synchronizedSet(new HashSet<>());
    private volatile Comparator m_comparator;
    private volatile boolean m_initializationComplete;

    /**
     * @param title the control's own header text
     * @param type unused
     * @param option1 unused
     * @param option2 unused
     */
    public DeviceControl(String title, String type, boolean option1, boolean option2)
    {
        super(new BorderLayout());
        m_header = new JLabel(title);
        m_tree.setRootVisible(false);
        m_tree.setShowsRootHandles(true);
        add(m_header, BorderLayout.NORTH);
        add(new JScrollPane(m_tree), BorderLayout.CENTER);
    }

    public void setSelectionMode(int mode)
    {
        m_tree.getSelectionModel().setSelectionMode(mode);
    }

    /** Drag and drop is not supported by the stand-in. */
    public void setDNDEnabled(boolean enabled)
    {
    }

    /** Kept as a client property of this control; the stand-in reads none. */
    public void setProperty(String key, String value)
    {
        putClientProperty(key, value);
    }

    /** Orders the children of sorted group nodes; it is given TreeControlNodes. */
    public void setComparator(Comparator comparator)
    {
        m_comparator = comparator;
    }

    public void enableHeaderLabel(boolean enabled)
    {
        m_header.setVisible(enabled);
    }

    /** Adds the handler as the tree's selection listener. */
    public void registerTreeEventHandler(TreeEventHandler handler)
    {
        if (handler != null)
        {
            m_tree.addTreeSelectionListener(handler);
        }
    }

    /**
     * Creates a node for the object and inserts it under its parent.
     *
     * @throws OMCFException for a missing id, a duplicate id or an unknown parent id
     */
    public TreeControlNode addNode(ITreeControlObject object) throws OMCFException
    {
        if (object == null || object.getId() == null)
        {
            throw new OMCFException("tree control object without an id");
        }
        TreeControlNode node = new TreeControlNode(object);
        TreeControlNode parent;
        synchronized (m_nodes)
        {
            if (m_nodes.containsKey(object.getId()))
            {
                throw new OMCFException("duplicate node id: " + object.getId());
            }
            String parentId = object.getParentId();
            parent = parentId == null ? m_root : m_nodes.get(parentId);
            if (parent == null)
            {
                throw new OMCFException("unknown parent id: " + parentId);
            }
            m_nodes.put(object.getId(), node);
        }
        onEdt(() -> insertNode(node, parent));
        return node;
    }

    /** From now on the node's children are kept in comparator order. */
    public void sortGroupNode(TreeControlNode node)
    {
        if (node == null)
        {
            return;
        }
        m_sortedNodes.add(node);
        onEdt(() -> sortChildren(node));
    }

    /** The node with this id, or null. */
    public TreeControlNode getNode(String id)
    {
        synchronized (m_nodes)
        {
            return id == null ? null : m_nodes.get(id);
        }
    }

    public void expand(TreeControlNode node)
    {
        if (node != null)
        {
            onEdt(() -> m_tree.expandPath(pathOf(node)));
        }
    }

    public void collapse(TreeControlNode node)
    {
        if (node != null)
        {
            onEdt(() -> m_tree.collapsePath(pathOf(node)));
        }
    }

    public void expandAll()
    {
        onEdt(() -> {
            for (int row = 0; row < m_tree.getRowCount(); row++)
            {
                m_tree.expandRow(row);
            }
        });
    }

    public void setInitializationComplete(boolean complete)
    {
        m_initializationComplete = complete;
    }

    public JTree getTree()
    {
        return m_tree;
    }

    private void insertNode(TreeControlNode node, TreeControlNode parent)
    {
        int index = parent.getChildCount();
        Comparator comparator = m_comparator;
        if (comparator != null && m_sortedNodes.contains(parent))
        {
            index = 0;
            while (index < parent.getChildCount()
                && comparator.compare(parent.getChildAt(index), node) <= 0)
            {
                index++;
            }
        }
        m_model.insertNodeInto(node, parent, index);
        if (parent == m_root)
        {
            // a hidden root must stay expanded, or no node is shown
            m_tree.expandPath(new TreePath(m_root));
        }
    }

    private void sortChildren(TreeControlNode node)
    {
        Comparator comparator = m_comparator;
        if (comparator == null || node.getChildCount() < 2)
        {
            return;
        }
        List<Object> children = new ArrayList<>(Collections.list(node.children()));
        children.sort(comparator);
        node.removeAllChildren();
        for (Object child : children)
        {
            node.add((TreeControlNode) child);
        }
        m_model.nodeStructureChanged(node);
    }

    private TreePath pathOf(TreeControlNode node)
    {
        return new TreePath(m_model.getPathToRoot(node));
    }

    /** Runs the task on the event thread, waiting for it when called from another thread. */
    private static void onEdt(Runnable task)
    {
        if (SwingUtilities.isEventDispatchThread())
        {
            task.run();
            return;
        }
        try
        {
            SwingUtilities.invokeAndWait(task);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
        catch (InvocationTargetException e)
        {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException)
            {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error)
            {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        }
    }
}
