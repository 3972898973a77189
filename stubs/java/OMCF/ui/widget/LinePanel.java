// Stand-in for the absent OMCF console framework:
// a panel laying out its children in one horizontal line.
package OMCF.ui.widget;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class LinePanel extends JPanel
{
    private LinePanel()
    {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    }

    public static LinePanel getEmptyLinePanel()
    {
        return new LinePanel();
    }
}
