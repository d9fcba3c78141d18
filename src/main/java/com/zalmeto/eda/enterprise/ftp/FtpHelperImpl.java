/*
 * Moves files between the local disk and one FTP server using Apache Commons Net, with a new
 * FTPClient for each public operation. Each operation calls connect(), which applies the stored
 * timeout, credentials and optional binary or passive settings. It then changes to the remote
 * directory, transfers files and calls disconnect(). Failures surface as CoreBusinessException
 * with a code constant and message arguments, and I/O exceptions are wrapped through
 * CoreBusinessExceptionHandler.
 */
package com.zalmeto.eda.enterprise.ftp;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.utils.CoreBusinessExceptionHandler;
import com.zalmeto.eda.enterprise.core.utils.springframework.FileResolver;
import com.zalmeto.eda.enterprise.ftp.api.FtpHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPConnectionClosedException;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.io.CopyStreamException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FtpHelperImpl implements FtpHelper {

	private final transient Logger logger = LoggerFactory.getLogger(FtpHelperImpl.class);

	/**
	 * Error codes handed to CoreBusinessException, each paired with the String[] arguments built
	 * where it is thrown, such as url and port for the connection code.
	 */
	private static final String ERROR_CONNECTING_FTP_SERVER = "04001";
	private static final String ERROR_TRANSFERING_FILE = "04002";
	private static final String FILE_UNAVAILABLE = "04003";
	private static final String ERROR_TRANSFERING_FILE_MOST_PARAM = "04004";
	private static final String REMOTE_DIR_UNAVAILABLE = "04005";
	private static final String REMOTE_UPLOAD_DIR_UNAVAILABLE = "04008";
	private static final String DIR_CANT_CREATE = "04009";

	private String url;

	private String username;

	private String password;

	/**
	 * Both constructors overwrite port and connectTimeout, so these initial values are never the
	 * ones connect() uses.
	 */
	private int port = 21;

	private int connectTimeout = 60000;

	/**
	 * Both stay false unless the seven-argument constructor sets them, and false keeps the
	 * client's default ASCII file type and active mode.
	 */
	private boolean isBinary = false;

	private boolean isPassive = false;

	public FtpHelperImpl(String url, String username, String password, int port, int connectTimeout) {
		super();
		this.url = url;
		this.username = username;
		this.password = password;
		this.port = port;
		this.connectTimeout = connectTimeout;
	}

	public FtpHelperImpl(String url, String username, String password, int port, int connectTimeout, boolean isBinary,
			boolean isPassive) {
		super();
		this.url = url;
		this.username = username;
		this.password = password;
		this.port = port;
		this.connectTimeout = connectTimeout;
		this.isBinary = isBinary;
		this.isPassive = isPassive;
	}

	@Override
	public void downloadByExpression(String expression, String remoteDir, String localDir)
			throws CoreBusinessException {

		// Compiled before connecting, so an invalid expression throws PatternSyntaxException
		// without opening a connection.
		Pattern p = Pattern.compile(expression);
		FTPClient ftpClient = connect();
		try {
			// A null remoteDir keeps the login directory, and the two-argument overload relies on
			// this.
			if (remoteDir != null) {
				ftpClient.cwd(remoteDir);
				logger.error("[cwd]replyCode: " + ftpClient.getReplyCode());
				if (!FTPReply.isPositiveCompletion(ftpClient.getReplyCode())) {
					throw new CoreBusinessException(REMOTE_DIR_UNAVAILABLE, new String[] { remoteDir });
				}
			}
			createLocalDir(localDir);

			for (FTPFile file : ftpClient.listFiles()) {
				Matcher m = p.matcher(file.getName());
				if (m.matches()) {
					// Remote names are joined onto localDir, so a name such as ../x could resolve
					// outside it; isInsideDir rejects such entries and the loop moves on to the
					// next file.
					File localFile = new File(localDir + File.separator + file.getName());
					if (!isInsideDir(localDir, localFile)) {
						logger.error("Skipping remote file outside local directory: " + file.getName());
						continue;
					}
					try (FileOutputStream outputStream = new FileOutputStream(localFile);) {
						// A false return aborts the rest of the batch, and files already written
						// stay on disk.
						if (!ftpClient.retrieveFile(file.getName(), outputStream)) {
							throw new CoreBusinessException(ERROR_TRANSFERING_FILE_MOST_PARAM,
									new String[] { remoteDir, expression, localDir });
						}
					}
				}
			}
		} catch (IOException ex) {
			throw CoreBusinessExceptionHandler.handleException(ERROR_TRANSFERING_FILE_MOST_PARAM, ex,
					new String[] { remoteDir, expression, localDir });
		} finally {
			disconnect(ftpClient);
		}
	}

	@Override
	public void downloadByExpression(String expression, String localDir) throws CoreBusinessException {
		downloadByExpression(expression, null, localDir);
	}

	@Override
	public void downloadByFileName(String remotefileName, String localDir, String localFileName)
			throws CoreBusinessException {
		// Passing "." makes cwd target the current remote directory, so the reply check still
		// runs.
		downloadByFileName(".", remotefileName, localDir, localFileName);
	}

	@Override
	public void downloadByFileName(String remoteDir, String remotefileName, String localDir, String localFileName)
			throws CoreBusinessException {
		FTPClient ftpClient = connect();
		try {
			// This first try block has no finally, so each of its failure paths closes the
			// connection itself.
			ftpClient.cwd(remoteDir);
			if (!FTPReply.isPositiveCompletion(ftpClient.getReplyCode())) {
				disconnect(ftpClient);
				throw new CoreBusinessException(REMOTE_DIR_UNAVAILABLE, new String[] { remoteDir });
			}
		} catch (FTPConnectionClosedException ex) {
			disconnect(ftpClient);
			throw CoreBusinessExceptionHandler.handleException(ERROR_CONNECTING_FTP_SERVER, ex,
					new String[] { url, String.valueOf(port) });
		} catch (IOException ex) {
			disconnect(ftpClient);
			throw CoreBusinessExceptionHandler.handleException(ERROR_TRANSFERING_FILE, ex,
					new String[] { remotefileName });
		}

		// retrieveFileStream leaves the transfer open, so success here is a 1xx preliminary reply
		// rather than a completion reply.
		try (InputStream remoteFileStream = ftpClient.retrieveFileStream(remotefileName);) {
			logger.debug("[retrieveFile]replyCode: " + ftpClient.getReplyCode());
			if (!FTPReply.isPositivePreliminary(ftpClient.getReplyCode())) {
				throw new CoreBusinessException(FILE_UNAVAILABLE, new String[] { remotefileName });
			}

			createLocalDir(localDir);
			if (remoteFileStream != null) {

				try (FileOutputStream outputStream = new FileOutputStream(
						new File(localDir + File.separator + localFileName));) {
					byte[] buf = new byte[1024];
					int len;
					while ((len = remoteFileStream.read(buf)) > 0) {
						outputStream.write(buf, 0, len);
					}
				}
			}
		} catch (FTPConnectionClosedException ex) {
			throw CoreBusinessExceptionHandler.handleException(ERROR_CONNECTING_FTP_SERVER, ex,
					new String[] { url, String.valueOf(port) });
		} catch (CopyStreamException ex) {
			throw CoreBusinessExceptionHandler.handleException(ERROR_TRANSFERING_FILE, ex,
					new String[] { remotefileName });
		} catch (IOException ex) {
			throw CoreBusinessExceptionHandler.handleException(ERROR_TRANSFERING_FILE, ex,
					new String[] { remotefileName });
		} finally {
			disconnect(ftpClient);
		}
	}

	@Override
	public void upload(String remoteDir, List<File> files) throws CoreBusinessException {

		FTPClient ftpClient = connect();
		// Tracks the file in progress so the IOException handler can name it. It stays empty if
		// cwd fails before the loop.
		String fileName = "";
		try {
			ftpClient.cwd(remoteDir);
			if (!FTPReply.isPositiveCompletion(ftpClient.getReplyCode())) {
				throw new CoreBusinessException(REMOTE_UPLOAD_DIR_UNAVAILABLE, new String[] { remoteDir });
			}
			for (File file : files) {
				fileName = file.getName();
				try (FileInputStream input = new FileInputStream(file);) {
					// Success is judged from the reply code. The first failing file stops the
					// remaining uploads, while earlier files remain on the server.
					ftpClient.storeFile(file.getName(), input);
					if (!FTPReply.isPositiveCompletion(ftpClient.getReplyCode())) {
						throw new CoreBusinessException(ERROR_TRANSFERING_FILE, new String[] { fileName });
					}
				}
			}
		} catch (IOException ex) {
			throw CoreBusinessExceptionHandler.handleException(ERROR_TRANSFERING_FILE, ex,
					new String[] { fileName });
		} finally {
			disconnect(ftpClient);
		}
	}

	private FTPClient connect() throws CoreBusinessException {
		FTPClient ftp = new FTPClient();
		try {

			// Must be set before connect(), since it bounds the socket connection attempt.
			ftp.setConnectTimeout(connectTimeout);

			ftp.connect(url, port);
			ftp.login(username, password);

			if (isBinary) {
				ftp.setFileType(FTP.BINARY_FILE_TYPE);
			}

			if (isPassive) {
				ftp.enterLocalPassiveMode();
			}

			// The reply code tested here is that of the last command sent: setFileType when
			// isBinary is true, otherwise login. enterLocalPassiveMode only changes client state
			// and sends nothing.
			if (!FTPReply.isPositiveCompletion(ftp.getReplyCode())) {
				logger.error("FTP status: " + ftp.getReplyCode());
				disconnect(ftp);
				throw new CoreBusinessException(ERROR_CONNECTING_FTP_SERVER, new String[] { url, String.valueOf(port) });
			}

			return ftp;
		} catch (SocketException ex) {
			disconnect(ftp);
			throw CoreBusinessExceptionHandler.handleException(ERROR_CONNECTING_FTP_SERVER, ex,
					new String[] { url, String.valueOf(port) });
		} catch (IOException ex) {
			disconnect(ftp);
			throw CoreBusinessExceptionHandler.handleException(ERROR_CONNECTING_FTP_SERVER, ex,
					new String[] { url, String.valueOf(port) });
		}
	}

	/**
	 * I/O errors from logout or disconnect are logged at debug level and swallowed, so calling
	 * this from finally blocks does not replace an exception already propagating.
	 */
	private void disconnect(FTPClient ftpClient) {
		try {
			ftpClient.logout();
			ftpClient.disconnect();
		} catch (IOException ex) {
			logger.debug("", ex);
		}
	}

	private void silentlyCloseInputStream(InputStream inputStream) {
		try {
			if (inputStream != null) {
				inputStream.close();
			}
		} catch (IOException ex) {
			CoreBusinessExceptionHandler.handleException("04011", ex, new String[0]);
		}
	}

	private void silentlyCloseOutputStream(OutputStream outputStream) {
		try {
			if (outputStream != null) {
				outputStream.close();
			}
		} catch (IOException ex) {
			CoreBusinessExceptionHandler.handleException("04012", ex, new String[0]);
		}
	}

	/**
	 * Canonicalising resolves .. and symbolic links, and the appended separator stops a sibling
	 * prefix match. Example: with localDir /data/in, the name ../x gives /data/x and is rejected.
	 * The name ../inbox/x gives /data/inbox/x, which starts with /data/in but not with /data/in/,
	 * so it is rejected too.
	 */
	private boolean isInsideDir(String localDir, File target) throws IOException {
		String base = new File(localDir + File.separator).getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return target.getCanonicalPath().startsWith(base);
	}

	/**
	 * Resolves localDir through FileResolver and creates it and any missing parents. An existing
	 * path is accepted as it is, and a failed mkdirs becomes DIR_CANT_CREATE with the absolute
	 * path.
	 */
	private void createLocalDir(String localDir) throws CoreBusinessException {
		File localFile = FileResolver.createFile(localDir);
		if (!localFile.exists()) {
			boolean checkStatus = localFile.mkdirs();
			if (!checkStatus) {
				throw new CoreBusinessException(DIR_CANT_CREATE, new String[] { localFile.getAbsolutePath() });
			}
		}
	}

}
