/*
 * Shows the SD card state read from the device and lets the user unmount a present card. The
 * constructor lays out a two-column grid of captions and value labels, then updateStatus fills the
 * values from one status call and enables unmount only for a present card. Unmounting asks the
 * device and then reads the state again through updateStatus, so the grid shows the last reported
 * state; device errors are logged, not thrown.
 */
package cz.velbelia.peridect.gui;

import cz.velbelia.lib.swing.dialog.ModalResult;
import cz.velbelia.peridect.config.values.SDStatus;
import cz.velbelia.peridect.gui.components.PeridectModalDialog;
import cz.velbelia.peridect.lib.WebAppProvider;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
 * Dialog showing the state of the SD card of the device, with a button to unmount the card.
 */
public class DialogSDCardStatus extends PeridectModalDialog {

    /**
     * Creates new modal dialog with the SD card state read from the device.
     *
     * @param parent Parent {@link java.awt.Component}
     */
    public DialogSDCardStatus(Component parent) {
        super(parent, "DialogSDCardStatus.title");
        initComponents();
        updateStatus();
    }

    /**
     * Initialize all GUI components.
     */
    private void initComponents() {

        // Each key names both a caption resource and a row, and its index is the jValues index, so
        // this order must match the indices 0 to 3 written in updateStatus.
        String[] labels = {"present", "status", "capacity", "freeSpace"};
        jValues = new JLabel[labels.length];
        jBtnUnmount = new JButton(UIManager.getString("DialogSDCardStatus.jBtnUnmount.text"));
        jBtnClose = new JButton(UIManager.getString("Common.close"));

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(4, 6, 4, 6);
        gbc.fill = GridBagConstraints.BOTH;
        // Caption and value share one constraints object with gridx left at RELATIVE, so in row i
        // the caption lands in column 0 and the value right after it in column 1.
        for (int i = 0; i < labels.length; i++) {
            jValues[i] = new JLabel(" ");
            gbc.gridy = i;
            getContentPane().add(new JLabel(UIManager.getString("DialogSDCardStatus." + labels[i] + ".text")), gbc);
            getContentPane().add(jValues[i], gbc);
        }

        JPanel jButtons = new JPanel();
        jBtnUnmount.addActionListener(evt -> jBtnUnmountActionPerformed());
        jBtnClose.addActionListener(evt -> closeDialog(ModalResult.OK));
        jButtons.add(jBtnUnmount);
        jButtons.add(jBtnClose);
        // The button panel takes the row below the last label row, spans both columns and keeps
        // its own size, anchored right.
        gbc.gridy = labels.length;
        gbc.gridwidth = 2;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.EAST;
        getContentPane().add(jButtons, gbc);

        pack();
    }

    /**
     * Reads the SD card state from the device. Unmounting is offered only for a present card.
     */
    private void updateStatus() {
        try {
            SDStatus status = WebAppProvider.getDefaultWebApp().getSDStatus();
            jValues[0].setText(UIManager.getString(status.present ? "Common.present" : "Common.missing"));
            jValues[1].setText(String.valueOf(status.status));
            // The value is divided by 1048576 and printed with one decimal in the default locale,
            // so 2147483648 shows as "2048.0 MB".
            jValues[2].setText(String.format("%.1f MB", status.capacity / 1048576.0));
            jValues[3].setText(String.format("%.1f MB", status.freeSpace / 1048576.0));
            jBtnUnmount.setEnabled(status.present);
        } catch (Exception ex) {
            // Only the first value shows the failure text; the other values keep what they showed
            // before.
            jValues[0].setText(UIManager.getString("DialogSDCardStatus.ReadFailed.text"));
            jBtnUnmount.setEnabled(false);
            Logger.getLogger(DialogSDCardStatus.class.getName()).log(Level.SEVERE, null, ex);
        }
        pack();
    }

    /**
     * A failed unmount is only logged; the state is read again in both cases so the dialog shows
     * what the device now reports.
     */
    private void jBtnUnmountActionPerformed() {
        try {
            WebAppProvider.getDefaultWebApp().unmountSD();
        } catch (Exception ex) {
            Logger.getLogger(DialogSDCardStatus.class.getName()).log(Level.SEVERE, null, ex);
        }
        updateStatus();
    }

    // Variables declaration
    private JLabel[] jValues;
    private JButton jBtnUnmount;
    private JButton jBtnClose;
    // End of variables declaration
}
