// Stand-in for the absent OMCF console framework:
// static helpers for the console window and for dialog placement.
package OMCF.ui;

import OMCF.OMCFConstants;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.RootPaneContainer;

public final class ConsoleConstants
{
    // Client property on the console's root pane; the console shows these lines.
    private static final String LOGO_KEY = "OMCF.logoData";

    private ConsoleConstants()
    {
    }

    /** The stand-in console draws no top-panel buttons, so there is nothing to disable. */
    public static void disableTopPanelButton(int index)
    {
    }

    /** Lines (e.g. "Host: ...", "Version: ...") for the console's status area. */
    public static void setLogoData(String[] lines)
    {
        Frame frame = OMCFConstants.getRootFrameForDialogs();
        if (frame instanceof RootPaneContainer)
        {
            ((RootPaneContainer) frame).getRootPane().putClientProperty(LOGO_KEY,
                lines == null ? null : lines.clone());
        }
    }

    /**
     * Location that centres child (at its current size) on parent, or on the screen when parent
     * is null or not showing. Never null.
     */
    public static Point getStandardDisplayLocation(Component parent, Component child)
    {
        Dimension size = child == null ? new Dimension() : child.getSize();
        if (child != null && size.width == 0 && size.height == 0)
        {
            size = child.getPreferredSize();
        }
        Rectangle area;
        if (parent != null && parent.isShowing())
        {
            area = new Rectangle(parent.getLocationOnScreen(), parent.getSize());
        }
        else if (GraphicsEnvironment.isHeadless())
        {
            return new Point(0, 0);
        }
        else
        {
            area = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        }
        int x = area.x + (area.width - size.width) / 2;
        int y = area.y + (area.height - size.height) / 2;
        return new Point(Math.max(area.x, x), Math.max(area.y, y));
    }
}
