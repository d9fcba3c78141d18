/*
 * Runs small decision-model strategies and checks the APP block each run returns, with RC 0
 * required for success. lookUp chains a value-setting node, which writes the tier string into
 * APP.DECISION, with an index table keyed on APP.DECISION. Its row map gives each known key a
 * position in every output column, and a defaults row is used for unknown keys. The treatment test
 * runs a single treatment-setting node that sets OUT and maps the treatment table's text into
 * TEXT.
 */
package com.zalmeto.eda.component.indextables.runtime;

import static org.junit.Assert.assertEquals;

import com.zalmeto.eda.component.decisionagent.ExecutableStrategy;
import com.zalmeto.eda.component.decisionagent.FlowStrategies;
import com.zalmeto.eda.component.logicaldatamodel.runtime.RuntimeAtomicCharacteristic;
import com.zalmeto.eda.component.treatmenttabletree.runtime.RuntimeTreatmentSetting;
import com.zalmeto.eda.component.treatmenttabletree.runtime.RuntimeTreatmentSettingFP;
import com.zalmeto.eda.component.treatmenttabletree.runtime.RuntimeTreatmentTable;
import com.zalmeto.eda.component.treatmenttabletree.runtime.TTTreeProcessMappings;
import com.zalmeto.eda.component.valuesetting.runtime.IRuntimeValueSettingObject;
import com.zalmeto.eda.component.valuesetting.runtime.RuntimeVSCharacteristic;
import com.zalmeto.eda.component.valuesetting.runtime.RuntimeVSSMValue;
import com.zalmeto.eda.component.valuesetting.runtime.RuntimeValueSetting;
import com.zalmeto.eda.component.valuesetting.runtime.RuntimeValueSettingFP;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicCharacteristic;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactory;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.IProcess;
import com.zalmeto.stratman.datasources.runtime.IData;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * An index table looks up its output columns by the input value; a treatment table sets its values.
 */
public class IndexAndTreatmentTablesTest {

    /**
     * Characteristic handles of one shared decision model; each run below uses its own alias for
     * the strategy it executes.
     */
    private static final ExecutableStrategy MODEL = FlowStrategies.decisionModel("ITMODEL");
    private static final RuntimeAtomicCharacteristic OUT = FlowStrategies.characteristic(MODEL, "APP.OUT");
    private static final RuntimeAtomicCharacteristic DECISION = FlowStrategies.characteristic(MODEL, "APP.DECISION");
    private static final RuntimeAtomicCharacteristic TEXT = FlowStrategies.characteristic(MODEL, "APP.TEXT");

    /** APP.DECISION = tier, then the index table on APP.DECISION. */
    private static IData lookUp(String alias, String tier) throws Exception {
        // Maps a key value to its position in each output column: GOLD to 0, SILVER to 1.
        Map<ISMValue, Integer> rows = new HashMap<>();
        rows.put(SMValueFactory.makeCharArray("GOLD"), 0);
        rows.put(SMValueFactory.makeCharArray("SILVER"), 1);
        // Each inner value array belongs to one output in the order OUT, TEXT, and is indexed by
        // the row position. SILVER gives position 1, so OUT 50 and TEXT Silver rate. The last
        // array holds one default per output, OUT 0 and TEXT No rate, for a key that is not in the
        // map.
        RuntimeIndexTable table = new RuntimeIndexTable("Rates", "IT-1", DECISION, rows,
                new IRuntimeAtomicCharacteristic[] {OUT, TEXT},
                new ISMValue[][] {{SMValueFactory.makeNumber(100L), SMValueFactory.makeNumber(50L)},
                    {SMValueFactory.makeString("Gold rate"), SMValueFactory.makeString("Silver rate")}},
                new ISMValue[] {SMValueFactory.makeNumber(0L), SMValueFactory.makeString("No rate")});
        // The setting has one pair, characteristic then value, and writes the tier as a string.
        // The keys were made with makeCharArray, and the SILVER case shows the two forms still
        // match.
        IProcess flow = new RuntimeValueSettingFP(new RuntimeIndexTableFP(table, new IndexTableMappings(null), null),
                new RuntimeValueSetting(new IRuntimeValueSettingObject[][] {
                    {new RuntimeVSCharacteristic(DECISION), new RuntimeVSSMValue(SMValueFactory.makeString(tier))}},
                        "Tier"));
        // The model is built under the given alias, so the two lookUp calls run separate
        // strategies; RC is checked before any value is read.
        IData app = FlowStrategies.run(FlowStrategies.withFlow(FlowStrategies.decisionModel(alias), flow), 0);
        assertEquals(0, app.getValue("RC"));
        return app;
    }

    @Test
    public void indexTableSetsTheRowOfTheInputOrTheDefaults() throws Exception {
        IData silver = lookUp("ITSILVER", "SILVER");
        // The text is compared after trim, so trailing padding in TEXT does not affect the check.
        assertEquals(50.0, ((Number) silver.getValue("OUT")).doubleValue(), 0.0);
        assertEquals("Silver rate", String.valueOf(silver.getValue("TEXT")).trim());

        // BRONZE has no row in the map, so both outputs take the defaults: OUT 0 and TEXT No rate.
        IData none = lookUp("ITNONE", "BRONZE");
        assertEquals(0.0, ((Number) none.getValue("OUT")).doubleValue(), 0.0);
        assertEquals("No rate", String.valueOf(none.getValue("TEXT")).trim());
    }

    @Test
    public void treatmentSettingSetsItsValuesAndMapsTheTreatment() throws Exception {
        // The setting writes OUT = 7. The mappings object passes TEXT as its last argument, and
        // the assertions show that is where the table's text, Send a letter, is written.
        RuntimeTreatmentSettingFP treatment = new RuntimeTreatmentSettingFP(null,
                new RuntimeTreatmentSetting(new IRuntimeValueSettingObject[][] {
                    {new RuntimeVSCharacteristic(OUT), new RuntimeVSSMValue(SMValueFactory.makeNumber(7L))}}, "Mail"),
                new RuntimeTreatmentTable("TT-1", "Contact", "T-7", "T-7", "Send a letter", false),
                new TTTreeProcessMappings(null, null, null, TEXT), null, false);

        IData app = FlowStrategies.run(FlowStrategies.withFlow(FlowStrategies.decisionModel("TREAT"), treatment), 0);

        assertEquals(0, app.getValue("RC"));
        assertEquals(7.0, ((Number) app.getValue("OUT")).doubleValue(), 0.0);
        assertEquals("Send a letter", String.valueOf(app.getValue("TEXT")).trim());
    }
}
