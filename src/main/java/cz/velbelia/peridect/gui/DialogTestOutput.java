/*
 * Modal dialog that lets the user drive one output pin of a given device to 1 or 0 as a test. The
 * constructor builds the widgets, then shows the device's text and caps the pin spinner at the
 * device's highest output index. Each of the two buttons calls tryOutput with a fixed value.
 * tryOutput puts the device in service-config mode through the default web app, sends the pin
 * number and value, and puts back the configured mode.
 */
package cz.velbelia.peridect.gui;

import cz.velbelia.peridect.config.ConfigProvider;
import cz.velbelia.peridect.config.values.DeviceIO;
import cz.velbelia.peridect.config.values.enums.DeviceMode;
import cz.velbelia.peridect.config.values.enums.PinDirection;
import cz.velbelia.peridect.gui.components.PeridectModalDialog;
import cz.velbelia.peridect.lib.WebAppProvider;

import java.awt.Component;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;

public class DialogTestOutput
extends PeridectModalDialog {

    /**
     * Device whose output is tested; set once in the constructor and read by tryOutput for every
     * write.
     */
    DeviceIO device;

    public DialogTestOutput (Component parent, DeviceIO device) {
	super(parent, "DialogTestOutput.title");

	this.device = device;

	initComponents();

	// Replaces the design-time text from the bundle; the "<html>" prefix makes the JLabel render
	// the device text as HTML, so it can wrap and carry markup.
	jDeviceLabel.setText ("<html>" + device.toString());
	// The model is created in initComponents with minimum 1, step 1 and no maximum, so the cap can
	// only be set after that call; with a max index of 8 the spinner then accepts 1 to 8.
	SpinnerNumberModel spinnerModel = (SpinnerNumberModel) jPinNumber.getModel();
	spinnerModel.setMaximum (device.getMaxIdx(PinDirection.OUTPUT));
    }

    private void initComponents() {

	jDeviceLabel = new JLabel();
	jPinName = new JLabel();
	jButtonSet = new JButton();
	jButtonReset = new JButton();
	jPinNumber = new JSpinner();
	jLabelWarning = new JLabel();

	// Closing disposes the dialog rather than only hiding it.
	setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        getContentPane().setLayout(new java.awt.GridBagLayout());

        // Row 0: the device label spans all five grid columns and stretches with the window width,
        // and ipady 40 adds 40 pixels to its height.
        jDeviceLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 18));
	ResourceBundle bundle = ResourceBundle.getBundle("cz/velbelia/peridect/gui/Bundle");
        jDeviceLabel.setText(bundle.getString("DialogTestOutput.jDeviceLabel.text"));
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.ipady = 40;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(6, 6, 6, 6);
        getContentPane().add(jDeviceLabel, gridBagConstraints);

        // Row 1, left to right: pin label (column 0), pin spinner (column 1), set button (column
        // 2), reset button (column 3); the spinner is added last in code but placed by its gridx.
        jPinName.setText(bundle.getString("DialogTestOutput.jPinName.text"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(6, 6, 6, 6);
        getContentPane().add(jPinName, gridBagConstraints);

        // Set drives the chosen pin to 1 and reset drives it to 0; both captions come from shared
        // Common keys in the bundle.
        jButtonSet.setText(bundle.getString("Common.1"));
        jButtonSet.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonSetActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(6, 6, 6, 6);
        getContentPane().add(jButtonSet, gridBagConstraints);

        jButtonReset.setText(bundle.getString("Common.0"));
        jButtonReset.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonResetActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(6, 6, 6, 6);
        getContentPane().add(jButtonReset, gridBagConstraints);

        // Starts at 1 with minimum 1 and no upper bound; the constructor adds the maximum
        // afterwards.
        jPinNumber.setModel(new javax.swing.SpinnerNumberModel(Integer.valueOf(1), Integer.valueOf(1), null, Integer.valueOf(1)));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(6, 6, 6, 6);
        getContentPane().add(jPinNumber, gridBagConstraints);

        // Row 2: an italic warning spanning all columns, with a 20-pixel bottom inset as the
        // dialog's bottom margin.
        jLabelWarning.setFont(new java.awt.Font("Dialog", java.awt.Font.ITALIC, 12));
        jLabelWarning.setText(bundle.getString("DialogTestOutput.jLabelWarning.text"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(6, 6, 20, 6);
        getContentPane().add(jLabelWarning, gridBagConstraints);

        // Sizes the dialog to the preferred sizes of the laid-out widgets.
        pack();
    }

    /**
     * Set button handler: writes 1 to the pin currently shown in the spinner.
     */
    private void jButtonSetActionPerformed(java.awt.event.ActionEvent evt) {
	tryOutput(1);
    }

    /**
     * Reset button handler: writes 0 to the pin currently shown in the spinner.
     */
    private void jButtonResetActionPerformed(java.awt.event.ActionEvent evt) {
	tryOutput(0);
    }

    /**
     * Switches the device into service-config mode, writes the pin, then restores the mode held in
     * the default config. Each step has its own try, so a failed write still restores the mode.
     * Failures are logged; a write the device did not do is shown in a message once the mode is
     * restored.
     */
    private void tryOutput(int value) {

	// Stays false if testOutput throws, so an exception during the write reaches the user the same
	// way as a false return.
	boolean written = false;

	try {
	    WebAppProvider.getDefaultWebApp().setMode (DeviceMode.SERVICE_CONFIG);
	} catch (Exception ex) {
	    Logger.getLogger(DialogTestOutput.class.getName()).log(Level.SEVERE, null, ex);
	}
	try {
	    // The spinner model was built with Integer values, so the cast holds; the value lies
	    // between 1 and the cap set in the constructor.
	    written = WebAppProvider.getDefaultWebApp().testOutput (device, (Integer) jPinNumber.getValue(), value);
	} catch (Exception ex) {
	    Logger.getLogger(DialogTestOutput.class.getName()).log(Level.SEVERE, null, ex);
	}
	try {
	    // The mode to go back to is read from the default config at this point, not captured
	    // before the switch to service-config.
	    WebAppProvider.getDefaultWebApp().setMode(ConfigProvider.getDefaultConfig().mode);
	} catch (Exception ex) {
	    Logger.getLogger(DialogTestOutput.class.getName()).log(Level.SEVERE, null, ex);
	}
	if (!written) {
	    // The message text is looked up in the UIManager defaults, not in the resource bundle used
	    // for the widgets.
	    JOptionPane.showMessageDialog(this, UIManager.getString("DialogTestOutput.failed"), getTitle(), JOptionPane.ERROR_MESSAGE);
	}
    }

    /**
     * Widgets created in initComponents; jPinNumber also supplies the pin number for every write.
     */
    private javax.swing.JButton jButtonReset;
    private javax.swing.JButton jButtonSet;
    private javax.swing.JLabel jDeviceLabel;
    private javax.swing.JLabel jLabelWarning;
    private javax.swing.JLabel jPinName;
    private javax.swing.JSpinner jPinNumber;
}
