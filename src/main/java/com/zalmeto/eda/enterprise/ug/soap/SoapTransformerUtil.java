/*
 * Converts between the SOAP request and response objects and a flat key-value message map.
 * handleSoapRequest stores the workflow name under the workflow key and each data_flux row as a
 * key and value. generateResponse turns String and String[] map values back into rows, renaming
 * the workflow key to workflow_name. The workflow key is a static shared by all callers.
 */
package com.zalmeto.eda.enterprise.ug.soap;

import com.brametia.osgi.oug.components.ougwebcomponent.OugWS;
import com.brametia.osgi.oug.components.ougwebcomponent.OugWSResponse;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.java.dev.jaxb.array.StringArray;

/**
 * SoapTransformerUtil: Generates the message map from a SOAP Request and creates a SOAP response from a Map
 */
public final class SoapTransformerUtil {
    private SoapTransformerUtil() {}

    /**
     * Set by setWorkflowKey; used both for the request's workflow entry and for renaming response
     * keys.
     */
    private static String workFlowKey = "__ProcessFlowId";
    private static String ugWorkFlowKey = "workflow_name";

    public static Map<String, Object> handleSoapRequest (OugWS request){
        // A TreeMap keeps keys sorted and throws NullPointerException on a null key.
        Map<String, Object> ret = new TreeMap<String, Object>();
        String workflow = request.getWorkflowName();

        //specific for workflow
        ret.put(getWorkflowKey(),workflow);

        List<StringArray> data = request.getDataFlux();
        // A later row with the same key, or with the workflow key's name, overwrites the earlier
        // value.
        for (StringArray entry : data){
            int itemSize = entry.getItem().size();
            if(itemSize == 2){
                ret.put(entry.getItem().get(0), entry.getItem().get(1));
            } else {
                // Other sizes keep only the first item with a null value; an empty row throws.
                ret.put(entry.getItem().get(0), null);
            }
        }
        return ret;
    }

    public static OugWSResponse generateResponse(Map<String, Object> m){
        OugWSResponse ret = new OugWSResponse();
        // A null map gives an empty response; null values and other value types are skipped.
        if(m!=null) {
            for (Map.Entry<String, Object> entry : m.entrySet()) {
                if(entry.getValue()!=null && entry.getValue() instanceof String) {
                    StringArray item = createStringArray(entry.getKey(), (String) entry.getValue());
                    ret.getDataFlux().add(item);
                }
                if(entry.getValue()!=null && entry.getValue() instanceof String[]) {
                    StringArray item = createStringArray(entry.getKey(), (String[]) entry.getValue());
                    ret.getDataFlux().add(item);
                }
            }
        }
        return ret;
    }


    private static StringArray createStringArray(String key, String value){
        StringArray item = new StringArray();
        String adjKey = adjustKey(key);
        item.getItem().add(0, adjKey);
        item.getItem().add(1, value);
        return item;
    }

    private static StringArray createStringArray(String key, String[] value){
        StringArray item = new StringArray();
        String adjKey = adjustKey(key);
        item.getItem().add(0, adjKey);
        item.getItem().add(1, convertStringArray(value));
        return item;
    }


    /**
     * Example: {"a", "b"} becomes "{a,b,}", with a comma after each element; an empty array
     * becomes "{}".
     */
    private static String convertStringArray(String[] in){
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        for(String s : in){
            sb.append(s);
            sb.append(",");
        }
        sb.append("}");
        return sb.toString();
    }

    private static String adjustKey(String key) {
        return (key.equals(workFlowKey)) ? ugWorkFlowKey: key;
    }

    public static void setWorkflowKey(String key) {
        workFlowKey = key;
    }

    public static String getWorkflowKey() {
        return workFlowKey;
    }
}
