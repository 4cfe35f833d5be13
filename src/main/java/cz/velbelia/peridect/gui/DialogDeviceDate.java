package cz.velbelia.peridect.gui;

import java.awt.Component;
import java.util.Date;

/**
 * Dialog to choose the date and time to set in the device (local time of this computer): the
 * date and time picker.
 */
public class DialogDeviceDate extends DialogTime {

    /**
     * Creates new modal date and time dialog.
     *
     * @param parent Parent {@link java.awt.Component}
     */
    public DialogDeviceDate(Component parent) {
        super(parent, "DialogDeviceDate.title");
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
