package cz.velbelia.peridect.gui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.UIManager;

/**
 * Dialog to choose the date and time to set in the device (local time of this computer): the
 * date and time picker with a button for the current time.
 */
public class DialogDeviceDate extends DialogTime {

    /**
     * Creates new modal date and time dialog.
     *
     * @param parent Parent {@link java.awt.Component}
     */
    public DialogDeviceDate(Component parent) {
        super(parent, "DialogDeviceDate.title");
        JButton jBtnNow = new JButton(UIManager.getString("DialogDeviceDate.jBtnNow.text"));
        jBtnNow.addActionListener(evt -> setDateTime(null));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(12, 0, 6, 12);
        getContentPane().add(jBtnNow, gbc);
        pack();
    }

    /**
     * @param dateTime the time shown; null shows the current time of this computer
     */
    public void setDateTime(Date dateTime) {
        setDate(dateTime == null ? new Date() : dateTime);
    }

    public Date getDateTime() {
        return getDate();
    }
}
