/*
 * Edits the device's network settings and uploads them. The constructor builds seven fields and
 * fills them at once from the NetConfig read from the device; if that read fails, OK stays
 * disabled. On OK, the five address fields are checked and parsed. Only when all of them pass is
 * the netConfig object overwritten and passed to the upload progress dialog. This dialog closes
 * with OK only when the upload dialog returns OK.
 */
package cz.velbelia.peridect.gui;

import cz.velbelia.lib.swing.dialog.ModalResult;
import cz.velbelia.peridect.config.values.NetConfig;
import cz.velbelia.peridect.gui.components.PeridectModalDialog;
import cz.velbelia.peridect.lib.WebAppProvider;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
 * Dialog to edit the network settings of the device. They are read from the device when the
 * dialog opens and written back with {@link DialogNetConfigUploadProgress}.
 */
public class DialogNetwork extends PeridectModalDialog {

    /**
     * Matches one octet from 0 to 255: 250-255, 200-249, or at most two digits with an optional
     * leading 1. So "07" passes, while "256" and "007" fail.
     */
    private static final String OCTET = "(25[0-5]|2[0-4]\\d|1?\\d?\\d)";
    private static final String IPV4 = OCTET + "(\\." + OCTET + "){3}";

    private NetConfig netConfig;

    /**
     * Creates new modal dialog with the network settings read from the device.
     *
     * @param parent Parent {@link java.awt.Component}
     */
    public DialogNetwork(Component parent) {
        super(parent, "DialogNetwork.title");
        initComponents();
        updateNetConfig();
    }

    /**
     * Initialize all GUI components.
     */
    private void initComponents() {

        // The code relies on this order by index: fields 0 to 4 are ip, mask, gw, dns1 and dns2,
        // field 5 is the name and field 6 the NTP server.
        String[] labels = {"ip", "mask", "gw", "dns1", "dns2", "name", "ntpServer"};
        jFields = new JTextField[labels.length];
        jDhcp = new JCheckBox(UIManager.getString("DialogNetwork.jDhcp.text"));
        jBtnOk = new JButton(UIManager.getString("Common.ok"));
        jBtnCancel = new JButton(UIManager.getString("Common.cancel"));

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(4, 6, 4, 6);
        gbc.fill = GridBagConstraints.BOTH;
        for (int i = 0; i < labels.length; i++) {
            jFields[i] = new JTextField(20);
            gbc.gridy = i;
            getContentPane().add(new JLabel(UIManager.getString("DialogNetwork." + labels[i] + ".text")), gbc);
            getContentPane().add(jFields[i], gbc);
        }
        gbc.gridy = labels.length;
        gbc.gridx = 1;
        getContentPane().add(jDhcp, gbc);

        JPanel jButtons = new JPanel();
        jBtnOk.addActionListener(evt -> jBtnOkActionPerformed());
        jBtnCancel.addActionListener(evt -> closeDialog(ModalResult.CANCEL));
        jButtons.add(jBtnOk);
        jButtons.add(jBtnCancel);
        gbc.gridy = labels.length + 1;
        gbc.gridx = 0;
        gbc.gridwidth = 2;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.EAST;
        getContentPane().add(jButtons, gbc);

        pack();
    }

    /**
     * Reads the network settings from the device. On failure the error is logged and the
     * settings cannot be written.
     */
    private void updateNetConfig() {
        try {
            netConfig = WebAppProvider.getDefaultWebApp().getNetConfig();
            Inet4Address[] addresses = {netConfig.ip, netConfig.mask, netConfig.gw, netConfig.dns1, netConfig.dns2};
            for (int i = 0; i < addresses.length; i++) {
                // A null address or a failed request lands in the catch, and some fields may
                // already be filled by then.
                jFields[i].setText(addresses[i].getHostAddress());
            }
            jFields[5].setText(netConfig.name);
            jFields[6].setText(netConfig.ntpServer);
            jDhcp.setSelected(netConfig.flagDHCP);
        } catch (Exception ex) {
            // netConfig may still be null here, so OK is disabled to keep the OK handler from
            // using it.
            jBtnOk.setEnabled(false);
            Logger.getLogger(DialogNetwork.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Checks that every address is an IPv4 address (a.b.c.d) and uploads the settings.
     */
    private void jBtnOkActionPerformed() {
        Inet4Address[] addresses = new Inet4Address[5];
        try {
            for (int i = 0; i < addresses.length; i++) {
                String text = jFields[i].getText().trim();
                // Because the text is checked first, getByName only gets literal IPv4 text. It
                // parses that without a name lookup and returns an Inet4Address, which is why the
                // cast below holds.
                if (!text.matches(IPV4)) {
                    // The message is the rejected text, which is added to the error shown below.
                    // Checking stops at the first bad field.
                    throw new UnknownHostException(text);
                }
                addresses[i] = (Inet4Address) InetAddress.getByName(text);
            }
        } catch (UnknownHostException ex) {
            JOptionPane.showMessageDialog(this, UIManager.getString("DialogNetwork.InvalidAddress.Text") + " " + ex.getMessage(),
                    UIManager.getString("DialogNetwork.title"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        // This runs only after all five addresses have parsed, so a rejected entry never leaves
        // the settings half overwritten. The name and NTP server are taken untrimmed.
        netConfig.ip = addresses[0];
        netConfig.mask = addresses[1];
        netConfig.gw = addresses[2];
        netConfig.dns1 = addresses[3];
        netConfig.dns2 = addresses[4];
        netConfig.name = jFields[5].getText();
        netConfig.ntpServer = jFields[6].getText();
        netConfig.flagDHCP = jDhcp.isSelected();

        DialogProgress dcp = new DialogNetConfigUploadProgress(this, netConfig);
        // Online watching is off while the upload runs and is turned back on once showDialog
        // returns.
        MainWindow.getInstance().setOnlineWatch(false);
        ModalResult uploaded = dcp.showDialog();
        MainWindow.getInstance().setOnlineWatch(true);
        // After a failed upload, which the upload dialog has shown, this dialog stays open.
        if (uploaded == ModalResult.OK) {
            closeDialog(ModalResult.OK);
        }
    }

    // Variables declaration
    private JTextField[] jFields;
    private JCheckBox jDhcp;
    private JButton jBtnOk;
    private JButton jBtnCancel;
    // End of variables declaration
}
