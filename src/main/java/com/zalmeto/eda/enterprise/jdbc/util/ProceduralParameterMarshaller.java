package com.zalmeto.eda.enterprise.jdbc.util;

import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;
import com.zalmeto.eda.enterprise.jdbc.ProceduralParameter;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.lang.reflect.Field;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Marshals/unmarshals procedural parameter strings to/from corresponding
 * {@link ProceduralParameter} instances.
 */
public final class ProceduralParameterMarshaller {

    /**
     * Text form is "[name<d>TYPE<d>DIRECTION<d>scale]" with the scale optional, e.g.
     * "[id,INTEGER,IN]" when the delimiter is ",".
     */
    private final String delimeter;
    /**
     * the logger.
     */
    private static final transient Logger LOGGER = LoggerFactory.getLogger(ProceduralParameterMarshaller.class);
    private static final int NAME_INDEX = 0;
    private static final int TYPE_INDEX = 1;
    private static final int IN_OUT_INDEX = 2;
    private static final int SCALE_INDEX = 3;

    /**
     * creates a marshaller using the given token delimeter
     *
     * @param delimeter the string token delimeter
     */
    public ProceduralParameterMarshaller(String delimeter) {
        // The delimiter is used as a regular expression when splitting but appended literally when
        // marshalling.
        this.delimeter = delimeter;
    }

    /**
     * Parses a string of procedural parameters to corresponding {@link ProceduralParameter}
     * instances.
     *
     * @param parametersString The string containing the procedural parameters.
     * @return The collection of {@link ProceduralParameter} instances. Each instance
     * corresponds to a single parameter specified by a parameter string in
     * parametersString
     */
    public Collection<ProceduralParameter> unmarshalAll(String parametersString)
            throws InterfaceBrokerSystemException {

        // Blank pieces, such as the empty one between "][" in "[a,INTEGER,IN][b,VARCHAR,OUT]", are
        // skipped rather than parsed. A null parametersString throws NullPointerException.
        List<ProceduralParameter> results = new ArrayList<>();
        String[] delimiteds = splitParametersString(parametersString);
        for (String delimited : delimiteds) {
            if (delimited != null && !StringUtils.isEmpty(delimited.trim())) {
                results.add(unmarshal(delimited));
                LOGGER.debug(LoggerUtilities.getSLF4JMessage("[Param={}]", new Object[]{delimited}));
            }
        }
        return results;
    }

    /**
     * Parses a parameter string, e.g. "[firstName VARCHAR IN]", to a
     * ProceduralParameter object.
     *
     * @param parameterString The parameter string
     * @return ProceduralParameter instance
     * @throws com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException
     */
    public ProceduralParameter unmarshal(String parameterString)
            throws InterfaceBrokerSystemException {        
        // Brackets are removed anywhere in the string before splitting; fewer than three tokens
        // throw ArrayIndexOutOfBoundsException, which is not wrapped.
        String[] tokenizedParameter = splitParameterByDelimiter(parameterString.trim());
        ProceduralParameter result = new ProceduralParameter();
        // The name is trimmed but keeps its case.
        result.setParameterName(tokenizedParameter[NAME_INDEX].trim());

        // always convert to upperCase for typeName 
        result.setTypeName(tokenizedParameter[TYPE_INDEX].toUpperCase().trim());

        // always convert to upperCase for inOut
        result.setInOut(tokenizedParameter[IN_OUT_INDEX].toUpperCase().trim());

        try {
            // A non-numeric scale throws NumberFormatException, a subclass of
            // IllegalArgumentException, so it is reported as error 14002.
            if (tokenizedParameter.length > SCALE_INDEX) {
                result.setScale(Integer.parseInt(tokenizedParameter[SCALE_INDEX].toUpperCase().trim()));
            }

            // The type must name a java.sql.Types constant once uppercased, e.g. "varchar" gives
            // Types.VARCHAR. ORACLECURSOR is no such constant: its sqlType stays 0, as
            // ProceduralParameterConverter takes its type from the Oracle driver.
            if (!ProceduralParameter.TYPE_ORACLE_CURSOR.equals(result.getTypeName())) {
                int sqlType = fieldTypeNameToFieldType(tokenizedParameter[TYPE_INDEX].toUpperCase().trim());
                result.setSqlType(sqlType);
            }
        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException ex) {
            throw new InterfaceBrokerSystemException("14002", ex, new String[0]);
        }
        return result;
    }

    /**
     * Creates the string representation of all the provided
     * {@code queryParameters}
     *
     * @param queryParameters The procedural parameters to be stringified.
     * @return The parameters string.
     */
    public String marshalAll(Collection<ProceduralParameter> queryParameters) {

        StringBuilder result = new StringBuilder();
        // Items are appended with no separator, e.g. "[a,INTEGER,IN][b,VARCHAR,OUT]", which
        // unmarshalAll reads back. A null collection throws NullPointerException.
        for (ProceduralParameter queryParameter : queryParameters) {
            marshal(queryParameter, result);
        }
        return result.toString();
    }

    /**
     * Creates a string representation of the provided {@link ProceduralParameter}.
     *
     * @param queryParameter The {@link ProceduralParameter} instance to stringify.
     * @return The associated {@link String} representation.
     */
    public String marshal(ProceduralParameter queryParameter) {
        StringBuilder result = new StringBuilder();
        marshal(queryParameter, result);
        return result.toString();
    }

    /**
     * splits parameters string to pieces
     *
     * @param parametersString the string in the format of {@code
     * [var1,type,direction]}
     */
    private static String[] splitParametersString(String parametersString) {
        // Alternatives are tried in order, so "] [" is consumed as one separator: "[a,INTEGER,IN]
        // [b,VARCHAR,OUT]" splits into "a,INTEGER,IN" and "b,VARCHAR,OUT". Trailing empty pieces
        // are dropped.
        String regex = "\\] \\[|\\[|\\]|\\]\\[]";
        return parametersString.replaceFirst("^\\[", "").split(regex);
    }

    private void marshal(ProceduralParameter proceduralParameter,
            StringBuilder buffer) {
        buffer.append("[")
                .append(proceduralParameter.getParameterName()).append(delimeter)
                .append(proceduralParameter.getTypeName()).append(delimeter)
                .append(proceduralParameter.getInOut());
        // The scale is written as the optional fourth token only when set, matching what unmarshal
        // reads.
        if (proceduralParameter.getScale() != null) {
            buffer.append(delimeter).append(proceduralParameter.getScale());
        }
        buffer.append("]");
    }

    /**
     * utility method to splite the string by delimeter
     *
     * @param parameter the string to parse
     * @return array of string
     */
    private String[] splitParameterByDelimiter(String parameter) {
        return parameter.replaceAll("\\[|\\]", "").split(delimeter);
    }

    /**
     * returns the int value for the given fieldName
     *
     * @param fieldName the name of the field in java.sql.Types
     * @return the int value
     * @throws NoSuchFieldException
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     */
    private static int fieldTypeNameToFieldType(String fieldName)
            throws NoSuchFieldException, IllegalArgumentException,
            IllegalAccessException {
        // The field is static, so the object passed to getInt is ignored.
        java.lang.reflect.Field field = Types.class.getField(fieldName);
        return field.getInt(field);
    }
}
