/*
 * Points the inherited file-based key storage at another path; setSource replaces the key file
 * path.
 */
package com.zalmeto.eda.runtime.common.crypto;

import aQute.bnd.annotation.ProviderType;

/**
 * Implement AbstractFileKeyManagementManager in file environment
 */
@ProviderType
public class FileKeyManagementManager extends AbstractFileKeyManagementManager {
	@Override
	public final void setSource(String src) {
		super.setKeyFilepath(src);
	}
}
