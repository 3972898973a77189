// Stand-in for the absent OMCF console framework:
// the console's colour scheme.
package OMCF.ui;

import java.awt.Color;

public class Skin
{
    private static final Color TABBED_PANE_BACKGROUND = new Color(236, 239, 243);
    private static final Color UPDATE_BUTTON_BACKGROUND = new Color(206, 220, 238);
    private static final Color RENDER_PANEL_BACKGROUND_LIGHT = Color.WHITE;
    private static final Color DEFAULT_COLOR = new Color(238, 238, 238);

    Skin()
    {
    }

    /** The colour for a skin key; never null. */
    public Color getColorFromResource(String key)
    {
        if ("Skin.TabbedPane.background".equals(key))
        {
            return TABBED_PANE_BACKGROUND;
        }
        if ("Skin.UpdateButton.background".equals(key))
        {
            return UPDATE_BUTTON_BACKGROUND;
        }
        if ("Skin.RenderPanel.backgroundLight".equals(key))
        {
            return RENDER_PANEL_BACKGROUND_LIGHT;
        }
        return DEFAULT_COLOR;
    }
}
