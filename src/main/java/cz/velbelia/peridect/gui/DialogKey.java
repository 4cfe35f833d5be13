package cz.velbelia.peridect.gui;

import cz.velbelia.lib.swing.dialog.ModalResult;
import cz.velbelia.lib.type.MacAddress;
import cz.velbelia.peridect.gui.components.PeridectModalDialog;
import cz.velbelia.peridect.guiconfig.GuiConfigProvider;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

/**
 * Dialog asking the 20-byte key of the device with the shown MAC address, entered as 40
 * hexadecimal digits, with the choice to store the key in the GUI configuration.
 */
public class DialogKey extends PeridectModalDialog {

    /** Key length in bytes. */
    public static final int KEY_LENGTH = 20;

    private byte[] key;

    /**
     * Creates new modal key dialog.
     *
     * @param parent Parent {@link java.awt.Component}
     */
    public DialogKey(Component parent) {
        super(parent, "DialogKey.title");
        initComponents();
    }

    /**
     * Initialize all GUI components.
     */
    private void initComponents() {

        jLblMac = new JLabel(UIManager.getString("DialogKey.jLblMac.text"));
        jMac = new JLabel();
        jLblKey = new JLabel(UIManager.getString("DialogKey.jLblKey.text"));
        jKey = new JTextField(42);
        jStoreKey = new JCheckBox(UIManager.getString("DialogKey.jStoreKey.text"));
        jBtnOk = new JButton(UIManager.getString("Common.ok"));
        jBtnCancel = new JButton(UIManager.getString("Common.cancel"));

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(4, 6, 4, 6);
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridy = 0;
        getContentPane().add(jLblMac, gbc);
        getContentPane().add(jMac, gbc);
        gbc.gridy = 1;
        getContentPane().add(jLblKey, gbc);
        getContentPane().add(jKey, gbc);
        gbc.gridy = 2;
        gbc.gridx = 1;
        getContentPane().add(jStoreKey, gbc);

        JPanel jButtons = new JPanel();
        jBtnOk.addActionListener(evt -> jBtnOkActionPerformed());
        jBtnCancel.addActionListener(evt -> closeDialog(ModalResult.CANCEL));
        jButtons.add(jBtnOk);
        jButtons.add(jBtnCancel);
        gbc.gridy = 3;
        gbc.gridx = 0;
        gbc.gridwidth = 2;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.EAST;
        getContentPane().add(jButtons, gbc);

        getRootPane().setDefaultButton(jBtnOk);
        pack();
    }

    /**
     * Accepts only 40 hexadecimal digits (spaces are ignored). The store-key choice is kept in
     * the GUI configuration as the default for the next time.
     */
    private void jBtnOkActionPerformed() {
        byte[] value = null;
        try {
            value = Hex.decodeHex(jKey.getText().replace(" ", ""));
        } catch (DecoderException ex) {
            value = null;
        }
        if (value == null || value.length != KEY_LENGTH) {
            JOptionPane.showMessageDialog(this, UIManager.getString("DialogKey.InvalidKey.Text"),
                    UIManager.getString("DialogKey.title"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        key = value;
        GuiConfigProvider.getConfig().storeKeys = jStoreKey.isSelected();
        closeDialog(ModalResult.OK);
    }

    public void setMacAddress(MacAddress mac) {
        jMac.setText(mac == null ? "" : mac.toString());
        pack();
    }

    public void setStoreKeyEnabled(boolean value) {
        jStoreKey.setSelected(value);
    }

    public boolean isStoreKeyEnabled() {
        return jStoreKey.isSelected();
    }

    /**
     * @return the 20-byte key, null when none was accepted
     */
    public byte[] getKey() {
        return key;
    }

    // Variables declaration
    private JLabel jLblMac;
    private JLabel jMac;
    private JLabel jLblKey;
    private JTextField jKey;
    private JCheckBox jStoreKey;
    private JButton jBtnOk;
    private JButton jBtnCancel;
    // End of variables declaration
}
