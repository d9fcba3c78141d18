/*
 * Spring factory bean that turns configured strings of the form "name,TYPE,direction" into a new
 * list of Spring SqlParameter objects each time it is asked. Each type token is resolved
 * reflectively against java.sql.Types, and the direction picks a plain or an out parameter. A null
 * params list yields an empty list.
 */
package com.zalmeto.eda.enterprise.jdbc.spring;

import com.zalmeto.eda.security.util.LoggerUtilities;

import java.lang.reflect.Field;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.FactoryBean;
import org.springframework.jdbc.core.SqlOutParameter;
import org.springframework.jdbc.core.SqlParameter;

public class SqlParamListFactoryBean implements FactoryBean {

    private Logger logger = LoggerFactory.getLogger(SqlParamListFactoryBean.class);
    public static final String DELIMITER = ",";
    public static final String PARAM_IN = "IN";
    public static final String PARAM_OUT = "OUT";
    private static final Class TYPE_CLASS = java.sql.Types.class;
    private List<String> params;

    /**
     * sets the list of params
     *
     * @param params list of string
     */
    public void setParams(List<String> params) {
        this.params = params;
    }

    /**
     * @return a class that implement the SqlParameter interface
     * @throws Exception
     */
    public Object getObject() throws Exception {
        logger.debug(LoggerUtilities.getSLF4JMessage("Params=[{}]", new Object[]{params}));

        String name;
        String typeName;
        String inOut;
        int type;
        SqlParameter param;

        List<SqlParameter> sqlParameterList = new ArrayList<SqlParameter>();

        if (params != null) {
            logger.debug(LoggerUtilities.getSLF4JMessage("Params is not null [size={}]", new Object[]{params.size()}));

            for (String paramString : params) {
                // Splits on a plain comma with no trimming, so "id, INTEGER, IN" leaves " INTEGER"
                // and the Types lookup throws NoSuchFieldException. Fewer than three tokens throws
                // ArrayIndexOutOfBoundsException.
                String[] tokens = paramString.split(DELIMITER);

                name = tokens[0];
                typeName = tokens[1].toUpperCase();
                inOut = tokens[2].toUpperCase();

                logger.debug(LoggerUtilities.getSLF4JMessage("[name={}, typeName={}, inOut={}]",
                        new Object[]{name, typeName, inOut}));

                Field field = TYPE_CLASS.getField(typeName);
                // Types constants are static, so the argument to getInt is ignored; "VARCHAR"
                // yields Types.VARCHAR, which is 12.
                type = field.getInt(field);
                // Any direction other than exactly IN, including INOUT, becomes an out parameter.
                if (inOut.equals(PARAM_IN)) {
                    param = new SqlParameter(name, type);
                    sqlParameterList.add(param);
                } else {
                    param = new SqlOutParameter(name, type);
                    sqlParameterList.add(param);
                }
            }
        }
        return sqlParameterList;
    }

    /**
     * @return the class for this factory bean
     */
    public Class getObjectType() {
        return ArrayList.class;
    }

    /**
     * @return return false
     */
    public boolean isSingleton() {
        // Not a singleton, so each injection point gets its own freshly built list.
        return false;
    }
}
