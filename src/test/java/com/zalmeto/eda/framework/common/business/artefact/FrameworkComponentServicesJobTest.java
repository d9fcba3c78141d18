/*
 * Installs a HostFrameworkRegistry once for the class. It registers FrameworkComponentServices as
 * the framework service, and a factory, a dependencies service and a validator for each of the
 * "LogicalDataModel" and "LogicalDataSource" keys. Each test builds a one-characteristic model and
 * a data source over it. The tests check that the model is the data source's direct dependency,
 * that updateObjectGraph swaps in a newer model object and loadProxyReferences keeps it, and that
 * ValidationContext and DependencyHelper see the same dependency.
 */
package com.zalmeto.eda.framework.common.business.artefact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zalmeto.eda.component.lds.business.artefact.LogicalDataSourceDependencies;
import com.zalmeto.eda.component.lds.business.artefact.viewlds.ViewLogicalDataSourceFactory;
import com.zalmeto.eda.component.lds.business.interfaces.ILogicalDataSource;
import com.zalmeto.eda.component.lds.business.interfaces.LDSBuilder;
import com.zalmeto.eda.component.lds.business.validation.LDSValidator;
import com.zalmeto.eda.component.logicaldatamodel.business.artefact.LogicalDataModelDependencies;
import com.zalmeto.eda.component.logicaldatamodel.business.artefact.LogicalDataModelFactory;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.DataTypeName;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.ILogicalDataModel;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.LDMBuilder;
import com.zalmeto.eda.component.logicaldatamodel.business.validation.LDMValidator;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponentDependencies;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponentFactory;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponentValidator;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IFrameworkComponentServices;
import com.zalmeto.eda.framework.common.business.interfaces.registry.HostFrameworkRegistry;
import com.zalmeto.eda.framework.common.business.interfaces.utils.DependencyHelper;
import com.zalmeto.eda.framework.common.business.interfaces.validation.ValidationContext;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Dependencies, references updated across an object graph, and validation of a component with
 * its dependencies.
 */
public class FrameworkComponentServicesJobTest {

    /**
     * One instance is both registered as IFrameworkComponentServices and called directly by the
     * tests, so the registry and the tests share the same object.
     */
    private static final FrameworkComponentServices SERVICES = new FrameworkComponentServices();

    @BeforeClass
    public static void host() {
        // Runs once before any test, so both tests share this registry. withErrorTexts adds an
        // IErrorHandlingService that formats error codes, and install() makes the registry
        // current.
        new HostFrameworkRegistry().withErrorTexts()
            .framework(IFrameworkComponentServices.class, SERVICES)
            .component("LogicalDataModel", IComponentFactory.class, (IComponentFactory) LogicalDataModelFactory.INSTANCE)
            .component("LogicalDataModel", IComponentDependencies.class, new LogicalDataModelDependencies())
            .component("LogicalDataModel", IComponentValidator.class, new LDMValidator())
            .component("LogicalDataSource", IComponentFactory.class, new ViewLogicalDataSourceFactory())
            .component("LogicalDataSource", IComponentDependencies.class, new LogicalDataSourceDependencies())
            .component("LogicalDataSource", IComponentValidator.class, new LDSValidator())
            .install();
    }

    /**
     * Builds a new model on each call, so changes one test makes to its model or data source never
     * reach the other test.
     */
    private static ILogicalDataModel customer() {
        return LDMBuilder.ldm("Customer").characteristic("Name", DataTypeName.TEXT, 20).build();
    }

    @Test
    public void dependenciesAndUpdatedReferences() {
        ILogicalDataModel ldm = customer();
        ILogicalDataSource lds = LDSBuilder.lds("Customers", ldm).build();

        // The direct dependencies of the data source are exactly the one model it was built over.
        assertEquals(Collections.singleton(ldm), SERVICES.getDirectDependencies(lds, false));
        // The auto dependencies are only required to include the model, not to equal it.
        assertTrue(SERVICES.getAutoDirectDependencies(lds, false).contains(ldm));

        // A new version of the model (same object id) replaces the old one in the data source.
        ILogicalDataModel newVersion = LogicalDataModelFactory.INSTANCE.copyComponent(ldm);
        newVersion.setObjectID(ldm.getObjectID());
        // The array holds the replacement components. assertSame then checks that the data source
        // now points at that very object, not at an equal copy.
        SERVICES.updateObjectGraph(lds, new IComponent[] {newVersion});
        assertSame(newVersion, lds.getLDM());
        // loadProxyReferences runs after the update and must not put the old model back.
        SERVICES.loadProxyReferences(lds);
        assertSame(newVersion, lds.getLDM());
    }

    @Test
    public void validationContextWithDependencies() {
        ILogicalDataModel ldm = customer();
        ILogicalDataSource lds = LDSBuilder.lds("Customers", ldm).build();
        // The context holds only the data source, and both other constructor arguments are null.
        ValidationContext context = new ValidationContext(Arrays.<IComponent>asList(lds), null, null);
        assertTrue(context.isInContext(lds));
        // validate(lds, true) returns false while isValid stays true, so that return value is not
        // the validity flag; the test pins down this combination.
        assertFalse(context.validate(lds, true));
        assertTrue(context.isValid(lds));
        assertTrue(context.isValid());

        // DependencyHelper walks an explicit map from each component to its direct dependencies.
        // Only lds has an entry here, so the walk stops at the model.
        Map<IComponent, Collection<IComponent>> dependencies = new HashMap<>();
        dependencies.put(lds, SERVICES.getDirectDependencies(lds, false));
        assertEquals(Collections.singleton(ldm), DependencyHelper.getAllDependencies(lds, dependencies));
        // filterByType selects by component key string, so of [lds, ldm] only the model matches
        // "LogicalDataModel".
        assertEquals(Collections.singleton(ldm), DependencyHelper.filterByType(Arrays.asList(lds, ldm), "LogicalDataModel"));
    }
}
