/*
 * Declares how callers obtain an FtpHelper from server address, credentials, port, timeout and
 * optional mode flags.
 */
package com.zalmeto.eda.enterprise.ftp.api;

public interface FtpHelperFactory {

	FtpHelper getFtpHelper(String url, String user, String password, int port, int connectTimeout);

	FtpHelper getFtpHelper(String url, String user, String password, int port, int connectTimeout, boolean isBinary,
			boolean isPassive);

}
