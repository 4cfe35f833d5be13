/*
 * Encrypts a RawFirmware image into an EncryptedFirmware and decrypts it back with AES in CBC
 * mode. prepareKey must run first, because both directions build the AES key from encFw.key.
 * encrypt also records the generated IV, both lengths, and HMACs computed by HashHelpers from the
 * EUI-64 of encFw.mac and each byte array. decrypt needs iv and encrypted already set, and it
 * replaces rawFw.data.
 */
package cz.velbelia.lib.models.controllers;

import cz.velbelia.lib.crypto.HashHelpers;
import cz.velbelia.lib.models.EncryptedFirmware;
import cz.velbelia.lib.models.RawFirmware;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.InvalidParameterSpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptedFirmwareController {
    RawFirmware rawFw;
    EncryptedFirmware encFw;
    
    public EncryptedFirmwareController(RawFirmware rawFw, EncryptedFirmware encFw) {
        this.rawFw = rawFw;
        this.encFw = encFw;
    }
    
    public void prepareKey(String password, byte[] salt) throws NoSuchAlgorithmException, InvalidKeySpecException, NoSuchProviderException {
        // The salt comes from the caller; EncryptedFirmwareFile passes the MAC's EUI-64 bytes, so
        // the same password yields a different key for each device.
        this.encFw.key = HashHelpers.pbkdf(password, salt, EncryptedFirmware.KEY_LENGTH);
    }
    
    public void encrypt() throws NoSuchAlgorithmException, 
                                 NoSuchPaddingException, 
                                 InvalidKeyException, 
                                 InvalidParameterSpecException, 
                                 IllegalBlockSizeException, 
                                 BadPaddingException, 
                                 NoSuchProviderException {
        
        this.encFw.hmacRaw = HashHelpers.hmac(this.encFw.mac.toEUI64(), rawFw.data);
        this.encFw.lengthRaw = rawFw.getLength();
        
        // Splitting the transformation string takes its first part, "AES", as the key algorithm
        // name.
        SecretKey secret = new SecretKeySpec(encFw.key, EncryptedFirmware.ENCRYPTION_ALGORITHM.split("/")[0]);
        Cipher cipher  = Cipher.getInstance(EncryptedFirmware.ENCRYPTION_ALGORITHM);
        // No IV is supplied, so the cipher generates one; it is read back from the parameters
        // because decryption needs the same IV.
        cipher.init(Cipher.ENCRYPT_MODE, secret);
        AlgorithmParameters params = cipher.getParameters();
        encFw.iv = params.getParameterSpec(IvParameterSpec.class).getIV();
        // PKCS5 padding always adds 1 to 16 bytes, so a 0x70000-byte image encrypts to 0x70010
        // bytes.
        encFw.encrypted = cipher.doFinal(this.rawFw.data);
        encFw.hmacCrypt = HashHelpers.hmac(encFw.mac.toEUI64(), encFw.encrypted);
        encFw.lengthCrypt = encFw.encrypted.length;
    }
    
    public void decrypt() throws NoSuchAlgorithmException, 
                                 NoSuchPaddingException, 
                                 InvalidKeyException, 
                                 InvalidAlgorithmParameterException, 
                                 IllegalBlockSizeException, 
                                 BadPaddingException, 
                                 NoSuchProviderException {
        
        SecretKey secret = new SecretKeySpec(encFw.key, EncryptedFirmware.ENCRYPTION_ALGORITHM.split("/")[0]);
        Cipher cipher  = Cipher.getInstance(EncryptedFirmware.ENCRYPTION_ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, secret, new IvParameterSpec(encFw.iv));
        // rawFw.data is assigned only after doFinal returns, so a failure such as
        // BadPaddingException leaves the previous data in place.
        rawFw.data = cipher.doFinal(encFw.encrypted);
    }
}
