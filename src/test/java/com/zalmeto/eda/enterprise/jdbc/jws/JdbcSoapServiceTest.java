/*
 * Starts a CXF SOAP endpoint on a free loopback port, backed by an in-memory H2 database holding
 * one customer, and sends hand-built SOAP envelopes to it. Each request passes through
 * JdbcProcessor and JdbcTransformer. The Camel jdbc endpoint then runs the SQL on the data source
 * looked up in the registry, and SQLProcessor builds the answer from the result. Both tests share
 * the one context, which lives from the class's start to its end.
 */
package com.zalmeto.eda.enterprise.jdbc.jws;

import static org.junit.Assert.assertTrue;

import com.zalmeto.eda.enterprise.jdbc.camel.processor.JdbcProcessor;
import com.zalmeto.eda.enterprise.jdbc.camel.processor.JdbcTransformer;
import com.zalmeto.eda.enterprise.jdbc.camel.processor.SQLProcessor;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Statement;

import org.apache.camel.CamelContext;
import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.impl.DefaultCamelContext;
import org.apache.camel.impl.SimpleRegistry;
import org.h2.jdbcx.JdbcDataSource;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The JAX-WS JDBC service (041): a CXF endpoint with JDBCAllService, JdbcProcessor and JdbcTransformer hand the SQL
 * to the jdbc component on H2, SQLProcessor answers the rows; SQL that fails is answered with a SOAP fault.
 */
public class JdbcSoapServiceTest {

    private static CamelContext camel;
    private static String address;

    @BeforeClass
    public static void start() throws Exception {
        int port;
        // Port 0 yields a free loopback port, and the socket is closed before CXF binds it.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        address = "http://127.0.0.1:" + port + "/jdbc";
        JdbcDataSource dataSource = new JdbcDataSource();
        // DB_CLOSE_DELAY=-1 keeps the in-memory database after the setup connection closes, so the
        // table is still there when the route runs.
        dataSource.setURL("jdbc:h2:mem:jdbcsoap;DB_CLOSE_DELAY=-1");
        try (Connection connection = dataSource.getConnection(); Statement statement = connection.createStatement()) {
            statement.execute("CREATE TABLE CUSTOMER(ID INT PRIMARY KEY, NAME VARCHAR(20))");
            statement.execute("INSERT INTO CUSTOMER VALUES (1, 'Smith')");
        }
        SimpleRegistry registry = new SimpleRegistry();
        // The name dataSource is what the endpoint jdbc:dataSource resolves against this registry,
        // so the two names must stay equal.
        registry.put("dataSource", dataSource);
        camel = new DefaultCamelContext(registry);
        camel.addRoutes(new RouteBuilder() {
            @Override
            public void configure() {
                from("cxf://" + address + "?serviceClass=" + JDBCAllService.class.getName() + "&dataFormat=POJO")
                    .process(new JdbcProcessor())
                    .process(new JdbcTransformer())
                    .to("jdbc:dataSource")
                    .process(new SQLProcessor());
            }
        });
        camel.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        camel.stop();
    }

    private static String call(String sql) throws Exception {
        String body = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
            + "<j:service xmlns:j=\"http://jws.jdbc.enterprise.eda.zalmeto.com/\"><sql>" + sql + "</sql>"
            + "<databaseType>H2</databaseType></j:service></soap:Body></soap:Envelope>";
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
        connection.setRequestProperty("SOAPAction", "\"\"");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // A SOAP 1.1 fault comes back with an HTTP error status, and its body is readable only
        // from the error stream.
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        try (InputStream answer = in) {
            return new String(answer.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void answersTheRows() throws Exception {
        String answer = call("SELECT ID, NAME FROM CUSTOMER");

        assertTrue(answer, answer.contains("Smith"));
        assertTrue(answer, answer.contains("<runFlag>true</runFlag>"));
    }

    @Test
    public void failingSqlIsAnsweredWithAFault() throws Exception {
        String answer = call("SELECT * FROM NO_SUCH_TABLE");

        assertTrue(answer, answer.contains("<soap:Fault>"));
        // The fault text carries the database's error message, which names the missing table.
        assertTrue(answer, answer.contains("NO_SUCH_TABLE"));
    }
}
