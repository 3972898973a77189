// Stand-in for the absent OMCF console framework:
// tree cell renderer; the check-box options are not supported and are ignored.
package OMCF.ui.tree;

import javax.swing.tree.DefaultTreeCellRenderer;

public class TreeControlCheckCellRenderer extends DefaultTreeCellRenderer
{
    public TreeControlCheckCellRenderer(boolean option1, boolean option2, boolean option3, boolean option4)
    {
        super();
    }
}
