package com.zalmeto.eda.component.lds.business.artefact.viewlds;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.lds.business.interfaces.ILogicalDataSourceDefinitions;
import com.zalmeto.eda.component.lds.business.interfaces.viewlds.IViewLDSCharacteristic;
import com.zalmeto.eda.component.lds.business.interfaces.viewlds.IViewLDSEntity;
import com.zalmeto.eda.component.lds.business.interfaces.viewlds.IViewLDSNode;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.EdaVersion;
import com.zalmeto.eda.framework.common.business.interfaces.utils.Guid;
import com.zalmeto.eda.framework.storage.interfaces.annotation.Archived;
import com.zalmeto.eda.framework.storage.interfaces.annotation.ArtifactName;
import com.zalmeto.eda.framework.storage.interfaces.annotation.ArtifactReference;
import com.zalmeto.eda.framework.storage.interfaces.annotation.ArtifactUniqueId;
import com.zalmeto.eda.framework.storage.interfaces.annotation.StorableArtifact;
import com.zalmeto.eda.framework.storage.interfaces.annotation.StorableProperty;
import com.zalmeto.eda.id.management.api.QualifierPath;
import com.zalmeto.eda.id.management.api.UUIDQualifier;

@StorableArtifact
@ProviderType
public class ViewLDSNode implements IViewLDSNode {

	private static final long serialVersionUID = 1L;

	/**
	 * The name used by the storage to persist this object.
	 */
	@ArtifactName
	private String name = Guid.get();

	/**
	 * The unique identifier used by the storage.
	 */
	@ArtifactUniqueId
	String uuid;

	/**
	 * This is an identifier for the LDS node
	 */
	@Archived
	@StorableProperty
	private String nodeId;

	/**
	 * Carries no storage annotation. For data saved before 1.2.0 it is rebuilt from nodeId during
	 * update.
	 */
	private QualifierPath<UUIDQualifier> nodeQualifierId;

	/**
	 * Reference to the parent in the ViewLogicalDataSource structure
	 */
	@ArtifactReference
	private IViewLDSEntity parentEntity = null;

	/**
	 * This flag is used to indicate whether an entity is checked or not
	 */
	private transient boolean checkedFlag = false;

	/**
	 * The name of the node (Entity or Characteristic)
	 */
	@StorableProperty
	private String nodeName;

	/**
	 * Create an instance of ViewLDSNode
	 */
	public ViewLDSNode() {
		// Empty
	}

	/**
	 * Create an instance of ViewLDSNode
	 *
	 * @param nodeId
	 *            the id of this node
	 */
	public ViewLDSNode(final QualifierPath<UUIDQualifier> nodeId) {
		// Despite its name, the parameter sets the qualifier id; the legacy nodeId field stays
		// null.
		this.nodeQualifierId = nodeId;
	}

	@Override
	public boolean isChecked() {
		return this.checkedFlag;
	}

	@Override
	public void setCheckedFlag(final boolean flag) {
		this.checkedFlag = flag;
	}

	@Override
	public QualifierPath<UUIDQualifier> getNodeQualifierId() {
		return this.nodeQualifierId;
	}

	@Override
	public void setNodeQualifierId(final QualifierPath<UUIDQualifier> id) {
		this.nodeQualifierId = id;
	}

	@Override
	public String getNodeName() {
		return this.nodeName;
	}

	@Override
	public void setNodeName(final String nodeName) {
		this.nodeName = nodeName;
	}

	@Override
	public IViewLDSEntity getParentEntity() {
		return this.parentEntity;
	}

	@Override
	public void setParentEntity(final IViewLDSEntity parentEntity) {
		this.parentEntity = parentEntity;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public String getFullNodeId() {
		// Builds a dotted path down from the root, e.g. parent path "a" and own id "b" give "a.b".
		// The qualifier id must be set on this node and on every ancestor.
		String fullPath = getNodeQualifierId().toString();
		if (getParentEntity() != null) {
			fullPath = String.format("%s.%s", getParentEntity().getFullNodeId(), fullPath);
		}
		return fullPath;
	}

	@Override
	public String getFullNodeName() {
		// Same dotted scheme as getFullNodeId, using names. A null name appears as "null" in the
		// result.
		String fullNodeName = this.getNodeName();
		if (this.getParentEntity() != null) {
			fullNodeName = String.format("%s.%s", getParentEntity().getFullNodeName(), fullNodeName);
		}
		return fullNodeName;
	}

	@Override
	public String toString() {
		// 0 and null stand for no parent. Only the parent's hash and name are printed, not its
		// full description.
		int parentHashCode = getParentEntity() != null ? getParentEntity().hashCode() : 0;
		String parentName = getParentEntity() != null ? getParentEntity().getNodeName() : null;
		return String.format("Name:[%s][%d], Id:[%s], Checked:[%s], Parent:[%s][%d]", getNodeName(), this.hashCode(),
				getNodeQualifierId(), isChecked(), parentName, parentHashCode);
	}

	@Override
	public void update(final EdaVersion savedVersion, final EdaVersion newVersion) {
		// Migration runs only when moving from a version below 1.2.0 to exactly 1.2.0. An update
		// straight to any other version skips it.
		if (savedVersion.compareTo(ILogicalDataSourceDefinitions.COMPONENT_VERSION_1_2_0) < 0 && newVersion
				.equals(ILogicalDataSourceDefinitions.COMPONENT_VERSION_1_2_0)) {
			this.handleCommonBackwardCompatibilityTo120(savedVersion);
		}
	}

	/**
	 * Updates the qualifier id of a node.
	 *
	 * @param savedVersion
	 *            the saved version
	 */
	protected void handleCommonBackwardCompatibilityTo120(final EdaVersion savedVersion) {
		// nodeId is cleared after conversion, so repeating the call does nothing. A null nodeId
		// leaves the qualifier id unchanged.
		if (this.nodeId != null) {
			final QualifierPath<UUIDQualifier> newPath = QualifierPath.getQualifierPath(UUIDQualifier.class, this.nodeId);
			this.setNodeQualifierId(newPath);
			this.nodeId = null;
		}
	}

	@Override
	public void checkAncestorNodes() {
		// Marks this node and every ancestor up to the root as checked.
		setCheckedFlag(true);
		if (getParentEntity() != null) {
			getParentEntity().checkAncestorNodes();
		}
	}

	@Override
	public void uncheckAncestorNodes() {
		setCheckedFlag(false);
		// Propagation stops at the first ancestor that still has another checked child. This node
		// was just unchecked, so it does not count.
		if (getParentEntity() != null && !checkFlagOfOtherBranches()) {
			getParentEntity().uncheckAncestorNodes();
		}
	}

	/**
	 * Check the check flag of the characteristics and entities under the parent entity
	 *
	 * @return true if one of the characteristics or entity nodes is checked; otherwise return false
	 */
	public boolean checkFlagOfOtherBranches() {
		// Scans all children of the parent, including this node. parentEntity must not be null;
		// uncheckAncestorNodes checks that before calling.
		for (IViewLDSCharacteristic viewLDSChar : parentEntity.getCharacteristicList()) {
			if (viewLDSChar.isChecked()) {
				return true;
			}
		}
		for (IViewLDSEntity childEntity : parentEntity.getEntityList()) {
			if (childEntity.isChecked()) {
				return true;
			}
		}

		return false;
	}

}
