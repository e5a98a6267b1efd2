/*
 * Hook that may replace a trust manager with another X509TrustManager.
 */
package app.tls;

import javax.net.ssl.X509TrustManager;

public interface TrustManagerDecorator {
    X509TrustManager decorate(X509TrustManager trustManager);
}
