/*
 * Builds the root menu panel that drives the configuration workflow around a shared current
 * configuration (ConfigProvider) and a shared device connection (WebAppProvider's WebApp). Offline
 * buttons create, load and save that configuration as XML or binary files. Online buttons connect
 * to a device, download and upload the configuration, and open the maintenance dialogs. Button
 * enablement comes from three flags (a configuration exists, the device is online, the last check
 * passed) that updateButtons combines; the flags change on property-change events from WebApp and
 * ConfigProvider and after each checkConfig run, which also refills the check table. Each
 * configuration replacement writes timestamped gzip XML backups of the old and the new
 * configuration.
 */
package cz.velbelia.peridect.gui;

import cz.velbelia.lib.swing.cell.TranslatingDefaultTableCellRenderer;
import cz.velbelia.lib.swing.dialog.ModalResult;
import cz.velbelia.lib.type.MacAddress;
import cz.velbelia.peridect.config.ConfigCheckSeverity;
import cz.velbelia.peridect.config.ConfigChecker;
import cz.velbelia.peridect.config.ConfigProvider;
import cz.velbelia.peridect.config.values.Config;
import cz.velbelia.peridect.guiconfig.GuiConfigProvider;
import cz.velbelia.peridect.lib.Version;
import cz.velbelia.peridect.lib.WebApp;
import cz.velbelia.peridect.lib.WebAppProvider;
import cz.velbelia.peridect.models.table.ConfigCheckTableModel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Root menu panel.
 */
public class FormMenuRoot extends javax.swing.JPanel implements PropertyChangeListener {

    /**
     * Creates new form FormMenuRoot
     */
    public FormMenuRoot() {

        // The filter label is the localized name plus the accepted patterns, giving "<name>
        // (*.xml, *.xml.gz)"; the filter itself matches on the last extension, so "plant.xml.gz"
        // is accepted through "gz".
        String xmlFileType = UIManager.getString("FormMenuRoot.FileDialog.XMLConfiguration");
        xmlFileType = String.format("%s (*.%s, *.%s.gz)", xmlFileType, XML_EXTENSION, XML_EXTENSION);

        // The choosers are fields created once, so each one remembers the directory of its last
        // use across later dialogs; all three start in the default config directory.
        fileDialogXML = new JFileChooser();
        FileNameExtensionFilter filter = new FileNameExtensionFilter(xmlFileType, XML_EXTENSION, "gz");
        fileDialogXML.setFileFilter(filter);
        fileDialogXML.setCurrentDirectory(GuiConfigProvider.getDefaultConfigDir());

        // The binary chooser lists only "*.sipb" files, the extension that
        // jSaveBinaryButtonActionPerformed appends when missing.
        String binFileType = UIManager.getString("FormMenuRoot.FileDialog.XMLConfiguration");
        binFileType = String.format("%s (*.%s)", binFileType, BIN_EXTENSION);

        fileDialogBIN = new JFileChooser();
        filter = new FileNameExtensionFilter(binFileType, BIN_EXTENSION);
        fileDialogBIN.setFileFilter(filter);
        fileDialogBIN.setCurrentDirectory(GuiConfigProvider.getDefaultConfigDir());

        String licFileType = UIManager.getString("FormMenuRoot.FileDialog.LicenseFile");
        licFileType = String.format("%s (*.%s)", licFileType, LIC_EXTENSION);

        fileDialogLIC = new JFileChooser();
        filter = new FileNameExtensionFilter(licFileType, LIC_EXTENSION);
        fileDialogLIC.setFileFilter(filter);
        fileDialogLIC.setCurrentDirectory(GuiConfigProvider.getDefaultConfigDir());

        // Order matters: initComponents creates the table and its model, and myInitComponents then
        // customizes columns 0 to 2 and registers listeners, which both need those components to
        // exist.
        initComponents();

        myInitComponents();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jOfflinePanel = new JPanel();
        jNewButton = new JButton();
        jLoadButton = new JButton();
        jSaveButton = new JButton();
        jSaveBinaryButton = new JButton();
        jOnlinePanel = new JPanel();
        jConnect = new JButton();
        jDisconnect = new JButton();
        jLoadFromDevice = new JButton();
        jSaveToDevice = new JButton();
        jConfigCheckPanel = new JPanel();
        jScrollPane1 = new JScrollPane();
        jConfigCheckTable = new JTable();
        jDeviceManagement = new JPanel();
        jSetDeviceTime = new JButton();
        jReset = new JButton();
        jBtnAuthConfig = new JButton();
        jBtnNetwork = new JButton();
        jBtnSdCardStatus = new JButton();
        btnLicenseFile = new JButton();

        // The outer grid bag puts the online panel at (0,0), the offline panel at (0,1), device
        // management in column 1 spanning rows 0 to 2, and the check panel in row 3 across both
        // columns.
        setMinimumSize(new Dimension(500, 300));
        setPreferredSize(new Dimension(500, 300));
        // Every time the panel becomes visible the configuration is checked again, so the table
        // and the valid-config flag match whatever configuration is current.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent evt) {
                formComponentShown(evt);
            }
        });
        setLayout(new GridBagLayout());

        ResourceBundle bundle = ResourceBundle.getBundle("cz/velbelia/peridect/gui/Bundle"); // NOI18N
        jOfflinePanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("FormMenuRoot.jOfflinePanel.border.title"))); // NOI18N
        jOfflinePanel.setLayout(new GridLayout(0, 2, 4, 4));

        jNewButton.setIcon(new ImageIcon(getClass().getResource("/cz/velbelia/peridect/gui/resources/16x16/document-new.png"))); // NOI18N
        jNewButton.setText(bundle.getString("FormMenuRoot.jNewButton.text")); // NOI18N
        jNewButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jNewButtonActionPerformed(evt);
            }
        });
        jOfflinePanel.add(jNewButton);

        jLoadButton.setIcon(new ImageIcon(getClass().getResource("/cz/velbelia/peridect/gui/resources/16x16/document-open.png"))); // NOI18N
        jLoadButton.setText(bundle.getString("FormMenuRoot.jLoadButton.text")); // NOI18N
        jLoadButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jLoadButtonActionPerformed(evt);
            }
        });
        jOfflinePanel.add(jLoadButton);

        jSaveButton.setIcon(new ImageIcon(getClass().getResource("/cz/velbelia/peridect/gui/resources/16x16/document-save.png"))); // NOI18N
        jSaveButton.setText(bundle.getString("FormMenuRoot.jSaveButton.text")); // NOI18N
        // Both save buttons start disabled; updateButtons enables them once configOperations
        // becomes true.
        jSaveButton.setEnabled(false);
        jSaveButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jSaveButtonActionPerformed(evt);
            }
        });
        jOfflinePanel.add(jSaveButton);

        jSaveBinaryButton.setIcon(new ImageIcon(getClass().getResource("/cz/velbelia/peridect/gui/resources/16x16/document-save.png"))); // NOI18N
        jSaveBinaryButton.setText(bundle.getString("FormMenuRoot.jSaveBinaryButton.text")); // NOI18N
        jSaveBinaryButton.setEnabled(false);
        jSaveBinaryButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jSaveBinaryButtonActionPerformed(evt);
            }
        });
        jOfflinePanel.add(jSaveBinaryButton);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(6, 6, 6, 6);
        add(jOfflinePanel, gridBagConstraints);

        jOnlinePanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("FormMenuRoot.jOnlinePanel.border.title"))); // NOI18N
        jOnlinePanel.setLayout(new GridLayout(0, 2, 4, 4));

        jConnect.setText(bundle.getString("Common.connect")); // NOI18N
        jConnect.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jConnectActionPerformed(evt);
            }
        });
        jOnlinePanel.add(jConnect);

        jDisconnect.setText(bundle.getString("Common.disconnect")); // NOI18N
        jDisconnect.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jDisconnectActionPerformed(evt);
            }
        });
        jOnlinePanel.add(jDisconnect);

        jLoadFromDevice.setIcon(new ImageIcon(getClass().getResource("/cz/velbelia/peridect/gui/resources/16x16/document-open.png"))); // NOI18N
        jLoadFromDevice.setText(bundle.getString("FormMenuRoot.jLoadFromDevice.text")); // NOI18N
        // Download and upload start disabled and stay so until a "WebApp.ONLINE" event with true
        // reaches propertyChange.
        jLoadFromDevice.setEnabled(false);
        jLoadFromDevice.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jLoadFromDeviceActionPerformed(evt);
            }
        });
        jOnlinePanel.add(jLoadFromDevice);

        jSaveToDevice.setIcon(new ImageIcon(getClass().getResource("/cz/velbelia/peridect/gui/resources/16x16/document-save.png"))); // NOI18N
        jSaveToDevice.setText(bundle.getString("FormMenuRoot.jSaveToDevice.text")); // NOI18N
        jSaveToDevice.setEnabled(false);
        jSaveToDevice.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jSaveToDeviceActionPerformed(evt);
            }
        });
        jOnlinePanel.add(jSaveToDevice);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        // Only this cell has weightx, so column 0 takes all extra width and the device-management
        // column keeps its preferred width.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(6, 6, 6, 6);
        add(jOnlinePanel, gridBagConstraints);

        jConfigCheckPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("FormMenuRoot.jConfigCheckPanel.border.title"))); // NOI18N

        // The model's three columns (severity, id, description) are the ones myInitComponents
        // sizes and checkConfig fills row by row.
        jConfigCheckTable.setModel(new ConfigCheckTableModel());
        jConfigCheckTable.setShowVerticalLines(false);
        jConfigCheckTable.getTableHeader().setReorderingAllowed(false);
        jScrollPane1.setViewportView(jConfigCheckTable);

        GroupLayout jConfigCheckPanelLayout = new GroupLayout(jConfigCheckPanel);
        jConfigCheckPanel.setLayout(jConfigCheckPanelLayout);
        jConfigCheckPanelLayout.setHorizontalGroup(
                jConfigCheckPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 622, Short.MAX_VALUE)
        );
        jConfigCheckPanelLayout.setVerticalGroup(
                jConfigCheckPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 187, Short.MAX_VALUE)
        );

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        // With weighty 1.0 only here, row 3 takes all extra height, so the check table grows with
        // the window while the button panels keep their size.
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(6, 6, 6, 6);
        add(jConfigCheckPanel, gridBagConstraints);

        jDeviceManagement.setBorder(BorderFactory.createTitledBorder(bundle.getString("FormMenuRoot.jDeviceManagement.border.title"))); // NOI18N
        jDeviceManagement.setLayout(new GridLayout(0, 1, 4, 4));

        jSetDeviceTime.setIcon(new ImageIcon(getClass().getResource("/cz/velbelia/peridect/gui/resources/16x16/configClock.png"))); // NOI18N
        jSetDeviceTime.setText(bundle.getString("FormMenuRoot.jSetDeviceTime.text")); // NOI18N
        jSetDeviceTime.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jSetDeviceTimeActionPerformed(evt);
            }
        });
        jDeviceManagement.add(jSetDeviceTime);

        jReset.setIcon(new ImageIcon(getClass().getResource("/cz/velbelia/peridect/gui/resources/16x16/view-refresh.png"))); // NOI18N
        jReset.setText(bundle.getString("FormMenuRoot.jReset.text")); // NOI18N
        jReset.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jResetActionPerformed(evt);
            }
        });
        jDeviceManagement.add(jReset);

        jBtnAuthConfig.setIcon(new ImageIcon(getClass().getResource("/cz/velbelia/peridect/gui/resources/16x16/systemAuth.png"))); // NOI18N
        jBtnAuthConfig.setText(bundle.getString("FormMenuRoot.jBtnAuthConfig.text")); // NOI18N
        jBtnAuthConfig.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jBtnAuthConfigActionPerformed(evt);
            }
        });
        jDeviceManagement.add(jBtnAuthConfig);

        jBtnNetwork.setIcon(new ImageIcon(getClass().getResource("/cz/velbelia/peridect/gui/resources/16x16/systemEth.png"))); // NOI18N
        jBtnNetwork.setText(bundle.getString("FormMenuRoot.jBtnNetwork.text")); // NOI18N
        jBtnNetwork.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jBtnNetworkActionPerformed(evt);
            }
        });
        jDeviceManagement.add(jBtnNetwork);

        jBtnSdCardStatus.setText(bundle.getString("FormMenuRoot.jBtnSdCardStatus.text")); // NOI18N
        jBtnSdCardStatus.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jBtnSdCardStatusActionPerformed(evt);
            }
        });
        jDeviceManagement.add(jBtnSdCardStatus);

        btnLicenseFile.setIcon(new ImageIcon(getClass().getResource("/cz/velbelia/peridect/gui/resources/16x16/systemAuth.png"))); // NOI18N
        btnLicenseFile.setText(bundle.getString("FormMenuRoot.btnLicenseFile.text")); // NOI18N
        btnLicenseFile.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnLicenseFileActionPerformed(evt);
            }
        });
        jDeviceManagement.add(btnLicenseFile);
        // The service port's buttons join the column one by one: the GridLayout cells all take the
        // tallest one's height.
        for (Component button : new FormSystemServicePort().getComponents()) {
            // Adding a component to a new parent removes it from the temporary
            // FormSystemServicePort, and iterating over the array returned by getComponents keeps
            // that removal from disturbing the loop.
            jDeviceManagement.add(button);
        }

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        // Spanning three rows lets the column sit beside both button panels and the empty row 2,
        // ending just above the check panel in row 3.
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(6, 6, 6, 6);
        add(jDeviceManagement, gridBagConstraints);

        getAccessibleContext().setAccessibleParent(this);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Loads the chosen file and installs it as the current configuration under the file's name;
     * cancelling the dialog leaves the configuration unchanged. Any failure logs, shows an error
     * and replaces the configuration with an empty one named "", so the previous configuration is
     * not kept.
     */
    private void jLoadButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jLoadButtonActionPerformed
        try {
            int returnVal = fileDialogXML.showOpenDialog(this);
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                File selectedFile = fileDialogXML.getSelectedFile();
                ConfigProvider.setDefaultConfig(ConfigProvider.getLimits(), Config.load(selectedFile), selectedFile.getName());
            }
        } catch (Exception ex) {
            Logger.getLogger(FormMenuRoot.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(this,
                    UIManager.getString("FormMenuRoot.FailedToLoadConfiguration.message"),
                    UIManager.getString("FormMenuRoot.FailedToLoadConfiguration.title"),
                    JOptionPane.ERROR_MESSAGE);
            ConfigProvider.setDefaultConfig(ConfigProvider.getLimits(), new Config(), "");
        }
        // Runs after success, cancel and failure alike, so the valid-config flag always matches
        // the configuration now installed.
        setValidConfigOperationsEnabled(checkConfig());
    }//GEN-LAST:event_jLoadButtonActionPerformed

    private void jSaveButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jSaveButtonActionPerformed
        saveConfig();
    }//GEN-LAST:event_jSaveButtonActionPerformed

    /**
     * Installs a blank configuration named "NewConfig", sets the valid flag directly without
     * running the checker, and switches the main window to the configuration panel.
     */
    private void jNewButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jNewButtonActionPerformed
        ConfigProvider.setDefaultConfig(ConfigProvider.getLimits(), new Config(), "NewConfig");
        setValidConfigOperationsEnabled(true);
        MainWindow.getInstance().menuSetConfigPanel();
    }//GEN-LAST:event_jNewButtonActionPerformed

    /**
     * Binary export is refused while checkConfig fails; the check table then shows the reasons.
     * The suggested file is the config name plus ".sipb", e.g. "plant.sipb".
     */
    private void jSaveBinaryButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jSaveBinaryButtonActionPerformed
        if (!checkConfig()) {
            return;
        }

        String ext = "." + BIN_EXTENSION;

        fileDialogBIN.setSelectedFile(new File(ConfigProvider.getConfigName() + ext));

        try {
            int returnVal = fileDialogBIN.showSaveDialog(this);
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                File selectedFile = fileDialogBIN.getSelectedFile();
                String filePath = selectedFile.getAbsolutePath();
                // A name typed without the extension gets it, e.g. "/cfg/plant" becomes
                // "/cfg/plant.sipb"; "/cfg/plant.sipb" is kept as is.
                if (!(filePath.endsWith(ext))) {
                    filePath += ext;
                }

                File file = new File(filePath);

                // Declining the overwrite is routed through the IOException catch, so nothing is
                // written and the config name stays unchanged.
                if (!rewriteConfirm(file)) {
                    throw new IOException("File already exists");
                }

                try (FileOutputStream fos = new FileOutputStream(file)) {
                    // The try-with-resources closes the stream even when writeFinalConfigTo
                    // throws; the exception then skips the rename below.
                    ConfigProvider.getDefaultConfig().writeFinalConfigTo(fos);
                }
                // The path was forced to end in ".sipb", so the new config name is the file name
                // without it, e.g. "plant.sipb" becomes "plant".
                String newName = file.getName();
                if (newName.endsWith(ext)) {
                    newName = newName.substring(0, newName.length() - ext.length());
                }
                ConfigProvider.setConfigName(newName);
            }
        } catch (IOException ex) {
            Logger.getLogger(FormMenuRoot.class.getName()).log(Level.SEVERE, null, ex);
        }
    }//GEN-LAST:event_jSaveBinaryButtonActionPerformed

    /**
     * Asks the device for its version and, when it is not valid, disconnects before throwing, so
     * the connect attempt stops with a message showing the device version beside the local one.
     */
    private void checkVersion() throws Exception {
        Version version = getWebApp().getVersion();
        if (!version.isValid()) {
            getWebApp().disconnect();
            throw new Exception(UIManager.getString("FormMenuRoot.Error.IncorrectVersion") + " (" + version + " != " + Version.getVersion() + ")");
        }
    }

    /**
     * Stores the device clock minus the local clock, e.g. device 10:00:07 and local 10:00:00 give
     * +7000 ms; jConnectActionPerformed later rejects any offset beyond 5000 ms either way.
     */
    private void checkTime() throws Exception {
        Date time = getWebApp().getTime();
        Date current = new Date();

        getWebApp().setTimeOffset(time.getTime() - current.getTime());
    }

    /**
     * Returns the device MAC, or null when the request failed with HTTP 401; any other failure is
     * rethrown. The caller tells the cases apart by reading getResponseCode afterwards.
     */
    private MacAddress requestMac() throws Exception {
        try {
            return getWebApp().getMac();
        } catch (Exception ex) {
            if (getWebApp().getResponseCode() != HttpURLConnection.HTTP_UNAUTHORIZED) {
                throw ex;
            }
        }

        return null;
    }

    /**
     * Keeps the current target URL, replaces the credentials with the entered ones and clears the
     * key; cancelling the login throws, which ends the connect attempt.
     */
    private void showLogin() throws Exception {
        DialogLogin dl = new DialogLogin(this);
        if (dl.showDialog() == ModalResult.OK) {
            getWebApp().setTarget(getWebApp().getTarget(), dl.getUsername(), dl.getPassword(), null);
        } else {
            throw new Exception(UIManager.getString("FormMenuRoot.Error.LoginRequired"));
        }
    }

    /**
     * Used only to probe whether the current key is accepted: a 401 is logged and swallowed so the
     * caller's loop can ask for a key, while any other failure propagates.
     */
    private void requestMode() throws Exception {
        try {
            getWebApp().getMode();
        } catch (Exception ex) {
            if (getWebApp().getResponseCode() != HttpURLConnection.HTTP_UNAUTHORIZED) {
                throw ex;
            }
            Logger.getLogger(FormMenuRoot.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Re-sets the target with the same URL and credentials, changing only the key.
     */
    private void setWebAppKey(byte[] key) {
        getWebApp().setTarget(getWebApp().getTarget(), getWebApp().getUsername(), getWebApp().getPassword(), key);
    }

    /**
     * Asks for the key of the given MAC, with the store option preset from the GUI config's
     * storeKeys. On OK the key is applied and, when storing is chosen, saved per MAC so a later
     * connect finds it through devices.getKey. Cancel throws and ends the connect attempt.
     */
    private void showKeyRequest(MacAddress mac) throws Exception {
        DialogKey dl = new DialogKey(this);
        dl.setStoreKeyEnabled(GuiConfigProvider.getConfig().storeKeys);
        dl.setMacAddress(mac);

        if (dl.showDialog() != ModalResult.OK) {
            throw new Exception(UIManager.getString("FormMenuRoot.Error.KeyRequired"));
        }
        byte[] key = dl.getKey();
        setWebAppKey(key);
        if (dl.isStoreKeyEnabled()) {
            GuiConfigProvider.getConfig().devices.setKey(mac, key);
        }
    }

    /**
     * Connect sequence: pick an address, check the version, get the MAC (retrying login while the
     * device answers 401), apply a stored key, measure the clock, probe the key (asking for one
     * while 401), reject a clock offset above 5 s, then download the configuration. A cancelled
     * dialog or a null address returns without any change.
     */
    private void jConnectActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jConnectActionPerformed

        URL address = null;
        DialogConnect dc = new DialogConnect(this);

        if (dc.showDialog() == ModalResult.OK) {
            address = dc.getAddress();
        }

        if (address == null) {
            return;
        }

        try {
            MacAddress mac;

            // Starts from empty credentials and no key, so nothing from an earlier session is sent
            // to the new address.
            getWebApp().setTarget(address, "", "", null);
            checkVersion();
            // Each 401 brings up the login dialog and retries. The loop ends once the response
            // code is no longer 401 or an exception is thrown, including the one from a cancelled
            // login, so after it mac holds the device MAC.
            do {
                mac = requestMac();
                if (getWebApp().getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    showLogin();
                }
            } while (getWebApp().getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED);

            // The MAC string is recorded on the first device entry of the GUI config, and that MAC
            // also selects the stored key below.
            GuiConfigProvider.getConfig().devices.get(0).mac = mac.toString();

            byte[] rtuKey = GuiConfigProvider.getConfig().devices.getKey(mac);
            if (rtuKey != null) {
                setWebAppKey(rtuKey);
            }

            // The offset is measured here but only judged after the key loop, so a clock mismatch
            // is reported only once authentication has passed.
            checkTime();

            // Request the mode just to check the key
            do {
                requestMode();
                if (getWebApp().getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    showKeyRequest(mac);
                }
            } while (getWebApp().getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED);

            // Example: an offset of -6000 ms fails with the incorrect-time message, while 4999 ms
            // passes.
            if (Math.abs(getWebApp().getTimeOffset()) > 5 * 1000) {
                throw new Exception(UIManager.getString("FormMenuRoot.Error.IncorrectTime"));
            }

            // A successful connect downloads the device configuration right away, through the same
            // path as the button, with a null event.
            jLoadFromDeviceActionPerformed(null);
        } catch (Exception ex) {

            // Failures from any step, including a cancelled login or key prompt, end up here and
            // show the exception message in red bold in the status bar.
            getMainWindow().setStatusText("<html><span style='color:red'><b>" + ex.getMessage());

            Logger.getLogger(FormMenuRoot.class.getName()).log(Level.SEVERE, null, ex);
        }
    }//GEN-LAST:event_jConnectActionPerformed

    private void jDisconnectActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jDisconnectActionPerformed
        getWebApp().disconnect();
    }//GEN-LAST:event_jDisconnectActionPerformed

    /**
     * Online watching is paused while the download progress dialog runs and resumed once
     * showDialog returns.
     */
    private void jLoadFromDeviceActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jLoadFromDeviceActionPerformed
        DialogProgress dcp = new DialogConfigDownloadProgress(this);
        getMainWindow().setOnlineWatch(false);
        dcp.showDialog();
        getMainWindow().setOnlineWatch(true);
    }//GEN-LAST:event_jLoadFromDeviceActionPerformed

    /**
     * Upload is refused while the check fails, then needs an explicit Yes on a dialog whose
     * default is No; the progress dialog runs with online watching paused, as for downloads.
     */
    private void jSaveToDeviceActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jSaveToDeviceActionPerformed
        if (!checkConfig()) {
            return;
        }

        Object[] options = {UIManager.getString("Common.YesButton"), UIManager.getString("Common.NoButton")};
        int n = JOptionPane.showOptionDialog(this,
                UIManager.getString("FormMenuRoot.RewriteConfig"),
                UIManager.getString("FormMenuRoot.RewriteConfigTitle"),
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null,
                options,
                options[1]);

        if (n != JOptionPane.YES_OPTION) {
            return;
        }

        DialogProgress dcp = new DialogConfigUploadProgress(this);
        getMainWindow().setOnlineWatch(false);
        dcp.showDialog();
        getMainWindow().setOnlineWatch(true);
    }//GEN-LAST:event_jSaveToDeviceActionPerformed

    private void formComponentShown(ComponentEvent evt) {//GEN-FIRST:event_formComponentShown
        setValidConfigOperationsEnabled(checkConfig());
    }//GEN-LAST:event_formComponentShown

    private void jSetDeviceTimeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jSetDeviceTimeActionPerformed
        setDeviceTimeDialog();
    }//GEN-LAST:event_jSetDeviceTimeActionPerformed

    /**
     * Device restart: confirmed by Yes on a dialog whose default is No, then requested with online
     * watching paused.
     */
    private void jResetActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jResetActionPerformed

        Object[] options = {UIManager.getString("Common.YesButton"), UIManager.getString("Common.NoButton")};
        int n = JOptionPane.showOptionDialog(this,
                UIManager.getString("FormMenuRoot.RestartDevice"),
                UIManager.getString("FormMenuRoot.RestartDeviceTitle"),
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null,
                options,
                options[1]);

        if (n != JOptionPane.YES_OPTION) {
            return;
        }

        getMainWindow().setOnlineWatch(false);

        try {
            WebAppProvider.getDefaultWebApp().performReset();
            // Waits 2 seconds on the calling event thread before watching resumes; a failed reset
            // is only logged, and watching is resumed in either case.
            Thread.sleep(2000);
        } catch (Exception ex) {
            Logger.getLogger(FormMenuRoot.class.getName()).log(Level.SEVERE, null, ex);
        }

        getMainWindow().setOnlineWatch(true);
    }//GEN-LAST:event_jResetActionPerformed

    private void jBtnAuthConfigActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBtnAuthConfigActionPerformed
        new DialogAuthentification(this).showDialog();
    }//GEN-LAST:event_jBtnAuthConfigActionPerformed

    private void jBtnNetworkActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBtnNetworkActionPerformed
        new DialogNetwork(this).showDialog();
    }//GEN-LAST:event_jBtnNetworkActionPerformed

    private void jBtnSdCardStatusActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBtnSdCardStatusActionPerformed
        new DialogSDCardStatus(this).showDialog();
    }//GEN-LAST:event_jBtnSdCardStatusActionPerformed

    /**
     * Reads the whole chosen file as bytes. A cancel or a read failure leaves license null, so
     * nothing is sent to the device.
     */
    private void btnLicenseFileActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnLicenseFileActionPerformed

        byte[] license = null;
        try {
            int returnVal = fileDialogLIC.showOpenDialog(this);
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                File selectedFile = fileDialogLIC.getSelectedFile();
                license = Files.readAllBytes(selectedFile.toPath());

            }
        } catch (HeadlessException | IOException ex) {
            Logger.getLogger(FormMenuRoot.class.getName()).log(Level.SEVERE, null, ex);
        }

        if (license != null) {
            try {
                // The bytes go to the device through setLimits; any exception there is reported as
                // an invalid license and logged.
                WebAppProvider.getDefaultWebApp().setLimits(license);
                JOptionPane.showMessageDialog(this,
                        UIManager.getString("FormMenuRoot.ValidLicense.text"));
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(this,
                        UIManager.getString("FormMenuRoot.InvalidLicense.text"),
                        UIManager.getString("FormMenuRoot.InvalidLicense.caption"),
                        JOptionPane.ERROR_MESSAGE);
                Logger.getLogger(FormMenuRoot.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

    }//GEN-LAST:event_btnLicenseFileActionPerformed
    /**
     * Both accessors fetch the shared instance on each call instead of caching it in a field.
     */
    private MainWindow getMainWindow() {
        return MainWindow.getInstance();
    }

    private WebApp getWebApp() {
        return WebAppProvider.getDefaultWebApp();
    }

    /**
     * configOperations means a configuration is installed, onlineOperations that the device is
     * connected, and validConfigOperations that the last check passed; all start false.
     */
    private boolean configOperations = false;
    private boolean onlineOperations = false;
    private boolean validConfigOperations = false;

    /**
     * Recomputes every dependent button from the three flags: upload needs all three, binary
     * export needs a configuration that passed the check, XML save needs only a configuration,
     * download and device management need online, and connect and disconnect are opposites.
     * Example: online with a failing check enables download but not upload.
     */
    private void updateButtons() {
        jSaveToDevice.setEnabled(configOperations && onlineOperations && validConfigOperations);
        jLoadFromDevice.setEnabled(onlineOperations);
        // Recurses through nested containers, so the service-port buttons added in initComponents
        // follow the online state too.
        enableComponents(jDeviceManagement, onlineOperations);
        jSaveBinaryButton.setEnabled(configOperations && validConfigOperations);
        jSaveButton.setEnabled(configOperations);
        jConnect.setEnabled(!onlineOperations);
        jDisconnect.setEnabled(onlineOperations);
    }

    /**
     * Each of the three setters stores its flag and recomputes every button, so the order of calls
     * does not change the final state.
     */
    private void setConfigOperationsEnabled(boolean value) {
        configOperations = value;
        updateButtons();
    }

    private void setOnlineOperationsEnabled(boolean value) {
        onlineOperations = value;
        updateButtons();
    }

    private void setValidConfigOperationsEnabled(boolean value) {
        validConfigOperations = value;
        updateButtons();
    }

    /**
     * Clears the table, runs a ConfigChecker over the current limits and configuration, and adds
     * one row per message; the return value is the checker's verdict. The id column is empty when
     * index is negative, "[id]" for a plain item and "[ref -> id]" for a reference, each formatted
     * by the matching prefix.
     */
    private boolean checkConfig() {
        ConfigCheckTableModel model = (ConfigCheckTableModel) jConfigCheckTable.getModel();
        model.setRowCount(0);
        ConfigChecker ch = new ConfigChecker() {

            private String getMessage(String severity, String indexName, String message) {
                return String.format("%s: %s %s", severity, indexName, message);
            }

            @Override
            public void message(ConfigCheckSeverity severity, String message) {
                String indexName = "";
                // index, isRef, refPrefix, refIndex and prefix are the checker's own state for the
                // item being checked when the message is raised.
                if (index >= 0) {
                    if (isRef()) {
                        indexName = String.format("[%s -> %s]", refPrefix.formatId(refIndex), prefix.formatId(index));
                    } else {
                        indexName = String.format("[%s]", prefix.formatId(index));
                    }
                }
                // Each message is also printed to standard output as "severity: [id] text".
                System.out.println(getMessage(severity.toString(), indexName, message));
                model.addRow(new Object[]{severity, indexName, message});
            }
        };
        return ch.check(ConfigProvider.getLimits(), ConfigProvider.getDefaultConfig());
    }

    /**
     * On window close, a changed configuration prompts Yes/No/Cancel: Yes exits only if saveConfig
     * succeeded, No exits, and Cancel or closing the prompt keeps the window open. This works
     * because JFrame applies its default close operation after the windowClosing listeners have
     * run.
     */
    private void setClosingListener() {
        MainWindow mainWindow = (MainWindow) MainWindow.getParentFrame(this);
        mainWindow.addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosing(java.awt.event.WindowEvent winEvt) {

                if (ConfigProvider.isConfigChanged()) {
                    int n = JOptionPane.showConfirmDialog(
                            null,
                            UIManager.getString("MainWindow.ConfigNotSavedQuestion"),
                            UIManager.getString("MainWindow.ConfigNotSavedDialogTitle"),
                            JOptionPane.YES_NO_CANCEL_OPTION);
                    switch (n) {
                        case JOptionPane.YES_OPTION:
                            if (saveConfig()) {
                                mainWindow.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                            } else {
                                mainWindow.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
                            }
                            break;
                        case JOptionPane.NO_OPTION:
                            mainWindow.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                            break;
                        case JOptionPane.CANCEL_OPTION:
                        default:
                            mainWindow.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
                    }
                } else {
                    mainWindow.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                }

            }
        });
    }

    /**
     * Column 0 shows the severity icon (max width 80), column 1 the id (max width 180), and column
     * 2 the translated description with the remaining width.
     */
    private void myInitComponents() {

        jConfigCheckTable.getColumnModel().getColumn(0).setMaxWidth(80);
        jConfigCheckTable.getColumnModel().getColumn(0).setPreferredWidth(40);
        jConfigCheckTable.getColumnModel().getColumn(0).setCellRenderer(new ConfigCheckSeverityTableCellRenderer());
        jConfigCheckTable.getColumnModel().getColumn(0).setHeaderValue(UIManager.getString("FormMenuRoot.jConfigCheckTable.severity"));

        jConfigCheckTable.getColumnModel().getColumn(1).setMaxWidth(180);
        jConfigCheckTable.getColumnModel().getColumn(1).setPreferredWidth(140);
        jConfigCheckTable.getColumnModel().getColumn(1).setHeaderValue(UIManager.getString("Common.id"));

        jConfigCheckTable.getColumnModel().getColumn(2).setHeaderValue(UIManager.getString("Common.description"));
        jConfigCheckTable.getColumnModel().getColumn(2).setCellRenderer(new TranslatingDefaultTableCellRenderer());

        // The panel has no parent window while the constructor runs, so looking up the frame for
        // the closing listener is put off to a later turn of the event queue.
        SwingUtilities.invokeLater(() -> setClosingListener());

        // From here on, online and configuration-change events drive the flags through
        // propertyChange.
        WebAppProvider.getDefaultWebApp().addPropertyChangeListener(this);
        ConfigProvider.addPropertyChangeListener(this);

        // Initial state: every flag is false, so Connect is enabled while Disconnect, download,
        // upload, both save buttons and device management are disabled.
        setOnlineOperationsEnabled(false);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // An online event sets only the online flag. A configuration-change event backs up the old
        // and the new configuration independently, so one failed backup is logged and does not
        // block the other or the button update below.
        if ("WebApp.ONLINE".equals(evt.getPropertyName())) {
            boolean value = (Boolean) evt.getNewValue();
            setOnlineOperationsEnabled(value);
        }
        if ("ConfigProvider.ConfigChanged".equals(evt.getPropertyName())) {
            Config oldConfig = (Config) evt.getOldValue();
            Config newConfig = (Config) evt.getNewValue();

            if (oldConfig != null) {
                try {
                    backupConfig(oldConfig);
                } catch (Exception ex) {
                    Logger.getLogger(FormMenuRoot.class.getName()).log(Level.SEVERE, null, ex);
                }
            }

            if (newConfig != null) {
                try {
                    backupConfig(newConfig);
                } catch (Exception ex) {
                    Logger.getLogger(FormMenuRoot.class.getName()).log(Level.SEVERE, null, ex);
                }
            }

            // A new configuration enables configuration operations and is checked at once; a null
            // one disables them and leaves the valid flag as it was.
            if (newConfig != null) {
                setConfigOperationsEnabled(true);
                setValidConfigOperationsEnabled(checkConfig());
            } else {
                setConfigOperationsEnabled(false);
            }
        }
    }

    /**
     * Writes the configuration to the backup directory as "<name>-yyyy-MM-dd_HH-mm-ss.xml.gz". Two
     * configurations with the same name backed up within the same second map to the same file
     * name.
     */
    private void backupConfig(Config config) throws Exception {
        File backupDir = GuiConfigProvider.getBackupDir();
        String dateText = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date());
        String filename = String.format("%s-%s.%s", config.name, dateText, XMLGZ_EXTENSION);
        config.save(new File(backupDir, filename));
    }

    /**
     * Shows a severity as an icon only: NOTICE, WARNING and ERROR each map to their own dialog
     * icon, and the icon is set anew for every cell.
     */
    class ConfigCheckSeverityTableCellRenderer extends DefaultTableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            ConfigCheckSeverity severity = (ConfigCheckSeverity) value;
            URL resourceIcon = null;

            switch (severity) {
                case NOTICE:
                    resourceIcon = getClass().getResource("/cz/velbelia/peridect/gui/resources/16x16/dialog-information.png");
                    break;
                case WARNING:
                    resourceIcon = getClass().getResource("/cz/velbelia/peridect/gui/resources/16x16/dialog-warning.png");
                    break;
                case ERROR:
                    resourceIcon = getClass().getResource("/cz/velbelia/peridect/gui/resources/16x16/dialog-error.png");
                    break;
            }

            setIcon(new ImageIcon(resourceIcon));

            // Passing "" instead of the enum value keeps its text out of the cell, leaving only
            // the icon.
            return super.getTableCellRendererComponent(table, "", isSelected, hasFocus, row, column);
        }

    }

    /**
     * "xml.gz" (XMLGZ_EXTENSION) is the default for XML saves and for every backup; plain "xml" is
     * accepted when the user types it.
     */
    private static final String XML_EXTENSION = "xml";
    private static final String XMLGZ_EXTENSION = XML_EXTENSION + ".gz";
    private static final String BIN_EXTENSION = "sipb";
    private static final String LIC_EXTENSION = "lic";

    /**
     * Saves the current configuration as XML. The suggestion is the config name plus ".xml.gz";
     * paths ending in ".xml" or ".xml.gz" are kept, others get ".xml.gz", e.g. "plant" becomes
     * "plant.xml.gz". Returns true only after a successful write, and false on cancel, a declined
     * overwrite or a failure, which the closing listener relies on.
     */
    protected boolean saveConfig() {
        String ext = "." + XMLGZ_EXTENSION;

        fileDialogXML.setSelectedFile(new File(ConfigProvider.getConfigName() + ext));

        int returnVal = fileDialogXML.showSaveDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            try {
                File selectedFile = fileDialogXML.getSelectedFile();
                String filePath = selectedFile.getAbsolutePath();
                if (!(filePath.endsWith(ext) || filePath.endsWith("." + XML_EXTENSION))) {
                    filePath += ext;
                }

                File file = new File(filePath);

                if (!rewriteConfirm(file)) {
                    return false;
                }

                ConfigProvider.getDefaultConfig().save(file);
                // The same configuration object is reinstalled under the file name as selected in
                // the dialog, before any extension was appended.
                ConfigProvider.setDefaultConfig(ConfigProvider.getLimits(), ConfigProvider.getDefaultConfig(), selectedFile.getName());
                return true;
            } catch (Exception ex) {
                Logger.getLogger(FormMenuRoot.class.getName()).log(Level.SEVERE, null, ex);
                JOptionPane.showMessageDialog(this,
                        UIManager.getString("FormMenuRoot.FailedToSaveConfiguration.message"),
                        UIManager.getString("FormMenuRoot.FailedToSaveConfiguration.title"),
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }
        } else {
            return false;
        }

    }

    /**
     * Returns true when the file does not exist or the user answers Yes; No, Cancel and closing
     * the dialog all return false.
     */
    protected boolean rewriteConfirm(File file) {
        if (file.exists()) {
            int n = JOptionPane.showConfirmDialog(
                    null,
                    UIManager.getString("FormMenuRoot.ConfigRewrite"),
                    UIManager.getString("FormMenuRoot.ConfigRewriteTitle"),
                    JOptionPane.YES_NO_CANCEL_OPTION);
            switch (n) {
                case JOptionPane.YES_OPTION:
                    return true;
                case JOptionPane.NO_OPTION:
                    return false;
                case JOptionPane.CANCEL_OPTION:
                default:
                    return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Prefills the dialog with the device time, or null when reading it fails. On OK it writes the
     * chosen time and resets the offset to the chosen time minus the local clock, e.g. 0 when the
     * chosen time equals the local time. Failures are only logged.
     */
    private void setDeviceTimeDialog() {
        DialogDeviceDate ddd = new DialogDeviceDate(this);
        Date unitTime = null;

        try {
            unitTime = WebAppProvider.getDefaultWebApp().getTime();
        } catch (Exception ex) {
            Logger.getLogger(FormMenuRoot.class.getName()).log(Level.SEVERE, null, ex);
        }
        ddd.setDateTime(unitTime);

        if (ddd.showDialog() == ModalResult.OK) {
            try {
                unitTime = ddd.getDateTime();
                WebAppProvider.getDefaultWebApp().setTime(unitTime);
                WebAppProvider.getDefaultWebApp().setTimeOffset(unitTime.getTime() - (new Date()).getTime());
            } catch (Exception ex) {
                Logger.getLogger(FormMenuRoot.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Final fields assigned in the constructor before initComponents runs.
     */
    private final JFileChooser fileDialogXML;
    private final JFileChooser fileDialogBIN;
    private final JFileChooser fileDialogLIC;

    // Variables declaration - do not modify//GEN-BEGIN:variables
    JButton btnLicenseFile;
    JButton jBtnAuthConfig;
    JButton jBtnNetwork;
    JButton jBtnSdCardStatus;
    JPanel jConfigCheckPanel;
    JTable jConfigCheckTable;
    JButton jConnect;
    JPanel jDeviceManagement;
    JButton jDisconnect;
    JButton jLoadButton;
    JButton jLoadFromDevice;
    JButton jNewButton;
    JPanel jOfflinePanel;
    JPanel jOnlinePanel;
    JButton jReset;
    JButton jSaveBinaryButton;
    JButton jSaveButton;
    JButton jSaveToDevice;
    JScrollPane jScrollPane1;
    JButton jSetDeviceTime;
    // End of variables declaration//GEN-END:variables

    public void enableComponents(Container container, boolean enable) {
        Component[] components = container.getComponents();
        for (Component component : components) {
            component.setEnabled(enable);
            if (component instanceof Container) {
                enableComponents((Container) component, enable);
            }
        }
    }
}
