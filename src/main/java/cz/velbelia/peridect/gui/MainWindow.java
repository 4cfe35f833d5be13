/*
 * Builds and runs the application's main frame: a split pane with a navigation tree on the left
 * and, on the right, a title bar above a card panel whose card follows the selected tree node,
 * plus a status bar along the bottom. main sets up file logging, loads GUI settings (saved again
 * by a shutdown hook), picks the look and feel, then creates the window on the event thread. The
 * constructor runs initComponents, myInitComponents and initMenuTree in that order, because each
 * later step uses widgets or listeners made by an earlier one. Property changes from the web app,
 * the config provider and the chart event gateway rebuild the menu tree, fill status zones and
 * start or stop a two-second polling timer.
 */
package cz.velbelia.peridect.gui;

import cz.velbelia.lib.swing.DefaultFont;
import cz.velbelia.lib.swing.StatusBar;
import cz.velbelia.peridect.config.ConfigProvider;
import cz.velbelia.peridect.gui.components.MenuItem;
import cz.velbelia.peridect.gui.components.MenuItemFactory;
import cz.velbelia.peridect.gui.components.MenuTreeCellRenderer;
import cz.velbelia.peridect.gui.resources.IconProviderImpl;
import cz.velbelia.peridect.guiconfig.GuiConfigProvider;
import cz.velbelia.peridect.lib.WebAppProvider;
import cz.velbelia.visualization.gui.controller.EventGateway;
import cz.velbelia.visualization.gui.controller.event.ChartHoverEvent;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Hl√°vn√≠ okno aplikace
 */
public class MainWindow extends javax.swing.JFrame implements PropertyChangeListener {

    /**
     * Zone ids passed to the status bar in myInitComponents and used again by getStatusLabel to
     * find each zone's label.
     */
    private static final String STATUS_ICON = "Icon";
    private static final String STATUS_ADDRESS = "Address";
    private static final String STATUS_TEXT = "Text";
    private static final String STATUS_TIME = "Time";
    private static final String STATUS_HINT = "Hint";
    private static final String STATUS_REST = "Rest";

    /**
     * Returns the window stored in the static field, which main sets on the event thread, or
     * creates one on first call if none is stored yet.
     */
    public static MainWindow getInstance() {
        if (mainWindow == null) {
            mainWindow = new MainWindow();
        }
        return mainWindow;
    }

    /**
     * The order matters: myInitComponents registers the tree selection listener and builds the
     * status bar before initMenuTree selects the root, so that first selection already shows the
     * root's card and the status labels exist for later updates.
     */
    public MainWindow() {
        initComponents();
        myInitComponents();
        initMenuTree();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        // Creates the widgets and lays them out: the title panel sits in grid row 0 and the card
        // panel in row 1 of the right-hand panel, and the menu tree sits in the left side of the
        // split pane.
        jSplitPane1 = new JSplitPane();
        jMainMenuScrollPane = new JScrollPane();
        jMainMenuTree = new JTree();
        jMainPanel = new JPanel();
        jCardPanel = new JPanel();
        jTitlePanel = new JPanel();
        jTitleLabel = new JLabel();
        jTitleLogo = new JLabel();
        jTitleVersion = new JLabel();
        // Filler with minimum 10x10, preferred zero and a very wide maximum; placed in title
        // column 3 with weightx 1, it takes the spare width and pushes the vendor logo in column 4
        // to the right edge.
        filler1 = new Box.Filler(new Dimension(10, 10), new Dimension(0, 0), new Dimension(32767, 0));
        jTitleProduct = new JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

        jSplitPane1.setBorder(null);
        jSplitPane1.setDividerLocation(250);
        jSplitPane1.setOneTouchExpandable(true);

        jMainMenuScrollPane.setMinimumSize(new Dimension(150, 160));

        jMainMenuTree.setCursor(new Cursor(Cursor.HAND_CURSOR));
        jMainMenuTree.setMinimumSize(new Dimension(80, 160));
        // Tall rows leave room for the icons drawn by the menu cell renderer set in
        // expandMenuTree.
        jMainMenuTree.setRowHeight(42);
        jMainMenuScrollPane.setViewportView(jMainMenuTree);

        jSplitPane1.setLeftComponent(jMainMenuScrollPane);

        jMainPanel.setMinimumSize(new Dimension(300, 200));
        jMainPanel.setLayout(new GridBagLayout());

        jCardPanel.setLayout(new CardLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        // ipadx/ipady add 500 and 350 pixels to the card panel's minimum size, and the weights of
        // 1.0 hand it all extra space, so the title row keeps its natural height.
        gridBagConstraints.ipadx = 500;
        gridBagConstraints.ipady = 350;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(6, 0, 0, 0);
        jMainPanel.add(jCardPanel, gridBagConstraints);

        jTitlePanel.setBackground(new Color(255, 255, 255));
        jTitlePanel.setBorder(BorderFactory.createEtchedBorder());
        jTitlePanel.setPreferredSize(new Dimension(400, 71));
        jTitlePanel.setLayout(new GridBagLayout());

        jTitleLabel.setFont(new Font("Dialog", Font.BOLD, 36));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(16, 16, 12, 8);
        jTitlePanel.add(jTitleLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(16, 8, 12, 16);
        jTitlePanel.add(jTitleLogo, gridBagConstraints);

        // The version text is read once here; it is shown only while the root node is selected,
        // see menuSetPanel.
        jTitleVersion.setText("v" + cz.velbelia.peridect.lib.Version.getVersion());
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(16, 8, 12, 8);
        jTitlePanel.add(jTitleVersion, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        jTitlePanel.add(filler1, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(16, 16, 12, 8);
        jTitlePanel.add(jTitleProduct, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 38;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        jMainPanel.add(jTitlePanel, gridBagConstraints);

        jSplitPane1.setRightComponent(jMainPanel);

        getContentPane().add(jSplitPane1, BorderLayout.CENTER);

        pack();
    }//end of initComponents

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // The brand bundle is added before anything else so its texts can be looked up through
        // UIManager during startup.
        UIManager.getDefaults().addResourceBundle(BRAND_TEXT_BUNDLE);
        try {
            File logdir = cz.velbelia.peridect.guiconfig.GuiConfigProvider.getLogDir();
            File f = new File(logdir, "error.xml");
            // Rotating log: each file may grow to 1024*1024*1024 bytes (1 GiB), up to 10 files are
            // kept, and append=false starts a fresh set on each run. Attached to the root logger,
            // it receives every logger's records; if the log dir cannot be used the error is
            // logged and startup goes on without the file.
            FileHandler fh = new FileHandler(f.getAbsolutePath(), 1024 * 1024 * 1024, 10, false);
            Logger rootLogger = Logger.getLogger("");
            rootLogger.addHandler(fh);
        } catch (SecurityException | IOException ex) {
            Logger.getLogger(MainWindow.class.getName()).log(Level.SEVERE, null, ex);
        }
        // GUI settings are loaded before any window exists, and the shutdown hook writes them back
        // when the JVM exits, including the exit caused by EXIT_ON_CLOSE.
        GuiConfigProvider.load();
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                GuiConfigProvider.save();
            }
        });
        try {
            // If a Nimbus look and feel is installed its class is set as the cross-platform look
            // and feel property; the look and feel actually set next is the system one. Failures
            // are logged and Swing keeps its default.
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    System.setProperty("swing.crossplatformlaf", info.getClassName());
                }
            }
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | UnsupportedLookAndFeelException ex) {
            Logger.getLogger(MainWindow.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Scales the UI fonts before the window is built so every component is created with the
        // resized font.
        DefaultFont.resizeUIFontSize(120);

        /* Create and display the form */
        EventQueue.invokeLater(() -> {
            // Building the window inside invokeLater keeps all Swing construction on the event
            // dispatch thread; the static field is set here so getInstance returns this window.
            mainWindow = new MainWindow();
            mainWindow.setLocationRelativeTo(null);
            mainWindow.setVisible(true);
        });
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Each event's property name selects the handler; names not listed fall to default and are
        // ignored.
        switch (evt.getPropertyName()) {
            case "WebApp.ONLINE":
                // Going online refreshes the icon, starts polling and shows the full menu; going
                // offline stops polling, shows the menu through enableConfig and clears the time
                // and address zones.
                boolean value = (boolean) evt.getNewValue();
                setStatusIcon(value);
                setOnlineWatch(value);
                if (value) {
                    enableAll();
                    URL target = WebAppProvider.getDefaultWebApp().getTarget();
                    if (target.getPort() == target.getDefaultPort()) {
                        setStatusAddress(target.getHost());
                    } else {
                        setStatusAddress(target.getAuthority());
                    }
                } else {
                    enableConfig();
                    setStatusTime("");
                    setStatusAddress("");
                }
                break;
            case "WebApp.ONLINE_TEST":
                setStatusIcon(true);
                break;
            case "WebApp.DEVICE_MODE_DESCRIPTION":
                // The new value is a bundle key, looked up here to get the display text; an empty
                // value clears the zone without a lookup.
                String statusText = (String) evt.getNewValue();
                if (!statusText.isEmpty()) {
                    statusText = UIManager.getString(statusText);
                }
                setStatusText(statusText);
                break;
            case "ConfigProvider.ConfigChanged":
                // A config change rebuilds the menu only while the web app is disconnected.
                if (!WebAppProvider.getDefaultWebApp().isConnected()) {
                    enableConfig();
                }
                break;
            case "WebApp.TIME":
                Date time = (Date) evt.getNewValue();
                if (time == null) {
                    setStatusTime("");
                } else {
                    // Formats the device time as medium date and time in the default locale and
                    // default time zone; null clears the zone.
                    DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
                    df.setTimeZone(TimeZone.getDefault());
                    setStatusTime(df.format(time));
                }
                break;
            case "InputChartHoverEvent.ChartHover":
            // Hover events from these charts all write the event's text into the hint zone; only
            // the input chart's mouse-exit event clears it here.
            case "OutputChartHoverEvent.ChartHover":
            case "DetectorChartHoverEvent.ChartHover":
            case "DetectorChartFrame.ChartHover":
            case "LipChartHoverEvent.ChartHover":
                setStatusVisualisation((ChartHoverEvent) evt.getNewValue());
                break;
            case "InputChartHoverEvent.ChartMouseExited":
                setStatusVisualisation(null);
                break;
            default:
                break;
        }
    }

  
    /**
     * Shows the card named by the node's id in the card panel. The root node shows product logo,
     * vendor logo and version instead of the title label; every other node shows its title text.
     * The title panel's visibility follows the node's flag even when the node has no panel. A null
     * node, as when the selection is cleared, changes nothing.
     */
    private void menuSetPanel(MenuItem node) {
        if (node == null) {
            return;
        }
        if (node.getPanel() != null) {

            CardLayout cl = (CardLayout) jCardPanel.getLayout();
            cl.show(jCardPanel, node.getId());

            jTitleLabel.setText(node.getTitle());
            jTitleLabel.setVisible(node != menuRoot);
            jTitleProduct.setVisible(node == menuRoot);
            jTitleLogo.setVisible(node == menuRoot);
            jTitleVersion.setVisible(node == menuRoot);
        }
        jTitlePanel.setVisible(node.getTitleVisible());
    }

    private void menuSetPanel() {
        // The cast relies on every node in the tree model being a MenuItem, as built in
        // initMenuTree.
        MenuItem node = (MenuItem) jMainMenuTree.getLastSelectedPathComponent();
        menuSetPanel(node);
    }

    /**
     * Selects the config root in the tree, which fires the selection listener, and then shows its
     * panel directly as well.
     */
    public void menuSetConfigPanel() {
        MenuItem node = menuConfig;
        jMainMenuTree.setSelectionPath(new TreePath(node.getPath()));
        menuSetPanel(node);
    }

    private void myInitComponents() {
        // The application bundle is added here so the title and the later status and menu texts
        // can be read through UIManager.
        UIManager.getDefaults().addResourceBundle(TEXT_BUNDLE);
        setTitle(UIManager.getString("ProductName"));
        setSize(new Dimension(1070, 650));
        //Set icon for window
        URL appIcon = IconProviderImpl.getInstance().getAppIcon();
        setIconImage(getToolkit().getImage(appIcon));
        URL vendorLogo = IconProviderImpl.getInstance().getVendorLogo();
        // The vendor logo is optional; without it the logo label stays empty.
        if (vendorLogo != null) {
            jTitleLogo.setIcon(new ImageIcon(vendorLogo));
        }
        jTitleProduct.setIcon(new ImageIcon(IconProviderImpl.getInstance().getProductLogo()));

        // Registers this window with all three event sources whose property names propagate
        // through propertyChange.
        WebAppProvider.getDefaultWebApp().addPropertyChangeListener(this);
        ConfigProvider.addPropertyChangeListener(this);
        EventGateway.getInstance().addPropertyChangeListener(this);
        // Single selection keeps getLastSelectedPathComponent equal to the one node whose panel is
        // shown.
        jMainMenuTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        jMainMenuTree.addTreeSelectionListener((final TreeSelectionEvent e) -> {
            menuSetPanel();
        });

        // Expands the rows of the tree model present at this point; initMenuTree later replaces
        // that model.
        for (int i = 0; i < jMainMenuTree.getRowCount(); i++) {
            jMainMenuTree.expandRow(i);
        }
        jStatusBar = new StatusBar();
        getContentPane().add(jStatusBar, BorderLayout.SOUTH);
        String[] zoneids = new String[]{STATUS_ICON, STATUS_ADDRESS, STATUS_TEXT, STATUS_TIME, STATUS_HINT, STATUS_REST};
        JComponent[] components = new JComponent[]{new JLabel(), new JLabel(), new JLabel(), new JLabel(), new JLabel(), new JLabel()};
        // Zone ids, labels and size specs are given in the same order, so the icon zone gets "56",
        // the hint zone "33%" and the rest zone "*".
        String[] sizes = new String[]{"56", "150", "200", "300", "33%", "*"};
        jStatusBar.setZones(zoneids, components, sizes);
        setStatusIcon(false);
        setStatusText("");
    }

    /**
     * The cast relies on each zone being a JLabel, as created in myInitComponents.
     */
    protected JLabel getStatusLabel(String id) {
        return (JLabel) jStatusBar.getZone(id);
    }

    public void setStatusText(String text) {
        getStatusLabel(STATUS_TEXT).setText(text);
    }

    public void setStatusAddress(String text) {
        getStatusLabel(STATUS_ADDRESS).setText(text);
    }

    private void setStatusTime(String text) {
        // An empty text clears the zone; otherwise the localized unit-time label is put in front
        // of the formatted time.
        if (text.isEmpty()) {
            getStatusLabel(STATUS_TIME).setText("");
        } else {
            String unitTime = UIManager.getString("MainWindow.unitTime");
            getStatusLabel(STATUS_TIME).setText(unitTime + " " + text);
        }
    }

    private void setStatusIcon(boolean online) {
        // Both icons are fetched on each call; flushing the online image drops its cached data so
        // it is rebuilt when next drawn.
        ImageIcon iconOnline = IconProviderImpl.getInstance().getImageIcon("kardiogram-online.gif", "");
        ImageIcon iconOffline = IconProviderImpl.getInstance().getImageIcon("kardiogram-offline.gif", "");
        iconOnline.getImage().flush();
        getStatusLabel(STATUS_ICON).setIcon(online ? iconOnline : iconOffline);
    }

    private void setStatusVisualisation(ChartHoverEvent evt) {
        if (evt != null) {
            getStatusLabel(STATUS_HINT).setText(evt.toString());
        } else {
            getStatusLabel(STATUS_HINT).setText("");
        }

    }

    /**
     * Config branch: a "configRoot" node with the listed child ids, built by the factory.
     */
    private MenuItem getMenuTreeConfig() {
        String rootItem = "configRoot";
        String[] items = new String[]{"configInterfaces", "configModules", "configCameras", "configInputsCommon",
            "configOutputs", "configDS", "configAgregation", "configStatus", "configEvaluation"};
        return MenuItemFactory.createMultiple(rootItem, items);
    }

    /**
     * The LM, DS, visualisation and logs branches pass empty child-id arrays, so only the named
     * root id is given.
     */
    private MenuItem getMenuTreeLM() {
        String rootItem = "LMConfigRoot";
        String[] items = new String[]{};
        return MenuItemFactory.createMultiple(rootItem, items);
    }

    private MenuItem getMenuTreeDS() {
        String rootItem = "DSConfigRoot";
        String[] items = new String[]{};
        return MenuItemFactory.createMultiple(rootItem, items);
    }

    private MenuItem getMenuTreeVisualisation() {
        String rootItem = "visualRoot";
        String[] items = new String[]{};
        return MenuItemFactory.createMultiple(rootItem, items);
    }

    private MenuItem getMenuTreeLogs() {
        String rootItem = "logsRoot";
        String[] items = new String[]{};
        return MenuItemFactory.createMultiple(rootItem, items);
    }

    /**
     * Expands each row whose path has at most level nodes: the root's path has one node, so level
     * 1 opens only the root and level 2 also opens its direct children. getRowCount is read on
     * each pass, so rows revealed by an expansion are checked in the same loop. Row 0, the root,
     * is then selected, which shows its card through the selection listener.
     */
    private void expandMenuTree(JTree tree, int level) {
        tree.setCellRenderer(new MenuTreeCellRenderer());
        for (int i = 0; i < tree.getRowCount(); i++) {
            if (tree.getPathForRow(i).getPathCount() <= level) {
                tree.expandRow(i);
            }
        }
        tree.setSelectionInterval(0, 0);
    }

    /**
     * Menu branches are built once in initMenuTree and only attached to or detached from menuRoot
     * afterwards, so their panels stay registered.
     */
    private MenuItem menuRoot;
    private MenuItem menuVisualization;
    private MenuItem menuLogs;
    private MenuItem menuConfig;
    private MenuItem menuLM;
    private MenuItem menuDS;

    private void initMenuTree() {
        //hlavni menu
        menuRoot = MenuItemFactory.create("menuRoot");

        menuVisualization = getMenuTreeVisualisation();
        menuLogs = getMenuTreeLogs();
        menuConfig = getMenuTreeConfig();
        menuLM = getMenuTreeLM();
        menuDS = getMenuTreeDS();

        //nastavit panely
        MenuItemFactory.registerPanels(jCardPanel, menuRoot);
        MenuItemFactory.registerPanels(jCardPanel, menuVisualization);
        MenuItemFactory.registerPanels(jCardPanel, menuLogs);
        MenuItemFactory.registerPanels(jCardPanel, menuConfig);
        MenuItemFactory.registerPanels(jCardPanel, menuLM);
        MenuItemFactory.registerPanels(jCardPanel, menuDS);
        // The visualisation and logs root nodes hide the title panel when selected.
        MenuItemFactory.find(menuVisualization, "visualRoot").setTitleVisible(false);
        MenuItemFactory.find(menuLogs, "logsRoot").setTitleVisible(false);

        //menuRoot
        menuRoot.add(menuVisualization);
        menuRoot.add(menuLogs);

        // A new model is set after changing children so the tree redraws its whole structure.
        jMainMenuTree.setModel(new DefaultTreeModel(menuRoot));
        expandMenuTree(jMainMenuTree, 1);
    }

    public void enableAll() {
        // Clearing first keeps the child order fixed no matter which branches were attached
        // before.
        menuRoot.removeAllChildren();

        menuRoot.add(menuVisualization);
        menuRoot.add(menuLogs);
        menuRoot.add(menuConfig);
        menuRoot.add(menuLM);
        menuRoot.add(menuDS);

        jMainMenuTree.setModel(new DefaultTreeModel(menuRoot));
        expandMenuTree(jMainMenuTree, 1);
    }

    /**
     * Same children as enableAll, but expanded two levels so the config branch's items are visible
     * at once.
     */
    public void enableConfig() {
        menuRoot.removeAllChildren();

        menuRoot.add(menuVisualization);
        menuRoot.add(menuLogs);
        menuRoot.add(menuConfig);
        menuRoot.add(menuLM);
        menuRoot.add(menuDS);

        jMainMenuTree.setModel(new DefaultTreeModel(menuRoot));
        expandMenuTree(jMainMenuTree, 2);
    }

    /**
     * View and log modes both attach only the visualisation and logs branches.
     */
    public void enableView() {
        menuRoot.removeAllChildren();

        menuRoot.add(menuVisualization);
        menuRoot.add(menuLogs);

        jMainMenuTree.setModel(new DefaultTreeModel(menuRoot));
        expandMenuTree(jMainMenuTree, 1);
    }

    public void enableLog() {
        menuRoot.removeAllChildren();

        menuRoot.add(menuVisualization);
        menuRoot.add(menuLogs);

        jMainMenuTree.setModel(new DefaultTreeModel(menuRoot));
        expandMenuTree(jMainMenuTree, 1);
    }

    //online watch methods
    private Timer createTimer(int period) {
        // The Swing timer fires on the event thread every period milliseconds and calls getMode,
        // discarding its result; exceptions are logged so a failed call does not stop the timer.
        ActionListener action = (ActionEvent e) -> {
            try {
                WebAppProvider.getDefaultWebApp().getMode();
            } catch (Exception ex) {
                Logger.getLogger(MainWindow.class.getName()).log(Level.SEVERE, null, ex);
            }
        };
        return new Timer(period, action);
    }

    /**
     * The timer is created once with a 2000 ms period and reused: going online starts it, going
     * offline stops it if it exists.
     */
    public void setOnlineWatch(boolean value) {
        if (value) {
            if (onlineWatchTimer == null) {
                this.onlineWatchTimer = createTimer(2000);
            }
            onlineWatchTimer.start();
        } else if(onlineWatchTimer != null) {
            onlineWatchTimer.stop();
        }
    }

    /**
     * Walks up the parent chain until a JFrame is found; if none, it logs an error and returns
     * null.
     */
    public static JFrame getParentFrame(Container me) {
        Container c = me;
        while (!(c instanceof JFrame) && c != null) {
            c = c.getParent();
        }
        if (c == null) {
            Logger.getLogger(MainWindow.class.getName()).log(Level.SEVERE, "Can't find parent frame");
        }
        return (JFrame) c;
    }

    /**
     * Set by main or getInstance and returned by getInstance.
     */
    private static MainWindow mainWindow;
    /**
     * Resource bundle base names added to the UIManager defaults: the brand bundle in main, the
     * application bundle in myInitComponents.
     */
    public static final String TEXT_BUNDLE = "cz/velbelia/peridect/gui/Bundle";
    public static final String BRAND_TEXT_BUNDLE = "brand/Bundle";
    // Variables declaration
    Box.Filler filler1;
    JPanel jCardPanel;
    JScrollPane jMainMenuScrollPane;
    JTree jMainMenuTree;
    JPanel jMainPanel;
    JSplitPane jSplitPane1;
    JLabel jTitleLabel;
    JLabel jTitleLogo;
    JPanel jTitlePanel;
    JLabel jTitleProduct;
    JLabel jTitleVersion;
    /**
     * Created in myInitComponents; getStatusLabel must not be used before then.
     */
    StatusBar jStatusBar;
    /**
     * Null until the first time the web app reports online.
     */
    Timer onlineWatchTimer;
    // End of variables declaration
}
