/*
 * Downloads the device limits and then the application configuration, showing transfer progress
 * reported by the web app through property change events. Whatever was obtained, possibly null, is
 * installed into ConfigProvider together with the target host, and the dialog closes in every
 * case. The listener is added before the requests and removed in the finally block, so it is
 * detached on every path.
 */
package cz.velbelia.peridect.gui;

import cz.velbelia.lib.models.DevLimits;
import cz.velbelia.peridect.config.ConfigProvider;
import cz.velbelia.peridect.config.values.Config;
import cz.velbelia.peridect.lib.WebAppProvider;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.FileNotFoundException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * Modal dialog that provides progress of device configuration download.
 * 
 */
public class DialogConfigDownloadProgress extends DialogProgress {

    /**
     * Creates new modal dialog that downloads configuration
     * 
     * @param parent Parent {@link java.awt.Component}
     */
    public DialogConfigDownloadProgress(Component parent) {
        super(parent, "DialogConfigDownloadProgress.title"); 
        setDialogCaption(UIManager.getString("DialogProgress.jCaptionLabel.text"));
    }

    /**
     * Total length taken from the latest PROGRESS_LEN event. Position events are drawn against it,
     * and it is 0 until such an event arrives.
     */
    int maxProgress = 0;

    /**
     * Main method. Downloads configuration.
     */
    @Override
    public void run() {
        // Progress handler
        PropertyChangeListener updateProgress = evt -> {
            if ( evt.getPropertyName().equals("WebApp.PROGRESS_LEN")) {
                // The event value is cast to int, so it must be an Integer.
                maxProgress = (int) evt.getNewValue();
                updateProgressBar(0, maxProgress);
            }
            if (evt.getPropertyName().equals("WebApp.PROGRESS_POS")) {
                int pos = (int) evt.getNewValue();
                updateProgressBar(pos, maxProgress);
            }            
        };
        WebAppProvider.getDefaultWebApp().addPropertyChangeListener(updateProgress);
        // Both values start as null so the finally block can install whatever part of the download
        // succeeded. If the limits arrive but the config request throws, the limits are installed
        // with a null config.
        DevLimits devLimits = null;
        Config config = null;
        try {
            // Download configuration
            devLimits = WebAppProvider.getDefaultWebApp().getLimits();
            config = WebAppProvider.getDefaultWebApp().getAppConfig();
        } catch (FileNotFoundException ex) {
        } catch (Exception ex) {
            // Other errors get a message box and a log entry. A FileNotFoundException, caught just
            // above, gets neither.
            JOptionPane.showMessageDialog(this, UIManager.getString("FormMenuRoot.FailedToLoadConfiguration.message"), UIManager.getString("FormMenuRoot.FailedToLoadConfiguration.title"), JOptionPane.ERROR_MESSAGE);
            Logger.getLogger(DialogConfigDownloadProgress.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            String host = WebAppProvider.getDefaultWebApp().getTarget().getHost();
            // Runs on success and on failure alike, so the default config is always reset from
            // this download.
            ConfigProvider.setDefaultConfig(devLimits, config, host);
            WebAppProvider.getDefaultWebApp().removePropertyChangeListener(updateProgress);
        }
        // The dialog is closed with no failure state kept open.
        closeDialog();
    }

    /**
     * Stops (or tries to stop) the request operation.
     */
    @Override
    public void cancel() {
        // Asks the web app to cancel its current request, which is then expected to end the
        // download early.
        WebAppProvider.getDefaultWebApp().cancelRequest();
    }
}
