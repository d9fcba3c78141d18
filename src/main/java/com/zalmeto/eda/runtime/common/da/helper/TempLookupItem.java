/*
 * Package-private holder of five public, mutable fields with no behaviour of its own; callers fill
 * and read the fields directly.
 */
package com.zalmeto.eda.runtime.common.da.helper;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.runtime.logicaldatamodel.IHierarchicalDataUniverse;

@ProviderType
class TempLookupItem
{
    public String name;
    public int ldsIndex;
    public int groupIndex;
    public int size;
    public IHierarchicalDataUniverse hdu;
}
