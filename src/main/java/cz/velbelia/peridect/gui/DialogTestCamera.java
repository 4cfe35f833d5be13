/*
 * Lets the user send a device-driven camera to a chosen preposition through the device's output
 * test and shows the device's answer. The constructor lays out the widgets, puts the camera's
 * description into the heading and caps the preposition spinner at the camera's highest output
 * index. goToPreset switches the device to service-config mode, runs the test with the spinner
 * value, restores the mode stored in the configuration whether or not the test worked, and then
 * writes a success, refusal or error text into the result label. Device calls run on the event
 * thread that handles the Go button.
 */
package cz.velbelia.peridect.gui;

import cz.velbelia.lib.swing.dialog.ModalResult;
import cz.velbelia.peridect.config.ConfigProvider;
import cz.velbelia.peridect.config.values.DeviceCamera;
import cz.velbelia.peridect.config.values.enums.DeviceMode;
import cz.velbelia.peridect.config.values.enums.PinDirection;
import cz.velbelia.peridect.gui.components.PeridectModalDialog;
import cz.velbelia.peridect.lib.WebAppProvider;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;

/**
 * Modal dialog that sends a camera (driven by the device: Pelco, OSRD, ...) to one of its
 * prepositions through the device's output test, then shows whether the device accepted it.
 */
public class DialogTestCamera extends PeridectModalDialog {

    private final DeviceCamera device;

    public DialogTestCamera(Component parent, DeviceCamera device) {
        super(parent, "DialogTestCamera.title");
        this.device = device;
        initComponents();
        // The "<html>" prefix makes the label render the description as HTML.
        jDeviceLabel.setText("<html>" + device.toString());
        // Prepositions are numbered from 1 up to the highest the protocol has.
        ((SpinnerNumberModel) jPresetNumber.getModel()).setMaximum(device.getMaxIdx(PinDirection.OUTPUT));
        pack();
    }

    private void initComponents() {
        jDeviceLabel = new JLabel();
        jPresetLabel = new JLabel(UIManager.getString("DialogTestCamera.jPresetLabel.text"));
        // Value 1, minimum 1, no maximum and step 1; the constructor sets the maximum once the
        // camera is known.
        jPresetNumber = new JSpinner(new SpinnerNumberModel(Integer.valueOf(1), Integer.valueOf(1), null, Integer.valueOf(1)));
        jButtonGo = new JButton(UIManager.getString("DialogTestCamera.jButtonGo.text"));
        jButtonClose = new JButton(UIManager.getString("Common.close"));
        jResultLabel = new JLabel(" ");

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new java.awt.GridBagLayout());

        jDeviceLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 18));
        // Heading and result span all four columns, the preset row uses columns 0 to 2, and Close
        // sits alone in the last column of row 3.
        addCell(jDeviceLabel, 0, 0, 4);
        addCell(jPresetLabel, 0, 1, 1);
        addCell(jPresetNumber, 1, 1, 1);
        addCell(jButtonGo, 2, 1, 1);
        addCell(jResultLabel, 0, 2, 4);
        addCell(jButtonClose, 3, 3, 1);

        jButtonGo.addActionListener(evt -> goToPreset());
        jButtonClose.addActionListener(evt -> closeDialog(ModalResult.CANCEL));
    }

    private void addCell(Component component, int x, int y, int width) {
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = x;
        gridBagConstraints.gridy = y;
        gridBagConstraints.gridwidth = width;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(6, 6, 6, 6);
        getContentPane().add(component, gridBagConstraints);
    }

    /**
     * Like DialogTestOutput: service-config mode, the test, then the mode of the config again.
     */
    private void goToPreset() {
        // The model is the SpinnerNumberModel built with Integer values, so this cast and its
        // unboxing hold.
        int preset = (Integer) jPresetNumber.getValue();
        String result;
        try {
            WebAppProvider.getDefaultWebApp().setMode(DeviceMode.SERVICE_CONFIG);
            // A false answer gets the refusal text; only an exception gets the error text, which
            // carries the exception's message.
            boolean ok = WebAppProvider.getDefaultWebApp().testOutput(device, preset, 1);
            result = ok ? MessageFormat.format(UIManager.getString("DialogTestCamera.result.ok"), preset)
                    : UIManager.getString("DialogTestCamera.result.refused");
        } catch (Exception ex) {
            Logger.getLogger(DialogTestCamera.class.getName()).log(Level.SEVERE, null, ex);
            result = MessageFormat.format(UIManager.getString("DialogTestCamera.result.error"), ex.getMessage());
        }
        // Restoring the configured mode has its own try so it also runs after a failed test; a
        // failure here is only logged and does not replace the result text.
        try {
            WebAppProvider.getDefaultWebApp().setMode(ConfigProvider.getDefaultConfig().mode);
        } catch (Exception ex) {
            Logger.getLogger(DialogTestCamera.class.getName()).log(Level.SEVERE, null, ex);
        }
        jResultLabel.setText(result);
    }

    private JButton jButtonClose;
    private JButton jButtonGo;
    private JLabel jDeviceLabel;
    private JLabel jPresetLabel;
    private JSpinner jPresetNumber;
    private JLabel jResultLabel;
}
