/*
 * Edits an 896-bit VelbeliaBitSet through ten titled panels of checkboxes, each panel owning a
 * fixed range of bits set by getFirst and getCount, with the ranges following one another. The
 * constructor first builds the empty panels and the bottom bar, then creates one select-all
 * checkbox per panel and fills each panel with its grid, keeping every box in allBoxes by panel
 * and position. getBits packs the box states into a new set and setBits copies a set back onto the
 * boxes; the select-all boxes and Clear all go through that same round trip over a bit range.
 * Hovering a box shows its caption from LogicalCheckboxTableModel in the hint label and tooltip,
 * and moving over boxes with the left or right button held ticks or unticks them. OK and Cancel
 * close the dialog with the matching ModalResult.
 */
package cz.velbelia.peridect.gui;

import cz.velbelia.lib.swing.dialog.ModalResult;
import cz.velbelia.lib.type.VelbeliaBitSet;
import cz.velbelia.peridect.gui.components.PeridectModalDialog;
import cz.velbelia.peridect.models.table.LogicalCheckboxTableModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.UIManager;
import javax.swing.table.TableModel;

/**
 * Dialog for editing a set of logical bits shown as grids of checkboxes.
 */
public class DialogLogical extends PeridectModalDialog {

    /**
     * Number of checkbox panels; it sizes selAll and allBoxes and must match the ten indices
     * handled by getFirst, getCount and the populatePanel calls in myInitComponents.
     */
    private static final int NUM_PANELS = 10;
    /**
     * One select-all checkbox per panel, with the same index as the panel in allBoxes; created in
     * initSelAllCheckBox before any panel is filled, because populatePanel places selAll[idx] in
     * the header cell.
     */
    private JCheckBox[] selAll;
    /**
     * Boxes of each panel, indexed [panel][position]; position i of panel p stands for bit
     * getFirst(p) + i. Inner arrays stay null until populatePanel runs, so getBits, setBits and
     * getInputCaption depend on the constructor having finished.
     */
    private final JCheckBox[][] allBoxes = new JCheckBox[NUM_PANELS][];
    /**
     * Caption source read by getInputCaption, with the box position as row and the panel index as
     * column.
     */
    private TableModel model;
    private static final String HINT_TEXT = "HintText";

    /**
     * Order matters: initComponents creates the panels that myInitComponents fills, and onShow
     * relies on selAll, which myInitComponents creates.
     */
    public DialogLogical(Component parent) {
        super(parent, "DialogLogical.title");
        initComponents();
        myInitComponents();
    }

    /**
     * Sets up UI.
     */
    private void initComponents() {
        jPrealarmPanel = new JPanel();
        jAlarm1Panel = new JPanel();
        jAlarm2Panel = new JPanel();
        jLogicalPanel = new JPanel();
        jStatusPanel = new JPanel();
        jInputsSabotagePanel = new JPanel();
        jInputsAlarmPanel = new JPanel();
        jHintPanel = new JPanel();
        jHintLabel = new JLabel();
        jBtnClearAll = new JButton();
        okButton = new JButton();
        cancelButton = new JButton();
        btnHelp = new JButton();
        pnlLIPAlarm = new JPanel();
        pnlLIPSabotage = new JPanel();
        pnlLIPMissing = new JPanel();

        // Closing disposes the window; the shown listener resets the select-all boxes on every
        // showing, so a dialog shown again starts with unticked headers.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        addComponentListener(new java.awt.event.ComponentAdapter() {
            @Override
            public void componentShown(java.awt.event.ComponentEvent evt) {
                onShow(evt);
            }
        });

        // Every title and button text below comes from this bundle; a missing key makes getString
        // throw MissingResourceException and the constructor fails.
        ResourceBundle bundle = ResourceBundle.getBundle("cz/velbelia/peridect/gui/Bundle"); // NOI18N
        jPrealarmPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("DialogLogical.jPrealarmPanel.border.title"))); // NOI18N

        // Each panel gets only a placeholder gap layout here; populatePanel later replaces it with
        // a GridBagLayout holding the checkbox grid, so these sizes count only until then.
        GroupLayout jPrealarmPanelLayout = new GroupLayout(jPrealarmPanel);
        jPrealarmPanel.setLayout(jPrealarmPanelLayout);
        jPrealarmPanelLayout.setHorizontalGroup(
            jPrealarmPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 103, Short.MAX_VALUE)
        );
        jPrealarmPanelLayout.setVerticalGroup(
            jPrealarmPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 66, Short.MAX_VALUE)
        );

        jAlarm1Panel.setBorder(BorderFactory.createTitledBorder(bundle.getString("DialogLogical.jAlarm1Panel.border.title"))); // NOI18N

        GroupLayout jAlarm1PanelLayout = new GroupLayout(jAlarm1Panel);
        jAlarm1Panel.setLayout(jAlarm1PanelLayout);
        jAlarm1PanelLayout.setHorizontalGroup(
            jAlarm1PanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 103, Short.MAX_VALUE)
        );
        jAlarm1PanelLayout.setVerticalGroup(
            jAlarm1PanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 66, Short.MAX_VALUE)
        );

        jAlarm2Panel.setBorder(BorderFactory.createTitledBorder(bundle.getString("DialogLogical.jAlarm2Panel.border.title"))); // NOI18N

        GroupLayout jAlarm2PanelLayout = new GroupLayout(jAlarm2Panel);
        jAlarm2Panel.setLayout(jAlarm2PanelLayout);
        jAlarm2PanelLayout.setHorizontalGroup(
            jAlarm2PanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 103, Short.MAX_VALUE)
        );
        jAlarm2PanelLayout.setVerticalGroup(
            jAlarm2PanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 66, Short.MAX_VALUE)
        );

        jLogicalPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("DialogLogical.jLogicalPanel.border.title"))); // NOI18N

        GroupLayout jLogicalPanelLayout = new GroupLayout(jLogicalPanel);
        jLogicalPanel.setLayout(jLogicalPanelLayout);
        jLogicalPanelLayout.setHorizontalGroup(
            jLogicalPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 103, Short.MAX_VALUE)
        );
        jLogicalPanelLayout.setVerticalGroup(
            jLogicalPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 19, Short.MAX_VALUE)
        );

        jStatusPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("DialogLogical.jStatusPanel.border.title"))); // NOI18N

        GroupLayout jStatusPanelLayout = new GroupLayout(jStatusPanel);
        jStatusPanel.setLayout(jStatusPanelLayout);
        jStatusPanelLayout.setHorizontalGroup(
            jStatusPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 103, Short.MAX_VALUE)
        );
        jStatusPanelLayout.setVerticalGroup(
            jStatusPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );

        jInputsSabotagePanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("DialogLogical.jInputsSabotagePanel.border.title"))); // NOI18N

        GroupLayout jInputsSabotagePanelLayout = new GroupLayout(jInputsSabotagePanel);
        jInputsSabotagePanel.setLayout(jInputsSabotagePanelLayout);
        jInputsSabotagePanelLayout.setHorizontalGroup(
            jInputsSabotagePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 103, Short.MAX_VALUE)
        );
        jInputsSabotagePanelLayout.setVerticalGroup(
            jInputsSabotagePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 4, Short.MAX_VALUE)
        );

        jInputsAlarmPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("DialogLogical.jInputsAlarmPanel.border.title"))); // NOI18N

        GroupLayout jInputsAlarmPanelLayout = new GroupLayout(jInputsAlarmPanel);
        jInputsAlarmPanel.setLayout(jInputsAlarmPanelLayout);
        jInputsAlarmPanelLayout.setHorizontalGroup(
            jInputsAlarmPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 103, Short.MAX_VALUE)
        );
        jInputsAlarmPanelLayout.setVerticalGroup(
            jInputsAlarmPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );

        jHintPanel.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
        // The bottom bar is one GridBag row: hint label in column 0, then help, Clear all, OK and
        // Cancel in columns 1 to 4.
        jHintPanel.setLayout(new GridBagLayout());

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 100;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        // Only the label has horizontal weight, so it takes all spare width and the buttons keep
        // their preferred widths at the right.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jHintPanel.add(jHintLabel, gridBagConstraints);

        jBtnClearAll.setText(bundle.getString("DialogLogical.jBtnClearAll.text")); // NOI18N
        jBtnClearAll.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBtnClearAllActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 6, 2, 0);
        jHintPanel.add(jBtnClearAll, gridBagConstraints);

        okButton.setText(bundle.getString("Common.ok")); // NOI18N
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 6, 2, 0);
        jHintPanel.add(okButton, gridBagConstraints);

        cancelButton.setText(bundle.getString("Common.cancel")); // NOI18N
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 6, 2, 0);
        jHintPanel.add(cancelButton, gridBagConstraints);

        // The help button sits in column 1, between the label and Clear all, although it is added
        // last; GridBag places cells by gridx, not by the order of add calls.
        btnHelp.setText("?");
        btnHelp.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnHelpActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(2, 6, 2, 0);
        jHintPanel.add(btnHelp, gridBagConstraints);

        pnlLIPAlarm.setBorder(BorderFactory.createTitledBorder(bundle.getString("DialogLogical.pnlLIPAlarm.border.title"))); // NOI18N

        GroupLayout pnlLIPAlarmLayout = new GroupLayout(pnlLIPAlarm);
        pnlLIPAlarm.setLayout(pnlLIPAlarmLayout);
        pnlLIPAlarmLayout.setHorizontalGroup(
            pnlLIPAlarmLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 103, Short.MAX_VALUE)
        );
        pnlLIPAlarmLayout.setVerticalGroup(
            pnlLIPAlarmLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 66, Short.MAX_VALUE)
        );

        pnlLIPSabotage.setBorder(BorderFactory.createTitledBorder(bundle.getString("DialogLogical.pnlLIPSabotage.border.title"))); // NOI18N

        GroupLayout pnlLIPSabotageLayout = new GroupLayout(pnlLIPSabotage);
        pnlLIPSabotage.setLayout(pnlLIPSabotageLayout);
        pnlLIPSabotageLayout.setHorizontalGroup(
            pnlLIPSabotageLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 103, Short.MAX_VALUE)
        );
        pnlLIPSabotageLayout.setVerticalGroup(
            pnlLIPSabotageLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 66, Short.MAX_VALUE)
        );

        pnlLIPMissing.setBorder(BorderFactory.createTitledBorder(bundle.getString("DialogLogical.pnlLIPMissing.border.title"))); // NOI18N

        GroupLayout pnlLIPMissingLayout = new GroupLayout(pnlLIPMissing);
        pnlLIPMissing.setLayout(pnlLIPMissingLayout);
        pnlLIPMissingLayout.setHorizontalGroup(
            pnlLIPMissingLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 103, Short.MAX_VALUE)
        );
        pnlLIPMissingLayout.setVerticalGroup(
            pnlLIPMissingLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 66, Short.MAX_VALUE)
        );

        // Left side: two rows of three 128-bit panels (prealarm, alarm 1, alarm 2 above; LIP
        // sabotage, alarm, missing below); right side: a column of the four 32-bit panels; the
        // hint bar spans the full width beneath.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jHintPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(jPrealarmPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jAlarm1Panel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jAlarm2Panel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(pnlLIPSabotage, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(pnlLIPAlarm, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(pnlLIPMissing, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jInputsSabotagePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jInputsAlarmPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLogicalPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jStatusPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))))
        );
        // The flexible gap of at least 18 before the hint bar takes any extra height, so enlarging
        // the dialog moves the bar down while the panels, fixed at preferred size, do not stretch.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jInputsSabotagePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jInputsAlarmPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLogicalPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jStatusPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jAlarm1Panel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jPrealarmPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jAlarm2Panel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(pnlLIPSabotage, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(pnlLIPAlarm, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(pnlLIPMissing, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 18, Short.MAX_VALUE)
                .addComponent(jHintPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        // This first pack sizes the dialog around the empty panels; myInitComponents packs again
        // once the grids are added.
        pack();
    }

    /**
     * The boxes keep their state after closing, so getBits still reports the edited bits once the
     * dialog is gone.
     */
    private void okButtonActionPerformed(ActionEvent evt) {
        closeDialog(ModalResult.OK);
    }

    /**
     * Cancel leaves the boxes untouched as well; only the ModalResult differs from OK.
     */
    private void cancelButtonActionPerformed(ActionEvent evt) {
        closeDialog(ModalResult.CANCEL);
    }

    /**
     * Only the header checkboxes are cleared; the bit boxes keep whatever setBits or the user last
     * gave them, so a header box acts as a trigger, not as a mirror of its panel.
     */
    private void onShow(ComponentEvent evt) {
        for (JCheckBox selectAllBox : selAll) {
            selectAllBox.setSelected(false);
        }
    }

    /**
     * Clears every panel through selectAll, which sets that panel's range to false by a full
     * getBits/setBits round trip, ten in all; the header boxes are then unticked too, so none
     * stays ticked over an emptied panel.
     */
    private void jBtnClearAllActionPerformed(ActionEvent evt) {
        enableUpdates(false);
        for (JCheckBox selectAllBox : selAll) {
            selectAll(selectAllBox, false);
            selectAllBox.setSelected(false);
        }
        enableUpdates(true);
    }

    /**
     * Help text and title are looked up in the UIManager defaults, not in the bundle used for the
     * other labels.
     */
    private void btnHelpActionPerformed(ActionEvent evt) {
        JOptionPane.showMessageDialog(this,
                UIManager.getString("DialogLogical.helpText"),
                UIManager.getString("DialogLogical.helpTitle"),
                JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Linear search over all panels by identity; on a match at panel i, position j, it returns the
     * model value at row j, column i, so position 5 of panel 2 reads row 5, column 2. A box not in
     * allBoxes gives "". The cast requires that cell to hold a String.
     */
    private String getInputCaption(JCheckBox box) {
        String result = "";
        for (int i = 0; i < allBoxes.length; i++) {
            for (int j = 0; j < allBoxes[i].length; j++) {
                if (box == allBoxes[i][j]) {
                    result = (String) model.getValueAt(j, i); //select corresponding item
                    return result;
                }
            }
        }
        return result;
    }

    /**
     * populatePanel asks for one listener per panel and shares it among that panel's boxes; it
     * keeps no state, so each event works only from its source box and modifiers.
     */
    private MouseListener getMultiselectMouseListener() {
        return new MouseListener() {

            // Uses the extended modifiers, i.e. buttons held during the crossing: left held ticks
            // the box, right held unticks it, and with both held the right button wins because its
            // call runs last. With no button held nothing changes.
            protected void setCheckBox(MouseEvent e) {
                Boolean button1Down, button3Down;
                button1Down = (e.getModifiersEx() & MouseEvent.BUTTON1_DOWN_MASK) != 0;
                button3Down = (e.getModifiersEx() & MouseEvent.BUTTON3_DOWN_MASK) != 0;

                JCheckBox box = (JCheckBox) e.getSource();
                if (button1Down) {
                    box.setSelected(true);
                }
                if (button3Down) {
                    box.setSelected(false);
                }
            }

            // Plain clicks are left to the checkbox's own toggling; only crossing a box with a
            // button held is handled here.
            @Override
            public void mouseClicked(MouseEvent e) {
            }

            @Override
            public void mousePressed(MouseEvent e) {
            }

            @Override
            public void mouseReleased(MouseEvent e) {
            }

            // Entering a box puts its caption in both tooltip and hint label; the "<html>" prefix
            // makes Swing render the caption as HTML, so markup in the model text takes effect.
            // The tooltip is rebuilt from the model on every entry.
            @Override
            public void mouseEntered(MouseEvent e) {
                JCheckBox box = (JCheckBox) e.getSource();
                String hint = getInputCaption(box);
                String html = "<html>";
                box.setToolTipText(html + hint);
                jHintLabel.setText(html + hint);
                setCheckBox(e);
            }

            // Calling setCheckBox on exit as well means a box is also marked as the pointer leaves
            // it with a button held; the hint is then cleared so it shows only while over a box.
            @Override
            public void mouseExited(MouseEvent e) {
                setCheckBox(e);
                jHintLabel.setText("");
            }

        };
    }

    /**
     * Fresh constraints with only the cell set; all other fields keep their defaults, so each cell
     * sits centered at its preferred size.
     */
    private GridBagConstraints constr(int x, int y) {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = x;
        constraints.gridy = y;
        return constraints;
    }

    /**
     * Fills panel idx with getCount(idx) boxes on a GridBag grid: row 0 holds the panel's
     * select-all box and column labels 0 to 9, the boxes follow in the rows below, each row led by
     * a number label. The boxes go into allBoxes[idx] and share one mouse listener.
     */
    private void populatePanel(JPanel panel, int idx) {
        final int w = 10; //table rows are 10 items wide
        final int num = getCount(idx);
        final MouseListener ml = getMultiselectMouseListener();

        allBoxes[idx] = new JCheckBox[num];
        final JCheckBox[] boxes = allBoxes[idx];
        panel.setLayout(new GridBagLayout());
        //the table is laid out on gridbag positions
        //header with column numbers
        panel.add(selAll[idx], constr(0, 0));
        for (int i = 0; i < w; i++) {
            panel.add(new JLabel(String.valueOf(i)), constr(i + 1, 0));
        }

        // x and y name the next grid cell; y starts at 1, just below the header row.
        int x = 0, y = 1;
        for (int i = 0; i < num; i++) {
            // For the first box, label "0" and an empty label both go to cell (1,1), and box 0
            // then starts at x=2.
            if (i == 0) {
                //row label of the first row
                x++;
                panel.add(new JLabel("0"), constr(x, y));
                panel.add(new JLabel(""), constr(x, y));
                x++;
            }
            // A new row begins whenever i+1 is a multiple of w: for i=9 label "10" goes to (0,2)
            // and box 9 follows at (1,2); in a 32-box panel rows begin at i = 9, 19 and 29.
            if (((i + 1) % w) == 0) {
                //start a new row with its number label
                x = 0;
                y++;
                panel.add(new JLabel(String.valueOf(i + 1)), constr(x, y));
                x++;
            }
            // Box i is stored at allBoxes[idx][i], the slot getBits maps to bit getFirst(idx) + i,
            // whatever cell it is shown in.
            boxes[i] = new JCheckBox();
            boxes[i].addMouseListener(ml);
            panel.add(boxes[i], constr(x, y));
            x++;
        }

    }

    /**
     * One listener serves all ten header boxes; it passes the clicked box and its new state to
     * selectAll, which finds the panel index by identity.
     */
    private void initSelAllCheckBox() {
        selAll = new JCheckBox[NUM_PANELS];
        ActionListener al = e -> {
            selectAll((JCheckBox) e.getSource(), ((JCheckBox) e.getSource()).isSelected());
        };
        for (int i = 0; i < selAll.length; i++) {
            selAll[i] = new JCheckBox();
            selAll[i].addActionListener(al);
        }
    }

    /**
     * Order matters: the model and selAll must exist before populatePanel, which places
     * selAll[idx] and installs listeners that query the model. Each call pairs a panel with the
     * index that fixes its bit range and caption column.
     */
    private void myInitComponents() {
        model = new LogicalCheckboxTableModel();
        initSelAllCheckBox();

        populatePanel(jPrealarmPanel, 0);
        populatePanel(jAlarm1Panel, 1);
        populatePanel(jAlarm2Panel, 2);
        populatePanel(jInputsSabotagePanel, 3);
        populatePanel(jInputsAlarmPanel, 4);
        populatePanel(jLogicalPanel, 5);
        populatePanel(jStatusPanel, 6);
        populatePanel(pnlLIPSabotage, 7);
        populatePanel(pnlLIPAlarm, 8);
        populatePanel(pnlLIPMissing, 9);

        // Packs again now that the grids give the panels their real preferred sizes.
        pack();
    }

    /**
     * Finds cbox in selAll to get the panel index; a box not in selAll does nothing. The whole set
     * is read, the range passed as getFirst(i) and getLast(i) is set, and all boxes are written
     * back; panel 3, for example, passes 384 and 416. Panels are hidden meanwhile through
     * enableUpdates.
     */
    private void selectAll(JCheckBox cbox, boolean selected) {
        for (int i = 0; i < selAll.length; i++) {
            if (selAll[i] == cbox) {
                enableUpdates(false);
                VelbeliaBitSet b = getBits();
                b.set(getFirst(i), getLast(i), selected);
                setBits(b);
                enableUpdates(true);
                return;
            }
        }
    }

    /**
     * Start bit of each panel's range; each start is the previous start plus that panel's
     * getCount: 0, 128, 256, 384, then 384 + 32 = 416, 448, 480, 512, then 640 and 768. An index
     * outside 0 to 9 gives -1.
     */
    private int getFirst(int idx) {
        switch (idx) {
            case 0:
                return 0;
            case 1:
                return 128;
            case 2:
                return 256;
            case 3:
                return 384;
            case 4:
                return 416;
            case 5:
                return 448;
            case 6:
                return 480;
            case 7:
                return 512;
            case 8:
                return 640;
            case 9:
                return 768;
            default:
                return -1;
        }
    }

    /**
     * Boxes per panel and bits in its range: 128 for the three upper and three LIP panels, 32 for
     * the four input, logical and status panels. Changing a count means shifting every later start
     * in getFirst, the set size in getBits and the loop bounds in getBits and setBits.
     */
    private int getCount(int idx) {
        switch (idx) {
            case 0:
            case 1:
            case 2:
                return 128;
            case 3:
            case 4:
            case 5:
            case 6:
                return 32;
            case 7:
            case 8:
            case 9:
                return 128;
            default:
                return 0;
        }
    }

    /**
     * One past the panel's last bit, equal to the next panel's start: getLast(2) is 256 + 128 =
     * 384, which is getFirst(3).
     */
    private int getLast(int idx) {
        return getFirst(idx) + getCount(idx);
    }

    /**
     * Builds a new 896-bit set on each call, 896 being getLast(9) = 768 + 128. The loop bounds
     * restate getCount: 128 for panels 0 to 2 and 7 to 9, 32 for panels 3 to 6.
     */
    public VelbeliaBitSet getBits() {
        VelbeliaBitSet b = new VelbeliaBitSet(896);
        for (int i = 0; i < 128; i++) {
            b.set(i + getFirst(0), allBoxes[0][i].isSelected());//Prealarm 
            b.set(i + getFirst(1), allBoxes[1][i].isSelected());//Alarm1
            b.set(i + getFirst(2), allBoxes[2][i].isSelected());//alarm2
        }
        for (int i = 0; i < 32; i++) {
            b.set(i + getFirst(3), allBoxes[3][i].isSelected());//Inputs Sabotage
            b.set(i + getFirst(4), allBoxes[4][i].isSelected());//Inputs Alarm            
            b.set(i + getFirst(5), allBoxes[5][i].isSelected());//Logical
            b.set(i + getFirst(6), allBoxes[6][i].isSelected());//Status
        }
        for (int i = 0; i < 128; i++) {
            b.set(i + getFirst(7), allBoxes[7][i].isSelected());//Sabotage
            b.set(i + getFirst(8), allBoxes[8][i].isSelected());//Alarm            
            b.set(i + getFirst(9), allBoxes[9][i].isSelected());//Missing
        }

        return b;
    }

    /**
     * Copies each bit back to its box by the same mapping as getBits, reading indexes 0 to 895
     * only, so b must answer get for that whole range.
     */
    public void setBits(VelbeliaBitSet b) {
        for (int i = 0; i < 128; i++) {
            allBoxes[0][i].setSelected(b.get(i + getFirst(0)));
            allBoxes[1][i].setSelected(b.get(i + getFirst(1)));
            allBoxes[2][i].setSelected(b.get(i + getFirst(2)));
        }
        for (int i = 0; i < 32; i++) {
            allBoxes[3][i].setSelected(b.get(i + getFirst(3)));
            allBoxes[4][i].setSelected(b.get(i + getFirst(4)));
            allBoxes[5][i].setSelected(b.get(i + getFirst(5)));
            allBoxes[6][i].setSelected(b.get(i + getFirst(6)));
        }
        for (int i = 0; i < 128; i++) {
            allBoxes[7][i].setSelected(b.get(i + getFirst(7)));
            allBoxes[8][i].setSelected(b.get(i + getFirst(8)));
            allBoxes[9][i].setSelected(b.get(i + getFirst(9)));
        }
    }

    /*Shows or hides all checkbox panels; they are hidden while many boxes change at once.*/
    private void enableUpdates(boolean value) {
        jPrealarmPanel.setVisible(value);
        jAlarm1Panel.setVisible(value);
        jAlarm2Panel.setVisible(value);
        pnlLIPAlarm.setVisible(value);
        pnlLIPSabotage.setVisible(value);
        pnlLIPMissing.setVisible(value);
        jInputsSabotagePanel.setVisible(value);
        jInputsAlarmPanel.setVisible(value);
        jLogicalPanel.setVisible(value);
        jStatusPanel.setVisible(value);
    }

    //~ Variable Declarations --------------------------------------------------
    private JButton btnHelp;
    private JButton cancelButton;
    private JPanel jAlarm1Panel;
    private JPanel jAlarm2Panel;
    private JButton jBtnClearAll;
    /**
     * Shows the caption of the box under the pointer; emptied when the pointer leaves the box.
     */
    private JLabel jHintLabel;
    /**
     * The bottom bar with the hint label and buttons; enableUpdates never hides it, so it stays
     * visible during bulk changes.
     */
    private JPanel jHintPanel;
    private JPanel jInputsAlarmPanel;
    private JPanel jInputsSabotagePanel;
    private JPanel jLogicalPanel;
    private JPanel jPrealarmPanel;
    private JPanel jStatusPanel;
    private JButton okButton;
    private JPanel pnlLIPAlarm;
    private JPanel pnlLIPMissing;
    private JPanel pnlLIPSabotage;
    // End of Variable Declarations
}
