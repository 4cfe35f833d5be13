/*
 * Shows a modal chooser with a bold header and seven icon buttons stacked in one column, one
 * button per kind of filter. Pressing a button constructs the matching FilterDialog subclass with
 * that button as its parent, keeps it in the dialog field and closes this chooser with
 * ModalResult.OK. The caller reads the choice through getDialog() once the chooser has closed.
 * Nothing in this class makes the created filter dialog visible.
 */
package cz.velbelia.log.gui;

import cz.velbelia.lib.swing.dialog.ModalResult;
import cz.velbelia.log.gui.components.FilterDialog;
import cz.velbelia.peridect.gui.components.PeridectModalDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DialogAddFilter extends PeridectModalDialog {
	/**
	 * Holds the filter dialog built by the last button pressed. It stays null if the chooser is
	 * closed without pressing any button.
	 */
	private FilterDialog dialog = null;

    /**
     * Every widget field is assigned once, in initComponents, and never reassigned.
     */
    private JButton btnDetector;
    private JButton btnInput;
    private JButton btnLipInput;
    private JButton btnOutput;
    private JButton btnStatus;
    private JButton btnStatusText;
    private JButton btnTime;
    private JLabel lblFilterSelection;
    private JPanel pnlHeader;

    public DialogAddFilter(Component parent) {
        // The superclass receives a bundle key rather than display text. initComponents must run
        // after it, because it adds to the content pane that the superclass set up.
        super(parent, "DialogAddFilter.title");
        initComponents();
    }

    private void initComponents() {

        pnlHeader = new JPanel();
        lblFilterSelection = new JLabel();
        btnTime = new JButton();
        btnDetector = new JButton();
        btnInput = new JButton();
        btnOutput = new JButton();
        btnStatus = new JButton();
        btnStatusText = new JButton();
        btnLipInput = new JButton();

        // Closing the window disposes of it without running any button handler, so getDialog()
        // then returns null.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        // The content pane is a single-column grid: the header sits in row 0 and the buttons fill
        // rows 1 to 7.
        getContentPane().setLayout(new GridBagLayout());

        pnlHeader.setBackground(new Color(255, 255, 255));
        pnlHeader.setLayout(new GridBagLayout());

        // Style 1 is Font.BOLD, so the header reads as a bold 14-point title.
        lblFilterSelection.setFont(new Font("Dialog", 1, 14));
        // One bundle supplies every text in this dialog. A key missing from it throws
        // MissingResourceException while the dialog is being built.
        ResourceBundle bundle = ResourceBundle.getBundle("cz/velbelia/peridect/gui/Bundle"); // NOI18N
        lblFilterSelection.setText(bundle.getString("DialogAddFilter.lblFilterSelection.text")); // NOI18N
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        // An 8-pixel margin on every side sets the header text apart from the white panel edge.
        gridBagConstraints1.insets = new Insets(8, 8, 8, 8);
        pnlHeader.add(lblFilterSelection, gridBagConstraints1);

        // The header has no explicit gridx or gridy. Because it is the first component added,
        // relative placement puts it at column 0, row 0, above every button.
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.fill = GridBagConstraints.BOTH;
        getContentPane().add(pnlHeader, gridBagConstraints3);

        // The leading slash makes the icon path absolute from the classpath root rather than
        // relative to this class's package.
        btnTime.setIcon(new ImageIcon(getClass().getResource("/cz/velbelia/log/gui/resources/appointment-new.png")));
        btnTime.setText(bundle.getString("DialogAddFilter.btnTime.text")); // NOI18N
        btnTime.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnTimeActionPerformed(evt);
            }
        });
        // Row 1 takes the first button. Filling BOTH stretches each button to the column width, so
        // all seven share the width of the widest one.
        GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
        gridBagConstraints10.gridx = 0;
        gridBagConstraints10.gridy = 1;
        gridBagConstraints10.fill = GridBagConstraints.BOTH;
        gridBagConstraints10.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints10.insets = new Insets(4, 4, 4, 4);
        getContentPane().add(btnTime, gridBagConstraints10);

        // This icon file is also used by btnStatus.
        btnDetector.setIcon(new ImageIcon(getClass().getResource("/cz/velbelia/log/gui/resources/preferences-desktop-multimedia.png")));
        btnDetector.setText(bundle.getString("DialogAddFilter.btnDetector.text")); // NOI18N
        btnDetector.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnDetectorActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
        gridBagConstraints11.gridx = 0;
        gridBagConstraints11.gridy = 2;
        gridBagConstraints11.fill = GridBagConstraints.BOTH;
        gridBagConstraints11.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints11.insets = new Insets(4, 4, 4, 4);
        getContentPane().add(btnDetector, gridBagConstraints11);

        btnInput.setIcon(new ImageIcon(getClass().getResource("/cz/velbelia/log/gui/resources/go-down.png")));
        btnInput.setText(bundle.getString("DialogAddFilter.btnInput.text")); // NOI18N
        btnInput.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnInputActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
        gridBagConstraints12.gridx = 0;
        gridBagConstraints12.gridy = 3;
        gridBagConstraints12.fill = GridBagConstraints.BOTH;
        gridBagConstraints12.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints12.insets = new Insets(4, 4, 4, 4);
        getContentPane().add(btnInput, gridBagConstraints12);

        btnOutput.setIcon(new ImageIcon(getClass().getResource("/cz/velbelia/log/gui/resources/go-up.png")));
        btnOutput.setText(bundle.getString("DialogAddFilter.btnOutput.text")); // NOI18N
        btnOutput.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnOutputActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
        gridBagConstraints13.gridx = 0;
        // Output is placed at row 5 even though it is added before LipInput, which takes row 4.
        // On-screen order follows gridy, not the order of the add calls.
        gridBagConstraints13.gridy = 5;
        gridBagConstraints13.fill = GridBagConstraints.BOTH;
        gridBagConstraints13.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints13.insets = new Insets(4, 4, 4, 4);
        getContentPane().add(btnOutput, gridBagConstraints13);

        btnStatus.setIcon(new ImageIcon(getClass().getResource("/cz/velbelia/log/gui/resources/preferences-desktop-multimedia.png")));
        btnStatus.setText(bundle.getString("DialogAddFilter.btnStatus.text")); // NOI18N
        btnStatus.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnStatusActionPerformed(evt);
            }
        });
        // No anchor is set here, so the default CENTER applies. Because fill is BOTH, the button
        // still takes its whole cell.
        GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
        gridBagConstraints6.gridx = 0;
        gridBagConstraints6.gridy = 6;
        gridBagConstraints6.fill = GridBagConstraints.BOTH;
        gridBagConstraints6.insets = new Insets(4, 4, 4, 4);
        getContentPane().add(btnStatus, gridBagConstraints6);

        // This icon is loaded from the peridect resources tree, unlike the others, which come from
        // the log gui resources.
        btnStatusText.setIcon(new ImageIcon(getClass().getResource("/cz/velbelia/peridect/gui/resources/16x16/logsFilter.png")));
        btnStatusText.setText(bundle.getString("DialogAddFilter.btnStatusText.text")); // NOI18N
        btnStatusText.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnStatusTextActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
        gridBagConstraints7.gridx = 0;
        gridBagConstraints7.gridy = 7;
        gridBagConstraints7.fill = GridBagConstraints.BOTH;
        gridBagConstraints7.insets = new Insets(4, 4, 4, 4);
        getContentPane().add(btnStatusText, gridBagConstraints7);

        btnLipInput.setIcon(new ImageIcon(getClass().getResource("/cz/velbelia/log/gui/resources/go-down.png")));
        btnLipInput.setText(bundle.getString("DialogAddFilter.btnLipInput.text")); // NOI18N
        btnLipInput.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnLipInputActionPerformed(evt);
            }
        });
        // Row 4 puts LipInput between Input at row 3 and Output at row 5.
        GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
        gridBagConstraints14.gridx = 0;
        gridBagConstraints14.gridy = 4;
        gridBagConstraints14.fill = GridBagConstraints.BOTH;
        gridBagConstraints14.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints14.insets = new Insets(4, 4, 4, 4);
        getContentPane().add(btnLipInput, gridBagConstraints14);

        // pack() must follow every add so that the window is sized to the laid-out preferred sizes
        // of the header and all buttons.
        pack();
    }
	
    /**
     * Each handler follows the same pattern: build one filter dialog with the clicked button as
     * its parent, store it, then close with OK. Storing before closeDialog means the value is
     * already set when the caller reacts to the OK result.
     */
    private void btnTimeActionPerformed(ActionEvent evt) {
        dialog = new DialogFilterTime(btnTime);
        closeDialog(ModalResult.OK);
	}

	/**
	 * Builds the input filter dialog, parented on btnInput.
	 */
	private void btnInputActionPerformed(ActionEvent evt) {
        dialog = new DialogFilterInput(btnInput);
        closeDialog(ModalResult.OK);
	}

	/**
	 * Builds the output filter dialog, parented on btnOutput.
	 */
	private void btnOutputActionPerformed(ActionEvent evt) {
        dialog = new DialogFilterOutput(btnOutput);
        closeDialog(ModalResult.OK);
	}

	/**
	 * Builds the status filter dialog, parented on btnStatus.
	 */
	private void btnStatusActionPerformed(ActionEvent evt) {
        dialog = new DialogFilterStatus(btnStatus);
        closeDialog(ModalResult.OK);
    }

	/**
	 * Builds the status-text filter dialog, parented on btnStatusText.
	 */
	private void btnStatusTextActionPerformed(ActionEvent evt) {
        dialog = new DialogFilterStatusText(btnStatusText);
        closeDialog(ModalResult.OK);
    }

	/**
	 * Builds the detector filter dialog, parented on btnDetector. Its constructor lays out the
	 * form and loads default values but does not show it.
	 */
	private void btnDetectorActionPerformed(ActionEvent evt) {
        dialog = new DialogFilterDetector(btnDetector);
        closeDialog(ModalResult.OK);
    }

    /**
     * Builds the LIP filter dialog, parented on btnLipInput.
     */
    private void btnLipInputActionPerformed(ActionEvent evt) {
        dialog = new DialogFilterLIP(btnLipInput);
        closeDialog(ModalResult.OK);
    }

    /**
     * Returns the dialog created by the pressed button, or null when the chooser closed any other
     * way. A new chooser has to be shown to pick again.
     */
    public FilterDialog getDialog() {
        return dialog;
    }
}
