/*
 * Supplies the inherited key-file manager with its key path, taken from a configured source
 * string.
 */
package com.zalmeto.eda.enterprise.ibcrypto;

import com.zalmeto.eda.enterprise.core.utils.springframework.FileResolver;
import com.zalmeto.eda.runtime.common.crypto.AbstractFileKeyManagementManager;

public class IBFileKeyManagementManager extends AbstractFileKeyManagementManager {

	public final void setSource(String src) {
		// Resolves the source to a file and stores its absolute path.
		super.setKeyFilepath(FileResolver.createFile(src).getAbsolutePath());
	}

}
