/*
 * Flags a text component, through the inherited red border, when its text has length zero.
 */
package cz.velbelia.peridect.gui.components.verifier;

import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

public class NonEmptyVerifier extends AbstractBorderedInputVerifier {

  @Override
  public boolean verify(JComponent input) {
    JTextComponent tf = (JTextComponent) input;
    return !tf.getText().isEmpty();
  }

}
