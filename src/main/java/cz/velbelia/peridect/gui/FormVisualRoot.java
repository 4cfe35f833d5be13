/*
 * Builds the visualization screen: a desktop holding four chart frames (input, output, detector
 * and lip) beside a column of controls that choose what the charts show. The data source can be a
 * live online stream from the device, a local .log file, or a log downloaded from the device. The
 * source is always handed to the shared RecordFile singleton. Listeners on the viewport, cursor
 * and web-app events keep several pieces of state in step: the anchor and cursor labels, the
 * onlineStatus and deviceMode fields, and the enabled state of the buttons. The test-panel buttons
 * are enabled only when the device is online and in a matching mode. initComponents must run
 * before myInitComponents, and updateExistRange marks which configured inputs, outputs, detectors
 * and lip inputs exist each time the panel starts showing.
 */
package cz.velbelia.peridect.gui;

import cz.velbelia.lib.VelbeliaDateFormat;
import cz.velbelia.lib.swing.dialog.ModalResult;
import cz.velbelia.lib.type.EnumRange;
import cz.velbelia.peridect.config.ConfigCheckSeverity;
import cz.velbelia.peridect.config.ConfigChecker;
import cz.velbelia.peridect.config.ConfigProvider;
import cz.velbelia.peridect.config.values.DetectorsSegment;
import cz.velbelia.peridect.config.values.LMInput;
import cz.velbelia.peridect.config.values.PinIO;
import cz.velbelia.peridect.config.values.enums.DeviceMode;
import cz.velbelia.peridect.gui.resources.IconProviderImpl;
import cz.velbelia.peridect.guiconfig.GuiConfigProvider;
import cz.velbelia.peridect.lib.WebAppProvider;
import cz.velbelia.peridect.models.combobox.VisualizationScaleComboBoxModel;
import cz.velbelia.visualization.chart.CursorManager;
import cz.velbelia.visualization.chart.axis.Scale;
import cz.velbelia.visualization.chart.axis.ViewportManager;
import cz.velbelia.visualization.data.RecordFile;
import cz.velbelia.visualization.data.datasource.FileDataSource;
import cz.velbelia.visualization.data.datasource.OnlineDataSource;
import cz.velbelia.visualization.gui.DetectorChartFrame;
import cz.velbelia.visualization.gui.InputChartFrame;
import cz.velbelia.visualization.gui.LipChartFrame;
import cz.velbelia.visualization.gui.OutputChartFrame;
import cz.velbelia.visualization.gui.controller.EventGateway;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Realtime/offline data visualization root panel.
 */
public class FormVisualRoot extends javax.swing.JPanel implements PropertyChangeListener, HierarchyListener {

    /**
     * Assigned by the Start handler and cleared by the Stop handler. setOnlineMode and the sound
     * checkbox handler use a non-null value to mean that an online source was started.
     */
    private OnlineDataSource onlineDataSource;
    /**
     * Created lazily on the first click of its button and then reused. updateFrameState hides it
     * whenever the device leaves the matching mode or goes offline.
     */
    private DialogTestPanelDetector lm1TestPanel;
    private DialogTestPanelDetector lm2TestPanel;
    private DialogTestPanelCamera cameraTestPanel;
    /**
     * Held as a plain JFrame and created on first use. Later clicks only show the same window
     * again.
     */
    private JFrame outputTestPanel;
    private JFrame inputTestPanel;
    /**
     * Last value from a WebApp.ONLINE event. It starts false, so every device-dependent button
     * starts disabled until the first event arrives.
     */
    private boolean onlineStatus = false;
    /**
     * Starts as UNDEFINED. For that value, isInputTestMode and isOutputControlMode both return
     * false, so no test panel can be opened before a DEVICE_MODE event.
     */
    private DeviceMode deviceMode = DeviceMode.UNDEFINED;
    /**
     * Updated only from viewport-target events. It seeds the anchor dialog and acts as the lower
     * bound for stepping the cursor left.
     */
    private Date anchorTime = new Date();
    /**
     * A single dialog instance is built in myInitComponents and reused for every Set Anchor click.
     */
    private DialogTime anchorTimeDialog;

    /**
     * Create new FormVisualRoot.
     */
    public FormVisualRoot() {
        // Order matters: myInitComponents adds frames to desktopPane and selects an item in
        // jCombScale, and both are created only by initComponents.
        initComponents();
        myInitComponents();
    }

    // <editor-fold defaultstate="collapsed" desc="My init Components">
    private JDesktopPane desktopPane;
    /**
     * Left-hand column of controls. Each control gets a gridy row: online controls occupy rows
     * 0–2, offline loading rows 4–6, anchor rows 8–11, cursor rows 13–15, zoom rows 17–18 and the
     * test-panel buttons rows 20–24, with separators in between.
     */
    private JPanel jControlPanel;
    private JLabel jLblAnchorTime;
    private JLabel jAnchorDate;
    private JLabel jAnchorTime;
    private JButton jBtnSetAnchor;
    private JSeparator jSeparator2;
    private JLabel jLblCursorPosition;
    private JLabel jCursorPosition;
    private JButton jBtnCursorLeft;
    private JButton jBtnCursorRight;
    private JSeparator jSeparator3;
    /**
     * Items come from VisualizationScaleComboBoxModel. The current selection is what
     * jCombScaleActionPerformed pushes to ViewportManager.
     */
    private JComboBox<Scale> jCombScale;
    private JLabel jLblTimeZoom;
    private JSeparator jSeparator4;
    private JButton jOutputsButton;
    private JButton jCamerasButton;
    private JButton jInputsButton;
    private JButton jLM2Button;
    private JButton jLM1Button;
    private JLabel jLblOnlineMode;
    private JButton jBtnLoadFromFile;
    private JButton jBtnLoadFromDevice;
    private JSeparator jSeparator5;
    private JButton jBtnOnlineStart;
    private JToggleButton jBtnPause;
    private JButton jBtnOnlineStop;
    private JLabel jLblOfflineMode;
    private JSeparator jSeparator6;
    private JCheckBox jChkSound;

    /**
     * Adds one internal frame per chart type to the desktop, each with the application icon. It
     * then subscribes to the events that drive the labels and button states, and finally syncs the
     * zoom combo with the viewport.
     */
    private void myInitComponents() {
        InputChartFrame inputChartFrame = new InputChartFrame();
        // create() returns the JInternalFrame to place on the desktop. The local variable f is
        // reused for each of the four frames.
        JInternalFrame f = inputChartFrame.create();
        f.setFrameIcon(new ImageIcon(getToolkit().getImage(IconProviderImpl.getInstance().getAppIcon())));
        desktopPane.add(f);

        OutputChartFrame outputChartFrame = new OutputChartFrame();
        f = outputChartFrame.create();
        f.setFrameIcon(new ImageIcon(getToolkit().getImage(IconProviderImpl.getInstance().getAppIcon())));
        desktopPane.add(f);

        DetectorChartFrame detectorChartFrame = new DetectorChartFrame();
        f = detectorChartFrame.create();
        f.setFrameIcon(new ImageIcon(getToolkit().getImage(IconProviderImpl.getInstance().getAppIcon())));
        desktopPane.add(f);

        LipChartFrame lipChartFrame = new LipChartFrame();
        f = lipChartFrame.create();
        f.setFrameIcon(new ImageIcon(getToolkit().getImage(IconProviderImpl.getInstance().getAppIcon())));
        desktopPane.add(f);

        // The event's new value is a time in seconds as a Double, converted to a Date by toDate;
        // for example, 1.5 becomes 1500 ms. The listener is keyed by a literal property name, so
        // it fires only if the gateway uses exactly this string.
        EventGateway.getInstance().addPropertyChangeListener("ViewportManager.PROPERTY_VIEWPORT_TARGET", (PropertyChangeEvent evt) -> {
            Double val = (Double) evt.getNewValue();
            setAnchorTime(toDate(val));
        });

        // Cursor events use the same seconds-to-Date conversion. Only the time of day is shown;
        // the date is dropped.
        CursorManager.getInstance().addPropertyChangeListener("CursorManager.PROPERTY_CURSOR_POSITION", (PropertyChangeEvent evt) -> {
            Double val = (Double) evt.getNewValue();
            setCursorTime(toDate(val));
        });

        // ONLINE events reach both this lambda and propertyChange, which is registered as a second
        // listener below. The two split the work: this one updates the onlineStatus field and the
        // test buttons, while propertyChange handles the load and start buttons.
        WebAppProvider.getDefaultWebApp().addPropertyChangeListener((PropertyChangeEvent evt) -> {
            if ("WebApp.ONLINE".equals(evt.getPropertyName())) {
                // The new value must be a non-null Boolean, because the cast unboxes it to a
                // primitive.
                boolean online = (Boolean) evt.getNewValue();
                setOnlineStatus(online);
            }
            if ("WebApp.DEVICE_MODE".equals(evt.getPropertyName())) {
                DeviceMode mode = (DeviceMode) evt.getNewValue();
                setDeviceMode(mode);
            }
        });

        // The panel is passed as the dialog's owner. The same instance is reused by
        // jBtnSetAnchorActionPerformed.
        anchorTimeDialog = new DialogTime(this);

        // Shows the viewport's current scale in the combo. Selecting it programmatically can also
        // fire the combo's action listener, which then writes the same scale back to
        // ViewportManager.
        setScale(ViewportManager.getInstance().getScale());
        // The returned instance is unused; the call only makes sure the RecordFile singleton
        // exists before any handler needs it.
        RecordFile.getInstance();

        WebAppProvider.getDefaultWebApp().addPropertyChangeListener(this);

        // updateExistRange runs through hierarchyChanged whenever this panel starts showing.
        addHierarchyListener(this);
        // If the device is already online when the panel is shown and no online source is active,
        // the live stream starts automatically. The null event is harmless because the Start
        // handler ignores its argument.
        addComponentListener(new ComponentAdapter() {
           @Override
           public void componentShown(ComponentEvent e) {
               if (onlineStatus && onlineDataSource == null) {
                   jBtnOnlineStartActionPerformed(null);
               }
           }
        });
    }

    @Override
    public void hierarchyChanged(HierarchyEvent e) {
        // Reacts only to a showing change of this panel itself, not of an ancestor, and only while
        // it is visible. The configuration is therefore re-read each time the panel appears again.
        if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0
                && e.getChanged() == this
                && isVisible()) {
            updateExistRange();
        }
    }

    /**
     * All calls to the shared main window go through this method.
     */
    private MainWindow getMainWindow() {
        return MainWindow.getInstance();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if ("WebApp.ONLINE".equals(evt.getPropertyName())) {
            boolean online = (Boolean) evt.getNewValue();
            // Downloading a log needs the device, so the button follows the online flag directly.
            jBtnLoadFromDevice.setEnabled(online);
            // Every ONLINE event, true or false, disables Stop and Pause through setOnlineMode.
            // onlineDataSource itself is left unchanged here.
            setOnlineMode(false);
            // setOnlineMode reads the onlineStatus field, which this handler does not update.
            // Start is therefore also disabled directly when the event says the device went
            // offline.
            if (!online) {
                jBtnOnlineStart.setEnabled(false);
            }
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="UI Elements">
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Generated layout code that builds every control and places it in a GridBagLayout.
        // Listeners only forward to the ...ActionPerformed methods below.
        desktopPane = new JDesktopPane();
        jControlPanel = new JPanel();
        jLblAnchorTime = new JLabel();
        jAnchorDate = new JLabel();
        jAnchorTime = new JLabel();
        jBtnSetAnchor = new JButton();
        jSeparator2 = new JSeparator();
        jLblCursorPosition = new JLabel();
        jCursorPosition = new JLabel();
        jBtnCursorLeft = new JButton();
        jBtnCursorRight = new JButton();
        jSeparator3 = new JSeparator();
        jCombScale = new JComboBox<>();
        jLblTimeZoom = new JLabel();
        jSeparator4 = new JSeparator();
        jOutputsButton = new JButton();
        jCamerasButton = new JButton();
        jInputsButton = new JButton();
        jLM2Button = new JButton();
        jLM1Button = new JButton();
        jLblOnlineMode = new JLabel();
        jLblOfflineMode = new JLabel();
        jBtnLoadFromFile = new JButton();
        jBtnLoadFromDevice = new JButton();
        jSeparator5 = new JSeparator();
        jSeparator6 = new JSeparator();
        jBtnOnlineStart = new JButton();
        jBtnPause = new JToggleButton();
        jBtnOnlineStop = new JButton();
        jChkSound = new JCheckBox();

        // Outer grid: column 0 holds the control panel with zero weight, so it keeps its preferred
        // width. Column 1 and row 1 carry all the weight, so the desktop takes any extra space.
        GridBagLayout gridBagLayout1 = new GridBagLayout();
        gridBagLayout1.columnWeights = new double[] {0.0, 1.0};
        gridBagLayout1.rowWeights = new double[] {0.0, 1.0};
        setLayout(gridBagLayout1);

        desktopPane.setMinimumSize(new Dimension(300, 300));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        // Spanning two rows lets the desktop fill the full height, while the control panel sits in
        // row 0 only, anchored to the top-left.
        gridBagConstraints.gridwidth = 21;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(desktopPane, gridBagConstraints);

        GridBagLayout gridBagLayout2 = new GridBagLayout();
        // Six equally weighted columns let the three online buttons (two columns each) and the two
        // cursor buttons (three columns each) split the width evenly.
        gridBagLayout2.columnWeights = new double[] {1.0, 1.0, 1.0, 1.0, 1.0, 1.0};
        jControlPanel.setLayout(gridBagLayout2);

        // Every visible caption is loaded from this bundle, so a missing key fails here when the
        // panel is constructed.
        ResourceBundle bundle = ResourceBundle.getBundle("cz/velbelia/peridect/gui/Bundle");
        jLblAnchorTime.setText(bundle.getString("FormVisualRoot.jLblAnchorTime.text"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jControlPanel.add(jLblAnchorTime, gridBagConstraints);

        jAnchorDate.setHorizontalAlignment(SwingConstants.CENTER);
        // A single space gives the label a text-high row before the first anchor event replaces
        // it.
        jAnchorDate.setText(" ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jControlPanel.add(jAnchorDate, gridBagConstraints);

        jAnchorTime.setHorizontalAlignment(SwingConstants.CENTER);
        jAnchorTime.setText(" ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jControlPanel.add(jAnchorTime, gridBagConstraints);

        jBtnSetAnchor.setText(bundle.getString("FormVisualRoot.jBtnSetAnchor.text"));
        jBtnSetAnchor.setMargin(new Insets(2, 6, 2, 6));
        jBtnSetAnchor.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBtnSetAnchorActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jControlPanel.add(jBtnSetAnchor, gridBagConstraints);

        // Placement comes from gridy, not from the order of add calls; this separator lands in row
        // 16, between the cursor buttons and the zoom label.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 16;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(4, 0, 4, 0);
        jControlPanel.add(jSeparator2, gridBagConstraints);

        jLblCursorPosition.setText(bundle.getString("FormVisualRoot.jLblCursorPosition.text"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 13;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jControlPanel.add(jLblCursorPosition, gridBagConstraints);

        jCursorPosition.setText(" ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 14;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jControlPanel.add(jCursorPosition, gridBagConstraints);

        // Steps the cursor back one sample; see jBtnCursorLeftActionPerformed for the clamp to the
        // anchor.
        jBtnCursorLeft.setText("|<");
        jBtnCursorLeft.setMargin(new Insets(0, 0, 0, 0));
        jBtnCursorLeft.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBtnCursorLeftActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 15;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jControlPanel.add(jBtnCursorLeft, gridBagConstraints);

        jBtnCursorRight.setText(">|");
        jBtnCursorRight.setMargin(new Insets(0, 0, 0, 0));
        jBtnCursorRight.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBtnCursorRightActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 15;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jControlPanel.add(jBtnCursorRight, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(4, 0, 4, 0);
        jControlPanel.add(jSeparator3, gridBagConstraints);

        // The model supplies the Scale values the user can choose from.
        jCombScale.setModel(new VisualizationScaleComboBoxModel());
        jCombScale.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jCombScaleActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 18;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jControlPanel.add(jCombScale, gridBagConstraints);

        jLblTimeZoom.setText(bundle.getString("FormVisualRoot.jLblTimeZoom.text"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 17;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jControlPanel.add(jLblTimeZoom, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 19;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(2, 0, 2, 0);
        jControlPanel.add(jSeparator4, gridBagConstraints);

        // All five test-panel buttons start disabled; only updateFrameState enables them.
        jOutputsButton.setText(bundle.getString("FormVisualRoot.jOutputsButton.text"));
        jOutputsButton.setEnabled(false);
        jOutputsButton.setMargin(new Insets(2, 6, 2, 6));
        jOutputsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jOutputsButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jControlPanel.add(jOutputsButton, gridBagConstraints);

        jCamerasButton.setText(bundle.getString("FormVisualRoot.jCamerasButton.text"));
        jCamerasButton.setEnabled(false);
        jCamerasButton.setMargin(new Insets(2, 6, 2, 6));
        jCamerasButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jCamerasButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 21;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jControlPanel.add(jCamerasButton, gridBagConstraints);

        jInputsButton.setText(bundle.getString("FormVisualRoot.jInputsButton.text"));
        jInputsButton.setEnabled(false);
        jInputsButton.setMargin(new Insets(2, 6, 2, 6));
        jInputsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jInputsButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 22;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jControlPanel.add(jInputsButton, gridBagConstraints);

        jLM2Button.setText(bundle.getString("FormVisualRoot.jLM2Button.text"));
        jLM2Button.setEnabled(false);
        jLM2Button.setMargin(new Insets(2, 6, 2, 6));
        jLM2Button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jLM2ButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 24;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jControlPanel.add(jLM2Button, gridBagConstraints);

        // LM1 is placed in row 23, above LM2 in row 24, even though it is added after it.
        jLM1Button.setText(bundle.getString("FormVisualRoot.jLM1Button.text"));
        jLM1Button.setEnabled(false);
        jLM1Button.setMargin(new Insets(2, 6, 2, 6));
        jLM1Button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jLM1ButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 23;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jControlPanel.add(jLM1Button, gridBagConstraints);

        // Row 0 of the control column is the online section heading.
        jLblOnlineMode.setText(bundle.getString("FormVisualRoot.jLblOnlineMode.text"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jControlPanel.add(jLblOnlineMode, gridBagConstraints);

        jLblOfflineMode.setText(bundle.getString("FormVisualRoot.jLblOfflineMode.text"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jControlPanel.add(jLblOfflineMode, gridBagConstraints);

        jBtnLoadFromFile.setText(bundle.getString("common.loadFromFile"));
        jBtnLoadFromFile.setMargin(new Insets(2, 6, 2, 6));
        jBtnLoadFromFile.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBtnLoadFromFileActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jControlPanel.add(jBtnLoadFromFile, gridBagConstraints);

        // Enabled only by a WebApp.ONLINE event carrying true, in propertyChange.
        jBtnLoadFromDevice.setText(bundle.getString("FormVisualRoot.jBtnLoadFromDevice.text"));
        jBtnLoadFromDevice.setEnabled(false);
        jBtnLoadFromDevice.setMargin(new Insets(2, 6, 2, 6));
        jBtnLoadFromDevice.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBtnLoadFromDeviceActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jControlPanel.add(jBtnLoadFromDevice, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(4, 0, 4, 0);
        jControlPanel.add(jSeparator5, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(4, 0, 4, 0);
        jControlPanel.add(jSeparator6, gridBagConstraints);

        // Enabled by setOnlineMode when no online view is running and the device is online.
        jBtnOnlineStart.setText(">");
        jBtnOnlineStart.setEnabled(false);
        jBtnOnlineStart.setMargin(new Insets(0, 0, 0, 0));
        jBtnOnlineStart.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBtnOnlineStartActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jControlPanel.add(jBtnOnlineStart, gridBagConstraints);

        // A toggle button: its selected state, not just the click, is passed on in
        // jBtnPauseActionPerformed.
        jBtnPause.setText("||");
        jBtnPause.setEnabled(false);
        jBtnPause.setMargin(new Insets(0, 0, 0, 0));
        jBtnPause.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBtnPauseActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jControlPanel.add(jBtnPause, gridBagConstraints);

        jBtnOnlineStop.setText("x");
        jBtnOnlineStop.setEnabled(false);
        jBtnOnlineStop.setMargin(new Insets(0, 0, 0, 0));
        jBtnOnlineStop.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBtnOnlineStopActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jControlPanel.add(jBtnOnlineStop, gridBagConstraints);

        // Unselected by default. Its state reaches an online source either immediately, through
        // jChkSoundActionPerformed, or when the next stream starts, through setOnlineMode.
        jChkSound.setText(bundle.getString("FormVisualRoot.jChkSound.text"));
        jChkSound.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jChkSoundActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        jControlPanel.add(jChkSound, gridBagConstraints);

        // The control panel sits at cell (0,0) with no weight, next to the desktop in column 1.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(jControlPanel, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Each start creates a fresh OnlineDataSource. The field must be assigned before
     * setOnlineMode, because that method enables Stop and Pause and applies the sound setting only
     * when the field is non-null.
     */
    private void jBtnOnlineStartActionPerformed(ActionEvent evt) {
        onlineDataSource = new OnlineDataSource();
        RecordFile.getInstance().setDataSource(onlineDataSource);
        setOnlineMode(true);
    }

    /**
     * The source is removed from RecordFile first. setOnlineMode(false) then disables Stop and
     * Pause and re-enables Start if the device is still online, and only after that is the field
     * cleared.
     */
    private void jBtnOnlineStopActionPerformed(ActionEvent evt) {
        RecordFile.getInstance().removeDataSource();
        setOnlineMode(false);
        onlineDataSource = null;
    }

    /**
     * Opens a file chooser limited to .log files. Cancelling leaves the current source unchanged.
     */
    private void jBtnLoadFromFileActionPerformed(ActionEvent evt) {
        JFileChooser fc = new JFileChooser();
        FileNameExtensionFilter filter = new FileNameExtensionFilter(
                "Log file (*.log)",
                "log");
        fc.setFileFilter(filter);

        // Blocks until the user closes the chooser. The button is passed as the dialog's parent.
        int returnVal = fc.showOpenDialog(jBtnLoadFromFile);

        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File selectedFile = fc.getSelectedFile();
            // Replaces whatever source RecordFile had. setOnlineMode(false) below disables Stop
            // and Pause, but onlineDataSource is not cleared here.
            RecordFile.getInstance().setDataSource(new FileDataSource(selectedFile));
            setOnlineMode(false);
        }
    }

    /**
     * Lets the user pick a log under the device's /log directory, downloads it to a temporary
     * file, and shows that file.
     */
    private void jBtnLoadFromDeviceActionPerformed(ActionEvent evt) {
        String logFile;
        // choose file to download
        DialogRemoteFileManager drfm = new DialogRemoteFileManager(this, "/log");
        // Any result other than OK, such as a cancel, ends the method without touching the data
        // source.
        if (drfm.showDialog() == ModalResult.OK) {
            logFile = drfm.getResult();
            File destDir = GuiConfigProvider.getTmpDir();
            // The download goes to the fixed name state.log in the temporary directory, where the
            // data source is then opened; each download overwrites the previous one.
            File destFile = new File(destDir, "state.log");
            try {
                // disable watch while downloading
                getMainWindow().setOnlineWatch(false);
                
                // download state
                DialogFileDownloadProgress dfdp = new DialogFileDownloadProgress(this, logFile, destFile.getPath());
                // This call blocks until the progress dialog closes; the source is switched only
                // after it returns, and only when the download succeeded.
                ModalResult downloaded = dfdp.showDialog();
                
                // enable watch when finished
                getMainWindow().setOnlineWatch(true);
                // A failed or cancelled download returns here, keeping the previous source. The
                // online watch has already been re-enabled by this point.
                if (downloaded != ModalResult.OK) {
                    return;
                }
                
                // set state as data source
                RecordFile.getInstance().setDataSource(new FileDataSource(destFile));
                setOnlineMode(false);
            } catch (Exception ex) {
                // Any exception while downloading or opening the file is only logged, and the
                // current view stays as it was.
                Logger.getLogger(FormVisualRoot.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Passes the inverse of the toggle: a pressed Pause button calls setViewLocked(false), and
     * releasing it calls setViewLocked(true).
     */
    private void jBtnPauseActionPerformed(ActionEvent evt) {
        RecordFile.getInstance().setViewLocked(!jBtnPause.isSelected());
    }

    /**
     * Forwards the selected Scale to the shared viewport. This also runs when setScale selects an
     * item programmatically.
     */
    private void jCombScaleActionPerformed(ActionEvent evt) {
        ViewportManager.getInstance().setScale(getScale());
    }

    /**
     * The dialog opens on the current anchor. On OK, the chosen date is converted to seconds; for
     * example, 1 500 ms becomes 1.5. The view target is set and the cache resynchronized. The
     * anchor labels change only when the resulting viewport event arrives.
     */
    private void jBtnSetAnchorActionPerformed(ActionEvent evt) {
        anchorTimeDialog.setDate(anchorTime);
        ModalResult result = anchorTimeDialog.showDialog();
        if (result == ModalResult.OK) {
            double targetTime = toDouble(anchorTimeDialog.getDate());
            RecordFile.getInstance().setViewTarget(targetTime);
            RecordFile.getInstance().synchronizeCache();
        }
    }

    /**
     * After stepping back one sample, the cursor is kept at or after the anchor. For example, with
     * an anchor at 100.0 s and the cursor landing on 99.5 s, 99 500 ms is less than 100 000 ms, so
     * it moves to 100.0.
     */
    private void jBtnCursorLeftActionPerformed(ActionEvent evt) {
        CursorManager.getInstance().previousSample();
        // The comparison is done in whole milliseconds, after toDate has truncated any fraction
        // below one millisecond.
        if (toDate(CursorManager.getInstance().getPosition()).getTime() < getAnchorTime().getTime()) {
            CursorManager.getInstance().moveTo(toDouble(getAnchorTime()));
        }
    }

    /**
     * Unlike the left step, there is no bound on this side.
     */
    private void jBtnCursorRightActionPerformed(ActionEvent evt) {
        CursorManager.getInstance().nextSample();
    }

    /**
     * Lazily creates the output test window once, then shows the same instance on every click.
     */
    private void jOutputsButtonActionPerformed(ActionEvent evt) {
        if (outputTestPanel == null) {
            outputTestPanel = new DialogTestPanelOutput();
        }
        outputTestPanel.setVisible(true);
    }

    /**
     * Same lazy, reused pattern as the other test windows.
     */
    private void jCamerasButtonActionPerformed(ActionEvent evt) {
        if (cameraTestPanel == null) {
            cameraTestPanel = new DialogTestPanelCamera();
        }
        cameraTestPanel.setVisible(true);
    }

    private void jInputsButtonActionPerformed(ActionEvent evt) {
        if (inputTestPanel == null) {
            inputTestPanel = new DialogTestPanelInput();
        }
        inputTestPanel.setVisible(true);
    }

    /**
     * Detector panels are opened through their own showDialog rather than setVisible. The argument
     * selects detector 1 or 2.
     */
    private void jLM1ButtonActionPerformed(ActionEvent evt) {
        if (lm1TestPanel == null) {
            lm1TestPanel = new DialogTestPanelDetector(1);
        }
        lm1TestPanel.showDialog();
    }

    private void jLM2ButtonActionPerformed(ActionEvent evt) {
        if (lm2TestPanel == null) {
            lm2TestPanel = new DialogTestPanelDetector(2);
        }
        lm2TestPanel.showDialog();
    }

    /**
     * Applies the checkbox immediately only to a started online source. Otherwise the value is
     * picked up by setOnlineMode when streaming starts.
     */
    private void jChkSoundActionPerformed(ActionEvent evt) {
        if (onlineDataSource != null) {
            onlineDataSource.setAlarmSoundEnabled(jChkSound.isSelected());
        }
    }

    // <editor-fold defaultstate="collapsed" desc="Setter and Getter methods">
    private void setOnlineMode(boolean onlineMode) {
        // Button rules: while an online source is running, Start is off and Stop and Pause are on.
        // Otherwise Start follows onlineStatus, and Stop and Pause are off.
        jBtnOnlineStart.setEnabled(!onlineMode && onlineStatus);
        jBtnOnlineStop.setEnabled(onlineMode && onlineDataSource != null);
        jBtnPause.setEnabled(onlineMode && onlineDataSource != null);
        if (onlineMode && onlineDataSource != null) {
            // Pushes the current checkbox state to a freshly started source so it matches what the
            // user sees.
            onlineDataSource.setAlarmSoundEnabled(jChkSound.isSelected());
        }
    }

    private void setAnchorTime(Date date) {
        // The stored value is reused by the Set Anchor dialog and as the lower bound for the
        // cursor-left clamp.
        this.anchorTime = date;
        // The date and time go into two separate labels (rows 9 and 10).
        jAnchorDate.setText(VelbeliaDateFormat.formatDate(date));
        jAnchorTime.setText(VelbeliaDateFormat.formatTime(date));
    }

    private Date getAnchorTime() {
        return anchorTime;
    }

    private void setCursorTime(Date date) {
        // Only the time part is displayed; there is no date label for the cursor.
        jCursorPosition.setText(VelbeliaDateFormat.formatTime(date));
    }

    private void setScale(Scale scale) {
        // Has no effect on the combo's selection if the scale is not among the model's items.
        jCombScale.setSelectedItem(scale);
    }

    private Scale getScale() {
        // The cast relies on the combo model holding only Scale items.
        return (Scale) jCombScale.getSelectedItem();
    }
    // </editor-fold>

    @Override
    protected void paintComponent(Graphics g) {
        ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        // The text antialiasing hint is set on the Graphics before the normal painting runs
        // through it.
        super.paintComponent(g);
    }
    // </editor-fold>

    private void setOnlineStatus(boolean onlineStatus) {
        // Stored before the check below, so that the Stop handler's call to setOnlineMode sees the
        // new offline value and leaves Start disabled.
        this.onlineStatus = onlineStatus;
        // When the device goes offline, any active online view (the one Stop is enabled for) is
        // stopped before the buttons are updated; a file loaded in its place stays.
        if (!onlineStatus && onlineDataSource != null && jBtnOnlineStop.isEnabled()) {
            jBtnOnlineStopActionPerformed(null);
        }
        // Re-evaluates the test-panel buttons and windows against the new online flag.
        updateFrameState();
    }

    private void setDeviceMode(DeviceMode deviceMode) {
        // A mode change can enable, disable or hide test panels, just as an online change does.
        this.deviceMode = deviceMode;
        updateFrameState();
    }

    /**
     * Input, LM1 and LM2 testing is available only in SERVICE_TEST_LOGICAL.
     */
    private Boolean isInputTestMode(DeviceMode deviceMode) {
        return deviceMode == DeviceMode.SERVICE_TEST_LOGICAL;
    }

    private Boolean isOutputControlMode(DeviceMode deviceMode) {
        // The four working modes listed first allow output and camera control. Every other value,
        // including any enum constant added later, falls to default and returns false.
        switch (deviceMode) {
            case WORKING_SLAVE:
            case WORKING_COMBI_MASTER:
            case WORKING_COMBI_SLAVE:
            case WORKING_DEBUG:
                return true;
                
            case UNDEFINED:
            case WORKING_MASTER:
            case SERVICE_CONFIG:
            case SERVICE_RAW_FILE:
            case SERVICE_RAW_PORT_LM1:
            case SERVICE_RAW_PORT_LM2:
            case SERVICE_LOG_INPUT:
            case SERVICE_TEST_LOGICAL:
            default:
                return false;
                
        }
    }

    /**
     * Combines onlineStatus and deviceMode. For example, online in WORKING_SLAVE enables Outputs
     * and Cameras, disables Inputs, LM1 and LM2, and hides any open input or detector windows.
     */
    private void updateFrameState() {
        boolean inputTestMode = isInputTestMode(deviceMode);
        boolean outputControlMode = isOutputControlMode(deviceMode);
        jInputsButton.setEnabled(onlineStatus && inputTestMode);
        jOutputsButton.setEnabled(onlineStatus && outputControlMode);
        jCamerasButton.setEnabled(onlineStatus && outputControlMode);
        jLM1Button.setEnabled(onlineStatus && inputTestMode);
        jLM2Button.setEnabled(onlineStatus && inputTestMode);

        // Windows whose mode no longer applies are only hidden, not discarded. Reopening them
        // later reuses the same instances.
        if (!onlineStatus || !inputTestMode) {
            if (inputTestPanel != null) {
                inputTestPanel.setVisible(false);
            }
            if (lm1TestPanel != null) {
                lm1TestPanel.setVisible(false);
            }
            if (lm2TestPanel != null) {
                lm2TestPanel.setVisible(false);
            }
        }

        // The output and camera windows share the output-control condition.
        if (!onlineStatus || !outputControlMode) {
            if (outputTestPanel != null) {
                outputTestPanel.setVisible(false);
            }
            if (cameraTestPanel != null) {
                cameraTestPanel.setVisible(false);
            }
        }
    }

    /**
     * Seconds to Date: the value is multiplied by 1000 and cast to long, which truncates toward
     * zero. For example, 12.3456 gives 12 345 ms. A null value cannot be unboxed.
     */
    private static Date toDate(Double value) {
        return new Date((long) (value * 1000));
    }

    /**
     * Inverse of toDate: milliseconds divided by 1000, so 12 345 ms gives 12.345 s.
     */
    private static Double toDouble(Date value) {
        return ((double) value.getTime()) / 1000;
    }

    private void updateExistRange() {
        // The checker's message callback is empty, so check() is used only for its boolean result
        // and any messages are discarded.
        ConfigChecker cch = new ConfigChecker() {
            @Override
            public void message(ConfigCheckSeverity severity, String message) {
            }
        };
        // Checks run against the current default configuration, which is read again on every call,
        // so edits made since the last showing are picked up.
        cch.setConfig(ConfigProvider.getDefaultConfig());

        // One EnumRange per data kind, created with a fixed capacity each.
        EnumRange inputRange = new EnumRange(33);
        EnumRange outputRange = new EnumRange(129);
        EnumRange detectorRange = new EnumRange(1001);
        EnumRange lipInputRange = new EnumRange(129);

        // The counter advances for every pin, including ones that fail the check or have index 0,
        // so the position is the pin's place in the list. For example, pins [valid idx 4, invalid,
        // valid idx 0, valid idx 2] set positions 1 and 4.
        int i = 1;
        for (PinIO pin : ConfigProvider.getDefaultConfig().inputs.pins) {
            if (pin.check(cch)) {
                // A pin must pass the check and have a positive index to be marked.
                if (pin.getIdx().intValue() > 0) {
                    inputRange.set(i);
                }
            }
            i++;
        }

        // Outputs use the same position-in-list numbering, restarted at 1.
        i = 1;
        for (PinIO pin : ConfigProvider.getDefaultConfig().outputs.pins) {
            if (pin.check(cch)) {
                if (pin.getIdx().intValue() > 0) {
                    outputRange.set(i);
                }
            }
            i++;
        }
        
        for (DetectorsSegment segment : ConfigProvider.getDefaultConfig().detectors.segments) {
            if (segment.check(cch)) {
                // Both addresses must be positive. The end is passed as addr2 + 1; for example,
                // addr1 3 and addr2 5 give set(3, 6).
                if (segment.getAddr1().intValue() > 0 && segment.getAddr2().intValue() > 0) {
                    detectorRange.set(segment.getAddr1().intValue(), segment.getAddr2().intValue() + 1);
                }
            }
        }

        // Lip inputs are numbered by list position like the pins, but they are accepted on a
        // positive getPin() rather than on an index.
        i = 1;
        for (LMInput pin : ConfigProvider.getDefaultConfig().lmInputs.pins) {
            if (pin.check(cch)) {
                if (pin.getPin() > 0) {
                    lipInputRange.set(i);
                }
            }
            i++;
        }

        // The argument order is detector, input, output and then lip-input ranges, which differs
        // from the order in which they are built above.
        ViewportManager.getInstance().setExistRange(detectorRange, inputRange, outputRange, lipInputRange);
    }
}
