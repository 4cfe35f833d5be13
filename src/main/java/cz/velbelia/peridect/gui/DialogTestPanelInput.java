/*
 * Window of checkboxes for test-driving inputs on the default web app, with one grid of
 * Inputs.MAX_INPUTS boxes for alarm inputs and one for sabotage inputs. initComponents places the
 * two titled panels side by side, and myInitComponents fills each with a numbered checkbox grid
 * stored in allBoxes. Ticking a box calls setInput and unticking calls clearInput. Each call gets
 * two bit sets in which only that box's input bit is set, in the alarm set or the sabotage set
 * depending on which grid the box belongs to.
 */
package cz.velbelia.peridect.gui;

import cz.velbelia.lib.type.VelbeliaBitSet;
import cz.velbelia.peridect.config.values.Inputs;
import cz.velbelia.peridect.gui.resources.IconProviderImpl;
import cz.velbelia.peridect.lib.WebAppProvider;

import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

public class DialogTestPanelInput
    extends JFrame {

    /**
     * Row 0 holds the alarm boxes and row 1 the sabotage boxes; populatePanel allocates each row,
     * and the action listener scans both, so both must be filled, which the constructor does
     * before the window can be shown.
     */
    private final JCheckBox[][] allBoxes = new JCheckBox [2][];
    /**
     * Built once at class load from UIManager defaults; the constructor sets it over the bundle
     * title set in initComponents.
     */
    private static final String WINDOW_TITLE = UIManager.getString("MainWindow.title") + " - " + UIManager.getString("DialogTestPanelInput.title");

    public DialogTestPanelInput() {

	initComponents();
	myInitComponents();

	setTitle (WINDOW_TITLE);
	setIconImage(getToolkit().getImage (IconProviderImpl.getInstance().getAppIcon()));
    }

    private void initComponents() {

        jInputsSabotagePanel = new JPanel();
        jInputsAlarmPanel = new JPanel();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        ResourceBundle bundle = ResourceBundle.getBundle("cz/velbelia/peridect/gui/Bundle");
        setTitle(bundle.getString("DialogTestPanelInput.title")); // NOI18N

        jInputsSabotagePanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("DialogLogical.jInputsSabotagePanel.border.title")));

	// The GroupLayouts on both panels only give placeholder sizes; populatePanel later replaces
	// them with a GridLayout.
	GroupLayout jInputsSabotagePanelLayout = new GroupLayout(jInputsSabotagePanel);
	jInputsSabotagePanel.setLayout(jInputsSabotagePanelLayout);
        jInputsSabotagePanelLayout.setHorizontalGroup(
			jInputsSabotagePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
	    .addGap(0, 181, Short.MAX_VALUE));
	jInputsSabotagePanelLayout.setVerticalGroup(
			jInputsSabotagePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
	    .addGap(0, 251, Short.MAX_VALUE));
        jInputsAlarmPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("DialogTestPanelInput.jInputsAlarmPanel.border.title")));

	GroupLayout jInputsAlarmPanelLayout = new GroupLayout(jInputsAlarmPanel);
	jInputsAlarmPanel.setLayout(jInputsAlarmPanelLayout);
        jInputsAlarmPanelLayout.setHorizontalGroup(
			jInputsAlarmPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
	    .addGap(0, 181, Short.MAX_VALUE));
	jInputsAlarmPanelLayout.setVerticalGroup(
			jInputsAlarmPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
	    .addGap(0, 0, Short.MAX_VALUE));

	// Horizontally the sabotage panel keeps its preferred width on the left and the alarm panel
	// takes the remaining width; vertically both stretch to fill the window.
	GroupLayout layout = new GroupLayout(getContentPane());
	getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jInputsSabotagePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jInputsAlarmPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jInputsSabotagePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jInputsAlarmPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

	pack();
    }

    private MouseListener getMultiselectMouseListener() {

	return new MouseListener() {

	    protected void setCheckBox (MouseEvent e) {
		Boolean button1Down = (e.getModifiersEx() & MouseEvent.BUTTON1_DOWN_MASK) != 0;
		Boolean button3Down = (e.getModifiersEx() & MouseEvent.BUTTON3_DOWN_MASK) != 0;
		JCheckBox box = (JCheckBox) e.getSource();
		if (button1Down) box.setSelected (true);
		if (button3Down) box.setSelected (false);
	    }

	    @Override
	    public void mouseClicked(MouseEvent e) { }

	    @Override
	    public void mousePressed(MouseEvent e) { }

	    @Override
	    public void mouseReleased(MouseEvent e) { }

	    @Override
	    public void mouseEntered(MouseEvent e) {
		setCheckBox (e);
	    }

	    @Override
	    public void mouseExited(MouseEvent e) { setCheckBox (e); }
	};
    }

    /**
     * Builds a header of column digits 0 to 9, then places box i in row ((i + 1) / 10) × 10 and
     * column (i + 1) % 10, so box 0 is input 1 in row "0" and box 9 is input 10 at the start of
     * row "10"; a blank cell stands where input 0 would be.
     */
    private void populatePanel (JPanel panel, int idx, int num) {
	int w = 10;
	// One listener instance is shared by every box of this panel; it works out which box fired
	// from the event source.
	ActionListener al = getActionListener();

	// The row is sized by num, and the listener's search loops run to Inputs.MAX_INPUTS, so num
	// has to equal that constant.
	allBoxes[idx] = new JCheckBox[num];
	JCheckBox[] boxes = allBoxes[idx];
	panel.setLayout (new GridLayout(0, w+1));
	panel.add(new JLabel (""));
	for (int i = 0; i < w; i++) {
	    panel.add(new JLabel (String.valueOf(i)));
	}
	for (int i = 0; i < num; i++) {
	    if (i == 0) {
		panel.add (new JLabel ("0"));
		panel.add (new JLabel (""));
	    }

	    if (((i + 1) % w) == 0) {
		panel.add (new JLabel (String.valueOf(i+1)));
	    }

	    boxes [i] = new JCheckBox ();
	    boxes [i].addActionListener(al);
	    panel.add (boxes[i]);
	}
    }

    private void myInitComponents() {
	// Alarm boxes go to row 0 and sabotage boxes to row 1; the listener uses this order to tell
	// them apart.
	populatePanel (this.jInputsAlarmPanel, 0, Inputs.MAX_INPUTS);
	populatePanel (this.jInputsSabotagePanel, 1, Inputs.MAX_INPUTS);
	pack();
    }

    /**
     * Finds the 0-based index of the source box by scanning both rows, and a hit in row 0 marks it
     * as an alarm input. A box lives in only one row, so the second scan changes idx only for
     * sabotage boxes.
     */
    private ActionListener getActionListener() {

	return (java.awt.event.ActionEvent e) -> {
	    int idx = -1;
	    Boolean alarm = false;
	    JCheckBox src = (JCheckBox) e.getSource();
	    for (int i = 0; i < Inputs.MAX_INPUTS; i++) {
	        if (allBoxes[0][i] == e.getSource()) {
		    idx = i;
		    alarm = true;
	            break;
	        }
	    }
	    for (int i = 0; i < Inputs.MAX_INPUTS; i++) {
	        if (allBoxes[1][i] == e.getSource()) {
		    idx = i;
	            break;
	        }
	    }
	    // Both sets start empty with MAX_INPUTS bits and exactly one bit is set; ticking the third
	    // alarm box, for example, sets bit 2 in bsA and leaves bsS empty.
	    VelbeliaBitSet bsA = new VelbeliaBitSet(Inputs.MAX_INPUTS);
	    VelbeliaBitSet bsS = new VelbeliaBitSet(Inputs.MAX_INPUTS);
	    if (alarm) {
		bsA.set(idx);
	    } else {
		bsS.set(idx);
	    }
	    try {
		// The box has already toggled when the action fires, so selected means the input is to be
		// set. If the call fails the error is only logged and the checkbox keeps its new state.
		if (src.isSelected()) {
	    	    WebAppProvider.getDefaultWebApp().setInput(bsA, bsS);
		} else {
	    	    WebAppProvider.getDefaultWebApp().clearInput(bsA, bsS);
		}
	    } catch (Exception ex) {
		Logger.getLogger(DialogTestPanelInput.class.getName()).log(Level.SEVERE, null, ex);
	    }
	};
    }

    private JPanel jInputsAlarmPanel;
    private JPanel jInputsSabotagePanel;
}
