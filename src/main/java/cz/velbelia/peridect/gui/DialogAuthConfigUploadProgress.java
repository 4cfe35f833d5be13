package cz.velbelia.peridect.gui;

import cz.velbelia.peridect.config.values.AuthConfig;
import cz.velbelia.peridect.lib.WebAppProvider;

import java.awt.Component;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.UIManager;

/**
 * Modal dialog that provides progress of authorization configuration upload.
 * 
 */
public class DialogAuthConfigUploadProgress extends DialogProgress {

    final AuthConfig authConfig;

    /**
     * The caller builds the AuthConfig and hands it in. run() sends this object to the device and
     * then reconnects with its username and password.
     */
    public DialogAuthConfigUploadProgress(Component parent, AuthConfig authConfig) {
        super(parent, "DialogAuthConfigUploadProgress.title");
        this.setDialogCaption(UIManager.getString("DialogNetConfigUploadProgress.Progress.UpdateConfig"));
        pack();
        this.authConfig = authConfig;
    }

    /**
     * Main method. Uploads authorization configuration and reconnects with the new credentials.
     */
    @Override
    public void run() {
        // Capture the current target and key before uploading. The reconnect at the second step
        // reuses them with only the credentials changed.
        URL target = WebAppProvider.getDefaultWebApp().getTarget();
        byte[] rtuKey = WebAppProvider.getDefaultWebApp().getRtuKey();
        try {
            // Progress moves through 0, 1 and 2 of 2.
            updateProgressBar(0, 2);
            updateProgressText(UIManager.getString("DialogNetConfigUploadProgress.Progress.UpdateConfig"));
            WebAppProvider.getDefaultWebApp().setAuthConfig(authConfig);
            Thread.sleep(500);
            updateProgressBar(1, 2);
            updateProgressText(UIManager.getString("DialogNetConfigUploadProgress.Progress.Wait"));
            WebAppProvider.getDefaultWebApp().setTarget(target, authConfig.getUsername(), authConfig.getPassword(), rtuKey);
            // A failure here is only logged, so the bar still reaches 2/2.
            try {
                WebAppProvider.getDefaultWebApp().getMode();
            } catch (Exception ex) {
                Logger.getLogger(DialogNetConfigUploadProgress.class.getName()).log(Level.SEVERE, null, ex);
            }
            updateProgressBar(2, 2);
            Thread.sleep(1000);
            // Reached only if the upload did not throw; a failure leaves the dialog open with the
            // error and a Close button, so it ends with CANCEL.
            closeDialog();
            return;
        } catch (Exception ex) {
            Logger.getLogger(DialogNetConfigUploadProgress.class.getName()).log(Level.SEVERE, null, ex);
        }
        updateProgressText("<html><span style='color:red'><b>" + UIManager.getString("DialogConfigProgress.Progress.UpdateFailed"));
        updateButton(UIManager.getString("Common.close"));
    }

    /**
     * Stops (or tries to stop) the request operation.
     */
    @Override
    public void cancel() {
        WebAppProvider.getDefaultWebApp().cancelRequest();
    }
}
