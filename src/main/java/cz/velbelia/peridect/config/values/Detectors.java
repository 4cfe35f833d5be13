/*
 * Detector configuration: up to 16 segments, each an address range from addr1 to addr2, settings
 * for 1000 detectors, three 128-entry aggregation tables and a 1024-entry readdressing table.
 * writeTo emits these in a fixed binary order, led by the number of used segments. check validates
 * the segments and the total detector count, then checks only the detectors that fall inside some
 * segment. detectorToSegment maps a detector address to its segment, which the aggregation checks
 * use.
 */
package cz.velbelia.peridect.config.values;

import cz.velbelia.lib.io.LEDataOutputStream;
import cz.velbelia.peridect.config.ConfigChecker;
import cz.velbelia.peridect.config.ConfigCheckerFilter;
import cz.velbelia.peridect.config.values.enums.Prefix;
import cz.velbelia.peridect.lib.BinConfig;

import java.io.IOException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

@Root
public class Detectors extends BinConfig {
  public final static int MAX_SEGMENTS = 16;
  public final static int MAX_DETECTORS = 1000;
  /**
   * The readdressing table and its binary field use this rounded size, while configs uses
   * MAX_DETECTORS.
   */
  public final static int MAX_DETECTORS_ALIGNED = 1024;
  public final static int MAX_AGREGATE = 128;
  
  public final static int SENSORS_FLAGS_NOALARM_FF = 1;

  @ElementArray(name = "circuits")
  public DetectorsSegment[] segments;
  @ElementArray
  public DetectorsConfig[] configs;
  @ElementArray
  public DetectorsAgregate[] agregatePrealarm;
  @ElementArray
  public DetectorsAgregate[] agregateAlarm1;
  @ElementArray
  public DetectorsAgregate[] agregateAlarm2;
  @ElementArray(required = false)
  public short[] readdressing;
  @Element(required = false)
  public int flags = 0;

  public Detectors() {
    segments = new DetectorsSegment[MAX_SEGMENTS];
    for (int i = 0; i < segments.length; i++) {
      segments[i] = new DetectorsSegment();
    }

    configs = new DetectorsConfig[MAX_DETECTORS];
    for (int i = 0; i < configs.length; i++) {
      configs[i] = new DetectorsConfig();
    }

    agregatePrealarm = new DetectorsAgregate[MAX_AGREGATE];
    for (int i = 0; i < agregatePrealarm.length; i++) {
      agregatePrealarm[i] = new DetectorsAgregate();
    }

    agregateAlarm1 = new DetectorsAgregate[MAX_AGREGATE];
    for (int i = 0; i < agregateAlarm1.length; i++) {
      agregateAlarm1[i] = new DetectorsAgregate();
    }

    agregateAlarm2 = new DetectorsAgregate[MAX_AGREGATE];
    for (int i = 0; i < agregateAlarm2.length; i++) {
      agregateAlarm2[i] = new DetectorsAgregate();
    }

    // The default mapping is the index plus one: index 0 holds 1, and index 1023 holds 1024.
    readdressing = new short[MAX_DETECTORS_ALIGNED];
    for (int i = 0; i < readdressing.length; i++) {
      readdressing[i] = (short) (i + 1);
    }

  }

  /**
   * Returns one past the highest index whose segment has both addresses positive and ignores
   * unused slots before it. For example, valid slots 0 and 3 give 4, and with no valid slot the
   * result is still 1.
   */
  public int getSegmentsSize() {
    int numRows = segments.length;
    int maxValidRow = 0;
    for (int i = 0; i < numRows; i++) {
      if (segments[i].getAddr1().intValue() > 0 && segments[i].getAddr2().intValue() > 0) {
        maxValidRow = i;
      }
    }
    return maxValidRow + 1;
  }

  @Override
  public void writeTo(LEDataOutputStream out) throws IOException {
    // The used-segment count is written first, yet all 16 segment slots follow it whatever that
    // count is.
    out.writeInt(getSegmentsSize());
    BinConfig.<DetectorsSegment>writeArrayTo(out, segments, MAX_SEGMENTS);
    BinConfig.<DetectorsConfig>writeArrayTo(out, configs, MAX_DETECTORS);
    out.writeInt(flags);
    // 136 zero bytes of padding keep the readdressing table at its fixed offset.
    out.write(new byte[136]);
    out.writeShortArray(readdressing, MAX_DETECTORS_ALIGNED);
    BinConfig.<DetectorsAgregate>writeArrayTo(out, agregatePrealarm, MAX_AGREGATE);
    BinConfig.<DetectorsAgregate>writeArrayTo(out, agregateAlarm1, MAX_AGREGATE);
    BinConfig.<DetectorsAgregate>writeArrayTo(out, agregateAlarm2, MAX_AGREGATE);
  }

  @Override
  public boolean check(ConfigChecker cb) {
    boolean result = true;

    if (!cb.checkArray(Prefix.SEGMENT, segments, MAX_SEGMENTS)) {
      result = false;
    }

    // Counts the detectors covered by the valid segments; for example, segments 1..100 and
    // 201..250 give 100 + 50 = 150. Reversed ranges, or ranges with a zero bound, add nothing.
    int num = 0;
    for (DetectorsSegment segment
            : segments) {
      if (segment.getAddr1().intValue() > 0 && segment.getAddr2().intValue() > 0 && segment.getAddr2().intValue() >= segment.getAddr1().intValue()) {
        num += segment.getAddr2().intValue() - segment.getAddr1().intValue() + 1;
      }
    }

    if (num > cb
            .getLimits()
            .lcp.dsp_max_num) {
      cb.error("Config.DetectorsConfig.MaximumNumberExceeded");
      result = false;
    }

    // The filter limits the per-detector checks to addresses that lie inside some segment.
    if (!cb.checkArray(Prefix.DETECTOR, configs, MAX_DETECTORS, new FilterDetectors(segments))) {
      result = false;
    }

    if (!cb.checkArray(Prefix.AGREGATION_PREALARM, agregatePrealarm, MAX_AGREGATE)) {
      result = false;
    }

    if (!cb.checkArray(Prefix.AGREGATION_ALARM1, agregateAlarm1, MAX_AGREGATE)) {
      result = false;
    }

    if (!cb.checkArray(Prefix.AGREGATION_ALARM2, agregateAlarm2, MAX_AGREGATE)) {
      result = false;
    }

    return result;
  }

  /**
   * Tells the checker which detector addresses to skip: an address is checked only if the
   * inclusive range of some segment contains it.
   */
  private class FilterDetectors implements ConfigCheckerFilter {
    final DetectorsSegment[] segments;

    private FilterDetectors(DetectorsSegment[] segments) {
      this.segments = segments;
    }

    @Override
    public boolean skipCheck(int addr) {
      boolean result = true;

      for (DetectorsSegment segment : segments) {
        // With one segment 10..20, address 15 returns false and is checked, while address 25
        // returns true and is skipped.
        if (segment.getAddr1().intValue() <= addr && segment.getAddr2().intValue() >= addr) {
          result = false;
          break;
        }
      }
      return result;
    }
  }

  /**
   * Returns the first segment whose inclusive range contains dsid, or null if none does;
   * DetectorsAgregate.check uses the null to flag detectors outside every segment.
   */
  public DetectorsSegment detectorToSegment(int dsid) {
    for (DetectorsSegment dsseg : segments) {
      if (dsid >= dsseg.getAddr1().intValue() && dsid <= dsseg.getAddr2().intValue()) {
        return dsseg;
      }
    }
    return null;
  }
}
