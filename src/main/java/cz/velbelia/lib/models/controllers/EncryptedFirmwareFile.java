/*
 * Reads and writes the encrypted firmware file format: a 4096-byte header followed by the
 * ciphertext. save encrypts a RawFirmware through EncryptedFirmwareController and writes the
 * header fields in a fixed order. load parses the same fields, checks the stored MAC and decrypts
 * into rawFw, but it does not check the version, algorithms or HMACs; verify makes those checks on
 * the state load leaves behind. Errors from parsing, crypto and IO are logged and turned into a
 * false result.
 */
package cz.velbelia.lib.models.controllers;

import cz.velbelia.lib.crypto.HashHelpers;
import cz.velbelia.lib.io.LEDataInputStream;
import cz.velbelia.lib.io.LEDataOutputStream;
import cz.velbelia.lib.models.EncryptedFirmware;
import cz.velbelia.lib.models.RawFirmware;
import cz.velbelia.lib.type.VelbeliaString;
import cz.velbelia.lib.type.MacAddress;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.InvalidParameterSpecException;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class EncryptedFirmwareFile {
    /**
     * Upper bound of 1 MiB on lengths read from a header, checked before the ciphertext buffer is
     * allocated.
     */
    static public final int MAX_DATA_LENGTH = 1024*1024;
    
    /**
     * State shared across calls: save and load fill these, and saveRaw and verify read them.
     */
    EncryptedFirmware encFw = new EncryptedFirmware();
    RawFirmware rawFw = new RawFirmware();
    
    /**
     * Writes the plaintext image as is; rawFw.data is set only after a successful load or a save,
     * since the default RawFirmware holds no data.
     */
    public boolean saveRaw(OutputStream os) {
        try {
            os.write(rawFw.data);
            return true;
        } catch (IOException ex) {
            Logger.getLogger(EncryptedFirmwareFile.class.getName()).log(Level.SEVERE, null, ex);
        }
        return false;
    }
    
    public boolean save(RawFirmware rawFw, OutputStream os, String password, MacAddress macAddress) {
        
        try {
            
            this.rawFw = rawFw;
            this.encFw.mac = macAddress;
            
            EncryptedFirmwareController efc = new EncryptedFirmwareController(this.rawFw, this.encFw);
            // The MAC's EUI-64 form is the PBKDF salt, so load must be given the same MAC to
            // derive the same key.
            efc.prepareKey(password, this.encFw.mac.toEUI64());
            efc.encrypt();

            ByteArrayOutputStream header = new ByteArrayOutputStream(4096);
            LEDataOutputStream out = new LEDataOutputStream(header);

            // Header layout: version 0, lengths 4 and 8, EUI-64 16, HMAC name 32, PBKDF name 64,
            // iterations 96, key length 100, cipher name 128, IV 160 in a 96-byte slot, raw HMAC
            // 256 and encrypted HMAC 320 in 64-byte slots, ending at 384.
            out.writeInt(EncryptedFirmware.ECF_VERSION);
            out.writeInt(encFw.lengthRaw);
            out.writeInt(encFw.lengthCrypt);
            out.writeEmpty(4);
            out.writeByteArray(this.encFw.mac.toEUI64(), 8);
            out.writeEmpty(8);
            out.writeString("HmacSHA1", 32);
            out.writeString("PBKDF2WithHmacSHA1", 32);
            // The iteration count written to the header is a literal that verify compares against;
            // it is not passed to prepareKey.
            out.writeInt(8192);
            out.writeInt(EncryptedFirmware.KEY_LENGTH);
            out.writeEmpty(24);
            out.writeString(EncryptedFirmware.ENCRYPTION_ALGORITHM, 32);
            out.writeByteArray(encFw.iv, 12*8);
            out.writeByteArray(encFw.hmacRaw, 64);
            out.writeByteArray(encFw.hmacCrypt, 64);
            // pad the header to 4096 bytes
            out.writeEmpty(4096-384);
            
            os.write(header.toByteArray());
            os.write(encFw.encrypted);
            return true;
            
        } catch (NoSuchAlgorithmException | InvalidKeySpecException | NoSuchProviderException | IOException | NoSuchPaddingException | InvalidKeyException | InvalidParameterSpecException | IllegalBlockSizeException | BadPaddingException ex) {
            Logger.getLogger(EncryptedFirmwareFile.class.getName()).log(Level.SEVERE, null, ex);
        }
        return false;
    }
    
    public boolean load(InputStream is, String password, MacAddress macAddress) {
        
        try {
            
            LEDataInputStream input = new LEDataInputStream(is);

            encFw.version = input.readInt();
            encFw.lengthRaw = input.readInt();
            encFw.lengthCrypt = input.readInt();
            input.skipBytes(4);
            byte[] eui64 = new byte[8];
            input.readFully(eui64);
            encFw.mac = new MacAddress(eui64);
            // Compared in MAC-48 form against the caller's MAC; a mismatch aborts before any key
            // is derived.
            if (!Arrays.equals(encFw.mac.toMAC48(), macAddress.toMAC48())) throw new Exception("Incorrect MAC");
            input.skipBytes(8);
            byte[] stringBuffer = new byte[32];
            input.readFully(stringBuffer);
            encFw.hmacAlgorithm = VelbeliaString.toString(stringBuffer);
            input.readFully(stringBuffer);
            encFw.pbkdfAlgorithm = VelbeliaString.toString(stringBuffer);
            encFw.pbkdfIterations = input.readInt();
            encFw.keyLength = input.readInt();
            input.skipBytes(24);
            input.readFully(stringBuffer);
            encFw.encryptionAlgorithm = VelbeliaString.toString(stringBuffer);
            // Only 16 bytes of the 96-byte IV slot are kept, the AES block size, and only 20 bytes
            // of each 64-byte HMAC slot, the length of an HmacSHA1 result.
            encFw.iv = new byte[16];
            input.readFully(encFw.iv);
            input.skipBytes(96-16);
            encFw.hmacRaw = new byte[20];
            input.readFully(encFw.hmacRaw);
            input.skipBytes(64-20);
            encFw.hmacCrypt = new byte[20];
            input.readFully(encFw.hmacCrypt);
            input.skipBytes(64-20);
            // skip the rest of the 4096-byte header
            input.skipBytes(4096-384);

            // Oversized or negative lengths never reach readFully: a value above MAX_DATA_LENGTH
            // throws here, and a negative one makes the array allocation throw, both ending as
            // false.
            if (encFw.lengthCrypt<=MAX_DATA_LENGTH) {
                encFw.encrypted = new byte[encFw.lengthCrypt];
                input.readFully(encFw.encrypted);
            } else throw new Exception("Invalid encrypted length value");

            EncryptedFirmwareController efc = new EncryptedFirmwareController(rawFw, encFw);
            // The salt comes from the caller's MAC rather than the stored one; the check above
            // makes the two equal in MAC-48 form.
            efc.prepareKey(password, macAddress.toEUI64());
            efc.decrypt();
            return true;
            
        } catch (Exception ex) {
            Logger.getLogger(EncryptedFirmwareFile.class.getName()).log(Level.SEVERE, null, ex);
        }
        return false;
    }
    
    public boolean verify() {
        try {
            
            // Rechecks every header value that save writes as a constant, then both HMACs; it
            // expects a completed load, since null algorithm strings or data would throw and
            // return false.
            if (encFw.version != EncryptedFirmware.ECF_VERSION) throw new Exception("Incorrect ECF version");
            if (encFw.lengthRaw>MAX_DATA_LENGTH) throw new Exception("Invalid data length value");
            if (encFw.lengthCrypt>MAX_DATA_LENGTH) throw new Exception("Invalid encrypted length value");
            if (!encFw.hmacAlgorithm.equals("HmacSHA1")) throw new Exception("Incorrect HMAC algorithm");
            if (!encFw.pbkdfAlgorithm.equals("PBKDF2WithHmacSHA1")) throw new Exception("Incorrect PBKDF algorithm");
            if (encFw.pbkdfIterations!=8192) throw new Exception("Incorrect PBKDF iterations");
            if (encFw.keyLength!=EncryptedFirmware.KEY_LENGTH) throw new Exception("Incorrect key length");
            if (!encFw.encryptionAlgorithm.equals(EncryptedFirmware.ENCRYPTION_ALGORITHM)) throw new Exception("Incorrect Encryption algorithm");
            // The ciphertext HMAC is checked before the decrypted image, whose length must also
            // equal lengthRaw before its own HMAC is compared.
            byte[] hmacEncValue = HashHelpers.hmac(encFw.mac.toEUI64(), encFw.encrypted);
            if (!Arrays.equals(hmacEncValue, encFw.hmacCrypt)) throw new Exception("Verification failed Enc");
            
            if (rawFw.getLength()!=encFw.lengthRaw) throw new Exception("Incorrect raw data length");
            byte[] hmacRawValue = HashHelpers.hmac(encFw.mac.toEUI64(), rawFw.data);
            if (!Arrays.equals(hmacRawValue, encFw.hmacRaw)) throw new Exception("Verification failed Raw");

            return true;
        } catch ( Exception ex ) {
            Logger.getLogger(EncryptedFirmwareFile.class.getName()).log(Level.SEVERE, null, ex);
        }
        return false;
    }
}
