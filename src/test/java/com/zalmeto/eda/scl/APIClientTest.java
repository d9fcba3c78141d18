/*
 * Drives APIClient end to end against a local accounts server on a free port, using a Swagger
 * description from the test resources and a configuration file written per test. The file holds
 * three sets. bank uses basic authentication, an API key header and a CSRF token taken from a
 * response header. app uses OAuth2 with a client id and secret, and takes its CSRF token from a
 * cookie. slow has a short timeout. A Jasypt handler with autoencrypt replaces listed secrets in
 * the file by encrypted values, and an in-memory appender on the outbound audit logger captures
 * the lines that the tests search.
 */
package com.zalmeto.eda.scl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.slf4j.LoggerFactory;
import org.yaml.snakeyaml.Yaml;

import standin.scl.AccountsApiStandIn;

public class APIClientTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AccountsApiStandIn server;
    private String swagger;
    private File cfg;
    /**
     * The appender is started and attached in start and detached in stop, so events from one test
     * do not reach the next.
     */
    private ListAppender<ILoggingEvent> audit = new ListAppender<>();

    @Before
    public void start() throws Exception {
        // The server is given the credentials it accepts, which match those in the configuration
        // written below.
        server = new AccountsApiStandIn("teller", "tiger", "bank-app", "app-secret", "key-123");
        swagger = new String(Files.readAllBytes(Paths.get(getClass().getResource("/accounts-swagger.yaml").toURI())),
                StandardCharsets.UTF_8);
        String base = "http://127.0.0.1:" + server.getPort();
        cfg = folder.newFile("scl.cfg");
        // Every key ends with a set name such as bank, app or slow, and configure(name) picks that
        // set. The first entry lists the patterns whose values are stored encrypted, which covers
        // the bank password and the app client secret.
        Files.write(cfg.toPath(), String.join("\n",
                "com.zalmeto.eda.crypto.cfgfacade.encrypted.properties=scl.password.*,scl.authorization.client-secret.*",
                "scl.host.bank=http://127.0.0.1", "scl.port.bank=" + server.getPort(), "scl.allow.http.bank=true",
                "scl.timeout.bank=5000", "scl.username.bank=teller", "scl.password.bank=tiger",
                "scl.auth_header.apiKey.bank=key-123",
                "scl.csrf.token.source.bank=HEADER", "scl.csrf.token.key.bank=X-CSRF-TOKEN",
                "scl.csrf.token.url.bank=" + base + "/csrf", "scl.csrf.token.http.method.bank=GET",
                "scl.csrf.request.field.type.bank=HTTPHEADER", "scl.csrf.header.name.bank=X-CSRF-TOKEN",
                "scl.host.app=http://127.0.0.1", "scl.allow.http.app=true", "scl.port.app=" + server.getPort(),
                "scl.authentication.type.app=oauth2", "scl.authentication.overwrite-swagger-definition.app=true",
                "scl.authorization.client-id.app=bank-app", "scl.authorization.client-secret.app=app-secret",
                "scl.authorization-server.token-endpoint.url.app=" + base + "/oauth/token",
                "scl.authorization.scope.app=accounts",
                "scl.csrf.token.source.app=COOKIE", "scl.csrf.token.key.app=XSRF-TOKEN",
                "scl.csrf.token.url.app=" + base + "/csrf",
                "scl.csrf.request.field.type.app=HTTPHEADER", "scl.csrf.header.name.app=X-CSRF-TOKEN",
                "scl.host.slow=http://127.0.0.1", "scl.allow.http.slow=true", "scl.timeout.slow=300",
                "scl.auth_header.slow=key-123").getBytes(StandardCharsets.UTF_8));
        // These properties point the client to its configuration and to the crypto handler
        // settings; stop clears them again.
        System.setProperty("scl.cfg", cfg.getPath());
        System.setProperty("com.zalmeto.eda.crypto.cfgfacade.config", write("handler.properties",
                "crypto.cfgfacade.handler=JASYPT\ncrypto.cfgfacade.autoencrypt=true\njasypt.password.location=inline\n"
                        + "jasypt.password=s3cret\njasypt.key.obtention.iteration=1000").getPath());
        audit.start();
        ((Logger) LoggerFactory.getLogger(APIClient.OUTBOUND_REST_AUDIT_LOGGER_CONTEXT)).addAppender(audit);
    }

    @After
    public void stop() {
        ((Logger) LoggerFactory.getLogger(APIClient.OUTBOUND_REST_AUDIT_LOGGER_CONTEXT)).detachAppender(audit);
        System.clearProperty("scl.cfg");
        System.clearProperty("com.zalmeto.eda.crypto.cfgfacade.config");
        server.close();
    }

    private File write(String name, String text) throws Exception {
        File file = new File(folder.getRoot(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void callsTheSwaggerServicesWithBasicAndApiKeyAuthenticationAndCsrfHeader() throws Exception {
        APIClient client = APIClient.build(swagger);
        assertEquals("Accounts", client.getInfo().getTitle());
        assertEquals(4, client.getAllServices().size());
        // configure also rewrites the file: the plain password is replaced by an ENC( value, yet
        // getConfiguredPassword still returns the decrypted text.
        assertTrue(client.configure("bank"));
        String stored = new String(Files.readAllBytes(cfg.toPath()), StandardCharsets.UTF_8);
        assertFalse(stored.contains("=tiger"));
        assertTrue(stored.contains("scl.password.bank=ENC("));
        assertEquals("tiger", client.getConfiguredPassword());

        Service open = client.getService("/accounts", Service.Method.POST);
        // Body fields are set on getIn and path parameters on getPathIn.
        open.getIn().set("owner", "Ann");
        open.getIn().set("balance", 10.5);
        Out created = client.call(open);
        assertEquals(201, created.getStatusCode());
        String id = created.getPrimitive("id").getAsString();
        assertEquals("Ann", created.getPrimitive("owner").getAsString());
        // The same Service is sent again with another owner, giving a second account whose id is
        // kept for the check at the end.
        open.getIn().set("owner", "Bob");
        String other = client.call(open).getPrimitive("id").getAsString();

        Service get = client.getService("/accounts/{id}", Service.Method.GET);
        get.getPathIn().set("id", id);
        Out account = client.call(get);
        assertEquals("10.5", account.getPrimitive("balance").getAsString());

        Service close = client.getService("/accounts/{id}", Service.Method.DELETE);
        close.getPathIn().set("id", id);
        assertEquals(204, client.call(close).getStatusCode());

        get = client.getService("/accounts/{id}", Service.Method.GET);
        get.getPathIn().set("id", id);
        try {
            // A non-success answer raises UnsuccessfulException, which carries the status and the
            // parsed error body whose message names the id.
            client.call(get);
            throw new AssertionError("a closed account is unknown");
        } catch (UnsuccessfulException expected) {
            assertEquals(404, expected.getStatusCode());
            assertEquals("unknown account " + id, expected.getErrorOut().getPrimitive("message").getAsString());
        }
        // An account opened after a closed one gets an id of its own: the others stay as they were.
        open.getIn().set("owner", "Cid");
        client.call(open);
        get = client.getService("/accounts/{id}", Service.Method.GET);
        get.getPathIn().set("id", other);
        // After one account is closed and another opened, the second account still reads back its
        // own owner, so no existing id is taken over.
        assertEquals("Bob", client.call(get).getPrimitive("owner").getAsString());

        String lines = audit.list.toString();
        // The audit lines record method and authentication type for each request, the CSRF token
        // fetches and each response status; Response:FAILURE shows that an unsuccessful call is
        // logged too.
        assertTrue(lines, lines.contains("Outbound REST Call: Request[") && lines.contains("method=POST")
                && lines.contains("authentication-type=BASIC") && lines.contains("Response:201"));
        assertTrue(lines, lines.contains("Outbound extract CSRF token") && lines.contains("Response:SUCCESS"));
        assertTrue(lines, lines.contains("Response:FAILURE"));
    }

    @Test
    public void aServiceTakenAgainLeavesTheFirstOneItsValues() throws Exception {
        APIClient client = APIClient.build(swagger);
        Service first = client.getService("/accounts", Service.Method.POST);
        first.getIn().set("owner", "Ann");
        // Taking the same service a second time must give a separate object, so the values set on
        // the first one are kept.
        client.getService("/accounts", Service.Method.POST);
        assertEquals("Ann", first.getIn().get("owner").getAsString());
    }

    @Test
    public void oauth2TokenFromTheTokenEndpointAndJsonSwagger() throws Exception {
        @SuppressWarnings("unchecked")
        Map<String, Object> tree = new Yaml().loadAs(swagger, Map.class);
        APIClient client = APIClient.build(new ObjectMapper().writeValueAsString(tree));
        assertTrue(client.configure("app"));
        // After configure the client secret is stored encrypted, so its plain text is gone from
        // the file.
        assertFalse(new String(Files.readAllBytes(cfg.toPath()), StandardCharsets.UTF_8).contains("app-secret"));

        Service open = client.getService("/accounts", Service.Method.POST);
        open.getIn().set("owner", "Bob");
        String id = client.call(open).getPrimitive("id").getAsString();
        Service update = client.getService("/accounts/{id}", Service.Method.PUT);
        update.getPathIn().set("id", id);
        update.getIn().set("owner", "Bob");
        update.getIn().set("balance", 99);
        assertEquals("99", client.call(update).getPrimitive("balance").getAsString());

        String lines = audit.list.toString();
        assertTrue(lines, lines.contains("Outbound Authentication REST Call") && lines.contains("Status:SUCCESS"));
        // split with limit -1 yields one more part than there are matches, so one logged token
        // request gives two parts. One request across two calls means the token is reused.
        assertEquals(lines, 1, lines.split("Obtain access token from provider", -1).length - 1);
    }

    @Test
    public void refusesBadInputAndTimesOut() throws Exception {
        try {
            // A reference into another file makes build fail with InvalidSwaggerException.
            APIClient.build(swagger.replace("\"#/definitions/Error\"", "\"errors.yaml#/Error\""));
            throw new AssertionError("external references are refused");
        } catch (InvalidSwaggerException expected) {
            // refused
        }
        APIClient client = APIClient.build(swagger);
        try {
            // A call made before any configure fails with ClientNotConfiguredException.
            client.call(client.getService("/accounts", Service.Method.POST));
            throw new AssertionError("not configured");
        } catch (ClientNotConfiguredException expected) {
            // refused
        }
        assertTrue(client.configure("bank"));
        Service get = client.getService("/accounts/{id}", Service.Method.GET);
        // A path parameter of two dots is refused with InputValueException.
        get.getPathIn().set("id", "..");
        try {
            client.call(get);
            throw new AssertionError("dot segments are refused");
        } catch (InputValueException expected) {
            // refused
        }

        // The socket is bound on loopback but never accepts, so the client waits and never gets an
        // answer.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The port of the slow set is only known once the socket is open, so it is appended
            // now and configure is run again to pick it up.
            Files.write(cfg.toPath(), ("\nscl.port.slow=" + silent.getLocalPort()).getBytes(StandardCharsets.UTF_8),
                    java.nio.file.StandardOpenOption.APPEND);
            assertTrue(client.configure("slow"));
            get = client.getService("/accounts/{id}", Service.Method.GET);
            get.getPathIn().set("id", "1");
            long start = System.currentTimeMillis();
            try {
                client.call(get);
                throw new AssertionError("the silent server does not answer");
            } catch (ConnectException expected) {
                // The slow set has a timeout of 300, so the call has to give up well within 3000
                // ms.
                assertTrue(System.currentTimeMillis() - start < 3000);
            }
        }
    }
}
