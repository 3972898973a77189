// Stand-in for the absent OMCF console framework:
// what a plug-in may ask of the console (OMCFConstants.getConsole()).
package OMCF.ui;

import javax.swing.JComponent;

public interface IConsole
{
    /** Adds a canvas as a card keyed by its getName(); show = bring it to front now. */
    void registerCanvas(JComponent canvas, boolean show);

    /** Places the tree control in the left area, titled by its getName(). */
    void registerTreeControl(JComponent treeControl);

    void setOMCFVersionMessage(String message);

    /** Brings the named canvas to front and calls its requestFocus(). */
    void showCanvas(String name);
}
