/*
 * Builds a customer logical data model with plain, decimal, embedded-array and valid-value
 * characteristics, copies it and walks the copy with a visitor. The original is then validated,
 * characteristics are matched with the default and a weighted matcher, and the model is printed. A
 * second test builds a model with duplicate names and valid values and checks the validation
 * messages and their order. The host registry is installed once, giving the factory and the
 * display name the print header uses.
 */
package com.zalmeto.eda.component.logicaldatamodel.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.zalmeto.eda.component.logicaldatamodel.business.artefact.LogicalDataModelFactory;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.DataTypeName;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.ICharacteristic;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.ILDMVisitor;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.ILogicalDataModel;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.IValidValue;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.LDMBuilder;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.LDMTraverser;
import com.zalmeto.eda.component.logicaldatamodel.business.matching.CharacteristicMatchingOperation;
import com.zalmeto.eda.component.logicaldatamodel.business.matching.MatchingParameter;
import com.zalmeto.eda.component.logicaldatamodel.business.printing.LogicalDataModelPrintService;
import com.zalmeto.eda.component.logicaldatamodel.business.validation.LDMValidator;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponentFactory;
import com.zalmeto.eda.framework.common.business.interfaces.printing.HostPrintSection;
import com.zalmeto.eda.framework.common.business.interfaces.registry.HostFrameworkRegistry;
import com.zalmeto.eda.framework.common.business.interfaces.validation.IValidationError;
import com.zalmeto.eda.framework.matching.utils.MatchingConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * An LDM built, copied, traversed, validated and matched, with the host's registry.
 */
public class LogicalDataModelJobTest {

    @BeforeClass
    public static void host() {
        new HostFrameworkRegistry().withErrorTexts()
            .component("LogicalDataModel", IComponentFactory.class, (IComponentFactory) LogicalDataModelFactory.INSTANCE)
            .displayName("LogicalDataModel", "Logical Data Model")
            .install();
    }

    /**
     * Makes a valid value through the registered factory and sets its name and value.
     */
    private static IValidValue validValue(String name, String value) {
        IValidValue vv = LogicalDataModelFactory.INSTANCE.makeValidValue();
        vv.setName(name);
        vv.setValue(value);
        return vv;
    }

    /**
     * Five top-level characteristics: Name, Age, Balance with scale 2, Address as an array of two
     * embedded groups holding Street and Town, and Status with two valid values.
     */
    private static ILogicalDataModel customer() {
        ILogicalDataModel address = LDMBuilder.ldm("Address").embeddedLdm()
            .characteristic("Street", DataTypeName.TEXT, 40)
            .characteristic("Town", DataTypeName.TEXT, 30).build();
        return LDMBuilder.ldm("Customer")
            .characteristic("Name", DataTypeName.TEXT, 50)
            .characteristic("Age", DataTypeName.NUMERIC, 3)
            .characteristic("Balance", DataTypeName.DECIMAL, 12, 2)
            .characteristic("Address", 2, address)
            .characteristic("Status", Arrays.asList(validValue("Open", "O"), validValue("Closed", "C")))
            .build();
    }

    @Test
    public void buildCopyTraverseValidateAndMatch() {
        ILogicalDataModel ldm = customer();

        // The copy is a separate instance with the same five top-level characteristics; embedded
        // characteristics are not part of that count.
        ILogicalDataModel copy = LogicalDataModelFactory.INSTANCE.copyComponent(ldm);
        assertNotSame(ldm, copy);
        assertEquals(5, copy.getCharacteristics().size());

        List<String> visited = new ArrayList<>();
        // Records each callback. The expected order shows a group's members are visited between
        // the group and its finish call, array groups use the group-array callback, and Status is
        // visited as a plain leaf.
        new LDMTraverser().traverse(copy, new ILDMVisitor() {
            public void visitGroupArray(ICharacteristic c) { visited.add("group[] " + c.getName()); }
            public void visitGroupAtomic(ICharacteristic c) { visited.add("group " + c.getName()); }
            public void visitLeafArray(ICharacteristic c) { visited.add("leaf[] " + c.getName()); }
            public void visitLeafAtomic(ICharacteristic c) { visited.add("leaf " + c.getName()); }
            public void finishGroup(ICharacteristic c) { visited.add("end " + c.getName()); }
        });
        assertEquals(Arrays.asList("leaf Name", "leaf Age", "leaf Balance", "group[] Address", "leaf Street",
            "leaf Town", "end Address", "leaf Status"), visited);

        List<IValidationError> errors = new ArrayList<>();
        // The original model validates with no errors recorded.
        assertTrue(new LDMValidator().validate(ldm, errors));
        assertTrue(errors.isEmpty());

        // The same name matches fully; a renamed, longer copy scores by name and length.
        ICharacteristic name = ldm.getCharacteristics().get(0);
        CharacteristicMatchingOperation matching = CharacteristicMatchingOperation.newDefaultInstance();
        // Original Name against the copy's untouched Name scores 100.
        assertEquals(100, matching.compute(name, copy.getCharacteristics().get(0)));
        ICharacteristic other = copy.getCharacteristics().get(0);
        other.setName("Names");
        // The edits change only the copy's Name. Using the weights in the next comment, 530
        // divided by six is 88.33, returned as 88.
        other.setLength(100);
        // type 100, array size 100, name 80, path 100, length 50, scale 100: (100+100+80+100+50+100)/6
        assertEquals(88, matching.compute(name, other));
        // Weighted: the name check counts three times and must reach 90 on its own.
        CharacteristicMatchingOperation weighted = CharacteristicMatchingOperation.newInstanceWithOperations(
            new MatchingParameter(MatchingParameter.Operation.CHECK_NAME, 3, 1, 90, MatchingConfiguration.newDefaultInstance()),
            new MatchingParameter(MatchingParameter.Operation.CHECK_TYPE, 1, 2, 0, MatchingConfiguration.newDefaultInstance()));
        // The name check scores 80 for Names against Name, below the required 90, so the whole
        // result is 0 even though the type check agrees.
        assertEquals(0, weighted.compute(name, other));
        other.setName("Name");
        // With the name restored, only name and type are checked, so the longer length no longer
        // counts and the result is 100.
        assertEquals(100, weighted.compute(name, other));

        HostPrintSection print = new HostPrintSection();
        // The first line is the header built from the registered display name. The next is
        // Customer.Name with type, length, an empty column and 0, joined by bars, and the output
        // has six lines in all.
        new LogicalDataModelPrintService().configureSection(print.section(), Collections.singleton(ldm), new Properties());
        assertEquals("Logical Data Model: Customer", print.getLines().get(0));
        assertEquals("Customer.Name | Text | 50 |  | 0", print.getLines().get(1));
        assertEquals(6, print.getLines().size());
    }

    @Test
    public void validationReportsInvalidValuesAndNames() {
        // Two characteristics are both named Flag, the first holding two valid values with the
        // value Y and one whose name is a single blank.
        ILogicalDataModel ldm = LDMBuilder.ldm("Flags")
            .characteristic("Flag", Arrays.asList(validValue("Yes", "Y"), validValue("Again", "Y"), validValue(" ", "N")))
            .characteristic("Flag", DataTypeName.NUMERIC, 2)
            .build();
        List<IValidationError> errors = new ArrayList<>();
        // Validation returns false and adds one message per finding to the list.
        assertFalse(new LDMValidator().validate(ldm, errors));
        List<String> messages = new ArrayList<>();
        // Messages are kept in the order the validator reports them, which the assertion below
        // checks exactly.
        for (IValidationError error : errors) {
            messages.add(error.getMessage());
        }
        // Both characteristics named Flag, both entries valued Y and the blank name are reported.
        assertEquals(Arrays.asList("BEEDEDA00002: Flags.Flag", "BEEDLDM00018: Flags.Flag, Duplicate valid value",
            "BEEDLDM00018: Flags.Flag, Duplicate valid value", "BEEDLDM00018: Flags.Flag, Blank valid value name",
            "BEEDEDA00002: Flags.Flag"), messages);
    }
}
