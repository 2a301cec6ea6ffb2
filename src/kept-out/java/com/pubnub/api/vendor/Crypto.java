/*
 * Decrypts Base64 AES/CBC/PKCS5 text with a key derived from a cipher key string, and offers the
 * static SHA-256 and hex helpers that the derivation uses. decrypt first calls initCiphers, which
 * fills keyBytes and ivBytes. With a fixed IV that setup runs once per instance; with a random IV
 * it runs on every call, and decrypt then overwrites the IV with the first 16 decoded bytes.
 * Encoding and algorithm failures surface as PubNubException.
 */
package com.pubnub.api.vendor;

import com.pubnub.api.PubNubError;
import com.pubnub.api.PubNubException;
import com.pubnub.api.builder.PubNubErrorBuilder;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Crypto {
    private static final Logger log = LoggerFactory.getLogger(Crypto.class);
    /**
     * Filled by initCiphers and reused by later decrypt calls on this instance.
     */
    byte[] keyBytes = null;
    byte[] ivBytes = null;
    String initializationVector = "0123456789012345";
    /**
     * Marks that fixed-IV setup is done; only the fixed-IV branch sets it, so random-IV mode never
     * skips setup.
     */
    boolean INIT = false;
    boolean dynamicIV = false;
    String cipherKey;

    public Crypto(String cipherKey, boolean useRandomIv) {
        this.cipherKey = cipherKey;
        this.dynamicIV = useRandomIv;
    }

    /**
     * Turns each byte into two lowercase hex characters and returns the text as UTF-8 bytes. The
     * byte is masked to 0-255 and 0x100 is added to force three digits, then substring(1) drops
     * the leading 1. For example, 0x0A gives 266, which prints as "10a" and is kept as "0a"; byte
     * -1 is masked to 255, which gives "1ff" and then "ff".
     */
    public static byte[] hexEncode(byte[] input) throws PubNubException {
        StringBuffer retString = new StringBuffer();
        for (int i = 0; i < input.length; ++i) {
            retString.append(Integer.toString((input[i] & 0xff) + 0x100, 16).substring(1));
        }
        try {
            return retString.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw PubNubException.builder()
                    .pubnubError(newCryptoError(12, e.toString()))
                    .errormsg(e.getMessage())
                    .c(e)
                    .build();
        }

    }


    private void initCiphers() throws PubNubException {
        // Once a fixed IV is set, later calls return here; random-IV mode always goes on and
        // regenerates both arrays.
        if (INIT && !dynamicIV) {
            return;
        }

        try {
            // The key is the first 32 characters of the lowercase hex SHA-256 of the UTF-8 cipher
            // key, used as 32 ASCII bytes. AES therefore gets a 256-bit key that encodes only the
            // first 16 digest bytes.
            keyBytes = (new String(Crypto.hexEncode(
                    Crypto.sha256(this.cipherKey.getBytes("UTF-8"))), "UTF-8")
            )
                    .substring(0, 32).toLowerCase()
                    .getBytes("UTF-8");

            if (dynamicIV) {
                ivBytes = new byte[16];
                SecureRandom random = new SecureRandom();
                // A fresh 16-byte IV; in decrypt it is replaced by the IV carried in the input.
                random.nextBytes(ivBytes);
            } else {
                ivBytes = initializationVector.getBytes("UTF-8");
                INIT = true;
            }
        } catch (UnsupportedEncodingException e) {
            throw PubNubException.builder().pubnubError(newCryptoError(11, e.toString())).errormsg(e.getMessage()).c(e).build();
        }

    }

    private static PubNubError newCryptoError(int errorCode, String detail) {
        return PubNubErrorBuilder.createCryptoError(errorCode, detail);
    }

    /**
     * Returns the 32-byte digest; a missing SHA-256 provider is rethrown as a PubNubException.
     */
    public static byte[] sha256(byte[] input) throws PubNubException {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            return md.digest(input);
        } catch (NoSuchAlgorithmException e) {
            throw PubNubException.builder().pubnubError(newCryptoError(111, e.toString())).errormsg(e.getMessage()).c(e).build();
        }
    }

    public String decrypt(String inputString) throws PubNubException {
        IvParameterSpec ivSpec;
        SecretKeySpec secretKeySpec;
        Cipher cipher;
        byte[] inputBytes;
        try {
            initCiphers();

            if (dynamicIV) {
                // Expected layout is 16 IV bytes followed by the ciphertext. For example, 48
                // decoded bytes split into a 16-byte IV and 32 bytes of ciphertext.
                byte[] ivAndInputBytes = Base64.decode(inputString, 0);
                System.arraycopy(ivAndInputBytes, 0, ivBytes, 0, 16);
                inputBytes = new byte[ivAndInputBytes.length - 16];
                System.arraycopy(ivAndInputBytes, 16, inputBytes, 0, ivAndInputBytes.length - 16);
            } else {
                inputBytes = Base64.decode(inputString, 0);
            }

            ivSpec = new IvParameterSpec(ivBytes);
            secretKeySpec = new SecretKeySpec(keyBytes, "AES");
            // A new Cipher is built on every call, from the current keyBytes and ivBytes.
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivSpec);
            // The plaintext is read as UTF-8; a wrong key or altered ciphertext normally fails the
            // padding check with BadPaddingException.
            return new String(cipher.doFinal(inputBytes), "UTF-8");
        } catch (IllegalArgumentException e) {
            // Each of these failures is rethrown as a PubNubException that carries the message and
            // the cause but no PubNubError.
            throw PubNubException.builder().errormsg(e.toString()).c(e).build();
        } catch (UnsupportedEncodingException e) {
            throw PubNubException.builder().errormsg(e.toString()).c(e).build();
        } catch (IllegalBlockSizeException e) {
            throw PubNubException.builder().errormsg(e.toString()).c(e).build();
        } catch (BadPaddingException e) {
            throw PubNubException.builder().errormsg(e.toString()).c(e).build();
        } catch (InvalidKeyException e) {
            throw PubNubException.builder().errormsg(e.toString()).c(e).build();
        } catch (InvalidAlgorithmParameterException e) {
            throw PubNubException.builder().errormsg(e.toString()).c(e).build();
        } catch (NoSuchAlgorithmException e) {
            throw PubNubException.builder().errormsg(e.toString()).c(e).build();
        } catch (NoSuchPaddingException e) {
            throw PubNubException.builder().errormsg(e.toString()).c(e).build();
        }
    }
}
