/*
 * Window with four titled grids of 128 numbered buttons each, used to send a camera selection to
 * the default web app. initComponents builds the four panels in a 2×2 grid. myInitComponents then
 * swaps each panel's layout for a numbered button grid. Every button carries a listener holding
 * its 1-based panel and button number, and a press passes both to setCamera.
 */
package cz.velbelia.peridect.gui;

import cz.velbelia.peridect.gui.resources.IconProviderImpl;
import cz.velbelia.peridect.lib.WebAppProvider;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

public class DialogTestPanelCamera
    extends JFrame {

    /**
     * One row of 128 button slots per panel, indexed by the same 0..3 panel index given to
     * populatePanel; the slots stay null until populatePanel fills them.
     */
    private final JButton[][] allButtons = new JButton [4][128];
    /**
     * Built once at class load from UIManager defaults; the constructor sets it over the bundle
     * title set in initComponents.
     */
    private static final String WINDOW_TITLE = UIManager.getString("MainWindow.title") + " - " + UIManager.getString("DialogTestPanelCamera.title");

    public DialogTestPanelCamera() {

	initComponents();
	myInitComponents();

	setTitle (WINDOW_TITLE);
	setIconImage(getToolkit().getImage (IconProviderImpl.getInstance().getAppIcon()));
    }

    private void initComponents() {

        jPrealarmPanel = new JPanel();
        jAlarm1Panel = new JPanel();
        jAlarm2Panel = new JPanel();
        jHomePanel = new JPanel();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	ResourceBundle bundle = ResourceBundle.getBundle("cz/velbelia/peridect/gui/Bundle"); // NOI18N

        setTitle(bundle.getString("DialogTestPanelCamera.title")); // NOI18N
        // Two rows with the column count derived from the number of children, so the four panels
        // form a 2×2 grid in the order they are added.
        getContentPane().setLayout(new GridLayout(2, 0));

	jPrealarmPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("DialogLogical.jPrealarmPanel.border.title"))); // NOI18N
	// This GroupLayout only gives a 190×128 placeholder size; populatePanel later replaces it with
	// a GridLayout.
	GroupLayout jPrealarmPanelLayout = new GroupLayout(jPrealarmPanel);
	jPrealarmPanel.setLayout(jPrealarmPanelLayout);
	jPrealarmPanelLayout.setHorizontalGroup(
				jPrealarmPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
		    .addGap(0, 190, Short.MAX_VALUE));
	jPrealarmPanelLayout.setVerticalGroup(
				jPrealarmPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
		    .addGap(0, 128, Short.MAX_VALUE));
	getContentPane().add(jPrealarmPanel);

        jAlarm1Panel.setBorder(BorderFactory.createTitledBorder(bundle.getString("DialogLogical.jAlarm1Panel.border.title"))); // NOI18N
	GroupLayout jAlarm1PanelLayout = new GroupLayout(jAlarm1Panel);
	jAlarm1Panel.setLayout(jAlarm1PanelLayout);
	jAlarm1PanelLayout.setHorizontalGroup(
	jAlarm1PanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
	    .addGap(0, 190, Short.MAX_VALUE));
	jAlarm1PanelLayout.setVerticalGroup(
	jAlarm1PanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
	    .addGap(0, 128, Short.MAX_VALUE));
	getContentPane().add(jAlarm1Panel);

	jAlarm2Panel.setBorder(BorderFactory.createTitledBorder(bundle.getString("DialogLogical.jAlarm2Panel.border.title"))); // NOI18N
	GroupLayout jAlarm2PanelLayout = new GroupLayout(jAlarm2Panel);
	jAlarm2Panel.setLayout(jAlarm2PanelLayout);
	jAlarm2PanelLayout.setHorizontalGroup(
	jAlarm2PanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
	    .addGap(0, 190, Short.MAX_VALUE));
	jAlarm2PanelLayout.setVerticalGroup(
	jAlarm2PanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
	    .addGap(0, 128, Short.MAX_VALUE));
	getContentPane().add(jAlarm2Panel);

	jHomePanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("DialogTestPanelCamera.jHomePanel.border.title"))); // NOI18N
	GroupLayout jHomePanelLayout = new GroupLayout(jHomePanel);
	jHomePanel.setLayout(jHomePanelLayout);
	jHomePanelLayout.setHorizontalGroup(
	jHomePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
	    .addGap(0, 190, Short.MAX_VALUE));
	jHomePanelLayout.setVerticalGroup(
	jHomePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
	    .addGap(0, 128, Short.MAX_VALUE));
	getContentPane().add(jHomePanel);

	pack();
    }

    /**
     * Lays out a header row of column digits 0 to 9 after a blank corner cell, then the buttons,
     * so that each button sits where its row label plus column label equals its 1-based number.
     * Trace with w = 10: row "0" starts with a blank cell for the absent number 0, then indexes 0
     * to 8 (numbers 1 to 9) fill columns 1 to 9, and index 9 opens row "10" in column 0, giving 10
     * + 0 = 10.
     */
    private void populatePanel (JPanel panel, int idx) {

	int w = 10;
	JButton[] buttons = allButtons[idx];
	int num = buttons.length;

	// Zero rows lets the row count grow as needed; w + 1 columns leave room for the row label.
	panel.setLayout (new GridLayout(0, w+1));
	panel.add(new JLabel (""));
	for (int i = 0; i < w; i++) {
	    panel.add(new JLabel (String.valueOf(i)));
	}
	for (int i = 0; i < num; i++) {
	    // The blank after the first row label fills column 0, where number 0 would go.
	    if (i == 0) {
		panel.add (new JLabel ("0"));
		panel.add (new JLabel (""));
	    }

	    // Every tenth number starts a new row, with its label added before the button, so index 19
	    // (number 20) becomes the first button of row "20".
	    if (((i + 1) % w) == 0) {
		panel.add (new JLabel (String.valueOf(i+1)));
	    }

	    buttons[i] = new JButton ("");
	    // Both indexes are passed 1-based: panel 1..4 and button 1..128.
	    buttons[i].addActionListener(new ActionListenerImpl (idx + 1, i + 1));

	    panel.add (buttons[i]);
	}
    }

    /**
     * Prints the pair to standard output, then sends it to the web app; a failure is only logged.
     */
    private void buttonPressed (int panel, int idx) {
	System.out.println("Panel: " + panel + "\tButton: " + idx);
	try {
	    WebAppProvider.getDefaultWebApp().setCamera (panel, idx);
	} catch (Exception ex) {
	    Logger.getLogger(DialogTestPanelCamera.class.getName()).log(Level.SEVERE, null, ex);
	}
    }

    /**
     * Panel indexes 0 to 3 follow this order, which fixes the panel numbers 1 to 4 sent to
     * setCamera; the final pack resizes the window for the filled grids.
     */
    private void myInitComponents() {
	populatePanel (this.jPrealarmPanel, 0);
	populatePanel (this.jAlarm1Panel, 1);
	populatePanel (this.jAlarm2Panel, 2);
	populatePanel (this.jHomePanel, 3);
	pack();
    }

    /**
     * Holds the fixed panel and button numbers for one button, so the single buttonPressed method
     * can serve all 512 buttons.
     */
    private class ActionListenerImpl
	implements ActionListener {

	final int panelIdx;
	final int buttonIdx;

	public ActionListenerImpl(int panelIdx, int buttonIdx) {

	    this.panelIdx = panelIdx;
	    this.buttonIdx = buttonIdx;
	}

	@Override
	public void actionPerformed(ActionEvent e) {

	    buttonPressed (this.panelIdx, this.buttonIdx);
	}
    }

    private JPanel jAlarm1Panel;
    private JPanel jAlarm2Panel;
    private JPanel jHomePanel;
    private JPanel jPrealarmPanel;
}
