package com.zalmeto.eda.framework.runtime.dynamic;

import com.zalmeto.stratman.datasources.runtime.IData;

/**
 * Data of one layout addressed by dotted full names, where array segments carry a 1-based index,
 * e.g. "A[2].B". Arrays may change size at run time.
 */
public interface IHData extends IData
{
   int getSize(String characteristicFullname) throws HDataException;

   void setSize(String characteristicFullname, int size) throws HDataException;

   void clear(String characteristicFullname) throws HDataException;

   Object getValue(String characteristicFullname) throws HDataException;

   void setValue(String characteristicFullname, Object value) throws HDataException;

   void add(String characteristicFullname, String type);

   void remove(String characteristicFullname);
}
