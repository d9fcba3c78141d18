package standin.templatepds;

import java.util.HashMap;
import java.util.Map;

import com.zalmeto.eda.ea.api.exception.TemplatePdsServiceException;
import com.zalmeto.eda.ea.api.templatepds.TemplatePds;
import com.zalmeto.eda.ea.api.templatepds.TemplatePdsService;
import com.zalmeto.eda.runtime.common.service.ServiceContext;

/**
 * Stand-in for the TemplatePds server (a server with no package): keeps the template PDS of each deployed
 * solution version and interface pack in memory and hands it out on lookup; an unknown one is null.
 */
public class InMemoryTemplatePdsService implements TemplatePdsService {

    private final Map<String, TemplatePds> deployed = new HashMap<>();

    private static String key(String pdsName, String pdsVersion, long propertyId, String componentName) {
        return pdsName + '|' + pdsVersion + '|' + propertyId + '|' + componentName;
    }

    /** Deploys the template PDS of an interface pack of a solution version. */
    public synchronized void deploy(String pdsName, String pdsVersion, long propertyId, String componentName,
            TemplatePds templatePds) {
        deployed.put(key(pdsName, pdsVersion, propertyId, componentName), templatePds);
    }

    @Override
    public synchronized TemplatePds getTemplatePds(ServiceContext serviceContext, String pdsName, String pdsVersion,
            long propertyId, String componentName) throws TemplatePdsServiceException {
        return deployed.get(key(pdsName, pdsVersion, propertyId, componentName));
    }
}
