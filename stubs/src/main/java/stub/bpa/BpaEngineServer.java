package stub.bpa;

import com.sun.net.httpserver.HttpServer;
import com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.BusinessExecutionService;
import com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.batch.BatchExecutionService;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.springframework.remoting.httpinvoker.SimpleHttpInvokerServiceExporter;

/**
 * Stand-in server of the remote execution engine: BpaEngine exported with Spring's HTTP invoker
 * on a JDK HttpServer bound to 127.0.0.1, at /business (BusinessExecutionService) and /batch
 * (BatchExecutionService). Run from the command line with the port as argument (0 or none: free).
 */
public class BpaEngineServer {

    private HttpServer server;

    public void start(int port) throws Exception {
        BpaEngine engine = new BpaEngine();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/business", exporter(engine, BusinessExecutionService.class));
        server.createContext("/batch", exporter(engine, BatchExecutionService.class));
        server.start();
    }

    private static SimpleHttpInvokerServiceExporter exporter(Object service, Class<?> type) {
        SimpleHttpInvokerServiceExporter exporter = new SimpleHttpInvokerServiceExporter();
        exporter.setService(service);
        exporter.setServiceInterface(type);
        exporter.afterPropertiesSet();
        return exporter;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getUrl(String path) {
        return "http://127.0.0.1:" + getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        BpaEngineServer server = new BpaEngineServer();
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("BPA engine stand-in listening on " + server.getUrl("/business") + " and "
                + server.getUrl("/batch"));
    }
}
