package cz.velbelia.log.gui;

import cz.velbelia.lib.swing.dialog.ModalResult;
import cz.velbelia.log.filter.LogFilter;
import cz.velbelia.log.filter.LogFilterStatus;
import cz.velbelia.log.gui.components.FilterDialog;
import cz.velbelia.peridect.config.values.enums.Status;

import java.awt.Component;
import java.awt.GridLayout;
import java.util.BitSet;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.UIManager;

/**
 * Dialog for a filter on the status bits: one check box per status 1..32; a record passes when it
 * has one of the ticked statuses.
 */
public class DialogFilterStatus extends FilterDialog {

    public DialogFilterStatus(Component parent) {
        super(parent, "DialogFilterStatus.title");
        initComponents();
        FilterDialogLayout.setFrameIcon(this, "/cz/velbelia/log/gui/resources/preferences-desktop-multimedia.png");
    }

    private void initComponents() {
        jRulePanel = new JPanel();
        jStatusValue = new JCheckBox[32];
        jButtonPanel = new JPanel();
        jButtonCancel = new JButton();
        jButtonOK = new JButton();
        jSeparator1 = new JSeparator();

        // This dialog sets no minimum size; pack alone sizes it from the 16-row grid.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        // Two columns: statuses 1..16 on the left, 17..32 on the right.
        jRulePanel.setLayout(new GridLayout(16, 2));
        for (int i = 0; i < 32; i++) {
            // A GridLayout fills row by row, so grid cell i alternates between the left and right
            // column. For example, i=0 gives n=1, i=1 gives n=17, i=2 gives n=2, and i=3 gives
            // n=18. Each n from 1 to 32 comes up exactly once, so every array slot is filled.
            int n = (i % 2) * 16 + i / 2 + 1;
            jStatusValue[n - 1] = new JCheckBox(n + ": " + Status.fromInt(n));
        }
        for (int i = 0; i < 32; i++) {
            // The same interleaving as the first loop, now used as an array index: the left cell
            // of grid row r gets status r+1, and the right cell gets status r+17.
            jRulePanel.add(jStatusValue[(i % 2) * 16 + i / 2]);
        }

        jButtonCancel.setText(UIManager.getString("Common.cancel"));
        jButtonCancel.addActionListener(evt -> closeDialog(ModalResult.CANCEL));
        jButtonOK.setText(UIManager.getString("Common.ok"));
        jButtonOK.addActionListener(evt -> jButtonOKActionPerformed());

        FilterDialogLayout.layoutDialog(this, jRulePanel, jSeparator1, jButtonPanel, jButtonCancel, jButtonOK);
    }

    /**
     * Status n is bit n-1 of the mask. An empty mask would never match, so it is refused here.
     */
    private void jButtonOKActionPerformed() {
        // Bit i is set from check box i, which holds status i+1, because the array is indexed by
        // status and not by grid position.
        BitSet use = new BitSet(32);
        for (int i = 0; i < 32; i++) {
            use.set(i, jStatusValue[i].isSelected());
        }
        LogFilter filter = new LogFilterStatus(use);
        // setFilter is called before the empty check, so an all-clear mask is handed over too,
        // even though the dialog then refuses it.
        setFilter(filter);
        // This decision uses the mask directly instead of filter.isValid, so LogFilterStatus is
        // never asked to validate.
        if (use.isEmpty()) {
            FilterDialogLayout.showError(this, UIManager.getString("DialogFilterStatus.noneSelected"));
        } else {
            closeDialog(ModalResult.OK);
        }
    }

    private JButton jButtonCancel;
    private JButton jButtonOK;
    private JCheckBox[] jStatusValue;
    private JPanel jButtonPanel;
    private JPanel jRulePanel;
    private JSeparator jSeparator1;
}
