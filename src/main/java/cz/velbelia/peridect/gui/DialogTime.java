/*
 * Modal dialog that edits a date and time in a spinner, stepping by seconds and starting at the
 * current time. Callers set a starting value with setDate, call showDialog, and read getDate when
 * the result is OK. OK first commits the typed text and then closes with OK; Cancel and closing
 * the window give CANCEL.
 */
package cz.velbelia.peridect.gui;

import cz.velbelia.lib.swing.dialog.ModalResult;
import cz.velbelia.peridect.gui.components.PeridectModalDialog;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.WindowConstants;

/**
 * Modal dialog picking a date and time to the second (the visualization anchor time).
 */
public class DialogTime extends PeridectModalDialog {

    public DialogTime(Component parent) {
        this(parent, "DialogTime.title");
    }

    /**
     * Lets subclasses show the same dialog under their own title resource.
     */
    protected DialogTime(Component parent, String titleResource) {
        super(parent, titleResource);
        initComponents();
    }

    private void initComponents() {
        // Null bounds leave the date unlimited; Calendar.SECOND makes the arrows step one second.
        jSpinnerTime = new JSpinner(new SpinnerDateModel(new Date(), null, null, Calendar.SECOND));
        jBtnOk = new JButton();
        jBtnCancel = new JButton();

        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        getContentPane().setLayout(new GridBagLayout());
        ResourceBundle bundle = ResourceBundle.getBundle("cz/velbelia/peridect/gui/Bundle");

        // Typed text must match this 24-hour pattern to be committed.
        jSpinnerTime.setEditor(new JSpinner.DateEditor(jSpinnerTime, "dd.MM.yyyy HH:mm:ss"));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(12, 12, 6, 12);
        getContentPane().add(jSpinnerTime, gridBagConstraints);

        jBtnOk.setText(bundle.getString("Common.ok"));
        jBtnOk.addActionListener((ActionEvent evt) -> jBtnOkActionPerformed());
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(6, 12, 12, 6);
        getContentPane().add(jBtnOk, gridBagConstraints);

        jBtnCancel.setText(bundle.getString("Common.cancel"));
        jBtnCancel.addActionListener((ActionEvent evt) -> closeDialog(ModalResult.CANCEL));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(6, 6, 12, 12);
        getContentPane().add(jBtnCancel, gridBagConstraints);

        getRootPane().setDefaultButton(jBtnOk);
        pack();
    }

    /**
     * Takes the text typed into the spinner before closing; text that is no date leaves the last
     * valid date.
     */
    private void jBtnOkActionPerformed() {
        try {
            // Text typed but not yet committed is not in the model, so without this call getDate
            // would return the older value.
            jSpinnerTime.commitEdit();
        } catch (ParseException ex) {
            // A parse error does not stop the dialog: it still closes with OK, keeping the last
            // committed date.
            Logger.getLogger(DialogTime.class.getName()).log(Level.INFO, null, ex);
        }
        closeDialog(ModalResult.OK);
    }

    /**
     * Closing through the window frame reports CANCEL, as the Cancel button does.
     */
    @Override
    public ModalResult showDialog() {
        // Reset before every showing so that an OK left from an earlier showing is not reported
        // again.
        setModalResult(ModalResult.CANCEL);
        return super.showDialog();
    }

    public void setDate(Date date) {
        // SpinnerDateModel accepts only a Date; null or another type throws
        // IllegalArgumentException.
        jSpinnerTime.setValue(date);
    }

    public Date getDate() {
        // The cast always holds because the model is a SpinnerDateModel.
        return (Date) jSpinnerTime.getValue();
    }

    private JSpinner jSpinnerTime;
    private JButton jBtnOk;
    private JButton jBtnCancel;
}
