package cz.velbelia.log.gui;

import cz.velbelia.lib.swing.cell.TranslatingDefaultListCellRenderer;
import cz.velbelia.log.gui.components.FilterDialog;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.net.URL;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.LayoutStyle;
import javax.swing.UIManager;

/**
 * Layout shared by the filter dialogs, the same as DialogFilterDetector's: the rule panel, a
 * separator, Cancel and OK at the right.
 */
final class FilterDialogLayout {

    private FilterDialogLayout() {
    }

    /**
     * Constraints of the rule panel: labels in column 0, values in column 1.
     */
    static GridBagConstraints cell(int x, int y) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = x;
        c.gridy = y;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = x == 0 ? 0.0 : 1.0;
        c.insets = new Insets(3, 3, 3, 3);
        return c;
    }

    /**
     * Adds a row of the rule panel: the label with the bundle text labelKey and a combo box of
     * bundle keys shown translated, whose index is the filter constant.
     */
    static void stateRow(JPanel rulePanel, int row, JLabel label, String labelKey, JComboBox<String> combo, String... items) {
        label.setText(UIManager.getString(labelKey));
        combo.setModel(new DefaultComboBoxModel<>(items));
        combo.setRenderer(new TranslatingDefaultListCellRenderer());
        rulePanel.add(label, cell(0, row));
        rulePanel.add(combo, cell(1, row));
    }

    static void layoutDialog(FilterDialog dialog, JPanel rulePanel, JSeparator separator, JPanel buttonPanel, JButton cancel, JButton ok) {
        GroupLayout buttonLayout = new GroupLayout(buttonPanel);
        buttonPanel.setLayout(buttonLayout);
        // The flexible leading gap pushes Cancel and OK to the right edge.
        buttonLayout.setHorizontalGroup(buttonLayout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(cancel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(ok));
        buttonLayout.setVerticalGroup(buttonLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(cancel)
                .addComponent(ok));

        GroupLayout layout = new GroupLayout(dialog.getContentPane());
        dialog.getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(separator)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(rulePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(buttonPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addContainerGap()));
        layout.setVerticalGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(rulePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(separator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(buttonPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap());
        dialog.getRootPane().setDefaultButton(ok);
        dialog.pack();
    }

    /**
     * Tells the user why the rule was refused; the dialog stays open.
     */
    static void showError(FilterDialog dialog, String message) {
        JOptionPane.showMessageDialog(dialog, message, UIManager.getString("LogFilter.invalidRule"), JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Sets the frame icon (absolute resource path); a missing icon is skipped.
     */
    static void setFrameIcon(FilterDialog dialog, String icon) {
        URL imgURL = FilterDialogLayout.class.getResource(icon);
        if (imgURL != null) {
            dialog.setIconImage(new ImageIcon(imgURL).getImage());
        }
    }
}
