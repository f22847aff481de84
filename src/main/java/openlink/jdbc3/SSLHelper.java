/*
 * Wraps an already connected plain socket in a client-mode SSL socket and completes the handshake
 * before returning it. The trust store comes from the openlink.truststore.path system property if
 * it is set, otherwise from the .keystore file in the user's home directory.
 */
package openlink.jdbc3;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.security.Security;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

class SSLHelper {
  protected static
  Socket StartSSL(Socket sock, String host, int port)
      throws IOException {


    SSLSocket sslSocket;
    SSLSocketFactory factory;
    // addProvider makes no change when the provider is already installed.
    Security.addProvider(Security.getProvider("SunJSSE"));

    String homeDir = System.getProperty("user.home") + File.separator;
    String keyStorePath = homeDir + ".keystore";

    String trustStorePath = System.getProperty("openlink.truststore.path");
    if (trustStorePath != null){
      // Setting javax.net.ssl.trustStore changes it for the whole JVM, not just for this
      // connection.
      System.setProperty("javax.net.ssl.trustStore",trustStorePath);
    } else {
      System.setProperty("javax.net.ssl.trustStore",keyStorePath);
    }

    factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
    // With autoClose true, closing the returned SSL socket also closes sock; host and port are
    // given for the session and for the name check below.
    sslSocket = (SSLSocket) factory.createSocket(sock,host,port,true);
    sslSocket.setUseClientMode(true);
    // The server's certificate must name the host that was connected to.
    SSLParameters params = sslSocket.getSSLParameters();
    params.setEndpointIdentificationAlgorithm("HTTPS");
    sslSocket.setSSLParameters(params);
    // The handshake runs here, so a certificate or host-name mismatch surfaces as an IOException
    // from this call rather than on the first read.
    sslSocket.startHandshake();
    return sslSocket;
  }
}
