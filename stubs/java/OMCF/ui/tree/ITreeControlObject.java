// Stand-in for the absent OMCF console framework:
// the data behind one node of a tree control.
package OMCF.ui.tree;

public interface ITreeControlObject
{
    String getId();

    /** Id of the parent node; null = top level. */
    String getParentId();

    String getDisplayName();

    int getIcon();

    Object getUserObject();
}
