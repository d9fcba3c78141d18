package com.zalmeto.eda.component.lds.business.interfaces.viewlds;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.EdaVersion;
import com.zalmeto.eda.id.management.api.QualifierPath;
import com.zalmeto.eda.id.management.api.UUIDQualifier;

import java.io.Serializable;

/**				
 * The Node interface for View LDS.
 */
@ProviderType
public interface IViewLDSNode extends Serializable, Cloneable {

    /**
     * The checked state changes through setCheckedFlag, and on the parent chain through
     * checkAncestorNodes and uncheckAncestorNodes.
     */
    public boolean isChecked();

    public void setCheckedFlag(boolean checked);

    public QualifierPath<UUIDQualifier> getNodeQualifierId();

    public void setNodeQualifierId(QualifierPath<UUIDQualifier> qualifierId);

    /**
     * Gets the unique name of the Node.
     * @return String - Node Name
     */
    public String getNodeName();

    /**
     * Sets the unique name of the Node.
     * @param nodeName
     */
    public void setNodeName(String nodeName);

    /**
     * The parent is typed IViewLDSEntity, so characteristics and entities alike hang only under an
     * entity. Implementations must stay serializable and cloneable, as this interface extends both
     * Serializable and Cloneable.
     */
    public IViewLDSEntity getParentEntity();

    public void setParentEntity(IViewLDSEntity entity);

    public String getName();

    public String getFullNodeId();
    
    public String getFullNodeName();
    
    /**
     * Updates the ViewLDS Entity or Characteristic base on the LDM element versions.
     *
     * @param oldMajor Major version of the old LDM element - characteristic or entity
     * @param newMajor Major version of the new LDM element - characteristic or entity
     */
    public void update(EdaVersion oldMajor, EdaVersion newMajor);

    /**
     * Checks/selects all the ancestor/parent nodes of this node.
     */
    public void checkAncestorNodes();

    /**
     * Unchecks/unselects all the ancestor/parent nodes of this node.
     */
    public void uncheckAncestorNodes();

}
