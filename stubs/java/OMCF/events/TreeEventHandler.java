// Stand-in for the absent OMCF console framework:
// base class of a tree control's selection handler; subclasses override valueChanged.
package OMCF.events;

import java.awt.Component;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class TreeEventHandler implements TreeSelectionListener
{
    private final Component m_renderDisplay;

    /** @param renderDisplay component showing the selection; may be null */
    public TreeEventHandler(Component renderDisplay)
    {
        m_renderDisplay = renderDisplay;
    }

    public void valueChanged(TreeSelectionEvent event)
    {
    }
}
