/*
 * Runs the standalone visualisation window. main registers a resource bundle with UIManager and
 * shows the frame. The constructor may open a startup data file, sizes the window from
 * ChartProperties, builds the menu bar and places four chart frames on a desktop pane. Menu
 * actions work on shared singletons: RecordFile for the data source, view target and view lock,
 * and CursorManager for moving the cursor. Every label comes from one resource bundle, which is
 * looked up again for each label.
 */
package cz.velbelia.visualization.gui;

import cz.velbelia.visualization.chart.CursorManager;
import cz.velbelia.visualization.config.ChartProperties;
import cz.velbelia.visualization.data.RecordFile;
import cz.velbelia.visualization.data.datasource.FileDataSource;
import cz.velbelia.visualization.data.datasource.OnlineDataSource;
import cz.velbelia.visualization.util.ChartFormatterUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.text.ParseException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class MainFrame extends JFrame {

    /**
     * Base name of the bundle that holds the frame title and every menu label; each label lookup
     * passes it to ResourceBundle.getBundle again.
     */
    private static final String STANDALONE_VISUALISATION_RB = "cz/velbelia/visualization/gui/Bundle"; // NOI18N
    private static final long serialVersionUID = 1L;
    private final JDesktopPane desktopPane = new JDesktopPane();

    public static void main(String[] args) {
        // Must run before any frame is built, because the chart frames read their titles and popup
        // text through UIManager.getString, which searches UIManager's defaults; adding the bundle
        // here puts its keys there.
        UIManager.getDefaults().addResourceBundle("cz/velbelia/peridect/gui/Bundle"); // NOI18N
        MainFrame mainFrame = new MainFrame();
        mainFrame.setLocationByPlatform(true);
        mainFrame.setVisible(true);
    }

    public MainFrame() {
        super(ResourceBundle.getBundle(STANDALONE_VISUALISATION_RB).getString("StandaloneVisualisation.title"));     // NOI18N
        // An empty value, which is the default, opens no file at startup; any other value is used
        // as a file path and set as the data source before the chart frames are created.
        String startupFile = ChartProperties.getInstance().getStringProperty("data.startupFile", "");
        if (startupFile.length() > 0) {
            RecordFile.getInstance().setDataSource(new FileDataSource(new File(startupFile)));
        }

        // Window size in pixels, 700 by 480 unless the properties override it; it is set as the
        // preferred size so that pack() below sizes the window to it.
        int width = ChartProperties.getInstance().getIntProperty("mainFrame.width", 700);
        int height = ChartProperties.getInstance().getIntProperty("mainFrame.height", 480);
        setPreferredSize(new Dimension(width, height));
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        setJMenuBar(createMenuBar());

        add(desktopPane, BorderLayout.CENTER);

        desktopPane.add(new OutputChartFrame().create());
        desktopPane.add(new InputChartFrame().create());
        desktopPane.add(new DetectorChartFrame().create());
        desktopPane.add(new LipChartFrame().create());

        // Runs after the menu bar and desktop pane are in place, so the window is laid out once at
        // the preferred size set above.
        pack();
    }

    @SuppressWarnings("serial")
    private JMenuBar createMenuBar() {
        JMenuItem openFileItem = new JMenuItem(new AbstractAction(
                ResourceBundle.getBundle(STANDALONE_VISUALISATION_RB).getString(
                        "StandaloneVisualisation.LogMenu.openFile")) {
            private static final long serialVersionUID = 1L;

            // Opens a file chooser over this frame; if the user cancels, the current data source
            // stays as it is.
            public void actionPerformed(ActionEvent e) {
                final JFileChooser fileChooser = new JFileChooser();
                if (fileChooser.showOpenDialog(MainFrame.this) == JFileChooser.APPROVE_OPTION) {
                    // setDataSource runs on a new background thread, so this handler returns
                    // without waiting while the file source is created and set.
                    new Thread() {
                        @Override
                        public void run() {
                            RecordFile.getInstance().setDataSource(new FileDataSource(fileChooser.getSelectedFile()));
                        }
                    }.start();
                }
            }
        });

        JMenuItem connectOnlineItem = new JMenuItem(new AbstractAction(
                ResourceBundle.getBundle(STANDALONE_VISUALISATION_RB).getString(
                        "StandaloneVisualisation.LogMenu.openOnline")) {
            private static final long serialVersionUID = 1L;

            // Replaces the data source with an online one at once, on the event thread, with no
            // dialog.
            public void actionPerformed(ActionEvent e) {
                RecordFile.getInstance().setDataSource(new OnlineDataSource());
            }
        });

        JMenu fileMenu = new JMenu(ResourceBundle.getBundle(STANDALONE_VISUALISATION_RB).getString(
                "StandaloneVisualisation.LogMenu"));
        fileMenu.add(openFileItem);
        fileMenu.add(connectOnlineItem);


        JMenuItem moveTargetItemTo = new JMenuItem(new AbstractAction(
                ResourceBundle.getBundle(STANDALONE_VISUALISATION_RB).getString(
                        "StandaloneVisualisation.NavigationMenu.toTime")) {
            private static final long serialVersionUID = 1L;

            // Fills the dialog with the cursor position as an absolute date, so pressing OK
            // without changes targets the current cursor time.
            public void actionPerformed(ActionEvent e) {
                String currentTime = ChartFormatterUtil.formatAbsoluteDate(CursorManager.getInstance().getPosition());
                String input = JOptionPane.showInputDialog(
                        ResourceBundle.getBundle(STANDALONE_VISUALISATION_RB).getString(
                                "StandaloneVisualisation.NavigationMenu.toTime.inputBoxTitle"), currentTime);
                // null means the dialog was cancelled, and nothing happens.
                if (input != null) {
                    try {
                        // The parsed time becomes the RecordFile view target, and the cache is
                        // synchronised only after the target is set; text that fails to parse is
                        // logged at SEVERE, and the user sees no message.
                        double newTime = ChartFormatterUtil.parseAbsoluteDate(input);
                        RecordFile.getInstance().setViewTarget(newTime);
                        RecordFile.getInstance().synchronizeCache();
                    } catch (ParseException ex) {
                        Logger.getLogger(MainFrame.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }
        });

        JMenuItem moveTargetItemBy = new JMenuItem(new AbstractAction(
                ResourceBundle.getBundle(STANDALONE_VISUALISATION_RB).getString(
                        "StandaloneVisualisation.NavigationMenu.byTime")) {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                // Fills the dialog with a zero delta, so accepting it moves the cursor by 0.0;
                // unlike the previous item, a parsed delta moves the CursorManager cursor, not the
                // RecordFile view target.
                String zeroDelta = ChartFormatterUtil.formatRelativeTime(0.0);
                String input = JOptionPane.showInputDialog(
                        ResourceBundle.getBundle(STANDALONE_VISUALISATION_RB).getString(
                                "StandaloneVisualisation.NavigationMenu.byTime.inputBoxTitle"), zeroDelta);
                if (input != null) {
                    try {
                        double delta = ChartFormatterUtil.parseRelativeTime(input);
                        CursorManager.getInstance().moveBy(delta);
                    } catch (ParseException ex) {
                        // A delta that fails to parse is only logged, and the cursor stays where
                        // it is.
                        Logger.getLogger(MainFrame.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }
        });

        JMenuItem nextSampleItem = new JMenuItem(new AbstractAction(
                ResourceBundle.getBundle(STANDALONE_VISUALISATION_RB).getString(
                        "StandaloneVisualisation.NavigationMenu.nextSample")) {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                CursorManager.getInstance().nextSample();
            }
        });

        JMenuItem previousSampleItem = new JMenuItem(new AbstractAction(
                ResourceBundle.getBundle(STANDALONE_VISUALISATION_RB).getString(
                        "StandaloneVisualisation.NavigationMenu.previousSample")) {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                CursorManager.getInstance().previousSample();
            }
        });

        JMenuItem pauseItem = new JMenuItem(new AbstractAction(
                ResourceBundle.getBundle(STANDALONE_VISUALISATION_RB).getString(
                        "StandaloneVisualisation.NavigationMenu.pause")) {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                // Toggles the view lock; while the view is locked, ChartCursorAdapter will not
                // start a cursor drag.
                RecordFile.getInstance().setViewLocked(!RecordFile.getInstance().isViewLocked());
            }
        });

        JMenu navigationMenu = new JMenu(ResourceBundle.getBundle(STANDALONE_VISUALISATION_RB).getString(
                "StandaloneVisualisation.NavigationMenu"));
        navigationMenu.add(moveTargetItemTo);
        navigationMenu.add(moveTargetItemBy);
        navigationMenu.add(nextSampleItem);
        navigationMenu.add(previousSampleItem);
        navigationMenu.add(pauseItem);


        JMenuBar menuBar = new JMenuBar();
        menuBar.add(fileMenu);
        menuBar.add(navigationMenu);
        return menuBar;
    }
}
