package cz.velbelia.log.gui;

import cz.velbelia.lib.swing.dialog.ModalResult;
import cz.velbelia.log.lib.LogRecord;
import cz.velbelia.peridect.gui.components.PeridectModalDialog;
import cz.velbelia.peridect.lib.WebApp;
import cz.velbelia.peridect.lib.WebAppProvider;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.io.FileNotFoundException;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Service dialog: the device's logged records just before and just after a chosen time
 * (/app/getStateBefore, /app/getStateAfter), each shown in full.
 */
public class DialogTestBeforeAfter extends PeridectModalDialog {

    public DialogTestBeforeAfter(Component parent) {
        super(parent, "DialogTestBeforeAfter.title");
        initComponents();
    }

    private void initComponents() {
        jTimeLabel = new JLabel(UIManager.getString("LogFilterTime.time"));
        jTimeValue = new JSpinner(new SpinnerDateModel());
        jBtnQuery = new JButton(UIManager.getString("DialogTestBeforeAfter.jBtnQuery.text"));
        jBeforeArea = new JTextArea();
        jAfterArea = new JTextArea();
        jBtnClose = new JButton(UIManager.getString("Common.close"));

        // The dialog is resizable so the record areas can grow. BorderLayout gives all extra space
        // to the center panel that holds them.
        setResizable(true);
        getContentPane().setLayout(new BorderLayout());

        JPanel jTimePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        // This spinner reuses the time filter's pattern, so times are typed here in the same form
        // as in that dialog.
        jTimeValue.setEditor(new JSpinner.DateEditor(jTimeValue, DialogFilterTime.DATE_TIME_PATTERN));
        jBtnQuery.addActionListener(evt -> jBtnQueryActionPerformed());
        jTimePanel.add(jTimeLabel);
        jTimePanel.add(jTimeValue);
        jTimePanel.add(jBtnQuery);
        getContentPane().add(jTimePanel, BorderLayout.NORTH);

        // A 1-by-2 grid with a 6-pixel gap puts before on the left and after on the right, and
        // gives both the same width.
        JPanel jRecordPanel = new JPanel(new GridLayout(1, 2, 6, 0));
        jRecordPanel.add(recordPane(jBeforeArea, "DialogTestBeforeAfter.jBeforePanel.border.title"));
        jRecordPanel.add(recordPane(jAfterArea, "DialogTestBeforeAfter.jAfterPanel.border.title"));
        getContentPane().add(jRecordPanel, BorderLayout.CENTER);

        JPanel jButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        // Close ends the dialog with OK; the dialog has no cancel result.
        jBtnClose.addActionListener(evt -> closeDialog(ModalResult.OK));
        jButtonPanel.add(jBtnClose);
        getContentPane().add(jButtonPanel, BorderLayout.SOUTH);

        // This makes Enter run a query rather than close the dialog.
        getRootPane().setDefaultButton(jBtnQuery);
        // pack sizes the dialog from the two 380-by-400 record panes plus the time and button
        // rows.
        pack();
    }

    private static JScrollPane recordPane(JTextArea area, String titleKey) {
        area.setEditable(false);
        area.setLineWrap(true);
        area.setWrapStyleWord(true);
        JScrollPane pane = new JScrollPane(area);
        pane.setBorder(BorderFactory.createTitledBorder(UIManager.getString(titleKey)));
        // This sets the scroll pane's size, not the area's. The area then wraps at the pane's
        // width and scrolls vertically.
        pane.setPreferredSize(new Dimension(380, 400));
        return pane;
    }

    /**
     * Asks the device on a worker thread, one request after the other.
     */
    private void jBtnQueryActionPerformed() {
        Calendar time = Calendar.getInstance();
        // The Calendar is built on the event thread before the worker starts, so changing the
        // spinner during a query does not affect it.
        time.setTime((Date) jTimeValue.getValue());
        // Disabling the button until the results arrive prevents a second query from running over
        // the first and writing into the same areas.
        jBtnQuery.setEnabled(false);
        jBeforeArea.setText("");
        jAfterArea.setText("");
        new Thread(() -> {
            // The worker gets the web app itself, so the lookup and both requests stay off the
            // event thread.
            WebApp webApp = WebAppProvider.getDefaultWebApp();
            String before = query(() -> webApp.getStateBefore(time));
            String after = query(() -> webApp.getStateAfter(time));
            // Swing components may only be touched on the event thread, so the worker hands both
            // texts back through invokeLater.
            SwingUtilities.invokeLater(() -> {
                jBeforeArea.setText(before);
                // Moving the caret to 0 scrolls each area back to the top of its new text.
                jBeforeArea.setCaretPosition(0);
                jAfterArea.setText(after);
                jAfterArea.setCaretPosition(0);
                jBtnQuery.setEnabled(true);
            });
        }, getClass().getSimpleName()).start();
    }

    /**
     * Unlike Supplier, this interface allows get to throw a checked exception, so a request can be
     * passed as a lambda and query can catch the exception.
     */
    private interface RecordQuery {
        LogRecord get() throws Exception;
    }

    /**
     * The record as text; 404 means the device has no record on that side of the time.
     */
    private static String query(RecordQuery q) {
        try {
            // If get returns null, toString throws a NullPointerException. That exception is
            // caught below and shown as a failed request.
            return q.get().toString();
        } catch (FileNotFoundException ex) {
            // This branch comes before the general catch, so a missing record shows as "no record"
            // rather than as a logged failure.
            return UIManager.getString("DialogTestBeforeAfter.noRecord");
        } catch (Exception ex) {
            // Any other error is logged with its stack trace, and the area shows only a short
            // failure text.
            Logger.getLogger(DialogTestBeforeAfter.class.getName()).log(Level.SEVERE, null, ex);
            return UIManager.getString("DialogTestBeforeAfter.failed");
        }
    }

    private JLabel jTimeLabel;
    private JSpinner jTimeValue;
    private JButton jBtnQuery;
    private JTextArea jBeforeArea;
    private JTextArea jAfterArea;
    private JButton jBtnClose;
}
