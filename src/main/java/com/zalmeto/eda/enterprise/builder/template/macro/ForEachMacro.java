/*
 * Renders the directive's nested body once for each entry of an array found in the template data
 * model under a key path. execute checks that a body and a key are present, reads minOccurs and
 * maxOccurs, and then calls processDataModel. processDataModel either searches the whole key at
 * once or, when hierarchicalDataModel is set, walks the key segment by segment. The number of
 * entries found is checked against the bounds unless ignoreOutOfBound is true. Each entry is then
 * exposed through up to four loop variables, and the body is rendered to the environment's writer.
 */
package com.zalmeto.eda.enterprise.builder.template.macro;

import com.zalmeto.eda.enterprise.ibdm.map.utils.IbDataObjectMapUtils;
import com.zalmeto.eda.enterprise.template.engine.freemarker.macro.AbstractFreemarkerMacro;

import freemarker.core.Environment;
import freemarker.ext.beans.BeansWrapper;
import freemarker.template.SimpleNumber;
import freemarker.template.SimpleScalar;
import freemarker.template.TemplateBooleanModel;
import freemarker.template.TemplateDirectiveBody;
import freemarker.template.TemplateException;
import freemarker.template.TemplateHashModel;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelException;
import freemarker.template.TemplateNumberModel;
import freemarker.template.TemplateScalarModel;

import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

/**
 * Macro to loop through all entries with a given key (or all children with a given key, like keys in a
 * nested object array.)
 * <br>
 * <br>Sample Usage in Message Template:
 * <pre>{@code
 * <#@forEach key="//#applicant/emailAddress" minOccurs="1" maxOccurs="5">
 *     	<#node="Email">
 *			<#node="EmailUsageType" text="cell"/>
 *			<#node="EmailAddressText" text="${applicant.email}"/>
 *		</#node>
 *	</#@forEach>
 * }</pre>
 * or in case of accessing a parent value of a multi-level array:
 * <pre> {@code
 * <#@forEach key="//..#harmonisedResidencePartyInfo/name" hierarchicalDataModel="true">
 *     	<#node="Party">
 *			<#node="PersonName">
 *				<#node="SurName" text="${harmonisedResidencePartyInfo.address.town}"/>
 *			</#node>
 *		</#node>
 *	</#@forEach>
 * }</pre>
 **/
public class ForEachMacro extends AbstractFreemarkerMacro {

    /**
     * Passed to the superclass constructor as the directive's name.
     */
    private static final String DEFAULT_MACRO_NAME = "forEach";
    /**
     * Parameter names looked up in the directive's params map; each value arrives as a
     * TemplateModel.
     */
    private static final String KEY_KEY = "key";
    private static final String MIN_OCCURS_KEY = "minOccurs";
    private static final String MAX_OCCURS_KEY = "maxOccurs";
    private static final String HIERARCHICAL_DATA_MODEL_KEY = "hierarchicalDataModel";
    private static final String IGNORE_OUT_OF_BOUND_KEY = "ignoreOutOfBound";
    /**
     * Matched exactly and case-sensitively for both bounds: it gives 0 for minOccurs and
     * Integer.MAX_VALUE for maxOccurs.
     */
    private static final String UNBOUNDED_VALUE = "unbounded";
    /**
     * The bound messages take the rejected value and then UNBOUNDED_VALUE; the array-size messages
     * take count, key and bound; the not-found message takes key and minOccurs.
     */
    private static final String TEMPLATE_MODEL_MAXOCCURS_ERROR_MSG = "maxOccurs (%s) is invalid! Only positive integers or \"%s\" are accepted.";
    private static final String TEMPLATE_MODEL_MINOCCURS_ERROR_MSG = "minOccurs (%s) is invalid! Only positive integers or \"%s\" are accepted.";
    private static final String TEMPLATE_MODEL_ARRAY_MINSIZE_ERROR_MSG = "%s items found for array with key %s while minOccurs is %s!";
    private static final String TEMPLATE_MODEL_ARRAY_MAXSIZE_ERROR_MSG = "%s items found for array with key %s while maxOccurs is %s!";
    private static final String TEMPLATE_MODEL_ARRAY_OUTOFBOUND_ERROR_MSG = "Array not found with key %s while minOccurs is %s!";

    /**
     * Default wrapper instance. It unwraps the environment's data model into a plain Map and wraps
     * each entry as the first loop variable.
     */
    private BeansWrapper beansWrapper;

    public ForEachMacro() {
        super(DEFAULT_MACRO_NAME);
        beansWrapper = BeansWrapper.getDefaultInstance();
    }

    @Override
    public void execute(Environment env,
                        Map params,
                        TemplateModel[] loopVars,
                        TemplateDirectiveBody body)
            throws TemplateException, IOException {
        // The body is rendered once per entry, so a call without one is rejected before any
        // parameter is read.
        if (body == null) {
            throw new TemplateModelException("Nested body is required for @forEach!");
        }

        TemplateScalarModel keyModel = (TemplateScalarModel) params.get(KEY_KEY);

        if (keyModel == null) {
            throw new TemplateModelException("key parameter is required for @forEach!");
        }

        // Both bounds are parsed before any data lookup, so invalid values fail even when no array
        // exists. For example, minOccurs=3 with maxOccurs=2 fails below, while equal bounds pass.
        int min = getMinOccursParam(params);
        int max = getMaxOccursParam(params);

        if (min > max) {
            throw new TemplateModelException("minOccurs (" + min + ") cannot be larger than maxOccurs (" + max + ")!");
        }

        processDataModel(keyModel, env, params, min, max, body, loopVars);
    }

    /**
     * Checks the number of entries found against the bounds, and skips every check when
     * ignoreOutOfBound is true. With minOccurs=1 and maxOccurs=5, 3 entries pass and 6 entries
     * fail the max check. 0 entries fail with the not-found message.
     */
    private void checkArraySize(final Map params,
                                final String key,
                                final int arraySize,
                                final int min,
                                final int max)
            throws TemplateModelException {

        boolean ignoreOutOfBound = getIgnoreOutOfBoundParam(params);
        if (arraySize > 0) {
            if (!ignoreOutOfBound && arraySize < min) {
                throw new TemplateModelException(
                        String.format(TEMPLATE_MODEL_ARRAY_MINSIZE_ERROR_MSG, arraySize, key, min));
            }
            if (!ignoreOutOfBound && arraySize > max) {
                throw new TemplateModelException(
                        String.format(TEMPLATE_MODEL_ARRAY_MAXSIZE_ERROR_MSG, arraySize, key, max));
            }
        } else {
            // An empty result is never compared with max; it fails only when at least one
            // occurrence is required.
            if (!ignoreOutOfBound && min > 0) {
                throw new TemplateModelException(String.format(TEMPLATE_MODEL_ARRAY_OUTOFBOUND_ERROR_MSG, key, min));
            }
        }
    }

    /**
     * Fills only as many loop variables as the template declared, in this order: the wrapped
     * entry, a path string such as key[2] for array index 2, the 1-based render count, and the
     * array index. The same loopVars array is overwritten on every call, so the body always sees
     * the current entry.
     */
    private void processNestedBody(final TemplateDirectiveBody body,
                                   final Writer out,
                                   final TemplateModel[] loopVars,
                                   final String key,
                                   final Map<String, Object> item,
                                   final int count,
                                   final int arrayIndex)
            throws TemplateException, IOException {

        if(loopVars.length>=1)
            loopVars[0] = beansWrapper.wrap(item);

        if(loopVars.length>=2)
            loopVars[1] = new SimpleScalar(key + "[" + arrayIndex + "]");

        if(loopVars.length>=3)
            loopVars[2] = new SimpleNumber(count);

        if(loopVars.length>=4)
            loopVars[3] = new SimpleNumber(arrayIndex);

        // Writes into the writer that processDataModel takes once from the environment before the
        // loop.
        body.render(out);
    }

    /**
     * Defaults to 0 when absent. A number model is truncated by intValue, so 2.7 becomes 2. A
     * string is either UNBOUNDED_VALUE, read as 0, or parsed as a decimal integer; any other text
     * fails with the parse exception as its cause.
     */
    private int getMinOccursParam(final Map params) throws TemplateModelException {
        int min = 0;

        TemplateModel minOccursModel = (TemplateModel) params.get(MIN_OCCURS_KEY);
        if(minOccursModel != null) {
            if(minOccursModel instanceof TemplateNumberModel) {
                min = ((TemplateNumberModel)minOccursModel).getAsNumber().intValue();
            } else {
                TemplateScalarModel minOccursModelStr = (TemplateScalarModel) minOccursModel;
                String minOccursStr = minOccursModelStr.getAsString();
                if (minOccursStr.equals(UNBOUNDED_VALUE)) {
                    min = 0;
                } else {
                    try {
                        min = Integer.parseInt(minOccursStr);
                    } catch (NumberFormatException e) {
                        throw new TemplateModelException(
                            String.format(TEMPLATE_MODEL_MINOCCURS_ERROR_MSG, minOccursStr, UNBOUNDED_VALUE), e);
                    }
                }
            }
        }

        // A negative value from either branch, such as -1, is rejected. A value of 0 is allowed
        // and means no entry is required.
        if(min < 0) {
            throw new TemplateModelException(
                String.format(TEMPLATE_MODEL_MINOCCURS_ERROR_MSG, min, UNBOUNDED_VALUE));
        }

        return min;

    }

    /**
     * Parses like getMinOccursParam, but gives Integer.MAX_VALUE when the parameter is absent or
     * UNBOUNDED_VALUE, so the upper check then never fails.
     */
    private int getMaxOccursParam(final Map params) throws TemplateModelException {
        int max = Integer.MAX_VALUE;

        TemplateModel maxOccursModel = (TemplateModel) params.get(MAX_OCCURS_KEY);
        if(maxOccursModel != null) {
            if(maxOccursModel instanceof TemplateNumberModel) {
                max = ((TemplateNumberModel)maxOccursModel).getAsNumber().intValue();
            } else {
                TemplateScalarModel maxOccursModelStr = (TemplateScalarModel) maxOccursModel;
                String maxOccursStr = maxOccursModelStr.getAsString();
                if (maxOccursStr.equals(UNBOUNDED_VALUE)) {
                    max = Integer.MAX_VALUE;
                } else {
                    try {
                        max = Integer.parseInt(maxOccursStr);
                    } catch (NumberFormatException e) {
                        throw new TemplateModelException(
                            String.format(TEMPLATE_MODEL_MAXOCCURS_ERROR_MSG, maxOccursStr, UNBOUNDED_VALUE), e);
                    }
                }
            }
        }

        // A value of 0 is accepted here; together with the min <= max check in execute, it forces
        // minOccurs to be 0 as well.
        if(max < 0) {
            throw new TemplateModelException(
                String.format(TEMPLATE_MODEL_MAXOCCURS_ERROR_MSG, max, UNBOUNDED_VALUE));
        }
        return max;
    }

    /**
     * Absent means false. A boolean model is used as is, and a string goes through
     * Boolean.parseBoolean, so only "true" in any case enables it; "yes" leaves it false.
     */
    private boolean getIgnoreOutOfBoundParam(final Map params) throws TemplateModelException {
        boolean ignoreOutOfBound = false;

        TemplateModel ignoreOutOfBoundModel = (TemplateModel) params.get(IGNORE_OUT_OF_BOUND_KEY);
        if(ignoreOutOfBoundModel != null) {
            if(ignoreOutOfBoundModel instanceof TemplateBooleanModel) {
                ignoreOutOfBound = ((TemplateBooleanModel)ignoreOutOfBoundModel).getAsBoolean();
            } else {
                TemplateScalarModel ignoreOutOfBoundModelStr = (TemplateScalarModel) ignoreOutOfBoundModel;
                String ignoreOutOfBoundStr = ignoreOutOfBoundModelStr.getAsString();
                ignoreOutOfBound = Boolean.parseBoolean(ignoreOutOfBoundStr);
            }
        }

        return ignoreOutOfBound;
    }

    private void processDataModel(final TemplateScalarModel keyModel,
                                  final Environment env,
                                  final Map params,
                                  final int min,
                                  final int max,
                                  final TemplateDirectiveBody body,
                                  final TemplateModel[] loopVars)
            throws TemplateModelException, IOException, TemplateException {

        String key = keyModel.getAsString();

        TemplateHashModel tmplDataModel = env.getDataModel();
        // The data model is unwrapped into a Map so that the search utilities can walk plain Java
        // maps.
        Map<String, Object> dataModel = (Map)beansWrapper.unwrap(tmplDataModel);

        Map<Integer, Map<String, Object>> index2Child = null;
        // hierarchicalDataModel accepts a boolean, or a string where only "true" (any case) enables it.
        TemplateModel hierarchicalDataModel = (TemplateModel)params.get(HIERARCHICAL_DATA_MODEL_KEY);
        boolean hierarchical = false;
        if(hierarchicalDataModel instanceof TemplateBooleanModel) {
            hierarchical = ((TemplateBooleanModel)hierarchicalDataModel).getAsBoolean();
        } else if(hierarchicalDataModel != null) {
            hierarchical = Boolean.parseBoolean(((TemplateScalarModel)hierarchicalDataModel).getAsString());
        }
        // Both branches return entries keyed by array index; only the hierarchical branch splits
        // the key itself.
        if(hierarchical) {
            index2Child = processWithHierarchicalDataModel(key, dataModel);
        } else {
            index2Child = IbDataObjectMapUtils.searchArrayIncludeIndex(dataModel, key);
        }

        // count numbers the rendered entries from 1 and is separate from the array index held in
        // each map key.
        int childCount = index2Child.size();
        int count = 1;

        // The bounds are checked before anything is written, so a failed check produces no partial
        // output.
        checkArraySize(params, key, childCount, min, max);

        if(childCount>0) {
            Writer out = env.getOut();
            for (Map.Entry<Integer,Map<String, Object>> entry : index2Child.entrySet()) {
                int arrayIndex = entry.getKey();
                Map<String, Object> child = entry.getValue();

                // The bound is compared with the array index, not with count, and the loop stops
                // at the first entry above it in the map's iteration order. For example,
                // maxOccurs=2 with indices 0,1,2,3 iterated in that order renders indices 0, 1 and
                // 2 with counts 1 to 3.
                if (arrayIndex <= max) {
                    processNestedBody(body, out, loopVars, key, child, count, arrayIndex);
                    count++;
                } else {
                    break;
                }
            }
        }
    }

    /**
     * Splits the key on "/" and descends through every segment except the last using
     * getDataModelForTheKey, then searches the last segment inside the container it reached. For
     * "a/b/c" it walks a, then b, and searches c inside b; a key with no slash searches the root
     * directly. A missing segment yields an empty map, every later step stays empty, and the final
     * search then runs against an empty map.
     */
    private Map<Integer, Map<String, Object>> processWithHierarchicalDataModel(final String key,
                                                                               final Map<String, Object> dataModel) {

        String[] splittedKeys = key.split("/");
        Map<String, Object> parentContainer = dataModel;

        // get the data model for the parent container
        final int finalContainerParentIndex = splittedKeys.length - 1;
        for(int i=0; i < finalContainerParentIndex; i++) {
            parentContainer = getDataModelForTheKey(splittedKeys[i], parentContainer);
        }

        // traverse the parent container to get the Array/Hashmap
        String leafArrayContainerKey = splittedKeys[finalContainerParentIndex];
        Map<Integer, Map<String, Object>> index2Child = IbDataObjectMapUtils.searchArrayIncludeIndexForHierarchicalSubMap(parentContainer, leafArrayContainerKey);
        return index2Child;
    }

    /**
     * Returns a new empty map when the key is absent or maps to null, so the descent can continue
     * without null checks; otherwise the value is cast to a Map. Because the method is protected,
     * a subclass can change how a segment is resolved.
     */
    protected Map<String, Object> getDataModelForTheKey(final String key, final Map<String, Object> dataModel) {
        if(dataModel.get(key)== null) {
            return new HashMap<>();
        }
        return (Map<String, Object>)dataModel.get(key);
    }
}
