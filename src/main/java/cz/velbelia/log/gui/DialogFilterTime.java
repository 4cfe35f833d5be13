package cz.velbelia.log.gui;

import cz.velbelia.lib.swing.dialog.ModalResult;
import cz.velbelia.log.filter.LogFilter;
import cz.velbelia.log.filter.LogFilterTime;
import cz.velbelia.log.gui.components.FilterDialog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.UIManager;

/**
 * Dialog for a filter on the time of the records: from and to, each optional, both inclusive.
 */
public class DialogFilterTime extends FilterDialog {

    /** Format of the time spinners; records come about every half second. */
    static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public DialogFilterTime(Component parent) {
        super(parent, "DialogFilterTime.title");
        initComponents();
        FilterDialogLayout.setFrameIcon(this, "/cz/velbelia/log/gui/resources/appointment-new.png");
    }

    private void initComponents() {
        jRulePanel = new JPanel();
        jFromCheck = new JCheckBox();
        // A SpinnerDateModel built with no arguments starts at the current time and has no lower
        // or upper limit.
        jFromValue = new JSpinner(new SpinnerDateModel());
        jToCheck = new JCheckBox();
        jToValue = new JSpinner(new SpinnerDateModel());
        jButtonPanel = new JPanel();
        jButtonCancel = new JButton();
        jButtonOK = new JButton();
        jSeparator1 = new JSeparator();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setMinimumSize(new Dimension(220, 0));

        jRulePanel.setLayout(new GridBagLayout());
        // A bound is used only while its box is ticked; its spinner is editable only then.
        jFromCheck.setText(UIManager.getString("LogFilterTime.from"));
        // The listener reads the box's new state after the click. A tick that is set from code
        // with setSelected does not fire this listener, so the spinner's enabled state would then
        // need setting by hand.
        jFromCheck.addActionListener(evt -> jFromValue.setEnabled(jFromCheck.isSelected()));
        // The editor shows and parses values in DATE_TIME_PATTERN, so the user can type seconds as
        // well as step them.
        jFromValue.setEditor(new JSpinner.DateEditor(jFromValue, DATE_TIME_PATTERN));
        // The spinner starts disabled to match its unticked box.
        jFromValue.setEnabled(false);
        jRulePanel.add(jFromCheck, FilterDialogLayout.cell(0, 0));
        jRulePanel.add(jFromValue, FilterDialogLayout.cell(1, 0));

        jToCheck.setText(UIManager.getString("LogFilterTime.to"));
        jToCheck.addActionListener(evt -> jToValue.setEnabled(jToCheck.isSelected()));
        jToValue.setEditor(new JSpinner.DateEditor(jToValue, DATE_TIME_PATTERN));
        jToValue.setEnabled(false);
        jRulePanel.add(jToCheck, FilterDialogLayout.cell(0, 1));
        jRulePanel.add(jToValue, FilterDialogLayout.cell(1, 1));

        jButtonCancel.setText(UIManager.getString("Common.cancel"));
        jButtonCancel.addActionListener(evt -> closeDialog(ModalResult.CANCEL));
        jButtonOK.setText(UIManager.getString("Common.ok"));
        jButtonOK.addActionListener(evt -> jButtonOKActionPerformed());

        FilterDialogLayout.layoutDialog(this, jRulePanel, jSeparator1, jButtonPanel, jButtonCancel, jButtonOK);
    }

    private void jButtonOKActionPerformed() {
        // The cast holds because a SpinnerDateModel always holds a Date. A bound whose box is
        // unticked is passed as null, even if its spinner was edited before the box was cleared.
        Date from = jFromCheck.isSelected() ? (Date) jFromValue.getValue() : null;
        Date upto = jToCheck.isSelected() ? (Date) jToValue.getValue() : null;
        LogFilter filter = new LogFilterTime(from, upto);
        // setFilter runs on every OK press, including presses whose filter is then refused.
        setFilter(filter);
        if (filter.isValid()) {
            closeDialog(ModalResult.OK);
        } else {
            // This branch also catches an error between the two bounds, such as a from later than
            // the to, if LogFilterTime reports it through isValid.
            FilterDialogLayout.showError(this, filter.getLastError());
        }
    }

    private JButton jButtonCancel;
    private JButton jButtonOK;
    private JCheckBox jFromCheck;
    private JSpinner jFromValue;
    private JCheckBox jToCheck;
    private JSpinner jToValue;
    private JPanel jButtonPanel;
    private JPanel jRulePanel;
    private JSeparator jSeparator1;
}
