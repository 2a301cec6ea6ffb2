/*
 * Wraps the platform's default X509 trust manager and installs it in the default socket factory
 * for HttpsURLConnection. The manager is looked up lazily and cached once. All three
 * X509TrustManager methods forward to that cached manager, and getAcceptedIssuers returns an empty
 * array when it cannot be found. install builds a TLS SSLContext around one shared instance of
 * this class.
 */
package com.peldeno.pini.network;

import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * This can be used instead of the default in HttpsURLConnection; certificate verification is
 * handed over to the platform's default trust manager.
 */
public class PlatformTrustManager implements X509TrustManager {
  private static final X509Certificate[] NO_ISSUERS = new X509Certificate[] {};
  private static TrustManager[] trustManagers;

  private static X509TrustManager platformTrustManager;

  /**
   * Synchronized so only one thread builds and caches the manager, and later calls return the
   * cached value. Initialising the factory with a null KeyStore loads the system's default trust
   * store.
   */
  private static synchronized X509TrustManager platformTrustManager() throws CertificateException {
    if (platformTrustManager == null) {
      try {
        TrustManagerFactory factory =
            TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        for (TrustManager tm : factory.getTrustManagers()) {
          if (tm instanceof X509TrustManager) {
            platformTrustManager = (X509TrustManager) tm;
            break;
          }
        }
      } catch (GeneralSecurityException e) {
        throw new CertificateException(e);
      }
      // Reached when the factory offered no X509 manager; the field stays null, so the next call
      // tries again.
      if (platformTrustManager == null) {
        throw new CertificateException("No X509TrustManager available");
      }
    }
    return platformTrustManager;
  }

  @Override
  public void checkClientTrusted(X509Certificate[] chain, String authType)
      throws CertificateException {
    platformTrustManager().checkClientTrusted(chain, authType);
  }

  @Override
  public void checkServerTrusted(X509Certificate[] cert, String authType)
      throws CertificateException {
    platformTrustManager().checkServerTrusted(cert, authType);
  }

  @Override
  public X509Certificate[] getAcceptedIssuers() {
    try {
      return platformTrustManager().getAcceptedIssuers();
    } catch (CertificateException e) {
      // Keeps the interface contract of returning an array instead of throwing.
      return NO_ISSUERS;
    }
  }

  public static void install() {
    // The trust manager array is created once and reused by later install calls.
    if (trustManagers == null) {
      trustManagers = new TrustManager[] { new PlatformTrustManager() };
    }
    SSLContext context = null;
    try {
      context = SSLContext.getInstance("TLS");
      context.init(null, trustManagers, new SecureRandom());
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    } catch (KeyManagementException e) {
      e.printStackTrace();
    }

    HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
  }
}
