/*
 * Checked exception whose message is always "Not modified".
 */
package cz.velbelia.peridect.lib;

public class NotModifiedException extends Exception {
    public NotModifiedException() {
        super("Not modified");
    }
}
