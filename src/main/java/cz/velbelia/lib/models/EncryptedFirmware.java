/*
 * Plain data holder for one encrypted firmware image: its fields mirror the file header parsed by
 * EncryptedFirmwareFile and are filled by EncryptedFirmwareController during encryption and
 * decryption.
 */
package cz.velbelia.lib.models;

import cz.velbelia.lib.type.MacAddress;

public class EncryptedFirmware {
    static public final int ECF_VERSION = 0x00020000;
    static public final int KEY_LENGTH = 256;
    static public final String ENCRYPTION_ALGORITHM = "AES/CBC/PKCS5Padding";
    
    public int version;
    public MacAddress mac;
    public byte[] iv;
    public byte[] hmacRaw;
    public byte[] hmacCrypt;
    public byte[] encrypted;
    public int lengthRaw;
    public int lengthCrypt;
    public byte[] key;
    public String hmacAlgorithm;
    public String pbkdfAlgorithm;
    public int pbkdfIterations;
    public int keyLength;
    public String encryptionAlgorithm;    
}
