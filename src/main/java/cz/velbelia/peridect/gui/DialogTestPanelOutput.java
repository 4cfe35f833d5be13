package cz.velbelia.peridect.gui;

import cz.velbelia.lib.type.VelbeliaBitSet;
import cz.velbelia.peridect.config.values.Outputs;
import cz.velbelia.peridect.gui.resources.IconProviderImpl;
import cz.velbelia.peridect.lib.WebAppProvider;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
 * Window with 128 output check boxes. Toggling one sets or clears that single output through the
 * web app.
 */
public class DialogTestPanelOutput
    extends JFrame {

    private final JCheckBox[] boxes = new JCheckBox[Outputs.MAX_OUTPUTS];
    private static final String WINDOW_TITLE = UIManager.getString("MainWindow.title") + " - " + UIManager.getString("DialogTestPanelOutput.title");

    public DialogTestPanelOutput() {
        initComponents();

        setTitle(WINDOW_TITLE);
        setIconImage(getToolkit().getImage(IconProviderImpl.getInstance().getAppIcon()));
    }

    /**
     * Same grid as the input test window: row label plus column header equals the output number.
     */
    private void initComponents() {
        jOutputsPanel = new JPanel();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        ResourceBundle bundle = ResourceBundle.getBundle("cz/velbelia/peridect/gui/Bundle");
        jOutputsPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("DialogTestPanelOutput.title")));

        int w = 10;
        jOutputsPanel.setLayout(new GridLayout(0, w + 1));
        jOutputsPanel.add(new JLabel(""));
        for (int i = 0; i < w; i++) {
            jOutputsPanel.add(new JLabel(String.valueOf(i)));
        }
        for (int i = 0; i < boxes.length; i++) {
            if (i == 0) {
                jOutputsPanel.add(new JLabel("0"));
                jOutputsPanel.add(new JLabel(""));
            }
            if (((i + 1) % w) == 0) {
                jOutputsPanel.add(new JLabel(String.valueOf(i + 1)));
            }
            final int idx = i;
            boxes[i] = new JCheckBox();
            boxes[i].addActionListener((ActionEvent e) -> outputChanged(idx));
            jOutputsPanel.add(boxes[i]);
        }
        getContentPane().add(jOutputsPanel);
        pack();
    }

    /**
     * Sends a 128-bit mask with only the output's bit on: a checked box sets the output, an
     * unchecked one clears it. Errors are only logged.
     */
    private void outputChanged(int idx) {
        VelbeliaBitSet mask = new VelbeliaBitSet(Outputs.MAX_OUTPUTS);
        mask.set(idx);
        try {
            if (boxes[idx].isSelected()) {
                WebAppProvider.getDefaultWebApp().setOutput(mask);
            } else {
                WebAppProvider.getDefaultWebApp().clearOutput(mask);
            }
        } catch (Exception ex) {
            Logger.getLogger(DialogTestPanelOutput.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private JPanel jOutputsPanel;
}
