/*
 * Holds a numeric value as a Java double and does its arithmetic, comparison, rounding and text
 * conversion in double precision. When the other operand reports isBigDecimal, the work is handed
 * to an SMNumberBigDecimalImpl built from this value and cached, so mixed operations run in that
 * type's arithmetic. Text, char array, digit counts and the long form are computed lazily and kept
 * in fields, and a count of -1 means "not yet computed". Serialization forces those caches to be
 * filled before writing, and reading marks the object as shared so later long conversions are not
 * stored.
 */
package com.zalmeto.eda.framework.runtime.common.values;

import com.zalmeto.eda.framework.runtime.common.values.converters.SMCharArray;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.text.Collator;
import java.util.Date;

/**
 * 
 * An implementation of ISMValue that holds a Java double value.
 * 
 */
final class SMNumber extends AbstractSMValue implements Comparable
{

	private static final long serialVersionUID = 1L;
	/**
	 * Shared instances for 0 to 10, built with the shared flag so that their digit count and char
	 * array are filled at class load; multiply(long) hands these out instead of allocating.
	 */
	static final ISMValue[] ZERO_TO_TEN = new ISMValue[] { new SMNumber( 0, true ), new SMNumber( 1, true ), new SMNumber( 2, true ), new SMNumber( 3, true ), new SMNumber( 4, true ), new SMNumber( 5, true ), new SMNumber( 6, true ), new SMNumber(
	        7, true ), new SMNumber( 8, true ), new SMNumber( 9, true ), new SMNumber( 10, true ) };
	private static final int SCALE = 25;
	private static final int MAX_DIGITS_AFTER_DP = 17;
	/**
	 * About 1e-25; getValueAsLong treats any fractional part larger than this as a value that is
	 * not whole.
	 */
	private static final double PRECISION_TOLERANCE = Math.pow( 0.1, SCALE );
	private static final double LOG10 = Math.log( 10 );
	private static final BigDecimal HALF = new BigDecimal( "0.5" );

	private double primitiveValue;

	/**
	 * -1 marks the count as not computed; the getters fill it on first use, and readObject turns a
	 * stored 0 back into -1 so it is computed again.
	 */
	private int numberDigitsAfterDecimalPoint = -1;
	private int numberDigitsBeforeDecimalPoint = -1;
	private String plainString;
	private SMCharArray plainCharArray;
	private transient boolean isLongCached = false;
	private transient long cachedLong;
	/**
	 * When true, getValueAsLong computes the long each time and never stores it in cachedLong.
	 */
	private transient boolean shared = false;
	/**
	 * Lazily built by getNumberBigDecimal; being transient, it is rebuilt after deserialization.
	 */
	private transient SMNumberBigDecimalImpl bigDecimalCache = null;

	private static final String VALUE_CONVERSION_ERROR = "VL0002";
	private static final String NUMERIC = RESOURCES.getString( "Numeric" );

	/**
	 * Double.equals compares bit patterns, so -0.0 and 0.0 must both be checked; NaN is never
	 * zero.
	 */
	private static boolean isZero( double value )
	{
		Double boxed = value;
		return boxed.equals( -0.0 ) || boxed.equals( 0.0 );
	}

	private static boolean isNonZero( double value )

	{
		return !isZero( value );
	}

	/**
	 * A value is whole when its remainder modulo 1 is zero; NaN and both infinities give a NaN
	 * remainder and so count as not whole.
	 */
	private static boolean isInteger( double value )
	{
		return isZero( value % 1 );
	}

	SMNumber()
	{
	}

	SMNumber( long value )
	{
		this( value, false );
	}

	/**
	 * Whole values have no digits after the point and their long form is known at once; shared
	 * instances also fill the digit count and char array now.
	 */
	private SMNumber( long value, boolean shared )
	{

		this.primitiveValue = value;
		this.numberDigitsAfterDecimalPoint = 0;
		cachedLong = value;
		isLongCached = true;
		this.shared = shared;

		if ( shared )
		{
			getNumberofDigitsBeforeDecimalPlace();
			getValueAsCharArray();
		}

	}

	SMNumber( double value )
	{
		this.primitiveValue = value;
	}

	/**
	 * Stores value divided by divisor and records shiftLeftBy as the count of digits after the
	 * point; for example (126, 100, 2) gives 1.26 with a count of 2. The long form is cached only
	 * when that count is 0.
	 */
	SMNumber( long value, long divisor, int shiftLeftBy )

	{
		this.primitiveValue = value;
		primitiveValue /= divisor;

		this.numberDigitsAfterDecimalPoint = shiftLeftBy;
		if ( numberDigitsAfterDecimalPoint == 0 )
		{
			cachedLong = (long) primitiveValue;
			isLongCached = true;

		}

	}

	SMNumber( String value ) throws ValueException
	{

		try
		{
			// Double.parseDouble also accepts forms such as "1e3" or "NaN"; any text it rejects
			// becomes a VL0002 conversion error naming the input and the numeric type.
			primitiveValue = Double.parseDouble( value );
		}
		catch ( NumberFormatException nfe )
		{
			throw ValueExceptionHelper.formatException( VALUE_CONVERSION_ERROR, new String[]
			        {
			                value, NUMERIC
			        } );
		}

	}

	SMNumber( ISMValue value ) throws ValueException
	{

		try
		{
			// Only another SMNumber can be copied; any other value type fails the cast and is
			// reported as a VL0002 conversion error.
			primitiveValue = ( (SMNumber) value ).primitiveValue;
		}
		catch ( ClassCastException cce )
		{
			throw ValueExceptionHelper.formatException( VALUE_CONVERSION_ERROR, new String[]
			        {
			                value.getValueAsString(), NUMERIC
			        } );
		}
	}

	public DataType getDataType()
	{
		return DataType.NUMERIC;
	}

	public String getValueAsString()
	{
		// Whole values within long range print through Long.toString, so 7.0 becomes "7" with no
		// decimal part; other finite values go through the shared DECIMALFORMAT, locked because
		// DecimalFormat is not thread-safe, and NaN or an infinity uses Double.toString.
		if ( plainString == null )
		{
			// pick off NaN and Positive and Negative Infinity
			if ( !Double.isNaN( primitiveValue ) && !Double.isInfinite( primitiveValue ) )
			{
				// deals with parts of the problem with DecimalFormat object
				if ( isInteger( primitiveValue ) && primitiveValue <= Long.MAX_VALUE && primitiveValue >= Long.MIN_VALUE )
				{
					plainString = Long.toString( (long) primitiveValue );
				}
				else
				{
					synchronized ( DECIMALFORMAT )
					{
						plainString = DECIMALFORMAT.format( primitiveValue );
					}
				}
			}
			else
			{
				plainString = Double.toString( primitiveValue );
			}

		}
		return plainString;
	}

	/**
	 * Gets the value as a character array
	 *
	 * @return char array
	 */
	public SMCharArray getValueAsCharArray()
	{
		if ( plainCharArray == null )
		{
			plainCharArray = new SMCharArray( getValueAsString() );
		}
		return plainCharArray;
	}

	public Date getValueAsDate()
	{
		return null;
	}

	public boolean getValueAsBoolean() throws ValueException
	{
		throw ValueExceptionHelper.formatException( "VL0004", new String[]
		        {
		                NUMERIC, RESOURCES.getString( "Boolean" )
		        } );
	}

	public long getValueAsLong() throws ValueException
	{
		long primitiveLong;

		// The cast truncates toward zero, so 7.0 gives 7 while 3.5 leaves a difference of 0.5,
		// above the tolerance, and throws VL0004; NaN and infinities throw VL0010 before that
		// difference is checked.
		if ( !isLongCached )
		{

			primitiveLong = (long) primitiveValue;

			if ( !isValidNumber( primitiveValue ) )
			{
				throw new ValueException( "VL0010" );
			}

			double d = primitiveValue - primitiveLong;
			if ( d > PRECISION_TOLERANCE || d < -PRECISION_TOLERANCE )
			{
				throw ValueExceptionHelper.formatException( "VL0004", new String[]
				        {
				                NUMERIC + ": " + primitiveValue, RESOURCES.getString( "NumericInteger" ) + ": " + primitiveLong
				        } );
			}
			if ( !shared )
			{
				cachedLong = primitiveLong;
				isLongCached = true;
			}
		}
		else
		{
			primitiveLong = cachedLong;
		}

		return primitiveLong;
	}

	public double getValueAsDouble()
	{
		return primitiveValue;
	}

	public BigDecimal getValueAsBigDecimal() throws ValueException
	{

		try
		{
			// Built from the display text, so the BigDecimal has the digits that text shows; "NaN"
			// and "Infinity" are not parseable and turn into VL0002.
			return new BigDecimal( getValueAsString() );
		}
		catch ( NumberFormatException e )
		{

			throw ValueExceptionHelper.formatException( VALUE_CONVERSION_ERROR, new String[]
			        {
			                getValueAsString(), NUMERIC
			        } );

		}

	}

	/**
	 * The delegate wraps this value and is kept for reuse, so every BigDecimal-path operation on
	 * this object shares one instance.
	 */
	protected ISMValue getNumberBigDecimal()
	{
		if ( this.bigDecimalCache == null )
		{
			this.bigDecimalCache = new SMNumberBigDecimalImpl( this );
		}
		return this.bigDecimalCache;
	}

	public boolean isNumber()
	{
		return true;
	}

	public int compareTo( final ISMValue value ) throws ValueException
	{

		// A null operand throws VL0001; a BigDecimal operand is compared by the delegate; another
		// number compares by the sign of the difference, so a NaN on either side yields 0; HIGH
		// sorts above and LOW below every number; any other type throws VL0003.
		if ( value == null )
		{
			throw ValueExceptionHelper.formatException( "VL0001", new String[]
			        {
				NUMERIC
			} );
		}
		if ( value.isBigDecimal() )
		{

			return getNumberBigDecimal().compareTo( value );

		}
		if ( value.isNumber() )
		{

			double comparison = primitiveValue - ( (SMNumber) value ).primitiveValue;

			if ( comparison > 0 )
			{
				return 1;
			}
			else if ( comparison < 0 )
			{
				return -1;
			}
			return 0;

		}
		if ( value.isHigh() )
		{
			return -1;
		}
		else if ( value.isLow() )
		{
			return 1;
		}
		else
		{

			throw ValueExceptionHelper.formatException( "VL0003",
			        new String[]
			                { value.getDataType().toString(), NUMERIC } );
		}

	}

	/**
	 * The collator has no bearing on numbers and is ignored.
	 */
	public int compareTo( final ISMValue smValue, final Collator collator ) throws ValueException
	{

		return compareTo( smValue );
	}

	public boolean equals( Object obj )
	{
		if ( obj instanceof ISMValue )
		{
			return super.equals( obj );
		}
		else
		{
			return false;
		}
	}

	public int hashCode()
	{
		// Folds the 64 bits of the double into an int, the same way Double.hashCode does.
		long bits = Double.doubleToLongBits( primitiveValue );
		return (int) ( bits ^ ( bits >>> 32 ) );
	}

	public ISMValue abs() throws ValueException
	{
		// -0.0 >= 0 holds, so negative zero is returned unchanged; a NaN fails the test and yields
		// a new NaN.
		return primitiveValue >= 0 ? this : new SMNumber( -primitiveValue );
	}

	public ISMValue add( ISMValue value ) throws ValueException
	{
		// Adding to zero returns the other operand itself, even when it is a BigDecimal value, and
		// adding zero returns this; neither case allocates.
		if ( isZero( primitiveValue ) )
		{
			return value;
		}

		if ( value.isBigDecimal() )
		{

			return getNumberBigDecimal().add( value );
		}

		try

		{
			double otherValue = ( (SMNumber) value ).primitiveValue;

			if ( isZero( otherValue ) )
			{
				return this;
			}
			return new SMNumber( primitiveValue + otherValue );

		}
		catch ( ClassCastException cce )
		{
			throw ValueExceptionHelper.formatException( VALUE_CONVERSION_ERROR, new String[]
			        {
			                value.getValueAsString(), NUMERIC
			        } );

		}

	}

	public ISMValue divide( ISMValue value ) throws ValueException
	{

		if ( value.isBigDecimal() )
		{
			return getNumberBigDecimal().divide( value );
		}

		try
		{

			double otherValue = ( (SMNumber) value ).primitiveValue;

			// Double.compare matches positive zero only, so a +0.0 dividend is returned as is
			// whatever the divisor, and dividing by exactly 1 returns this.
			if ( Double.compare( primitiveValue, 0 ) == 0 || Double.compare( otherValue, 1 ) == 0 )
			{
				return this;
			}

			return new SMNumber( primitiveValue / otherValue );

		}
		catch ( ClassCastException cce )
		{
			throw ValueExceptionHelper.formatException( VALUE_CONVERSION_ERROR, new String[]
			        {
			                value.getValueAsString(), NUMERIC
			        } );

		}

	}

	public ISMValue log() throws ValueException
	{
		return new SMNumber( Math.log( primitiveValue ) );
	}

	public ISMValue log10() throws ValueException
	{

		return new SMNumber( Math.log( primitiveValue ) / LOG10 );
	}

	public ISMValue multiply( ISMValue value ) throws ValueException
	{
		if ( value.isBigDecimal() )
		{
			return getNumberBigDecimal().multiply( value );
		}

		try
		{
			double otherValue = ( (SMNumber) value ).primitiveValue;

			// Zero times anything, or anything times 1, returns this; 1 times anything, or
			// anything times 0, returns the other operand object.
			if ( Double.compare( primitiveValue, 0 ) == 0 || Double.compare( otherValue, 1 ) == 0 )
			{
				return this;
			}
			else if ( Double.compare( primitiveValue, 1 ) == 0 || Double.compare( otherValue, 0 ) == 0 )
			{
				return value;
			}

			return new SMNumber( primitiveValue * otherValue );

		}
		catch ( ClassCastException cce )
		{
			throw ValueExceptionHelper
			        .formatException( VALUE_CONVERSION_ERROR, new String[]
			                { value.getValueAsString(), NUMERIC } );

		}

	}

	public ISMValue multiply( long value ) throws ValueException
	{
		// The long is widened to double for the comparison with 1. A zero multiplier returns the
		// shared zero, and when this value is 1 a product from 0 to 10 comes from ZERO_TO_TEN.
		if ( Double.compare( primitiveValue, 0 ) == 0 || Double.compare( value, 1 ) == 0 )
		{
			return this;
		}
		else if ( value == 0 )
		{
			return ZERO_TO_TEN[ 0 ];
		}
		else

		if ( Double.compare( primitiveValue, 1 ) == 0 )
		{
			if ( value >= 0 && value < ZERO_TO_TEN.length )
			{
				return ZERO_TO_TEN[ (int) value ];
			}
			return new SMNumber( value );

		}

		return new SMNumber( primitiveValue * value );

	}

	public ISMValue subtract( ISMValue value ) throws ValueException
	{

		// Subtracting from zero returns the operand negated, by way of the operand's own negate.
		if ( isZero( primitiveValue ) )
		{
			return value.negate();
		}

		if ( value.isBigDecimal() )
		{

			return getNumberBigDecimal().subtract( value );
		}

		try

		{
			double otherValue = ( (SMNumber) value ).primitiveValue;

			if ( isZero( otherValue ) )
			{
				return this;
			}

			return new SMNumber( primitiveValue - otherValue );

		}
		catch ( ClassCastException cce )
		{
			throw ValueExceptionHelper.formatException( VALUE_CONVERSION_ERROR, new String[]
			        {
			                value.getValueAsString(), NUMERIC
			        } );

		}

	}

	public ISMValue pow( ISMValue augend ) throws ValueException
	{
		if ( augend.isBigDecimal() )
		{
			return getNumberBigDecimal().pow( augend );
		}

		try
		{

			// A BigDecimal exponent is handled by the delegate; other values must be SMNumber or
			// the cast fails into VL0002.
			return new SMNumber( Math.pow( primitiveValue, ( (SMNumber) augend ).primitiveValue ) );
		}
		catch ( ClassCastException cce )
		{
			throw ValueExceptionHelper.formatException( VALUE_CONVERSION_ERROR, new String[]
			        {
			                augend.getValueAsString(), NUMERIC
			        } );

		}

	}

	public ISMValue remainder( ISMValue arg ) throws ValueException
	{

		try
		{
			// Uses the operand's double directly, and Java's % takes the sign of the dividend, so
			// -7 % 3 gives -1.
			return new SMNumber( primitiveValue % arg.getValueAsDouble() );
		}
		catch ( ClassCastException cce )
		{

			throw ValueExceptionHelper.formatException( VALUE_CONVERSION_ERROR, new String[]
			        {
			                arg.getValueAsString(), NUMERIC
			        } );
		}

	}

	public ISMValue negate() throws ValueException
	{

		return new SMNumber( -primitiveValue );
	}

	/**
	 * Comparable bridge: the same object compares equal at once, otherwise the value comparison
	 * runs and any ValueException becomes an IllegalArgumentException carrying its message.
	 */
	public int compareTo( Object o )
	{
		if ( this == o )
		{
			return 0;
		}

		try
		{
			return compareTo( (ISMValue) o );
		}
		catch ( ValueException e )
		{
			throw new IllegalArgumentException( e.getMessage() );
		}

	}

	/**
	 * Rounds toward negative infinity to a multiple of the absolute roundTo. Positive: 17 by 5
	 * truncates 3.4 to 3, giving 15. Negative: -17 by 5 divides to -3.4 at SCALE digits and floors
	 * to -4, giving -20. Zero, NaN or infinite values return this unchanged, and a zero roundTo
	 * makes the BigDecimal division throw ArithmeticException.
	 */
	public ISMValue roundDown( ISMValue roundTo ) throws ValueException
	{

		ISMValue ret = this;

		if ( !roundTo.isNumber() )
		{
			throw ValueExceptionHelper.formatException( VALUE_CONVERSION_ERROR, new String[]
			        {
			                roundTo.getValueAsString(), NUMERIC
			        } );
		}

		if ( isNonZero( primitiveValue ) && isValidNumber( primitiveValue ) && isValidNumber( roundTo.getValueAsDouble() ) )
		{

			BigDecimal bd1 = new BigDecimal( getValueAsString() );
			BigDecimal bd2 = new BigDecimal( roundTo.abs().getValueAsString() );

			if ( primitiveValue > 0 )
			{
				BigDecimal bd3 = bd1.divide( bd2, 0, BigDecimal.ROUND_DOWN );

				BigDecimal bd4 = bd3.multiply( bd2 );

				ret = new SMNumber( bd4.doubleValue() );

			}
			else
			{

				BigDecimal bd3 = bd1.divide( bd2, SCALE, BigDecimal.ROUND_HALF_UP );
				BigDecimal bd4 = bd3.setScale( 0, BigDecimal.ROUND_FLOOR ).multiply( bd2 );

				ret = new SMNumber( bd4.doubleValue() );
			}

		}

		return ret;
	}

	/**
	 * Positive values round halves up: 17.5 by 5 gives 3.5, then 4, then 20. Negative values add
	 * one half and floor, so -17.5 by 5 gives -3.5 + 0.5 = -3 and a result of -15; halves
	 * therefore move toward positive infinity on both sides.
	 */
	public ISMValue roundNearest( ISMValue roundTo ) throws ValueException
	{

		ISMValue ret = this;

		if ( !roundTo.isNumber() )
		{
			throw ValueExceptionHelper.formatException( VALUE_CONVERSION_ERROR, new String[]
			        {
			                roundTo.getValueAsString(), NUMERIC
			        } );
		}

		if ( isNonZero( primitiveValue ) && isValidNumber( primitiveValue ) && isValidNumber( roundTo.getValueAsDouble() ) )
		{

			BigDecimal bd1 = new BigDecimal( getValueAsString() );
			BigDecimal bd2 = new BigDecimal( roundTo.abs().getValueAsString() );

			BigDecimal bd3 = bd1.divide( bd2, SCALE, BigDecimal.ROUND_HALF_UP );

			if ( primitiveValue > 0 )
			{
				BigDecimal bd4 = bd3.setScale( 0, BigDecimal.ROUND_HALF_UP );
				BigDecimal bd5 = bd4.multiply( bd2 );
				ret = new SMNumber( bd5.doubleValue() );
			}
			else
			{

				BigDecimal bd4 = bd3.add( HALF ).setScale( 0, BigDecimal.ROUND_FLOOR ) ;
				BigDecimal bd5 = bd4.multiply( bd2 );
				ret = new SMNumber( bd5.doubleValue() );

			}
		}

		return ret;

	}

	/**
	 * Positive values round halves down: 17.5 by 5 gives 3.5, then 3, then 15. Negative values
	 * subtract one half and take the ceiling, so -3.5 becomes -4 and the result is -20; halves
	 * therefore move toward negative infinity.
	 */
	public ISMValue roundNearestDown( ISMValue roundTo ) throws ValueException
	{

		ISMValue ret = this;

		if ( !roundTo.isNumber() )
		{
			throw ValueExceptionHelper.formatException( VALUE_CONVERSION_ERROR, new String[]
			        {
			                roundTo.getValueAsString(), NUMERIC
			        } );
		}

		if ( isNonZero( primitiveValue ) && isValidNumber( primitiveValue ) && isValidNumber( roundTo.getValueAsDouble() ) )
		{

			BigDecimal bd1 = new BigDecimal( getValueAsString() );
			BigDecimal bd2 = new BigDecimal( roundTo.abs().getValueAsString() );

			BigDecimal bd3 = bd1.divide( bd2, SCALE, BigDecimal.ROUND_HALF_UP );

			if ( primitiveValue > 0 )
			{
				BigDecimal bd4 = bd3.setScale( 0, BigDecimal.ROUND_HALF_DOWN );
				BigDecimal bd5 = bd4.multiply( bd2 );
				ret = new SMNumber( bd5.doubleValue() );
			}
			else
			{

				BigDecimal bd4 = bd3.subtract( HALF ).setScale( 0, BigDecimal.ROUND_CEILING ) ;
				BigDecimal bd5 = bd4.multiply( bd2 );
				ret = new SMNumber( bd5.doubleValue() );

			}
		}

		return ret;

	}

	/**
	 * Positive values round away from zero: 16 by 5 gives 3.2, then 4, then 20. Negative values
	 * take the ceiling of the quotient, so -16 by 5 gives -3.2, then -3, then -15; every result
	 * lies at or above the input.
	 */
	public ISMValue roundUp( ISMValue roundTo ) throws ValueException
	{

		ISMValue ret = this;

		if ( !roundTo.isNumber() )
		{
			throw ValueExceptionHelper.formatException( VALUE_CONVERSION_ERROR, new String[]
			        {
			                roundTo.getValueAsString(), NUMERIC
			        } );
		}

		if ( isNonZero( primitiveValue ) && isValidNumber( primitiveValue ) && isValidNumber( roundTo.getValueAsDouble() ) )
		{

			BigDecimal bd1 = new BigDecimal( getValueAsString() );
			BigDecimal bd2 = new BigDecimal( roundTo.abs().getValueAsString() );

			if ( primitiveValue > 0 )
			{
				BigDecimal bd3 = bd1.divide( bd2, 0, BigDecimal.ROUND_UP );

				BigDecimal bd4 = bd3.multiply( bd2 );

				ret = new SMNumber( bd4.doubleValue() );
			}
			else
			{

				BigDecimal bd3 = bd1.divide( bd2, SCALE, BigDecimal.ROUND_HALF_UP );
				BigDecimal bd4 = bd3.setScale( 0, BigDecimal.ROUND_CEILING ).multiply( bd2 );

				ret = new SMNumber( bd4.doubleValue() );
			}

		}

		return ret;

	}

	public ISMValue exp() throws ValueException
	{
		return new SMNumber( Math.exp( primitiveValue ) );
	}

	public ISMValue normsdist() throws ValueException
	{

		return new SMNumber( CumulativeNormalHelper.normsdist( primitiveValue ) );
	}

	public ISMValue normsinv() throws ValueException
	{
		return new SMNumber( CumulativeNormalHelper.normsinv( primitiveValue ) );
	}

	/**
	 * 
	 * @return The number of digits before the decimal point.
	 */
	public int getNumberofDigitsBeforeDecimalPlace()
	{

		// Infinities report Integer.MAX_VALUE digits and NaN reports 0; a stored 0 is never a
		// cached answer after deserialization because readObject resets it to -1.
		if ( numberDigitsBeforeDecimalPoint < 0 )
		{
			// pick off NaN and Positive and Negative Infinity using the fact that the only primitive number not
			// equal to itself is NaN
			if ( primitiveValue == primitiveValue )
			{

				if ( Double.isInfinite( primitiveValue ) )
				{
					numberDigitsBeforeDecimalPoint = Integer.MAX_VALUE;
				}
				else
				{
					numberDigitsBeforeDecimalPoint = calculateNumberOfDigitsBeforeDecimalPoint();
				}
			}
			else
			{
				numberDigitsBeforeDecimalPoint = 0;
			}

		}

		return numberDigitsBeforeDecimalPoint;
	}

	private int calculateNumberOfDigitsBeforeDecimalPoint()
	{

		int digitCount = 1;

		// Counts digits of the truncated magnitude, so 12345.6 gives 5 and 0.7 gives 1; magnitudes
		// beyond long range saturate in the cast and count as 19 digits.
		long value = (long) ( primitiveValue >= 0 ? primitiveValue : -primitiveValue );
		while ( value >= 10 )
		{

			digitCount++;
			value = value / 10;
		}
		return digitCount;
	}

	public int getNumberofDigitsAfterDecimalPlace()
	{

		// Whole values, NaN and infinities count 0 digits. Otherwise an already built display
		// string is measured from its decimal point, so "1.25" gives 2, and without one the digits
		// are found by scaling.
		if ( numberDigitsAfterDecimalPoint < 0 )
		{

			// pick off NaN and Positive and Negative Infinity using the fact
			// that the only primitive number not equal to itself is NaN

			if ( isInteger( primitiveValue ) || primitiveValue != primitiveValue )
			{
				numberDigitsAfterDecimalPoint = 0;
			}
			else
			{

				if ( Double.isInfinite( primitiveValue ) )
				{
					numberDigitsAfterDecimalPoint = 0;
				}
				else if ( null == plainString )
				{
					numberDigitsAfterDecimalPoint = calculateNumberOfDigitsAfterDecimalPoint();
				}
				else
				{
					numberDigitsAfterDecimalPoint = plainString.length() - plainString.indexOf( '.' ) - 1;
				}

			}

		}

		return numberDigitsAfterDecimalPoint;
	}

	/**
	 * Multiplies by 10, 100, 1000 and so on until the scaled value has no fraction and dividing
	 * back returns the original; 0.5 stops after one step with a count of 1. The cap stops the
	 * loop once the count reaches 18, which also keeps the power of ten within long range.
	 */
	private int calculateNumberOfDigitsAfterDecimalPoint()
	{

		double remainderDouble;
		int digitCount = 0;

		double originalNumber = primitiveValue;
		double scaledUpNumberDouble;
		double scaledDownNumberDouble;
		long powerOfTenLong = 1;

		// "spin out the digits after the decimal point"
		do
		{
			powerOfTenLong *= 10;
			scaledUpNumberDouble = originalNumber * powerOfTenLong;
			scaledDownNumberDouble = scaledUpNumberDouble / powerOfTenLong;
			remainderDouble = scaledUpNumberDouble % 1;
			digitCount++;
		}
		while ( ( isNonZero( remainderDouble ) || isNonZero( scaledDownNumberDouble - originalNumber ) ) && digitCount <= MAX_DIGITS_AFTER_DP );

		return digitCount;

	}

	/**
	 * Only finite values with more digits after the point than requested, and within long range,
	 * are rounded; anything else returns this.
	 */
	public ISMValue roundToScale( int numberOfDecimalPlaces ) throws ValueException
	{

		ISMValue ret = this;

		if ( isValidNumber( primitiveValue ) )
		{

			if ( numberDigitsAfterDecimalPoint == -1 )
			{
				getNumberofDigitsAfterDecimalPlace();
			}

			if ( numberDigitsAfterDecimalPoint > numberOfDecimalPlaces && primitiveValue >= Long.MIN_VALUE && primitiveValue <= Long.MAX_VALUE )
			{

				long power = (long) Math.pow( 10, numberOfDecimalPlaces );

				long tempValue;

				// A scaled value too large for a long saturates at Long.MAX_VALUE or
				// Long.MIN_VALUE in the cast, so the power is divided by ten until it fits.
				while ( ( tempValue = createScaledUpLongValue( power ) ) == Long.MAX_VALUE || tempValue == Long.MIN_VALUE )
				{
					// could come in as a double so possibly big enough to roll over to
					// +ve/-ve Max_Value

					power = power / 10;
				}
				{
					ret = new SMNumber( tempValue, power, numberOfDecimalPlaces );

				}
			}
		}

		return ret;
	}

	private long createScaledUpLongValue( long scaleFactor )
	{
		// Adds one half in the value's own direction before truncating, so halves round away from
		// zero: 1.256 at scale 100 gives 125.6 + 0.5, truncated to 126, and -1.256 gives -126.
		return (long) ( primitiveValue * scaleFactor + ( primitiveValue < 0 ? -0.5 : 0.5 ) );
	}

	private void writeObject( ObjectOutputStream outs ) throws IOException
	{

		// Fills the digit counts and the display string and char array so they are written with
		// the object; the count after the point is cleared and computed again.
		getNumberofDigitsBeforeDecimalPlace();
		getValueAsCharArray();

		numberDigitsAfterDecimalPoint = -1;
		getNumberofDigitsAfterDecimalPlace();

		// Version marker written ahead of the fields; readObject reads it first.
		outs.writeInt( 1 );

		outs.defaultWriteObject();

	}

	private void readObject( ObjectInputStream ins ) throws IOException, ClassNotFoundException
	{

		int version = ins.readInt();

		ins.defaultReadObject();

		// Version 0 streams have their display string and char array cleared and rebuilt from the
		// value.
		if ( version == 0 )
		{
			plainCharArray = null;
			plainString = null;
			getValueAsCharArray();

		}

		// A count of 0 read from the stream is turned into -1 so it is computed again on first
		// use.
		if ( numberDigitsAfterDecimalPoint == 0 )
		{
			numberDigitsAfterDecimalPoint--;
		}

		if ( numberDigitsBeforeDecimalPoint == 0 )
		{
			numberDigitsBeforeDecimalPoint--;
		}
		// Marks the object shared, so getValueAsLong will not store the long it computes.
		shared = true;

	}

	/**
	 * Finite means neither NaN nor an infinity; the rounding methods and getValueAsLong use this
	 * test.
	 */
	private static boolean isValidNumber( double value )
	{

		return !Double.isNaN( value ) && !Double.isInfinite( value );

	}

}
