package com.pubnub.api.m;

import com.pubnub.api.PubNubException;

import i.a.c_2;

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

public class b_2 {
    private static final i.a.b_2 a_4 = c_2.i(b_2.class);
    byte[] b = null;
    byte[] c = null;
    String d = "0123456789012345";
    boolean f = false;
    boolean g = false;
    String e;

    public b_2(String cipherKey, boolean useRandomIv) {
        this.e = cipherKey;
        this.g = useRandomIv;
    }

    public static byte[] b(byte[] input) throws PubNubException {
        StringBuffer retString = new StringBuffer();
        for (int i = 0; i < input.length; ++i) {
            retString.append(Integer.toString((input[i] & 0xff) + 0x100, 16).substring(1));
        }
        try {
            return retString.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw PubNubException.a()
                    .f(d(12, e.toString()))
                    .d(e.getMessage())
                    .c(e)
                    .b();
        }

    }


    private void c() throws PubNubException {
        if (f && !g) {
            return;
        }

        try {
            b = (new String(b_2.b(
                    b_2.e(this.e.getBytes("UTF-8"))), "UTF-8")
            )
                    .substring(0, 32).toLowerCase()
                    .getBytes("UTF-8");

            if (g) {
                c = new byte[16];
                SecureRandom random = new SecureRandom();
                random.nextBytes(c);
            } else {
                c = d.getBytes("UTF-8");
                f = true;
            }
        } catch (UnsupportedEncodingException e) {
            throw PubNubException.a().f(d(11, e.toString())).d(e.getMessage()).c(e).b();
        }

    }

    private static com.pubnub.api.c_2 d(int errorCode, String detail) {
        return com.pubnub.api.e.a.a(errorCode, detail);
    }

    public static byte[] e(byte[] input) throws PubNubException {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            return md.digest(input);
        } catch (NoSuchAlgorithmException e) {
            throw PubNubException.a().f(d(111, e.toString())).d(e.getMessage()).c(e).b();
        }
    }

    public String a(String inputString) throws PubNubException {
        IvParameterSpec ivSpec;
        SecretKeySpec secretKeySpec;
        Cipher cipher;
        byte[] inputBytes;
        try {
            c();

            if (g) {
                byte[] ivAndInputBytes = a.a(inputString, 0);
                System.arraycopy(ivAndInputBytes, 0, c, 0, 16);
                inputBytes = new byte[ivAndInputBytes.length - 16];
                System.arraycopy(ivAndInputBytes, 16, inputBytes, 0, ivAndInputBytes.length - 16);
            } else {
                inputBytes = a.a(inputString, 0);
            }

            ivSpec = new IvParameterSpec(c);
            secretKeySpec = new SecretKeySpec(b, "AES");
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivSpec);
            return new String(cipher.doFinal(inputBytes), "UTF-8");
        } catch (IllegalArgumentException e) {
            throw PubNubException.a().d(e.toString()).c(e).b();
        } catch (UnsupportedEncodingException e) {
            throw PubNubException.a().d(e.toString()).c(e).b();
        } catch (IllegalBlockSizeException e) {
            throw PubNubException.a().d(e.toString()).c(e).b();
        } catch (BadPaddingException e) {
            throw PubNubException.a().d(e.toString()).c(e).b();
        } catch (InvalidKeyException e) {
            throw PubNubException.a().d(e.toString()).c(e).b();
        } catch (InvalidAlgorithmParameterException e) {
            throw PubNubException.a().d(e.toString()).c(e).b();
        } catch (NoSuchAlgorithmException e) {
            throw PubNubException.a().d(e.toString()).c(e).b();
        } catch (NoSuchPaddingException e) {
            throw PubNubException.a().d(e.toString()).c(e).b();
        }
    }
}
