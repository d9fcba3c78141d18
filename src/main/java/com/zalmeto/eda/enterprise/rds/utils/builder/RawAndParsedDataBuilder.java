/*
 * Turns an XML summary string into one RawAndParsedData per distinct record ibid. A single StAX
 * pass walks down through application, transaction, enrichmentCall and record elements. A shared
 * CommonData carries the latest refId values seen on the way. For each record, the pass stores
 * character offsets for the request and response content under raw and parsed, not the text
 * itself, and records with the same ibid are merged in a map. Afterwards the offsets cut
 * substrings out of the same original string, and the ids on each result come from the context's
 * InterfaceBrokerRequest.
 */
package com.zalmeto.eda.enterprise.rds.utils.builder;

import com.zalmeto.eda.ea.api.ib.InterfaceBrokerRequest;
import com.zalmeto.eda.rds.api.model.DefaultRawAndParsedData;
import com.zalmeto.eda.rds.api.model.RawAndParsedData;
import com.google.common.base.Function;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Offsets collected during parsing index into the xmlContent string given to
 * generateRawAndParsedData, so parsing and extraction must use that one string.
 */
public class RawAndParsedDataBuilder {
	private static final String IBID_TAG = "ibid";

	private static final String RAW_TAG = "raw";
	private static final String PARSED_TAG = "parsed";

	private static final String REQUEST_TAG = "request";
	private static final String RESPONSE_TAG = "response";

	private static final String APPLICATION_TAG = "application";
	private static final String TRANSACTION_TAG = "transaction";
	private static final String ENRICHMENT_CALL_TAG = "enrichmentCall";
	private static final String REF_ID_TAG = "refId";
	private static final String RECORD_TAG = "record";
	private static final String NAME_TAG = "name";

	/**
	 * These literal start tags are matched character by character in moveToCorrectStartIndex, so a
	 * start tag written with attributes or inner whitespace is not skipped there.
	 */
	private static final String REQUEST_START_TAG_STR = "<" + REQUEST_TAG + ">";
	private static final String RESPONSE_START_TAG_STR = "<" + RESPONSE_TAG + ">";

	/**
	 * End tags are compared after trimming and ignoring case, which is looser than the start-tag
	 * match.
	 */
	private static final String REQUEST_END_TAG_STR = "</" + REQUEST_TAG + ">";
	private static final String RESPONSE_END_TAG_STR = "</" + RESPONSE_TAG + ">";

	/*
	 * Attributes for Writing data
	 */
	public static final String INTERFACE_BROKER_ID = "interface_broker_id";
	public static final String DATA_SOURCE_NAME = "data_source_name";
	public static final String DATA_SOURCE_VERSION = "data_source_version";
	public static final String ACCOUNT_ID = "account_id";
	public static final String APPLICATION_ID = "application_id";
	public static final String TRANSACTION_ID = "transaction_id";
	public static final String ENRICHMENT_ID = "enrichment_id";
	public static final String LOCAL_UNIQUE_DATA = "local_unique_data";
	public static final String REMOTE_UNIQUE_DATA = "remote_unique_data";

	/**
	 * Placed before every parsed fragment, with FOOTER after it, so each parsed request or
	 * response becomes a standalone XML document with a data root element.
	 */
	private static final String HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?>\n"
			+ "<data xmlns=\"http://www.experian.eda.rds.com/RDSSummary\">\n";
	private static final String FOOTER = "</data>";

	/**
	 * Applied to every non-null extracted string to produce the char[] stored on the result; it is
	 * supplied by the caller and not replaced after construction.
	 */
	private Function<String, char[]> stringToCharArray;

	/**
	 * One factory is shared by all instances, and the static block below configures it once before
	 * any reader is created.
	 */
	private final static XMLInputFactory xmlInputFactory = XMLInputFactory.newInstance();

	// disabling DTDs and External entities are optional but still nice to make
	// possible XXE expolit less likely
	static {
		xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
		xmlInputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
	}

	public RawAndParsedDataBuilder(Function<String, char[]> stringToCharArray) {
		this.stringToCharArray = stringToCharArray;
	}

	/**
	 * Returns one element per distinct ibid, in HashMap iteration order rather than document
	 * order; an XMLStreamException from parsing propagates and no list is returned.
	 */
	public List<RawAndParsedData> generateRawAndParsedData(RdsContext context, String xmlContent)
			throws XMLStreamException {
		List<RawAndParsedData> rawAndParsedList = new ArrayList<>();

		// Parse
		Map<String, Record> recordMap = parseXmlToGenerateRecord(xmlContent);
		for (Record rec : recordMap.values()) {
			// Each record is extracted against the same xmlContent that was parsed, since its
			// positions are character indexes into that string.
			RawAndParsedData data = newInstanceDefaultRawAndParsedData(context, rec, xmlContent);
			rawAndParsedList.add(data);
		}

		return rawAndParsedList;
	}

	/**
	 * Normalizes a reader-reported end offset to the index just past the element's text content.
	 * Example: in "<raw><request>abc</request></raw>", offset 27 (at "</raw>") scans back to 27,
	 * the previous '<' is 17, and substring(17,27) is "</request>", so 17 is returned. Offset 17
	 * stays 17, because the text between the previous '<' at 5 and 17 is "<request>abc", not an
	 * end tag.
	 */
	private int moveToCorrectEndIndex(String xmlContent, int endInt) {
		// Move to the start of the end element
		int endIndex = endInt;
		int tempStartIndex = -1;
		// First scan: find the '<' at or before the offset, which begins the tag the offset sits
		// in front of.
		while (xmlContent.charAt(endIndex) != '<') {
			endIndex = endIndex - 1;
		}
		// Second scan starts one character earlier so that it finds the tag before that one, not
		// the same '<' again.
		tempStartIndex = endIndex - 1;
		while (xmlContent.charAt(tempStartIndex) != '<') {
			tempStartIndex = tempStartIndex - 1;
		}
		String endTag = xmlContent.substring(tempStartIndex, endIndex);
		// The offset was past the closing request or response tag, so the end moves back to that
		// tag's '<'; otherwise the tag already found is the closing tag.
		if (endTag.trim().equalsIgnoreCase(REQUEST_END_TAG_STR)
				|| endTag.trim().equalsIgnoreCase(RESPONSE_END_TAG_STR)) {
			endIndex = tempStartIndex;
		}
		return endIndex;

	}

	/**
	 * Normalizes a reader-reported start offset to the first character of the content, whether the
	 * offset lies before or after the opening tag. Example with "<raw><request>abc...": offset 5
	 * scans back to the '>' at 4, and 5 begins "<request>", so 5+9=14 is returned. Offset 14 scans
	 * back to the '>' at 13 and returns 14 directly.
	 */
	private int moveToCorrectStartIndex(String xmlContent, int startInt) {
		int startIndex = startInt;
		// Move to the end of the start element
		while (xmlContent.charAt(startIndex) != '>') {
			startIndex = startIndex - 1;
		}
		// Step past the '>' just found; if the offset sat before the opening request/response tag,
		// this lands on that tag, which the checks below skip.
		startIndex = startIndex + 1;
		if (xmlContent.startsWith(REQUEST_START_TAG_STR, startIndex)) {
			startIndex = startIndex + REQUEST_START_TAG_STR.length();
		} else if (xmlContent.startsWith(RESPONSE_START_TAG_STR, startIndex)) {
			startIndex = startIndex + RESPONSE_START_TAG_STR.length();
		}
		return startIndex;
	}

	/**
	 * Only application elements are acted on at this level; all other events are skipped until an
	 * application start is met.
	 */
	private Map<String, Record> parseXmlToGenerateRecord(String xmlContent)
			throws XMLStreamException {
		XMLStreamReader streamReader = xmlInputFactory.createXMLStreamReader(new StringReader(xmlContent));

		// key is record's ibId
		final Map<String, Record> recordMap = new HashMap<>();

		// A single CommonData instance is shared by the whole descent, so each record picks up
		// whichever application, transaction and enrichment ids were set most recently before its
		// end tag.
		CommonData model = new CommonData();
		model.setXmlContent(xmlContent);

		while (streamReader.hasNext()) {
			int type = streamReader.next();
			switch (type) {
			case XMLStreamConstants.START_ELEMENT: {
				String tag = streamReader.getLocalName();
				if (APPLICATION_TAG.equals(tag)) {
					processApplication(streamReader, model, recordMap);
				}
			}
				break;
			}
		}
		return recordMap;
	}

	/**
	 * There is no end-element case here, so this loop runs until the stream is exhausted and only
	 * then returns to parseXmlToGenerateRecord.
	 */
	private void processApplication(XMLStreamReader streamReader, CommonData commonData, Map<String, Record> recordMap)
			throws XMLStreamException {
		while (streamReader.hasNext()) {
			int type = streamReader.next();
			switch (type) {
			case XMLStreamConstants.START_ELEMENT: {
				String tag = streamReader.getLocalName();
				// Matched case-sensitively here, unlike the deeper levels, which ignore case.
				if (REF_ID_TAG.equals(tag)) {
					String applicationId = streamReader.getElementText();
					commonData.setApplicationId(applicationId);
				} else if (TRANSACTION_TAG.equals(tag)) {
					processTransaction(streamReader, commonData, recordMap);
				}
			}
				break;

			}

		}

	}

	/**
	 * Returns on the transaction end tag so that the enclosing application loop can see later
	 * refId or transaction elements.
	 */
	private void processTransaction(XMLStreamReader streamReader, CommonData commonData, Map<String, Record> recordMap)
			throws XMLStreamException {
		while (streamReader.hasNext()) {
			int type = streamReader.next();
			switch (type) {
			case XMLStreamConstants.START_ELEMENT: {
				String tag = streamReader.getLocalName();
				if (REF_ID_TAG.equalsIgnoreCase(tag)) {
					String transId = streamReader.getElementText();
					commonData.setTransactionId(transId);
				} else if (ENRICHMENT_CALL_TAG.equalsIgnoreCase(tag)) {
					processEnrichmentCall(streamReader, commonData, recordMap);
				}
			}
				break;
			case XMLStreamConstants.END_ELEMENT: {
				String endTag = streamReader.getLocalName();
				if (TRANSACTION_TAG.equalsIgnoreCase(endTag)) {
					return;
				}
			}
				break;
			}
		}

	}

	/*
	 * Assume only 1 enrichment call
	 */
	private void processEnrichmentCall(XMLStreamReader streamReader, CommonData commonData,
			Map<String, Record> recordMap) throws XMLStreamException {
		while (streamReader.hasNext()) {
			int type = streamReader.next();
			switch (type) {
			case XMLStreamConstants.START_ELEMENT: {
				String tag = streamReader.getLocalName();
				if (REF_ID_TAG.equalsIgnoreCase(tag)) {
					String enrichmentId = streamReader.getElementText();
					commonData.setEnrichmentId(enrichmentId);
				} else if (RECORD_TAG.equalsIgnoreCase(tag)) {
					processRecord(streamReader, commonData, recordMap);
				}
			}
				break;
			case XMLStreamConstants.END_ELEMENT: {
				String endTag = streamReader.getLocalName();
				if (ENRICHMENT_CALL_TAG.equalsIgnoreCase(endTag)) {
					return;
				}
			}
				break;
			}
		}

	}

	/**
	 * Builds a fresh Record from one record element and either stores it or merges it into an
	 * existing one with the same ibid. A record with no ibid element is keyed by null, which
	 * HashMap accepts, so all such records share one entry.
	 */
	private void processRecord(XMLStreamReader streamReader, CommonData commonData, Map<String, Record> recordMap)
			throws XMLStreamException {
		Record tempRecord = new Record();
		while (streamReader.hasNext()) {
			int type = streamReader.next();
			switch (type) {
			case XMLStreamConstants.START_ELEMENT: {
				String tag = streamReader.getLocalName();
				if (IBID_TAG.equalsIgnoreCase(tag)) {
					String ibid = streamReader.getElementText();
					tempRecord.setIbId(ibid);
				} else if (PARSED_TAG.equalsIgnoreCase(tag)) {
					// Raw and parsed sections only capture offsets into the full string, so the
					// original text is handed down rather than read from the reader.
					processParsed(streamReader, commonData.getXmlContent(), tempRecord);
				} else if (RAW_TAG.equalsIgnoreCase(tag)) {
					processRaw(streamReader, commonData.getXmlContent(), tempRecord);
				} else if (NAME_TAG.equalsIgnoreCase(tag)) {
					String name = streamReader.getElementText();
					tempRecord.setDataSourceName(name);
				}
			}
				break;
			case XMLStreamConstants.END_ELEMENT: {
				String endTag = streamReader.getLocalName();
				if (RECORD_TAG.equalsIgnoreCase(endTag)) {
					// Process record end tag
					// Do we encounter the same ibId? If yes, just fill in information
					// Otherwise, insert new data
					Record record = recordMap.get(tempRecord.getIbId());
					// Merge case: only position fields that this occurrence actually set (not -1)
					// overwrite the stored record, so raw offsets from one occurrence and parsed
					// offsets from another combine. Name and ids keep their first values.
					if (record != null) {
						// It has the same ibId, to fill in value
						if (tempRecord.getRawRequestStartPosition() != -1) {
							record.setRawRequestStartPosition(tempRecord.getRawRequestStartPosition());
						}
						if (tempRecord.getRawRequestEndPosition() != -1) {
							record.setRawRequestEndPosition(tempRecord.getRawRequestEndPosition());
						}

						if (tempRecord.getRawResponseStartPosition() != -1) {
							record.setRawResponseStartPosition(tempRecord.getRawResponseStartPosition());
						}
						if (tempRecord.getRawResponseEndPosition() != -1) {
							record.setRawResponseEndPosition(tempRecord.getRawResponseEndPosition());
						}

						if (tempRecord.getParsedRequestStartPosition() != -1) {
							record.setParsedRequestStartPosition(tempRecord.getParsedRequestStartPosition());
						}
						if (tempRecord.getParsedRequestEndPosition() != -1) {
							record.setParsedRequestEndPosition(tempRecord.getParsedRequestEndPosition());
						}

						if (tempRecord.getParsedResponseStartPosition() != -1) {
							record.setParsedResponseStartPosition(tempRecord.getParsedResponseStartPosition());
						}
						if (tempRecord.getParsedResponseEndPosition() != -1) {
							record.setParsedResponseEndPosition(tempRecord.getParsedResponseEndPosition());
						}
					} else {
						// New ibid: the ids are copied from the shared CommonData at this moment,
						// so they reflect the refIds read before this record closed.
						tempRecord.setApplicationId(commonData.getApplicationId());
						tempRecord.setEnrichmentId(commonData.getEnrichmentId());
						tempRecord.setTransactionId(commonData.getTransactionId());
						recordMap.put(tempRecord.getIbId(), tempRecord);
					}
					// Returning on the record end tag hands control back to processEnrichmentCall
					// at the next sibling.
					return;
				}
			}
			}
		}

	}

	/**
	 * Records the content offsets of request and response inside a parsed element and returns at
	 * the parsed end tag. The same startInt is reused for both children, so each end check
	 * compares against the most recent start.
	 */
	private void processParsed(XMLStreamReader streamReader, String xmlContent, Record record)
			throws XMLStreamException {
		int startInt = 0;
		while (streamReader.hasNext()) {
			int type = streamReader.next();
			switch (type) {
			case XMLStreamConstants.START_ELEMENT: {
				String tag = streamReader.getLocalName();
				if (REQUEST_TAG.equalsIgnoreCase(tag)) {
					startInt = streamReader.getLocation().getCharacterOffset();
					startInt = moveToCorrectStartIndex(xmlContent, startInt);
					record.setParsedRequestStartPosition(startInt);

				} else if (RESPONSE_TAG.equalsIgnoreCase(tag)) {
					startInt = streamReader.getLocation().getCharacterOffset();
					startInt = moveToCorrectStartIndex(xmlContent, startInt);
					record.setParsedResponseStartPosition(startInt);
				}
			}
				break;
			case XMLStreamConstants.END_ELEMENT: {
				String endTag = streamReader.getLocalName();
				if (REQUEST_TAG.equalsIgnoreCase(endTag)) {
					int endInt = streamReader.getLocation().getCharacterOffset();
					// An end offset equal to the normalized start means the element had no
					// content; adjustment is skipped, and extractData later sees zero length and
					// returns null.
					if (startInt != endInt) {
						endInt = moveToCorrectEndIndex(xmlContent, endInt);
					}
					record.setParsedRequestEndPosition(endInt);
				} else if (RESPONSE_TAG.equalsIgnoreCase(endTag)) {
					int endInt = streamReader.getLocation().getCharacterOffset();
					if (startInt != endInt) {
						endInt = moveToCorrectEndIndex(xmlContent, endInt);
					}
					record.setParsedResponseEndPosition(endInt);
				} else if (PARSED_TAG.equalsIgnoreCase(endTag)) {
					return;
				}
			}
			}

		}

	}

	/**
	 * Same offset logic as processParsed, but the values go into the raw position fields and the
	 * loop returns on the raw end tag.
	 */
	private void processRaw(XMLStreamReader streamReader, String xmlContent, Record record)
			throws XMLStreamException {
		int startInt = 0;
		while (streamReader.hasNext()) {
			int type = streamReader.next();
			switch (type) {
			case XMLStreamConstants.START_ELEMENT: {
				String tag = streamReader.getLocalName();
				if (REQUEST_TAG.equalsIgnoreCase(tag)) {
					startInt = streamReader.getLocation().getCharacterOffset();
					startInt = moveToCorrectStartIndex(xmlContent, startInt);
					record.setRawRequestStartPosition(startInt);

				} else if (RESPONSE_TAG.equalsIgnoreCase(tag)) {
					startInt = streamReader.getLocation().getCharacterOffset();
					startInt = moveToCorrectStartIndex(xmlContent, startInt);
					record.setRawResponseStartPosition(startInt);
				}
			}
				break;
			case XMLStreamConstants.END_ELEMENT: {
				String endTag = streamReader.getLocalName();
				if (REQUEST_TAG.equalsIgnoreCase(endTag)) {
					int endInt = streamReader.getLocation().getCharacterOffset();
					if (startInt != endInt) {
						endInt = moveToCorrectEndIndex(xmlContent, endInt);
					}
					record.setRawRequestEndPosition(endInt);
				} else if (RESPONSE_TAG.equalsIgnoreCase(endTag)) {
					int endInt = streamReader.getLocation().getCharacterOffset();
					if (startInt != endInt) {
						endInt = moveToCorrectEndIndex(xmlContent, endInt);
					}
					record.setRawResponseEndPosition(endInt);
				} else if (RAW_TAG.equalsIgnoreCase(endTag)) {
					return;
				}
			}
			}

		}

	}

	/**
	 * Mutable holder that the nested process methods share and update as refId elements appear; it
	 * also carries the full XML text down to the offset-based extractors.
	 */
	private static class CommonData {
		private String applicationId;
		private String transactionId;
		private String enrichmentId;
		private String xmlContent;

		public String getApplicationId() {
			return applicationId;
		}

		public void setApplicationId(String applicationId) {
			this.applicationId = applicationId;
		}

		public String getTransactionId() {
			return transactionId;
		}

		public void setTransactionId(String transactionId) {
			this.transactionId = transactionId;
		}

		public String getEnrichmentId() {
			return enrichmentId;
		}

		public void setEnrichmentId(String enrichmentId) {
			this.enrichmentId = enrichmentId;
		}

		public String getXmlContent() {
			return xmlContent;
		}

		public void setXmlContent(String xmlContent) {
			this.xmlContent = xmlContent;
		}
	}

	/**
	 * Per-ibid accumulator; each position is a character index into the XML text, or -1 when the
	 * matching element was never seen.
	 */
	private static class Record {

		private String ibId;
		private String applicationId;
		private String transactionId;
		private String enrichmentId;

		/**
		 * -1 is the "not set" sentinel that both the merge in processRecord and extractData test
		 * for.
		 */
		private int rawRequestStartPosition = -1;
		private int rawRequestEndPosition = -1;
		private int rawResponseStartPosition = -1;
		private int rawResponseEndPosition = -1;

		private int parsedRequestStartPosition = -1;
		private int parsedRequestEndPosition = -1;
		private int parsedResponseStartPosition = -1;
		private int parsedResponseEndPosition = -1;

		private String dataSourceName;

		public String getIbId() {
			return ibId;
		}

		public void setIbId(String ibId) {
			this.ibId = ibId;
		}

		public int getRawRequestStartPosition() {
			return rawRequestStartPosition;
		}

		public void setRawRequestStartPosition(int rawRequestStartPosition) {
			this.rawRequestStartPosition = rawRequestStartPosition;
		}

		public int getRawRequestEndPosition() {
			return rawRequestEndPosition;
		}

		public void setRawRequestEndPosition(int rawRequestEndPosition) {
			this.rawRequestEndPosition = rawRequestEndPosition;
		}

		public int getRawResponseStartPosition() {
			return rawResponseStartPosition;
		}

		public void setRawResponseStartPosition(int rawResponseStartPosition) {
			this.rawResponseStartPosition = rawResponseStartPosition;
		}

		public int getRawResponseEndPosition() {
			return rawResponseEndPosition;
		}

		public void setRawResponseEndPosition(int rawResponseEndPosition) {
			this.rawResponseEndPosition = rawResponseEndPosition;
		}

		public int getParsedRequestStartPosition() {
			return parsedRequestStartPosition;
		}

		public void setParsedRequestStartPosition(int parsedRequestStartPosition) {
			this.parsedRequestStartPosition = parsedRequestStartPosition;
		}

		public int getParsedRequestEndPosition() {
			return parsedRequestEndPosition;
		}

		public void setParsedRequestEndPosition(int parsedRequestEndPosition) {
			this.parsedRequestEndPosition = parsedRequestEndPosition;
		}

		public int getParsedResponseStartPosition() {
			return parsedResponseStartPosition;
		}

		public void setParsedResponseStartPosition(int parsedResponseStartPosition) {
			this.parsedResponseStartPosition = parsedResponseStartPosition;
		}

		public int getParsedResponseEndPosition() {
			return parsedResponseEndPosition;
		}

		public void setParsedResponseEndPosition(int parsedResponseEndPosition) {
			this.parsedResponseEndPosition = parsedResponseEndPosition;
		}

		public String getApplicationId() {
			return applicationId;
		}

		public void setApplicationId(String applicationId) {
			this.applicationId = applicationId;
		}

		public String getTransactionId() {
			return transactionId;
		}

		public void setTransactionId(String transactionId) {
			this.transactionId = transactionId;
		}

		public String getEnrichmentId() {
			return enrichmentId;
		}

		public void setEnrichmentId(String enrichmentId) {
			this.enrichmentId = enrichmentId;
		}

		public String getDataSourceName() {
			return dataSourceName;
		}

		public void setDataSourceName(String dataSourceName) {
			this.dataSourceName = dataSourceName;
		}
	}

	/**
	 * When the context has no InterfaceBrokerRequest, the returned object is left with no fields
	 * set, not even the record's name or content.
	 */
	private RawAndParsedData newInstanceDefaultRawAndParsedData(RdsContext rdsContext, Record record,
			String xmlContent) {
		DefaultRawAndParsedData rawAndParsedData = new DefaultRawAndParsedData();

		InterfaceBrokerRequest interfaceBrokerRequest = rdsContext.getInterfaceBrokerRequest();

		if (interfaceBrokerRequest != null) {
			rawAndParsedData.setTransactionId(interfaceBrokerRequest.getTransactionId());
			rawAndParsedData.setEnrichmentId(interfaceBrokerRequest.getEnrichmentCallId());
			rawAndParsedData.setApplicationId(interfaceBrokerRequest.getApplicationId());
			rawAndParsedData.setClientId(interfaceBrokerRequest.getClientId());
			rawAndParsedData.setEnrichmentNodeLabel(interfaceBrokerRequest.getEnrichmentNodeName());
			rawAndParsedData.setUserId(interfaceBrokerRequest.getUserId());
			rawAndParsedData.setAccountId(interfaceBrokerRequest.getAccountId());
			rawAndParsedData.setApplicationTimestamp(interfaceBrokerRequest.getTimestamp());

			// Data source name and ibid come from the parsed record, while every other id above
			// comes from the request, not from the record's own stored ids.
			rawAndParsedData.setDataSourceName(record.getDataSourceName());

			rawAndParsedData.setInterfaceBrokerId(record.getIbId());

			rawAndParsedData.setRawRequest(extractRawData(xmlContent, record.getRawRequestStartPosition(),
					record.getRawRequestEndPosition()));
			rawAndParsedData.setRawResponse(extractRawData(xmlContent, record.getRawResponseStartPosition(),
					record.getRawResponseEndPosition()));
			// Parsed request and response become the input and output documents, each wrapped by
			// extractParsedData in HEADER and FOOTER.
			rawAndParsedData.setParsedInputDoc(extractParsedData(xmlContent, record.getParsedRequestStartPosition(),
					record.getParsedRequestEndPosition()));
			rawAndParsedData.setParsedOutputDoc(extractParsedData(xmlContent, record.getParsedResponseStartPosition(),
					record.getParsedResponseEndPosition()));
		}
		return rawAndParsedData;
	}

	/**
	 * Returns null when no usable range exists; otherwise the trimmed fragment is wrapped in
	 * HEADER and FOOTER before conversion.
	 */
	private char[] extractParsedData(String xmlContent, int startIndex, int endIndex) {
		char[] parsedData = null;
		String stringParsedData = extractData(xmlContent, startIndex, endIndex, HEADER, FOOTER);
		if (stringParsedData != null) {
			parsedData = stringToCharArray.apply(stringParsedData);
		}
		return parsedData;
	}

	/**
	 * Raw content sits escaped inside the summary, so entities are decoded here, e.g. "&lt;a&gt;"
	 * becomes "<a>". Nothing is wrapped around it.
	 */
	private char[] extractRawData(String xmlContent, int startIndex, int endIndex) {
		char[] rawData = null;
		String stringRawData = extractData(xmlContent, startIndex, endIndex, "", "");
		if (stringRawData != null) {
			rawData = stringToCharArray.apply(StringEscapeUtils.unescapeXml(stringRawData));
		}
		return rawData;
	}

	/**
	 * Returns null when the start was never set or the range is empty or reversed, for example an
	 * end still at -1. Otherwise it returns the trimmed slice with the prefix and suffix added;
	 * start 14 and end 17 on "<raw><request>abc</request></raw>" give "abc".
	 */
	private String extractData(String xmlContent, int startIndex, int endIndex, String prefixToAdd, String suffixToAdd) {
		if (startIndex == -1) {
			return null;
		}
		int length = endIndex - startIndex;
		if (length <= 0) {
			return null;
		}
		// Trimming drops whitespace between the tags and the content, so the prefix and suffix
		// meet the text directly.
		String extracted = xmlContent.substring(startIndex, endIndex).trim();

		return prefixToAdd + extracted + suffixToAdd;
	}
}
