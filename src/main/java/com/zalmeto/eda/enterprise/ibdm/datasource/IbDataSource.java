package com.zalmeto.eda.enterprise.ibdm.datasource;

import com.zalmeto.eda.enterprise.ibdm.exception.IbDataSourceException;

import java.io.Serializable;
import java.util.Map;

/**
 * Interface which define generic operation on a data source. Data source can be a map or xml
 * document object etc.
 * 
 *
 */
public interface IbDataSource extends Serializable {
	/**
	 * Returns value specified by the hierarchy.
	 * 
	 * @param ibdoHierarchy
	 *            to get value
	 * @return object associated with to the hierarchy
	 * @throws IbDataSourceException
	 *             IbDataSourceException
	 */
	public Object getValue(String[] ibdoHierarchy) throws IbDataSourceException;

	/**
	 * Returns a map representation of this hierarchical tree.
	 * 
	 * @return map containing format of hierarchical tree
	 */
	public Map<String, Object> getHierarchicalMap();

	/**
	 * Add an IBDO object value with associated hierarchy
	 * 
	 * @param ibdoHierarchy
	 *            hierarchy to define value
	 * @param value
	 *            associated object value with hierarchy
	 * @throws IbDataSourceException
	 *             IbDataSourceException
	 */
	public void add(String[] ibdoHierarchy, Object value) throws IbDataSourceException;
}
