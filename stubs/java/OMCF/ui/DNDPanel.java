// Stand-in for the absent OMCF console framework:
// panel base class. Drag and drop is never used by the project, so this is a plain JPanel.
package OMCF.ui;

import javax.swing.JPanel;

public class DNDPanel extends JPanel
{
    public DNDPanel()
    {
        super();
    }
}
