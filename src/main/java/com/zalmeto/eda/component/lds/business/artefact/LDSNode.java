/*
 * Builds a tree of named nodes, each holding an LDS characteristic, with children kept in a map by
 * name and parent links set when a child is added. getCopyNode clones a whole subtree: each node
 * gets a new characteristic, or the one already registered under the same qualifier id in the
 * parent LDS's lookup, and is parented to its copied parent's characteristic. Each node keeps a
 * reference to the shared LDSRootNode, so leaf copies are all added to that root's single
 * expanded-characteristics list.
 */
package com.zalmeto.eda.component.lds.business.artefact;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.lds.business.interfaces.ILDSCharacteristic;
import com.zalmeto.eda.id.management.api.QualifierPath;
import com.zalmeto.eda.id.management.api.UUIDQualifier;

import java.util.HashMap;
import java.util.Map;

@ProviderType
public class LDSNode {

    /**
     * Only stored and returned here; starts at 0 and is not copied by getCopyNode.
     */
    private int duplicateNb = 0;
    private Map<String, LDSNode> children;
    private LDSNode parent;
    private String name;
    private ILDSCharacteristic characteristic;

    private LDSRootNode root;

    public LDSNode(final LDSRootNode root, final String name, final ILDSCharacteristic characteristic) {
        this.children = new HashMap<>();
        this.root = root;
        this.name = name;
        this.characteristic = characteristic;
    }

    /**
     * The arrayElement argument applies only to this node; children are copied with -1, so they
     * keep their own array element, and they are parented to this node's new characteristic.
     */
    public LDSNode getCopyNode(final String name, final int arrayElement,
            final ILDSCharacteristic ldsCharParent) {

        final ILDSCharacteristic newCharacteristic = copyCharacteristic(arrayElement, ldsCharParent);
        final LDSNode resultNode = new LDSNode(root, name, newCharacteristic);

        if (!this.children.isEmpty()) {
            for (final LDSNode n : this.children.values()) {
                resultNode.addChild(n.getCopyNode(n.getName(), -1, newCharacteristic));
            }
        }

        return resultNode;
    }

    public int getDuplicateNb() {
        return this.duplicateNb;
    }

    public void setDuplicateNb(final int duplicateNb) {
        this.duplicateNb = duplicateNb;
    }

    public Map<String, LDSNode> getChildren() {
        return this.children;
    }

    public LDSNode getParent() {
        return this.parent;
    }

    public void setParent(final LDSNode parent) {
        this.parent = parent;
    }

    public String getName() {
        return this.name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public ILDSCharacteristic getCharacteristic() {
        return this.characteristic;
    }

    public void setCharacteristic(final ILDSCharacteristic charac) {
        this.characteristic = charac;
    }

    public LDSNode getChild(final String name) {
        return this.children.get(name);
    }

    public void addChild(final LDSNode child) {
        child.setParent(this);
        // A child whose name is already present replaces the earlier entry in the map, though the
        // replaced node keeps its parent link.
        this.children.put(child.getName(), child);
    }

    private ILDSCharacteristic copyCharacteristic(final int arrayElement, final ILDSCharacteristic ldsCharParent) {

        LDSCharacteristic newLdsChar;
        // An array container is copied as an ArrayLDSCharacteristic so the copy keeps the same
        // kind.
        if (characteristic.isContainerArray()) {
            newLdsChar = new ArrayLDSCharacteristic();
        } else {
            newLdsChar = new LDSCharacteristic();
        }

        newLdsChar.setLDMCharacteristic(characteristic.getLDMCharacteristic());
        newLdsChar.setParentLDS(characteristic.getParentLDS());
        newLdsChar.setParent(ldsCharParent);
        // Values of 1 or below, including the -1 used for children, keep the source's element;
        // copying with 3 sets element 3.
        if (arrayElement > 1) {
            newLdsChar.setArrayElement(arrayElement);
        } else {
            newLdsChar.setArrayElement(characteristic.getArrayElement());
        }


        // The lookup is read only after the LDM characteristic, LDS, parent and array element are
        // set; when an entry already exists the new object is dropped and the registered one is
        // returned, so copies of the same path share one instance.
        Map<QualifierPath<UUIDQualifier>, ILDSCharacteristic> cache =
                characteristic.getParentLDS().getLdsQualifierIdLookup();
        ILDSCharacteristic existingCharac = cache.get(newLdsChar.getQualifierId());
        if (existingCharac != null) {
            newLdsChar = (LDSCharacteristic) existingCharac;
        } else {
            cache.put(newLdsChar.getQualifierId(), newLdsChar);
        }

        // Only copies of leaf nodes go into the root's list, and it is appended to without a
        // check, so a shared cached instance can appear twice.
        if (getChildren().isEmpty()) {
            root.getAllExpandedCharacteristics().add(newLdsChar);
        }

        return newLdsChar;
    }
}
