/*
 * Keeps one RSA key pair in static state. generateKeyPair creates it, getPublicKeyString exposes
 * the encoded public half, decrypt uses the private half, and clearKeys drops both. decrypt
 * returns null until generateKeyPair has succeeded, and again after clearKeys.
 */
package com.peldeno.pini.connectivity;

import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.util.Log;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;

import javax.crypto.Cipher;

import kotlin.text.Charsets;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RsaUtils {


	private static PrivateKey privateKey;
	@Nullable
	private static String publicKeyString;

	public static final RsaUtils INSTANCE = new RsaUtils();

	private RsaUtils() {
	}

	public final void clearKeys() {
		privateKey = null;
		publicKeyString = null;
	}

	@Nullable
	public final String decrypt(@NotNull String data) {
		Intrinsics.checkNotNullParameter(data, "data");
		String decryptedText = null;
		if (privateKey == null) return null;

		try {
			Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			Intrinsics.checkNotNullExpressionValue(rsa, "getInstance(\"RSA/ECB/PKCS1Padding\")");
			rsa.init(Cipher.DECRYPT_MODE, privateKey);
			// The input is Base64 text; the decoded bytes are RSA-decrypted with PKCS#1 padding
			// and read as UTF-8, and a 2048-bit key accepts one ciphertext block of at most 256
			// bytes.
			byte[] decodedData = rsa.doFinal(Base64.decode(data, Base64.DEFAULT));
			decryptedText = new String(decodedData, Charsets.UTF_8);
		} catch (GeneralSecurityException e) {
			// rethrown unchecked, so callers need not declare it
			throw sneakyThrow(e);
		}

		return decryptedText;
	}


	public final void generateKeyPair() {
		try {
			KeyPairGenerator kpg = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA);
			kpg.initialize(2048);
			KeyPair keyPair = kpg.genKeyPair();
			Intrinsics.checkNotNullExpressionValue(keyPair, "kpg.genKeyPair()");
			privateKey = keyPair.getPrivate();
			StringBuilder publicKeyStringBuilder = new StringBuilder();

			byte[] publicKeyBytes = keyPair.getPublic().getEncoded();
			Intrinsics.checkNotNullExpressionValue(publicKeyBytes, "keyPair.public.encoded");
			// Base64.DEFAULT breaks lines and ends with a newline, so the END marker starts on its
			// own line.
			String encodedKeyString = Base64.encodeToString(publicKeyBytes, Base64.DEFAULT);
			publicKeyStringBuilder.append("-----BEGIN PUBLIC KEY-----");
			publicKeyStringBuilder.append(System.getProperty("line.separator"));
			publicKeyStringBuilder.append(encodedKeyString);
			publicKeyStringBuilder.append("-----END PUBLIC KEY-----");
			String publicKeyAsString = publicKeyStringBuilder.toString();
			Intrinsics.checkNotNullExpressionValue(publicKeyAsString, "publicKeyStringBuilder.toString()");
			byte[] publicKeyAsBytes = publicKeyAsString.getBytes(Charsets.UTF_8);
			// The whole PEM text, markers included, is Base64-encoded again, so a receiver must
			// decode twice to reach the key.
			publicKeyString = Base64.encodeToString(publicKeyAsBytes, Base64.DEFAULT);

		} catch (NoSuchAlgorithmException e) {
			// Because getInstance throws before either field is assigned, both keep their previous
			// values.
			Log.d("RsaUtils", "IntercomRepository-> generateKey-> ERROR:  " + e.getMessage());

		}
	}

	@Nullable
	public final String getPublicKeyString() {
		return publicKeyString;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
