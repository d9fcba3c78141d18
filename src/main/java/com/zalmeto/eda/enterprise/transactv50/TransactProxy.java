package com.zalmeto.eda.enterprise.transactv50;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.utils.CharUtil;
import com.zalmeto.eda.enterprise.core.utils.CoreBusinessExceptionHandler;
import com.zalmeto.eda.enterprise.core.utils.springframework.FileResolver;
import com.brametia.transact.tsdk.TransactConnection;
import com.brametia.transact.tsdk.TransactConnectionException;
import com.brametia.transact.tsdk.services.StoreProcSdkService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class TransactProxy.
 */
public class TransactProxy {
	/** The logger. */
	private Logger logger = LoggerFactory.getLogger(TransactProxy.class);
	
	/** The proc sdk service. */
	private StoreProcSdkService procSdkService;
	
	/** The encoding. */
	private String encoding;
	
	/** The is extended. */
	private boolean isExtended;
	
	/** The transact connection. */
	private TransactConnection tc;

	/** The Constant MAX_OUTPUT_BUFF_LENGTH. */
	private static final int MAX_OUTPUT_BUFF_LENGTH = 10485760; // 10mb

	/**
	 * Instantiates a new store proc service wrapper and setup with necessary
	 * StoreProcSdkService configuration.
	 * 
	 * @param builder
	 *            the builder
	 * @throws CoreBusinessException
	 *             the eda exception
	 */
	public TransactProxy(Builder builder) throws CoreBusinessException {
		// Wraps one stored-procedure service created from the builder's connection, and every
		// setting is pushed before the proxy can be used. A TransactConnectionException becomes
		// error 05003.
		try {
			if(logger.isDebugEnabled()) {
				logger.debug("Creating a TransactStoredProcService...");
				// The builder prints its password only as Arrays.hashCode. This runs before the
				// array is reset in the finally block.
				logger.debug("Builder info: {}",builder.toString());
			}
			procSdkService = builder.transactConnection
					.createStoreProcService();
			this.tc = builder.transactConnection;

			procSdkService.setUsername(builder.userName);
			// The password is copied into a String here because the builder's char array is reset
			// in the finally block.
			procSdkService.setPassword(new String(builder.password));
			// 10485760 bytes is 10 × 1024 × 1024, the 10 MB output cap.
			procSdkService.setMaxOutputBuffLen(MAX_OUTPUT_BUFF_LENGTH);
			procSdkService.setStoreProcId(builder.storeProcID);
			// Unicode mode follows the connection: a non-unicode connection puts the service in
			// not-unicode mode.
			procSdkService.setAsNotUnicode(!tc.isUnicode());
			procSdkService.setExtended(builder.storeProcExtended);
			procSdkService.setXrdFieldId(builder.xrdFieldId);
			procSdkService.setXsltVersion(builder.xsltVersion);
			procSdkService.setORD(builder.ord);
			this.encoding = builder.builderEncoding;
			this.isExtended = builder.storeProcExtended;
		} catch (TransactConnectionException t) {
			throw CoreBusinessExceptionHandler.handleException("05003", t);
		} finally {
			// Runs on success and on failure, so the builder's password array is passed to
			// CharUtil.resetChar on both paths, after its contents were copied above.
			CharUtil.resetChar(builder.password);
		}
	}

	/**
	 * Call transact procedure by sending input data.
	 * 
	 * @param input
	 *            is the input data from input XML.
	 * @return the transact response holding the output data.
	 * @throws CoreBusinessException
	 *             the eda exception
	 */
	public TransactResponse callTransactStoreProc(String input)
			throws CoreBusinessException {
		// Every value is read from the service before release() and reset(), which come last.
		// Output is fetched only when perform() returns true. Otherwise the response carries the
		// codes with status false and no output.
		boolean status = false;
		TransactResponse transactResponse = new TransactResponse();
		try {
			try {

			logger.debug("[TransactProxy encoding={}]", this.encoding);
			procSdkService.setInputData(input, this.encoding);
			status = procSdkService.perform();
			transactResponse.setTransactRcCode(procSdkService.getRcCode());
			transactResponse.setTransactWarningCode(procSdkService
					.getWarningRC());
			transactResponse.setTransactRecordNumber(procSdkService
					.getRecordNumber());
			transactResponse.setStatus(status);
			if (status) {
				retrieveOutputData(transactResponse);
			}
			} finally {
				procSdkService.release();
				procSdkService.reset();
			}

		} catch (UnsupportedEncodingException ue) {
			throw CoreBusinessExceptionHandler.handleException("05007", ue);
		} catch (Exception e) {
			throw CoreBusinessExceptionHandler.handleException("05002", e);
		}
		return transactResponse;
	}

	/**
	 * Retrieve the response data from the TransactProc.
	 * 
	 * 
	 * @param transactResponse
	 *            the transact response
	 * @throws CoreBusinessException
	 *             the eda exception
	 * @throws UnsupportedEncodingException
	 *             the unsupported encoding exception
	 */
	private void retrieveOutputData(TransactResponse transactResponse)
			throws CoreBusinessException, UnsupportedEncodingException {
		
		// There are three layouts. A non-extended procedure gives its whole output as outputData.
		// An extended one whose getOutputMaxSize() is -1 returns a file path, and that file is
		// copied without its leading map bytes. Any other extended result is split in memory.
		logger.debug("spSvc.getOutputMaxSize() {}MB", procSdkService.getOutputMaxSize());
		
		String response = procSdkService.getOutputData(this.encoding);

		// set Raw Output data
		if (!isExtended) {
			transactResponse.setFilepathFlag(false);
			// Encodes with this.encoding, like the split branch below; without one, with the
			// platform default, as the service does.
			transactResponse.setOutputData(this.encoding != null ? response.getBytes(this.encoding) : response.getBytes());
		} else if (procSdkService.getOutputMaxSize() == -1) {
						
			logger.debug("inside spSvc.getOutputMaxSize() == -1");
			
			transactResponse.setFilepathFlag(true);
			int mapSize = 0;
			if (!tc.isUnicode()) { // isUnicode = true -- the tsdk is set as
									// Unicode /. asciiMode = false
				mapSize = (int) procSdkService.getMapOutSize();
			} else {
				// On a unicode connection the map-out size is halved, e.g. 40 becomes 20 bytes.
				mapSize = (int) (procSdkService.getMapOutSize() / 2);
			}
			File destFile = createFileSkipMapOut(response, mapSize);
			transactResponse.setFilepath(destFile.getAbsolutePath());
			
			logger.debug("filepath: " + transactResponse.getFilepath());
		} else {
			
			logger.debug("inside spSvc.getOutputMaxSize() != -1");
			
			transactResponse.setFilepathFlag(false);
			byte[] origByteData = response.getBytes(this.encoding);
			if (origByteData != null) {

				int mapSize = 0;
				if (!tc.isUnicode()) { // isUnicode = true -- the tsdk is set as
										// Unicode /. asciiMode = false
					mapSize = (int) procSdkService.getMapOutSize();
				} else {
					// divide by 2 for unicode case
					mapSize = (int) (procSdkService.getMapOutSize() / 2);
				}

				// Example: 100 bytes with mapSize 40 give 40 application bytes and 60 raw bytes.
				// If mapSize is larger than the byte count, rawDataLength goes negative and the
				// array allocation throws, which is reported as 05002.
				int rawDataLength = origByteData.length - mapSize;
				logger.debug("[retrieveOutputData] mapSize: {}, rawDataLength: {}", mapSize, rawDataLength);

				byte[] rawData = new byte[rawDataLength];
				byte[] applicationData = new byte[mapSize];

				// -mapOutSize element is treated as APPLICATION data
				System.arraycopy(origByteData, 0, applicationData, 0, mapSize);

				// + mapOutSize element is treated as RAW data
				System.arraycopy(origByteData, mapSize, rawData, 0,
						rawDataLength);

				transactResponse.setOutputData(applicationData);
				transactResponse.setRawOutputData(rawData);
			}
		}
	}

	/**
	 * Creates a file and skip map out size byte.
	 * 
	 * @param tempFilePath
	 *            the temp file path
	 * @param mapOutSize
	 *            the map out size
	 * @return file the output file.
	 * @throws CoreBusinessException
	 *             the eda exception
	 */
	private File createFileSkipMapOut(String tempFilePath, long mapOutSize)
			throws CoreBusinessException {
		// tempFilePath is the output string returned by the service. The copy goes to a sibling
		// file with the suffix "_2", and the source file is left in place.
		logger.debug("createFileSkipMapOut[tempFilePath={}, mapOutSize={}]", tempFilePath, mapOutSize);
		
		File origFile = FileResolver.createFile(tempFilePath);
		
		File destFile = FileResolver.createFile(tempFilePath + "_2");
		try (FileInputStream in = new FileInputStream(origFile);
				FileOutputStream out = new FileOutputStream(destFile) ) {
			// skip the leading map out bytes
			logger.debug("SkipByte successful = " + in.skip(mapOutSize));
			int character;
			while ((character = in.read()) != -1) {
				out.write(character);
			}
			
			// Returning inside try-with-resources closes both streams before the caller gets the
			// file. An IOException maps to 05005 with the path.
			return destFile;
		} catch (IOException ex) {
			throw CoreBusinessExceptionHandler.handleException("05005", ex,
					tempFilePath);
		}
		
	}

	/**
	 * Return the Transact connection.
	 *
	 * @return the TransactConnection object
	 */
	public TransactConnection getTransactionConnection() {
		return tc;
	}

	/**
	 * The Class Builder.
	 */
	@SuppressWarnings("javadoc")
	public static class Builder {
		private long storeProcID;
		private String userName;
		private char[] password;
		private boolean storeProcUnicode;
		private boolean storeProcExtended;
		private long xrdFieldId;
		private long xsltVersion;
		private boolean ord = false;
		private TransactConnection transactConnection;
		private String builderEncoding;

		public Builder(String userName, char[] password, long storeProcID,
				TransactConnection transactConnection) {
			this.userName = userName;
			this.storeProcID = storeProcID;
			this.transactConnection = transactConnection;

			// A null password leaves the field null, and the TransactProxy constructor then fails
			// in new String(char[]) with NullPointerException.
			if (password != null) {
				this.password = password;
			}
		}

		public Builder extendedStoreProc(boolean val) {
			this.storeProcExtended = val;
			return this;
		}

		public Builder ord(boolean val) {
			this.ord = val;
			return this;
		}

		public Builder storeProcUnicode(boolean val) {
			this.storeProcUnicode = val;
			return this;
		}

		public Builder xrdFieldId(long val) {
			this.xrdFieldId = val;
			return this;
		}

		public Builder xsltVersion(long val) {
			this.xsltVersion = val;
			return this;
		}

		public Builder builderEncoding(String val) {
			this.builderEncoding = val;
			return this;
		}

		public TransactProxy build() throws CoreBusinessException {
			// ORD requires an extended procedure. This 05004 check runs before any service is
			// created on the connection.
			if (this.ord && !this.storeProcExtended) {
				throw CoreBusinessExceptionHandler.handleException("05004",
						null);
			}
			return new TransactProxy(this);
		}
		
		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("Username: ").append(this.userName);
			sb.append("\npassword: ").append(Arrays.hashCode(this.password));
			sb.append("\nbuilderEncoding: ").append(this.builderEncoding);
			sb.append("\nord: ").append(this.ord);
			sb.append("\nstoredProcExtended: ").append(this.storeProcExtended);
			sb.append("\nstoreProcID: ").append(this.storeProcID);
			sb.append("\nstoreProcUnicode: ").append(this.storeProcUnicode);
			sb.append("\nxrdFieldId: ").append(this.xrdFieldId);
			sb.append("\nxsltVersion:").append(this.xsltVersion);
			return sb.toString();
		}
	}
}
