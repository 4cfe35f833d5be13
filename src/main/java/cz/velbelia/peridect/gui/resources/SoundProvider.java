/*
 * Plays short sound resources from the "sound/" subfolder of the GUI resources through Java Sound.
 * play loads the whole clip, starts it and returns while the clip keeps playing. playThread does
 * the same on a new thread, so the caller doesn't wait for loading. Failures are logged, not
 * thrown.
 */
package cz.velbelia.peridect.gui.resources;

import java.io.IOException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;

public class SoundProvider {

  private static final String SOUND_SET = "sound/";
  public static final String ONLINE = "beep-8.wav";
  public static final String OFFLINE = "beep-8.wav";
  public static final String ALARM = "beep-8.wav";

  public static URL getSoundURL(String name) {
    return ResourceProvider.getResourceURL(SOUND_SET + name);
  }

  /**
   * Synchronized on the class, so clips load one at a time; clips can still play over each other,
   * since start returns at once.
   */
  public synchronized static void play(String name) {
    try {
      Clip clip = AudioSystem.getClip();
      // Clip.open loads the data into memory, so the stream is closed, also when open fails,
      // before the clip plays.
      try (AudioInputStream inputStream = AudioSystem.getAudioInputStream(getSoundURL(name))) {
        clip.open(inputStream);
      }
      // The clip closes itself, releasing its line, once it has stopped.
      clip.addLineListener(event -> {
        if (event.getType() == LineEvent.Type.STOP) {
          clip.close();
        }
      });
      clip.start();
    } catch (LineUnavailableException | UnsupportedAudioFileException | IOException ex) {
      Logger.getLogger(SoundProvider.class.getName()).log(Level.SEVERE, null, ex);
    }
  }

  public static void playThread(String name) {
    Thread t = new Thread(() -> {
      play(name);
    });
    t.start();
  }
  

}
