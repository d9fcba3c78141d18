/*
 * Covers logical data sources with the host's registry installed once before all tests: a data
 * source over an order model with a static array, plus its expansion, validation, matching,
 * replace, printing and script symbols. It also checks a bound characteristic after its model
 * characteristic is deleted. A view data source is generated from an entity model built from
 * dynamic proxies and then maintained after the model gains a characteristic. The registry's
 * symbol table service is a proxy that records what it is handed into SYMBOLS.
 */
package com.zalmeto.eda.component.lds.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zalmeto.eda.component.entity.model.interfaces.EntityModelEdgeType;
import com.zalmeto.eda.component.entity.model.interfaces.IEntityModel;
import com.zalmeto.eda.component.entity.model.interfaces.IEntityModelEdge;
import com.zalmeto.eda.component.entity.model.interfaces.IEntityModelNode;
import com.zalmeto.eda.component.lds.business.boundunboundcharacteristic.impl.BoundCharacteristic;
import com.zalmeto.eda.component.lds.business.artefact.replace.ReplaceCharacteristicSupport;
import com.zalmeto.eda.component.lds.business.artefact.viewlds.ViewLDSGenerator;
import com.zalmeto.eda.component.lds.business.artefact.viewlds.ViewLDSMaintainer;
import com.zalmeto.eda.component.lds.business.artefact.viewlds.ViewLogicalDataSourceFactory;
import com.zalmeto.eda.component.lds.business.interfaces.ILDSCharacteristic;
import com.zalmeto.eda.component.lds.business.interfaces.ILDSCharacteristicReference;
import com.zalmeto.eda.component.lds.business.interfaces.ILogicalDataSource;
import com.zalmeto.eda.component.lds.business.interfaces.LDSBuilder;
import com.zalmeto.eda.component.lds.business.interfaces.LDSCharacteristicReferenceFactory;
import com.zalmeto.eda.component.lds.business.interfaces.LDSSynchronizer;
import com.zalmeto.eda.component.lds.business.interfaces.viewlds.IViewLDSCharacteristic;
import com.zalmeto.eda.component.lds.business.interfaces.viewlds.IViewLDSEntity;
import com.zalmeto.eda.component.lds.business.matching.LDSMatchingOperation;
import com.zalmeto.eda.component.lds.business.printing.LDSPrintService;
import com.zalmeto.eda.component.lds.business.scriptsupport.LogicalDataSourceFrameworkScriptSupport;
import com.zalmeto.eda.component.lds.business.validation.LDSValidator;
import com.zalmeto.eda.component.logicaldatamodel.business.artefact.LogicalDataModelFactory;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.DataTypeName;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.ICharacteristic;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.ILogicalDataModel;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.LDMBuilder;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponentFactory;
import com.zalmeto.eda.framework.common.business.interfaces.printing.HostPrintSection;
import com.zalmeto.eda.framework.common.business.interfaces.registry.HostFrameworkRegistry;
import com.zalmeto.eda.framework.common.business.interfaces.scripting.ISymbolTableService;
import com.zalmeto.eda.framework.common.business.interfaces.validation.IValidationError;
import com.zalmeto.eda.id.management.api.NameQualifier;
import com.zalmeto.eda.id.management.api.QualifierPath;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Logical data sources over a model, a view data source from an entity model, replace
 * across components, printing and script symbols, with the host's registry.
 */
public class LogicalDataSourceJobTest {

    /**
     * Shared by all tests and filled by the symbol table proxy: every call on that proxy appends
     * its first argument, so it is cleared just before the call under test.
     */
    private static final List<IComponent> SYMBOLS = new ArrayList<>();

    /**
     * Runs once before the class's tests. It registers the model and data source factories, the
     * display name that later appears in the print header, and the recording symbol table service.
     */
    @BeforeClass
    public static void host() {
        new HostFrameworkRegistry().withErrorTexts()
            .component("LogicalDataModel", IComponentFactory.class, (IComponentFactory) LogicalDataModelFactory.INSTANCE)
            .component("LogicalDataSource", IComponentFactory.class, new ViewLogicalDataSourceFactory())
            .displayName("LogicalDataSource", "Logical Data Source")
            .framework(ISymbolTableService.class, (ISymbolTableService) Proxy.newProxyInstance(
                LogicalDataSourceJobTest.class.getClassLoader(), new Class<?>[] {ISymbolTableService.class},
                (proxy, method, args) -> SYMBOLS.add((IComponent) args[0])))
            .install();
    }

    /**
     * A new model is built on each call, so every data source owns its own. Items is a static
     * array of two embedded Item groups, each holding a TEXT Code of length 8.
     */
    private static ILogicalDataModel orderModel() {
        ILogicalDataModel item = LDMBuilder.ldm("Item").embeddedLdm()
            .characteristic("Code", DataTypeName.TEXT, 8).build();
        return LDMBuilder.ldm("Order")
            .characteristic("Id", DataTypeName.NUMERIC, 9)
            .characteristic("Items", 2, item).build();
    }

    private static QualifierPath<NameQualifier> path(String name) {
        return QualifierPath.getQualifierPath(NameQualifier.class, name);
    }

    /**
     * Keeps iteration order, so the assertions check both the names and their order.
     */
    private static List<String> names(Iterable<ILDSCharacteristic> chars) {
        List<String> names = new ArrayList<>();
        for (ILDSCharacteristic c : chars) {
            names.add(c.getFullQualifierName().toString());
        }
        return names;
    }

    @Test
    public void dataSourceOverModel() {
        // The characteristic list is only read after synchronize. Orders then lists Id followed by
        // the Code of each of the two array elements, three names in all.
        ILogicalDataSource lds = LDSBuilder.lds("Orders", orderModel()).build();
        LDSSynchronizer.synchronize(lds);
        assertEquals(Arrays.asList("Orders.Id", "Orders.Items[1].Code", "Orders.Items[2].Code"),
            names(lds.getLDSCharacteristics(false)));
        // The static array of two items is expanded from its first element.
        List<ILDSCharacteristic> firstOnly = lds.getLDSCharacteristics(false, true, true);
        assertEquals(Arrays.asList("Orders.Id", "Orders.Items[1].Code"), names(firstOnly));
        // Expanding the first-element-only list rebuilds the second element, giving back the same
        // three names as the full list.
        assertEquals(Arrays.asList("Orders.Id", "Orders.Items[1].Code", "Orders.Items[2].Code"),
            names(ExpandStaticArrayLDSChars.expandCharacteristics(firstOnly)));

        List<IValidationError> errors = new ArrayList<>();
        // The synchronized data source passes validation; the error list only collects findings.
        assertTrue(new LDSValidator().validate(lds, errors));

        // A second data source over its own copy of the model. Element 1 of Orders.Items scores
        // 100 against element 2 of Orders2.Items, so differing source names and element indexes do
        // not lower the match.
        ILogicalDataSource other = LDSBuilder.lds("Orders2", orderModel()).build();
        assertEquals(100, LDSMatchingOperation.newDefaultInstance().compute(
            lds.findLDSCharacteristicByName(path("Orders.Items[1]")), other.findLDSCharacteristicByName(path("Orders2.Items[2]"))));

        // A reference to Orders.Id moves to Orders2.Id.
        ILDSCharacteristic id = lds.findLDSCharacteristicByName(path("Orders.Id"));
        ILDSCharacteristic otherId = other.findLDSCharacteristicByName(path("Orders2.Id"));
        // The reference starts on Orders.Id. After a mapping from id to otherId is added and
        // replace runs over lds, it points at that same otherId instance, and one success is
        // logged.
        ILDSCharacteristicReference ref = LDSCharacteristicReferenceFactory.create(id);
        ReplaceCharacteristicSupport replace = new ReplaceCharacteristicSupport();
        replace.addMappingInfo(id, otherId);
        replace.replaceCharacteristic(lds, ref);
        assertSame(otherId, ref.getLDSCharacteristic());
        assertEquals(1, replace.getSuccessLogCount());

        HostPrintSection print = new HostPrintSection();
        // Two lines are printed: the header, using the display name registered in host, then the
        // data source name, Working Storage and the model name, joined by bars.
        new LDSPrintService().configureSection(print.section(), Collections.singleton(lds), new Properties());
        assertEquals(Arrays.asList("Logical Data Source: Orders", "Orders | Working Storage | Order"), print.getLines());

        // Cleared first so only symbols from this call are seen. The set holds both the data
        // source and its model, yet only the data source reaches the service.
        SYMBOLS.clear();
        new LogicalDataSourceFrameworkScriptSupport().getScriptSupportArtifactSymbols(lds,
            new HashSet<>(Arrays.asList(lds, lds.getLDM())));
        assertEquals(Collections.singletonList(lds), SYMBOLS);
    }

    @Test
    public void boundCharacteristicOfADeletedCharacteristicHasNoArrayElement() {
        ILogicalDataSource lds = LDSBuilder.lds("Orders", orderModel()).build();
        LDSSynchronizer.synchronize(lds);
        ILDSCharacteristic id = lds.findLDSCharacteristicByName(path("Orders.Id"));
        // The bound characteristic is made while Id still exists. After Id is removed from the
        // model and the source is synchronized again, it reports a broken reference and array
        // element -1.
        BoundCharacteristic bound = new BoundCharacteristic(id);
        lds.getLDM().removeCharacteristic(id.getLDMCharacteristic());
        LDSSynchronizer.synchronize(lds);
        assertTrue(bound.isBrokenReference());
        assertEquals(-1, bound.getArrayElement());
    }

    @Test
    public void viewDataSourceFromEntityModel() throws Exception {
        // Built straight from characteristic names: Customer gets Name and Town, Account gets
        // Number.
        ILogicalDataSource customer = LDSBuilder.lds("Customer", "Name", "Town").build();
        ILogicalDataSource account = LDSBuilder.lds("Account", "Number").build();
        IEntityModelNode customerNode = node(customer);
        IEntityModelNode accountNode = node(account);
        // The edge answers only getEdgeType, as one-to-many; every other method returns null.
        IEntityModelEdge edge = (IEntityModelEdge) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {IEntityModelEdge.class}, (p, m, a) -> m.getName().equals("getEdgeType") ? EntityModelEdgeType.ONE_TO_MANY : null);
        // The host's entity model: Customer has many Accounts.
        IEntityModel model = (IEntityModel) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {IEntityModel.class}, (p, m, a) -> {
                // Both node lookups return the customer node whatever id is asked for. Only the
                // customer node has an outgoing edge, so generation stops at Account, and any
                // other method returns null.
                switch (m.getName()) {
                    case "getNodeById":
                    case "getNodeByComponentId":
                        return customerNode;
                    case "getOutputEdgeList":
                        return a[0] == customerNode ? Collections.singletonList(edge) : Collections.emptyList();
                    case "getTargetNode":
                        return accountNode;
                    default:
                        return null;
                }
            });

        // The uid matches what node returns from getUid. Customer gets its two characteristics and
        // one child entity, Account, whose array size is the default through the one-to-many edge.
        IViewLDSEntity view = new ViewLDSGenerator().generate(model, "customer");
        assertEquals("Customer", view.getNodeName());
        assertEquals(2, view.getCharacteristicList().size());
        IViewLDSEntity accounts = view.getEntityList().get(0);
        assertEquals("Account", accounts.getNodeName());
        assertEquals(IViewLDSEntity.DEFAULT_ARRAY_SIZE, accounts.getArraySize());
        assertEquals("Number", accounts.getCharacteristicList().get(0).getNodeName());

        // The customer gains a characteristic; maintaining the view keeps the known ones and
        // brings the new one unchecked, so a repack leaves it out.
        ICharacteristic email = LogicalDataModelFactory.INSTANCE.makeCharacteristic(customer.getLDM());
        email.setName("Email");
        customer.getLDM().addCharacteristic(email);
        IViewLDSEntity maintained = new ViewLDSMaintainer().maintain(model, view);
        List<String> checked = new ArrayList<>();
        for (IViewLDSCharacteristic c : maintained.getCharacteristicList()) {
            checked.add(c.getNodeName() + "=" + c.isChecked());
        }
        // Known characteristics keep their checked state and order, and the new one is added last,
        // unchecked.
        assertEquals(Arrays.asList("Name=true", "Town=true", "Email=false"), checked);
        new ViewLDSGenerator().repack(maintained);
        // Repack removes the unchecked Email, leaving Name and Town.
        assertEquals(2, maintained.getCharacteristicList().size());
    }

    /**
     * Each node proxy returns its data source for getRefEntity and customer for getUid, so both
     * nodes share that uid, and null for anything else.
     */
    private static IEntityModelNode node(ILogicalDataSource lds) {
        return (IEntityModelNode) Proxy.newProxyInstance(LogicalDataSourceJobTest.class.getClassLoader(),
            new Class<?>[] {IEntityModelNode.class}, (p, m, a) -> m.getName().equals("getRefEntity") ? lds : m.getName().equals("getUid") ? "customer" : null);
    }
}
