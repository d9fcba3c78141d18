/*
 * Builds a PDS interface broker service by hand, runs one request through it and checks the
 * answer. The service is given a caching template repository, a router on LoanPackTest's Camel
 * context, the map-based IBDO factory and metrics, and it sits behind a delegator. The template is
 * deployed into an in-memory TemplatePds service under the same solution, version, date and pack
 * id that the request carries. The Layout class builds both sides. The request layout holds seven
 * characteristics at the root, named with the prefix "APP.". The response layout holds the same
 * seven, unprefixed, in one group "APP" under the root "loan". start() must call
 * LoanPackTest.start() before it builds the router, because the router takes LoanPackTest.camel.
 */
package com.zalmeto.eda.enterprise.interfacepack.pds;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.zalmeto.eda.component.logicaldatamodel.runtime.HierarchicalDataUniverse;
import com.zalmeto.eda.component.pdm.threads.HierarchicalWorkingStorage;
import com.zalmeto.eda.component.pdm.threads.IHierarchicalPhysicalDataSource;
import com.zalmeto.eda.ea.api.ib.InterfaceBrokerResponse;
import com.zalmeto.eda.ea.api.ib.pds.DefaultInterfaceBrokerPdsRequest;
import com.zalmeto.eda.ea.api.ib.pds.InterfaceBrokerPdsResponse;
import com.zalmeto.eda.ea.api.templatepds.DefaultTemplatePds;
import com.zalmeto.eda.enterprise.core.router.CamelRouter;
import com.zalmeto.eda.enterprise.ibdm.map.IbDataObjectMapFactory;
import com.zalmeto.eda.enterprise.interfacepack.InterfaceBrokerServiceDelegator;
import com.zalmeto.eda.enterprise.interfacepack.map.LoanPackTest;
import com.zalmeto.eda.enterprise.interfacepack.pds.repository.CachingTemplatePdsRepository;
import com.zalmeto.eda.enterprise.metrics.DefaultMetricsService;
import com.zalmeto.eda.framework.runtime.common.values.DataType;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.runtime.common.da.helper.HduBuilder;
import com.zalmeto.eda.runtime.common.da.helper.MappingHelper;
import com.zalmeto.eda.runtime.common.da.helper.PdsHelper;

import standin.templatepds.InMemoryTemplatePdsService;

/**
 * A PDS request through InterfaceBrokerServiceDelegator to PdsMappingInterfaceBrokerService: the values of the
 * request PDS (characteristics named by the "loan" IBDM's short names) go through the template's request mappings
 * into the IBDO of the example pack "loanPack"; the answer is written into a copy of the response template PDS
 * that CachingTemplatePdsRepository got from the TemplatePds service.
 */
public class PdsLoanPackTest {

    /**
     * Set once in start() and shared by the test method.
     */
    private static InterfaceBrokerServiceDelegator delegator;
    /**
     * Its mapping entry maps go both into the template's request mappings and into
     * PdsHelper.setValue, so the template and the test resolve the same names.
     */
    private static Layout request;
    /**
     * Supplies the template's response mappings and response template PDS, and the maps the test
     * reads the answer back with.
     */
    private static Layout response;

    /**
     * A PDS layout of the applicant's values (the IBDM's short names): at the root as APP.*, or, with a root name,
     * as its group APP.
     */
    private static final class Layout {
        /**
         * Holds the name-to-characteristic entry maps over the built universe; with a root, that
         * universe is first wrapped under root + ".APP".
         */
        final MappingHelper mappings;
        /**
         * Kept in the same order as the names, so position i in the storage pds() builds matches
         * names[i].
         */
        final IRuntimeCharacteristic[] characteristics;
        final String root;

        /**
         * Example: with root null, "ID" becomes "APP.ID", with 0 as the builder's first argument
         * and as the characteristic's second; with root "loan" it stays "ID" and both arguments
         * are 1.
         */
        Layout(String root) {
            this.root = root;
            String prefix = root == null ? "APP." : "";
            String[] names = {"ID", "FN", "LN", "DOB", "NID", "INC", "ST"};
            HduBuilder hdu = HduBuilder.newHduBuilder(root == null ? 0 : 1, 0);
            for (int i = 0; i < names.length; i++) {
                // Only ID and INC are NUMERIC, with the arguments 9 and 2; every other name is
                // STRING with 20 and 0.
                boolean number = names[i].equals("ID") || names[i].equals("INC");
                // The loop index is passed as the position, so characteristics follow the order of
                // the names array.
                hdu.addAtomicChar(prefix + names[i], root == null ? 0 : 1, i,
                        number ? DataType.NUMERIC : DataType.STRING, number ? 9 : 20, number ? 2 : 0);
            }
            HierarchicalDataUniverse app = hdu.build();
            characteristics = new IRuntimeCharacteristic[names.length];
            for (int i = 0; i < names.length; i++) {
                // Looked up after build() under the same prefixed name used when adding it.
                characteristics[i] = app.getCharacteristic(prefix + names[i]);
            }
            // With a root the universe becomes the child "loan.APP", which is why the test reads
            // keys such as "loan.APP[1].LN".
            mappings = new MappingHelper(root == null ? app
                    : HduBuilder.newHduBuilder(0, 0).addChild(root + ".APP", 1, 0, 0, app).build());
        }

        /**
         * Needed because new List[...] makes a raw generic array.
         */
        @SuppressWarnings("unchecked")
        IHierarchicalPhysicalDataSource pds() {
            // Each call makes a fresh storage with one int slot per characteristic and no groups,
            // so the request PDS and the response template never share state.
            HierarchicalWorkingStorage app = new HierarchicalWorkingStorage("APP", new int[characteristics.length],
                    characteristics, new int[0], new List[0]);
            if (root == null) {
                // The request layout returns the APP storage itself.
                return app;
            }
            // The response layout wraps APP as the only entry of the root's only group; new int[]
            // {0} and the one-element List array line up with that single group.
            List<HierarchicalWorkingStorage> group = new java.util.ArrayList<>();
            group.add(app);
            return new HierarchicalWorkingStorage(root, new int[0], new IRuntimeCharacteristic[0], new int[] {0},
                    new List[] {group});
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        // Must come first, since the router below is given LoanPackTest.camel.
        LoanPackTest.start();
        request = new Layout(null);
        // the response values come by short names under the model's name
        response = new Layout("loan");
        // Request maps come from the request layout; response maps and the response template PDS
        // come from the response layout.
        DefaultTemplatePds template = new DefaultTemplatePds();
        template.setRequestMappingEntryMap(request.mappings.getMappingEntryMap());
        template.setRequestGroupMappingEntryMap(request.mappings.getGroupMappingEntryMap());
        template.setResponseMappingEntryMap(response.mappings.getMappingEntryMap());
        template.setResponseGroupMappingEntryMap(response.mappings.getGroupMappingEntryMap());
        template.setResponseTemplatePds(response.pds());
        InMemoryTemplatePdsService templatePdsService = new InMemoryTemplatePdsService();
        // These four keys and the pack id match what the test sets on its request at the lines
        // that build ibRequest.
        templatePdsService.deploy("example", "1", 1L, "loanPack", template);

        CachingTemplatePdsRepository repository = new CachingTemplatePdsRepository();
        // The repository gets its templates from the in-memory service.
        repository.setTemplatePdsService(templatePdsService);
        CamelRouter router = new CamelRouter();
        router.setCamelContext(LoanPackTest.camel);
        PdsMappingInterfaceBrokerService service = new PdsMappingInterfaceBrokerService();
        service.setTemplatePdsRepository(repository);
        service.setRouter(router);
        service.setIbdoFactory(IbDataObjectMapFactory.INSTANCE);
        service.setMetricsService(new DefaultMetricsService(false));
        service.setParsedRequestKey("ibdo.request");
        service.setParsedResponseKey("ibdo.response");
        // Called by hand after all setters, since no container runs here to call it.
        service.afterPropertiesSet();
        delegator = new InterfaceBrokerServiceDelegator();
        delegator.setPdsInterfaceBrokerService(service);
    }

    @AfterClass
    public static void stop() throws Exception {
        LoanPackTest.stop();
    }

    @Test
    public void pdsRequestGoesThroughThePackIntoTheResponseTemplate() throws Exception {
        IHierarchicalPhysicalDataSource requestPds = request.pds();
        Map<String, Object> values = LoanPackTest.applicant();
        // Each applicant value is written as text through String.valueOf, addressed by the request
        // layout's names.
        for (Map.Entry<String, Object> value : values.entrySet()) {
            PdsHelper.setValue(value.getKey(), String.valueOf(value.getValue()), requestPds,
                    request.mappings.getMappingEntryMap(), request.mappings.getGroupMappingEntryMap(), null);
        }
        DefaultInterfaceBrokerPdsRequest ibRequest = new DefaultInterfaceBrokerPdsRequest();
        ibRequest.setInterfacePackId("loanPack");
        ibRequest.setState(0);
        ibRequest.setSolutionId("example");
        ibRequest.setSolutionVersion("1");
        ibRequest.setSolutionDeploymentDate(1L);
        ibRequest.setRequestPhysicalDataSource(requestPds);

        // The cast is needed to reach getResponsePhysicalDataSource.
        InterfaceBrokerPdsResponse ibResponse = (InterfaceBrokerPdsResponse) delegator.execute(ibRequest);
        // The response messages become the failure text, so a non-OK status shows why.
        assertEquals(Arrays.toString(ibResponse.getMessages()), InterfaceBrokerResponse.STATUS_CODE_OK,
                ibResponse.getStatusCode());
        // Keys carry the root and a 1-based occurrence index, such as "loan.APP[1].ID".
        Map<String, Object> back = PdsHelper.getValueMap(
                (IHierarchicalPhysicalDataSource) ibResponse.getResponsePhysicalDataSource(),
                response.mappings.getMappingEntryMap(), response.mappings.getGroupMappingEntryMap());
        // Trimmed before comparing, so trailing spaces in the stored string don't count.
        assertEquals(back.toString(), "Lee", String.valueOf(back.get("loan.APP[1].LN")).trim());
        // Read as a Number and compared as a double with zero tolerance, so 7 matches whatever
        // numeric type the PDS returns.
        assertEquals(back.toString(), 7.0, ((Number) back.get("loan.APP[1].ID")).doubleValue(), 0.0);
    }
}
