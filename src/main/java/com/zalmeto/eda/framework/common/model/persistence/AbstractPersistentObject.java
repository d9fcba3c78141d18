package com.zalmeto.eda.framework.common.model.persistence;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;
import javax.persistence.Version;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Base of the persistent entities: a String id (column ID), an optimistic-lock version, the
 * messages of the last {@link #validate()} and the text escaping used by the XML import/export.
 */
@MappedSuperclass
public abstract class AbstractPersistentObject implements IPersistentObject {

	private static final long serialVersionUID = 1L;

	private String id;
	private Integer version;
	private boolean isNew = true;

	/**
	 * Filled by the subclasses' validate().
	 */
	protected final List<String> errorMessages = new ArrayList<String>();

	@Override
	@Id
	@Column(name = "ID")
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	@Version
	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}

	@Override
	@Transient
	public boolean isNew() {
		return isNew;
	}

	@Override
	public void setIsNew(boolean isNew) {
		this.isNew = isNew;
	}

	/**
	 * Entities without own rules are always valid.
	 */
	@Override
	public boolean validate() {
		errorMessages.clear();
		return true;
	}

	@Override
	@Transient
	public List<String> getErrorMessages() {
		return errorMessages;
	}

	/**
	 * Text for an XML element: null becomes empty, XML special characters are escaped.
	 */
	protected String sanitizeText(String text) {
		if (text == null) {
			return "";
		}
		return StringEscapeUtils.escapeXml(text);
	}

	/**
	 * Reverse of {@link #sanitizeText(String)}.
	 */
	protected String unescapeText(String text) {
		if (text == null) {
			return null;
		}
		return StringEscapeUtils.unescapeXml(text);
	}
}
