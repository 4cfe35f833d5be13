package cz.velbelia.peridect.gui;

import cz.velbelia.lib.net.VelbeliaAnnounce;
import cz.velbelia.lib.swing.dialog.ModalResult;
import cz.velbelia.peridect.gui.components.PeridectModalDialog;
import cz.velbelia.peridect.guiconfig.Device;
import cz.velbelia.peridect.guiconfig.GuiConfigProvider;
import cz.velbelia.peridect.models.VelbeliaAnnounceListModel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
 * Dialog to choose the device to connect to: an address typed by the user or one of the known
 * devices. The chosen device is put first in the known devices of the GUI configuration.
 */
public class DialogConnect extends PeridectModalDialog {

    private URL address;

    /**
     * Creates new modal dialog listing the known devices.
     *
     * @param parent Parent {@link java.awt.Component}
     */
    public DialogConnect(Component parent) {
        super(parent, "DialogConnect.title");
        initComponents();
        // Fills the list with the devices known from the GUI configuration.
        jDevicesModel.announceStart();
    }

    /**
     * Initialize all GUI components.
     */
    private void initComponents() {

        jLblAddress = new JLabel(UIManager.getString("DialogConnect.jLblAddress.text"));
        jAddress = new JTextField(30);
        jLblDevices = new JLabel(UIManager.getString("DialogConnect.jLblDevices.text"));
        jDevicesModel = new VelbeliaAnnounceListModel();
        jDevices = new JList<>(jDevicesModel);
        jBtnOk = new JButton(UIManager.getString("Common.ok"));
        jBtnCancel = new JButton(UIManager.getString("Common.cancel"));

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(4, 6, 4, 6);
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridx = 0;
        gbc.gridy = 0;
        getContentPane().add(jLblAddress, gbc);
        gbc.gridx = 1;
        gbc.weightx = 1.0;
        getContentPane().add(jAddress, gbc);

        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 2;
        gbc.weightx = 0;
        getContentPane().add(jLblDevices, gbc);

        jDevices.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jDevices.addListSelectionListener(evt -> {
            Device device = jDevices.getSelectedValue();
            if (device != null) {
                jAddress.setText(device.address);
            }
        });
        // A double click connects to the clicked device.
        jDevices.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                if (evt.getClickCount() == 2 && jDevices.getSelectedValue() != null) {
                    jBtnOkActionPerformed();
                }
            }
        });
        JScrollPane jScrollPane = new JScrollPane(jDevices);
        jScrollPane.setPreferredSize(new Dimension(400, 160));
        gbc.gridy = 2;
        gbc.weighty = 1.0;
        getContentPane().add(jScrollPane, gbc);

        JPanel jButtons = new JPanel();
        jBtnOk.addActionListener(evt -> jBtnOkActionPerformed());
        jBtnCancel.addActionListener(evt -> closeDialog(ModalResult.CANCEL));
        jButtons.add(jBtnOk);
        jButtons.add(jBtnCancel);
        gbc.gridy = 3;
        gbc.weighty = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.EAST;
        getContentPane().add(jButtons, gbc);

        getRootPane().setDefaultButton(jBtnOk);
        pack();
    }

    /**
     * Accepts the typed address ("host[:port]", "http://" is added when missing). A known device
     * with that address is reused with its name, MAC and key; it goes first in the known devices.
     */
    private void jBtnOkActionPerformed() {
        String text = jAddress.getText().trim();
        Device device = null;
        try {
            URL url = new URL(text.contains("://") ? text : "http://" + text);
            if (!url.getHost().isEmpty()) {
                for (int i = 0; i < jDevicesModel.size() && device == null; i++) {
                    if (jDevicesModel.get(i).address.equals(url.getAuthority())) {
                        device = jDevicesModel.get(i);
                    }
                }
                if (device == null) {
                    device = new Device("", url, "");
                }
            }
        } catch (MalformedURLException ex) {
            device = null;
        }
        if (device == null) {
            JOptionPane.showMessageDialog(this, UIManager.getString("DialogConnect.InvalidAddress.Text"),
                    UIManager.getString("DialogConnect.title"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        GuiConfigProvider.getConfig().devices.add(device);
        address = device.getURL();
        closeDialog(ModalResult.OK);
    }

    /**
     * Devices found on the network by the UDP discovery join the list while the dialog is open.
     */
    @Override
    public ModalResult showDialog() {
        VelbeliaAnnounce announce = new VelbeliaAnnounce();
        announce.addEventListener(jDevicesModel);
        announce.start();
        try {
            return super.showDialog();
        } finally {
            announce.interrupt();
        }
    }

    /**
     * @return address of the chosen device, null when none was chosen
     */
    public URL getAddress() {
        return address;
    }

    // Variables declaration
    private JLabel jLblAddress;
    private JTextField jAddress;
    private JLabel jLblDevices;
    private JList<Device> jDevices;
    private VelbeliaAnnounceListModel jDevicesModel;
    private JButton jBtnOk;
    private JButton jBtnCancel;
    // End of variables declaration
}
