/*
 * An aggregation range of detectors from first to last inclusive, stored as two XML attributes and
 * written as two shorts. check uses the root config to verify that every detector in the range
 * belongs to some segment.
 */
package cz.velbelia.peridect.config.values;

import cz.velbelia.lib.io.LEDataOutputStream;
import cz.velbelia.peridect.config.ConfigChecker;
import cz.velbelia.peridect.config.values.enums.Prefix;
import cz.velbelia.peridect.lib.BinConfig;

import java.io.IOException;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "agregate")
public class DetectorsAgregate extends BinConfig {
  @Attribute
  private int first = 0;

  @Attribute
  private int last = 0;

  @Override
  public void writeTo(LEDataOutputStream out) throws IOException {
    out.writeShort(first);
    out.writeShort(last);
  }

  @Override
  public String toString() {
    // Unset ranges, ranges with a zero bound and reversed ranges all print as an empty string.
    if (first > 0 && last > 0 && first <= last) {
      return String.format("(%s - %s)", Prefix.DETECTOR.formatId(first), Prefix.DETECTOR.formatId(last));
    } else {
      return "";
    }
  }

  @Override
  public boolean check(ConfigChecker cb) {
    boolean result = true;
    // Records the current prefix and index as the reference, then switches the checker to detector
    // addressing so that each error names the detector at fault.
    cb.setRef(cb.getPrefix(), cb.getIndex());
    cb.setPrefix(Prefix.DETECTOR);

    // A zero bound marks the range as unused, and if first exceeds last the loop does not run. A
    // range of 5..7 checks detectors 5, 6 and 7 and reports separately each one that lies outside
    // all segments.
    if (first > 0 && last > 0) {
      for (int i = first; i <= last; i++) {
        cb.setIndex(i);
        if (cb.getConfig().detectors.detectorToSegment(i) == null) {
          cb.error("Config.DetectorsConfig.UsedInAgregationButNotInAnySegment");
          result = false;
        }
      }
    }

    return result;
  }

  public int getFirst() {
    return first;
  }

  public void setFirst(int first) {
    this.first = first;
  }

  public int getLast() {
    return last;
  }

  public void setLast(int last) {
    this.last = last;
  }
}
