/*
 * Builds FtpHelperImpl instances that only hold settings and open no connection until a transfer
 * method runs. The five-argument variant leaves binary and passive mode off, and the
 * seven-argument variant passes both flags through.
 */
package com.zalmeto.eda.enterprise.ftp;

import com.zalmeto.eda.enterprise.ftp.api.FtpHelper;
import com.zalmeto.eda.enterprise.ftp.api.FtpHelperFactory;

public class FtpHelperFactoryImpl implements FtpHelperFactory {

	@Override
	public FtpHelper getFtpHelper(String url, String user, String password, int port, int connectTimeout) {
		return new FtpHelperImpl(url, user, password, port, connectTimeout);
	}

	@Override
	public FtpHelper getFtpHelper(String url, String user, String password, int port, int connectTimeout,
			boolean isBinary, boolean isPassive) {
		return new FtpHelperImpl(url, user, password, port, connectTimeout, isBinary, isPassive);
	}
}
