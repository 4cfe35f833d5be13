package cz.velbelia.lib.swing.dialog;

import cz.velbelia.lib.resources.IconProvider;

import java.awt.Component;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.UIManager;

/**
 * Modal Dialog<br />
 * <b>Constructor must be called from EDT (see {@link javax.swing.SwingUtilities}</b><br />
 * <br />
 */
public class ModalDialog extends JDialog {

    Component parent;
    /**
     * Set to CANCEL on each show so that closing through the window frame, which only hides the
     * dialog, reports CANCEL.
     */
    ModalResult modalResult = ModalResult.CANCEL;

    /**
     * Constructor for modal dialog base class
     *
     * @param   parent  parent {@link Component} for this dialog
     * @param   titleResource   resource key for dialog title (must be contained in I18N resources)
     * @param   iconProvider    provider for application icon URL
     */
    public ModalDialog(Component parent, String titleResource, IconProvider iconProvider){
        // The cast selects the Frame owner overload, since a bare null would be ambiguous. The
        // dialog is always modal and has no owner window, so parent is used only for positioning.
        super((Frame)null, true);
        this.parent = parent;
        setResizable(false);
        setIconImage(getToolkit().getImage(iconProvider.getAppIcon())); //set window icon for dialog
        setTitle(UIManager.getString(titleResource)); //set window title for dialog
    }

    /**
     * Set dialog visible (this method is blocking until dialog is not closed!) and set location relative
     * to parent {@link Component}
     * @return  ModalResult final modal result
     */
    public ModalResult showDialog(){
        setLocationRelativeTo(parent); //set location relative to parent
        modalResult = ModalResult.CANCEL;
        // For a modal dialog this blocks until the dialog is hidden, so the result read next is
        // the final one.
        setVisible(true);
        return getModalResult();
    }

    /**
     * Close dialog with modal result
     * @param modalResult ModalResult used as dialog result
     */
    protected void closeDialog(ModalResult modalResult){
        // The result must be stored before hiding, because hiding releases the blocked showDialog,
        // which reads it straight away.
        setModalResult(modalResult);
        setVisible(false);
    }

    /**
     * Set modal result before closing dialog
     * @param modalResult ModalResult as dialog result
     */
    protected void setModalResult(ModalResult modalResult){
        this.modalResult = modalResult;
    }

    /**
     * Get Modal dialog result
     * @return  ModalResult
     */
    public ModalResult getModalResult(){
        return modalResult;
    }

}
