/*
 * Holds an immutable relationship qualifier that edges keep in a list: an id, a name and two
 * uniqueness flags for source and target, all fixed at construction and only read afterwards.
 */
package com.zalmeto.eda.component.entity.composition.interfaces;

import java.io.Serializable;
import java.util.Objects;

public class RelationshipQualifier implements Serializable {

	private static final long serialVersionUID = 7312444228339867754L;

	private final Integer id;
	private final String name;
	private final boolean uniqueSource;
	private final boolean uniqueTarget;

	public RelationshipQualifier(Integer id, String name, boolean uniqueSource, boolean uniqueTarget) {
		super();
		this.id = id;
		this.name = name;
		this.uniqueSource = uniqueSource;
		this.uniqueTarget = uniqueTarget;
	}

	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isUniqueSource() {
		return uniqueSource;
	}

	public boolean isUniqueTarget() {
		return uniqueTarget;
	}

	@Override
	public boolean equals(Object obj) {
		// Compares all four fields, with Objects.equals so a null id or name matches only another
		// null; because the check is instanceof, a subclass instance can also compare equal.
		if (obj instanceof RelationshipQualifier) {
			RelationshipQualifier other = (RelationshipQualifier) obj;
			return Objects.equals(this.id, other.id) && Objects.equals(this.name, other.name) && this.uniqueSource == other.uniqueSource && this.uniqueTarget == other.uniqueTarget;
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// Hashes the same four fields that equals compares, so equal qualifiers give equal hash
		// codes.
		return Objects.hash(id, name, uniqueSource, uniqueTarget);
	}


}
