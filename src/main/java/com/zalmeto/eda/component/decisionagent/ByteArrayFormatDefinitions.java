package com.zalmeto.eda.component.decisionagent;

/**
 * Constant sizes for the byte array data entry point.
 */
public final class ByteArrayFormatDefinitions {
	/**
	 * Control area offsets include the 12-byte segment header: alias at 12, signature at 20,
	 * objective name at 28, edition number at 128, date at 132, time at 140, error count at 148
	 * and error table at 152.
	 */
	public static final int ALIAS_NAME_SIZE = 8;
	public static final int SIGNATURE_SIZE = 8;
	public static final int OBJECTIVE_NAME_SIZE = 100;
	public static final int EDITION_NUMBER = 4;
	public static final int EDITION_CRE_DATE_SIZE = 8;
	public static final int EDITION_CRE_TIME_SIZE = 8;
	public static final int ERROR_COUNT = 4;
	/**
	 * The error table holds 400 / 4 = 100 four-byte codes, ending at byte 552, which equals the
	 * 12-byte header plus 540 data bytes.
	 */
	public static final int ERROR_CODE_TABLE_SIZE = 400;
	public static final int ERROR_SIZE = 4;
	/**
	 * With 8-byte names and 4-byte lengths, HEADER_SIZE is 12.
	 */
	public static final int DATA_SOURCE_NAME_SIZE = 8;
	public static final int DATA_LENGTH_FIELD_SIZE = 4;

	/** The position in the control area that the alias name starts. */
	public static final int ALIAS_START_POS = DATA_SOURCE_NAME_SIZE + DATA_LENGTH_FIELD_SIZE;
	/** The position in the control area that the signature name starts. */
	public static final int SIGNATURE_START_POS = ALIAS_START_POS + ALIAS_NAME_SIZE;
	/** The position in the control area that the objective name starts. */
	public static final int OBJECTIVE_NAME_START_POS = SIGNATURE_START_POS + SIGNATURE_SIZE;
	/** The position in the control area that the edition number starts. */
	public static final int EDITION_NUMBER_START_POS = OBJECTIVE_NAME_START_POS + OBJECTIVE_NAME_SIZE;
	/** The position in the control area that the edition creation date starts. */
	public static final int EDITION_CRE_DATE_START_POS = EDITION_NUMBER_START_POS + EDITION_NUMBER;
	/** The position in the control area that the edition creation time starts. */
	public static final int EDITION_CRE_TIME_START_POS = EDITION_CRE_DATE_START_POS + EDITION_CRE_DATE_SIZE;
	/** The position in the control area that the error count starts. */
	public static final int ERROR_COUNT_START_POS = EDITION_CRE_TIME_START_POS + EDITION_CRE_TIME_SIZE;
	/** The position in the control area that the error code table starts. */
	public static final int ERROR_CODE_TABLE_START_POS = ERROR_COUNT_START_POS + ERROR_COUNT;

	/** The size of the segment header information. */
	public static final int HEADER_SIZE = DATA_SOURCE_NAME_SIZE + DATA_LENGTH_FIELD_SIZE;

	/** The size of the segment data for the control area. */
	public static final int CONTOL_AREA_DATA_SIZE = ALIAS_NAME_SIZE + SIGNATURE_SIZE + OBJECTIVE_NAME_SIZE
			+ EDITION_NUMBER + EDITION_CRE_DATE_SIZE + EDITION_CRE_TIME_SIZE + ERROR_COUNT
			+ ERROR_CODE_TABLE_SIZE;

	/** The size of the segment data for the transaction segment area. */
	public static final int TRANSEG_AREA_DATA_SIZE = ByteArrayFormatDefinitions.TIMESTAMP_DATA_SIZE + 26; // 26 is a bit of a magic number
	/** The position of the Business Key in a timestamped Transeg segment. */
	public static final int BUSINESS_KEY_START_POS = ByteArrayFormatDefinitions.TIMESTAMP_START_POS
			+ ByteArrayFormatDefinitions.TIMESTAMP_DATA_SIZE;
	/** The start position of the timestamp in a timestamped Transeg segment */
	public static final int TIMESTAMP_START_POS = 0;
	/** The size of the timestamp in a timestamped Transeg segment (yyyyMMddHHmmss) */
	public static final int TIMESTAMP_DATA_SIZE = 14;

	private ByteArrayFormatDefinitions() {}
}
