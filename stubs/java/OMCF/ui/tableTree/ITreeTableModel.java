// Stand-in for the absent OMCF console framework:
// a tree model whose nodes have column values.
package OMCF.ui.tableTree;

import javax.swing.tree.TreeModel;

public interface ITreeTableModel extends TreeModel
{
    int getColumnCount();

    String getColumnName(int column);

    Class getColumnClass(int column);

    Object getValueAt(Object node, int column);
}
