package standin.rds;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import com.zalmeto.eda.rds.api.RdsService;
import com.zalmeto.eda.rds.api.compression.CompressDataUtility;
import com.zalmeto.eda.rds.api.model.ErrorData;
import com.zalmeto.eda.rds.api.model.RawAndParsedData;

/**
 * Stand-in for the RDS server (a server with no package): keeps the raw and parsed data and the error data that
 * interface packs store, in memory, in the order they arrive, and answers queryDataAsXmlString with the stored
 * records of an account's application in the XML that RdsHelper reads (raw for data state 1, parsed for 2),
 * compressed by CompressDataUtility at the level asked. {@link #asService()} is the RdsService to export (e.g. over
 * Spring HTTP invoker); the members it does not hold answer that they are not.
 */
public class InMemoryRdsService {

    private final List<RawAndParsedData> rawAndParsedData = new ArrayList<>();
    private final List<ErrorData> errorData = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public RdsService asService() {
        return (RdsService) Proxy.newProxyInstance(RdsService.class.getClassLoader(), new Class<?>[] {RdsService.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "storeRawAndParsedData":
                            synchronized (this) {
                                rawAndParsedData.add((RawAndParsedData) args[0]);
                            }
                            return null;
                        case "storeErrorData":
                            synchronized (this) {
                                errorData.add((ErrorData) args[0]);
                            }
                            return null;
                        case "queryDataAsXmlString":
                            String xml = queryDataAsXml((String) args[0], (String) args[1], (Set<Integer>) args[2]);
                            return args.length == 5 ? CompressDataUtility.processData(xml, (Integer) args[3]) : xml;
                        case "toString":
                            return "InMemoryRdsService";
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        default:
                            throw new UnsupportedOperationException("The RDS stand-in holds no " + method.getName());
                    }
                });
    }

    private synchronized String queryDataAsXml(String account, String applicationId, Set<Integer> dataStates) {
        StringBuilder xml = new StringBuilder();
        for (RawAndParsedData data : rawAndParsedData) {
            if (!account.equals(data.getClientId()) || !applicationId.equals(data.getApplicationId())) {
                continue;
            }
            xml.append("<transaction>").append(element("refId", data.getTransactionId()))
                    .append("<enrichmentCall>").append(element("refId", data.getEnrichmentId()))
                    .append("<record>").append(element("ibid", data.getInterfaceBrokerId()))
                    .append(element("name", data.getDataSourceName()));
            if (dataStates.contains(1)) {
                xml.append("<raw>").append(element("request", text(data.getRawRequest())))
                        .append(element("response", text(data.getRawResponse()))).append("</raw>");
            }
            if (dataStates.contains(2)) {
                xml.append("<parsed>").append(element("request", text(data.getParsedInputDoc())))
                        .append(element("response", text(data.getParsedOutputDoc()))).append("</parsed>");
            }
            xml.append("</record></enrichmentCall></transaction>");
        }
        // no record of that application: nothing to answer
        return xml.length() == 0 ? "" : "<application>" + element("refId", applicationId) + xml + "</application>";
    }

    private static String text(char[] chars) {
        return chars == null ? null : new String(chars);
    }

    private static String element(String name, String value) {
        if (value == null) {
            return "<" + name + "/>";
        }
        String escaped = value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + name + ">" + escaped + "</" + name + ">";
    }

    public synchronized List<RawAndParsedData> getRawAndParsedData() {
        return new ArrayList<>(rawAndParsedData);
    }

    public synchronized List<ErrorData> getErrorData() {
        return new ArrayList<>(errorData);
    }
}
