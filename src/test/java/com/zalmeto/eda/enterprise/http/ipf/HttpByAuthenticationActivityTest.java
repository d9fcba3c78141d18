package com.zalmeto.eda.enterprise.http.ipf;

import static org.junit.Assert.assertEquals;

import com.zalmeto.eda.enterprise.core.DefaultMessage;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.metrics.EdaErrorGauge;
import com.zalmeto.eda.enterprise.metrics.MetricsService;
import com.zalmeto.eda.enterprise.testing.OneStepFlow;
import com.zalmeto.eda.framework.metrics.api.EdaMeter;
import com.zalmeto.eda.framework.metrics.api.EdaTimer;

import java.io.File;
import java.io.IOException;
import java.security.cert.X509Certificate;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.AbstractHandler;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * HttpByAuthenticationActivity calls a Jetty HTTPS server on 127.0.0.1 whose certificate is in the
 * activity's trust store.
 */
public class HttpByAuthenticationActivityTest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    private static Server server;
    private static int port;
    private static int mutualPort;
    private static File clientKeys;
    private static File trusting;
    private static File other;

    private static final MetricsService NO_METRICS = new MetricsService() {
        public EdaErrorGauge getEdaErrorGauge(String qualifiedName) { return null; }
        public EdaTimer getEdaTimer(String qualifiedName) { return null; }
        public EdaMeter getEdaMeter(String qualifiedName) { return null; }
        public String getJSONResult() { return null; }
        public boolean isEnable() { return false; }
    };

    /**
     * Resolves keytool under java.home and merges its error stream into its output, so a nonzero
     * exit throws with keytool's own message.
     */
    private static void keytool(String... args) throws Exception {
        String[] command = new String[args.length + 1];
        command[0] = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        System.arraycopy(args, 0, command, 1, args.length);
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        if (process.waitFor() != 0) {
            throw new IllegalStateException("keytool failed: " + new String(process.getInputStream().readAllBytes()));
        }
    }

    private static File keyPair(String name) throws Exception {
        File store = new File(folder.getRoot(), name + ".p12");
        keytool("-genkeypair", "-alias", name, "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=localhost",
                "-ext", "SAN=ip:127.0.0.1,dns:localhost", "-validity", "2", "-storetype", "PKCS12",
                "-keystore", store.getPath(), "-storepass", "secret", "-keypass", "secret");
        return store;
    }

    /**
     * Exports only the public certificate and imports it into a new PKCS12 trust store, so the
     * trust store holds the certificate without the private key.
     */
    private static File trustStoreOf(File keyStore, String alias) throws Exception {
        File certificate = new File(folder.getRoot(), alias + ".cer");
        keytool("-exportcert", "-alias", alias, "-keystore", keyStore.getPath(), "-storepass", "secret",
                "-file", certificate.getPath());
        File trustStore = new File(folder.getRoot(), alias + "-trust.p12");
        keytool("-importcert", "-noprompt", "-alias", alias, "-file", certificate.getPath(), "-storetype", "PKCS12",
                "-keystore", trustStore.getPath(), "-storepass", "secret");
        return trustStore;
    }

    @BeforeClass
    public static void startServer() throws Exception {
        File serverKeys = keyPair("server");
        trusting = trustStoreOf(serverKeys, "server");
        // "other" is an independent key pair, so a trust store holding only its certificate must
        // reject the server's certificate.
        other = trustStoreOf(keyPair("other"), "other");

        server = new Server();
        SslContextFactory ssl = new SslContextFactory();
        ssl.setKeyStorePath(serverKeys.getPath());
        ssl.setKeyStoreType("PKCS12");
        ssl.setKeyStorePassword("secret");
        ServerConnector connector = new ServerConnector(server, ssl);
        connector.setHost("127.0.0.1");
        connector.setPort(0);
        server.addConnector(connector);

        clientKeys = keyPair("client");
        SslContextFactory mutualSsl = new SslContextFactory();
        mutualSsl.setKeyStorePath(serverKeys.getPath());
        mutualSsl.setKeyStoreType("PKCS12");
        mutualSsl.setKeyStorePassword("secret");
        // This connector reuses the server key but trusts only the client certificate, and
        // setNeedClientAuth(true) makes the handshake fail when none is presented.
        mutualSsl.setTrustStorePath(trustStoreOf(clientKeys, "client").getPath());
        mutualSsl.setTrustStoreType("PKCS12");
        mutualSsl.setTrustStorePassword("secret");
        mutualSsl.setNeedClientAuth(true);
        ServerConnector mutual = new ServerConnector(server, mutualSsl);
        mutual.setHost("127.0.0.1");
        mutual.setPort(0);
        server.addConnector(mutual);
        server.setHandler(new AbstractHandler() {
            @Override
            public void handle(String target, Request base, HttpServletRequest request, HttpServletResponse response)
                    throws IOException {
                base.setHandled(true);
                response.setContentType("text/plain;charset=UTF-8");
                // The servlet attribute holding the client certificate chain is null on the first
                // connector. The answer there is "secure true", and on the mutual connector it is
                // "secure true client CN=localhost".
                X509Certificate[] client = (X509Certificate[]) request.getAttribute("javax.servlet.request.X509Certificate");
                response.getWriter().print("secure " + request.isSecure()
                        + (client == null ? "" : " client " + client[0].getSubjectX500Principal().getName()));
            }
        });
        server.start();
        // Both connectors bound port 0, so their real ports are read only after start.
        port = connector.getLocalPort();
        mutualPort = mutual.getLocalPort();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    /**
     * Targets the connector that does not ask for a client certificate, with no key store.
     */
    private static Message call(File trustStore) throws Exception {
        return call(port, trustStore, "");
    }

    private static Message call(int port, File trustStore, String keyParams) throws Exception {
        HttpByAuthenticationActivity activity = new HttpByAuthenticationActivity();
        activity.setMetricsService(NO_METRICS);
        activity.setCtxFactory(OneStepFlow.ctxFactory());
        // keyParams is appended as is, so when not empty it must start with "|".
        activity.setParams("componentName=secure|host=127.0.0.1|port=" + port + "|path=status|httpMethod=GET"
                + "|responseKey=response|returnCodeKey=returnCode|headerKey=headers|parameterKey=parameters|entityCharsetKey=charset"
                + "|ignoreInternalServerErrorKey=ignore500|httpsProtocols=TLSv1.2|trustStore=" + trustStore.getPath()
                + "|trustStorePassword=secret" + keyParams);
        Message message = new DefaultMessage();
        // The taken path goes into the same message the activity writes response and error.code
        // to, so each test reads all results from one object.
        message.put("taken", OneStepFlow.run(activity, message));
        return message;
    }

    @Test
    public void trustedServerAnswersOverHttps() throws Exception {
        Message message = call(trusting);

        assertEquals("success", message.get("taken"));
        assertEquals("secure true", message.get("response"));
    }

    @Test
    public void untrustedServerTakesErrorWith07007() throws Exception {
        Message message = call(other);

        assertEquals("error", message.get("taken"));
        assertEquals("07007", message.get("error.code"));
    }

    @Test
    public void serverAskingForAClientKeyGetsItFromTheKeyStoreAndFailsWithout() throws Exception {
        Message mutual = call(mutualPort, trusting, "|keyStore=" + clientKeys.getPath() + "|keyStorePassword=secret");
        // Without a key store the client-certificate connector fails the handshake with the same
        // 07007 as an untrusted server.
        Message without = call(mutualPort, trusting, "");

        assertEquals("success", mutual.get("taken"));
        assertEquals("secure true client CN=localhost", mutual.get("response"));
        assertEquals("error", without.get("taken"));
        assertEquals("07007", without.get("error.code"));
    }
}
