/*
 * Holds one binary log record of a device: a timestamp, a mode, a count, analog detector values
 * and many bit sets of alarm, sabotage, output and error flags. readFrom fills the fields from an
 * LEDataInputStream in a fixed order with padding skips, and writeTo writes the same fields in the
 * same order, so the two must change together. The getters hand out the internal arrays and
 * BitSets themselves. getErrText and toString turn the decoded fields into readable text, with
 * labels taken from UIManager.
 */
package cz.velbelia.log.lib;

import cz.velbelia.lib.VelbeliaDateFormat;
import cz.velbelia.lib.io.DataInputStreamProcessor;
import cz.velbelia.lib.io.LEDataInputStream;
import cz.velbelia.lib.io.LEDataOutputStream;
import cz.velbelia.lib.type.VelbeliaBitSet;
import cz.velbelia.lib.type.VelbeliaString;
import cz.velbelia.peridect.config.values.enums.DeviceMode;
import cz.velbelia.peridect.config.values.enums.Status;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.UIManager;

public class LogRecord implements DataInputStreamProcessor {

    /**
     * Record length in bytes; a record whose magic does not match is skipped by the LOG_SIZE-2
     * bytes that follow its two magic bytes.
     */
    public static final int LOG_SIZE = 2048;
    /**
     * Read as the first unsigned short of every record and always written first by writeTo.
     */
    public static final int MAGIC = 0x6C45;

    private int version;

    public int getVersion() {
        return version;
    }

    public Calendar getDate() {
        return date;
    }

    public DeviceMode getMode() {
        return mode;
    }

    public int getCount() {
        return count;
    }

    /**
     * These getters return the live arrays and BitSets, so a caller's changes alter this record
     * and what writeTo later writes.
     */
    public short[] getDetectorsAna() {
        return detectorsAna;
    }

    public BitSet getDetectorsPrealarm() {
        return detectorsPrealarm;
    }

    public BitSet getDetectorsAlarm1() {
        return detectorsAlarm1;
    }

    public BitSet getDetectorsAlarm2() {
        return detectorsAlarm2;
    }

    public BitSet getAgregatePrealarm() {
        return agregatePrealarm;
    }

    public BitSet getAgregateAlarm1() {
        return agregateAlarm1;
    }

    public BitSet getAgregateAlarm2() {
        return agregateAlarm2;
    }

    public BitSet getInputsAlarm() {
        return inputsAlarm;
    }

    public BitSet getInputsSabotage() {
        return inputsSabotage;
    }

    public BitSet getErrStatus() {
        return errStatus;
    }

    public BitSet getLogicals() {
        return logicals;
    }

    public BitSet getOutputs() {
        return outputs;
    }

    public BitSet getErrDev() {
        return errDev;
    }

    public BitSet getErrCam() {
        return errCam;
    }

    public byte[] getErrTxtBuf() {
        return errTxtBuf;
    }




    public BitSet getLIPAlarm() {
        return lmInputAlarm;
    }

    public BitSet getLIPSabotage() {
        return lmInputSabotage;
    }

    public BitSet getLIPMissing() {
        return lmInputMissing;
    }

    
    /**
     * Joins the error text buffer, the nonzero LM status bytes, the per-module error bit pairs and
     * the per-camera error bit pairs into one comma-separated line.
     */
    public String getErrText() {
        
        List<String> list = new ArrayList<>();
        
        list.add(VelbeliaString.toString(errTxtBuf));
        
        // LM ERR

        for (int i=0;i<2;i++) {
            
            if (errLM[i]!=0) {
               
                // The mask keeps a negative byte from widening: (byte)0xA3 gives A3, not FFFFFFA3,
                // so the entry reads LM1 status: 0xA3.
                String err = Integer.toHexString(errLM[i]&0xFF).toUpperCase();
                list.add("LM" + (i+1) + " status: 0x" + err);
            
            }
        
        }
        
        // errDev

        for (int i=0;i<32;i++) {

            String err = (errDev.get(i*2)?"I":"") + (errDev.get(i*2+1)?"O":"");
            
            if (!err.isEmpty()) {
                list.add("Module M" + (i+1) + " " + err + " error");
            }
        
        }


        // errCam

        for (int i=0;i<128;i++) {
            
            // Camera i owns bits 2i and 2i+1 and either one marks it; the 128 cameras span bits 0
            // to 255.
            if (errCam.get(i*2) || errCam.get(i*2+1)) {
                list.add("Camera C" + (i+1) + " error");
            }
            
        }
 
        while (list.remove(""));


        // Empty entries such as a blank error text were removed above; List.toString gives [a, b]
        // and stripping the brackets leaves a, b, though brackets inside an entry are dropped too.
        // With no errors the result is an empty string.
        return list.toString().replace("[", "").replace("]", "");
        
        
    }



    /**
     * The fields below are filled by readFrom; date holds the record time at millisecond
     * precision.
     */
    private final Calendar date = new GregorianCalendar();
    private DeviceMode mode = DeviceMode.UNDEFINED;

    private int count;

    /**
     * Analog detector values, printed 1-based by toString.
     */
    private final short[] detectorsAna = new short[1000];

    private final BitSet detectorsPrealarm = new BitSet(8 * 128);
    private final BitSet detectorsAlarm1 = new BitSet(8 * 128);
    private final BitSet detectorsAlarm2 = new BitSet(8 * 128);

    private final BitSet agregatePrealarm = new BitSet(8 * 16);
    private final BitSet agregateAlarm1 = new BitSet(8 * 16);
    private final BitSet agregateAlarm2 = new BitSet(8 * 16);

    private final BitSet inputsAlarm = new BitSet(8 * 4);
    private final BitSet inputsSabotage = new BitSet(8 * 4);
    private final BitSet errStatus = new BitSet(8 * 4);
    private final BitSet logicals = new BitSet(8 * 4);



    private final BitSet outputs = new BitSet(8 * 16);
    private final BitSet errDev = new BitSet(8 * 8); // modules
    /**
     * One status byte per LM, listed by getErrText only when nonzero.
     */
    private final byte[] errLM = new byte[2];
    private final BitSet errCam = new BitSet(8 * 32);


    private final byte[] errTxtBuf = new byte[80];
    
    private final BitSet lmInputSabotage = new BitSet(8 * 16);
    private final BitSet lmInputAlarm = new BitSet(8 * 16);
    private final BitSet lmInputMissing = new BitSet(8 * 16);


    @Override
    public void readFrom(DataInputStream in) throws IOException {
        // The cast picks the InputStream constructor of LEDataInputStream; a DataInputStream is
        // also a DataInput, so without it the constructor call would be ambiguous.
        this.readFrom(new LEDataInputStream((InputStream) in));
    }

    public void readFrom(InputStream in) throws IOException {
        this.readFrom(new LEDataInputStream(in));
    }

    public void readFrom(DataInput in) throws IOException {
        this.readFrom(new LEDataInputStream(in));
    }

    /**
     * Reads the fields in their stored order; every skipBytes covers padding that writeTo fills
     * with writeEmpty of the same length, so offsets match in both directions.
     */
    public void readFrom(LEDataInputStream in) throws IOException {


        // On a wrong magic the rest of the record is skipped before throwing, so a caller reading
        // consecutive records stays on the next LOG_SIZE boundary.
        int magic = in.readUnsignedShort();

        // Skips the other LOG_SIZE-2 = 2046 bytes of the record, then throws.
        if (magic != MAGIC) {
            // not valid file
            in.skipBytes(LOG_SIZE-2);
            throw new IOException("Bad file format");
        }


        version = in.readUnsignedShort();

        int timeS = in.readInt();
        int timeUS = in.readInt();

        // Seconds plus microseconds become milliseconds: timeS 100 and timeUS 250999 give 100000 +
        // 250 = 100250 ms, dropping the sub-millisecond part; the 1000L keeps the product in long.
        long timeMS = timeS * 1000L;
        timeMS += timeUS / 1000;
        date.setTimeInMillis(timeMS);

        // The mode is one unsigned byte mapped through DeviceMode.fromInt; the byte after it is
        // padding.
        mode = DeviceMode.fromInt(in.readUnsignedByte());

        in.skipBytes(1);

        count = in.readUnsignedShort();

        // The values are read as unsigned bytes into the short array, so they stay 0 to 255
        // instead of going negative.
        in.readUnsignedByteArray(detectorsAna);

        in.skipBytes(24);

        // The sizes are given as 8 times n: 8 * 16 is 128 for each detector set, and 8 * 2 is 16
        // for each aggregate set below.
        in.readBitSet(detectorsPrealarm,8 * 16);
        in.readBitSet(detectorsAlarm1,8 * 16);
        in.readBitSet(detectorsAlarm2,8 * 16);

        in.readBitSet(agregatePrealarm,8 * 2);
        in.readBitSet(agregateAlarm1,8 * 2);
        in.readBitSet(agregateAlarm2,8 * 2);

        // 8 * 1/2 evaluates left to right as 8 / 2 = 4, so each of these four sets gets a size of
        // 4, not 8 * 0.
        in.readBitSet(inputsSabotage,8 * 1/2);
        in.readBitSet(inputsAlarm,8 * 1/2);

        in.readBitSet(logicals,8 * 1/2);
        in.readBitSet(errStatus,8 * 1/2);
        
        in.skipBytes(8);

        in.readBitSet(outputs,8 * 2);


        in.readBitSet(errDev,8 * 1);

        in.read(errLM);

        in.skipBytes(6);

        in.readBitSet(errCam,8 * 4);


        // 80 bytes of error text, converted by VelbeliaString in getErrText.
        in.read(errTxtBuf);
        
        
        in.readBitSet(lmInputSabotage,8 * 2);
        in.readBitSet(lmInputAlarm,8 * 2);
        in.readBitSet(lmInputMissing,8 * 2);

        // Trailing padding of 8 * 45 = 360 bytes ends the record; writeTo writes the same count
        // with writeEmpty.
        in.skipBytes(8*45);


    }

    /**
     * Builds multi-line text with CRLF line ends; labels and the mode name are looked up in
     * UIManager, so a missing key prints as null.
     */
    @Override
    public String toString() {

        StringBuilder b = new StringBuilder();


        b.append(UIManager.getString("LogRecord.Time")).append(": ").append(VelbeliaDateFormat.format(date.getTime())).append("\r\n");
        b.append(UIManager.getString("LogRecord.Mode")).append(": ").append(UIManager.getString(mode.toString())).append("\r\n");
        b.append(UIManager.getString("LogRecord.Status")).append(": ");

        // Each set status bit i is listed as its 1-based number followed by Status.fromInt(i+1),
        // so bit 0 appears as 1: and its status; the last entry keeps its trailing comma.
        for (int i=0;i<32;i++) {
            if (errStatus.get(i)) {
                b.append(i+1).append(":");
                b.append(Status.fromInt(i+1));
                b.append(", ");
            }
        }

       
        b.append("\r\n");
        
        
        b.append(UIManager.getString("LogRecord.StatusText")).append(": ").append(getErrText()).append("\r\n");       
       
        b.append(UIManager.getString("LogRecord.InputsAlarm")).append(": ").append(VelbeliaBitSet.toStringAllOnes(inputsAlarm)).append("\r\n");
        b.append(UIManager.getString("LogRecord.InputsSabotage")).append(": ").append(VelbeliaBitSet.toStringAllOnes(inputsSabotage)).append("\r\n");
        b.append(UIManager.getString("LogRecord.Outputs")).append(": ").append(VelbeliaBitSet.toStringAllOnes(outputs)).append("\r\n");
        
        b.append(UIManager.getString("LogRecord.LogicalFunctions")).append(": ").append(VelbeliaBitSet.toStringAllOnes(logicals)).append("\r\n");
        
        b.append(UIManager.getString("LogRecord.LcpInputsSabotage")).append(": ").append(VelbeliaBitSet.toStringAllOnes(lmInputSabotage)).append("\r\n");
        b.append(UIManager.getString("LogRecord.LcpInputsAlarm")).append(": ").append(VelbeliaBitSet.toStringAllOnes(lmInputAlarm)).append("\r\n");
        b.append(UIManager.getString("LogRecord.LcpInputsMissing")).append(": ").append(VelbeliaBitSet.toStringAllOnes(lmInputMissing)).append("\r\n");

        
        b.append(UIManager.getString("LogRecord.DetectorsPrealarm")).append(": ").append(VelbeliaBitSet.toStringAllOnes(detectorsPrealarm)).append("\r\n");
        b.append(UIManager.getString("LogRecord.DetectorsAlarm1")).append(": ").append(VelbeliaBitSet.toStringAllOnes(detectorsAlarm1)).append("\r\n");
        b.append(UIManager.getString("LogRecord.DetectorsAlarm2")).append(": ").append(VelbeliaBitSet.toStringAllOnes(detectorsAlarm2)).append("\r\n");

       
        
        b.append(UIManager.getString("LogRecord.DetectorsAnalog")).append(": ");
        // Analog values are printed 1-based as 1:v, 2:v and so on for every entry, zeros included.
        b.append("1:").append(detectorsAna[0]);
        for (int i=1;i<detectorsAna.length;i++)
        {
            b.append(", ").append(i+1).append(":").append(detectorsAna[i]);
        }
        b.append("\r\n");        


        return b.toString();

    }

    /**
     * Mirrors readFrom field by field; version, mode and count keep their initial values (0,
     * UNDEFINED, 0) unless a readFrom has set them.
     */
    public void writeTo(LEDataOutputStream out) throws IOException {
        long timeMS = date.getTimeInMillis();
        int timeS =(int) (timeMS / 1000);
        // The cast applies before the multiplication by 1000, so 1234567 ms gives timeS 1234, a
        // remainder of 567 and timeUS 567000, which readFrom turns back into 1234567 ms.
        int timeUS = (int) (timeMS - timeS * 1000L)*1000;

        out.writeShort(MAGIC);

        out.writeShort(version);

        out.writeInt(timeS);
        out.writeInt(timeUS);

        out.writeByte(mode.intValue());

        out.writeEmpty(1);

        out.writeShort(count);


        out.writeBytes(detectorsAna);

        out.writeEmpty(24);

        out.writeBitSet(detectorsPrealarm,8 * 16);
        out.writeBitSet(detectorsAlarm1,8 * 16);
        out.writeBitSet(detectorsAlarm2,8 * 16);

        out.writeBitSet(agregatePrealarm,8 * 2);
        out.writeBitSet(agregateAlarm1,8 * 2);
        out.writeBitSet(agregateAlarm2,8 * 2);

        out.writeBitSet(inputsSabotage,8 * 1/2);
        out.writeBitSet(inputsAlarm,8 * 1/2);

        out.writeBitSet(logicals,8 * 1/2);
        out.writeBitSet(errStatus,8 * 1/2);
        
        out.writeEmpty(8);

        out.writeBitSet(outputs,8 * 2);


        out.writeBitSet(errDev,8 * 1);

        out.write(errLM);

        out.writeEmpty(6);

        out.writeBitSet(errCam,8 * 4);

        out.write(errTxtBuf);
        
        out.writeBitSet(lmInputSabotage,8 * 2);
        out.writeBitSet(lmInputAlarm,8 * 2);
        out.writeBitSet(lmInputMissing,8 * 2);
        out.writeEmpty(8*45);

    }




}
