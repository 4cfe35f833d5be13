package cz.velbelia.lib.swing.dialog;

/**
 * Enum defining "OK" or "Cancel" {@link ModalDialog} result
 *
 */
public enum ModalResult {OK, CANCEL}
