package com.zalmeto.eda.component.decisionagent;

import com.zalmeto.eda.framework.runtime.common.StringUtils;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

/**
 * Reads a flat byte array made of consecutive segments. Each segment is an 8-byte name, a 4-byte
 * data length and then that many data bytes. Character fields use the given codepage.
 */
public class ByteArrayData extends JSEMData {
	private static final String JS0037 = "JS0037";
	private static final String CONTROL_AREA_NAME = "BCONTROL";
	protected byte[] dataInternal;
	protected String codepageInternal;

	/**
	 * Constructs a ByteArrayData data source.
	 * 
	 * @param data
	 *            The source data
	 * @param codepage
	 *            The character encoding of character fields within the source data
	 */
	@SuppressWarnings("hiding")
	public ByteArrayData(byte[] data, String codepage) {
		// The array is kept rather than copied, so the control area setters write straight into
		// the caller's buffer.
		this.dataInternal = data;
		this.codepageInternal = codepage;
	}

	/**
	 * Finds a named segment within the data source
	 * 
	 * Finding the segment is performed by walking through the data using the definition name and counting
	 * the data length.
	 * 
	 * @param identifier
	 *            The name of the segment to find
	 * @param expectedSize
	 *            The size of the segment expected to be found or -1 for no expected size
	 * @return A SegmentContext for the identified segment. Null is returned if the segment is not found.
	 * @throws JSEMException
	 */
	@SuppressWarnings("boxing")
	private SegmentContext findSegment(String identifier, int expectedSize) throws JSEMException {
		if (identifier == null) {
			return null;
		}
		int index = 0;
		// The walk stops once fewer than a full header's bytes remain, so every header read lies
		// inside the array.
		int length = this.dataInternal.length - ByteArrayFormatDefinitions.HEADER_SIZE;
		int dataLength = 0;
		SegmentContext segment = null;
		String identifierTruncated = truncateIdentifier(identifier);

		try {
			// Example: a control segment at index 0 with a recorded length of 540 puts the next
			// header at 0 + 12 + 540 = 552.
			while (index < length && segment == null) {
				String definitionName = StringUtils.trim(new String(this.dataInternal, index,
						ByteArrayFormatDefinitions.DATA_SOURCE_NAME_SIZE, this.codepageInternal));
				dataLength = ByteArrayConvertor.read(this.dataInternal,
						index + ByteArrayFormatDefinitions.DATA_SOURCE_NAME_SIZE,
						ByteArrayFormatDefinitions.DATA_LENGTH_FIELD_SIZE);
				// Checks run on every segment passed, not only the one sought, so one bad length
				// before the target ends the search with an exception.
				performDataLengthChecks(dataLength, expectedSize, index, definitionName, identifierTruncated);

				if (definitionName.equals(identifierTruncated)) {
					// An expected size of -1 takes the recorded length. Otherwise the expected
					// size is used even when the recorded length is larger.
					int segmentSize = expectedSize >= 0 ? expectedSize : dataLength;
					// The index is the header start, not the data start; callers add HEADER_SIZE
					// when they need the data.
					segment = new SegmentContext(index, segmentSize);
				} else {
					index = index + ByteArrayFormatDefinitions.HEADER_SIZE + dataLength;
				}
			}
		} catch (UnsupportedEncodingException e) {
			throw new JSEMException(JS0037, Arrays.asList(e.getMessage()), e);
		} catch (ArrayIndexOutOfBoundsException e) {
			// A length field that walks off the end of the array is reported with the same code as
			// the explicit range check.
			throw new JSEMException("JS0045", Arrays.asList(identifierTruncated,
					index + ByteArrayFormatDefinitions.HEADER_SIZE, dataLength, e));
		}

		return segment;
	}

	/**
	 * Performs data length checks on the segment to be found
	 * 
	 * Checks to make sure that the data length for this segment references data that exists within
	 * the segment's source.
	 * 
	 * @param dataLength
	 *            The length of the segment to check
	 * @param expectedSize
	 *            The size of the segment expected to be found or -1 for no expected size
	 * @param pointer
	 *            The current pointer within the data source
	 * @param definitionName
	 *            The name of the segment being checked
	 * @param identifierTruncated
	 *            The name of the segment the user wants to find possibly truncated to the first 8 chars
	 * @throws JSEMException
	 *             If the data length of the segment is invalid
	 */
	@SuppressWarnings("boxing")
	private void performDataLengthChecks(int dataLength, int expectedSize, int pointer, String definitionName,
			String identifierTruncated) throws JSEMException {

		if (dataLength < 0) {
			throw new JSEMException("JS0044",
					Arrays.asList(definitionName, dataLength));
		}

		int start = pointer + ByteArrayFormatDefinitions.HEADER_SIZE;
		// Example: in a 600-byte array, a header at 552 allows a data length of at most 600 - 564
		// = 36.
		if (dataLength > this.dataInternal.length || start + dataLength > this.dataInternal.length) {
			throw new JSEMException("JS0045",
					Arrays.asList(definitionName, start, dataLength));
		}

		// Only the segment being sought must meet the expected size, so a short control area fails
		// here instead of being read past its end.
		if (definitionName.equals(identifierTruncated) && dataLength < expectedSize) {
			throw new JSEMException("JS0038",
					Arrays.asList(definitionName, expectedSize, dataLength));
		}
	}

	/**
	 * Truncates the identifier to data source name maximum size.
	 * 
	 * @param identifier
	 *            The segment name to find.
	 * @return The segment name truncated to the correct data storage size.
	 */
	private String truncateIdentifier(String identifier) {
		// Identifiers longer than the 8-byte name field compare on their first 8 characters, so
		// two identifiers sharing those characters find the same segment.
		if (identifier.length() > ByteArrayFormatDefinitions.DATA_SOURCE_NAME_SIZE) {
			return identifier.substring(0, ByteArrayFormatDefinitions.DATA_SOURCE_NAME_SIZE);
		} else {
			return identifier;
		}
	}

	private class SegmentContext {
		private int index;
		private int size;

		/**
		 * The context in which the segment can be found
		 * 
		 * @param index
		 *            The index of the segment within the data source
		 * @param size
		 *            The size of the segment within the data source
		 */
		public SegmentContext(int index, int size) {
			super();
			this.index = index;
			this.size = size;
		}

		/**
		 * @return The index of the segment
		 */
		public int getSegmentIndex() {
			return this.index;
		}

		/**
		 * @return The size of the segment
		 */
		public int getSegmentSize() {
			return this.size;
		}
	}

	/**
	 * Offsets in ByteArrayFormatDefinitions count from the segment header start, so they are added
	 * to the header index held here.
	 */
	private final class ByteControlArea extends ControlArea {
		private final int controlAreaInternal;

		/**
		 * Constructs a {@link ControlArea}
		 * 
		 * @param controlArea
		 *            The start position of the Control Area within the data source
		 */
		private ByteControlArea(int controlArea) {
			this.controlAreaInternal = controlArea;
		}

		/**
		 * {@inheritDoc}
		 * 
		 * @throws JSEMException
		 * @throws ArrayIndexOutOfBoundsException
		 */
		@Override
		public String getAliasName() throws JSEMException {
			try {
				return StringUtils.trim(new String(dataInternal, this.controlAreaInternal
						+ ByteArrayFormatDefinitions.ALIAS_START_POS, ByteArrayFormatDefinitions.ALIAS_NAME_SIZE,
						codepageInternal));
			} catch (UnsupportedEncodingException e) {
				throw new JSEMException(JS0037, Arrays.asList(e.getMessage()));
			}
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public String getSignature() throws JSEMException {
			try {
				return StringUtils.trim(new String(dataInternal, this.controlAreaInternal
						+ ByteArrayFormatDefinitions.SIGNATURE_START_POS, ByteArrayFormatDefinitions.SIGNATURE_SIZE,
						codepageInternal));
			} catch (UnsupportedEncodingException e) {
				throw new JSEMException(JS0037, Arrays.asList(e.getMessage()));
			}
		}

		@Override
		public void initialise() throws JSEMException {
			// Resets the area to edition 0, a blank objective name and fixed date and time text.
			setEditionNumber(0);
			setObjectiveName("");
			try {
				byte[] date = "01010001".getBytes(codepageInternal);
				byte[] time = "00.00:00".getBytes(codepageInternal);

				// Exactly EDITION_CRE_DATE_SIZE bytes are copied, so the encoded text must be at
				// least that long.
				System.arraycopy(date, 0, dataInternal, this.controlAreaInternal
						+ ByteArrayFormatDefinitions.EDITION_CRE_DATE_START_POS,
						ByteArrayFormatDefinitions.EDITION_CRE_DATE_SIZE);
				System.arraycopy(time, 0, dataInternal, this.controlAreaInternal
						+ ByteArrayFormatDefinitions.EDITION_CRE_TIME_START_POS,
						ByteArrayFormatDefinitions.EDITION_CRE_TIME_SIZE);
			} catch (UnsupportedEncodingException ee) {
				throw new JSEMException(JS0037, Arrays.asList(ee.getMessage()));
			}
		}

		@Override
		public void setEditionDateFromProps(IRuntimeProperties props) throws JSEMException {
			try {
				// Both property strings must encode to at least 8 bytes each, or the copy throws.
				byte[] dat = props.getCreationDateAsString().getBytes(codepageInternal);
				byte[] tim = props.getCreationTimeAsString().getBytes(codepageInternal);
				System.arraycopy(dat, 0, dataInternal, this.controlAreaInternal
						+ ByteArrayFormatDefinitions.EDITION_CRE_DATE_START_POS,
						ByteArrayFormatDefinitions.EDITION_CRE_DATE_SIZE);
				System.arraycopy(tim, 0, dataInternal, this.controlAreaInternal
						+ ByteArrayFormatDefinitions.EDITION_CRE_TIME_START_POS,
						ByteArrayFormatDefinitions.EDITION_CRE_TIME_SIZE);
			} catch (UnsupportedEncodingException ee) {
				throw new JSEMException(JS0037, Arrays.asList(ee.getMessage()));
			}
		}

		@Override
		public void setEditionNumber(int edition) {
			ByteArrayConvertor.write(edition, dataInternal, this.controlAreaInternal
					+ ByteArrayFormatDefinitions.EDITION_NUMBER_START_POS,
					ByteArrayFormatDefinitions.EDITION_NUMBER);
		}

		@Override
		public void setErrors(Collection errors) throws JSEMException {
			// The count is written first; an empty collection leaves the code table untouched.
			ByteArrayConvertor.write(errors.size(), dataInternal, this.controlAreaInternal
					+ ByteArrayFormatDefinitions.ERROR_COUNT_START_POS, ByteArrayFormatDefinitions.ERROR_COUNT);
			if (errors.isEmpty()) {
				return;
			}
			int ptr = this.controlAreaInternal + ByteArrayFormatDefinitions.ERROR_CODE_TABLE_START_POS;
			// The length is read from the control area's own header, so the bound follows the
			// recorded segment size rather than the fixed table size.
			int caSize = ByteArrayConvertor.read(dataInternal, ByteArrayFormatDefinitions.DATA_SOURCE_NAME_SIZE
					+ this.controlAreaInternal, ByteArrayFormatDefinitions.DATA_LENGTH_FIELD_SIZE);
			int maxPtr = this.controlAreaInternal + caSize - ByteArrayFormatDefinitions.ERROR_SIZE;
			try {
				Iterator iter = errors.iterator();
				while (iter.hasNext() && ptr <= maxPtr) {
					// Elements must be Strings. Each entry takes the first ERROR_SIZE bytes of the
					// encoded code.
					String errCode = (String) iter.next();
					byte[] code = errCode.getBytes(codepageInternal);

					System.arraycopy(code, 0, dataInternal, ptr, ByteArrayFormatDefinitions.ERROR_SIZE);
					ptr += ByteArrayFormatDefinitions.ERROR_SIZE;
				}
			} catch (UnsupportedEncodingException ee) {
				throw new JSEMException(JS0037, Arrays.asList(ee.getMessage()));
			}
		}

		@Override
		public void setObjectiveName(String name) throws JSEMException {
			try {
				byte[] bytes = name.getBytes(codepageInternal);
				byte[] spc = " ".getBytes(codepageInternal);
				int pos = this.controlAreaInternal + ByteArrayFormatDefinitions.OBJECTIVE_NAME_START_POS;
				// Names are cut at 100 bytes, which in a multi-byte codepage can split a
				// character.
				int length = Math.min(bytes.length, ByteArrayFormatDefinitions.OBJECTIVE_NAME_SIZE);

				System.arraycopy(bytes, 0, dataInternal, pos, length);
				// Example: "ABC" in a single-byte codepage fills 3 bytes followed by 97 encoded
				// spaces.
				if (length < ByteArrayFormatDefinitions.OBJECTIVE_NAME_SIZE) {
					int max = pos + ByteArrayFormatDefinitions.OBJECTIVE_NAME_SIZE;
					pos = pos + length;
					if (spc.length == 1) {
						while (pos < max) {
							dataInternal[pos++] = spc[0];
						}
					} else {
						// A multi-byte space is repeated cyclically, so the last copy may be cut
						// off at the field end.
						int si = 0;
						while (pos < max) {
							dataInternal[pos++] = spc[si++];
							if (si >= spc.length) {
								si = 0;
							}
						}
					}
				}
			} catch (UnsupportedEncodingException e) {
				throw new JSEMException(JS0037, Arrays.asList(e.getMessage()));
			}
		}

		@Override
		public String getEditionNumber() {
			int edition = ByteArrayConvertor.read(dataInternal, this.controlAreaInternal
					+ ByteArrayFormatDefinitions.EDITION_NUMBER_START_POS, ByteArrayFormatDefinitions.EDITION_NUMBER);
			return String.valueOf(edition);
		}

		@Override
		public String getObjectiveName() throws JSEMException {
			try {
				return StringUtils.trim(new String(dataInternal, this.controlAreaInternal
						+ ByteArrayFormatDefinitions.OBJECTIVE_NAME_START_POS,
						ByteArrayFormatDefinitions.OBJECTIVE_NAME_SIZE, codepageInternal));
			} catch (UnsupportedEncodingException e) {
				throw new JSEMException(JS0037, Arrays.asList(e.getMessage()), e);
			}
		}

		@Override
		public String getEditionDate() throws JSEMException {
			try {
				return StringUtils.trim(new String(dataInternal, this.controlAreaInternal
						+ ByteArrayFormatDefinitions.EDITION_CRE_DATE_START_POS,
						ByteArrayFormatDefinitions.EDITION_CRE_DATE_SIZE, codepageInternal));
			} catch (UnsupportedEncodingException e) {
				throw new JSEMException(JS0037, Arrays.asList(e.getMessage()), e);
			}
		}

		@Override
		public String[] getErrorCodes() throws JSEMException {
			int size = ByteArrayConvertor.read(dataInternal, this.controlAreaInternal
					+ ByteArrayFormatDefinitions.ERROR_COUNT_START_POS, ByteArrayFormatDefinitions.ERROR_COUNT);
			// The count comes from the data itself, and each code is trimmed of its padding.
			String[] errors = new String[size];
			if (size > 0) {
				try {
					int ptr = this.controlAreaInternal + ByteArrayFormatDefinitions.ERROR_CODE_TABLE_START_POS;
					for (int i = 0; i < size; i++) {
						String errorCode = StringUtils.trim(new String(dataInternal, ptr,
								ByteArrayFormatDefinitions.ERROR_SIZE, codepageInternal));
						errors[i] = errorCode;
						ptr += ByteArrayFormatDefinitions.ERROR_SIZE;
					}
				} catch (UnsupportedEncodingException e) {
					throw new JSEMException(JS0037, Arrays.asList(e.getMessage()), e);
				}
			}
			return errors;
		}
	}

	@Override
	public ControlArea findControlArea() throws JSEMException {
		SegmentContext segmentContext = findSegment(CONTROL_AREA_NAME,
				ByteArrayFormatDefinitions.CONTOL_AREA_DATA_SIZE);
		if (segmentContext != null) {
			return new ByteControlArea(segmentContext.getSegmentIndex());
		}
		return null;
	}

	/**
	 * Finds a transaction segment area. If there is nothing in the transeg container then returns
	 * <code>null</code>. Otherwise attempts to locate the specified transeg layout within the container and
	 * return the context of the layout within the container. If the transeg layout is missing,
	 * <code>null</code> is returned to denote that no TransactionSegmentArea could be found.
	 * 
	 * @param transegLayout
	 *            - name of the transaction segment layout
	 * @return Returns a ByteTransactionSegmentArea for the required transaction segment area, or
	 *         <code>null</code> if one could not be found
	 * @throws JSEMException
	 */
	@Override
	public TransactionSegmentArea findTransactionSegmentArea(String transegLayout) throws JSEMException {
		// if the size is <= HEADER_SIZE + CONTOL_AREA_DATA_SIZE there must be nothing there!
		// so return null.
		if (this.dataInternal.length <= ByteArrayFormatDefinitions.HEADER_SIZE
				+ ByteArrayFormatDefinitions.CONTOL_AREA_DATA_SIZE) {
			return null;
		}

		// Passing -1 skips the expected-size check, so the segment's recorded length is used.
		SegmentContext segmentContext = findSegment(transegLayout, -1);
		if (segmentContext != null) {
			try {
				// Data starts 12 bytes after the header index. An out-of-range read while building
				// the area yields null rather than an error.
				return new ByteTransactionSegmentArea(
						segmentContext.getSegmentIndex() + ByteArrayFormatDefinitions.HEADER_SIZE,
						segmentContext.getSegmentSize());
			} catch (UnsupportedEncodingException e) {
				throw new JSEMException(JS0037, Arrays.asList(e.getMessage()), e);
			} catch (IndexOutOfBoundsException e) {
				// fall through to return null
			}
		}
		return null;
	}

	private final class ByteTransactionSegmentArea extends TransactionSegmentArea {

		private String businessKey;
		private Date timestamp;

		public ByteTransactionSegmentArea(int offset, int segmentSize) throws UnsupportedEncodingException {
			// The ParsePosition form returns null instead of throwing when the text is not a
			// yyyyMMddHHmmss timestamp.
			this.timestamp = new SimpleDateFormat("yyyyMMddHHmmss").parse(StringUtils.trim(new String(
					dataInternal, offset + ByteArrayFormatDefinitions.TIMESTAMP_START_POS,
					ByteArrayFormatDefinitions.TIMESTAMP_DATA_SIZE, codepageInternal)), new ParsePosition(0));

			// The business key runs from byte 14 to the end of the segment; for example, a 40-byte
			// segment gives a 26-byte key.
			this.businessKey = StringUtils.trim(
					new String(dataInternal, offset + ByteArrayFormatDefinitions.BUSINESS_KEY_START_POS, segmentSize
							- ByteArrayFormatDefinitions.BUSINESS_KEY_START_POS, codepageInternal)).trim();
		}

		@Override
		public String getBusinessKey() {
			return this.businessKey;
		}

		@Override
		public Date getTimestamp() {
			return this.timestamp;
		}
	}

	@Override
	public void setupDataUniverse(ITransactionState state, AbstractPlatform platform, IExecutableStrategy strategy, boolean trace) throws JSEMException {
		platform.getByteDataSourceFactory().setUpDataUniverse(state, dataInternal, strategy, codepageInternal, trace);
	}

	@Override
	public int getDataSourceType() {
		return 1;
	}
	
	/**
	 * @return the dataInternal
	 */
	public byte[] getDataInternal()
	{
		return dataInternal;
	}

	/**
	 * @return the codepageInternal
	 */
	public String getCodepageInternal()
	{
		return codepageInternal;
	}
}
