package cz.velbelia.peridect.gui;

import cz.velbelia.lib.models.DevLimits;
import cz.velbelia.peridect.config.ConfigProvider;
import cz.velbelia.peridect.config.values.Config;
import cz.velbelia.peridect.lib.WebAppProvider;

import java.awt.Component;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.UIManager;

/**
 * Modal dialog that provides progress of device configuration upload.
 * 
 */
public class DialogConfigUploadProgress extends DialogProgress {

    /**
     * Creates new modal dialog that uploads configuration
     * 
     * @param parent Parent {@link java.awt.Component}
     */
    public DialogConfigUploadProgress(Component parent) {
        super(parent, "DialogConfigUploadProgress.title"); 
        this.setDialogCaption(UIManager.getString("DialogProgress.jCaptionLabel.text"));
    }

    int maxProgress;
    /**
     * The bar is advanced to 3, 4 and 5 out of these 6 steps.
     */
    int maxSteps = 6;

    /**
     * Main method. Uploads configuration and resets device.
     */
    @Override
    public void run() {
        try {
            updateProgressBar(0, 0);
            updateProgressText(UIManager.getString("DialogConfigProgress.Progress.UpdateConfig"));
            // The whole configuration currently held by ConfigProvider is sent to the device; a
            // refusal ends the job before the reset.
            if (!WebAppProvider.getDefaultWebApp().setAppConfig(ConfigProvider.getDefaultConfig())) {
                throw new Exception("Configuration refused by the device");
            }
            updateProgressBar(3, maxSteps);
            updateProgressText(UIManager.getString("DialogConfigProgress.Progress.ResettingDevice"));
            WebAppProvider.getDefaultWebApp().performReset();
            // Waits 4 seconds after the reset request before continuing.
            Thread.sleep(4000);
            updateProgressBar(4, maxSteps);
            updateProgressText(UIManager.getString("DialogConfigProgress.Progress.ReloadingConfig"));
            // Nothing is downloaded from the device. The limits and configuration already held
            // locally are stored again under the current target host.
            DevLimits limits = ConfigProvider.getLimits();
            Config config = ConfigProvider.getDefaultConfig();
            String host = WebAppProvider.getDefaultWebApp().getTarget().getHost();
            ConfigProvider.setDefaultConfig(limits, config, host);
            updateProgressBar(5, maxSteps);
            Thread.sleep(1000);
            // Reached only if every step above completed without throwing.
            closeDialog();
            return;
        } catch (Exception ex) {
            Logger.getLogger(DialogConfigUploadProgress.class.getName()).log(Level.SEVERE, null, ex);
        }
        String textUpdateFailed = UIManager.getString("DialogConfigProgress.Progress.UpdateFailed");
        String failedStyle = "<html><span style='color:red'><b>";
        updateProgressText(failedStyle + textUpdateFailed);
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
