package cz.velbelia.peridect.gui;

import cz.velbelia.lib.swing.dialog.ModalResult;
import cz.velbelia.peridect.gui.components.PeridectModalDialog;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
 * Dialog to choose the date and time to set in the device (local time of this computer).
 */
public class DialogDeviceDate extends PeridectModalDialog {

    /**
     * Creates new modal date and time dialog.
     *
     * @param parent Parent {@link java.awt.Component}
     */
    public DialogDeviceDate(Component parent) {
        super(parent, "DialogDeviceDate.title");
        initComponents();
    }

    /**
     * Initialize all GUI components.
     */
    private void initComponents() {

        jLblDateTime = new JLabel(UIManager.getString("DialogDeviceDate.jLblDateTime.text"));
        jDateTime = new JSpinner(new SpinnerDateModel());
        jDateTime.setEditor(new JSpinner.DateEditor(jDateTime, "yyyy-MM-dd HH:mm:ss"));
        jBtnNow = new JButton(UIManager.getString("DialogDeviceDate.jBtnNow.text"));
        jBtnOk = new JButton(UIManager.getString("Common.ok"));
        jBtnCancel = new JButton(UIManager.getString("Common.cancel"));

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(4, 6, 4, 6);
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridy = 0;
        getContentPane().add(jLblDateTime, gbc);
        getContentPane().add(jDateTime, gbc);
        jBtnNow.addActionListener(evt -> setDateTime(null));
        getContentPane().add(jBtnNow, gbc);

        JPanel jButtons = new JPanel();
        jBtnOk.addActionListener(evt -> {
            // Commits a value typed but not yet committed by the editor.
            try {
                jDateTime.commitEdit();
            } catch (java.text.ParseException ex) {
                // the last valid value stays
            }
            closeDialog(ModalResult.OK);
        });
        jBtnCancel.addActionListener(evt -> closeDialog(ModalResult.CANCEL));
        jButtons.add(jBtnOk);
        jButtons.add(jBtnCancel);
        gbc.gridy = 1;
        gbc.gridwidth = 3;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.EAST;
        getContentPane().add(jButtons, gbc);

        pack();
    }

    /**
     * @param dateTime the time shown; null shows the current time of this computer
     */
    public void setDateTime(Date dateTime) {
        jDateTime.setValue(dateTime == null ? new Date() : dateTime);
    }

    public Date getDateTime() {
        return (Date) jDateTime.getValue();
    }

    // Variables declaration
    private JLabel jLblDateTime;
    private JSpinner jDateTime;
    private JButton jBtnNow;
    private JButton jBtnOk;
    private JButton jBtnCancel;
    // End of variables declaration
}
