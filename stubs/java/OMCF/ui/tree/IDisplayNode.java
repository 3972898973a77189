// Stand-in for the absent OMCF console framework, written from the project's callers:
// a node that can be shown in the columns of a tree table.
package OMCF.ui.tree;

public interface IDisplayNode
{
    String getName();

    Object getValue(int column);
}
