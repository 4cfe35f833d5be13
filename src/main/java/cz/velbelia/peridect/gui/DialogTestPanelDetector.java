/*
 * Lets the user pick a detector range and a slider value for one line module, writes that value
 * into a byte array kept by the dialog, and sends the whole array to the device on each Set press.
 * The array is never reset, so detectors set by earlier presses keep their values and are sent
 * again with later ones. The Close button ends the dialog with OK.
 */
package cz.velbelia.peridect.gui;

import cz.velbelia.lib.swing.dialog.ModalResult;
import cz.velbelia.lib.type.EnumRange;
import cz.velbelia.peridect.gui.components.PeridectModalDialog;
import cz.velbelia.peridect.lib.WebAppProvider;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
 * Test panel of the detectors of one line module: the chosen detectors (numbers 1..500 within the
 * module, range syntax "1-10, 20") get the chosen analog value, and the values of all 500 detectors
 * of the module are sent to the device (/app/setSensors).
 */
public class DialogTestPanelDetector extends PeridectModalDialog {

    /**
     * Sizes the value array, bounds the detector loop and is passed as the count to setDetectors.
     */
    public static final int DETECTORS = 500;

    /**
     * Line module number, fixed at construction, shown in the title and passed with every send.
     */
    private final int lm;
    /** The values last sent, one per detector of the module. */
    private final byte[] values = new byte[DETECTORS];

    public DialogTestPanelDetector(int lm) {
        // No parent component is given.
        super(null, "DialogTestPanelDetector.title");
        this.lm = lm;
        initComponents();
        // Replaces the title set by the constructor so that it includes the module, e.g. lm 3
        // appends " - LM3".
        setTitle(UIManager.getString("DialogTestPanelDetector.title") + " - LM" + lm);
    }

    private void initComponents() {
        jLblRange = new JLabel();
        jTxtRange = new JTextField("1", 12);
        jLblValue = new JLabel();
        // The 0..255 range fits one unsigned byte, so the cast when storing keeps the value's
        // bits, e.g. 200 is stored as the byte 0xC8.
        jSliderValue = new JSlider(0, 255, 0);
        jBtnSet = new JButton();
        jBtnClose = new JButton();

        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        getContentPane().setLayout(new GridBagLayout());
        ResourceBundle bundle = ResourceBundle.getBundle("cz/velbelia/peridect/gui/Bundle");

        jLblRange.setText(bundle.getString("Common.range"));
        getContentPane().add(jLblRange, constraints(0, 0));
        getContentPane().add(jTxtRange, constraints(1, 0));

        jLblValue.setText(bundle.getString("Common.value"));
        getContentPane().add(jLblValue, constraints(0, 1));
        jSliderValue.setMajorTickSpacing(50);
        jSliderValue.setPaintTicks(true);
        jSliderValue.setPaintLabels(true);
        getContentPane().add(jSliderValue, constraints(1, 1));

        jBtnSet.setText(bundle.getString("DialogTestPanelDetector.jBtnSet.text"));
        jBtnSet.addActionListener((ActionEvent evt) -> jBtnSetActionPerformed());
        getContentPane().add(jBtnSet, constraints(0, 2));

        jBtnClose.setText(bundle.getString("Common.close"));
        jBtnClose.addActionListener((ActionEvent evt) -> closeDialog(ModalResult.OK));
        getContentPane().add(jBtnClose, constraints(1, 2));

        // Enter in the range field triggers Set.
        getRootPane().setDefaultButton(jBtnSet);
        pack();
    }

    private static GridBagConstraints constraints(int x, int y) {
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = x;
        gridBagConstraints.gridy = y;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        // Using x as weight gives the label column 0 and the field column 1, so extra width goes
        // only to the field and slider.
        gridBagConstraints.weightx = x;
        gridBagConstraints.insets = new Insets(6, 6, 6, 6);
        return gridBagConstraints;
    }

    /**
     * Detectors of the range outside 1..500 are ignored. Errors (a range that does not parse, a
     * failed request) are only logged.
     */
    private void jBtnSetActionPerformed() {
        try {
            EnumRange range = new EnumRange(jTxtRange.getText());
            // Starting at 1 skips bit 0; the loop ends at the first number below 1 or above 500,
            // so out-of-range detectors are dropped. E.g. "1-3, 7" visits 1, 2, 3 and 7.
            for (int n = range.nextSetBit(1); n >= 1 && n <= DETECTORS; n = range.nextSetBit(n + 1)) {
                // Detector numbers start at 1 and array indexes at 0, so detector 7 is values[6].
                values[n - 1] = (byte) jSliderValue.getValue();
            }
            // The whole array is sent even when the range selected nothing, which resends the
            // values of earlier presses unchanged.
            WebAppProvider.getDefaultWebApp().setDetectors(lm, values, DETECTORS);
        } catch (Exception ex) {
            Logger.getLogger(DialogTestPanelDetector.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private JLabel jLblRange;
    private JTextField jTxtRange;
    private JLabel jLblValue;
    private JSlider jSliderValue;
    private JButton jBtnSet;
    private JButton jBtnClose;
}
