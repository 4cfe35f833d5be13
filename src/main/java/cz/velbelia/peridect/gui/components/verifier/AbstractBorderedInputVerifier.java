package cz.velbelia.peridect.gui.components.verifier;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.text.JTextComponent;

/**
 * Marks a failing text component with a red line inside its own border. Focus is never held. Input
 * must be a JTextComponent.
 */
public abstract class AbstractBorderedInputVerifier extends InputVerifier {
  Border inputBorder = null;
      
  @Override
  public boolean shouldYieldFocus(JComponent input){
      JTextComponent tf = (JTextComponent)input;

      // if border is set, restore the original one
      if(inputBorder != null){
          // Restores the border saved at the last failure first, so red borders do not pile up.
          tf.setBorder(inputBorder);
      }

      // check if verifier passes
      if(!verify(input)){
          // catch the original and set border
          inputBorder = tf.getBorder();
          tf.setBorder(BorderFactory.createCompoundBorder(inputBorder, BorderFactory.createLineBorder(Color.red, 2)));
      }

      return true;
  }  
}
