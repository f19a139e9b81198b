/*
 * Launches a separate Java process that runs a single-file server program and reads its startup
 * lines for a port, a trust-store path and a password. It then routes the JVM's HTTP and HTTPS
 * traffic through that port as a proxy and makes HTTPS connections trust the certificates in that
 * store. The static server field and the synchronized start make a second call return at once, and
 * a failure clears the field so a later call tries again. A shutdown hook kills the process and
 * removes the temp folder's files and the folder.
 */
package com.zalvabex.os7;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Starts stubs/server/StubServer.java (the stand-in for the weather, time-zone and theme servers)
 * once per JVM and points the JVM's http/https proxy and trust store at it.
 */
public class StubNetwork {
    private static Process server;

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            new File("target").mkdirs();
            File work = Files.createTempDirectory(Paths.get("target"), "stub-server").toFile();
            // The runtime name is usually "pid@host", so the part before '@' is this JVM's process
            // id, passed to the server as its second argument.
            String pid = ManagementFactory.getRuntimeMXBean().getName().split("@")[0];
            String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
            // The java launcher runs the source file directly. Server errors go to this JVM's
            // stderr, while stdout stays piped for the startup lines read below.
            server = new ProcessBuilder(java, "stubs/server/StubServer.java", work.getPath(), pid)
                    .redirectError(ProcessBuilder.Redirect.INHERIT).start();
            // The anonymous hook needs effectively final copies of the process and folder.
            final Process started = server;
            final File dir = work;
            Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
                @Override
                public void run() {
                    started.destroy();
                    for (File f : dir.listFiles()) {
                        f.delete();
                    }
                    dir.delete();
                }
            }));
            BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), "UTF-8"));
            String port = null, trust = null, password = "";
            String line;
            // Reads until all three values are set or the stream ends. The password starts empty,
            // so the loop keeps reading until a non-empty password arrives. "TRUSTSTORE_PASSWORD
            // ..." does not match the "TRUSTSTORE " prefix because of the underscore, so the two
            // keys never mix. For example, "PORT 41234" gives port "41234".
            while ((port == null || trust == null || password.isEmpty()) && (line = out.readLine()) != null) {
                if (line.startsWith("PORT ")) port = line.substring(5).trim();
                if (line.startsWith("TRUSTSTORE ")) trust = line.substring(11).trim();
                if (line.startsWith("TRUSTSTORE_PASSWORD ")) password = line.substring(20).trim();
            }
            // Only the port and the store path are required; an empty password is accepted here.
            if (port == null || trust == null) {
                throw new IllegalStateException("stub server did not start");
            }
            // One port serves as both the HTTP and the HTTPS proxy.
            System.setProperty("http.proxyHost", "localhost");
            System.setProperty("http.proxyPort", port);
            System.setProperty("https.proxyHost", "localhost");
            System.setProperty("https.proxyPort", port);
            System.setProperty("javax.net.ssl.trustStore", trust);
            System.setProperty("javax.net.ssl.trustStorePassword", password);
            // The default SSL context may already exist; https connections get one that trusts the stub.
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(trust)) {
                store.load(in, password.toCharArray());
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(store);
            SSLContext ssl = SSLContext.getInstance("TLS");
            // Null key managers and null randomness take the defaults; only the trust managers
            // come from the stub's store.
            ssl.init(null, tmf.getTrustManagers(), null);
            // Only HttpsURLConnections created after this call pick up the new factory.
            HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        } catch (Exception e) {
            // Cleared so the early return above does not hide the failure on the next call.
            server = null;
            throw new RuntimeException(e);
        }
    }
}
