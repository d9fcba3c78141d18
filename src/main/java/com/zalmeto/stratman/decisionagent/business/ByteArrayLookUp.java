package com.zalmeto.stratman.decisionagent.business;

/**
 * The <code>ByteArrayLookUp</code> class wraps the non-legacy
 * <code>ByteArrayLookUp</code>.
 * It provides methods to query strategy
 * details such as reason codes, with parameters passed as byte arrays.
 * 
 * Note: This class is Singleton.
 * 
 * @see IJSEMInterface
 * @see ByteArrayInterface
 * @see Library
 */
public final class ByteArrayLookUp {

	/**
	 * Created eagerly when the class loads, so instance() never returns null.
	 */
	private static final ByteArrayLookUp INSTANCE = new ByteArrayLookUp();

	/**
	 * Taken from the core singleton at construction, so every caller of this class shares that one
	 * core lookup.
	 */
	private com.zalmeto.eda.component.decisionagent.ByteArrayLookUp
			nonLegacyByteArrayLookUp = com.zalmeto.eda.component.decisionagent.ByteArrayLookUp.instance();
	
	/**
	 * Private so that instance() is the only way to obtain this class.
	 */
	private ByteArrayLookUp() {
	}

	/**
     * Queries the <code>IExecutableStrategy</code> identified by the alias passed
     * in as a byte array. 
	 * For example to retrieve reason codes.
     * 
     * @param aliasArray is the alias of the executable strategy.
     * @param signatureArray is the signature.
     * @param numberOfCodes is the number of codes.
     * @param codeArray is the expected codes.
     * @param descriptionArray is the expected descriptions.
	 * @param codePageArray is the code page.
     * @return The number of specified reason codes.
     */
	public int getReasonCodes(final byte[] aliasArray, 
							  final byte[] signatureArray, 
							  final int numberOfCodes, 
							  final byte[] codeArray, 
							  final byte[] descriptionArray, 
							  final byte[] codePageArray) {
		// All six arguments go to the core lookup unchanged and in the same order, and its result
		// is returned as is.
		return nonLegacyByteArrayLookUp.getReasonCodes(aliasArray, 
													   signatureArray,
													   numberOfCodes,
													   codeArray,
													   descriptionArray,
													   codePageArray);
	};
    
    /**
     * Queries the <code>IExecutableStrategy</code> identified by the alias, passed
     * in as a byte array. 
	 * For example to retrieve reason codes.
     * 
     * @param aliasArray is the alias of the executable strategy.
     * @param signatureArray is the signature.
     * @param numberOfCodes is the number of codes.
     * @param codeArray is the expected codes.
     * @param descriptionArray is the expected descriptions.
     * @param codePageArray is the code page.
     * @param codeSize is the size of a code.
     * @param descriptionSize is the size of a description.
     * @return The number of specified reason codes.
     */
	public int getReasonCodesD(final byte[] aliasArray, 
							   final byte[] signatureArray, 
							   final int numberOfCodes, 
							   final byte[] codeArray, 
							   final byte[] descriptionArray,
							   final byte[] codePageArray,
							   final int codeSize, 
							   final int descriptionSize) {
		// This calls the core getReasonCodes overload that also takes codeSize and
		// descriptionSize. The core class has no method named with a trailing "D".
		return nonLegacyByteArrayLookUp.getReasonCodes(aliasArray,
													   signatureArray,
													   numberOfCodes,
													   codeArray, 
													   descriptionArray,
													   codePageArray,
													   codeSize,
													   descriptionSize);
	}
	
	/**
	 * Get a reference to a single instance of this class.
	 * @return this ByteArrayLookUp instance.
	 */
	public static ByteArrayLookUp instance() {
		return INSTANCE;
	}
	
}
