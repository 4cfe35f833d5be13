package cz.velbelia.peridect.gui;

import cz.velbelia.lib.swing.dialog.ModalResult;
import cz.velbelia.peridect.gui.components.PeridectModalDialog;
import cz.velbelia.peridect.lib.WebAppProvider;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;

/**
 * Modal dialog listing the files of one folder of the device, to pick one. The device lists the
 * folder on GET &lt;remoteDir&gt; as text, one "name&lt;TAB&gt;size" line per file.
 */
public class DialogRemoteFileManager extends PeridectModalDialog {

    /** Folder on the device, e.g. "/log". */
    private final String remoteDir;

    /** Path of the chosen file on the device. */
    private String result = null;

    /**
     * Creates new modal dialog with the files of a device folder
     *
     * @param parent Parent {@link java.awt.Component}
     * @param remoteDir folder on the device
     */
    public DialogRemoteFileManager(Component parent, String remoteDir) {
        super(parent, "DialogRemoteFileManager.title");
        this.remoteDir = remoteDir;
        initComponents();
    }

    private void initComponents() {
        jFileTable = new JTable();
        jStatusLabel = new JLabel(" ");
        jBtnOK = new JButton(UIManager.getString("Common.ok"));
        jBtnCancel = new JButton(UIManager.getString("Common.cancel"));

        setResizable(true);
        getContentPane().setLayout(new BorderLayout());

        fileTableModel = new DefaultTableModel(new Object[]{
            UIManager.getString("DialogRemoteFileManager.jFileTable.name"),
            UIManager.getString("DialogRemoteFileManager.jFileTable.size")}, 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        jFileTable.setModel(fileTableModel);
        jFileTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jFileTable.getSelectionModel().addListSelectionListener(e -> jBtnOK.setEnabled(jFileTable.getSelectedRow() >= 0));
        // A double click picks the file like OK.
        jFileTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                if (evt.getClickCount() == 2 && jFileTable.getSelectedRow() >= 0) {
                    jBtnOKActionPerformed();
                }
            }
        });
        JScrollPane jScrollPane = new JScrollPane(jFileTable);
        jScrollPane.setPreferredSize(new Dimension(400, 200));
        getContentPane().add(jScrollPane, BorderLayout.CENTER);

        JPanel jButtonPanel = new JPanel(new BorderLayout());
        jStatusLabel.setBorder(BorderFactory.createEmptyBorder(0, 6, 0, 6));
        jButtonPanel.add(jStatusLabel, BorderLayout.CENTER);
        JPanel jButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        jBtnOK.setEnabled(false);
        jBtnOK.addActionListener(evt -> jBtnOKActionPerformed());
        jBtnCancel.addActionListener(evt -> closeDialog(ModalResult.CANCEL));
        jButtons.add(jBtnCancel);
        jButtons.add(jBtnOK);
        jButtonPanel.add(jButtons, BorderLayout.EAST);
        getContentPane().add(jButtonPanel, BorderLayout.SOUTH);

        pack();
    }

    private void jBtnOKActionPerformed() {
        result = remoteDir + "/" + fileTableModel.getValueAt(jFileTable.getSelectedRow(), 0);
        closeDialog(ModalResult.OK);
    }

    /**
     * Lists the folder on a worker thread, then shows the dialog and blocks until it is closed.
     *
     * @return OK when a file was picked
     */
    @Override
    public ModalResult showDialog() {
        new Thread(this::listFiles, getClass().getSimpleName()).start();
        return super.showDialog();
    }

    /**
     * Reads the listing of the folder into the table.
     */
    private void listFiles() {
        try {
            String listing = WebAppProvider.getDefaultWebApp().getFile(remoteDir);
            SwingUtilities.invokeLater(() -> {
                for (String line : listing.split("\n")) {
                    String[] fields = line.trim().split("\t");
                    if (!fields[0].isEmpty()) {
                        fileTableModel.addRow(new Object[]{fields[0], fields.length > 1 ? fields[1] : ""});
                    }
                }
            });
        } catch (Exception ex) {
            Logger.getLogger(DialogRemoteFileManager.class.getName()).log(Level.SEVERE, null, ex);
            SwingUtilities.invokeLater(() -> jStatusLabel.setText(UIManager.getString("DialogRemoteFileManager.listFailed")));
        }
    }

    /**
     * Path of the chosen file on the device ("&lt;remoteDir&gt;/&lt;name&gt;"); null unless the
     * dialog closed with OK.
     */
    public String getResult() {
        return result;
    }

    private DefaultTableModel fileTableModel;
    private JTable jFileTable;
    private JLabel jStatusLabel;
    private JButton jBtnOK;
    private JButton jBtnCancel;
}
