package com.zalmeto.eda.framework.runtime.common.values;

/**
 * This class defines a data-type definition.  It will
 * always need a name, data type and scale.
 * This interface is used to define what is expected from a datatype in the
 * generic logic.
 */
public interface ITypeDefinition
{
    // IOFlag types define whether a variable is input-only, output-only or input-output.
	/**
	 * IOFLAG input.
	 */
	public static final int	IOFLAG_INPUT = 0x01;
	/**
	 * IOflag output.
	 */
        public static final int	IOFLAG_OUTPUT = 0x02;
        /**
	 * IO Flag both input and output.
	 */
	public static final int	IOFLAG_INPUTOUTPUT = IOFLAG_INPUT | IOFLAG_OUTPUT;
	/**
	 * Scale value meaning the scale is unknown.
	 */
	public static final int	UNKNOWN_SCALE = 256;

	/**
	 * Returns the IO flag of the Typedef.
	 */
	public int getIOFlag();

	/**
	 * Gets the mandatory indicator.
	 * This used to define whether the variable require a value on read.
	 * @return Return True on mandatory Req.
	 */
	public boolean isMandatory();

	/**
	 * Supports arrays.
	 *
	 * @return The array size of this typedef.
	 */
	public int getArraySize();

	/**
	 * Is this typedef an array of values.
	 *
	 * @return <code>true</code> if it is an array.
     */
	public boolean isArray();

	/**
	 * Is this to be treated as an atomic piece of information.
	 *
	 * @return <code>true</code> This has to be atomic.
     */
	public boolean isAtomic();

	/**
	 *
	 * @return the SMValue DataType
	 */
    DataType getDataType();

  	/**
	 *
	 * @return the typedef name
	 */
    String getName();


	/**
	 * For numeric typedefs returns max length (of fully expanded value e.g. 12354.00 has length of 7)
	 * @return the typedef  precision.
	 */
    int getPrecision();

    /**
     * For numeric typedefs returns number of decimal places (e.g. 12354.00 will return 2)
     * If returns {@link #UNKNOWN_SCALE} then scale is unknown. Used for performing round calculations.
     * 
     * @return the typedef  scale.
     */
    int getScale();
   }
