/*
 * Walks a Config and its binary values while tracking the current position, meaning a prefix, an
 * index and an optional reference to another item, so that messages can be tied to a place. check
 * stores the limits and config and then calls the config's check with this checker. checkArray
 * sets the position before each element's check. Subclasses decide where messages go through
 * message, and warning, error and notice forward to it.
 */
package cz.velbelia.peridect.config;

import cz.velbelia.lib.models.DevLimits;
import cz.velbelia.peridect.config.values.Config;
import cz.velbelia.peridect.config.values.enums.Prefix;
import cz.velbelia.peridect.lib.BinConfig;

public abstract class ConfigChecker {
  protected Prefix prefix = Prefix.NONE;
  /**
   * -1 means no element index; checkArray uses 1-based indexes.
   */
  protected int index = -1;
  protected Config config;
  protected DevLimits limits;
  protected Prefix refPrefix = Prefix.NONE;
  protected int refIndex = -1;

  public Prefix getRefPrefix() {
    return refPrefix;
  }

  public int getRefIndex() {
    return refIndex;
  }

  public DevLimits getLimits() {
    return limits;
  }

  public void setLimits(DevLimits limits) {
    this.limits = limits;
  }

  public void setRef(Prefix refPrefix, int refIndex) {
    this.refPrefix = refPrefix;
    this.refIndex = refIndex;
  }

  public void clearRef() {
    this.refIndex = -1;
    this.refPrefix = Prefix.NONE;
  }

  public boolean isRef() {
    // A reference counts only when both its index and its prefix are set.
    return ((refIndex != -1) && (refPrefix != Prefix.NONE));
  }

  public void setIndex(int index) {
    this.index = index;
  }

  public int getIndex() {
    return index;
  }

  public void setPrefix(Prefix prefix) {
    this.prefix = prefix;
  }

  public Prefix getPrefix() {
    return prefix;
  }

  public void setConfig(Config config) {
    this.config = config;
  }

  public Config getConfig() {
    return config;
  }

  public boolean check(DevLimits limits, Config config) {
    setConfig(config);
    setLimits(limits);
    // Limits and config are stored before the config's check runs, so they can be read back
    // through the getters while it calls back into this checker.
    return config.check(this);
  }

  public boolean checkValue(BinConfig data) {
    // Index -1 marks a single value rather than an array element; the prefix is left as it was.
    setIndex(-1);
    return data.check(this);
  }

  public boolean checkArray(Prefix prefix, BinConfig[] data, int count) {
    return checkArray(prefix, data, count, null);
  }

  public boolean checkArray(Prefix prefix, BinConfig[] data, int count, ConfigCheckerFilter filter) {
    boolean result = true;
    for (int i = 0; i < count; i++) {
      // Positions past the end of the array are skipped, so count may be larger than data.length.
      if (i < data.length) {
        // The reference left by the previous element is cleared, and then the 1-based position is
        // set; for example, data[0] is checked as index 1.
        clearRef();
        setIndex(i + 1);
        setPrefix(prefix);
        // The filter receives the same 1-based index, and a skipped element does not affect the
        // result.
        if (filter == null || !filter.skipCheck(i + 1)) {
          if (!data[i].check(this)) {
            // The loop continues after a failure, so later elements are still checked, and the
            // result is false if any check fails.
            result = false;
          }
        }
      }
    }
    return result;
  }

  public abstract void message(ConfigCheckSeverity severity, String message);

  public void warning(String message) {
    message(ConfigCheckSeverity.WARNING, message);
  }

  public void error(String message) {
    message(ConfigCheckSeverity.ERROR, message);
  }

  public void notice(String message) {
    message(ConfigCheckSeverity.NOTICE, message);
  }

  public static ConfigChecker getEmptyConfigChecker() {
    // The returned checker discards every message, leaving only the boolean results.
    return new ConfigChecker() {
      @Override
      public void message(ConfigCheckSeverity severity, String message) {
        // empty config checker
      }
    };
  }
}
