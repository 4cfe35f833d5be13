/*
 * One entry holding a serial number, an address and two option values, which Simple stores as XML
 * attributes. The two changed flags and the DSState field have no annotation, so they exist only
 * in memory. equals and hashCode agree in treating a serial of 0 or of all ones as an unset entry.
 */
package cz.velbelia.peridect.config.values;

import cz.velbelia.lib.io.LEDataOutputStream;
import cz.velbelia.peridect.config.ConfigChecker;
import cz.velbelia.peridect.lib.BinConfig;

import java.io.IOException;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root
public class DSConfig extends BinConfig {
  public static enum DSState {
    WAS_IS,
    WAS_ISNT,
    WASNT_IS,
    WASNT_ISNT,
    FAIL,
    NEW;
  }

  @Attribute
  private long sn = 0;
  @Attribute
  private int address = 0;
  @Attribute
  private int option1 = 0;
  @Attribute
  private int option2 = 0;

  private boolean addressChanged = false;
  private boolean optionChanged = false;

  private DSState state = DSState.WASNT_ISNT;

  @Override
  public void writeTo(LEDataOutputStream out) throws IOException {
  }

  @Override
  public boolean check(ConfigChecker cb) {
    return true;
  }

  @Override
  public boolean equals(Object aThat) {
    if (aThat instanceof DSConfig) {
      DSConfig ds = (DSConfig) aThat;
      // A serial of 0 or all ones (-1 as a long) marks an unset entry, and two unset entries are
      // equal whatever their address and options, so sn 0 and sn -1 compare equal. If only one
      // side is unset, the field-by-field branch compares the serials and returns false.
      if ((sn == 0 || sn == 0xffff_ffff_ffff_ffffl) && (ds.sn == 0 || ds.sn == 0xffff_ffff_ffff_ffffl)) {
        return true;
      } else {
        return sn == ds.sn && address == ds.address && option1 == ds.option1 && option2 == ds.option2;
      }
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    int hash = 3;
    // Entries whose serial is 0 or all ones are all equal, so they share one hash code.
    if (sn == 0 || sn == 0xffff_ffff_ffff_ffffl) {
      return hash;
    }
    // Folds the 64-bit serial into 32 bits by XORing its halves, then mixes in the address and the
    // two options with multiplier 53, the same fields that equals compares.
    hash = 53 * hash + (int) (this.sn ^ (this.sn >>> 32));
    hash = 53 * hash + this.address;
    hash = 53 * hash + this.option1;
    hash = 53 * hash + this.option2;
    return hash;
  }

  public long getSn() {
    return sn;
  }

  public void setSn(long sn) {
    this.sn = sn;
  }

  public int getAddress() {
    return address;
  }

  public void setAddress(int address) {
    this.address = address;
  }

  public int getOption1() {
    return option1;
  }

  public void setOption1(int option1) {
    this.option1 = option1;
  }

  public int getOption2() {
    return option2;
  }

  public void setOption2(int option2) {
    this.option2 = option2;
  }

  public boolean isAddressChanged() {
    return addressChanged;
  }

  public void setAddressChanged(boolean addressChanged) {
    this.addressChanged = addressChanged;
  }

  public boolean isOptionChanged() {
    return optionChanged;
  }

  public void setOptionChanged(boolean optionChanged) {
    this.optionChanged = optionChanged;
  }

  public DSState getState() {
    return state;
  }

  public void setState(DSState state) {
    this.state = state;
  }
}
