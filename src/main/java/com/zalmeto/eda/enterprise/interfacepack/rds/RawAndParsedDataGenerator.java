/*
 * Builds the record stored for one interface pack call. Request identifiers are copied onto a
 * DefaultRawAndParsedData. Then, depending on the request state, the raw request and response
 * strings and/or the parsed request and response data objects are added as character arrays after
 * passing through the CompressionHandler. toXml turns parsed data objects into XML by walking the
 * data model's leaf and container nodes alongside the object's hierarchical value map, building an
 * ElementType/AttributeType tree that JiBX then marshals. Array entries are found by keys of the
 * form name[i] with 1-based indexes. The JiBX binding factory is created once on first use and
 * shared by every call.
 */
package com.zalmeto.eda.enterprise.interfacepack.rds;

import com.zalmeto.eda.ea.api.ib.InterfaceBrokerRequest;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;
import com.zalmeto.eda.enterprise.ibdm.IbDataModel;
import com.zalmeto.eda.enterprise.ibdm.IbDataModelNode;
import com.zalmeto.eda.enterprise.ibdm.IbDataModelValueType;
import com.zalmeto.eda.enterprise.ibdm.IbDataObject;
import com.zalmeto.eda.enterprise.ibdm.impl.ElementIbDataModelNode;
import com.zalmeto.eda.enterprise.ibdm.map.utils.IbDataObjectTypeConverter;
import com.zalmeto.eda.enterprise.ibdm.schema.IMappingType;
import com.zalmeto.eda.enterprise.ibdm.schema.impl.DateMappingType;
import com.zalmeto.eda.enterprise.ibdm.schema.impl.DecimalMappingType;
import com.zalmeto.eda.enterprise.interfacepack.AbstractInterfaceBrokerService;
import com.zalmeto.eda.enterprise.interfacepack.DataGenerator;
import com.zalmeto.eda.enterprise.interfacepack.RdsDataTypeConverter;
import com.zalmeto.eda.rds.api.model.DefaultRawAndParsedData;
import com.zalmeto.eda.rds.api.model.RawAndParsedData;
import com.zalmeto.eda.rds.api.xmlmodel.AttributeType;
import com.zalmeto.eda.rds.api.xmlmodel.DataModelType;
import com.zalmeto.eda.rds.api.xmlmodel.ElementType;
import com.zalmeto.eda.rds.api.xmlmodel.ValueType;
import com.zalmeto.eda.rds.api.xmlmodel.ValuesType;

import java.io.StringWriter;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

import org.jibx.runtime.BindingDirectory;
import org.jibx.runtime.IBindingFactory;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.JiBXException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RawAndParsedDataGenerator implements DataGenerator<RawAndParsedData> {
	private static final Logger LOGGER = LoggerFactory.getLogger(RawAndParsedDataGenerator.class);

	/**
	 * Request-state values: 1 stores raw data, 2 parsed data, and their sum 3 stores both.
	 */
	public static final int STORE_RAW = 1;
	public static final int STORE_PARSED = 2;

	/**
	 * Starts as a handler in ALWAYS mode; setCompressionHandler replaces it, and the same instance
	 * then serves raw and parsed data alike.
	 */
	private CompressionHandler compressionHandler = new CompressionHandler();

	/**
	 * Creates a fresh marshalling context from the shared factory for each document; the first
	 * call triggers the factory's creation.
	 */
	private static IMarshallingContext getMarshallingContext() throws JiBXException {
		return SingletonHolder.BINDING_FACTORY.createMarshallingContext();
	}

	@Override
	public RawAndParsedData generateFrom(AbstractInterfaceBrokerService service, InterfaceBrokerRequest req,
			Message message, String interfacePackCallId) throws InterfaceBrokerSystemException {
		// Copies identifiers from the request, with the interface pack id stored as the data
		// source name and the call id as the interface broker id; content fields not selected by
		// the state stay unset.
		DefaultRawAndParsedData data = new DefaultRawAndParsedData();
		data.setAccountId(req.getAccountId());
		data.setTransactionId(req.getTransactionId());
		data.setUserId(req.getUserId());
		data.setEnrichmentId(req.getEnrichmentCallId());
		data.setEnrichmentNodeLabel(req.getEnrichmentNodeName());
		data.setApplicationId(req.getApplicationId());
		data.setClientId(req.getClientId());

		data.setDataSourceName(req.getInterfacePackId());
		data.setInterfaceBrokerId(interfacePackCallId);
		data.setApplicationTimestamp(req.getTimestamp());
		data.setApplicantIdentifier(req.getApplicantIdentifier());

		generateCommonData(service, message, req.getState(), data);

		return data;
	}

	public void setCompressionHandler(CompressionHandler compressHandler) {
		compressionHandler = compressHandler;
	}

	private void generateCommonData(AbstractInterfaceBrokerService service, Message message, int state,
			DefaultRawAndParsedData data) throws InterfaceBrokerSystemException {

		// The state is matched as a whole number, not tested bit by bit: 3 runs both generators,
		// while 0 or a value such as 4 stores nothing.
		switch (state) {
		case STORE_RAW:
			generateRawData(service, message, data);
			break;

		case STORE_PARSED:
			generateParsedData(service, message, data);
			break;

		case STORE_RAW + STORE_PARSED:
			generateRawData(service, message, data);
			generateParsedData(service, message, data);
			break;

		default:
			break;
		}
	}

	private void generateRawData(AbstractInterfaceBrokerService service, Message message, DefaultRawAndParsedData data)
			throws InterfaceBrokerSystemException {

		// The storage key is preferred and the plain native key is the fallback, so a separately
		// stored copy wins when present; either value must be a String or the cast fails.
		String nativeReqObj = (String) message.get(service.getNativeRequestStorageKey());
		if (nativeReqObj == null) {
			nativeReqObj = (String) message.get(service.getNativeRequestKey());
		}

		String nativeResObj = (String) message.get(service.getNativeResponseStorageKey());
		if (nativeResObj == null) {
			nativeResObj = (String) message.get(service.getNativeResponseKey());
		}

		char[] nativeReqChar = null;
		char[] nativeResChar = null;

		// A missing request or response leaves its field null instead of failing, but an empty
		// string is rejected by handleData with an exception.
		if (nativeReqObj != null) {
			LOGGER.debug("Raw request found - preparing it for storage");
			nativeReqChar = compressionHandler.handleData(nativeReqObj).toCharArray();
		}

		if (nativeResObj != null) {
			LOGGER.debug("Raw response found - preparing it for storage");
			nativeResChar = compressionHandler.handleData(nativeResObj).toCharArray();
		}

		data.setRawRequest(nativeReqChar);
		data.setRawResponse(nativeResChar);
	}

	private void generateParsedData(AbstractInterfaceBrokerService service, Message message,
			DefaultRawAndParsedData data) throws InterfaceBrokerSystemException {

		// Parsed objects have no fallback key; each one present is serialised to XML by toXml
		// before compression.
		IbDataObject reqDataObject = (IbDataObject) message.get(service.getParsedRequestKey());
		IbDataObject resDataObject = (IbDataObject) message.get(service.getParsedResponseKey());

		char[] parsedReqChar = null;
		char[] parsedResChar = null;

		if (reqDataObject != null) {
			LOGGER.debug("Parsed request found - preparing it for storage");
			parsedReqChar = compressionHandler.handleData(toXml(reqDataObject)).toCharArray();
		}

		if (resDataObject != null) {
			LOGGER.debug("Parsed response found - preparing it for storage");
			parsedResChar = compressionHandler.handleData(toXml(resDataObject)).toCharArray();
		}

		data.setParsedInputDoc(parsedReqChar);
		data.setParsedOutputDoc(parsedResChar);
	}

	public static String toXml(IbDataObject ibdo) throws InterfaceBrokerSystemException {
		IbDataModel ibdm = ibdo.getIbDataModel();
		String ibdmName = ibdm.getIbdmName();

		// The root element takes the data model's name; leaves become its attributes and
		// containers its nested elements, with leaves processed first.
		ElementType rootRdsElement = new ElementType();
		rootRdsElement.setName(ibdmName);

		Map<String, IbDataModelNode> firstLevelIbdmContainerNodesMap = ibdm.getChildContainerNodesMap();
		Map<String, IbDataModelNode> firstLevelIbdmLeafNodesMap = ibdm.getChildLeafNodesMap();

		Map<String, Object> firstLevelIbdoNodesMap = getFirstLevelIbdoNodesMap(ibdm, ibdo);
		processLeafNodes(rootRdsElement, firstLevelIbdmLeafNodesMap, firstLevelIbdoNodesMap);
		processContainerNodes(rootRdsElement, firstLevelIbdmContainerNodesMap, firstLevelIbdoNodesMap);

		DataModelType dataModel = new DataModelType();
		dataModel.getElement().add(rootRdsElement);

		StringWriter output = new StringWriter();
		try {
			// Marshalled with UTF-8 as the document encoding and no standalone setting; binding
			// errors become code 23007 carrying the JiBX message.
			getMarshallingContext().marshalDocument(dataModel, "UTF-8", null, output);
		} catch (JiBXException e) {
			throw new InterfaceBrokerSystemException("23007", e, new String[] { e.getMessage() });
		}

		return output.toString();
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> getFirstLevelIbdoNodesMap(IbDataModel ibdm, IbDataObject ibdo) {
		Map<String, Object> ibdoMappingValues = ibdo.getHierarchicalMappingValues();

		// A map with exactly one entry keyed by a top-level model node is treated as a wrapper and
		// its nested map is used, e.g. {Order={id=1}} becomes {id=1} when Order is top level; the
		// nested value is cast to a map.
		if (ibdoMappingValues.size() == 1) {
			String ibdoName = ibdoMappingValues.keySet().iterator().next();
			if (ibdm.isTopLevelNode(ibdoName)) {
				ibdoMappingValues = (Map<String, Object>) ibdoMappingValues.get(ibdoName);
			}
		}

		return ibdoMappingValues;
	}

	private static void processLeafNodes(ElementType rdsElement, Map<String, IbDataModelNode> ibdmLeafNodes,
			Map<String, Object> ibdoNodesMap) {

		RdsDataTypeConverter converter = new RdsDataTypeConverter();
		// Every leaf in the model yields an attribute, whether or not the object holds a value for
		// it, so absent values still appear in the XML.
		for (Entry<String, IbDataModelNode> entry : ibdmLeafNodes.entrySet()) {

			String attributeName = entry.getKey();
			IbDataModelNode attributeNode = entry.getValue();

			AttributeType attribute = new AttributeType();
			attribute.setName(attributeNode.getShortName());

			IbDataModelValueType ibDataModelValueType = attributeNode.getValueType();
			IMappingType mappingType = attributeNode.getMappingType();

			// Type and format are computed once per leaf and shared by its single value or by
			// every element of its array.
			String type = converter.convert(ibDataModelValueType);
			String format = generateFormatForMappingType(mappingType);

			if (attributeNode.isArray()) {
				processArrayAttribute(attributeName, ibdoNodesMap, attributeNode, type, format, attribute);
				rdsElement.getAttribute().add(attribute);
			} else {
				processAtomicAttribute(attributeName, ibdoNodesMap, attributeNode, type, format, attribute);
				rdsElement.getAttribute().add(attribute);
			}
		}
	}

	private static void processAtomicAttribute(String attributeName, Map<String, Object> ibdoNodesMap,
			IbDataModelNode attributeNode, String type, String format, AttributeType attribute) {
		// The lookup uses the full key from the model map while the attribute is named by the
		// short name; a missing value becomes a null marker with no type or format.
		Object value = ibdoNodesMap.get(attributeName);
		ValueType valueType = new ValueType();
		if (value != null) {
			valueType.setValue(convertToString(attributeName, value, attributeNode));
			valueType.setType(type);
			valueType.setFormat(format);
		} else {
			valueType.setNull(true);
		}
		attribute.setValue(valueType);
	}

	private static void processArrayAttribute(String attributeName, Map<String, Object> ibdoNodesMap,
			IbDataModelNode attributeNode, String type, String format, AttributeType attribute) {
		int biggestIndex = 0;

		String tempLeafArrayContainerName = createArrayContainerStartName(attributeName);
		Map<Integer, Object> tempArrayIndexNodesMap = new LinkedHashMap<Integer, Object>();

		// Scans every entry for keys beginning with name[, recording each index and the largest
		// one; keys tags[1] and tags[3] give biggestIndex 3.
		for (Entry<String, Object> ibdoNodes : ibdoNodesMap.entrySet()) {

			if (ibdoNodes.getKey().startsWith(tempLeafArrayContainerName)) {
				int currentArrIndex = extractArrayIndex(ibdoNodes.getKey());
				tempArrayIndexNodesMap.put(currentArrIndex, ibdoNodes.getValue());
				if (currentArrIndex > biggestIndex) {
					biggestIndex = currentArrIndex;
				}
			}
		}

		// With no matching keys, no values element is set and the attribute is written without
		// content.
		if (!tempArrayIndexNodesMap.isEmpty()) {

			ValuesType values = new ValuesType();

			// indexes are 1-based; gaps are written as null values
			for (int index = 1; index <= biggestIndex; index++) {
				// Tracing tags[1] and tags[3]: indexes 1 and 3 get their converted values and
				// index 2 becomes a null entry, giving three values in order.
				Object value = tempArrayIndexNodesMap.get(index);

				ValueType valueType = new ValueType();

				if (value != null) {
					valueType.setValue(convertToString(attributeName, value, attributeNode));
				} else {
					valueType.setNull(true);
				}

				values.setType(type);
				values.setFormat(format);
				values.getValue().add(valueType);
				attribute.setValues(values);
			}
		}
	}

	private static String convertToString(String hierarchyKey, Object value, IbDataModelNode ibdmNode) {
		String formattedValueInStr;

		try {

			// Sensitive nodes are masked before any conversion, so their real value never reaches
			// the XML; conversion errors fall back to String.valueOf instead of failing the
			// document.
			if (ibdmNode.isSensitive()) {
				return "******";
			}

			formattedValueInStr = IbDataObjectTypeConverter.getInstance().convertToString(hierarchyKey, value,
					ibdmNode);
		} catch (Exception e) {
			formattedValueInStr = String.valueOf(value);
		}

		return formattedValueInStr;
	}

	private static void processContainerNodes(ElementType rdsElement,
			Map<String, IbDataModelNode> ibdmContainerNodesMap, Map<String, Object> ibdoNodesMap)
					throws InterfaceBrokerSystemException {

		// Only container nodes with children are rendered. Array containers are matched through
		// their indexed keys, and single containers by their plain name with name[1] as fallback.
		for (IbDataModelNode childIbdmContainerNode : ibdmContainerNodesMap.values()) {
			if (childIbdmContainerNode.hasChild()) {
				ElementIbDataModelNode childIbdmElement = (ElementIbDataModelNode) childIbdmContainerNode;

				if (childIbdmElement.isArray()) {
					processElementChildArray(rdsElement, childIbdmElement, ibdoNodesMap);
				} else {
					Map<String, Object> childIbdoNodesMap = getAtomicIbdoNodeAsMap(ibdoNodesMap,
							childIbdmElement.getName());
					processElementChild(rdsElement, childIbdmElement, childIbdoNodesMap);
				}
			}
		}
	}

	private static void processElementChildArray(ElementType parentRdsElement, ElementIbDataModelNode ibdmElement,
			Map<String, Object> parentIbdoNodesMap) throws InterfaceBrokerSystemException {

		Map<String, IbDataModelNode> ibdmChildContainerNodes = ibdmElement.getChildContainerNodes();
		Map<String, IbDataModelNode> ibdmChildLeafNodes = ibdmElement.getChildLeafNodes();

		String tempArrayContainerName = createArrayContainerStartName(ibdmElement.getName());

		// Each key beginning with name[ becomes a sibling element named shortName[index], in the
		// parent map's iteration order; a null value is skipped and a value that is not a map
		// throws code 23008.
		for (Entry<String, Object> parentIbdoNodes : parentIbdoNodesMap.entrySet()) {

			String ibdoNodeName = parentIbdoNodes.getKey();
			if (ibdoNodeName.startsWith(tempArrayContainerName)) {
				Map<String, Object> ibdoNodesMap = getIbdoNodeAsMap(parentIbdoNodesMap, ibdoNodeName);

				if (ibdoNodesMap != null) {
					String ibdmElementShortName = ibdmElement.getShortName();

					String elementNameWithIndex = createIbdoNameWithIndex(ibdmElementShortName,
							extractArrayIndex(ibdoNodeName));
					ElementType rdsElement = createRdsElementType(elementNameWithIndex, parentRdsElement);

					processLeafNodes(rdsElement, ibdmChildLeafNodes, ibdoNodesMap);

					if (!ibdmChildContainerNodes.isEmpty()) {
						processContainerNodes(rdsElement, ibdmChildContainerNodes, ibdoNodesMap);
					}
				}
			}
		}
	}

	private static void processElementChild(ElementType parentRdsElement, ElementIbDataModelNode ibdmElement,
			Map<String, Object> ibdoNodesMap) throws InterfaceBrokerSystemException {
		// A missing child object produces no element at all, unlike leaves, which are always
		// written.
		if (ibdoNodesMap != null) {
			String ibdmElementName = ibdmElement.getShortName();
			ElementType rdsElement = createRdsElementType(ibdmElementName, parentRdsElement);

			processLeafNodes(rdsElement, ibdmElement.getChildLeafNodes(), ibdoNodesMap);
			processContainerNodes(rdsElement, ibdmElement.getChildContainerNodes(), ibdoNodesMap);
		}
	}

	private static Map<String, Object> getIbdoNodeAsMap(Map<String, Object> parentIbdoMappingValues,
			String ibdmNodeName, int ibdoIndex) throws InterfaceBrokerSystemException {

		String ibdoNodeName = ibdmNodeName;

		// An index of 0 or less keeps the plain name; a positive index gives the name[i] form.
		if (ibdoIndex > 0) {
			ibdoNodeName = createIbdoNameWithIndex(ibdmNodeName, ibdoIndex);
		}

		return getIbdoNodeAsMap(parentIbdoMappingValues, ibdoNodeName);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> getIbdoNodeAsMap(Map<String, Object> parentIbdoMappingValues,
			String ibdoNodeName) throws InterfaceBrokerSystemException {
		// Absent keys return null so callers can skip them; a present value that is not a map
		// raises code 23008 naming the key.
		Object ibdoNode = parentIbdoMappingValues.get(ibdoNodeName);
		if (ibdoNode == null) {
			return null;
		}

		if (ibdoNode instanceof Map) {
			return (Map<String, Object>) ibdoNode;
		} else {
			throw new InterfaceBrokerSystemException("23008", new String[] { ibdoNodeName });
		}
	}

	private static Map<String, Object> getAtomicIbdoNodeAsMap(Map<String, Object> parentIbdoMappingValues,
			String ibdmNodeName) throws InterfaceBrokerSystemException {
		// Tries the plain name first and then name[1], so a single container stored as the first
		// element of an array is still found.
		Map<String, Object> ibdoNodeMap = getIbdoNodeAsMap(parentIbdoMappingValues, ibdmNodeName, 0);

		if (ibdoNodeMap == null) {
			return getIbdoNodeAsMap(parentIbdoMappingValues, ibdmNodeName, 1);
		}

		return ibdoNodeMap;
	}

	private static String createIbdoNameWithIndex(String ibdmNodeName, int ibdoIndex) {
		// For example, ("item", 2) gives item[2].
		return ibdmNodeName + "[" + ibdoIndex + "]";
	}

	private static String createArrayContainerStartName(String arrayContainerName) {
		// The bracket keeps a name from matching a longer sibling: items[ matches items[2] but not
		// itemsList[2].
		return arrayContainerName + '[';
	}

	private static ElementType createRdsElementType(String childIbdmNodeName, ElementType parentRdsElement) {
		ElementType rdsElement = new ElementType();
		rdsElement.setName(childIbdmNodeName);

		parentRdsElement.getElement().add(rdsElement);

		return rdsElement;
	}

	private static String generateFormatForMappingType(IMappingType mappingType) {
		// Only date and decimal mappings carry a format; every other mapping type, including null,
		// yields null.
		if (mappingType instanceof DateMappingType) {
			return ((DateMappingType) mappingType).getFormat();
		}

		else if (mappingType instanceof DecimalMappingType) {
			return ((DecimalMappingType) mappingType).getFormat();
		} else {
			return null;
		}
	}

	private static int extractArrayIndex(String attributeName) {
		// Uses the last bracket pair, so a[2].b[5] yields 5; non-numeric text between the brackets
		// throws NumberFormatException.
		int arrayOpenBracket = attributeName.lastIndexOf('[');
		int arrayCloseBracket = attributeName.lastIndexOf(']');
		String indexInString = attributeName.substring(arrayOpenBracket + 1, arrayCloseBracket);
		return Integer.parseInt(indexInString);
	}

	/**
	 * The holder class defers building the binding factory until first use, and class
	 * initialisation makes that happen once; a binding failure is logged and rethrown, which
	 * leaves the holder unusable for later calls.
	 */
	private static class SingletonHolder {
		public static final IBindingFactory BINDING_FACTORY;

		static {
			try {
				BINDING_FACTORY = BindingDirectory.getFactory(DataModelType.class);
			} catch (JiBXException e) {
				LOGGER.error("failed to instantiate bindingFactory of DataModelType.class: " + e.getMessage(), e);
				throw new RuntimeException(e);
			}
		}
	}
}
