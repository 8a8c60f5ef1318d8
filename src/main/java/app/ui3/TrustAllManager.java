/*
 * X509 trust manager that hands client and server chain checks to the platform's default trust
 * manager. That manager is looked up once per instance from the default TrustManagerFactory. A
 * failed check is rethrown as an unchecked SecurityException, and mode only affects
 * getAcceptedIssuers.
 */
package app.ui3;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class TrustAllManager implements X509TrustManager {

    public TrustAllManager(int mode) {
        this.mode = mode;
        this.platform = platformTrustManager();
    }

    public final int mode;
    private final X509TrustManager platform;

    private static X509TrustManager platformTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust store.
            factory.init((KeyStore) null);
            // The first X509TrustManager in the factory's list is the one used.
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException e) {
            // Setup failures surface from the constructor as IllegalStateException, and so does a
            // factory that has no X509 manager.
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] x509Certificates, String string) {
        /** validates the chain against the platform trust store **/
        try {
            platform.checkClientTrusted(x509Certificates, string);
        } catch (CertificateException e) {
            // CertificateException is checked, so wrapping it in SecurityException lets the
            // failure leave a method whose signature declares no throws.
            throw new SecurityException(e);
        }
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] x509Certificates, String string) {
        /** validates the chain against the platform trust store **/
        try {
            platform.checkServerTrusted(x509Certificates, string);
        } catch (CertificateException e) {
            throw new SecurityException(e);
        }
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        switch (mode) {
            // Mode 0 returns the platform's accepted issuers; any other mode returns null.
            case 0: return platform.getAcceptedIssuers();
            default: return null;
        }
    }
}
