// Decision agent: build the example strategy DECIDE from the runtime classes and serialise it as
// example/da/strategies/DECIDE.ser (what the design tool would deliver). Its data model has the layout APP
// (IN, OUT, numeric) and the control layout OCONTROL; its flow is one derived data step, APP.OUT = APP.IN * 4.
import com.zalmeto.eda.component.businessobjective.runtime.RuntimeBusinessObjective;
import com.zalmeto.eda.component.decisionagent.ExecutableStrategy;
import com.zalmeto.eda.component.decisionagent.RuntimeProperties;
import com.zalmeto.eda.component.deriveddata.runtime.*;
import com.zalmeto.eda.component.logicaldatamodel.runtime.*;
import com.zalmeto.eda.component.pdm.threads.*;
import com.zalmeto.eda.component.script.runtime.*;
import com.zalmeto.eda.framework.runtime.common.values.*;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;

var in = new RuntimeAtomicCharacteristic("APP.IN", 0, 0, DataType.NUMERIC, null);
var out = new RuntimeAtomicCharacteristic("APP.OUT", 0, 1, DataType.NUMERIC, null);
var chars = new java.util.LinkedHashMap<String, IRuntimeCharacteristic>();
chars.put(in.getName(), in);
chars.put(out.getName(), out);
var objects = new java.util.HashMap<String, ObjectDefinition>();
objects.put("APP", new ObjectDefinition("APP", 0, "APP", new String[] {"IN", "OUT"}, new IRuntimeCharacteristic[] {in, out}));
var container = new DataDefinitionContainer();
container.setPDSMap(DataDefinitionContainer.JAVA_DATA_SOURCE_DEFINITION, objects);
var script = new RuntimeAssignExpression(out, new RuntimeMultiplicationExpression(
        new IRuntimeExpression[] {new RuntimeVariableExpression(in)}, new boolean[] {false}, SMValueFactory.makeNumber(4L)));
var flow = RuntimeDerivedDataFP.builder().withDerivedData(new RuntimeDerivedData(script, "multiply-id", "Multiply")).
        withMappings(new DerivedDataMappings(null, null)).build();
var properties = new RuntimeProperties("DECIDE", 1, "Decide", "1.0", 1);
properties.setSignature("SIG00001");
var strategy = new ExecutableStrategy(new RuntimeDataUniverse(chars, 1), container, new WorkingStorageDefinition[1],
        properties, new RuntimeBusinessObjective("Decide", flow));
var file = new java.io.File("example/da/strategies/DECIDE.ser");
file.getParentFile().mkdirs();
try (var stream = new java.io.ObjectOutputStream(new java.io.FileOutputStream(file))) {
    stream.writeObject(strategy);
}
System.out.println("wrote " + file);
/exit
