package com.zalmeto.eda.runtime.common.copyprocess.action;

import com.zalmeto.eda.runtime.common.copyprocess.NullValueOption;

import java.io.Serializable;

/**
 * Source and target of one copy, with the 1-based indexes to read and write (0 or below means the
 * atomic version) and what to do when the source is null (SkipCopy when not set).
 *
 * @param <T> the characteristic type
 */
public abstract class AbstractCopyParams<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private final T source;

	private final T target;

	private int sourceIndex;

	private int targetIndex;

	private NullValueOption nullValueOption = NullValueOption.SkipCopy;

	protected AbstractCopyParams(T source, T target) {
		this.source = source;
		this.target = target;
	}

	public T getSource() {
		return source;
	}

	public T getTarget() {
		return target;
	}

	public int getSourceIndex() {
		return sourceIndex;
	}

	public void setSourceIndex(int sourceIndex) {
		this.sourceIndex = sourceIndex;
	}

	public int getTargetIndex() {
		return targetIndex;
	}

	public void setTargetIndex(int targetIndex) {
		this.targetIndex = targetIndex;
	}

	public NullValueOption getNullValueOption() {
		return nullValueOption;
	}

	public void setNullValueOption(NullValueOption nullValueOption) {
		this.nullValueOption = NullValueOption.of(nullValueOption);
	}
}
