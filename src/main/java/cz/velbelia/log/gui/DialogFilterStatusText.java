package cz.velbelia.log.gui;

import cz.velbelia.lib.swing.dialog.ModalResult;
import cz.velbelia.log.filter.LogFilter;
import cz.velbelia.log.filter.LogFilterStatusText;
import cz.velbelia.log.gui.components.FilterDialog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * Dialog for a filter on the status text: a record passes when its status text contains the given
 * text (case-sensitive).
 */
public class DialogFilterStatusText extends FilterDialog {

    public DialogFilterStatusText(Component parent) {
        super(parent, "DialogFilterStatusText.title");
        initComponents();
        FilterDialogLayout.setFrameIcon(this, "/cz/velbelia/peridect/gui/resources/16x16/logsFilter.png");
    }

    private void initComponents() {
        jRulePanel = new JPanel();
        jTextLabel = new JLabel();
        // The 20-column width gives the field a preferred width before anything is typed, which
        // pack then uses.
        jTextValue = new JTextField(20);
        jButtonPanel = new JPanel();
        jButtonCancel = new JButton();
        jButtonOK = new JButton();
        jSeparator1 = new JSeparator();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // A width floor of 220 pixels with no height floor; pack decides the height.
        setMinimumSize(new Dimension(220, 0));

        jRulePanel.setLayout(new GridBagLayout());
        jTextLabel.setText(UIManager.getString("Common.contains"));
        jRulePanel.add(jTextLabel, FilterDialogLayout.cell(0, 0));
        jRulePanel.add(jTextValue, FilterDialogLayout.cell(1, 0));

        jButtonCancel.setText(UIManager.getString("Common.cancel"));
        jButtonCancel.addActionListener(evt -> closeDialog(ModalResult.CANCEL));
        jButtonOK.setText(UIManager.getString("Common.ok"));
        jButtonOK.addActionListener(evt -> jButtonOKActionPerformed());

        // This call ends with pack and makes OK the default button, so Enter in the text field
        // submits.
        FilterDialogLayout.layoutDialog(this, jRulePanel, jSeparator1, jButtonPanel, jButtonCancel, jButtonOK);
    }

    private void jButtonOKActionPerformed() {
        // The text is passed as typed, with no trimming, so leading or trailing spaces become part
        // of the search text.
        LogFilter filter = new LogFilterStatusText(jTextValue.getText());
        // setFilter runs on every OK press, including presses whose filter is then refused.
        setFilter(filter);
        if (filter.isValid()) {
            closeDialog(ModalResult.OK);
        } else {
            // LogFilterStatusText gives no error text: the only fault is an empty text.
            FilterDialogLayout.showError(this, UIManager.getString("DialogFilterStatusText.empty"));
        }
    }

    private JButton jButtonCancel;
    private JButton jButtonOK;
    private JLabel jTextLabel;
    private JTextField jTextValue;
    private JPanel jButtonPanel;
    private JPanel jRulePanel;
    private JSeparator jSeparator1;
}
