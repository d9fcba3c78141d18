package stub.atb;

import com.zalmeto.transact.proxy.ws.atb.ATBWebService_BindingStub;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import org.apache.axis.EngineConfiguration;
import org.apache.axis.configuration.FileProvider;
import org.apache.axis.deployment.wsdd.WSDDDeployment;
import org.apache.axis.deployment.wsdd.WSDDDocument;
import org.apache.axis.server.AxisServer;
import org.apache.axis.transport.http.SimpleAxisServer;
import org.apache.axis.utils.XMLUtils;

/**
 * Stand-in server of the ATB web service: Axis 1 SimpleAxisServer on 127.0.0.1 that serves
 * AtbService as "ATBWebService" (rpc/encoded). URL: http://127.0.0.1:PORT/axis/services/ATBWebService.
 * Run from the command line with the port as argument (0 or none: a free port).
 */
public class AtbServer {

    private static final String[] TYPES = {"CallATBRequestTypeVector", "CallATBRequestType",
        "DatasourceSegmentsInputType", "SegmentInputType", "ApplicantType", "DatasourceType", "DataSourceInputType",
        "CallATBResponseType", "ATBResponseType", "DatasourceSegmentsResponseType", "SegmentResponseType",
        "FieldType", "PulledDataType", "DataType"};

    private final SimpleAxisServer server = new SimpleAxisServer();
    private int port;

    public void start(int requestedPort) throws Exception {
        ServerSocket socket = new ServerSocket(requestedPort, 50, InetAddress.getLoopbackAddress());
        port = socket.getLocalPort();
        // Axis' default server configuration, read from its jar: a provider without a file, so the
        // deployment below stays in memory and no server-config.wsdd is written.
        server.setMyConfig(new FileProvider(AxisServer.class.getResourceAsStream("server-config.wsdd")));
        server.setServerSocket(socket);
        server.start(true);
        deploy();
    }

    private void deploy() throws Exception {
        StringBuilder wsdd = new StringBuilder();
        wsdd.append("<deployment xmlns='http://xml.apache.org/axis/wsdd/'"
                + " xmlns:java='http://xml.apache.org/axis/wsdd/providers/java' xmlns:ns='")
            .append(ATBWebService_BindingStub.NAMESPACE).append("'>")
            .append("<service name='ATBWebService' provider='java:RPC' style='rpc' use='encoded'>")
            .append("<namespace>").append(ATBWebService_BindingStub.NAMESPACE).append("</namespace>")
            .append("<parameter name='className' value='").append(AtbService.class.getName()).append("'/>")
            .append("<parameter name='allowedMethods' value='callATB'/>")
            .append("<operation name='callATB' qname='ns:callATB' returnQName='callATBReturn'"
                    + " returnType='ns:CallATBResponseType'>")
            .append("<parameter name='request' type='ns:CallATBRequestTypeVector'/></operation>");
        for (String type : TYPES) {
            wsdd.append("<typeMapping qname='ns:").append(type).append("' type='java:com.zalmeto.transact.proxy.ws.atb.")
                .append(type).append("' serializer='org.apache.axis.encoding.ser.BeanSerializerFactory'")
                .append(" deserializer='org.apache.axis.encoding.ser.BeanDeserializerFactory'")
                .append(" encodingStyle='http://schemas.xmlsoap.org/soap/encoding/'/>");
        }
        wsdd.append("</service></deployment>");
        WSDDDocument document = new WSDDDocument(XMLUtils.newDocument(
                new ByteArrayInputStream(wsdd.toString().getBytes(StandardCharsets.UTF_8))));
        EngineConfiguration config = server.getAxisServer().getConfig();
        WSDDDeployment deployment = ((FileProvider) config).getDeployment();
        document.deploy(deployment);
        server.getAxisServer().refreshGlobalOptions();
    }

    public int getPort() {
        return port;
    }

    public String getUrl() {
        return "http://127.0.0.1:" + port + "/axis/services/ATBWebService";
    }

    public void stop() throws IOException {
        server.stop();
    }

    public static void main(String[] args) throws Exception {
        AtbServer atb = new AtbServer();
        atb.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("ATB stand-in listening on " + atb.getUrl());
        // The server runs on a daemon thread: serve until the JVM is stopped (Ctrl-C).
        Thread.currentThread().join();
    }
}
