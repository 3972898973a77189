/*
 * Builds a Swing navigation bar: a top row with connection and user labels or a logo beside a
 * status panel, a middle row with one button per plugin, and a separately fetched bottom panel
 * whose card layout shows the active plugin's menu. The constructor runs in a fixed order:
 * skinInit computes colours and sizes, init builds the panels from those sizes and creates the
 * bottom panel, createButtons asks the plugin manager for buttons, the skin is applied, and the
 * first button is activated. Hover, mouse presses and action events all end in activate, which
 * keeps m_lastActivatedButton as the single active button. Plugins can also be added and removed
 * at runtime, which keeps the button row, the card layout and the plugin map in step.
 */
package OMCF.ui;

import OMCF.OMCFConstants;
import OMCF.OMCFPlugin;
import OMCF.PluginManager;
import OMCF.data.ObjectArray;
import OMCF.menu.INavigationMenu;
import OMCF.ui.widget.NButton;
import OMCF.ui.widget.NavigationBarButton;
import OMCF.ui.widget.NavigationBarButtonManager;
import OMCF.util.Constants;
import OMCF.util.Debug;
import OMCF.util.LanguageStrings;
import OMCF.util.UtilCardLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.border.EmptyBorder;

/**
 * This is the navigation bar, which occupies the first two rows of the
 * display.
 * 
 */

public class NavigationBarII extends JPanel implements INavigationBar,
							  MouseListener,
							  ActionListener,
							  ISkin {

  private Debug m_Debug = new Debug("NavigationBarII", 5);

  private Color m_background;
  private Color m_background2;
  private Color m_backgroundButton;
  private Color m_foregroundButton;
  private Color m_backgroundSelected;
  private Color m_backgroundServer;
  private Color m_foreground;
  private Color m_foregroundStatic;
  private Color m_foregroundSelected;

  /**
   * Total bar height. skinInit sets it to 60, then getSubMenuPanel sets it to 60 for Classic or 84
   * otherwise, so the bottom row gets whatever the top and middle rows leave.
   */
  private int m_height  = 60;
  /**
   * Heights of the top and middle rows. Classic uses 0 and 30, other skins use 40 and 20.
   */
  private int m_halfHeightTop;
  private int m_halfHeightMiddle;

  /**
   * Widths: m_right is m_width minus m_left minus m_widthMargin. With Classic's left width of 350
   * that gives 800 - 350 - 40 = 410.
   */
  private int m_width   = 800;
  private int m_widthMargin = 40;
  private int m_left;
  private int m_right;
  
  private Dimension m_panelLeftTopSize;
  private Dimension m_panelLeftMiddleSize;
  private Dimension m_panelRightTopSize;
  private Dimension m_panelRightMiddleSize;
  private Dimension m_panelMiddleSize;
  private Dimension m_containedSize;

  private Dimension m_serverLabelSize;

  private Dimension m_labelSizeSmall;
  private Dimension m_panelRightBottomSize;
  private Dimension m_panelBottomSize;
  private int m_halfHeightBottom;
  private Dimension m_panelLeftBottomSize;

  private JPanel m_panelRightBottom;
  private JPanel m_panelLeftBottom;
  private JPanel m_panelBottom = null;

  private JLabel m_connectedLabel;
  private JLabel m_userIDLabel;
  /**
   * These labels are static, so they are shared by every instance. Each bar's init replaces them,
   * which means setHostName and setUserID on any instance act on the labels created most recently.
   */
  private static JButton m_serverLabel;
  private static JButton m_userIDLabel2;

  private Font m_buttonFontSelected;
  private Font m_buttonFontDeSelected;
  private Font m_statusPanelFont;

  private UtilCardLayout m_subMenus;

  /**
   * Maps a plugin class name to its plugin. registerPlugin fills it and removePlugin reads from
   * it, so a name missing here makes removePlugin do nothing.
   */
  private Hashtable m_OMCFPlugins = new Hashtable();

  public final static int EDIT = 4;
  public final static int UPDATE = 5;

  /**
   * Message indices passed to m_languageStrings.getMessage. The EMPTY message also serves as the
   * card name of the empty sub-menu.
   */
  private static final int EMPTY					= 0;
  private static final int NOT_CONNECTED			= 1;
  private static final int CONNECTED_TO			= 2;
  private static final int USER_ID				= 3;

  /**
   * Static, so constructing a second bar replaces the strings every instance reads.
   */
  private static LanguageStrings m_languageStrings;

  /**
   * Slot i holds the button for the plugin manager's i-th label. A slot stays null when that
   * plugin has no registered instance, so every loop over it checks for null.
   */
  private ObjectArray m_buttons;

  /**
   * The one active button. activate deactivates the previous holder before taking over, and
   * removePlugin passes the role to a neighbour.
   */
  NavigationBarButton m_lastActivatedButton    = null;

  private JPanel m_panelRightTop;
  private JPanel m_panelRightMiddle;
  private JPanel m_panelLeftTop;
  private JPanel m_panelLeftMiddle;
  private JSplitPane m_splitPane;
  private JPanel m_panelTopNMiddle;
  private JPanel m_panelTop;
  private JPanel m_panelMiddle;

  private LabelPanel m_empty;

  private NavigationBarButton m_sdcurve;
  private StatusPanel m_statusPanel	= new StatusPanel();
  private ShowStatus m_showStatus	= new ShowStatus(true);

  /**
   * When true, entering a button activates it and mouse presses are ignored. When false, only a
   * press or an action event activates.
   */
  private boolean m_hoverEnabled = true;

  private PluginManager m_pluginManager;

  private IConsole m_console = null;

  /**
   * Construct the navigation bar
   * @param console Context-defining console parent.
   */
  public NavigationBarII(IConsole console) {

    m_console = console;
    
    // Only a value of "false", in any case, turns hover off. A missing resource leaves it on.
    String enable = ConsoleConstants.getConsoleResource("Console.NavigationBar.hover.enable");
    if (enable != null && enable.equalsIgnoreCase("false")) {
      m_hoverEnabled = false;
    }

    // Created here ahead of init because init sets its sizes and may add it to the middle row.
    m_panelLeftMiddle = new JPanel();

    // Must run before init, since init and getSubMenuPanel size their panels from the dimensions
    // computed there.
    skinInit(SkinManager.getCurrentSkin());

    // Created before init because init and getSubMenuPanel read label texts and the empty card
    // name from it.
    m_languageStrings = new LanguageStrings(this);
    init();

    // With a null console, as in main, no plugin manager exists. createButtons then adds only a
    // strut and leaves m_buttons null, so the early return below is taken.
    if (console != null) {
      m_pluginManager = m_console.getPluginManager();
      m_pluginManager.setNavigationBar(this);
    }

    createButtons();

    // setSkin recolours the panels built by init. setSkinBottom then puts the server label into
    // the bottom-left panel.
    setSkin(SkinManager.getCurrentSkin());
    setSkinBottom(SkinManager.getCurrentSkin());

    if (m_buttons == null || m_buttons.getCount() == 0) {
      return;
    }

    // If slot 0 is null because its plugin was missing, no button starts active.
    NavigationBarButton button = (NavigationBarButton)m_buttons.getAt(0);
    if (button != null) {
      activate(button);
      button.exposeContext();
      m_lastActivatedButton = button;
    }

  }
  
  public JPanel getSubMenuPanel() {
    // Built once: the call from init creates it, and later callers get the same panel. This class
    // does not add it to itself, so the caller must place it.
    if (m_panelBottom != null) {
      return m_panelBottom;
    }

    String skin = SkinManager.getCurrentSkin().getSkinName();
    String enable = OMCFConstants.getConsoleResource("Console.hostNameLabelEnabled");

    m_panelLeftBottom = new JPanel();
    // Classic fills the bottom-left panel with the status legend. Other skins leave it empty until
    // setSkinBottom adds the server label.
    if (skin.equalsIgnoreCase("Classic")) {
      m_height = 60;
      m_panelLeftBottom = constructPanelLeftBottom(m_panelLeftBottom);
    }
    else {
      m_height  = 84;
      
    }
       
    // Worked values: Classic gives 60 - 30 - 0 = 30, other skins give 84 - 20 - 40 = 24.
    m_halfHeightBottom = m_height - m_halfHeightMiddle - m_halfHeightTop;    
    
    m_panelLeftBottomSize   = new Dimension(m_left, m_halfHeightBottom);

    // Subtracting 30 matches the width of m_containedSize, so plugin menu panels fit the card
    // area. With Classic that is 410 - 30 = 380.
    m_panelRightBottomSize = new Dimension(m_right - 30, m_halfHeightBottom);

    m_panelBottomSize = new Dimension(m_width, m_halfHeightBottom);

    m_panelBottom = new JPanel();
    m_panelRightBottom = new JPanel();

    m_panelLeftBottom.setMinimumSize(m_panelLeftBottomSize);
    m_panelLeftBottom.setPreferredSize(m_panelLeftBottomSize);

    m_panelRightBottom.setBorder(new EmptyBorder(0,0,0,0));
    m_panelRightBottom.setPreferredSize(m_panelRightBottomSize);

    m_panelBottom.setBorder(new EmptyBorder(0,0,0,0));
    m_panelBottom.setPreferredSize(m_panelBottomSize);
    m_panelBottom.setMinimumSize(m_panelBottomSize);

    m_panelBottom.setLayout(new BoxLayout(m_panelBottom, BoxLayout.X_AXIS));
    m_panelBottom.setBackground(m_background);

    // Cards are keyed by plugin class name, and the empty card uses the EMPTY message as its key.
    // Scroll panes are switched off so cards keep their fixed sizes.
    m_subMenus = new UtilCardLayout(m_panelRightBottom, "SubMenus");
    m_subMenus.enableScrollPanes(false);

    m_subMenus.add(m_languageStrings.getMessage(EMPTY), m_empty);
    m_panelRightBottom.setLayout(m_subMenus);

    // The hostNameLabelEnabled resource decides whether the left panel appears. Otherwise a
    // 1-pixel-wide rigid area holds the row height.
    if (enable != null && enable.equalsIgnoreCase("true")) {
      m_panelBottom.add(m_panelLeftBottom);
    }
    else {
      m_panelBottom.add(Box.createRigidArea(new Dimension(1, m_halfHeightBottom)));
    }
    
    m_panelBottom.add(m_panelRightBottom);
    return m_panelBottom;
  }

  private boolean m_modernSkin = false;
  
  /**
   * Reads the skin colours and derives every row and panel size from the skin name. Only the
   * Classic name selects the compact layout; any other name selects the taller layout whose left
   * width comes from the console configuration.
   */
  private void skinInit(Skin skin) {

    String skinname = skin.getSkinName();

    m_background = skin.getColorFromResource("Skin.NavigationBar.background");
    m_background2 = skin.getColorFromResource("Skin.NavigationBar.background2");
    m_backgroundButton =
      skin.getColorFromResource("Skin.NavigationBar.backgroundButton");
    m_foregroundButton =
      skin.getColorFromResource("Skin.NavigationBar.foregroundButton");
    m_backgroundSelected =
      skin.getColorFromResource("Skin.NavigationBar.backgroundSelected");
    m_backgroundServer =
      skin.getColorFromResource("Skin.NavigationBar.backgroundServer");
    m_foreground =
      skin.getColorFromResource("Skin.NavigationBar.foreground");
    m_foregroundStatic =
      skin.getColorFromResource("Skin.NavigationBar.foregroundStatic");
    m_foregroundSelected =
      skin.getColorFromResource("Skin.NavigationBar.foregroundSelected");

    if (skinname.equalsIgnoreCase("Classic")) {
      m_height  = 60;
      m_halfHeightMiddle = m_height / 2;
      m_halfHeightTop = 0;
      
      m_left = 350;

      m_serverLabelSize = new Dimension(80, 25);

      m_modernSkin = false; 
    }
    else {
      m_height  = 60;
      m_halfHeightMiddle = 20;
      m_halfHeightTop = 40;
      
      m_left = ConsoleConstants.getLeftPanelWidth();

      m_serverLabelSize = new Dimension(160, 25);
      
      m_modernSkin = true; 
    }
    
    m_right = m_width - m_left - m_widthMargin;
    
    
    m_panelLeftTopSize      = new Dimension(m_left, m_halfHeightTop);
    m_panelLeftMiddleSize   = new Dimension(m_left, m_halfHeightMiddle);
    m_panelRightTopSize     = new Dimension(m_right, m_halfHeightTop);
    m_panelRightMiddleSize  = new Dimension(m_right, m_halfHeightMiddle);
    m_panelMiddleSize       = new Dimension(m_width, m_halfHeightMiddle);

    // Size shared by the empty card and every plugin menu panel. The 25-pixel height matches the
    // label height used throughout.
    m_containedSize = new Dimension(m_right - 30, 25);

    m_labelSizeSmall = new Dimension(50, 25);
  }

  
  public void setSkinBottom(Skin skin) {
    // A Swing component has only one parent, so adding the server label here takes it out of the
    // top-left panel where Classic init placed it.
    m_panelLeftBottom.setBackground(m_backgroundServer);
    m_panelLeftBottom.add(m_serverLabel);
  }

  /**
   * Apply the skin to the navigation bar.
   * @param skin New skin
   */
  public void setSkin(Skin skin) {
    // The label font comes from the given skin. The status panel font and the button fonts keep
    // the values read from the construction-time skin in init.
    Font font = skin.getFont("Skin.NavigationBar.labelFont");

    // The colours come from the skin given, not the one used at construction.
    m_background = skin.getColorFromResource("Skin.NavigationBar.background");
    m_background2 = skin.getColorFromResource("Skin.NavigationBar.background2");
    m_backgroundButton =
      skin.getColorFromResource("Skin.NavigationBar.backgroundButton");
    m_foregroundButton =
      skin.getColorFromResource("Skin.NavigationBar.foregroundButton");
    m_backgroundSelected =
      skin.getColorFromResource("Skin.NavigationBar.backgroundSelected");
    m_backgroundServer =
      skin.getColorFromResource("Skin.NavigationBar.backgroundServer");
    m_foreground =
      skin.getColorFromResource("Skin.NavigationBar.foreground");

    // m_foregroundStatic and m_foregroundSelected are not reread here, so labels and buttons keep
    // the foregrounds set at construction.
    setBackground(m_background);

    m_panelLeftTop.setBackground(m_background);
    m_panelLeftMiddle.setBackground(m_background);

    m_panelRightTop.setBackground(m_background);

    m_statusPanel.setBackground(m_background);
    m_statusPanel.setForeground(m_foreground);
    m_statusPanel.setFont(m_statusPanelFont);
    // Version dialog only on a press with Alt and Ctrl held; see ShowStatus. Added once however
    // often the skin is set.
    m_statusPanel.removeMouseListener(m_showStatus);
    m_statusPanel.addMouseListener(m_showStatus);

    m_panelRightMiddle.setBackground(m_background);

    m_empty.setBackground(m_background2);

    m_serverLabel.setBackground(m_backgroundServer);
    m_serverLabel.setFont(font);

    m_userIDLabel2.setBackground(m_backgroundSelected);
    m_userIDLabel2.setFont(font);

    // The legend colours are fixed and do not depend on the skin.
    m_buttonOnline.setBackground(ConsoleConstants.getColor("0xa9a3c7"));
    m_buttonOffline.setBackground(ConsoleConstants.getColor("0xc4c472"));
    m_buttonAlive.setBackground(Color.green);
    m_buttonDead.setBackground(Color.red);
    
    skinNavigationButtons(skin);
    
  }

  private void skinNavigationButtons(Skin skin) {

    // Null when there was no plugin manager. Null slots inside the array are skipped.
    if (m_buttons == null) {
      return;
    }

    int count = m_buttons.getCount();

    for (int i = 0; i < count; i++) {
      NavigationBarButton button = (NavigationBarButton)m_buttons.getAt(i);

      if (button != null) {
	button.setBackground(m_backgroundButton);
	button.setForeground(m_foregroundButton);
      }
    }
  }

  private void init() {
    OMCFConstants.getPathBase();

    // m_height is still 60 here, because getSubMenuPanel, which may raise it, runs later in this
    // method.
    Dimension dimension = new Dimension(m_width, m_height);
    setMinimumSize(dimension);
    setPreferredSize(dimension);

    m_buttonFontSelected = SkinManager.getCurrentSkin().getFont("Skin.NavigationBar.buttonFontSelected");
    m_buttonFontDeSelected = SkinManager.getCurrentSkin().getFont("Skin.NavigationBar.buttonFontDeSelected");
    m_statusPanelFont = SkinManager.getCurrentSkin().getFont("Skin.NavigationBar.StatusPanelFont");

    m_panelLeftTop = new JPanel();
    m_panelRightTop = new JPanel();

    m_panelRightMiddle = new JPanel();
    m_panelMiddle = new JPanel();
    m_panelTop = new JPanel();
    m_panelTopNMiddle = new JPanel();

    m_panelLeftTop.setLayout(new BoxLayout(m_panelLeftTop, BoxLayout.X_AXIS));
    
    m_panelLeftTop.setMinimumSize(m_panelLeftTopSize);
    m_panelLeftTop.setPreferredSize(m_panelLeftTopSize);

    m_panelLeftMiddle.setMinimumSize(m_panelLeftMiddleSize);
    m_panelLeftMiddle.setPreferredSize(m_panelLeftMiddleSize);
    m_panelLeftMiddle.setMaximumSize(m_panelLeftMiddleSize);

    // Vertical box holding horizontal glue, the status panel and a 20-pixel strut, so the status
    // panel sits in the right part of the top row.
    m_panelRightTop.setLayout(new BoxLayout(m_panelRightTop,
					    BoxLayout.Y_AXIS));
    m_panelRightTop.add(Box.createHorizontalGlue());
    m_panelRightTop.add(m_statusPanel);
    m_panelRightTop.add(Box.createHorizontalStrut(20));

    m_panelRightTop.setPreferredSize(m_panelRightTopSize);

    m_panelRightMiddle.setLayout(new BoxLayout(m_panelRightMiddle,
					       BoxLayout.X_AXIS));

    m_panelMiddle.setBorder(new EmptyBorder(0,0,0,0));
    
    // Must exist before getSubMenuPanel runs, since that method registers it as the empty card.
    m_empty = new LabelPanel();
    m_empty.setPreferredSize(m_containedSize);

    m_panelTop.setLayout(new BoxLayout(m_panelTop, BoxLayout.X_AXIS));
    m_panelTop.setBackground(m_background);
    
    m_panelMiddle.setLayout(new BoxLayout(m_panelMiddle, BoxLayout.X_AXIS));
    m_panelMiddle.setBackground(m_background);
    
    m_panelTop.add(m_panelLeftTop);
    m_panelTop.add(m_panelRightTop);
    m_panelTop.add(Box.createHorizontalStrut(20));

    // The same resource as in getSubMenuPanel, so the middle and bottom rows either both show the
    // left panel or both replace it with a 1-pixel spacer.
    String enable = OMCFConstants.getConsoleResource("Console.hostNameLabelEnabled");
    
    m_panelMiddle.add(Box.createHorizontalStrut(1));
    if (enable != null && enable.equalsIgnoreCase("true")) {
      m_panelMiddle.add(m_panelLeftMiddle);
    }
    else {
      m_panelMiddle.add(Box.createRigidArea(new Dimension(1, m_halfHeightMiddle)));
    }

    m_panelMiddle.add(m_panelRightMiddle);
    m_panelMiddle.add(Box.createHorizontalGlue());

    // Builds the bottom panel now, after m_empty and the language strings exist, so later
    // getSubMenuPanel calls only return it.
    getSubMenuPanel();

    m_splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    m_splitPane.setOneTouchExpandable(true);

    m_panelTopNMiddle.setLayout(new BoxLayout(m_panelTopNMiddle, BoxLayout.Y_AXIS));
    m_panelTopNMiddle.add(m_panelTop);
    m_panelTopNMiddle.add(m_panelMiddle);

    // The top and middle rows together are fixed at 59 pixels high, independent of m_height.
    m_panelTopNMiddle.setMinimumSize(new Dimension(m_width, 59));
    m_panelTopNMiddle.setPreferredSize(new Dimension(m_width, 59));
    
    setLayout(new BorderLayout());
    add("Center", m_panelTopNMiddle);

    m_connectedLabel = new JLabel(m_languageStrings.getMessage(CONNECTED_TO));
    m_connectedLabel.setPreferredSize(m_serverLabelSize);
    m_connectedLabel.setForeground(m_foregroundStatic);

    m_connectedLabel.setOpaque(false);

    // Starts with the not-connected text until setHostName replaces it.
    m_serverLabel = new JButton(m_languageStrings.getMessage(NOT_CONNECTED));
    m_serverLabel.setBorder(new EmptyBorder(0,0,0,0));
    m_serverLabel.setPreferredSize(m_serverLabelSize);
    m_serverLabel.setEnabled(true);
    m_serverLabel.setForeground(m_foregroundSelected);
    m_serverLabel.setOpaque(false);

    m_userIDLabel = new JLabel(m_languageStrings.getMessage(USER_ID));
    m_userIDLabel.setPreferredSize(m_labelSizeSmall);
    m_userIDLabel.setEnabled(true);
    m_userIDLabel.setForeground(m_foregroundStatic);
    m_userIDLabel.setOpaque(false);

    m_userIDLabel2 = new JButton(" ");
    m_userIDLabel2.setBorder(new EmptyBorder(0,0,0,0));
    m_userIDLabel2.setPreferredSize(m_serverLabelSize);
    m_userIDLabel2.setForeground(m_foregroundStatic);    
    m_userIDLabel2.setOpaque(true);

    // Classic shows connection and user labels in the top-left. Other skins show a logo image
    // there instead, and the server label reaches the bottom-left through setSkinBottom.
    if (!m_modernSkin) {
      m_panelLeftTop.add(Box.createRigidArea(new Dimension(10, m_height)));
      m_panelLeftTop.add(m_connectedLabel);
      m_panelLeftTop.add(Box.createRigidArea(new Dimension(5, m_height)));
      m_panelLeftTop.add(m_serverLabel);
      
      m_panelLeftTop.add(Box.createRigidArea(new Dimension(10, m_height)));
      m_panelLeftTop.add(m_userIDLabel);
      m_panelLeftTop.add(Box.createRigidArea(new Dimension(5, m_height)));
      m_panelLeftTop.add(m_userIDLabel2);
      
      m_panelLeftTop.add(Box.createHorizontalGlue());
    }
    else {
      String img = ConsoleConstants.getIconResource("Console.icon.topPanel").trim();

      // ClassLoader.getResource takes names without a leading slash, so one is stripped before the
      // lookup.
      if (img.startsWith("/")) img = img.substring(1, img.length());
      
      URL imgURL = getClass().getClassLoader().getResource(img);

      JLabel pxLabel = null;
      
      if (imgURL != null) {
	ImageIcon imageLabel = new ImageIcon(imgURL);
	pxLabel = new JLabel(imageLabel);

      }
      else {
	System.err.println("Unable to locate image :"+imgURL);
	// An empty label keeps the layout unchanged when the image cannot be found.
	pxLabel = new JLabel();
      }

      // A separate hidden trigger, so Alt and Ctrl must be held while pressing on the logo.
      pxLabel.addMouseListener(new ShowStatus(true));

      m_panelLeftTop.add(Box.createHorizontalStrut(5));
      m_panelLeftTop.add(pxLabel);                   
      m_panelLeftTop.add(Box.createHorizontalGlue());

      m_serverLabel.setOpaque(false);
    }
  }

  private JButton m_buttonOnline = new JButton();
  private JButton m_buttonOffline = new JButton();

  private JButton m_buttonAlive = new JButton();

  private JButton m_buttonDead  = new JButton();

  /**
   * Clears the panel and lays out four legend entries, each a coloured button plus a text label
   * spaced by rigid areas. Trailing glue pushes them left. Their colours are set in setSkin.
   */
  private JPanel constructPanelLeftBottom(JPanel p) {
    p.removeAll();
    p.setLayout(null);
    p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));

    JLabel onLine = new JLabel("Online");
    
    p.add(Box.createRigidArea(new Dimension(10, m_height)));
    p.add(m_buttonOnline);
    p.add(Box.createRigidArea(new Dimension(5, m_height)));
    p.add(onLine);

    JLabel offLine = new JLabel("Offline");
    
    p.add(Box.createRigidArea(new Dimension(10, m_height)));
    p.add(m_buttonOffline);
    p.add(Box.createRigidArea(new Dimension(5, m_height)));
    p.add(offLine);

    JLabel alive = new JLabel("Live");
    
    p.add(Box.createRigidArea(new Dimension(10, m_height)));
    p.add(m_buttonAlive);
    p.add(Box.createRigidArea(new Dimension(5, m_height)));
    p.add(alive);
    
    JLabel dead = new JLabel("Dead");
    
    p.add(Box.createRigidArea(new Dimension(10, m_height)));
    p.add(m_buttonDead);
    p.add(Box.createRigidArea(new Dimension(5, m_height)));
    p.add(dead);

    p.add(Box.createHorizontalGlue());

    return p;
  }
  
  /**
   * Supplies the buttons and is revalidated after every change to the button set.
   */
  private NavigationBarButtonManager m_manager = new NavigationBarButtonManager();

  /**
   * A single trailing spacer object. Keeping the one reference lets later additions remove it and
   * add it again, so it always stays after the last button.
   */
  private java.awt.Component STRUT = Box.createHorizontalStrut(5);


  /**
   * Walks the three parallel vectors from the plugin manager by index, so they must have the same
   * length. Buttons are added to the middle row in label order.
   */
  private void createButtons() {
    int bCount = 0;

    m_panelRightMiddle.add(Box.createHorizontalStrut(5));

    if (m_pluginManager == null) {
      return;
    }

    Vector labelsLeft = m_pluginManager.getButtonLabels();
    Vector pluginNames = m_pluginManager.getPluginClassNames();
    Vector mnemonicKeys = m_pluginManager.getMnemonicKeys();

    int mnemonicKey = 0;

    m_buttons = new ObjectArray(labelsLeft.size());

    for (int i = 0; i < labelsLeft.size(); i++) {
      String label = (String)labelsLeft.get(i);
      String pluginName = (String)pluginNames.get(i);
      // A missing or unparsable mnemonic is ignored here, and the button is still created.
      try {
	String mKey = (String)mnemonicKeys.get(i);
	mnemonicKey = Constants.parseMnemonicKey(mKey);
      }
      catch (Exception ign) {}

      NavigationBarButton b = addButton(label, pluginName, mnemonicKey);

      // A null result leaves slot i empty while keeping later indices aligned with the labels.
      if (b != null) {
	m_buttons.setAt(i, b);
	bCount++;
      }
    }
    
    m_panelRightMiddle.add(STRUT);
    m_panelRightMiddle.setOpaque(false);
    m_panelRightMiddle.setBorder(new EmptyBorder(0,0,0,0));
    
    m_manager.validate();
  }

  /**
   * Returns null when no plugin instance is registered under the class name. Otherwise it wires
   * this bar as mouse and action listener, registers normal and selected looks, links button and
   * plugin both ways, and appends the button to the middle row.
   */
  private NavigationBarButton addButton(String label,
					String className, int mnemonicKey) {

    OMCFPlugin plugin = (OMCFPlugin)
      m_pluginManager.getPlugInInstance(className);
    
    if (plugin == null) {
      m_Debug.println("createButtons(): Instance for "+className+
		      " not registered.");
      return null;
    }

    NavigationBarButton button = m_manager.getNavigationBarButton(label, mnemonicKey);
    button.setOpaque(true);
    button.setEnabled(true);
    button.setBorder(new EmptyBorder(0,0,0,0));

    button.addMouseListener(this);
    button.addActionListener(this);
    
    button.registerForegroundColor(m_foregroundButton);
    button.registerBackgroundColor(m_backgroundButton);
    button.registerFont(m_buttonFontDeSelected);
    
    button.registerSelectedForegroundColor(m_foregroundSelected);
    button.registerSelectedBackgroundColor(m_backgroundSelected);
    button.registerSelectedFont(m_buttonFontSelected);

    // The two-way link lets activate find the plugin from the button and removePlugin find the
    // button from the plugin.
    button.setPlugin(plugin);
    plugin.setNavigationButton(button);
    
    m_panelRightMiddle.add(button);
  
    return button;
  }

  /**
   * Set the host server to which we are connected.
   * @param s Host
   */
  public void setHostName(String s) {
    m_serverLabel.setText(s);
    m_serverLabel.setOpaque(false);
  }

  /**
   * Set the comment associated with an empty menu.
   * @param comment Empty menu comment
   */
  public void setEmptyMenuComment(String comment) {
    m_empty.setText(comment);
  }

  /**
   * Set the user's ID.
   * @param id ID string
   */
  public void setUserID(String id) {
    m_userIDLabel2.setText(id);
  }

  /**
   * Activate a navigation button, which involves making it "active"
   * and showing the associated button context.
   * @param b Button
   */
  private void activate(NavigationBarButton b) {

    // Deactivating only a different button lets the same button be activated again, as validate
    // does, without being deactivated first.
    if (m_lastActivatedButton != null) {
      if (b != m_lastActivatedButton) {
	deactivate(m_lastActivatedButton);
      }
    }
    
    // A null argument still deactivates the previous button but leaves m_lastActivatedButton
    // unchanged.
    if (b == null) {

      return;
    }

    OMCFPlugin plugin = b.getPlugin();
    String className = plugin.getClassName();

    if (plugin != null) {
      plugin.activate();
    }

    b.activate();
    // Shows the card that registerPlugin stored under the plugin's class name, passing the empty
    // card's name as the second argument.
    m_subMenus.show(className, m_languageStrings.getMessage(EMPTY));

    m_lastActivatedButton = b;
  }

  /**
   * Deactivate a navigation button
   * @param b Button to deactivate
   */
  
  private void deactivate(NavigationBarButton b) {

    OMCFPlugin plugin = b.getPlugin();

    if (plugin != null) {
      plugin.deactivate();
    }

    b.deactivate();
  }

  /**
   * Every layout validation activates the current button again, which calls its plugin's activate
   * once more. Before any button is active, activate receives null and returns.
   */
  public void validate() {
    super.validate();
    activate(m_lastActivatedButton);
  }

  /**
   * Register a plug-in menu
   * @param pluginName Plug-in name
   * @param panel Context panel for the plug-in
   */
  private void addPlugInMenu(String pluginName, JPanel panel) {
    m_subMenus.add(pluginName, panel);
  }

  /**
   * Remove a plug-in menu that is no longer on display
   * @param pluginName
   */

  private void removePlugInMenu(String pluginName) {
    m_subMenus.remove(pluginName);
  }

  /**
   * This plug-in delegate is responsible for telling the browser
   * if there is a plug-in menu to display.
   * @param plugin OMCFPlugin associated with the plug-in menu
   */
  public void registerPlugin(OMCFPlugin plugin) {
    // Stores the plugin by class name. Only a non-null menu panel becomes a card, sized to
    // m_containedSize (380 by 25 under Classic).
    String pluginName = plugin.getClassName();
    // A plugin that does not implement INavigationMenu throws ClassCastException here, after being
    // stored in the map.
    INavigationMenu menu = (INavigationMenu) plugin;

    m_OMCFPlugins.put(pluginName, plugin);
    JPanel npanel = menu.getMenuPanel();

    if (npanel != null) {
      npanel.setMinimumSize(m_containedSize);
      npanel.setPreferredSize(m_containedSize);
      npanel.setBorder(new EmptyBorder(0,0,0,0));

      addPlugInMenu(pluginName, npanel);
    }
  }

  /**
   * Associate a plug-in with a new navigation button.
   * @param plugin OMCFPlugin to be associated with the navigation button
   */
  public void registerPluginWithNavigationButton(OMCFPlugin plugin) {
    String label = plugin.getLabel();
    String pluginName = plugin.getClassName();
	
    registerPlugin(plugin);  // register based on delegate

    // The strut is taken out and added again so it stays after the new button. The key -1 is
    // passed as the mnemonic for runtime buttons.
    m_panelRightMiddle.remove(STRUT);
    addButton(label, 
	      pluginName, 
	      -1);
    m_panelRightMiddle.add(STRUT);

    m_manager.validate();
  }
  
  public void removePlugin(String className) {
    // Unknown or already removed names return at once, so a repeated call is harmless.
    Object p = m_OMCFPlugins.remove(className);

    if (p == null) return;

    removePlugInMenu(className);

    OMCFPlugin plugin = (OMCFPlugin)p;
    NavigationBarButton button = plugin.getNavigationButton();

    m_panelRightMiddle.remove(button);

    // The buttons form a doubly linked chain, so the neighbours are joined around the removed one.
    // With neighbours A, B and C, removing B makes A's right neighbour C and C's left neighbour A.
    NavigationBarButton left = button.getLeftNavButton();
    NavigationBarButton right = button.getRightNavButton();

    if (left != null) left.setRightNavButton(right);
    if (right != null) right.setLeftNavButton(left);

    // A removed active button hands the activation to a neighbour, or to none.
    if (button == m_lastActivatedButton) {
      deactivate(button);
      m_lastActivatedButton = (left != null) ? left : right;
    }

    // When a different button was active, this simply activates it again. When none is left, null
    // is passed and nothing is shown anew.
    activate(m_lastActivatedButton);
    m_manager.validate();

    validate();
    repaint();
  }

  /**
   * Something is about to enter the hover component. If we have
   * hover enabled then activate the button; otherwise do nothing.
   * @param m_mouseEvent The mouse event where the user entered the
   *                     hover region.
   */
  public void mouseEntered(MouseEvent m_mouseEvent) {
    if (m_hoverEnabled == false) {
      return;
    }

    Component c = m_mouseEvent.getComponent();

    if (c instanceof NButton) {
      // Hover is reported on the inner NButton, which is mapped to its owning navigation button.
      // Disabled buttons do not react to hover.
      NavigationBarButton button = ((NButton)c).getNavParent();

      if (button.isEnabled()) {
	activate(button);
      }
    }
  }

  /**
   * Unimplemented.
   * @param m_mouseEvent Mouse event when the component under question
   *                     is exited
   */
  public void mouseExited(MouseEvent m_mouseEvent) {
  }

  /**
   * A mouse-button has been pressed after entering the component. When
   * hover is disabled this activates the source navigation button.
   * @param m_mouseEvent Source mouse event,
   */
  public void mousePressed(MouseEvent m_mouseEvent) {
    m_Debug.println("mousePressed()");

    // In hover mode, entering has already activated the button, so presses are ignored.
    if (m_hoverEnabled) return;

    Object source = m_mouseEvent.getSource();

    if (source instanceof NButton) {
      NavigationBarButton button = 
	((NButton)source).getNavParent();
      activate(button);
    }
  }
  
  public void mouseReleased(MouseEvent m_mouseEvent) {
  }

  public void mouseClicked(MouseEvent m_mouseEvent) {
  }

  /**
   * Fired when one of the buttons on the navigation bar is pressed.
   * @param actionEvent Source ActionEvent
   */
  public void actionPerformed(ActionEvent actionEvent) {
    m_Debug.println("actionPerformed()");
    Object source = actionEvent.getSource();

    if ((source instanceof NButton) == false) {
      return;
    }

    // Matches by label text rather than identity. Every button whose label equals the source text
    // is activated in turn. With two buttons labelled the same, the first is activated, then
    // deactivated by the second, which stays active.
    int count = m_buttons.getCount();

    for (int i = 0; i < count; i++) {
      NavigationBarButton b = (NavigationBarButton)m_buttons.getAt(i);

      if (b == null) {
	continue;
      }

      String buttonString = ((NButton)source).getText();
      String buttonString2 = b.getButtonLabel();

      if (buttonString2.equals(buttonString)) {
	// The buttons are equivalent so activate the match

	activate(b);
      }
    }
  }

  /**
   * Provide status panel with data for logo
   */
  public void setLogoData(String[] data) {
    m_statusPanel.setLogoData(data);
  }

  // ------
  // INSTANCE PRIVATE CLASSES
  // ------

  private class LabelPanel extends JPanel {
    /**
     * A bold label on the secondary background, used as the empty sub-menu card.
     * setEmptyMenuComment sets its text.
     */
    private JLabel m_label;

    public LabelPanel() {
      m_label = new JLabel("");
      init();
    }

    private void init() {
      setLayout(new BorderLayout());
      // The font is 1.2 times the label's default size. For example, a 12-point font becomes 14.4
      // points, bold.
      m_label.setFont(m_label.getFont().
		      deriveFont(Font.BOLD, 
				 new Double(m_label.getFont().getSize() * 1.2).floatValue()));
      
      m_label.setBackground(m_background2);
      this.setBackground(m_background2);
      add(m_label);
    }

    /**
     * Set the text for the label contained in the panel.
     */
    public void setText(String s) {
      m_label.setText(s);
    }
  }

  /**
   * Mouse trigger for the version dialog. When constructed hidden, as both uses here are, a press
   * opens it only while Alt and Ctrl are held.
   */
  private class ShowStatus extends MouseAdapter {
    private boolean m_hidden = false;

    public ShowStatus(boolean hidden) {
      m_hidden = hidden;
    }

    public void mousePressed(MouseEvent m) {
      if (m_hidden == false) {
        showVersion();
        return;
      }

      if (m_hidden) {
        if (okToDisplay(m)) {
          showVersion();
        }
      }
    }

    // Hidden trigger: requires both Alt and Ctrl to be held down
    private boolean okToDisplay(MouseEvent m) {

      // Extended modifier masks are single positive bits, so a result above zero means the key is
      // down.
      int modifiers = m.getModifiersEx();

      if ((modifiers & InputEvent.ALT_DOWN_MASK) > 0 &&
          (modifiers & InputEvent.CTRL_DOWN_MASK) > 0) {
        return true;
      }
      return false;

    }

    private void showVersion() {

      // Even after a valid trigger, the dialog appears only if the ShowVersion resource is "true",
      // in any case.
      String enabled = ConsoleConstants.getConsoleResource("Console.NavigationBar.ShowVersion");

      if (enabled != null && enabled.equalsIgnoreCase("true")) {
        OMCFConstants.showVersionDialog();
      }
    }

  }

  /**
   * Stand-alone demo in an 800 by 600 frame. It passes no console, so no plugin buttons are
   * created and only the labels and status panel appear.
   */
  public static void main(String argv[]) {
    JFrame j = new JFrame();
    OMCFConstants.setContext(j);
    j.setSize(new Dimension(800, 600));
    j.setBackground(Color.yellow);

    j.getContentPane().setLayout(new BorderLayout());

    NavigationBarII bar = new NavigationBarII(null);
    bar.setHostName("localhost");

    j.getContentPane().add("North", bar);

    j.setTitle("NavigationBarII");
    j.validate();
    j.setVisible(true);
  }

  public Component getImplementation() {
    return this;
  }

  /**
   * The debug line prints only after super.finalize returns normally, since any Throwable from it
   * is rethrown first.
   */
  public void finalize() throws Throwable {
    try {
      super.finalize();
    }
    catch (Throwable t) {
      throw t;
    }

    m_Debug.println("finalize()");
  }
}
