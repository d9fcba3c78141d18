/*
 * Describes a serializable tree of entity-model nodes, each holding a referenced entity, a parent
 * link, its children and a selection flag. Children are added one entity at a time through
 * createChild or produced in bulk from an entity composition, and prune trims the tree.
 */
package com.zalmeto.eda.component.lds.business.interfaces.viewlds;

import com.zalmeto.eda.component.entity.composition.interfaces.IEntityComposition;
import com.zalmeto.eda.component.entity.model.interfaces.IEntityModel;

import java.io.Serializable;
import java.util.List;

/**				
 * The EntityModel tree node interface
 */
public interface IEntityModelTreeNode extends Serializable {

    public void setRefEntity(IEntityModel refEntity);

    public IEntityModel getRefEntity();

    public void setParent(IEntityModelTreeNode parent);

    public IEntityModelTreeNode getParent();

    public List<IEntityModelTreeNode> getChildren();

    public IEntityModelTreeNode createChild(IEntityModel refEntity);

    public boolean removeChild(IEntityModelTreeNode node);

    public boolean isSelected();

    public void setSelected(boolean flag);

    public void prune();

    public List<IEntityModelTreeNode> generateChildren(IEntityComposition entityComposition);

}
