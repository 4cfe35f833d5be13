/*
 * Lets the user edit one detector rule: a range text, a detector state chosen by index, an
 * optional threshold comparison and a threshold value from 0 to 255. The constructor builds the
 * widgets and then loads defaults, and callers may prefill the form through the setters. OK builds
 * a LogFilterDetector from the four getters and hands it to setFilter. It closes with
 * ModalResult.OK only when the filter reports itself valid; otherwise it shows the filter's last
 * error and stays open. Cancel closes with ModalResult.CANCEL.
 */
package cz.velbelia.log.gui;

import cz.velbelia.lib.swing.cell.TranslatingDefaultListCellRenderer;
import cz.velbelia.lib.swing.dialog.ModalResult;
import cz.velbelia.log.filter.LogFilter;
import cz.velbelia.log.filter.LogFilterDetector;
import cz.velbelia.log.gui.components.FilterDialog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;

/**
 * Třida dialogoveho okna pro nastaveni filtru tykajiciho
 * se detekci
 */
public class DialogFilterDetector extends FilterDialog {

    /** Creates new form DialogFilterDetector */
    public DialogFilterDetector(Component parent) {
        // The superclass gets the title key, and setTitle further down then replaces the title
        // with the bundle text.
        super(parent, "DialogFilterDetector.title");
        initComponents();
        // This has to run after initComponents, because it dereferences the widget fields created
        // there.
        myInitComponents();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        jRulePanel = new JPanel();
        jDetectorRangeLabel = new JLabel();
        jDetectorRangeValue = new JTextField();
        jDetectorStateLabel = new JLabel();
        jDetectorStateValue = new JComboBox<>();
        jDetectorTresholdLabel = new JLabel();
        jDetectorTresholdValue = new JSpinner();
        jDetectorTresholdType = new JComboBox<>();
        jButtonPanel = new JPanel();
        jButtonCancel = new JButton();
        jButtonOK = new JButton();
        jSeparator1 = new JSeparator();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        ResourceBundle bundle = ResourceBundle.getBundle("cz/velbelia/peridect/gui/Bundle"); // NOI18N
        setTitle(bundle.getString("DialogFilterDetector.title")); // NOI18N
        // A minimum height of 0 restricts only the width, to 220 pixels.
        setMinimumSize(new Dimension(220, 0));

        // The panel only gets key events while it has focus. Enter then does what the OK button
        // does.
        jRulePanel.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                jRulePanelKeyPressed(evt);
            }
        });

        jRulePanel.setLayout(new GridBagLayout());

        jDetectorRangeLabel.setText(bundle.getString("Common.range")); // NOI18N
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
        // With default relative constraints this first label lands at column 0, row 0.
        jRulePanel.add(jDetectorRangeLabel, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        // The range field spans columns 1 and 2, as the state combo does. Row 2 splits those two
        // columns between the comparison combo (column 1) and the spinner (column 2).
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
        jRulePanel.add(jDetectorRangeValue, gridBagConstraints1);

        jDetectorStateLabel.setText(bundle.getString("DialogFilterDetector.jDetectorStateLabel.text")); // NOI18N
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
        jRulePanel.add(jDetectorStateLabel, gridBagConstraints1);

        // The items are bundle keys, not display text. getState returns the selected position, so
        // 0 means alarm, 1 inactive and 2 don't mind; reordering these items changes the state
        // numbers passed to LogFilterDetector.
        jDetectorStateValue.setModel(new DefaultComboBoxModel<>(new String[] { "Common.alarm", "Common.inactive", "Common.dontMind" }));
        jDetectorStateValue.setRenderer(new TranslatingDefaultListCellRenderer());
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
        jRulePanel.add(jDetectorStateValue, gridBagConstraints1);

        jDetectorTresholdLabel.setText(bundle.getString("DialogFilterDetector.jDetectorTresholdLabel.text")); // NOI18N
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
        jRulePanel.add(jDetectorTresholdLabel, gridBagConstraints1);

        // The spinner starts at 125 and steps by 1 within the inclusive range 0 to 255. Its values
        // are Integer, which is what the cast in getTreshold relies on.
        jDetectorTresholdValue.setModel(new SpinnerNumberModel(125, 0, 255, 1));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
        jRulePanel.add(jDetectorTresholdValue, gridBagConstraints1);

        // Index 0, the empty item, means no threshold condition. Index 1 is ">" and index 2 is
        // "<", and this index is what getTresholdType returns.
        jDetectorTresholdType.setModel(new DefaultComboBoxModel<>(new String[] { "", ">", "<" }));
        // Changing the comparison re-evaluates whether the spinner is enabled.
        jDetectorTresholdType.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jDetectorTresholdTypeActionPerformed(evt);
            }
        });
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
        jRulePanel.add(jDetectorTresholdType, gridBagConstraints1);

        jButtonCancel.setText(bundle.getString("Common.cancel")); // NOI18N
        jButtonCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonCancelActionPerformed(evt);
            }
        });

        jButtonOK.setText(bundle.getString("Common.ok")); // NOI18N
        jButtonOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonOKActionPerformed(evt);
            }
        });

        // The growable leading gap pushes Cancel and OK to the right edge, with Cancel to the left
        // of OK.
        GroupLayout jButtonPanelLayout = new GroupLayout(jButtonPanel);
        jButtonPanel.setLayout(jButtonPanelLayout);
        jButtonPanelLayout.setHorizontalGroup(
            jButtonPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jButtonPanelLayout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jButtonCancel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonOK)
            )
        );
        // Baseline alignment keeps the two button labels on one text line.
        jButtonPanelLayout.setVerticalGroup(
            jButtonPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jButtonPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jButtonCancel)
                .addComponent(jButtonOK)
            )
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);

        // The separator spans the full width with no container gaps, while the rule and button
        // panels are inset by the standard margins.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSeparator1)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jRulePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jButtonPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                )
                .addContainerGap()
            )
        );

        // From top to bottom the content reads: rule panel, separator, buttons. The rule panel is
        // fixed at its preferred height, and the button panel takes any extra vertical space.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jRulePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap()
            )
        );

        pack();
    }

    private void jButtonOKActionPerformed(ActionEvent evt) {
        // The spinner value is read even when index 0 disables it. For example, the defaults give
        // new LogFilterDetector("1", 0, 0, 125).
        LogFilter filter = new LogFilterDetector(getRange(), getState(), getTresholdType(), getTreshold());
        // The filter is stored before validation, so an invalid rule still replaces the stored
        // filter while the dialog stays open.
        setFilter(filter);
        // When the rule is invalid, the user sees getLastError() under the fixed title "Invalid
        // rule" and can correct the fields and press OK again.
        if (filter.isValid())
            closeDialog(ModalResult.OK);
        else
            JOptionPane.showMessageDialog(this, filter.getLastError(), "Invalid rule", JOptionPane.ERROR_MESSAGE);

    }

	private void jButtonCancelActionPerformed(ActionEvent evt) {
        // Closes with CANCEL and leaves untouched any filter stored by an earlier OK press.
        closeDialog(ModalResult.CANCEL);
    }
	private void jRulePanelKeyPressed(KeyEvent evt) {
		// Enter beeps and then clicks OK programmatically, so the same validation and closing
		// rules apply as for a mouse click.
		int key = evt.getKeyCode();
		if (key == KeyEvent.VK_ENTER) {
			Toolkit.getDefaultToolkit().beep();
			jButtonOK.doClick();
		}
	}
	private void jDetectorTresholdTypeActionPerformed(ActionEvent evt) {
	    // Only index 1 or 2, a real comparison, enables the spinner.
	    int type = jDetectorTresholdType.getSelectedIndex();
	    jDetectorTresholdValue.setEnabled(type > 0);
	}

    public void setRange(String range) {
        jDetectorRangeValue.setText(range);
    }

    /**
     * Returns the raw field text without trimming or parsing; judging whether the range is valid
     * is left to the filter.
     */
    public String getRange() {
        return jDetectorRangeValue.getText();
    }

    public void setState(int state) {
        // The index must be -1 to 2, as JComboBox rejects anything else with
        // IllegalArgumentException. Passing -1 clears the selection, after which getState returns
        // -1.
        jDetectorStateValue.setSelectedIndex(state);
    }

    public int getState() {
        return jDetectorStateValue.getSelectedIndex();
    }

    public int getTreshold() {
        // Unboxes the spinner value, so it relies on the value being an Integer, as the
        // SpinnerNumberModel above supplies.
        return (Integer) jDetectorTresholdValue.getValue();
    }

    public void setTreshold(Integer value) {
        // The spinner model rejects null with IllegalArgumentException.
        jDetectorTresholdValue.setValue(value);
    }

    public int getTresholdType() {
        return jDetectorTresholdType.getSelectedIndex();
    }

    public void setTresholdType(int type) {
        // the type is an index into the combo items, as returned by getTresholdType()
        if (type >= 0 && type < jDetectorTresholdType.getItemCount())
            jDetectorTresholdType.setSelectedIndex(type);
        // Enabling is set here directly rather than left to the combo's listener, and it uses the
        // same rule: only an index above 0 enables the spinner.
        jDetectorTresholdValue.setEnabled(type > 0);
    }

    private void myInitComponents() {
        // The defaults are no threshold comparison (spinner disabled), range "1" and state index
        // 0, which is the "Common.alarm" item.
        setTresholdType(0);  // default zadna podminka na treshold
        setRange("1");
        setState(0);
		// The relative path resolves against this class's package, cz/velbelia/log/gui. If the
		// lookup returns null, the window keeps its default icon instead of failing.
		URL imgURL = getClass().getResource("resources/preferences-desktop-multimedia.png"); // NOI18N
		if (imgURL != null) {
			setIconImage(new ImageIcon(imgURL).getImage());
		}
    }

    private JButton jButtonCancel;
    private JButton jButtonOK;
    private JLabel jDetectorRangeLabel;
    private JTextField jDetectorRangeValue;
    private JLabel jDetectorStateLabel;
    /**
     * Holds bundle keys as items, so getSelectedItem yields a key, not the text shown.
     */
    private JComboBox<String> jDetectorStateValue;
    private JLabel jDetectorTresholdLabel;
    private JComboBox<String> jDetectorTresholdType;
    private JSpinner jDetectorTresholdValue;
    private JPanel jButtonPanel;
    private JPanel jRulePanel;
    private JSeparator jSeparator1;
}
