package com.zalmeto.eda.component.decisionagent;

import com.zalmeto.eda.framework.runtime.common.StringUtils;
import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.List;

/**
 * Looks up reason code descriptions through the LookUpManager and writes them into byte array data
 * areas supplied by the calling platform.
 * 
 * Results are written back into the data areas passed as method parameters.
 */
public final class ByteArrayLookUp implements ISocketRunnable {

	private static final String JS0037 = "JS0037";
	private static final String JS0045 = "JS0045";

	// offsets within the socket data area
	private static final int ALIAS_POS = 0;
	/**
	 * Socket area layout: alias in bytes 0-7, signature in 8-15, a big-endian code count in 16-19,
	 * 4-byte codes from 20, then 32-byte descriptions straight after the codes. Example: 3 codes
	 * fill bytes 20-31 and their descriptions fill 32-127.
	 */
	private static final int ALIAS_LENGTH = 8;
	private static final int SIGNATURE_POS = 8;
	private static final int SIGNATURE_LENGTH = 8;
	private static final int CODE_AMT_POS = 16;
	private static final int codePos = 20;
	private static final int codeSize = 4;
	private static final int descriptionFieldSize = 256;
	private static final int socketDesciptionFieldSize = 32; // all messages truncated to 32!
	/**
	 * All zero bytes, used as padding in runs of at most 256 bytes.
	 */
	private static final byte[] FILLER = new byte[256];
	
	private static final byte[] EMPTY_BYTES = new byte[0];

	private static final long serialVersionUID = 1L;

	private static final ByteArrayLookUp INSTANCE = new ByteArrayLookUp();
	int numberOfCodesInternal = 0;

	private ByteArrayLookUp() {
		super();
	}

	private int readInt(byte[] buf, int off) {
		// Big-endian: the bytes 00 00 01 02 read as 258.
		return ((buf[off] & 0xFF) << 24) + ((buf[off + 1] & 0xFF) << 16) + ((buf[off + 2] & 0xFF) << 8)
				+ (buf[off + 3] & 0xFF);
	}

	private void writeInt(int val, byte[] buf, int off) {
		buf[off] = (byte) (val >> 24);
		buf[off + 1] = (byte) (val >> 16);
		buf[off + 2] = (byte) (val >> 8);
		buf[off + 3] = (byte) (val);
	}

	@Override
	public int execute(byte[] sockDataArea, byte[] codepageByteArray, int traceLevel, String recordTraceID) {
		return execute(sockDataArea, codepageByteArray, traceLevel);
	}

	/**
	 * Calls getReasonCodes to write corresponding description texts from the alias/signature to the codes
	 * already in the request data area
	 * 
	 * @param sockDataArea
	 *            the socket data area from the platform
	 */
	@Override
	public int execute(byte[] sockDataArea, byte[] codepageByteArray, int traceLevel) {

		// The count is read here and later overwritten with the result. Callers see the number of
		// codes, -1 for an unknown lookup, -37 for an encoding failure or -45 for a range failure.
		int noCodes = readInt(sockDataArea, CODE_AMT_POS);
		String codepage;
		String alias;
		String sig;
		try {

			// The codepage name itself arrives as Cp1252 text.
			codepage = new String(codepageByteArray, "Cp1252");

			try {
				alias = StringUtils.trim(new String(sockDataArea, ALIAS_POS, ALIAS_LENGTH, codepage));
				sig = StringUtils.trim(new String(sockDataArea, SIGNATURE_POS, SIGNATURE_LENGTH, codepage));
				// Descriptions start right after the last requested code slot.
				noCodes = getReasonCodes(alias, sig, sockDataArea, codePos, sockDataArea, codePos + noCodes
						* codeSize, socketDesciptionFieldSize, noCodes, codepage, codeSize);
				// so we get returned how many were written - which may be more than actually sent in
				// if we have asked for *
			} catch (UnsupportedEncodingException e) {
				AExceptionManager.instance().logError(
						new JSEMException(JS0037, Arrays.asList(e.getMessage())));
				noCodes = -37;
			}
		} catch (UnsupportedEncodingException ee) {
			AExceptionManager.instance().logError(
					new JSEMException(JS0037, Arrays.asList(ee.getMessage())));
			noCodes = -37;
		}
		writeInt(noCodes, sockDataArea, CODE_AMT_POS);
		if (noCodes < 0) {
			return noCodes;
		}
		// A non-negative outcome is reported only through the count field, and the return value is
		// then 0.
		return 0;
	}

	private boolean startsWithStar(byte[] sockDataArea, int startPos, String codepage)
			throws UnsupportedEncodingException {
		// The first code slot is compared with "*" encoded in the request codepage, so a
		// multi-byte encoding must match on all its bytes.
		byte[] starBytes = "*".getBytes(codepage);
		int len = starBytes.length;
		if (startPos + len > sockDataArea.length) {
			return false;
		}
		if (len == 1) {
			return sockDataArea[startPos] == starBytes[0];
		}
		if (len == 2) {
			return sockDataArea[startPos] == starBytes[0] && sockDataArea[startPos + 1] == starBytes[1];
		}
		len--;
		while (len >= 0 && starBytes[len] == sockDataArea[startPos + len]) {
			len--;
		}

		return len < 0;
	}

	private static boolean withinArray(int pos, int steps, int size, int arrayLength) {
		// Long arithmetic keeps a large steps * size from wrapping. Example: pos 20 with 2 steps
		// of 4 needs an array of at least 28 bytes.
		return pos >= 0 && (long) pos + (long) steps * size <= arrayLength;
	}

	private void writeBytes(String str, byte[] buf, int pos, int l, String codepage)
			throws UnsupportedEncodingException {
		int len = l;
		// translate
		byte[] bytes;
		// A null string writes an empty value, so the whole field becomes padding.
		if (str != null) {
			bytes = str.getBytes(codepage);
		} else {
			bytes = EMPTY_BYTES;
		}
		// copy
		int strLen = Math.min(len, bytes.length);
		// Both the copy and the padding are clipped at the buffer end instead of throwing.
		if (buf.length < pos + strLen) {
			strLen = buf.length - pos;
		}
		System.arraycopy(bytes, 0, buf, pos, strLen);
		// pad out the rest
		if (strLen < len) {
			if (buf.length < pos + len) {
				len = buf.length - pos;
			}
			for (int p = pos + strLen; p < pos + len; p += FILLER.length) {
				System.arraycopy(FILLER, 0, buf, p, Math.min(FILLER.length, pos + len - p));
			}
		}
	}

	/**
	 * gets reason codes from LookupManager
	 * 
	 * This method returns only the first N reason codes and description in the object into the data areas
	 * provided.
	 * 
	 * @param aliasArray
	 *            IN byte data area containing alias name
	 * @param signatureArray
	 *            IN byte data area containing signature name
	 * @param numberOfCodes
	 *            IN max number of reason codes to grab from lookup
	 * @param codeArray
	 *            IN/OUT data area where the LookUp reasonCodes are found and material passed out
	 * @param descriptionArray
	 *            IN/OUT data area where the description is found and material passed out.
	 * @param codePageArray
	 *            IN The codepage of Signature and Alias names. The codepage of returned data is the same.
	 * @return -1 if lookup not found
	 * @return
	 * <ul>
	 * <li> >= 0 number of codes & descriptions put into the arrays
	 * <li> < 0 exception has occurred
	 * </ul>
	 * 
	 */
	public int getReasonCodes(byte[] aliasArray, byte[] signatureArray, int numberOfCodes, byte[] codeArray,
			byte[] descriptionArray, byte[] codePageArray) {

		String codepage;
		String alias;
		String sig;
		try {

			// These public variants write codes and descriptions at offset 0 of their arrays.
			// Either decoding failure yields -37.
			codepage = new String(codePageArray, "Cp1252");
			try {
				alias = StringUtils.trim(new String(aliasArray, 0, ALIAS_LENGTH, codepage));
				sig = StringUtils.trim(new String(signatureArray, 0, SIGNATURE_LENGTH, codepage));
				return getReasonCodes(alias, sig, codeArray, 0, descriptionArray, 0, descriptionFieldSize,
						numberOfCodes, codepage, codeSize);
			} catch (UnsupportedEncodingException e) {
				AExceptionManager.instance().
								logError(new JSEMException(JS0037, Arrays.asList(e.getMessage())));
			}
		} catch (UnsupportedEncodingException ee) {
			AExceptionManager.instance().
							logError(new JSEMException(JS0037, Arrays.asList(ee.getMessage())));
		}
		return -37;
	}
	
	/**
	 * gets reason codes from LookupManager
	 * 
	 * This method returns only the first N reason codes with descriptions truncated to a size of
	 * descriptionPieldSize. These are put into the data areas provided.
	 * 
	 * @param aliasArray
	 *            IN byte data area containing alias name
	 * @param signatureArray
	 *            IN byte data area containing signature name
	 * @param numberOfCodes
	 *            IN max number of reason codes to grab from lookup
	 * @param codeArray
	 *            IN/OUT data area where the LookUp reasonCodes are found and material passed out
	 * @param descriptionArray
	 *            IN/OUT data area where the description is found and material passed out. This should be
	 *            descriptionPieldSize bytes*number of codes
	 * @param codePageArray
	 *            IN The codepage of Signature and Alias names. The codepage of returned data is the same.
	 * @param codesize
	 *            The size in bytes between start of codes in code area
	 * @param descriptionPieldSize
	 *            size of descriptions
	 * @return -1 if lookup not found
	 * @return
	 * <ul>
	 * <li> >= 0 number of codes & descriptions put into the arrays
	 * <li> < 0 exception has occurred
	 * </ul>
	 * 
	 */
	public int getReasonCodes(byte[] aliasArray, byte[] signatureArray, int numberOfCodes, byte[] codeArray,
			byte[] descriptionArray, byte[] codePageArray, int codesize, int descriptionPieldSize) {

		String codepage;
		String alias;
		String sig;
		try {

			codepage = new String(codePageArray, "Cp1252");

			try {
				alias = StringUtils.trim(new String(aliasArray, 0, ALIAS_LENGTH, codepage));
				sig = StringUtils.trim(new String(signatureArray, 0, SIGNATURE_LENGTH, codepage));

				return getReasonCodes(alias, sig, codeArray, 0, descriptionArray, 0, descriptionPieldSize,
						numberOfCodes, codepage, codesize);
			} catch (UnsupportedEncodingException e) {
				AExceptionManager.instance().
								logError(new JSEMException(JS0037, Arrays.asList(e.getMessage())));
			}
		} catch (UnsupportedEncodingException ee) {
			AExceptionManager.instance().
							logError(new JSEMException(JS0037, Arrays.asList(ee.getMessage())));
		}
		return -37;
	}
	
	/**
	 * gets reason codes from LookupManager
	 * 
	 * This method returns only the first N reason codes with descriptions truncated to a size of
	 * descriptionFieldSize. These are put into the data areas provided.
	 * 
	 * @param alias
	 *            IN alias name
	 * @param signature
	 *            IN signature name
	 * @param codeArray
	 *            IN/OUT data area where the LookUp reasonCodes are found and material passed out
	 * @param cdPos
	 *            start position of the codes in codeArray
	 * @param descriptionArray
	 *            IN/OUT data area where the description is found and material passed out
	 * @param descPos
	 *            start position of the descriptions in descriptionArray
	 * @param descriptionFieldSize
	 *            size of descriptions
	 * @param numberOfCodes
	 *            IN max number of reason codes to grab from lookup
	 * @param codepage
	 *            IN The codepage of the code and description data
	 * @param codesize
	 *            The size in bytes between start of codes in code area
	 * @return -1 if lookup not found
	 * @return
	 * <ul>
	 * <li> >= 0 number of codes & descriptions put into the arrays
	 * <li> < 0 exception has occurred
	 * </ul>
	 * 
	 */
	private int getReasonCodes(String alias, String signature, byte[] codeArray, int cdPos,
			byte[] descriptionArray, int descPos, int descriptionFieldSize, int numberOfCodes,
			String codepage, int codesize) {

		LookUpManager lu;
		try {
			lu = LookUpManager.getInstance(alias, signature);

			if (lu == null) {
				// -1 means there is no lookup for this alias and signature, and nothing is
				// written.
				return -1;
			}

			// A star in the first code slot asks for every code of the lookup, limited to
			// numberOfCodes.
			if (startsWithStar(codeArray, cdPos, codepage)) {
				// return all - the result is the total number of reason codes, not the number written
				List codeList = lu.getAllReasonCodes();

				int max = Math.min(numberOfCodes, codeList.size());

				// Ranges are checked once before writing, so a request that does not fit writes
				// nothing.
				if (max > 0
						&& !(withinArray(cdPos, max - 1, codesize, codeArray.length) && withinArray(descPos,
								max - 1, descriptionFieldSize, descriptionArray.length))) {
					AExceptionManager.instance().logError(
							new JSEMException(JS0045, Arrays.asList(alias, cdPos, numberOfCodes)));
					return -45;
				}

				for (int i = 0; i < max; i++) {
					String code = codeList.get(i).toString();
					String desc = lu.getSingleReasonCodeDesc(code).toString();

					writeBytes(code, codeArray, cdPos + i * codesize, codesize, codepage);
					writeBytes(desc, descriptionArray, descPos + i * descriptionFieldSize, descriptionFieldSize,
							codepage);
				}
				return codeList.size();
			}

			// Also checked before writing, so no description is written when the areas are too
			// small.
			if (numberOfCodes > 0
					&& !(withinArray(cdPos, numberOfCodes, codesize, codeArray.length) && withinArray(descPos,
							numberOfCodes - 1, descriptionFieldSize, descriptionArray.length))) {
				AExceptionManager.instance().logError(
						new JSEMException(JS0045, Arrays.asList(alias, cdPos, numberOfCodes)));
				return -45;
			}

			//just copy descriptions
			for (int i = 0; i < numberOfCodes; i++) {
				// Codes are read back from the slots the caller filled and trimmed before the
				// lookup.
				String rc = StringUtils.trim(new String(codeArray, cdPos + i * codesize, codesize, codepage));
				String desc = lu.getSingleReasonCodeDesc(rc);
				writeBytes(desc, descriptionArray, descPos + i * descriptionFieldSize, descriptionFieldSize,
						codepage);
			}

			return numberOfCodes;
		} catch (UnsupportedEncodingException e) {
			AExceptionManager.instance().logError(
					new JSEMException(JS0037, Arrays.asList(e.getMessage())));
			return -37;
		}
	}

	/**
	 * gets the instance of ByteArrayLookUp.
	 * 
	 * @return the instance
	 */
	public static ByteArrayLookUp instance() {
		// One shared instance serves every caller.
		return INSTANCE;
	}

}
