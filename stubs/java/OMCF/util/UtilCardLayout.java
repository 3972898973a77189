// Stand-in for the absent OMCF console framework:
// a card layout that installs itself on its container and is driven by card names or
// components. Its methods may be called from any thread; the work runs on the event thread.
package OMCF.util;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

public class UtilCardLayout extends CardLayout
{
    private final Container m_parent;
    private final Map<String, Component> m_cards = new LinkedHashMap<>();  // event thread only

    /**
     * @param parent the container that gets this layout
     * @param name unused
     * @param option unused
     */
    public UtilCardLayout(Container parent, String name, boolean option)
    {
        m_parent = parent;
        parent.setLayout(this);
    }

    /** Cards are never wrapped in scroll panes by the stand-in. */
    public void enableScrollPanes(boolean enabled)
    {
    }

    public void add(String name, Component card)
    {
        onEdt(() -> {
            Component old = m_cards.put(name, card);
            if (old != null && old != card)
            {
                m_parent.remove(old);
            }
            m_parent.add(card, name);
            m_parent.revalidate();
        });
    }

    public void show(String name)
    {
        onEdt(() -> {
            if (m_cards.containsKey(name))
            {
                show(m_parent, name);
            }
        });
    }

    /** Shows the card that is or holds the component. */
    public void show(Component component)
    {
        onEdt(() -> {
            for (Map.Entry<String, Component> card : m_cards.entrySet())
            {
                Component c = card.getValue();
                if (c == component || (c instanceof Container && ((Container) c).isAncestorOf(component)))
                {
                    show(m_parent, card.getKey());
                    return;
                }
            }
        });
    }

    public void remove(String name)
    {
        onEdt(() -> {
            Component card = m_cards.remove(name);
            if (card != null)
            {
                m_parent.remove(card);
                m_parent.revalidate();
                m_parent.repaint();
            }
        });
    }

    private static void onEdt(Runnable task)
    {
        if (SwingUtilities.isEventDispatchThread())
        {
            task.run();
        }
        else
        {
            SwingUtilities.invokeLater(task);
        }
    }
}
