package cz.velbelia.peridect.gui;

import cz.velbelia.lib.swing.cell.TranslatingDefaultListCellRenderer;
import cz.velbelia.peridect.config.ConfigProvider;
import cz.velbelia.peridect.config.values.Config;
import cz.velbelia.peridect.config.values.enums.DeviceMode;

import javax.swing.DefaultComboBoxModel;
import javax.swing.UIManager;

/**
 * Configuration panel: the settings of the configuration itself, the mode the device runs after
 * it gets the configuration, logging of changes and forced refresh of the outputs.
 */
@SuppressWarnings("serial")
public class FormConfigRoot extends javax.swing.JPanel {

    public FormConfigRoot() {
        initComponents();
    }

    private void initComponents() {
        jModeLabel = new javax.swing.JLabel();
        jModeBox = new javax.swing.JComboBox<DeviceMode>();
        jModeDescription = new javax.swing.JLabel();
        jLogChanges = new javax.swing.JCheckBox();
        jForceRefreshOutputs = new javax.swing.JCheckBox();

        addComponentListener(new java.awt.event.ComponentAdapter() {
            @Override
            public void componentShown(java.awt.event.ComponentEvent evt) {
                onShow(evt);
            }
        });
        setLayout(new java.awt.GridBagLayout());

        jModeLabel.setText(UIManager.getString("FormConfigRoot.jModeLabel.text"));
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(6, 6, 6, 6);
        add(jModeLabel, gridBagConstraints);

        jModeBox.setModel(new DefaultComboBoxModel<DeviceMode>(DeviceMode.publicValues()));
        jModeBox.setRenderer(new TranslatingDefaultListCellRenderer());
        jModeBox.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jModeBoxActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(6, 6, 6, 6);
        add(jModeBox, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 6, 6, 6);
        add(jModeDescription, gridBagConstraints);

        jLogChanges.setText(UIManager.getString("FormConfigRoot.jLogChanges.text"));
        jLogChanges.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ConfigProvider.getDefaultConfig().logChanges = (byte) (jLogChanges.isSelected() ? 1 : 0);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(6, 6, 6, 6);
        add(jLogChanges, gridBagConstraints);

        jForceRefreshOutputs.setText(UIManager.getString("FormConfigRoot.jForceRefreshOutputs.text"));
        jForceRefreshOutputs.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ConfigProvider.getDefaultConfig().forceRefreshOutputs = jForceRefreshOutputs.isSelected();
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(6, 6, 6, 6);
        add(jForceRefreshOutputs, gridBagConstraints);
    }

    /**
     * Shows the current configuration. The model takes a mode that is not offered as well, so
     * such a mode stays in the configuration until another one is chosen.
     */
    private void onShow(java.awt.event.ComponentEvent evt) {
        Config config = ConfigProvider.getDefaultConfig();
        jModeBox.getModel().setSelectedItem(config.mode);
        jModeBoxActionPerformed(null);
        jLogChanges.setSelected(config.logChanges != 0);
        jForceRefreshOutputs.setSelected(config.forceRefreshOutputs);
    }

    private void jModeBoxActionPerformed(java.awt.event.ActionEvent evt) {
        DeviceMode mode = (DeviceMode) jModeBox.getSelectedItem();
        ConfigProvider.getDefaultConfig().mode = mode;
        jModeDescription.setText(mode == null ? "" : UIManager.getString(mode.getDescriptionResourceId()));
    }

    private javax.swing.JLabel jModeLabel;
    private javax.swing.JComboBox<DeviceMode> jModeBox;
    private javax.swing.JLabel jModeDescription;
    private javax.swing.JCheckBox jLogChanges;
    private javax.swing.JCheckBox jForceRefreshOutputs;
}
