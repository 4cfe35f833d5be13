/*
 * Root configuration of the device. It holds every section, stores them as XML (optionally
 * gzip-compressed) through Simple's Persister, and builds the binary image. writeTo lays out a
 * header and then the sections in a fixed order, and writeFinalConfigTo frames that payload with
 * an identifier, a CRC and a length. check runs the validation of each section through one shared
 * ConfigChecker.
 */
package cz.velbelia.peridect.config.values;

import cz.velbelia.lib.VelbeliaCRC16;
import cz.velbelia.lib.io.LEDataOutputStream;
import cz.velbelia.peridect.config.ConfigChecker;
import cz.velbelia.peridect.config.values.enums.DeviceMode;
import cz.velbelia.peridect.config.values.enums.DeviceProtocol;
import cz.velbelia.peridect.config.values.enums.Prefix;
import cz.velbelia.peridect.lib.BinConfig;
import cz.velbelia.peridect.lib.Version;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

@Root
public class Config extends BinConfig {
  public static final int MAX_DEVICES = 32;
  public static final int MAX_LOGICALS = 32;
  /**
   * These two constants open every binary image that writeTo produces.
   */
  public static final int CONFIG_MAGICK = 0x7A656953;
  public static final int CONFIG_VERSION = 0x00010001;

  @Attribute
  public String version = Version.getVersion();

  @Attribute(required = false)
  public Integer timestamp = 0;

  @ElementArray
  public DeviceIO[] devices;
  @Element(name = "sensors")
  public Detectors detectors;
  @ElementArray
  public Logical[] logicals;
  @Element
  public Inputs inputs;
  @Element
  public Outputs outputs;
  @Element
  public Cameras cameras;
  @Element(required = false)
  public Interfaces interfaces;
  @Element(required = false)
  public DeviceMode mode;
  @Element(required = false)
  public byte logChanges;
  @Element(required = false)
  public boolean forceRefreshOutputs;
  @ElementArray(required = false)
  public LMConfig[] lmConfig;
  @Element(required = false)
  public StatusConfig status;
  @ElementArray(required = false)
  public LMDSConfig[] lmDsConfig;
  @Element(required = false)
  public TextOutputs textOutput;
  @Element(required = false)
  public LMInputs lmInputs;
  @ElementArray(required = false)
  public Logical2[] logicals2;
  @ElementArray(required = false)
  public Logical2[] outputLogicals2;

  /**
   * This field has no annotation, so Simple neither writes it to the XML nor reads it back.
   */
  public String name = "";

  /**
   * Fills every array slot and section so writeTo can serialize without null checks. Array lengths
   * must match the counts writeTo passes, including Outputs.MAX_OUTPUTS for outputLogicals2.
   */
  public Config() {
    devices = new DeviceIO[MAX_DEVICES];
    for (int i = 0; i < devices.length; i++) {
      devices[i] = new DeviceIO();
    }
    detectors = new Detectors();
    logicals = new Logical[MAX_LOGICALS];
    for (int i = 0; i < logicals.length; i++) {
      logicals[i] = new Logical();
    }
    inputs = new Inputs();
    outputs = new Outputs();
    cameras = new Cameras();
    interfaces = new Interfaces();
    mode = DeviceMode.WORKING_COMBI_MASTER;
    logChanges = 1;
    forceRefreshOutputs = false;

    lmConfig = new LMConfig[2];
    lmConfig[0] = new LMConfig();
    lmConfig[1] = new LMConfig();

    lmDsConfig = new LMDSConfig[2];
    lmDsConfig[0] = new LMDSConfig();
    lmDsConfig[1] = new LMDSConfig();

    status = new StatusConfig();

    textOutput = new TextOutputs();

    lmInputs = new LMInputs();

    logicals2 = new Logical2[MAX_LOGICALS];
    for (int i = 0; i < logicals2.length; i++) {
      logicals2[i] = new Logical2();
    }

    outputLogicals2 = new Logical2[Outputs.MAX_OUTPUTS];
    for (int i = 0; i < outputLogicals2.length; i++) {
      outputLogicals2[i] = new Logical2();
    }
  }

  public void save(File file) throws Exception {
    try (OutputStream os = new FileOutputStream(file)) {
      // A path ending in .gz selects gzip; finish writes the gzip trailer before
      // try-with-resources closes the file stream.
      if (file.getPath().endsWith(".gz")) {
        GZIPOutputStream gzos = new GZIPOutputStream(os);
        save(gzos);
        gzos.finish();
      } else {
        save(os);
      }
    }
  }

  public void save(OutputStream out) throws Exception {
    Serializer serializer = new Persister();
    // The version is refreshed on each save, so a saved file records the running software version,
    // not the one it was loaded with.
    version = Version.getVersion();
    serializer.write(this, out);
  }

  public static Config load(File file) throws Exception {
    try (InputStream stream = new FileInputStream(file)) {
      return Config.load(stream);
    }
  }

  public static Config load(InputStream stream) throws Exception {
    Serializer serializer = new Persister();
    BufferedInputStream bs = new BufferedInputStream(stream);
    InputStream istream = null;
    try {
      // Check if it is in gz format
      bs.mark(512);
      istream = new GZIPInputStream(bs);
    } catch (IOException ex) {
      // On IOException the bytes consumed by the header probe are undone, and the input is parsed
      // as plain XML.
      bs.reset();
      istream = bs;
    }

    return serializer.read(Config.class, istream);
  }

  /**
   * Packs two flags into one byte: bit 0 when logChanges is nonzero and bit 1 when
   * forceRefreshOutputs is set. For example, logChanges 1 with forceRefreshOutputs true gives
   * 0x03, and the constructor defaults give 0x01.
   */
  private int generateOptionsByte() {
    int result = 0;
    if (logChanges != 0) {
      result |= 0x01;
    }
    if (forceRefreshOutputs) {
      result |= 0x02;
    }
    return result;
  }

  @Override
  public void writeTo(LEDataOutputStream out) throws IOException {
    // The header is four little-endian ints: magic, format version, timestamp and a zero word.
    out.writeInt(CONFIG_MAGICK);
    out.writeInt(CONFIG_VERSION);
    out.writeInt(timestamp);

    out.writeInt(0);

    detectors.writeTo(out);

    // Each array is written with exactly its maximum count, so the offset of every later field
    // depends on the sizes and order of all earlier ones.
    BinConfig.writeArrayTo(out, logicals, MAX_LOGICALS);
    BinConfig.writeArrayTo(out, devices, MAX_DEVICES);
    inputs.writeTo(out);
    outputs.writeTo(out);
    cameras.writeTo(out);
    interfaces.writeTo(out);
    status.writeTo(out);
    out.writeByte(mode.intValue());
    out.writeByte(generateOptionsByte());
    // These zero-filled blocks, and the 256 and 3072 byte ones below, carry no data and only keep
    // later fields at fixed offsets.
    out.write(new byte[126]);
    textOutput.writeTo(out);
    lmInputs.writeTo(out);
    out.write(new byte[256]);

    BinConfig.writeArrayTo(out, logicals2, MAX_LOGICALS);
    BinConfig.writeArrayTo(out, outputLogicals2, Outputs.MAX_OUTPUTS);

    // Reserved.
    out.write(new byte[3072]);
  }

  public void writeFinalConfigTo(OutputStream out) throws IOException {
    // The payload is built in memory first because its CRC and length must be written ahead of it.
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    byte[] file_id = new byte[4];
    LEDataOutputStream ledos = new LEDataOutputStream(baos);
    writeTo(ledos);
    byte payload[] = baos.toByteArray();

    ledos = new LEDataOutputStream(out);
    file_id[0] = 0;
    file_id[1] = 0;
    file_id[2] = 0;
    file_id[3] = 0;
    // The output frame is a 4-byte identifier, a 16-bit CRC, a 32-bit payload length and then the
    // payload.
    ledos.write(file_id);

    // The CRC runs over the payload first and then continues over the identifier bytes, even
    // though the identifier comes first in the output; a reader must use the same order.
    int crc = VelbeliaCRC16.crc16(payload);
    crc = VelbeliaCRC16.crc16(file_id, crc);

    ledos.writeShort(crc);
    ledos.writeInt(payload.length);
    ledos.write(payload);
    ledos.close();
  }

  @Override
  public boolean check(ConfigChecker cb) {
    // Each section is checked even after an earlier failure so that the checker collects every
    // error.
    boolean result = true;

    if (!cb.checkValue(interfaces)) {
      result = false;
    }

    int num = 0;
    for (DeviceIO device
            : devices) {
      // Only modules whose protocol is not NONE count against the io.max_num limit.
      if (device.getProtocol() != DeviceProtocol.NONE) {
        num++;
      }
    }

    if (num > cb
            .getLimits()
            .io.max_num) {
      cb.error("Config.DeviceIO.MaximumNumberExceeded");
      result = false;
    }

    if (!cb.checkArray(Prefix.MODULE, devices, MAX_DEVICES)) {
      result = false;
    }
    if (!cb.checkValue(cameras)) {
      result = false;
    }
    if (!cb.checkValue(inputs)) {
      result = false;
    }
    if (!cb.checkValue(outputs)) {
      result = false;
    }

    if (!cb.checkValue(detectors)) {
      result = false;
    }

    if (!cb.checkValue(textOutput)) {
      result = false;
    }

    if (!cb.checkValue(lmInputs)) {
      result = false;
    }

    return result;
  }
}
