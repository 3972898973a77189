// Stand-in for the absent OMCF console framework:
// a table whose rows are the visible rows of a JTree over an ITreeTableModel. Cells are drawn
// by value type (icons as icons, buttons as buttons); a click on a button cell fires it.
package OMCF.ui.tableTree;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.TreePath;

public class JTreeTable extends JTable
{
    private final ITreeTableModel m_treeModel;
    private final JTree m_tree;
    private final RowModel m_rows;

    public JTreeTable(ITreeTableModel model)
    {
        super();
        m_treeModel = model;
        m_tree = new JTree(model);
        m_tree.expandPath(new TreePath(model.getRoot()));
        m_rows = new RowModel();
        setModel(m_rows);
        setDefaultRenderer(Object.class, new ValueRenderer());
        addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent event)
            {
                int row = rowAtPoint(event.getPoint());
                int column = columnAtPoint(event.getPoint());
                if (row >= 0 && column >= 0)
                {
                    Object value = getValueAt(row, column);
                    if (value instanceof AbstractButton && ((AbstractButton) value).isEnabled())
                    {
                        ((AbstractButton) value).doClick();
                    }
                }
            }
        });
    }

    /** Shows or hides the root; the root stays expanded, so its children are rows. */
    public void setRootVisible(boolean visible)
    {
        m_tree.setRootVisible(visible);
        m_tree.expandPath(new TreePath(m_treeModel.getRoot()));
        m_rows.fireTableDataChanged();
    }

    /** Sizes each column to its widest header or cell. */
    public void packColumns()
    {
        JTableHeader header = getTableHeader();
        for (int column = 0; column < getColumnCount(); column++)
        {
            TableColumn tableColumn = getColumnModel().getColumn(column);
            int width = 0;
            if (header != null)
            {
                TableCellRenderer renderer = tableColumn.getHeaderRenderer() != null
                    ? tableColumn.getHeaderRenderer() : header.getDefaultRenderer();
                width = renderer.getTableCellRendererComponent(this, tableColumn.getHeaderValue(),
                    false, false, -1, column).getPreferredSize().width;
            }
            for (int row = 0; row < getRowCount(); row++)
            {
                Component cell = prepareRenderer(getCellRenderer(row, column), row, column);
                width = Math.max(width, cell.getPreferredSize().width);
            }
            tableColumn.setPreferredWidth(width + getIntercellSpacing().width + 8);
        }
    }

    public void setColumnReorderingAllowed(boolean allowed)
    {
        JTableHeader header = getTableHeader();
        if (header != null)
        {
            header.setReorderingAllowed(allowed);
        }
    }

    /** Redraws all cells; safe from any thread, does not wait. */
    public void reset()
    {
        SwingUtilities.invokeLater(m_rows::fireTableDataChanged);
    }

    /** Table rows = the tree's visible rows; cell = the tree model's value for that node. */
    private class RowModel extends AbstractTableModel
    {
        public int getRowCount()
        {
            return m_tree.getRowCount();
        }

        public int getColumnCount()
        {
            return m_treeModel.getColumnCount();
        }

        @Override
        public String getColumnName(int column)
        {
            return m_treeModel.getColumnName(column);
        }

        @Override
        public Class<?> getColumnClass(int column)
        {
            Class columnClass = m_treeModel.getColumnClass(column);
            return columnClass == null ? Object.class : columnClass;
        }

        public Object getValueAt(int row, int column)
        {
            TreePath path = row < 0 ? null : m_tree.getPathForRow(row);
            if (path == null || column < 0 || column >= getColumnCount())
            {
                return "";
            }
            return m_treeModel.getValueAt(path.getLastPathComponent(), column);
        }
    }

    /** Draws components (e.g. buttons) as themselves, icons as icons, anything else as text. */
    private static class ValueRenderer extends DefaultTableCellRenderer
    {
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean selected,
            boolean focused, int row, int column)
        {
            if (value instanceof Component)
            {
                return (Component) value;
            }
            boolean icon = value instanceof Icon;
            super.getTableCellRendererComponent(table, icon ? "" : value, selected, focused, row, column);
            setIcon(icon ? (Icon) value : null);
            setHorizontalAlignment(icon ? SwingConstants.CENTER : SwingConstants.LEADING);
            return this;
        }
    }
}
