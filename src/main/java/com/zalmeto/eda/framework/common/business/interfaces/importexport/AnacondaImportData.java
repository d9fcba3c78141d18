/*
 * Holds one artefact's import data: string properties, an XML document, a hierarchy path, a
 * signature and an options map. The XML bytes are stored compressed through AnacondaImportUtil and
 * decompressed on each read, and the hierarchy array is copied both in and out.
 */
package com.zalmeto.eda.framework.common.business.interfaces.importexport;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.interfaces.importexport.xmlsign.Signature;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;

/**
 * Class to contain information about the data for an artefact
 */
@ProviderType
public class AnacondaImportData implements IAnacondImportData {

	private static final long serialVersionUID = 1L;
	
	private Properties properties = new Properties();
	private byte[] xmlDocument;
	private String[] hierarchy = null;
	private Signature signature;
	private Map<String, String> options;

	@Override
	public void setXMLDocument(final ByteArrayOutputStream document) {
		// Only the compressed bytes are kept, so getXMLDocument must decompress them before use.
		xmlDocument = AnacondaImportUtil.compress(document.toByteArray());
	}

	@Override
	public ByteArrayOutputStream getXMLDocument() {
		byte[] data = AnacondaImportUtil.decompress(xmlDocument);
		// A new stream is built on each call, so writing to it leaves the stored document
		// unchanged.
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		bout.write(data, 0, data.length);
		return bout;
	}
	
	@Override
 	public String getProperty(final String key) {
		return properties.getProperty(key);
	}
	
	@Override
	public void setProperty(final String key, final String value) {
		properties.setProperty(key, value);
	}
	
	@Override
	public void removeProperty(final String key) {
		properties.remove(key);
	}

	@Override
	public void setHierarchy(final String[] hierarchy) {
		if (hierarchy == null) {
			this.hierarchy = null;
		} else {
			// Copying means later edits to the caller's array do not change the stored hierarchy.
			this.hierarchy = Arrays.copyOf(hierarchy, hierarchy.length);
		}
	}

	@Override
	public String[] getHierarchy() {
		if (hierarchy == null) {
			return null;
		}
		return Arrays.copyOf(hierarchy, hierarchy.length);
	}

	@Override
	public Signature getSignature() {
		return signature;
	}

	@Override
	public void setSignature(Signature signature) {
		this.signature = signature;
	}

	@Override
	public void setOptions(Map<String, String> options) {
		this.options = options;
	}

	@Override
	public String getOption(String key) {
		// Before setOptions is called, every key returns null, the same as a missing key.
		if (options == null) {
			return null;
		}
		return options.get(key);
	}

}
