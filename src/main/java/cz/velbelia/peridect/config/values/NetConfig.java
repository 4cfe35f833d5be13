/*
 * The controller's network settings as one fixed-size little-endian binary record. writeTo and
 * readFrom walk the same field order: five 4-byte IPv4 addresses, a 16-byte name, a 32-byte NTP
 * server field and a DHCP flag. writeTo then adds three zero bytes, for 72 bytes in all. The
 * DataInputStream overload lets generic stream processors read the record by wrapping the stream
 * in the little-endian reader.
 */
package cz.velbelia.peridect.config.values;

import cz.velbelia.lib.io.DataInputStreamProcessor;
import cz.velbelia.lib.io.LEDataInputStream;
import cz.velbelia.lib.io.LEDataOutputStream;
import cz.velbelia.lib.type.VelbeliaString;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.output.ByteArrayOutputStream;

public class NetConfig implements DataInputStreamProcessor {
    public Inet4Address ip;                 /* IP address of controller */
    public Inet4Address gw;                 /* Gateway address of controller */
    public Inet4Address mask;               /* Network mask */
    public Inet4Address dns1;               /* DNS server 1 address */
    public Inet4Address dns2;               /* DNS server 2 address */
    public String name="";             /* Controller name */
    public String ntpServer="";           /* NTP server IP address or hostname */
    public boolean flagDHCP=true;            /* DHCP flag */
    
    /**
     * Every address starts as 0.0.0.0. If parsing fails the exception is only logged, and the
     * remaining fields stay null.
     */
    public NetConfig() {
        try {
            ip=(Inet4Address) InetAddress.getByName("0.0.0.0");
            gw=(Inet4Address) InetAddress.getByName("0.0.0.0");
            mask=(Inet4Address) InetAddress.getByName("0.0.0.0");
            dns1=(Inet4Address) InetAddress.getByName("0.0.0.0");
            dns2=(Inet4Address) InetAddress.getByName("0.0.0.0");
        } catch (UnknownHostException ex) {
            Logger.getLogger(NetConfig.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    
    /**
     * Each address contributes exactly its four bytes. The name and the NTP server go into fields
     * 16 and 32 wide, as given to writeString.
     */
    public void writeTo(LEDataOutputStream out) throws IOException {
        out.write(ip.getAddress(),0,4);
        out.write(gw.getAddress(),0,4);
        out.write(mask.getAddress(),0,4);
        out.write(dns1.getAddress(),0,4);
        out.write(dns2.getAddress(),0,4);
        out.writeString(name, 16);
        out.writeString(ntpServer,32);
        out.writeBoolean(flagDHCP);
        // These three zero bytes follow the one-byte DHCP flag. They are part of the 72-byte
        // record that toByteArray returns.
        out.write(0);
        out.write(0);
        out.write(0);
    }
    public byte[] toByteArray() throws IOException {
        // This serializes into memory through writeTo, so the bytes match a stream write exactly.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        LEDataOutputStream ldos = new LEDataOutputStream(baos);
        writeTo(ldos);
        return baos.toByteArray();
    }

    public void readFrom(LEDataInputStream in) throws IOException {
        // One 4-byte buffer is reused for each address, and one 32-byte buffer serves both string
        // fields. The name is read into only its first 16 bytes.
        byte[] addr = new byte[4];
        byte[] buffer = new byte[32]; 
        
        in.read(addr,0,4);
        // getByAddress with a 4-byte array yields an IPv4 address, which is why the cast holds.
        ip=(Inet4Address) InetAddress.getByAddress(addr);
        
        in.read(addr,0,4);
        gw=(Inet4Address) InetAddress.getByAddress(addr);
        
        in.read(addr,0,4);
        mask=(Inet4Address) InetAddress.getByAddress(addr);
        
        in.read(addr,0,4);
        dns1=(Inet4Address) InetAddress.getByAddress(addr);
        
        in.read(addr,0,4);
        dns2=(Inet4Address) InetAddress.getByAddress(addr);
        
        in.read(buffer,0,16);
        name=VelbeliaString.toString(buffer);
        
        in.read(buffer,0,32);
        ntpServer=VelbeliaString.toString(buffer);
        
        flagDHCP=in.readBoolean();
    }

    @Override
    public void readFrom(DataInputStream in) throws IOException {
        // This wraps the stream so that the little-endian byte order of the record is kept.
        LEDataInputStream lein = new LEDataInputStream((InputStream) in);
        readFrom(lein);
    }
}
