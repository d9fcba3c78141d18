package com.zalmeto.eda.rds.api.xmlmodel;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface in the com.zalmeto.eda.rds.api.xmlmodel package.
 * <p>
 * 
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

	private final static QName _Error_QNAME = new QName(
			"http://www.experian.eda.rds.com/RDSSummary",
			"error");
	private final static QName _Summary_QNAME = new QName(
			"http://www.experian.eda.rds.com/RDSSummary",
			"summary");
	private final static QName _Raw_QNAME = new QName(
			"http://www.experian.eda.rds.com/RDSSummary",
			"raw");
	private final static QName _Record_QNAME = new QName(
			"http://www.experian.eda.rds.com/RDSSummary",
			"record");
	private final static QName _Enriched_QNAME = new QName(
			"http://www.experian.eda.rds.com/RDSSummary",
			"enriched");
	private final static QName _Parsed_QNAME = new QName(
			"http://www.experian.eda.rds.com/RDSSummary",
			"parsed");
	private final static QName _Records_QNAME = new QName(
			"http://www.experian.eda.rds.com/RDSSummary",
			"records");
	private final static QName _Hed_QNAME = new QName(
			"http://www.experian.eda.rds.com/RDSSummary", "hed");

	/**
	 * Create a new ObjectFactory
	 */
	public ObjectFactory() {

	}

	/**
	 * Create an instance of {@link Application }
	 * 
	 */
	public Application createApplication () {
		return new Application();
	}

	/**
	 * Create an instance of {@link ValuesType }
	 * 
	 */
	public ValuesType createValuesType () {
		return new ValuesType();
	}

	/**
	 * Create an instance of {@link HedNodeType }
	 * 
	 */
	public HedNodeType createHedNodeType () {
		return new HedNodeType();
	}

	/**
	 * Create an instance of {@link Transaction }
	 * 
	 */
	public Transaction createTransaction () {
		return new Transaction();
	}

	/**
	 * Create an instance of {@link Records }
	 * 
	 */
	public Records createRecords () {
		return new Records();
	}

	/**
	 * Create an instance of {@link Response }
	 * 
	 */
	public Response createResponse () {
		return new Response();
	}

	/**
	 * Create an instance of {@link AttributeType }
	 * 
	 */
	public AttributeType createAttributeType () {
		return new AttributeType();
	}

	/**
	 * Create an instance of {@link DataType }
	 * 
	 */
	public DataType createDataType () {
		return new DataType();
	}

	/**
	 * Create an instance of {@link DataSourceGroupType }
	 * 
	 */
	public DataSourceGroupType createDataSourceGroupType () {
		return new DataSourceGroupType();
	}

	/**
	 * Create an instance of {@link StagedEnrichedType }
	 * 
	 */
	public StagedEnrichedType createStagedEnrichedType () {
		return new StagedEnrichedType();
	}

	/**
	 * Create an instance of {@link DataModelType }
	 * 
	 */
	public DataModelType createDataModelType () {
		return new DataModelType();
	}

	/**
	 * Create an instance of {@link RawResultsType }
	 * 
	 */
	public RawResultsType createRawResultsType () {
		return new RawResultsType();
	}

	/**
	 * Create an instance of {@link ParsedResultsType }
	 * 
	 */
	public ParsedResultsType createParsedResultsType () {
		return new ParsedResultsType();
	}

	/**
	 * Create an instance of {@link ErrorType }
	 * 
	 */
	public ErrorType createErrorType () {
		return new ErrorType();
	}

	/**
	 * Create an instance of {@link ApplicantTagType }
	 * 
	 */
	public ApplicantTagType createApplicantTagType () {
		return new ApplicantTagType();
	}

	/**
	 * Create an instance of {@link ElementType }
	 * 
	 */
	public ElementType createElementType () {
		return new ElementType();
	}

	/**
	 * Create an instance of {@link Request }
	 * 
	 */
	public Request createRequest () {
		return new Request();
	}

	/**
	 * Create an instance of {@link RecordType }
	 * 
	 */
	public RecordType createRecordType () {
		return new RecordType();
	}

	/**
	 * Create an instance of {@link RawDataSummary }
	 * 
	 */
	public RawDataSummary createRawDataSummary () {
		return new RawDataSummary();
	}

	/**
	 * Create an instance of {@link DataSourceType }
	 * 
	 */
	public DataSourceType createDataSourceType () {
		return new DataSourceType();
	}

	/**
	 * Create an instance of {@link ValueType }
	 * 
	 */
	public ValueType createValueType () {
		return new ValueType();
	}

	/**
	 * Create an instance of {@link HedType }
	 * 
	 */
	public HedType createHedType () {
		return new HedType();
	}

	/**
	 * Create an instance of {@link Record }
	 * 
	 */
	public Record createRecord () {
		return new Record();
	}

	/**
	 * Create an instance of {@link EnrichmentCallType }
	 * 
	 */
	public EnrichmentCallType createEnrichmentCallType () {
		return new EnrichmentCallType();
	}

	/**
	 * Create an instance of {@link EnrichedResultType }
	 * 
	 */
	public EnrichedResultType createEnrichedResultType () {
		return new EnrichedResultType();
	}

	/**
	 * Create an instance of {@link BlockType }
	 * 
	 */
	public BlockType createBlockType () {
		return new BlockType();
	}

	/**
	 * Create an instance of {@link JAXBElement
	 * }{@code <}{@link ErrorType }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.experian.eda.rds.com/RDSSummary",
			name = "error")
	public JAXBElement<ErrorType> createError (ErrorType value) {
		// JAXBElement stores a null scope as the global scope, so this is a top-level element. A
		// null value is accepted, and the element then reports itself as nil.
		return new JAXBElement<ErrorType>(
				_Error_QNAME,
				ErrorType.class,
				null,
				value);
	}

	/**
	 * Create an instance of {@link JAXBElement
	 * }{@code <}{@link RawDataSummary }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.experian.eda.rds.com/RDSSummary",
			name = "summary")
	public JAXBElement<RawDataSummary> createSummary (RawDataSummary value) {
		// RawDataSummary is also a root element named rawDataSummary through its own annotation.
		// This method gives the same type the second element name summary.
		return new JAXBElement<RawDataSummary>(
				_Summary_QNAME,
				RawDataSummary.class,
				null,
				value);
	}

	/**
	 * Create an instance of {@link JAXBElement
	 * }{@code <}{@link RawResultsType }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.experian.eda.rds.com/RDSSummary",
			name = "raw")
	public JAXBElement<RawResultsType> createRaw (RawResultsType value) {
		return new JAXBElement<RawResultsType>(
				_Raw_QNAME,
				RawResultsType.class,
				null,
				value);
	}

	/**
	 * Create an instance of {@link JAXBElement
	 * }{@code <}{@link RecordType }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.experian.eda.rds.com/RDSSummary",
			name = "record")
	public JAXBElement<RecordType> createRecord (RecordType value) {
		// This overloads the no-argument createRecord, which builds a Record. This one wraps a
		// RecordType under the name record, which RecordType also uses as its root element name.
		return new JAXBElement<RecordType>(
				_Record_QNAME,
				RecordType.class,
				null,
				value);
	}

	/**
	 * Create an instance of {@link JAXBElement
	 * }{@code <}{@link EnrichedResultType }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.experian.eda.rds.com/RDSSummary",
			name = "enriched")
	public JAXBElement<EnrichedResultType> createEnriched (
			EnrichedResultType value) {
		// Like the other element factories, this wraps the given object by reference and does not
		// copy it. Later changes to the value show up in the element.
		return new JAXBElement<EnrichedResultType>(
				_Enriched_QNAME,
				EnrichedResultType.class,
				null,
				value);
	}

	/**
	 * Create an instance of {@link JAXBElement
	 * }{@code <}{@link ParsedResultsType }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.experian.eda.rds.com/RDSSummary",
			name = "parsed")
	public JAXBElement<ParsedResultsType> createParsed (
			ParsedResultsType value) {
		// The parsed element holds DataModelType trees for request and response, where the raw
		// element holds them as text.
		return new JAXBElement<ParsedResultsType>(
				_Parsed_QNAME,
				ParsedResultsType.class,
				null,
				value);
	}

	/**
	 * Create an instance of {@link JAXBElement
	 * }{@code <}{@link Records }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.experian.eda.rds.com/RDSSummary",
			name = "records")
	public JAXBElement<Records> createRecords (Records value) {
		// This overloads the no-argument createRecords. It only wraps an existing Records, which
		// may be null.
		return new JAXBElement<Records>(
				_Records_QNAME,
				Records.class,
				null,
				value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link HedType
	 * }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.experian.eda.rds.com/RDSSummary",
			name = "hed")
	public JAXBElement<HedType> createHed (HedType value) {
		// hed is the global element that RecordType and StagedEnrichedType refer to for their hed
		// content.
		return new JAXBElement<HedType>(_Hed_QNAME, HedType.class, null, value);
	}

}
