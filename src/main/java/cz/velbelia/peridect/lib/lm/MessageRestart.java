/*
 * A RESTART page message for the given LM with an all-zero 259-byte payload.
 */
package cz.velbelia.peridect.lib.lm;

public class MessageRestart extends MessagePage{
    
    public MessageRestart(int lmAddress) {
        super(lmAddress, Type.RESTART);
    }
    
}
