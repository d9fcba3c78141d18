/*
 * Runs a named script through a javax.script engine chosen by file extension. Every characteristic
 * of the transaction state is exposed as a script variable, and variables the script changed are
 * written back afterwards. execute finds the engine, loads the script text through the configured
 * loader factory, calls mapIn to copy values into the engine scope, evaluates, then calls mapOut.
 * mapIn fills two maps, original name to variable name and variable name to starting value, which
 * mapOut uses to detect changes. Values are converted to Java types by getValue on the way in and
 * rebuilt from their string form through SMValueFactory on the way out.
 */
package com.zalmeto.eda.component.externalscript;

import com.zalmeto.eda.framework.runtime.common.values.DataType;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ISMValueStore;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactory;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.script.ScriptContext;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

/**
 * ExternalScript abstraction to the javax.script API
 */
public class ExternalScript {

    /**
     * Passed to getEngineByExtension, so it must match an extension that an installed engine
     * registers.
     */
    private String scriptType = null;
    /**
     * Name handed to the script loader and used as the first format argument in every error this
     * class raises.
     */
    private String scriptName = null;
    
    public ExternalScript(final String scriptName,
                          final String scriptType) {
        this.scriptName = scriptName;
        this.scriptType = scriptType;
    }
 
    /**
     * Executes the script
     * 
     * @throws RuntimeExternalScriptException
     */
    public void execute(final ITransactionState lookup, 
                        final ISMValueStore valueStore) throws RuntimeExternalScriptException {

        try{
            // The default manager discovers engine factories through the thread context class
            // loader.
            ScriptEngineManager manager = new ScriptEngineManager();
            ScriptEngine engine = manager.getEngineByExtension(scriptType);
    
            if (engine == null) {
                // retry with a manager created for a null class loader
                manager = new ScriptEngineManager(null);
                engine = manager.getEngineByExtension(scriptType);

                // no engine available for this script type
                if (engine == null) {
                    throw new RuntimeExternalScriptException("SS0061", Arrays.asList(scriptName));
                }
            }
            
            // The loader returns null when it cannot find the script, which is reported as SS0062
            // rather than evaluated.
            final String script = loadScript(scriptName);
            if (script == null) {
                throw new RuntimeExternalScriptException("SS0062", Arrays.asList(scriptName));
            }

            // nameMap maps each characteristic's original name to its script variable name, and
            // valueMap maps each variable name to its starting value. mapIn fills both, and mapOut
            // reads them after evaluation.
            final Map<String, String> nameMap = new HashMap<String, String>();
            final Map<String, Object> valueMap = new HashMap<String, Object>();
            final ScriptContext context = engine.getContext();
            // Set before mapIn, so a characteristic whose mapped name is also valueStore replaces
            // this attribute.
            context.setAttribute("valueStore", valueStore, ScriptContext.ENGINE_SCOPE);
            
            // load DUI values and set them on the script context
            mapIn(nameMap, valueMap, lookup, context);

            // Script print output goes to the process's standard error and output streams.
            context.setErrorWriter(new PrintWriter(System.err));
            context.setWriter(new PrintWriter(System.out));
    
            // Evaluated against the same context that holds the inputs, so mapOut can read the
            // script's assignments back from it.
            engine.eval(script, context);
            
            // read back outputs from the script context and set into transaction state
            mapOut(nameMap, valueMap, lookup, context);
        
        } catch (RuntimeDUException | ValueException | IOException | ScriptException | ScriptLoaderException  e) {
            // Checked failures from loading, mapping and evaluation all become SS0063, with the
            // script name and the cause message as format arguments.
            throw new RuntimeExternalScriptException("SS0063", Arrays.asList(scriptName, e.getMessage()), e);
        }
    }

    /**
     * Loads a script through the configured script loader.
     * 
     * @throws ScriptLoaderException
     */
    private String loadScript(final String name) throws ScriptLoaderException, IOException {
        // Resolves the factory and loader anew on every call, so a change to the system property
        // takes effect at the next execution.
        return AbstractScriptLoaderFactory.getInstance().getScriptLoader().loadScript(name);
                
    }
    
    private void mapIn(final Map<String,  String> nameMap,
                       final Map<String, Object> valueMap,
                       final ITransactionState lookup,
                       final ScriptContext context) throws RuntimeDUException, ValueException {
        
        // Collects a starting value per variable first, then publishes all of them to the engine
        // scope in the second loop.
        final Collection<IRuntimeCharacteristic> du = lookup.getAllCharacteristics();
        for (IRuntimeCharacteristic rc: du) {
            String oriname = rc.getName();
            // Each dot and each whitespace character becomes an underscore, so "CUST.FIRST NAME"
            // becomes "CUST_FIRST_NAME". Two names that map to the same variable collide, and the
            // later characteristic's value replaces the earlier one in valueMap.
            String name = oriname.replaceAll("\\.", "_"); // if there are any dots, replace with underscore
            name = name.replaceAll("\\s", "_"); // if there are any spaces, replace with underscore
            
            if (rc.isArray()){
                // A trailing "[]" is dropped, so "ITEMS[]" is exposed as "ITEMS".
                name = name.endsWith("[]") ? name.substring(0, name.length()-2) : name;
                valueMap.putAll(getArrayCharacteristicValues(lookup, rc, name));
            }else {
                valueMap.putAll(getAtomicCharacteristicValue(lookup, rc, name));
            }
            // Recorded for every characteristic, so mapOut can find the variable name for each one
            // it walks.
            nameMap.put(oriname, name);
        }
        
        for(Map.Entry<String, Object> entry: valueMap.entrySet()){
            // Arrays are given to the script as copies. In-place edits by the script change only
            // the copy, and valueMap keeps the original for comparison in mapOut.
            if(entry.getValue() instanceof Object[]){
                final Object[] objs = (Object[]) entry.getValue();
                final Object[] clone = new Object[objs.length];
                System.arraycopy(objs, 0, clone, 0, objs.length);
                context.setAttribute(entry.getKey(), clone, ScriptContext.ENGINE_SCOPE);
            }else{
                context.setAttribute(entry.getKey(), entry.getValue(), ScriptContext.ENGINE_SCOPE);
            }
            
        }
    }
    
    /**
     * Reads a 1-based characteristic array into a 0-based Java array. Dynamic arrays use their
     * actual size in this transaction; static arrays use their declared size.
     */
    private Map<String, Object[]> getArrayCharacteristicValues(final ITransactionState lookup,
                                                                 final IRuntimeCharacteristic runtimeCharacteristic,
                                                                 final String name) throws RuntimeDUException, ValueException {
        final IRuntimeArrayCharacteristic runtimeArrayCharacteristic = runtimeCharacteristic.getArrayVersion();
        int arraySize = 0;
        if (runtimeArrayCharacteristic.isDynamic()) {
            arraySize = runtimeArrayCharacteristic.getActualArraySize(lookup);
        } else {
            arraySize = runtimeArrayCharacteristic.getArraySize();
        }
        final Object[] arrayValues = new Object[arraySize];
        // With size 3, indices 1, 2 and 3 fill slots 0, 1 and 2, and null elements stay null in
        // their slot.
        for (int i=1 ; i<=arraySize ; i++) {
            if (runtimeArrayCharacteristic.isNull(lookup, i)) {
                arrayValues[i-1] = null;
            } else {
                final ISMValue value = runtimeArrayCharacteristic.getValue(lookup, i);
                arrayValues[i-1] = getValue(value);
            }
        }
        return Collections.<String, Object[]>singletonMap(name, arrayValues);
        
    }
    
    /**
     * Returns a one-entry map from the variable name to the converted value, or to null when the
     * characteristic is null.
     */
    private Map<String, Object> getAtomicCharacteristicValue(final ITransactionState lookup,
                                                             final IRuntimeCharacteristic rc,
                                                             final String name) throws RuntimeDUException, ValueException {
        final IRuntimeAtomicCharacteristic runtimeCharc = rc.getAtomicVersion();
        final Map<String, Object> valueMap;
        if (runtimeCharc.isNull(lookup)) {
            // Collections.singletonMap accepts a null value, so a null characteristic is still
            // published as a variable.
            valueMap = Collections.singletonMap(name, null);
        } else {
            final ISMValue value = runtimeCharc.getValue(lookup);
            valueMap = Collections.singletonMap(name, getValue(value));
        }
        return valueMap;
    }
    
    /**
     * Walks the same characteristic collection as mapIn and writes back only those whose script
     * variable differs from the starting value.
     */
    private void mapOut( final Map<String, String> nameMap,
                         final Map<String, Object> valueMap,
                         final ITransactionState lookup,
                         final ScriptContext context) throws RuntimeDUException, ValueException {
        
        // for every dui item, determine the type and read back the value.
        final Collection<IRuntimeCharacteristic> du = lookup.getAllCharacteristics();
        
        // only values changed by the script are written back
        for (IRuntimeCharacteristic rc: du) {
            String oriname = rc.getName();
            String name = nameMap.get(oriname);
            // getAttribute searches scopes in ascending order, so the engine-scope value set by
            // mapIn or by the script is found first.
            Object obj = context.getAttribute(name);
            Object orivalue = valueMap.get(name);
            if (compareObject(obj, orivalue)){
                continue;
            }
            // Type mismatches are skipped silently: an array characteristic holding a non-array
            // value is left unchanged, and so is an atomic one holding an array.
            if (rc.isArray() && obj instanceof Object[]){
                setArrayCharacteristicValues(lookup, rc, (Object[]) obj);
            }else if (!rc.isArray()) {
                if (!(obj instanceof Object[])){
                    setAtomicCharacteristicValue(lookup, rc, obj);
                }
            }
        }
    }

    /**
     * Change test for mapOut. Two nulls are equal, two Object arrays compare element by element
     * with deepEquals, and anything else uses equals on the first value. For example, a Long 5
     * compared with a Double 5.0 is unequal, so that variable is written back.
     */
    private boolean compareObject(final Object obj1, final Object obj2){
        if (obj1 == null && obj2 == null){
            return true;
        }
        if (obj1 instanceof Object[] && obj2 instanceof Object[]){
            if (Arrays.deepEquals((Object[]) obj1, (Object[]) obj2)){
                return true;
            }
        }else {
            if (obj1 != null && obj1.equals(obj2)){   
                return true;
            }
        }
        return false;
    }
    
    /**
     * Writes element i of the script array to index i + 1. Only obj.length elements are written,
     * so a shorter array leaves the later elements untouched.
     */
    private void setArrayCharacteristicValues(final ITransactionState lookup,
                                              final IRuntimeCharacteristic rc,
                                              final Object[] obj) throws RuntimeDUException, ValueException{
        final IRuntimeArrayCharacteristic rac = rc.getArrayVersion();
        for(int i = 0; i<obj.length; i++){
            if (obj[i] == null){
                rac.setValue(lookup, i + 1, null);
            }else{
                // The value is rebuilt from its string form using the characteristic's own data
                // type, not the Java type the script produced.
                final ISMValue value = SMValueFactory.makeValue(rc.getDataType(), valueToString(rc.getDataType(), obj[i]));
                rac.setValue(lookup, i + 1, value);
            }
        }
    }
    
    private void setAtomicCharacteristicValue(final ITransactionState lookup,
                                              final IRuntimeCharacteristic rc,
                                              final Object obj) throws ValueException, RuntimeDUException{
        final IRuntimeAtomicCharacteristic rac = rc.getAtomicVersion();
        if (obj == null){
            rac.setValue(lookup, null);
        }else {
            // A null variable clears the characteristic; any other value is rebuilt from its
            // string form using the characteristic's data type.
            final ISMValue value = SMValueFactory.makeValue(rc.getDataType(), valueToString(rc.getDataType(), obj));
            rac.setValue(lookup, value);
        }
    }
    
    /*
     * Map in / out helpers
     */
    private Object getValue(final ISMValue value) throws ValueException {

        // values that require special treatement
        if (DataType.STRING.equals(value.getDataType())) {
            return value.getValueAsString();
        }
        if (DataType.BIGDECIMAL.equals(value.getDataType())) {
            return value.getValueAsBigDecimal();
        }
        if (DataType.NUMERIC.equals(value.getDataType())) {
            // NUMERIC is exposed as a Double and NUMERIC_INT as a Long; BIGDECIMAL keeps its exact
            // decimal value.
            return value.getValueAsDouble();
        }
        if (DataType.NUMERIC_INT.equals(value.getDataType())) {
            return value.getValueAsLong();
        }
        if (DataType.BOOLEAN.equals(value.getDataType())) {
            return value.getValueAsBoolean();
        }

        if (DataType.DATE.equals(value.getDataType())) {
            return value.getValueAsDate();
        }
        // Any data type without a specific branch is exposed as its string form.
        return value.getValueAsString();
    }


    /**
     * Produces the string that SMValueFactory.makeValue parses. For DATE, a Date becomes its epoch
     * milliseconds and a String is reformatted by convertDate. Other values use String.valueOf, so
     * a Long 42 becomes "42".
     */
    private String valueToString(final DataType datatype, final Object value) throws ValueException {
        if (value == null){
            return null;
        }
        String stringValue = String.valueOf(value);
        if (DataType.DATE.equals(datatype)){
            if (value instanceof Date){
                stringValue = String.valueOf(((Date) value).getTime());
            } else if (value instanceof String){   // SMValueFactory.makevalue() only accept properly formatted date
                stringValue = SMValueFactory.convertDate((String) value);
            }
        }
        return stringValue;
    }

}
