/*
 * Camera configuration made of 128 device slots and three 128-entry preset tables for prealarm,
 * alarm 1 and alarm 2. The constructor fills every slot, and writeTo emits the four arrays in that
 * fixed order with their full counts. check validates only the device table, against the limits
 * held by the checker.
 */
package cz.velbelia.peridect.config.values;

import cz.velbelia.lib.io.LEDataOutputStream;
import cz.velbelia.peridect.config.ConfigChecker;
import cz.velbelia.peridect.config.values.enums.DeviceProtocol;
import cz.velbelia.peridect.config.values.enums.Prefix;
import cz.velbelia.peridect.lib.BinConfig;

import java.io.IOException;

import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

@Root
public class Cameras extends BinConfig {
  public final static int MAX_CAMERAS = 128;
  public final static int MAX_PREPOSITIONS = 128;

  @ElementArray
  public DeviceCamera[] devices = new DeviceCamera[MAX_CAMERAS];

  @ElementArray
  public PinCamera[] prepositionsPrealarm;
  @ElementArray
  public PinCamera[] prepositionsAlarm1;
  @ElementArray
  public PinCamera[] prepositionsAlarm2;

  /**
   * Every slot gets a default object so that each array holds the full count that writeTo passes
   * to writeArrayTo.
   */
  public Cameras() {
    for (int i = 0; i < devices.length; i++) {
      devices[i] = new DeviceCamera();
    }

    prepositionsPrealarm = new PinCamera[MAX_PREPOSITIONS];
    prepositionsAlarm1 = new PinCamera[MAX_PREPOSITIONS];
    prepositionsAlarm2 = new PinCamera[MAX_PREPOSITIONS];
    for (int i = 0; i < MAX_PREPOSITIONS; i++) {
      prepositionsPrealarm[i] = new PinCamera();
      prepositionsAlarm1[i] = new PinCamera();
      prepositionsAlarm2[i] = new PinCamera();
    }
  }

  @Override
  public void writeTo(LEDataOutputStream out) throws IOException {
    BinConfig.writeArrayTo(out, devices, MAX_CAMERAS);
    BinConfig.writeArrayTo(out, prepositionsPrealarm, MAX_PREPOSITIONS);
    BinConfig.writeArrayTo(out, prepositionsAlarm1, MAX_PREPOSITIONS);
    BinConfig.writeArrayTo(out, prepositionsAlarm2, MAX_PREPOSITIONS);
  }

  @Override
  public boolean check(ConfigChecker cb
  ) {
    // Checks go on after a failure so every error is reported; the result is false if any of them
    // failed.
    boolean result = true;
    int num = 0;
    for (DeviceCamera camera
            : devices) {
      // Only cameras whose protocol is not NONE count toward the limit; for example, 5 configured
      // cameras among 128 slots give num 5.
      if (camera.getProtocol() != DeviceProtocol.NONE) {
        num++;
      }
    }

    if (num > cb
            .getLimits()
            .camera.max_num) {
      cb.error("Config.Camera.MaximumNumberExceeded");
      result = false;
    }

    if (!cb.checkArray(Prefix.CAMERA, devices, MAX_CAMERAS)) {
      result = false;
    }

    return result;
  }
}
