/*
 * Wraps one entity model in a persistable tree node that has a parent link, its own list of
 * children and a selection flag. generateChildren rebuilds the children from an entity
 * composition: each edge touching this node's entity contributes the entity at its other end.
 * setSelected pushes selection up through parent.setSelected(true), and a deselect is pushed down
 * to every child, so the selected nodes stay connected to the root. prune then removes unselected
 * non-root nodes together with their subtrees. Equality and hashing use the referenced entity and
 * the parent.
 */
package com.zalmeto.eda.component.lds.business.artefact.viewlds;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.entity.composition.interfaces.IEntityComposition;
import com.zalmeto.eda.component.entity.composition.interfaces.IEntityCompositionEdge;
import com.zalmeto.eda.component.entity.composition.interfaces.IEntityCompositionNode;
import com.zalmeto.eda.component.entity.model.interfaces.IEntityModel;
import com.zalmeto.eda.component.lds.business.interfaces.viewlds.IEntityModelTreeNode;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponentLibraryCard;
import com.zalmeto.eda.framework.common.business.interfaces.utils.Guid;
import com.zalmeto.eda.framework.storage.interfaces.annotation.ArtifactName;
import com.zalmeto.eda.framework.storage.interfaces.annotation.ArtifactReference;
import com.zalmeto.eda.framework.storage.interfaces.annotation.ArtifactUniqueId;
import com.zalmeto.eda.framework.storage.interfaces.annotation.StorableArtifact;
import com.zalmeto.eda.framework.storage.interfaces.annotation.StorableProperty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

@StorableArtifact
@ProviderType
public class EntityModelTreeNode implements IEntityModelTreeNode {

    private static final long serialVersionUID = 1L;

    @ArtifactName
    private String name = Guid.get();

    /**
     * Unique id of this node
     */
    @ArtifactUniqueId
    String uuid;

    @ArtifactReference
    private IEntityModel refEntity;

    @StorableProperty
    private IEntityModelTreeNode parent;

    @StorableProperty
    private final List<IEntityModelTreeNode> children = new ArrayList<>();

    @StorableProperty
    private boolean selected = false;

    @Override
    public IEntityModel getRefEntity() {
        return refEntity;
    }

    @Override
    public void setRefEntity(IEntityModel refEntity) {
        this.refEntity = refEntity;
    }

    @Override
    public IEntityModelTreeNode getParent() {
        return parent;
    }

    @Override
    public void setParent(IEntityModelTreeNode parent) {
        this.parent = parent;
    }

    @Override
    public List<IEntityModelTreeNode> getChildren() {
        // The view is read-only but live, so later changes to the children show through it.
        return Collections.unmodifiableList(children);
    }

    @Override
    public IEntityModelTreeNode createChild(IEntityModel refEntity) {
        // The child is always a new EntityModelTreeNode that links back to this node as its
        // parent.
        EntityModelTreeNode child = new EntityModelTreeNode();
        child.setRefEntity(refEntity);
        children.add(child);
        child.setParent(this);
        return child;
    }

    @Override
    public boolean removeChild(IEntityModelTreeNode node) {
        // Removal compares identity, not equals. Two sibling nodes with the same entity and parent
        // are equal, and an equals test would also remove the sibling.
        return children.removeIf(c -> c == node);
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        // The parent is selected before this node's own flag, and the call recurses up to the
        // root. Deselecting recurses down and clears every descendant. Selecting leaves the
        // children as they are.
        if (selected) {
            if (parent != null) {
                parent.setSelected(true);
            }
        } else {
            children.forEach(c -> c.setSelected(false));
        }
        this.selected = selected;
    }

    @Override
    public List<IEntityModelTreeNode> generateChildren(IEntityComposition entityComposition) {
        List<IEntityModel> entityModels = new ArrayList<>();

        // An entity linked by several edges is added once per edge. On an edge from the entity to
        // itself the source test matches first, so the entity becomes its own child.
        for (IEntityCompositionEdge edge : entityComposition.getEdgeMap().values()) {
            IEntityCompositionNode entityCompositionNode = null;
            if (entityComposition.getSourceNode(edge).getRefEntity().equals(getRefEntity())) {
                entityCompositionNode = entityComposition.getTargetNode(edge);
            } else if (entityComposition.getTargetNode(edge).getRefEntity().equals(getRefEntity())) {
                entityCompositionNode = entityComposition.getSourceNode(edge);
            }
            if (entityCompositionNode != null) {
                entityModels.add((IEntityModel) entityCompositionNode.getRefEntity());
            }
        }

        // Names are compared ignoring case, and ties fall back to object id. For example "beta",
        // "Alpha" and "alpha" sort as the Alpha/alpha pair first, ordered by id, then "beta".
        entityModels.sort(Comparator.comparing(IComponentLibraryCard::getName, (o1, o2) -> o1.compareToIgnoreCase(o2))
                .thenComparing(IComponentLibraryCard::getObjectID));

        // The old children are dropped along with their subtrees and selection state before the
        // new ones are created.
        children.clear();
        entityModels.forEach(this::createChild);
        return children;
    }

    @Override
    public void prune() {
        // remove this node if it has a parent and is not selected
        if (parent != null && !selected) {
            // Removing this node takes its whole subtree with it, so there is no need to recurse
            // into it.
            parent.removeChild(this);
            return;
        }

        // children list will be modified while iterating due to prune()
        // so we need a clone
        List<IEntityModelTreeNode> childNodes = new LinkedList<>(children);
        // A root is kept even when it is unselected; only its descendants are pruned.
        childNodes.forEach(IEntityModelTreeNode::prune);
    }

    @Override
    public String toString() {
        String emName = "";
        if (getRefEntity() != null) {
            emName = getRefEntity().getName();
        }
        String parentEmName = "";
        if (getParent() != null) {
            if (getParent().getRefEntity() != null) {
                parentEmName = getParent().getRefEntity().getName();
            }
        }

        // A missing reference prints as an empty name instead of failing.
        return super.toString() + "[refEntity=" + emName +
                ",parentRefEntity=" + parentEmName +
                ",selected=" + isSelected() + "]";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        EntityModelTreeNode that = (EntityModelTreeNode) o;
        // Comparing parents recurses up the parent chain, so two nodes are equal only if their
        // entity paths to the root match.
        return java.util.Objects.equals(refEntity, that.refEntity) &&
                java.util.Objects.equals(parent, that.parent);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal nodes hash alike.
        return Objects.hash(refEntity, parent);
    }
}
