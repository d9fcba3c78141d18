/*
 * Builds Camel routes on a fresh port for each test. /files/white runs a ValidateHttpProcessor
 * with a white-list validator and then GetFileProcessor over a temporary "files" folder.
 * /files/black uses a black-list validator: when a Message is left in the body it answers 403 with
 * that message's error code, otherwise it serves the file. direct:transition hands the message to
 * WorkTransitionFlowBean, which forwards it to direct:<__ProcessFlowId>, and direct:greet is one
 * such target. get returns the status code and body as one string.
 */
package com.zalmeto.eda.enterprise.core.camel.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.DefaultMessage;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.utils.AbstractRestrictHttpValidator;
import com.zalmeto.eda.enterprise.core.utils.BlackListRestrictHttpValidator;
import com.zalmeto.eda.enterprise.core.utils.FileClientValidatorDataService;
import com.zalmeto.eda.enterprise.core.utils.WhiteListRestrictHttpValidator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.camel.CamelContext;
import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.impl.DefaultCamelContext;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * HTTP entry of 026: ValidateHttpProcessor with the white- and black-list validators before
 * GetFileProcessor on a Jetty route, and WorkTransitionFlowBean handing the message to direct:<__ProcessFlowId>.
 */
public class HttpFileEntryTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private CamelContext context;
    private int port;

    /**
     * Writes the rule text into a fresh temp file and points the validator at it; both list types
     * read their rules through a FileClientValidatorDataService.
     */
    private AbstractRestrictHttpValidator validator(AbstractRestrictHttpValidator v, String rule) throws Exception {
        File rules = tmp.newFile();
        Files.write(rules.toPath(), rule.getBytes(StandardCharsets.UTF_8));
        v.setFilename(rules.getAbsolutePath());
        v.setRequestValidatorService(new FileClientValidatorDataService());
        return v;
    }

    @Before
    public void start() throws Exception {
        // report.csv and menu.txt lie in the served folder; secret.txt lies one level above it,
        // reachable only through "../".
        File files = tmp.newFolder("files");
        Files.write(new File(files, "report.csv").toPath(), "id,name\n7,Ann\n".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(files, "menu.txt").toPath(), "café".getBytes(StandardCharsets.UTF_8));
        Files.write(tmp.newFile("secret.txt").toPath(), "secret".getBytes(StandardCharsets.UTF_8));
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        final ValidateHttpProcessor white = new ValidateHttpProcessor();
        // The pattern 127.0.0.* admits the local caller.
        white.setHttpValidator(validator(new WhiteListRestrictHttpValidator(), "127.0.0.*\n"));
        final ValidateHttpProcessor black = new ValidateHttpProcessor();
        black.setHttpValidator(validator(new BlackListRestrictHttpValidator(), "127.0.0.1-127.0.0.9\n"));
        final GetFileProcessor getFile = new GetFileProcessor();
        getFile.setFolderPath(files.getAbsolutePath());
        final String base = "jetty:http://127.0.0.1:" + port;
        context = new DefaultCamelContext();
        context.addRoutes(new RouteBuilder() {
            @Override
            public void configure() {
                from(base + "/files/white").process(white).process(getFile);
                // A refused call leaves a Message in the body, and its exception's error code
                // becomes the 403 response text; any other body goes on to GetFileProcessor.
                from(base + "/files/black").process(black).choice()
                    .when(body().isInstanceOf(Message.class))
                        .setHeader("CamelHttpResponseCode", constant(403))
                        .transform(simple("${body.exception.errorCodeAsString}"))
                    .otherwise().process(getFile);
                from("direct:transition").process(new WorkTransitionFlowBean());
                // Puts the greeting into the same message, so the caller of direct:transition sees
                // it in the reply.
                from("direct:greet").process(e -> e.getIn().getBody(Message.class).put("greeting",
                    "Hello, " + e.getIn().getBody(Message.class).get("name")));
            }
        });
        context.start();
    }

    @After
    public void stop() throws Exception {
        context.stop();
    }

    private String get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
        // Status 400 and above is read from the error stream, because getInputStream throws for
        // those codes.
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        // For example "200 id,name\n7,Ann\n" for report.csv.
        return c.getResponseCode() + " " + out.toString("UTF-8");
    }

    @Test
    public void whiteListedCallerGetsTheFileAndNothingOutsideTheFolder() throws Exception {
        assertEquals("200 id,name\n7,Ann\n", get("/files/white?filename=report.csv"));
        // A "../" name is answered as file not found, so nothing outside the folder is served.
        assertTrue(get("/files/white?filename=../secret.txt").endsWith("File not found.</body></html>"));
        assertTrue(get("/files/white").endsWith("File parameter is not set.</body></html>"));
    }

    @Test
    public void fileBytesAreSentAsTheyAreWhateverTheCharset() throws Exception {
        // The charset in contentType is URL-encoded; the file's bytes must come back unchanged so
        // that "café" decodes as UTF-8.
        assertEquals("200 café", get("/files/white?filename=menu.txt&contentType=text/plain%3Bcharset%3DUTF-8"));
    }

    @Test
    public void blackListedCallerIsRefused() throws Exception {
        // Answered by the choice branch with code 00030 from the black-list refusal.
        assertEquals("403 00030", get("/files/black?filename=report.csv"));
    }

    @Test
    public void transitionRunsTheFlowNamedByTheMessage() throws Exception {
        Message msg = new DefaultMessage();
        msg.put("__ProcessFlowId", "greet");
        msg.put("name", "Ann");
        // requestBody waits for the reply message from the forwarded flow.
        Message out = context.createProducerTemplate().requestBody("direct:transition", msg, Message.class);
        assertEquals("Hello, Ann", out.get("greeting"));

        Message unknown = new DefaultMessage();
        unknown.put("__ProcessFlowId", "nosuch");
        out = context.createProducerTemplate().requestBody("direct:transition", unknown, Message.class);
        // An unknown flow id puts a CoreBusinessException with code 00034 on the message instead
        // of throwing to the caller.
        assertEquals("00034", ((CoreBusinessException) out.getException()).getErrorCodeAsString());
    }
}
