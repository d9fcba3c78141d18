/*
 * Contract for listing the characteristic names that a given data source provides.
 */
package com.zalmeto.eda.framework.dataconnector.business.datasource.interfaces;

import java.util.Collection;

public interface ICharacteristicProvider {

    Collection<String> getCharacteristicNames(IDataSource ds);
}
