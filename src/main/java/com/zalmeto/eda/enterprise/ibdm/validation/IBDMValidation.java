package com.zalmeto.eda.enterprise.ibdm.validation;

import com.zalmeto.eda.enterprise.ibdm.converter.IBDMModelConverter;
import com.zalmeto.eda.enterprise.ibdm.converter.InvalidIBDMException;
import com.zalmeto.eda.enterprise.ibdm.schema.IAttributeType;
import com.zalmeto.eda.enterprise.ibdm.schema.IDateMappingType;
import com.zalmeto.eda.enterprise.ibdm.schema.IElementType;
import com.zalmeto.eda.enterprise.ibdm.schema.IRoot;
import com.zalmeto.eda.enterprise.ibdm.schema.ITimeMappingType;
import com.zalmeto.eda.security.util.xml.XXERestrictionUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class with methods for IBDM verification.
 */
public final class IBDMValidation {

	private static IBDMModelConverter ibdmConverter = new IBDMModelConverter();
	private static final Logger LOGGER = LoggerFactory.getLogger(IBDMValidation.class);

	/**
	 * Private constructor to prevent initialize class.
	 */
	private IBDMValidation() {

	}

	/**
	 * Verify IBDM XML by checking IBDM schema. Returns as boolean result
	 * 
	 * @param ibdmStream
	 *            the {@link InputStream} value representing IBDM input stream
	 * @return <code>true</code> if IBDM XML is valid
	 */
	public static boolean verifyIBDMXml(final InputStream ibdmStream) {

		// Closing the reader also closes the caller's stream. Input is always decoded as UTF-8 and
		// checked against the latest schema only, whatever version the document declares. Any
		// exception, including a missing schema resource, yields false.
		try (final Reader reader = new InputStreamReader(ibdmStream, "UTF-8")) {
			javax.xml.validation.SchemaFactory schemaFactory = SchemaFactory
					.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
			final Source schemaFile = new StreamSource(IBDMValidation.class.getResourceAsStream(IBDMSchema.SCHEMA_VERSION_LATEST.getFilename()));

			final Schema schema = schemaFactory.newSchema(schemaFile);
			final Validator validator = XXERestrictionUtil.createValidator(schema::newValidator);
			// No error handler is set, so the validator's default applies: warnings are ignored
			// and only errors fail. validateIBDMAgainstSchema differs, because it fails on
			// warnings too.
			validator.validate(new StreamSource(reader));

			return true;

		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Verify IBDM String by checking IBDM schema. Returns as boolean result
	 * 
	 * @param ibdm
	 *            the {@link String} value representing ibdm String
	 * @return <code>true</code> if ibdm String is valid
	 */
	public static boolean verifyIBDMXml(final String ibdm) {
		// Null or empty input returns false without validating. The text is encoded as UTF-8 to
		// match the reader in the stream overload.
		return (ibdm != null && !ibdm.isEmpty()) ? verifyIBDMXml(new ByteArrayInputStream(ibdm.getBytes(StandardCharsets.UTF_8))) : false;
	}

	/**
	 * Verify IBDM file by checking IBDM schema. Returns as boolean result
	 * 
	 * @param ibdmFile
	 *            the {@link File} value representing IBDM input file
	 * @return <code>true</code> if IBDM file is valid
	 * @throws FileNotFoundException
	 *             if the file cannot be opened
	 */
	public static boolean verifyIBDMXml(final File ibdmFile) throws FileNotFoundException {
		// A null file returns false, but a missing or unreadable file throws
		// FileNotFoundException, because the stream is opened before validation starts.
		return (ibdmFile != null) ? verifyIBDMXml(new FileInputStream(ibdmFile)) : false;
	}

	/**
	 * Validate IBDM against IBDM schema
	 * 
	 * @param ibdmFile
	 *            the {@link File} value representing IBDM file
	 * @throws Exception
	 *             in case of failure
	 */
	public static void validateIBDMAgainstSchema(final File ibdmFile) throws Exception {
		// A null file returns without validating or throwing.
		if (ibdmFile != null) {
			validateIBDMAgainstSchema(new FileInputStream(ibdmFile));
		}
	}

	/**
	 * Validate IBDM against IBDM schema
	 * 
	 * @param inStream
	 *            the {@link InputStream} value representing IBDM Input stream
	 * @throws Exception
	 *             in case of failure
	 */
	public static void validateIBDMAgainstSchema(final InputStream inStream) throws Exception {
		final javax.xml.validation.SchemaFactory schemaFactory = SchemaFactory
				.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
		final Source schemaFile = new StreamSource(IBDMValidation.class.getResourceAsStream(IBDMSchema.SCHEMA_VERSION_LATEST.getFilename()));

		try (final Reader reader = new InputStreamReader(inStream, "UTF-8")) {

			// Schema loading runs inside the try, so a schema failure is reported as
			// InvalidIBDMException just like an invalid document.
			final Schema schema = schemaFactory.newSchema(schemaFile);
			final Validator validator = XXERestrictionUtil.createValidator(schema::newValidator);
			// This handler throws on warnings as well as errors, so the first problem of any
			// severity ends validation.
			validator.setErrorHandler(new XsdValidationErrorHandler());
			validator.validate(new StreamSource(reader));
		} catch (Exception ex) {
			throw new InvalidIBDMException("Schema validation failed: " + ex.getMessage(), ex);
		}
	}

	/**
	 * Verify and unmarshal ibdm xml string to retrieve the ibdm object model in a
	 * single flow
	 * 
	 * @param ibdm
	 *            the ibdm xml string to be verified and unmarshal
	 * @param rootNames
	 *            the root names passed to the converter
	 * @return {@link IRoot} ibdm object model
	 * @throws Exception
	 *             in case of failure indicate invalid IBDM.
	 */
	public static IRoot validateSchemaAndConvertIBDM(String ibdm, final String... rootNames)
			throws Exception {
		try {
			// Schema validation runs first, so the converter only sees schema-valid input.
			// InvalidIBDMException is rethrown unchanged to avoid double wrapping. Anything else,
			// including a NullPointerException for null input, is wrapped as a conversion error.
			IBDMValidation.validateIBDMAgainstSchema(ibdm);
			return IBDMValidation.ibdmConverter.generateRoot(ibdm, rootNames);
		} catch (InvalidIBDMException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new InvalidIBDMException("Error when converting IBDM: " + ex.getMessage(), ex);
		}
	}

	/**
	 * Validate IBDM against IBDM schema
	 * 
	 * @param ibdm
	 *            the {@link String} value representing IBDM
	 * @throws Exception
	 *             in case of failure
	 */
	public static void validateIBDMAgainstSchema(final String ibdm) throws Exception {
		// Null input throws NullPointerException, unlike verifyIBDMXml, which returns false.
		IBDMValidation.validateIBDMAgainstSchema(new ByteArrayInputStream(ibdm.getBytes(StandardCharsets.UTF_8)));
	}

	/**
	 * Validate {@link IRoot} against of the possible circular dependency
	 * 
	 * @param ibdmRoot
	 *            the {@link IRoot} value representing IBDM root model
	 * @return <code>true</code> if IBDM root is valid
	 */
	public static boolean validateIBDMAgainstCircularReferences(IRoot ibdmRoot) {

		List<IElementType> elementList = ibdmRoot.getElement();
		for (IElementType anElement : elementList) {
			// Each top-level element starts with an empty deque. An ID reached from two separate
			// top-level elements is not a cycle; only a repeat along one path is.
			if (!validateIBDMAgainstCircularReferences(anElement, new ArrayDeque<String>())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Validate {@link IRoot} format against of the missing date format
	 * 
	 * @param ibdmRoot
	 *            the {@link IRoot} value representing IBDM root model
	 * @return <code>true</code> if date format for date monitored field is valid
	 */
	public static boolean validateIBDMAgainstDateFormat(IRoot ibdmRoot) {
		boolean elementDateFormat = true;

		// Per-field date formats are only required when the root has no default date format; a
		// non-empty default covers every field.
		if (ibdmRoot.getDefaultDateFormat() == null || ibdmRoot.getDefaultDateFormat().isEmpty()) {
			List<IElementType> elementList = ibdmRoot.getElement();
			for (IElementType anElement : elementList) {
				IDateMappingType datemapping = anElement.getDate();
				if (datemapping != null && (datemapping.getFormat() == null || datemapping.getFormat().isEmpty())) {
					return false;
				}
				elementDateFormat = validateIBDMAgainstDateFormat(anElement);
				if (!elementDateFormat) {
					return false;
				}
			}

			List<IAttributeType> attributeList = ibdmRoot.getAttribute();
			elementDateFormat = validateIBDMAgainstDateFormatAttribute(attributeList);
			if (!elementDateFormat) {
				return false;
			}
		} else {
			return true;
		}
		return true;
	}

	/**
	 * Validate {@link IRoot} format against of the missing time format
	 * 
	 * @param ibdmRoot
	 *            the {@link IRoot} value representing IBDM root model
	 * @return <code>true</code> if time format for time monitored field is valid
	 */
	public static boolean validateIBDMAgainstTimeFormat(IRoot ibdmRoot) {
		boolean elementTimeFormat = true;

		// Same rule as for dates: a non-empty default time format makes per-field formats
		// optional.
		if (ibdmRoot.getDefaultTimeFormat() == null || ibdmRoot.getDefaultTimeFormat().isEmpty()) {
			List<IElementType> elementList = ibdmRoot.getElement();
			for (IElementType anElement : elementList) {
				ITimeMappingType timemapping = anElement.getTime();
				if (timemapping != null && (timemapping.getFormat() == null || timemapping.getFormat().isEmpty())) {
					return false;
				}
				elementTimeFormat = validateIBDMAgainstTimeFormat(anElement);
				if (!elementTimeFormat) {
					return false;
				}
			}

			List<IAttributeType> attributeList = ibdmRoot.getAttribute();
			elementTimeFormat = validateIBDMAgainstTimeFormatAttribute(attributeList);
			if (!elementTimeFormat) {
				return false;
			}
		} else {
			return true;
		}
		return true;
	}

	/**
	 * Validate {@link IElementType} against of the possible circular dependency
	 * 
	 * @param elementType
	 *            the {@link IElementType} value representing IBDM element model
	 * @param arrayQueue
	 *            the {@link Deque} value representing Queue holding elements ID
	 * @return <code>true</code> if IBDM element is valid
	 */
	private static boolean validateIBDMAgainstCircularReferences(IElementType elementType,
			Deque<String> arrayQueue) {

		// check if the current Element id is not in the queue and add it. Else its a
		// circular dependency
		String elementId = elementType.getId();
		// The deque holds the IDs on the current path. Take A, whose child refers to B, whose
		// child refers back to A. When A is met again the path is [B, A], so false is returned.
		// Elements without an ID are never tracked.
		if (elementId != null && arrayQueue.contains(elementId)) {
			return false;
		}

		if (elementId != null) {
			arrayQueue.push(elementId);
		}

		// process all the child nodes by doing a pre-order traversal
		List<IElementType> elementList = elementType.getElement();
		for (IElementType anElement : elementList) {
			// A child carrying a reference is replaced by the element it refers to, which is how
			// cycles through references are found.
			IElementType refElement = anElement.getRefElement();
			if (refElement != null) {
				if (!validateIBDMAgainstCircularReferences(refElement, arrayQueue)) {
					return false;
				}
			} else {
				if (!validateIBDMAgainstCircularReferences(anElement, arrayQueue)) {
					return false;
				}
			}
		}
		// remove the id from the queue
		if (elementId != null) {
			// Pops only what was pushed above. Early false returns leave entries behind, which
			// does no harm because each top-level element gets a new deque.
			arrayQueue.pop();
		}
		return true;
	}

	/**
	 * Validate {@link IElementType} format against of the missing time format
	 * 
	 * @param elementType
	 *            the {@link IElementType} value representing IBDM element model
	 * @return <code>true</code> if time format for time monitored field is valid
	 */
	private static boolean validateIBDMAgainstTimeFormat(IElementType elementType) {
		ITimeMappingType timemapping;
		List<IAttributeType> attributeList = elementType.getAttribute();

		if (!validateIBDMAgainstTimeFormatAttribute(attributeList)) {
			return false;
		}

		List<IElementType> elementList = elementType.getElement();

		for (IElementType anElement : elementList) {
			// A child's own mapping is checked here because the recursive call below only checks
			// that child's attributes and children.
			timemapping = anElement.getTime();
			if (timemapping != null) {
				// A missing mapping passes; a mapping whose format is null or empty fails.
				if (timemapping.getFormat() == null || timemapping.getFormat().isEmpty()) {
					return false;
				}
			}

			if (!validateIBDMAgainstTimeFormat(anElement)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Validate attributes against of the missing time format
	 * 
	 * @param attributeList
	 *            the {@link IAttributeType} values representing IBDM attribute models
	 * @return <code>true</code> if time format for time monitored attribute is valid
	 */
	private static boolean validateIBDMAgainstTimeFormatAttribute(List<IAttributeType> attributeList) {
		ITimeMappingType timemapping;
		for (IAttributeType anElement : attributeList) {
			timemapping = anElement.getTime();
			if (timemapping != null) {
				if (timemapping.getFormat() == null || timemapping.getFormat().isEmpty()) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Validate {@link IElementType} format against of the missing date format
	 * 
	 * @param elementType
	 *            the {@link IElementType} value representing IBDM element model
	 * @return <code>true</code> if date format for date monitored field is valid
	 */
	private static boolean validateIBDMAgainstDateFormat(IElementType elementType) {
		IDateMappingType datemapping;
		List<IAttributeType> attributeList = elementType.getAttribute();

		if (!validateIBDMAgainstDateFormatAttribute(attributeList)) {
			return false;
		}

		List<IElementType> elementList = elementType.getElement();

		for (IElementType anElement : elementList) {
			datemapping = anElement.getDate();
			if (datemapping != null) {
				if (datemapping.getFormat() == null || datemapping.getFormat().isEmpty()) {
					return false;
				}
			}

			if (!validateIBDMAgainstDateFormat(anElement)) {
				return false;
			}

		}

		return true;
	}

	/**
	 * Validate attributes against of the missing date format
	 * 
	 * @param attributeList
	 *            the {@link IAttributeType} values representing IBDM attribute models
	 * @return <code>true</code> if date information format for date monitored
	 *         attribute is valid
	 */
	private static boolean validateIBDMAgainstDateFormatAttribute(List<IAttributeType> attributeList) {
		IDateMappingType datemapping;
		for (IAttributeType anElement : attributeList) {
			datemapping = anElement.getDate();
			if (datemapping != null) {
				if (datemapping.getFormat() == null || datemapping.getFormat().isEmpty()) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Check whether the IBDM schema version is the latest one.
	 * 
	 * @param ibdmRoot
	 *            the {@link IRoot} value representing IBDM root model
	 * @return <code>true</code> if the given IBDM schema version is the latest one.
	 */
	public static boolean validateIBDMAgainstSchemaVersion(IRoot ibdmRoot) {
		// statusFor matches by filename, so the root's schema version must hold a value like
		// "ibdm3.6.xsd" to count as latest. Null or blank gives false.
		return IBDMSchemaStatus.LATEST == IBDMSchemaHelper.statusFor(ibdmRoot.getSchemaVersion());
	}
}
