/*
 * Starts WarAdminServlet in an embedded Jetty on a free loopback port, over a temporary home
 * holding conf/app.properties. GET must render one input per property. POST with form fields must
 * rewrite the file and answer with the new values, while the original content is kept in
 * default_app.properties. The home is handed to FileResolver through the ib.home system property,
 * which is restored right after.
 */
package com.zalmeto.eda.enterprise.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalmeto.eda.enterprise.core.utils.springframework.FileResolver;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.commons.io.IOUtils;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The properties admin page in an embedded Jetty: GET renders the form, POST saves it and keeps a default_ backup.
 */
public class WarAdminServletTest {

    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    @Test
    public void rendersAndSavesThePropertiesFile() throws Exception {
        File conf = home.newFolder("conf");
        File file = new File(conf, "app.properties");
        // The file is written and later read as ISO-8859-1, the encoding Properties uses when
        // loading from a stream.
        Files.write(file.toPath(), "mail.host=localhost\nmail.port=25\n".getBytes(StandardCharsets.ISO_8859_1));
        String before = System.getProperty("ib.home");
        System.setProperty("ib.home", home.getRoot().getAbsolutePath());
        // The property is restored right after this call, so FileResolver must take the home from
        // it here.
        new FileResolver().setApplicationHomeDirKey("ib.home");
        if (before == null) {
            System.clearProperty("ib.home");
        } else {
            System.setProperty("ib.home", before);
        }

        Server server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        // Port 0 lets the system pick a free port, and getLocalPort() reports it once the server
        // has started.
        connector.setPort(0);
        server.addConnector(connector);
        ServletContextHandler context = new ServletContextHandler();
        ServletHolder holder = context.addServlet(WarAdminServlet.class, "/admin");
        // The path is relative to the home set above, so it names the temporary
        // conf/app.properties.
        holder.setInitParameter("propertyFilepath", "/conf/app.properties");
        server.setHandler(context);
        server.start();
        try {
            URL url = new URL("http://127.0.0.1:" + connector.getLocalPort() + "/admin");
            String form = IOUtils.toString(url, StandardCharsets.UTF_8);
            assertTrue(form, form.contains("name=\"mail.host\" value=\"localhost\""));
            assertTrue(form, form.contains("name=\"mail.port\" value=\"25\""));

            HttpURLConnection post = (HttpURLConnection) url.openConnection();
            post.setRequestMethod("POST");
            post.setDoOutput(true);
            try (OutputStream out = post.getOutputStream()) {
                out.write("mail.host=smtp.example.org&mail.port=587".getBytes(StandardCharsets.UTF_8));
            }
            String saved;
            try (InputStream in = post.getInputStream()) {
                saved = IOUtils.toString(in, StandardCharsets.UTF_8);
            }
            assertTrue(saved, saved.contains("value=\"smtp.example.org\""));
        } finally {
            // Stopping in finally frees the port and Jetty's threads even when an assertion above
            // fails.
            server.stop();
        }
        // The saved file uses \r\n line endings and keeps the key order, while the backup holds
        // the original bytes unchanged.
        assertEquals("mail.host=smtp.example.org\r\nmail.port=587\r\n",
                new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1));
        assertEquals("mail.host=localhost\nmail.port=25\n",
                new String(Files.readAllBytes(new File(conf, "default_app.properties").toPath()), StandardCharsets.ISO_8859_1));
    }
}
