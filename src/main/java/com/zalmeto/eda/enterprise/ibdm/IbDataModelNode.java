/*
 * Describes one node of the data-model tree: its full and short names, its parent and named
 * children, occurrence bounds, value type, mapping and valid-value metadata, and a sensitivity
 * flag. IbDataModel hands out such nodes through getRootNode, getNode and its leaf and container
 * maps.
 */
package com.zalmeto.eda.enterprise.ibdm;

import com.zalmeto.eda.enterprise.ibdm.schema.IMappingType;
import com.zalmeto.eda.enterprise.ibdm.schema.IValidValuesType;

import java.io.Serializable;
import java.util.Map;

public interface IbDataModelNode extends Serializable {
    public String getName();

    public String getShortName();

    public IbDataModelNode getChild(String childName);

    public IbDataModelNode getChildByShortName(String childShortName);

    public Map<String, IbDataModelNode> getChildren();

    public IbDataModelNode getParent();

    public boolean containsValue();

    public boolean hasChild();

    public boolean isArray();

    public boolean isOptional();

    public int getMinOccurs();

    public int getMaxOccurs();

    public String getRefName();

    /**
     * The enum's toString gives the lowercase constant name; for example, DATE prints as date.
     */
    public IbDataModelValueType getValueType();

    public IMappingType getMappingType();

    public IValidValuesType getValidValues();

    public boolean isSensitive();
}
