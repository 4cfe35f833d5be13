package cz.velbelia.peridect.gui;

import cz.velbelia.lib.swing.dialog.ModalResult;
import cz.velbelia.peridect.gui.components.PeridectModalDialog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
 * Modal dialog showing the progress of a job. {@link #showDialog()} runs {@link #run()} on a
 * worker thread while the dialog is shown. The job reports through the update methods, which may
 * be called from any thread (they are carried out on the event thread), and closes the dialog with {@link #closeDialog()} when it succeeds.
 * The one button cancels the job while it runs and closes the dialog (CANCEL) once it has ended.
 */
public abstract class DialogProgress extends PeridectModalDialog implements Runnable {

    /**
     * True from the start of the worker thread until run() returns.
     */
    private volatile boolean running = false;

    /**
     * Creates new modal progress dialog
     *
     * @param parent Parent {@link java.awt.Component}
     * @param titleResource resource key of the dialog title
     */
    public DialogProgress(Component parent, String titleResource) {
        super(parent, titleResource);
        initComponents();
    }

    /**
     * Initialize all GUI components.
     */
    private void initComponents() {

        jCaptionLabel = new JLabel();
        jProgressBar = new JProgressBar();
        jProgressLabel = new JLabel();
        jBtnCancel = new JButton();

        // The window frame cannot close the dialog; the button decides between cancel and close.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        getContentPane().setLayout(new GridBagLayout());

        jCaptionLabel.setText(" ");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(12, 12, 6, 12);
        getContentPane().add(jCaptionLabel, gridBagConstraints);

        // Indeterminate until the job reports a maximum.
        jProgressBar.setIndeterminate(true);
        jProgressBar.setPreferredSize(new Dimension(400, jProgressBar.getPreferredSize().height));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(6, 12, 6, 12);
        getContentPane().add(jProgressBar, gridBagConstraints);

        jProgressLabel.setText(" ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(6, 12, 6, 12);
        getContentPane().add(jProgressLabel, gridBagConstraints);

        jBtnCancel.setText(UIManager.getString("Common.cancel"));
        jBtnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBtnCancelActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(6, 12, 12, 12);
        getContentPane().add(jBtnCancel, gridBagConstraints);

        pack();
    }

    /**
     * While the job runs the button cancels it; afterwards it closes the dialog.
     */
    private void jBtnCancelActionPerformed(ActionEvent evt) {
        if (running) {
            cancel();
        } else {
            closeDialog(ModalResult.CANCEL);
        }
    }

    /**
     * Runs the update at once on the event thread, else queues it there.
     */
    private static void onEventThread(Runnable update) {
        if (SwingUtilities.isEventDispatchThread()) {
            update.run();
        } else {
            SwingUtilities.invokeLater(update);
        }
    }

    /**
     * Sets the caption shown above the progress bar.
     */
    public void setDialogCaption(String text) {
        onEventThread(() -> jCaptionLabel.setText(text));
    }

    /**
     * Shows progress pos of max; a max of 0 or less shows an indeterminate bar.
     */
    public void updateProgressBar(int pos, int max) {
        onEventThread(() -> {
            jProgressBar.setIndeterminate(max <= 0);
            if (max > 0) {
                jProgressBar.setMaximum(max);
                jProgressBar.setValue(pos);
            }
        });
    }

    /**
     * Sets the text below the progress bar (may be HTML).
     */
    public void updateProgressText(String text) {
        onEventThread(() -> jProgressLabel.setText(text));
    }

    /**
     * Sets the text of the button.
     */
    public void updateButton(String text) {
        onEventThread(() -> jBtnCancel.setText(text));
    }

    /**
     * Closes the dialog with {@link ModalResult#OK}. Queued on the event thread, so it also holds
     * when the job ends before the dialog has been shown.
     */
    protected void closeDialog() {
        SwingUtilities.invokeLater(() -> closeDialog(ModalResult.OK));
    }

    /**
     * The job. Runs on a worker thread, not on the event thread.
     */
    @Override
    public abstract void run();

    /**
     * Asks the running job to stop. Called on the event thread.
     */
    public abstract void cancel();

    /**
     * Starts {@link #run()} on a worker thread, then shows the dialog and blocks until it is
     * closed.
     *
     * @return OK when the job closed the dialog, CANCEL when the button closed it
     */
    @Override
    public ModalResult showDialog() {
        running = true;
        Thread worker = new Thread(() -> {
            try {
                run();
            } finally {
                running = false;
            }
        }, getClass().getSimpleName());
        worker.start();
        // Packed again for the caption set after construction.
        pack();
        return super.showDialog();
    }

    // Variables declaration
    JLabel jCaptionLabel;
    JProgressBar jProgressBar;
    JLabel jProgressLabel;
    JButton jBtnCancel;
    // End of variables declaration
}
