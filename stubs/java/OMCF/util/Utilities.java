// Stand-in for the absent OMCF console framework:
// size helpers for laying out components that show a text.
package OMCF.util;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;

import javax.swing.JComponent;

public class Utilities
{
    public Utilities()
    {
    }

    /** At least the component's preferred height, and at least one line of its font. */
    public int getPreferredComponentHeight(JComponent component, String text)
    {
        int height = component.getPreferredSize().height;
        FontMetrics metrics = metrics(component);
        if (metrics != null)
        {
            Insets insets = component.getInsets();
            height = Math.max(height, metrics.getHeight() + insets.top + insets.bottom);
        }
        return height;
    }

    /** At least the component's preferred width, and at least the width of the text. */
    public int getPreferredComponentWidth(JComponent component, String text)
    {
        int width = component.getPreferredSize().width;
        FontMetrics metrics = metrics(component);
        if (metrics != null && text != null)
        {
            Insets insets = component.getInsets();
            width = Math.max(width, metrics.stringWidth(text) + insets.left + insets.right);
        }
        return width;
    }

    private static FontMetrics metrics(JComponent component)
    {
        Font font = component.getFont();
        return font == null ? null : component.getFontMetrics(font);
    }
}
