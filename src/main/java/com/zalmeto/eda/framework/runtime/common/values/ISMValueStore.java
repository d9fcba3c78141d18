package com.zalmeto.eda.framework.runtime.common.values;

import java.util.Date;

/**
 * Interface for a store to access data values for compiled logic.
 * This interface specifies the means by which compiled logic may retrieve and store
 * data values.
 */
public interface ISMValueStore
{    
   /**
	 * @param name The name of the value.
	 * @return <code>true</code> if the name is valid in this store.
	 */
    boolean isNameValid(String name);

    boolean isArray(String name) throws ValueException;
    
    int getArraySize(String name) throws ValueException;

    /**
     * Numbers pass through this interface only as double, so BigDecimal precision is not carried
     * here.
     */
    double getNumber(String name) throws ValueException;

    String getString(String name) throws ValueException;

    Date getDate(String name) throws ValueException;

    boolean getBoolean(String name) throws ValueException;

    void setNumber(String name, double value) throws ValueException;

    void setString(String name, String value) throws ValueException;

    void setDate(String name, Date value) throws ValueException;

    void setBoolean(String name, boolean value) throws ValueException;

    /**
     * The indexed overloads take a position alongside the name; isArray and getArraySize describe
     * the named entry.
     */
    double getNumber(String name, int index) throws ValueException;

    String getString(String name, int index) throws ValueException;

    Date getDate(String name, int index) throws ValueException;

    boolean getBoolean(String name, int index) throws ValueException;

    void setNumber(String name, int index, double value) throws ValueException;

    void setString(String name, int index, String value) throws ValueException;

    void setDate(String name, int index, Date value) throws ValueException;

    void setBoolean(String name, int index, boolean value) throws ValueException;
}
