/*
 * Lets the user change the device login: it pre-fills the fields with the credentials read from
 * the device, then checks the typed name and the password entered twice. If they pass, it hands a
 * new AuthConfig to DialogAuthConfigUploadProgress while the main window's online watch is off.
 * The dialog closes with OK only when that upload dialog itself returns OK. Otherwise it stays
 * open so the user can correct the entry or cancel.
 */
package cz.velbelia.peridect.gui;

import cz.velbelia.lib.swing.dialog.ModalResult;
import cz.velbelia.peridect.config.values.AuthConfig;
import cz.velbelia.peridect.gui.components.PeridectModalDialog;
import cz.velbelia.peridect.lib.WebAppProvider;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
 * Dialog to change authentication data.
 * 
 */
public class DialogAuthentification extends PeridectModalDialog {


    /**
     * Creates new modal dialog that controls authorization configuration.
     * 
     * @param parent Parent {@link java.awt.Component}
     */
    public DialogAuthentification(Component parent) {
        super(parent, "DialogAuthentification.title");
        // The components must exist before updateAuthConfig writes the device values into them.
        initComponents();
        updateAuthConfig();
    }

    /**
     * Holds the config read from the device, or null if that read failed. It is replaced by a
     * newly built config each time the entered data passes validation.
     */
    private AuthConfig authConfig;

    /**
     * Initialize all GUI components.
     */
    private void initComponents() {

        jPanel2 = new JPanel();
        jLblUserName = new JLabel();
        jLblPassword = new JLabel();
        jUserName = new JTextField();
        jPassword1 = new JPasswordField();
        jPassword2 = new JPasswordField();
        jLblPasswordAgain = new JLabel();
        jAuthButton = new JButton();
        jBtnCancel = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        // Title, border, label and button texts come from this bundle. The messages shown after
        // validation and upload come from UIManager instead.
        ResourceBundle bundle = ResourceBundle.getBundle("cz/velbelia/peridect/gui/Bundle");
        setTitle(bundle.getString("DialogAuthentification.authentification"));

        jPanel2.setBorder(BorderFactory.createTitledBorder(bundle.getString("DialogAuthentification.authentification"))); 
        jPanel2.setName(""); 
        jPanel2.setLayout(new GridBagLayout());

        jLblUserName.setText(bundle.getString("Common.username"));
        // Labels sit in column 0 and fields in column 1, in rows for user name, password and
        // repeated password. Only the fields get weightx 1.0, so extra width goes to them.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        jPanel2.add(jLblUserName, gridBagConstraints);

        jLblPassword.setText(bundle.getString("Common.password"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        jPanel2.add(jLblPassword, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        jPanel2.add(jUserName, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        jPanel2.add(jPassword1, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        jPanel2.add(jPassword2, gridBagConstraints);

        jLblPasswordAgain.setText(bundle.getString("DialogAuthentification.jLblPasswordAgain.text")); 
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        jPanel2.add(jLblPasswordAgain, gridBagConstraints);

        jAuthButton.setText(bundle.getString("Common.ok")); 
        jAuthButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jAuthButtonActionPerformed(evt);
            }
        });

        jBtnCancel.setText(bundle.getString("Common.cancel")); 
        jBtnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBtnCancelActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The flexible gap from 0 to 165 in front of the two buttons pushes them to the right
        // edge. The panel above them spans the full width.
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(0, 165, Short.MAX_VALUE)
                        .addComponent(jAuthButton)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jBtnCancel)))
                .addContainerGap())
        );
        // The panel takes any extra height. The two buttons share one row aligned on their text
        // baseline.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, 111, Short.MAX_VALUE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jAuthButton)
                    .addComponent(jBtnCancel))
                .addContainerGap())
        );

        // Sizes the dialog from the preferred sizes set by the two layout groups.
        pack();
    }

    /**
     * Validates the entered authorization data and uploads it to the device.
     * 
     * @param evt Source event
     */
    private void jAuthButtonActionPerformed(ActionEvent evt) {
        //-- Check Authentication fields
        String username = jUserName.getText();
        // getPassword returns a char array, which is turned into Strings so the values can be
        // compared with equals and isEmpty.
        String password1 = new String(jPassword1.getPassword());
        String password2 = new String(jPassword2.getPassword());
        // Both entries must match exactly.
        boolean authOk = password1.equals(password2);
        // These two checks mean the name and password must be both empty or both filled in. For
        // example, name "admin" with password "" fails here because neither side of the OR is
        // true. Name "" with password "x" passes here but fails on the next line. Name "" with
        // password "" passes both.
        authOk = authOk && (!password1.isEmpty() || username.isEmpty());
        authOk = authOk && (password1.isEmpty() || !username.isEmpty());
        if ( authOk){
            authConfig = new AuthConfig();
            authConfig.setUsername(username);
            authConfig.setPassword(password1);
            //-- Set account data to device
            DialogProgress dcp = new DialogAuthConfigUploadProgress(this, authConfig);
            // The online watch is switched off while the upload dialog is shown, and switched back
            // on after it returns whatever its result.
            getMainWindow().setOnlineWatch(false);
            // The upload dialog runs the upload and returns its modal result to this method.
            ModalResult uploaded = dcp.showDialog();
            getMainWindow().setOnlineWatch(true);
            // The dialog closes with OK only after a successful upload. After a failure, which the
            // upload dialog has shown, it stays open.
            if (uploaded == ModalResult.OK) {
                closeDialog(ModalResult.OK);
            }
        } else {
            // On failed validation only this message is shown. The fields keep what the user typed
            // and the dialog stays open.
            JOptionPane.showMessageDialog(this, UIManager.getString("DialogAuthentification.AuthNotCorrect.Text"), UIManager.getString("DialogAuthentification.AuthNotCorrect.Caption"), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Action when user pressed the cancel button.
     * 
     * @param evt Source event
     */
    private void jBtnCancelActionPerformed(ActionEvent evt) {
        // No data is sent to the device.
        closeDialog(ModalResult.CANCEL);
    }

    private MainWindow getMainWindow(){
        // Looks up the shared main window each time it is needed rather than keeping a reference.
        return MainWindow.getInstance();
    }

    /**
     * Get latest authorization data from the device.
     */
    private void updateAuthConfig() {
        try {
            // Reads the current credentials from the device when the dialog is built.
            authConfig = WebAppProvider.getDefaultWebApp().getAuthConfig();
            jUserName.setText(authConfig.getUsername());
            // The stored password goes only into the first field and the repeat field is cleared.
            // Pressing OK without retyping therefore fails the match check unless the stored
            // password is empty.
            jPassword1.setText(authConfig.getPassword());
            jPassword2.setText("");
        } catch (Exception ex) {
            // If the read fails, the error is only logged. The fields stay empty and authConfig
            // stays null.
            Logger.getLogger(DialogAuthentification.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton jAuthButton;
    private JButton jBtnCancel;
    private JLabel jLblPassword;
    private JLabel jLblPasswordAgain;
    private JLabel jLblUserName;
    private JPanel jPanel2;
    /**
     * jPassword1 is the password and jPassword2 is the repeated entry that must equal it.
     */
    private JPasswordField jPassword1;
    private JPasswordField jPassword2;
    private JTextField jUserName;
    // End of variables declaration//GEN-END:variables
}
