package cz.velbelia.log.gui;

import cz.velbelia.lib.swing.dialog.ModalResult;
import cz.velbelia.log.filter.LogFilter;
import cz.velbelia.log.filter.LogFilterOutput;
import cz.velbelia.log.gui.components.FilterDialog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * Dialog for a filter on the outputs: a range of outputs (1..128) and a state; a record passes when
 * one output of the range is in that state.
 */
public class DialogFilterOutput extends FilterDialog {

    public DialogFilterOutput(Component parent) {
        super(parent, "DialogFilterOutput.title");
        initComponents();
        myInitComponents();
    }

    private void initComponents() {
        jRulePanel = new JPanel();
        jRangeLabel = new JLabel();
        jRangeValue = new JTextField();
        jStateLabel = new JLabel();
        jStateValue = new JComboBox<>();
        jButtonPanel = new JPanel();
        jButtonCancel = new JButton();
        jButtonOK = new JButton();
        jSeparator1 = new JSeparator();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // The 220-pixel width floor is the same as in the other range dialogs; height 0 leaves the
        // height to pack.
        setMinimumSize(new Dimension(220, 0));

        jRulePanel.setLayout(new GridBagLayout());
        jRangeLabel.setText(UIManager.getString("Common.range"));
        jRulePanel.add(jRangeLabel, FilterDialogLayout.cell(0, 0));
        jRulePanel.add(jRangeValue, FilterDialogLayout.cell(1, 0));

        // The items are bundle keys; the index is the filter constant: 0 active, 1 inactive.
        FilterDialogLayout.stateRow(jRulePanel, 1, jStateLabel, "DialogFilterOutput.jStateLabel.text", jStateValue, "Common.active", "Common.inactive");

        jButtonCancel.setText(UIManager.getString("Common.cancel"));
        jButtonCancel.addActionListener(evt -> closeDialog(ModalResult.CANCEL));
        jButtonOK.setText(UIManager.getString("Common.ok"));
        jButtonOK.addActionListener(evt -> jButtonOKActionPerformed());

        // This call must follow the state row, because it ends with pack; it also makes OK the
        // default button.
        FilterDialogLayout.layoutDialog(this, jRulePanel, jSeparator1, jButtonPanel, jButtonCancel, jButtonOK);
    }

    private void jButtonOKActionPerformed() {
        // The range text is passed unparsed, and LogFilterOutput decides through isValid whether
        // it is accepted.
        LogFilter filter = new LogFilterOutput(jRangeValue.getText(), jStateValue.getSelectedIndex());
        // setFilter runs on every OK press, including presses whose filter is then refused.
        setFilter(filter);
        if (filter.isValid()) {
            closeDialog(ModalResult.OK);
        } else {
            FilterDialogLayout.showError(this, filter.getLastError());
        }
    }

    /**
     * Defaults: range "1", active.
     */
    private void myInitComponents() {
        jRangeValue.setText("1");
        // The combo box has two items here, not three, so an index of 2 would be rejected by
        // setSelectedIndex.
        jStateValue.setSelectedIndex(LogFilterOutput.STATE_ACTIVE);
        FilterDialogLayout.setFrameIcon(this, "/cz/velbelia/log/gui/resources/go-up.png");
    }

    private JButton jButtonCancel;
    private JButton jButtonOK;
    private JLabel jRangeLabel;
    private JTextField jRangeValue;
    private JLabel jStateLabel;
    private JComboBox<String> jStateValue;
    private JPanel jButtonPanel;
    private JPanel jRulePanel;
    private JSeparator jSeparator1;
}
