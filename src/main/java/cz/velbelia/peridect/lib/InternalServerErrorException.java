/*
 * Checked exception whose message is always "Internal server error".
 */
package cz.velbelia.peridect.lib;

public class InternalServerErrorException extends Exception {
    public InternalServerErrorException() {
        super("Internal server error");
    }
}
