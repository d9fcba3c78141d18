package com.zalmeto.eda.framework.common.business.localization.container;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.interfaces.localization.IValueContainer;
import com.zalmeto.eda.framework.storage.interfaces.annotation.Viewable;

/**
 * This class contains a content value and one boolean notifying about its
 * validity.
 */
@ProviderType
public class ValueContainer implements IValueContainer {

	private static final long serialVersionUID = 6386270282002232945L;

	@Viewable
	private String value = "";

	private boolean isValid = true; // Per default all entries are valid.

	@Override
	public String getValue() {
		return value;
	}

	@Override
	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public boolean isValid() {
		return isValid;
	}

	@Override
	public void setIsValid(boolean isValid) {
		this.isValid = isValid;
	}

	/**
	 * That method implements the Comparable interface. In case when comparing
	 * object is the same 0 is returned. When this
	 * container is invalid and compared container is valid -1 is returned In
	 * case when this container is valud and compared container is invalid 1 is
	 * returned. In case when both containers are valid or both are invalid
	 * result of compareTo operation of the values is returned.
	 * 
	 * @param vc
	 */
	@Override
	public int compareTo(IValueContainer vc) {
		
		final int BEFORE = -1;
		final int EQUAL = 0;
		final int AFTER = 1;
		
		if (this == vc) {
			return EQUAL;
		}

		// case when both containers are invalid is not specified, so comparison
		// of values will be used in this case.
		if (!isValid && vc.isValid()) {
			// Invalid containers always sort before valid ones, whatever their values.
			return BEFORE;
		} else if (isValid && !vc.isValid()) {
			return AFTER;
		} else {
			// With equal validity, order by value; the result is String.compareTo's own number,
			// not only -1 or 1, and is 0 exactly when equals holds.
			int compareIndex = getValue() == null ? (vc.getValue() == null ? EQUAL : BEFORE)
					: (vc.getValue() == null ? AFTER : getValue().compareTo(vc.getValue()));
			if (compareIndex != EQUAL) {
				return compareIndex;
			} else {
				return EQUAL;
			}
		}

	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof IValueContainer) {
			IValueContainer valueContainer = (IValueContainer) obj;
			// Any IValueContainer can match; value and validity both count, as in hashCode and
			// compareTo.
			return ((this.value == null ? valueContainer.getValue() == null : this.value.equals(valueContainer
					.getValue())) && (this.isValid == valueContainer
					.isValid()));

		}
		return false;
	}

	@Override
	public int hashCode() {
		int hash = 5;
		// A null value hashes as 0, so a null valid container gives 47*5 = 235, then 47*235+1 =
		// 11046.
		hash = 47 * hash + (this.value != null ? this.value.hashCode() : 0);
		hash = 47 * hash + (this.isValid ? 1 : 0);
		return hash;
	}
}
