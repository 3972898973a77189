// Stand-in for the absent OMCF console framework:
// gives access to the one skin of the stand-in console.
package OMCF.ui;

public final class SkinManager
{
    private static final Skin CURRENT = new Skin();

    private SkinManager()
    {
    }

    public static Skin getCurrentSkin()
    {
        return CURRENT;
    }
}
