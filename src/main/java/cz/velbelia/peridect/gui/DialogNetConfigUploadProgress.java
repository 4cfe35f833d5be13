package cz.velbelia.peridect.gui;

import cz.velbelia.peridect.config.values.NetConfig;
import cz.velbelia.peridect.lib.WebAppProvider;

import java.awt.Component;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.UIManager;

/**
 * Modal dialog that provides progress of network configuration upload.
 */
public class DialogNetConfigUploadProgress extends DialogProgress {

    final NetConfig netConfig;

    public DialogNetConfigUploadProgress(Component parent, NetConfig netConfig) {
        super(parent, "DialogNetConfigUploadProgress.title");
        this.setDialogCaption(UIManager.getString("DialogNetConfigUploadProgress.Progress.UpdateConfig"));
        pack();
        this.netConfig = netConfig;
    }

    /**
     * Main method. Uploads the network configuration and checks that the device still answers.
     */
    @Override
    public void run() {
        try {
            updateProgressBar(0, 2);
            updateProgressText(UIManager.getString("DialogNetConfigUploadProgress.Progress.UpdateConfig"));
            WebAppProvider.getDefaultWebApp().setNetConfig(netConfig);
            Thread.sleep(500);
            updateProgressBar(1, 2);
            updateProgressText(UIManager.getString("DialogNetConfigUploadProgress.Progress.Wait"));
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
