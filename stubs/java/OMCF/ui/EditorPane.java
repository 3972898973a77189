// Stand-in for the absent OMCF console framework:
// an editor pane that can also take HTML text.
package OMCF.ui;

import javax.swing.JEditorPane;

public class EditorPane extends JEditorPane
{
    public EditorPane()
    {
        super();
    }

    public void setHTMLText(String html)
    {
        setContentType("text/html");
        setText(html);
    }
}
