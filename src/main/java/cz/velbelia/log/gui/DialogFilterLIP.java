package cz.velbelia.log.gui;

import cz.velbelia.lib.swing.dialog.ModalResult;
import cz.velbelia.log.filter.LogFilter;
import cz.velbelia.log.filter.LogFilterLIP;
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
 * Dialog for a filter on the line inputs (LIP): a range of line inputs (1..128) and the alarm,
 * sabotage and missing rules; a record passes when one line input of the range meets one of the
 * rules.
 */
public class DialogFilterLIP extends FilterDialog {

    public DialogFilterLIP(Component parent) {
        super(parent, "DialogFilterLIP.title");
        initComponents();
        myInitComponents();
    }

    private void initComponents() {
        jRulePanel = new JPanel();
        jRangeLabel = new JLabel();
        jRangeValue = new JTextField();
        jAlarmLabel = new JLabel();
        jAlarmValue = new JComboBox<>();
        jSabotageLabel = new JLabel();
        jSabotageValue = new JComboBox<>();
        jMissingLabel = new JLabel();
        jMissingValue = new JComboBox<>();
        jButtonPanel = new JPanel();
        jButtonCancel = new JButton();
        jButtonOK = new JButton();
        jSeparator1 = new JSeparator();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setMinimumSize(new Dimension(220, 0));

        jRulePanel.setLayout(new GridBagLayout());
        jRangeLabel.setText(UIManager.getString("Common.range"));
        jRulePanel.add(jRangeLabel, FilterDialogLayout.cell(0, 0));
        jRulePanel.add(jRangeValue, FilterDialogLayout.cell(1, 0));

        // The items are bundle keys; the index is the filter constant: 0 active, 1 inactive, 2 any.
        FilterDialogLayout.stateRow(jRulePanel, 1, jAlarmLabel, "DialogFilterLIP.jAlarmLabel.text", jAlarmValue, "Common.active", "Common.inactive", "Common.dontMind");

        // This row has the same items and order as the alarm row, so its index maps to the same
        // filter constants.
        FilterDialogLayout.stateRow(jRulePanel, 2, jSabotageLabel, "DialogFilterLIP.jSabotageLabel.text", jSabotageValue, "Common.active", "Common.inactive", "Common.dontMind");

        // 0 missing, 1 present, 2 any.
        FilterDialogLayout.stateRow(jRulePanel, 3, jMissingLabel, "DialogFilterLIP.jMissingLabel.text", jMissingValue, "Common.missing", "Common.present", "Common.dontMind");

        // Cancel never builds a filter; it only closes with CANCEL.
        jButtonCancel.setText(UIManager.getString("Common.cancel"));
        jButtonCancel.addActionListener(evt -> closeDialog(ModalResult.CANCEL));
        jButtonOK.setText(UIManager.getString("Common.ok"));
        jButtonOK.addActionListener(evt -> jButtonOKActionPerformed());

        // This call must run after all three state rows are added, because it ends with pack. It
        // also makes OK the default button, so Enter in the range field presses OK.
        FilterDialogLayout.layoutDialog(this, jRulePanel, jSeparator1, jButtonPanel, jButtonCancel, jButtonOK);
    }

    private void jButtonOKActionPerformed() {
        // The range text is passed raw; parsing and range checks are left to LogFilterLIP. Each
        // index stands for a filter constant only while stateRow's item order matches those
        // constants.
        LogFilter filter = new LogFilterLIP(jRangeValue.getText(), jAlarmValue.getSelectedIndex(), jSabotageValue.getSelectedIndex(), jMissingValue.getSelectedIndex());
        // setFilter is called before the validity check, so it runs on every OK press, including
        // refused ones.
        setFilter(filter);
        if (filter.isValid()) {
            closeDialog(ModalResult.OK);
        } else {
            // The message box is modal; the dialog stays open so the user can correct the range
            // and press OK again.
            FilterDialogLayout.showError(this, filter.getLastError());
        }
    }

    /**
     * Defaults: range "1", alarm active, sabotage and missing any.
     */
    private void myInitComponents() {
        jRangeValue.setText("1");
        jAlarmValue.setSelectedIndex(LogFilterLIP.STATE_ACTIVE);
        jSabotageValue.setSelectedIndex(LogFilterLIP.STATE_IGNORE);
        // STATE_IGNORE is used here for the missing row, whose third item is "any", so the same
        // constant index selects it as in the other two rows.
        jMissingValue.setSelectedIndex(LogFilterLIP.STATE_IGNORE);
        FilterDialogLayout.setFrameIcon(this, "/cz/velbelia/log/gui/resources/go-down.png");
    }

    private JButton jButtonCancel;
    private JButton jButtonOK;
    private JLabel jRangeLabel;
    private JTextField jRangeValue;
    private JLabel jAlarmLabel;
    private JComboBox<String> jAlarmValue;
    private JLabel jSabotageLabel;
    private JComboBox<String> jSabotageValue;
    private JLabel jMissingLabel;
    private JComboBox<String> jMissingValue;
    private JPanel jButtonPanel;
    private JPanel jRulePanel;
    private JSeparator jSeparator1;
}
