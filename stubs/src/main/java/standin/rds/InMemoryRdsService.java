package standin.rds;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import com.zalmeto.eda.rds.api.RdsService;
import com.zalmeto.eda.rds.api.model.ErrorData;
import com.zalmeto.eda.rds.api.model.RawAndParsedData;

/**
 * Stand-in for the RDS server (a server with no package): keeps the raw and parsed data and the error data that
 * interface packs store, in memory, in the order they arrive. {@link #asService()} is the RdsService to export
 * (e.g. over Spring HTTP invoker); only the storing members are held, the others answer that they are not.
 */
public class InMemoryRdsService {

    private final List<RawAndParsedData> rawAndParsedData = new ArrayList<>();
    private final List<ErrorData> errorData = new ArrayList<>();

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

    public synchronized List<RawAndParsedData> getRawAndParsedData() {
        return new ArrayList<>(rawAndParsedData);
    }

    public synchronized List<ErrorData> getErrorData() {
        return new ArrayList<>(errorData);
    }
}
