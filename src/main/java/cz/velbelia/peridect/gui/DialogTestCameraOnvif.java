/*
 * Connects straight to an ONVIF camera to try its settings. The constructor fills address, port,
 * user name and password from the stored camera and remembers its profile token. Connect reads the
 * clock and the profiles and fills the profile list; choosing a profile reads its presets, and Go
 * moves the camera to the chosen preset. Each of these actions builds a new QueryOnvif from the
 * fields as they are at that moment, so edits take effect on the next click. Tokens and their
 * names collect in one shared map that both list renderers read, and the public getters return the
 * current field values.
 */
package cz.velbelia.peridect.gui;

import cz.velbelia.lib.swing.dialog.ModalResult;
import cz.velbelia.peridect.config.values.DeviceCamera;
import cz.velbelia.peridect.gui.components.PeridectModalDialog;
import cz.velbelia.peridect.lib.QueryOnvif;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPasswordField;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.xml.soap.SOAPException;

/**
 * Modal dialog that talks to an ONVIF camera directly: reads its clock and media profiles, lists
 * the presets of the chosen profile and moves the camera to one. OK hands the address, port,
 * credentials and profile back to the caller.
 */
public class DialogTestCameraOnvif extends PeridectModalDialog {

    /** Token -> name of the profiles and presets last read from the camera. */
    private final Map<String, String> names = new HashMap<>();
    /**
     * Profile token of the stored camera; connect selects it again when the camera lists it, and
     * getProfile returns it while the profile box is empty.
     */
    private final String deviceProfile;

    public DialogTestCameraOnvif(Component parent, DeviceCamera device) {
        super(parent, "DialogTestCameraOnvif.title");
        initComponents();
        // The stored address is "host[:port]", port 80 when left out.
        try {
            URL url = new URL("http://" + device.getAddress());
            jAddressField.setText(url.getHost());
            jPortNumber.setValue(url.getPort() < 0 ? 80 : url.getPort());
        } catch (MalformedURLException ex) {
            // An address that URL cannot parse goes into the field unchanged and the port spinner
            // keeps its default of 80.
            jAddressField.setText(device.getAddress());
        }
        jUsernameField.setText(device.getUsername());
        jPasswordField.setText(device.getPassword());
        deviceProfile = device.getProfile();
        pack();
    }

    private void initComponents() {
        jAddressField = new JTextField(20);
        // Default 80 within 1 to 65535; the "#" pattern stops the editor from grouping digits, so
        // 8080 shows as 8080 and not 8,080.
        jPortNumber = new JSpinner(new SpinnerNumberModel(80, 1, 65535, 1));
        jPortNumber.setEditor(new JSpinner.NumberEditor(jPortNumber, "#"));
        jUsernameField = new JTextField(16);
        jPasswordField = new JPasswordField(16);
        jProfileBox = new JComboBox<>();
        jPresetBox = new JComboBox<>();
        jButtonConnect = new JButton(UIManager.getString("DialogTestCameraOnvif.jButtonConnect.text"));
        jButtonGo = new JButton(UIManager.getString("DialogTestCameraOnvif.jButtonGo.text"));
        jButtonOk = new JButton(UIManager.getString("Common.ok"));
        jButtonCancel = new JButton(UIManager.getString("Common.cancel"));
        // Two lines are kept free for the result, e.g. a fault reason and its detail.
        jResultLabel = new JLabel("<html> <br> ");

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new java.awt.GridBagLayout());

        addCell(new JLabel(UIManager.getString("Common.address")), 0, 0, 1);
        addCell(jAddressField, 1, 0, 1);
        addCell(new JLabel(UIManager.getString("DialogTestCameraOnvif.jPortLabel.text")), 2, 0, 1);
        addCell(jPortNumber, 3, 0, 1);
        addCell(new JLabel(UIManager.getString("Common.username")), 0, 1, 1);
        addCell(jUsernameField, 1, 1, 1);
        addCell(new JLabel(UIManager.getString("Common.password")), 2, 1, 1);
        addCell(jPasswordField, 3, 1, 1);
        addCell(jButtonConnect, 3, 2, 1);
        addCell(new JLabel(UIManager.getString("DialogTestCameraOnvif.jProfileLabel.text")), 0, 3, 1);
        addCell(jProfileBox, 1, 3, 3);
        addCell(new JLabel(UIManager.getString("DialogTestCameraOnvif.jPresetLabel.text")), 0, 4, 1);
        addCell(jPresetBox, 1, 4, 2);
        addCell(jButtonGo, 3, 4, 1);
        addCell(jResultLabel, 0, 5, 4);
        addCell(jButtonOk, 2, 6, 1);
        addCell(jButtonCancel, 3, 6, 1);

        // Both lists hold tokens and show "name (token)".
        DefaultListCellRenderer renderer = new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                // Items are tokens, so selections and getProfile stay tokens and only the shown
                // text adds the name, e.g. token "p1" named "Main" shows as "Main (p1)"; a null
                // value shows as a blank.
                Object text = value == null ? " " : names.get(value) + " (" + value + ")";
                return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
            }
        };
        jProfileBox.setRenderer(renderer);
        jPresetBox.setRenderer(renderer);

        jButtonConnect.addActionListener(evt -> connect());
        // Fires on each profile selection, including the one connect makes, so the preset list
        // follows the chosen profile.
        jProfileBox.addActionListener(evt -> readPresets());
        jButtonGo.addActionListener(evt -> goToPreset());
        jButtonOk.addActionListener(evt -> closeDialog(ModalResult.OK));
        jButtonCancel.addActionListener(evt -> closeDialog(ModalResult.CANCEL));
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

    private QueryOnvif query() {
        return new QueryOnvif(getAddress(), getPort(), getUsername(), getPassword());
    }

    /**
     * Reads the camera clock (no login needed) and its profiles; the stored profile is chosen
     * again when the camera has it.
     */
    private void connect() {
        try {
            QueryOnvif onvif = query();
            // The time string is used only in the connected message.
            String time = onvif.callGetSystemDateAndTime();
            Map<String, String> profiles = onvif.callGetProfiles();
            // A null map means no usable answer and gets its own message; the profile list then
            // keeps what it held before.
            if (profiles == null) {
                setResult(UIManager.getString("DialogTestCameraOnvif.result.noAnswer"));
                return;
            }
            // Names are added and never removed, so tokens read on earlier connects keep their
            // names for the renderer.
            names.putAll(profiles);
            // Only the tokens go into the model; the renderer looks up their names.
            jProfileBox.setModel(new DefaultComboBoxModel<>(profiles.keySet().toArray(new String[0])));
            setResult(MessageFormat.format(UIManager.getString("DialogTestCameraOnvif.result.connected"), time, profiles.size()));
            // The selection fires the combo's action, which reads the presets of the profile.
            jProfileBox.setSelectedItem(profiles.containsKey(deviceProfile) ? deviceProfile : jProfileBox.getItemAt(0));
        } catch (SOAPException ex) {
            setResult(MessageFormat.format(UIManager.getString("DialogTestCameraOnvif.result.fault"), ex.getMessage()));
        }
    }

    private void readPresets() {
        // Null when the profile box is empty, e.g. before connect or after a camera returned no
        // profiles.
        String profile = (String) jProfileBox.getSelectedItem();
        if (profile == null) {
            return;
        }
        try {
            Map<String, String> presets = query().callGetPresets(profile);
            if (presets == null) {
                setResult(UIManager.getString("DialogTestCameraOnvif.result.noAnswer"));
                return;
            }
            names.putAll(presets);
            // The preset list is replaced only on a good answer; after a null answer or a fault it
            // still holds the presets read before.
            jPresetBox.setModel(new DefaultComboBoxModel<>(presets.keySet().toArray(new String[0])));
        } catch (SOAPException ex) {
            setResult(MessageFormat.format(UIManager.getString("DialogTestCameraOnvif.result.fault"), ex.getMessage()));
        }
    }

    private void goToPreset() {
        String preset = (String) jPresetBox.getSelectedItem();
        if (preset == null) {
            return;
        }
        try {
            query().callGotoPreset((String) jProfileBox.getSelectedItem(), preset);
            // The message names the preset by the name stored in the shared map, not by its token.
            setResult(MessageFormat.format(UIManager.getString("DialogTestCameraOnvif.result.moved"), names.get(preset)));
        } catch (SOAPException ex) {
            setResult(MessageFormat.format(UIManager.getString("DialogTestCameraOnvif.result.fault"), ex.getMessage()));
        }
    }

    private void setResult(String text) {
        // CRLF pairs become HTML line breaks, e.g. "Sender\r\nNot authorized" shows on two lines;
        // a lone "\n" is left as it is.
        jResultLabel.setText("<html>" + text.replace("\r\n", "<br>"));
    }

    /** Host without port. */
    public String getAddress() {
        // Trimmed so stray spaces typed around the host are not sent.
        return jAddressField.getText().trim();
    }

    public int getPort() {
        // The spinner holds Integer values from 1 to 65535, so the cast and unboxing hold.
        return (Integer) jPortNumber.getValue();
    }

    public String getUsername() {
        return jUsernameField.getText();
    }

    public String getPassword() {
        // Builds a String from the characters the password field returns.
        return new String(jPasswordField.getPassword());
    }

    /** The chosen profile token, or the stored one when none was read from the camera. */
    public String getProfile() {
        String profile = (String) jProfileBox.getSelectedItem();
        return profile == null ? deviceProfile : profile;
    }

    private JTextField jAddressField;
    private JButton jButtonCancel;
    private JButton jButtonConnect;
    private JButton jButtonGo;
    private JButton jButtonOk;
    private JPasswordField jPasswordField;
    private JSpinner jPortNumber;
    private JComboBox<String> jPresetBox;
    private JComboBox<String> jProfileBox;
    private JLabel jResultLabel;
    private JTextField jUsernameField;
}
