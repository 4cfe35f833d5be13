/*
 * Swing panel whose three buttons switch the default web app's device mode into one of two raw
 * port service modes and back again. Before entering a raw port mode it saves the current mode in
 * oldMode, but only when the current mode is not already a raw port mode. Switching between the
 * two bridges therefore keeps the mode from before the first one. The stop button puts that saved
 * mode back, and any exception from the mode calls is logged at SEVERE and not rethrown.
 */
package cz.velbelia.peridect.gui;

import cz.velbelia.peridect.config.values.enums.DeviceMode;
import cz.velbelia.peridect.lib.WebAppProvider;

import java.awt.event.ActionEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;

public class FormSystemServicePort extends javax.swing.JPanel {

    public FormSystemServicePort() {
        this.initComponents();
    }
    private javax.swing.JButton jLM1Bridge;
    private javax.swing.JButton jLM2Bridge;
    private javax.swing.JButton jLMStopBridge;
    // Mode to restore once the raw port bridge is stopped
    private DeviceMode oldMode;

    /**
     * Button labels come from the Bundle resource file. The two bridge buttons sit side by side on
     * a shared baseline, and the stop button goes below them. Because the column group is not
     * resizable and the stop button's maximum is Short.MAX_VALUE, the stop button stretches to the
     * combined width of the two bridge buttons.
     */
    private void initComponents() {

        this.jLM1Bridge = new javax.swing.JButton();
        this.jLM2Bridge = new javax.swing.JButton();
        this.jLMStopBridge = new javax.swing.JButton();

        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("cz/velbelia/peridect/gui/Bundle"); // NOI18N
        this.jLM1Bridge.setText(bundle.getString("FormSystemServicePort.jLM1Bridge.text")); // NOI18N
        this.jLM1Bridge.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jLM1BridgeActionPerformed(evt);
            }
        });

        this.jLM2Bridge.setText(bundle.getString("FormSystemServicePort.jLM2Bridge.text")); // NOI18N
        this.jLM2Bridge.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jLM2BridgeActionPerformed(evt);
            }
        });

        this.jLMStopBridge.setText(bundle.getString("FormSystemServicePort.jLMStopBridge.text")); // NOI18N
        this.jLMStopBridge.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jLMStopBridgeActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                .addGroup(layout.createSequentialGroup()
                                        .addComponent(this.jLM1Bridge)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(this.jLM2Bridge))
                                .addComponent(this.jLMStopBridge, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addContainerGap(24, Short.MAX_VALUE)));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(this.jLM1Bridge)
                                .addComponent(this.jLM2Bridge))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(this.jLMStopBridge)
                        .addContainerGap(25, Short.MAX_VALUE)));
    }

    /**
     * Traced example: with mode X active, pressing LM1 stores X and switches to LM1. Pressing LM2
     * next leaves X stored, because the current mode is LM1. Stop then restores X.
     */
    private void jLM1BridgeActionPerformed(ActionEvent evt) {
        try {
            DeviceMode oldMode = WebAppProvider.getDefaultWebApp().getMode();
            // This check keeps a raw port mode from overwriting the saved mode, which would
            // otherwise trap stop in a bridge mode.
            if (!oldMode.equals(DeviceMode.SERVICE_RAW_PORT_LM1) && !oldMode.equals(DeviceMode.SERVICE_RAW_PORT_LM2)) {
                this.oldMode = oldMode;
            }
            // setMode is called even when the mode is already LM1.
            WebAppProvider.getDefaultWebApp().setMode(DeviceMode.SERVICE_RAW_PORT_LM1);
        } catch (Exception ex) {
            Logger.getLogger(FormSystemServicePort.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Follows the same save-then-switch steps as the LM1 handler, with LM2 as the target mode.
     */
    private void jLM2BridgeActionPerformed(ActionEvent evt) {
        try {
            DeviceMode oldMode = WebAppProvider.getDefaultWebApp().getMode();
            if (!oldMode.equals(DeviceMode.SERVICE_RAW_PORT_LM1) && !oldMode.equals(DeviceMode.SERVICE_RAW_PORT_LM2)) {
                this.oldMode = oldMode;
            }
            WebAppProvider.getDefaultWebApp().setMode(DeviceMode.SERVICE_RAW_PORT_LM2);
        } catch (Exception ex) {
            Logger.getLogger(FormSystemServicePort.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private void jLMStopBridgeActionPerformed(ActionEvent evt) {
        try {
            // oldMode is null until a bridge button has been pressed, so stop does nothing before
            // then. The field is never cleared, so pressing stop again sets the same mode again.
            if (this.oldMode != null) {
                WebAppProvider.getDefaultWebApp().setMode(this.oldMode);
            }
        } catch (Exception ex) {
            Logger.getLogger(FormSystemServicePort.class.getName()).log(Level.SEVERE, null, ex);
        }
    }   
}
