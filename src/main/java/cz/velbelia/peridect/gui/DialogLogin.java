/*
 * Collects a user name and password in a modal dialog, and the caller reads both through the
 * getters after it closes. OK closes with OK and Cancel with CANCEL, and neither checks the
 * fields, so an empty name or password is returned exactly as typed. Closing the window disposes
 * the dialog.
 */
package cz.velbelia.peridect.gui;

import cz.velbelia.lib.swing.dialog.ModalResult;
import cz.velbelia.peridect.gui.components.PeridectModalDialog;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
 * Dialog asking the user name and password of the device, shown when the device asks for a login.
 */
public class DialogLogin extends PeridectModalDialog {

    /**
     * Creates new modal login dialog.
     *
     * @param parent Parent {@link java.awt.Component}
     */
    public DialogLogin(Component parent) {
        super(parent, "DialogLogin.title");
        initComponents();
    }

    /**
     * Initialize all GUI components.
     */
    private void initComponents() {

        // The label texts come from shared UIManager keys, so their wording is set in the
        // resources and not here.
        jLblUserName = new JLabel(UIManager.getString("Common.username"));
        jUserName = new JTextField(20);
        jLblPassword = new JLabel(UIManager.getString("Common.password"));
        jPassword = new JPasswordField(20);
        jBtnOk = new JButton(UIManager.getString("Common.ok"));
        jBtnCancel = new JButton(UIManager.getString("Common.cancel"));

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(4, 6, 4, 6);
        gbc.fill = GridBagConstraints.BOTH;
        // gridx keeps its default, so each add in a row goes right after the previous one: the
        // label lands in the first column and the field in the second.
        gbc.gridy = 0;
        getContentPane().add(jLblUserName, gbc);
        getContentPane().add(jUserName, gbc);
        gbc.gridy = 1;
        getContentPane().add(jLblPassword, gbc);
        getContentPane().add(jPassword, gbc);

        JPanel jButtons = new JPanel();
        jBtnOk.addActionListener(evt -> closeDialog(ModalResult.OK));
        jBtnCancel.addActionListener(evt -> closeDialog(ModalResult.CANCEL));
        jButtons.add(jBtnOk);
        jButtons.add(jBtnCancel);
        // A gridwidth of 2 with fill NONE and anchor EAST keeps the buttons at their own size,
        // right-aligned under both columns.
        gbc.gridy = 2;
        gbc.gridwidth = 2;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.EAST;
        getContentPane().add(jButtons, gbc);

        // Pressing Enter in either field acts as OK.
        getRootPane().setDefaultButton(jBtnOk);
        pack();
    }

    public String getUsername() {
        return jUserName.getText();
    }

    /**
     * JPasswordField hands out the password as a char array, which is turned into a String for the
     * caller.
     */
    public String getPassword() {
        return new String(jPassword.getPassword());
    }

    // Variables declaration
    private JLabel jLblUserName;
    private JTextField jUserName;
    private JLabel jLblPassword;
    private JPasswordField jPassword;
    private JButton jBtnOk;
    private JButton jBtnCancel;
    // End of variables declaration
}
