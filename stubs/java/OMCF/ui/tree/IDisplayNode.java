// Stand-in for the absent OMCF console framework:
// a node that can be shown in the columns of a tree table.
package OMCF.ui.tree;

public interface IDisplayNode
{
    String getName();

    Object getValue(int column);
}
