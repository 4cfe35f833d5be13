package cz.velbelia.peridect.gui;

import cz.velbelia.peridect.lib.WebApp;
import cz.velbelia.peridect.lib.WebAppProvider;

import java.awt.Component;
import java.beans.PropertyChangeListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.UIManager;

/**
 * Modal dialog that downloads one file of the device to a local file and shows the progress.
 */
public class DialogFileDownloadProgress extends DialogProgress {

    /** Path of the file on the device, e.g. "/log/state.log". */
    private final String remoteFile;

    /** Path of the local file written. */
    private final String destinationPath;

    /** Length of the download, 0 until WebApp.PROGRESS_LEN arrives. */
    private int maxProgress = 0;

    /**
     * Creates new modal dialog that downloads a file
     *
     * @param parent Parent {@link java.awt.Component}
     * @param remoteFile path of the file on the device
     * @param destinationPath path of the local file (replaced)
     */
    public DialogFileDownloadProgress(Component parent, String remoteFile, String destinationPath) {
        super(parent, "DialogFileDownloadProgress.title");
        this.remoteFile = remoteFile;
        this.destinationPath = destinationPath;
        setDialogCaption(UIManager.getString("DialogProgress.jCaptionLabel.text"));
        updateProgressText(remoteFile);
    }

    /**
     * Main method. Downloads the file; on failure the dialog stays open with the error and a Close
     * button.
     */
    @Override
    public void run() {
        WebApp webApp = WebAppProvider.getDefaultWebApp();
        PropertyChangeListener updateProgress = evt -> {
            if (evt.getPropertyName().equals(WebApp.PROGRESS_LEN)) {
                maxProgress = (int) evt.getNewValue();
                updateProgressBar(0, maxProgress);
            }
            if (evt.getPropertyName().equals(WebApp.PROGRESS_POS)) {
                updateProgressBar((int) evt.getNewValue(), maxProgress);
            }
        };
        webApp.addPropertyChangeListener(updateProgress);
        try {
            webApp.downloadFile(remoteFile, destinationPath);
            closeDialog();
        } catch (Exception ex) {
            Logger.getLogger(DialogFileDownloadProgress.class.getName()).log(Level.SEVERE, null, ex);
            updateProgressBar(0, 1);
            updateProgressText(UIManager.getString("DialogFileDownloadProgress.failed") + " " + remoteFile);
            updateButton(UIManager.getString("Common.close"));
        } finally {
            webApp.removePropertyChangeListener(updateProgress);
        }
    }

    /**
     * Stops (or tries to stop) the download.
     */
    @Override
    public void cancel() {
        WebAppProvider.getDefaultWebApp().cancelRequest();
    }
}
