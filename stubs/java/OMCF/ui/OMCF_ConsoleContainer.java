// Stand-in for the absent OMCF console framework:
// the console window. It creates the plug-ins named in /OMCF/plugins.txt (one class name a
// line) on the event thread, then calls loadingComplete() on each. Left: the registered tree
// control; right: the registered canvases as cards.
package OMCF.ui;

import OMCF.IVersion;
import OMCF.OMCFConstants;
import OMCF.OMCFPlugin;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Font;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

public class OMCF_ConsoleContainer extends JFrame implements IConsole
{
    private static final String PLUGIN_LIST = "/OMCF/plugins.txt";
    private static final String EMPTY_CARD = "OMCF.empty";
    // Client properties on the root pane, written by OMCFConstants and ConsoleConstants.
    private static final String HELP_PAGE_KEY = "OMCF.helpPage";
    private static final String VERSION_KEY = "OMCF.version";
    private static final String LOGO_KEY = "OMCF.logoData";

    private final JLabel m_treeTitle = new JLabel();
    private final JPanel m_treeArea = new JPanel(new BorderLayout());
    private final CardLayout m_cards = new CardLayout();
    private final JPanel m_canvasArea = new JPanel(m_cards);
    private final JLabel m_versionMessage = new JLabel();
    private final JLabel m_logo = new JLabel();
    private JComponent m_treeControl;

    /** @param mode unused */
    public OMCF_ConsoleContainer(int mode)
    {
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        buildWindow();
        OMCFConstants.setContext(this);
        SwingUtilities.invokeLater(this::loadPlugins);
    }

    /** Shows (or hides) the console window. */
    public void setForceVisible(boolean visible)
    {
        onEdt(() -> {
            if (visible && !isVisible())
            {
                setLocationRelativeTo(null);
            }
            setVisible(visible);
        });
    }

    public void registerCanvas(JComponent canvas, boolean show)
    {
        onEdt(() -> {
            String name = String.valueOf(canvas.getName());
            m_canvasArea.add(canvas, name);
            if (show)
            {
                m_cards.show(m_canvasArea, name);
            }
            m_canvasArea.revalidate();
        });
    }

    public void registerTreeControl(JComponent treeControl)
    {
        onEdt(() -> {
            if (m_treeControl != null)
            {
                m_treeArea.remove(m_treeControl);
            }
            m_treeControl = treeControl;
            m_treeTitle.setText(treeControl.getName());
            m_treeArea.add(treeControl, BorderLayout.CENTER);
            m_treeArea.revalidate();
            m_treeArea.repaint();
        });
    }

    public void setOMCFVersionMessage(String message)
    {
        onEdt(() -> m_versionMessage.setText(message));
    }

    public void showCanvas(String name)
    {
        onEdt(() -> {
            m_cards.show(m_canvasArea, name);
            for (Component canvas : m_canvasArea.getComponents())
            {
                if (name != null && name.equals(canvas.getName()))
                {
                    canvas.requestFocus();
                    break;
                }
            }
        });
    }

    private void buildWindow()
    {
        JMenuBar menuBar = new JMenuBar();
        JMenu help = new JMenu("Help");
        JMenuItem contents = new JMenuItem("Help Contents");
        contents.addActionListener(e -> openHelpPage());
        JMenuItem about = new JMenuItem("About");
        about.addActionListener(e -> showAbout());
        help.add(contents);
        help.add(about);
        menuBar.add(help);
        setJMenuBar(menuBar);

        JPanel header = new JPanel(new BorderLayout());
        header.setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 6));
        header.add(m_versionMessage, BorderLayout.WEST);
        header.add(m_logo, BorderLayout.EAST);

        m_treeTitle.setFont(m_treeTitle.getFont().deriveFont(Font.BOLD));
        m_treeTitle.setBorder(BorderFactory.createEmptyBorder(3, 4, 3, 4));
        m_treeArea.add(m_treeTitle, BorderLayout.NORTH);
        m_canvasArea.add(new JPanel(), EMPTY_CARD);

        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, m_treeArea, m_canvasArea);
        split.setDividerLocation(250);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(header, BorderLayout.NORTH);
        getContentPane().add(split, BorderLayout.CENTER);
        setSize(1024, 740);

        getRootPane().addPropertyChangeListener(LOGO_KEY,
            e -> onEdt(() -> showLogo((String[]) e.getNewValue())));
    }

    private void showLogo(String[] lines)
    {
        if (lines == null || lines.length == 0)
        {
            m_logo.setText("");
            return;
        }
        StringBuilder html = new StringBuilder("<html>");
        for (String line : lines)
        {
            html.append(escape(line)).append("<br>");
        }
        m_logo.setText(html.append("</html>").toString());
    }

    private static String escape(String text)
    {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private void openHelpPage()
    {
        Object page = getRootPane().getClientProperty(HELP_PAGE_KEY);
        if (page == null)
        {
            JOptionPane.showMessageDialog(this, "No help page is registered.", "Help",
                JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        try
        {
            JEditorPane pane = new JEditorPane(new URL(page.toString()));
            pane.setEditable(false);
            JDialog dialog = new JDialog(this, "Help");
            dialog.add(new JScrollPane(pane));
            dialog.setSize(640, 480);
            dialog.setLocationRelativeTo(this);
            dialog.setVisible(true);
        }
        catch (IOException e)
        {
            JOptionPane.showMessageDialog(this, "Cannot open the help page:\n" + page, "Help",
                JOptionPane.WARNING_MESSAGE);
        }
    }

    private void showAbout()
    {
        Object value = getRootPane().getClientProperty(VERSION_KEY);
        String text = "No version information.";
        if (value instanceof IVersion)
        {
            IVersion version = (IVersion) value;
            text = version.getProductName() + "\nVersion " + version.getVersion() + "\n"
                + version.getVersionDate();
        }
        JOptionPane.showMessageDialog(this, text, "About", JOptionPane.INFORMATION_MESSAGE);
    }

    /** Runs on the event thread: creates every listed plug-in, then calls loadingComplete(). */
    private void loadPlugins()
    {
        List<OMCFPlugin> plugins = new ArrayList<>();
        for (String className : readPluginNames())
        {
            try
            {
                plugins.add((OMCFPlugin) Class.forName(className).getDeclaredConstructor().newInstance());
            }
            catch (InvocationTargetException e)
            {
                report(className, e.getCause());
            }
            catch (Exception | LinkageError e)
            {
                report(className, e);
            }
        }
        for (OMCFPlugin plugin : plugins)
        {
            try
            {
                plugin.loadingComplete();
            }
            catch (RuntimeException e)
            {
                report(plugin.getClass().getName(), e);
            }
        }
    }

    private static List<String> readPluginNames()
    {
        List<String> names = new ArrayList<>();
        InputStream in = OMCF_ConsoleContainer.class.getResourceAsStream(PLUGIN_LIST);
        if (in == null)
        {
            System.err.println("OMCF: plug-in list " + PLUGIN_LIST + " not found on the class path");
            return names;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)))
        {
            String line;
            while ((line = reader.readLine()) != null)
            {
                line = line.trim();
                if (!line.isEmpty() && !line.startsWith("#"))
                {
                    names.add(line);
                }
            }
        }
        catch (IOException e)
        {
            System.err.println("OMCF: cannot read " + PLUGIN_LIST + ": " + e);
        }
        return names;
    }

    private static void report(String className, Throwable problem)
    {
        System.err.println("OMCF: plug-in " + className + " failed:");
        problem.printStackTrace();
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
