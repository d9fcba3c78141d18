/*
 * Wraps a BigDecimal as a numeric ISMValue and provides arithmetic, comparison, rounding to
 * multiples, powers, logarithms and conversions to other forms. Most constructors pass the value
 * through setScale, which caps the scale at 29 places, and every arithmetic result is built
 * through the private BigDecimal constructor so the cap holds for results too. The string form,
 * char array, digit counts and long form are computed lazily and kept in fields. Shared instances
 * (the preloaded ZERO_TO_TEN values and deserialised objects) fill those caches early and never
 * write the long cache. Before serialisation writeObject fills the non-transient caches so they
 * are written with the value.
 */
package com.zalmeto.eda.framework.runtime.common.values;

import com.zalmeto.eda.framework.runtime.common.NumberUtils;
import com.zalmeto.eda.framework.runtime.common.values.converters.SMCharArray;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.Collator;
import java.util.Date;

/**
 * The numeric object using the BigDecimal object.
 * 
 *
 */
final class SMNumberBigDecimalImpl extends AbstractSMValue implements Comparable {

    private static final long serialVersionUID = 1L;
    
    /**
     * <code>HALF</code>
     */
    private static final BigDecimal HALF = new BigDecimal("0.5");  //$NON-NLS-1$

    /**
     * <code>SCALE</code>
     */
    private static final int SCALE = 25;

    /**
     * <code>ZERO_TO_TEN</code> Convenience array of ISMValues with values 0
     * to 10 preloaded.
     */
    static final ISMValue[] ZERO_TO_TEN = {
            new SMNumberBigDecimalImpl(0, true),
            new SMNumberBigDecimalImpl(1, true),
            new SMNumberBigDecimalImpl(2, true),
            new SMNumberBigDecimalImpl(3, true),
            new SMNumberBigDecimalImpl(4, true),
            new SMNumberBigDecimalImpl(5, true),
            new SMNumberBigDecimalImpl(6, true),
            new SMNumberBigDecimalImpl(7, true),
            new SMNumberBigDecimalImpl(8, true),
            new SMNumberBigDecimalImpl(9, true),
            new SMNumberBigDecimalImpl(10, true) };

    /**
     * <code>VL0002</code> ERROR ID for incorrect data type
     */
    private final static String VL0002 = "VL0002"; //$NON-NLS-1$

    /**
     * <code>NUMERIC</code>
     */
    private static final String NUMERIC = RESOURCES.getString("Numeric"); //$NON-NLS-1$

    /**
     * <code>value</code> Internal BigDecimal value.
     */
    private BigDecimal value;

    /**
     * Natural log of 10, used by log10 to change base: ln(x)/ln(10), so for x = 1000 the result is
     * about 3.
     */
    private static final double LOG10 = Math.log(10.0);

    /**
     * Upper bound on the scale kept by setScale and used as the places for division and for the
     * negative-exponent reciprocal in pow, returned through getScale.
     */
    private static final int MAX_SCALE = 29;

    /**
     * 10^-29; getValueAsLong treats any gap larger than this between the double and long forms as
     * a fractional part.
     */
    private static final double PRECISION_TOLERANCE = Math.pow(0.1, MAX_SCALE);
    
    /**
     * -1 means not yet computed; the lazy getters test for a negative value before computing.
     */
    private int numberDigitsAfterDecimalPoint = -1;
    
    /**
     * -1 means not yet computed; getNumberofDigitsBeforeDecimalPlace fills it on first call.
     */
    private int numberDigitsBeforeDecimalPoint = -1;
    
    /**
     * The value as a string or <code>null</code> if not yet set
     */
    private String plainString;

    /**
     * The value as a SMCharArray
     */
    private SMCharArray plainCharArray;
    
    /**
     * Transient, so it reads back false after deserialisation; because readObject then marks the
     * object shared, the long is recomputed on every call from then on.
     */
    private transient boolean isLongCached = false;
    
    private transient long cachedLong;
    
    /**
     * This is true if this object is shared between threads.
     * Set to true for the pre-loaded values and after deserialisation.
     */
    private transient boolean shared = false;
    
    /**
     * Leaves value null; every other constructor assigns it.
     */
    private SMNumberBigDecimalImpl() {
    }
    
    /**
     * Constructs a non-shared SMBigDecimal from a whole number.
     *
     * @param value The long whole number value.
     */
    SMNumberBigDecimalImpl(long value){
       // Not shared, so the caches are filled lazily on first use rather than here.
       this(value, false);
    }
   
    /**
     * Constructs a SMBigDecimal from a whole number.
     *
     * @param value The long whole number value.
     * @param shared true If this object is known to be shared between threads.
     */
    private SMNumberBigDecimalImpl(long value, boolean shared){
        // valueOf(long) yields scale 0, so setScale leaves it unchanged; the call keeps every
        // constructed value under the same rule.
        this.value = BigDecimal.valueOf(value);
        setScale();
        // A whole number has no fraction digits, so the count is set directly and the loop in
        // getNumberofDigitsAfterDecimalPlace never runs.
        numberDigitsAfterDecimalPoint = 0;
        // initialise the long cache
        cachedLong = value;
        // The long is exact here, so getValueAsLong can skip its precision check.
        isLongCached = true;
        
        this.shared = shared;
        
        // if this is shared cache stuff now
        if(shared){
            // Fills every lazy cache now so later calls on a shared instance find them set and
            // don't write these fields.
            try{
                getNumberofDigitsBeforeDecimalPlace();
                getNumberofDigitsAfterDecimalPlace();
                getValueAsString();
                getValueAsCharArray();
            } catch (ValueException ve){
                // Just swallow; the values are computed again on demand
            }
        }
    }

    /**
     * Constructs a SMBigDecimal with the value(augend/10^(shiftLeftBy))
     * 
     * @param value
     *            The numeric value as long.
     * @param shiftLeftBy
     *            The number of decimal places to be moved leftwards.
     */
    SMNumberBigDecimalImpl(long value, int shiftLeftBy) {
        
        // movePointLeft divides by 10^shiftLeftBy, e.g. 12345 with 2 gives 123.45; a shift above
        // 29 leaves a scale that setScale then rounds back to 29 places.
        this.value = BigDecimal.valueOf(value).movePointLeft(shiftLeftBy);
        setScale();
    }

    /**
     * Constructs a SMBigDecimal with the value (numerator/denominator) 
     * @param numerator The numeric value as long
     * @param denominator The denominator numeric value as long
     * @param shiftLeftBy The number of decimal places to be moved leftwards
     */
    SMNumberBigDecimalImpl(long numerator, long denominator, int shiftLeftBy) {
        // Built from the long with scale 0, so the division below works on exact values.
        this.value = new BigDecimal(numerator);
        // Division without a scale is exact; a quotient with no terminating decimal form (1/3) or
        // a zero denominator makes BigDecimal throw ArithmeticException, and the quotient keeps
        // whatever scale the exact division produces.
        this.value = this.value.divide(new BigDecimal(denominator));
        
        // The caller's count is recorded as the fraction-digit count, so
        // getNumberofDigitsAfterDecimalPlace returns it without running its loop.
        numberDigitsAfterDecimalPoint = shiftLeftBy;
        
        // With zero fraction digits the value is taken as whole and its longValue, which truncates
        // any fraction, is cached.
        if (numberDigitsAfterDecimalPoint == 0){
            
            // initialise the long cache
            cachedLong = value.longValue();
            isLongCached = true;
        }
    }

    /**
     * Constructs a SMBigDecimal with the specified string value. Note: Infinite
     * values will be silently converted to the max/min double value.
     * 
     * @param value
     *            The numerical value as a string.
     * @throws ValueException
     *             On non-parsable input.
     */
    SMNumberBigDecimalImpl(String value) throws ValueException {
        
        try {
            // Accepts plain and exponent forms such as "1.5E3"; anything else raises
            // NumberFormatException.
            this.value = new BigDecimal(value);
        } catch (NumberFormatException nfe) {
            // Infinite values are mapped to the largest finite double values
            if (value.equals(Double.toString(Double.POSITIVE_INFINITY))) {
                // Double.toString(POSITIVE_INFINITY) is "Infinity", so only that exact text (or
                // "-Infinity" below) is clamped; "NaN" or other text falls through to VL0002 with
                // the text and the localised Numeric label.
                this.value = BigDecimal.valueOf(Double.MAX_VALUE);
            } else if (value
                    .equals(Double.toString(Double.NEGATIVE_INFINITY))) {
                this.value = BigDecimal.valueOf(-Double.MAX_VALUE);
            } else {
                // No, still no good
                throw ValueExceptionHelper.formatException(VL0002, new String[] {
                        value, NUMERIC });
            }
        }
        // A parsed string may carry more than 29 decimals; this rounds it half up to 29.
        setScale();
	}

    /**
     * Constructs a SMBigDecimal from another SMValue. It is assumed that the
     * SMValue contains a valid numeric value.
     * 
     * @param value
     *            The numerical value as a SMValue.
     */
    SMNumberBigDecimalImpl(ISMValue value) {
        // Parses the other value's toString; a NumberFormatException from non-numeric text is not
        // caught and reaches the caller.
        this.value = new BigDecimal(value.toString());
        setScale();
    }

    /**
     * Constructs a SMBigDecimal from a double. Note: Infinity and -Infinity will be silently
     * converted to the max/min double value.
     * 
     * @param value The value of the double.
     * @throws ValueException On NaN input.
     */
    SMNumberBigDecimalImpl(double value) throws ValueException {
        
        try {
            // valueOf(double) goes through Double.toString, so 0.1 becomes exactly 0.1 rather than
            // the binary expansion; infinite and NaN inputs raise NumberFormatException.
            this.value = BigDecimal.valueOf(value);
        } catch (NumberFormatException nfe) {
            // Infinite values are mapped to the largest finite double values
            Double doubleValue = Double.valueOf(value);
            
            // Only the two infinities are clamped; NaN reaches the else branch and yields VL0002
            // with "NaN".
            if (doubleValue.equals(Double.POSITIVE_INFINITY)) {
                this.value = BigDecimal.valueOf(Double.MAX_VALUE);
            } else if (doubleValue.equals(Double.NEGATIVE_INFINITY)) {
                this.value = BigDecimal.valueOf(-Double.MAX_VALUE);
            } else {
                // No, still no good
                throw ValueExceptionHelper.formatException(VL0002, new String[] {
                        Double.toString(value), NUMERIC });
            }
        }
        setScale();
    }

    /**
     * Used for every arithmetic result; a null BigDecimal fails here instead of at the first later
     * use.
     */
    private SMNumberBigDecimalImpl(BigDecimal value) {
        if (value != null) {
            this.value = value;
            setScale();
        } else {
            throw new NullPointerException();
        }
    }
    
    /**
     * Rounds half up only when the scale exceeds 29; smaller scales, trailing zeros included, are
     * kept as they are, so 2.50 keeps scale 2.
     */
    private void setScale(){
		if(this.value.scale() > getScale()){ 
	    	this.value = this.value.setScale(
					getScale(), BigDecimal.ROUND_HALF_UP);
		}
	}

    // Javadoc inherited
    public ISMValue add(ISMValue augend) throws ValueException {

        try {
            // The operand's getNumberBigDecimal result is cast to this class; an operand of
            // another class fails a cast and the ClassCastException is turned into VL0002 naming
            // the operand's string.
            SMNumberBigDecimalImpl augendBigDecimal = (SMNumberBigDecimalImpl) ( (AbstractSMValue) augend)
                    .getNumberBigDecimal();
            // BigDecimal addition is exact; the private constructor then caps the scale at 29.
            return new SMNumberBigDecimalImpl(this.value.add(augendBigDecimal.value));
        } catch (ClassCastException cce) {
            throw ValueExceptionHelper.formatException(VL0002, new String[] {
                    augend.getValueAsString(), NUMERIC });
        }
    }

    // Javadoc inherited
    public ISMValue subtract(ISMValue subtrahend) throws ValueException {

        try {
            SMNumberBigDecimalImpl subtrahendBigDecimal = (SMNumberBigDecimalImpl) ((AbstractSMValue) subtrahend)
                    .getNumberBigDecimal();
            // Exact subtraction, then the same scale cap through the private constructor.
            return new SMNumberBigDecimalImpl(this.value
                    .subtract(subtrahendBigDecimal.value));
        } catch (ClassCastException cce) {
            throw ValueExceptionHelper.formatException(VL0002, new String[] {
                    subtrahend.getValueAsString(), NUMERIC });
        }
    }

    // Javadoc inherited
    public ISMValue multiply(ISMValue multiplicand) throws ValueException {

        try {
            SMNumberBigDecimalImpl multiplicandBigDecimal = (SMNumberBigDecimalImpl) ( (AbstractSMValue) multiplicand)
                    .getNumberBigDecimal();
            // Exact product whose scale is the sum of both scales, e.g. 0.15 * 0.2 = 0.030; the
            // constructor caps it at 29.
            return new SMNumberBigDecimalImpl(this.value
                    .multiply(multiplicandBigDecimal.value));
        } catch (ClassCastException cce) {
            throw ValueExceptionHelper.formatException(VL0002, new String[] {
                    multiplicand.getValueAsString(), NUMERIC });
        }
    }

    // Javadoc inherited
    public ISMValue multiply(long multiplicand) throws ValueException {

        try {
            // The long becomes a scale-0 BigDecimal, so the product keeps this value's scale.
            return new SMNumberBigDecimalImpl(this.value.multiply(new BigDecimal(multiplicand)));
        } catch (ClassCastException cce) {
            throw ValueExceptionHelper.formatException(VL0002, new String[] {
                    new SMNumberBigDecimalImpl(multiplicand).getValueAsString(), NUMERIC });
        }
    }

    // Javadoc inherited
    public ISMValue divide(ISMValue divisor) throws ValueException {

        try {
            SMNumberBigDecimalImpl divisorBigDecimal = (SMNumberBigDecimalImpl) ((AbstractSMValue) divisor)
                    .getNumberBigDecimal();
            // The quotient is rounded half up to 29 places, so 1/3 gives 0.3 followed by 29 threes
            // in all; a zero divisor throws ArithmeticException, which this catch does not map.
            return new SMNumberBigDecimalImpl(this.value.divide(
                    divisorBigDecimal.value, getScale(), BigDecimal.ROUND_HALF_UP));
        } catch (ClassCastException cce) {
            throw ValueExceptionHelper.formatException(VL0002, new String[] {
                    divisor.getValueAsString(), NUMERIC });
        }
    }

    // Javadoc inherited
    public int compareTo(ISMValue other) throws ValueException {

        // A null operand is reported as VL0001 with the Numeric label rather than a
        // NullPointerException.
        if (other == null) {
            throw ValueExceptionHelper
                    .formatException("VL0001", new String[] { NUMERIC }); //$NON-NLS-1$
        }

        // BigDecimal.compareTo ignores scale, so 2.0 and 2.00 compare as 0; isHigh values rank
        // above every number (-1) and isLow values below (1), and other data types give VL0003.
        if (other.isNumber()) {
            SMNumberBigDecimalImpl otherBigDecimal = (SMNumberBigDecimalImpl) ((AbstractSMValue) other)
                    .getNumberBigDecimal();
            return this.value.compareTo(otherBigDecimal.value);
        } else if (other.isHigh()) {
            return -1;
        } else if (other.isLow()) {
            return 1;
        } else {
            throw ValueExceptionHelper.formatException("VL0003", new String[] { other.getDataType().toString(), NUMERIC }); //$NON-NLS-1$
        }
    }

    // Javadoc inherited
    public int compareTo(ISMValue smValue, Collator collator) throws ValueException {
        // The collator only matters for text; numbers compare numerically.
        return compareTo(smValue);
    }
    
    public ISMValue abs() throws ValueException {

        // Zero and positive values return this instance; only a negative value allocates a negated
        // copy.
        return this.value.signum() >= 0 ? this : negate();

    }

    public ISMValue log() throws ValueException {
        // Computed in double precision; log(0) is -Infinity, which the double constructor clamps
        // to -Double.MAX_VALUE, and a negative input gives NaN, which becomes VL0002.
        return new SMNumberBigDecimalImpl(Math.log(this.value.doubleValue()));
    }

    public ISMValue log10() throws ValueException {
        // Base change by division, e.g. 100 gives about 2, with the same zero and negative cases
        // as log.
        return new SMNumberBigDecimalImpl(Math.log(this.value.doubleValue()) / LOG10);
    }

    /**
     * Hash based on the hashcode of the double value
     */
    public int hashCode() {
        try {
            // Folds the double bits the same way Double.hashCode does, so values equal as doubles,
            // such as 2.0 and 2.00, hash alike.
            long bits = Double.doubleToLongBits(this.getValueAsDouble());
            return (int) (bits ^ (bits >>> 32));
        } catch (ValueException ve) {
            // Fall back to the string form
            return (this.getValueAsString().hashCode());
        }
    }

    public boolean equals(Object object) {
        // Objects that aren't ISMValues are always unequal; ISMValues use AbstractSMValue's
        // equality.
        if (object instanceof ISMValue) {
            return super.equals(object);
        } else {
            return false;
        }
    }

    // Javadoc inherited
    public SMCharArray getValueAsCharArray() {
        // Built once from the string form and kept.
        if (plainCharArray == null) {
            plainCharArray = new SMCharArray(getValueAsString());
        }
        return plainCharArray;
    }
    
    // Javadoc inherited
    public String getValueAsString() {
        // value is assigned only during construction or deserialisation, so the string computed
        // once stays valid for the object's life.
        if (plainString == null){
            // a negative scale is normalised to zero before rendering
            BigDecimal bd = value;
            // A negative scale such as 1.2E+3 (unscaled 12, scale -2) becomes 1200 with scale 0;
            // raising the scale needs no rounding.
            if (bd.scale() < 0) {
                bd = bd.setScale(0);
            }
            
            if (bd.scale() == 0) {
                // With scale 0 the unscaled digits are the whole number, e.g. "1200" without
                // exponent notation.
                plainString =  bd.unscaledValue().toString();
            } 
            else {
                // Catches values like 5.000 whose fraction is all zeros: the integer part 5
                // compares equal, so the text is "5".
                BigInteger bi = bd.toBigInteger();
                if (bd.compareTo(new BigDecimal(bi)) == 0) {
                    // All trailing digits are zero
                    plainString = bi.toString();
                }
                else {
                    // Only values with a nonzero fraction reach the NumberUtils formatter with the
                    // inherited DECIMALFORMAT.
                    plainString = NumberUtils.removeSingleNumberFormat(this.value, (DECIMALFORMAT));
                }
            }
        }
        return plainString;
    }

    /**
     * The maximum scale kept for values and results of division.
     */
    private static int getScale() {
        // Division and scale capping use this (29), while roundDown and roundUp use SCALE (25) for
        // their negative-value division.
        return MAX_SCALE;
    }

	 public DataType getDataType() {
        return DataType.BIGDECIMAL;
    }

    public Date getValueAsDate() {
        // A number has no date form; null is returned rather than an exception.
        return null;
    }

    public boolean getValueAsBoolean() throws ValueException {

        // Numbers never convert to boolean; this always throws VL0004 naming Numeric and Boolean.
        throw ValueExceptionHelper.formatException("VL0004", new String[] {
                NUMERIC, RESOURCES.getString("Boolean") });
    }

    public long getValueAsLong() throws ValueException {
        long primitiveLong;
        
        if (! isLongCached){
            // longValue truncates toward zero and, beyond the long range, keeps only the low 64
            // bits, so such values differ greatly from the double and fail the check.
            primitiveLong = value.longValue();
            double primitiveDouble  = value.doubleValue();
            // A nonzero fraction shows as a gap: 2.5 gives long 2, double 2.5, gap 0.5, so VL0004
            // reports both; 7.000 gives a gap of 0 and returns 7.
            double d = primitiveDouble - primitiveLong;
            if (d > PRECISION_TOLERANCE || d < -PRECISION_TOLERANCE) {
                throw ValueExceptionHelper.formatException(
                    "VL0004", 
                    new String[] { NUMERIC + ": " + primitiveDouble, 
                        RESOURCES.getString("NumericInteger") + ": " + primitiveLong});
            }
            
            // Shared instances never write the cache, so the value is recomputed on each call for
            // them.
            if (! shared){
                // cache the long only when not shared
                cachedLong = primitiveLong;
                isLongCached = true;
            }
        } else {
            // use cached long
            primitiveLong = cachedLong;
        }
        
        return primitiveLong;
    }

    public double getValueAsDouble() throws ValueException {
        return this.value.doubleValue();
    }

    public BigDecimal getValueAsBigDecimal() throws ValueException {

        // Returns the internal value itself; BigDecimal is immutable, so callers cannot alter this
        // number through it.
        return this.value;
    }

    public boolean isNumber() {

        return true;
    }

    public boolean isBigDecimal() {

        return true;
    }

    public ISMValue pow(ISMValue augend) throws ValueException {

        BigDecimal power = augend.getValueAsBigDecimal();
        // The sign is kept apart so the work below uses |power| and a negative exponent becomes a
        // reciprocal at the end; an exponent of 0 stays 0 and the result is 1.
        int signOfPower = power.signum();
        double doublePower = this.value.doubleValue();
        power = power.multiply(new BigDecimal(signOfPower));
        // split the power into its integer and fractional parts
        BigDecimal remainderOfPower = power.remainder(BigDecimal.ONE);
        BigDecimal powerIntPart = power.subtract(remainderOfPower);
        // Capped so intValueExact below doesn't throw on a whole part beyond the int range.
        if ( powerIntPart.longValue() > (long)Integer.MAX_VALUE){
            powerIntPart = new BigDecimal(Integer.MAX_VALUE);
        }

        // The whole part is raised exactly in BigDecimal and the fraction in double; e.g. 4^-1.5:
        // part1 = 4, part2 = Math.pow(4, 0.5) = 2.0, product 8.0, reciprocal 0.125 at 29 places.
        BigDecimal part1 = this.value.pow(powerIntPart.intValueExact());
        // A negative base with a fractional exponent gives NaN here, which BigDecimal.valueOf
        // rejects with NumberFormatException.
        BigDecimal part2 = BigDecimal.valueOf(Math.pow(doublePower, remainderOfPower.doubleValue()));
        BigDecimal result = part1.multiply(part2);
        if (signOfPower == -1){
               result = BigDecimal.ONE.divide(result, getScale(), BigDecimal.ROUND_HALF_UP);
        }
        return new SMNumberBigDecimalImpl(result);
    }

    // Javadoc inherited
    public int compareTo(Object o) {

        // The same reference is equal without any cast or lookup.
        if (this == o) {
            return 0;
        }

        try {
            // Comparable.compareTo cannot throw the checked ValueException, so it is rethrown
            // unchecked; a non-ISMValue argument fails the cast with ClassCastException.
            return compareTo((ISMValue) o);
        } catch (ValueException ve) {
            throw new IllegalArgumentException(ve.getMessage());
        }
    }

    // Javadoc inherited
    public ISMValue remainder(ISMValue arg) throws ValueException {
        try {
            // BigDecimal.remainder takes the dividend's sign, so -7 rem 3 is -1; a zero divisor
            // throws ArithmeticException.
            BigDecimal result = value.remainder(arg.getValueAsBigDecimal());
            return new SMNumberBigDecimalImpl(result);
        } catch (ClassCastException cce) {
            throw ValueExceptionHelper.formatException(VL0002, new String[] {
                arg.getValueAsString(), NUMERIC });
        }
    }

    // Javadoc inherited
    public ISMValue negate() throws ValueException {
        // Goes through the private constructor, so the scale rule applies to the result too.
        return new SMNumberBigDecimalImpl(value.negate());
    }

    public ISMValue roundDown(ISMValue roundTo) throws ValueException {
     
        try {
            // The step's sign is dropped through abs(), so -5 and 5 round alike; a zero step makes
            // divide throw ArithmeticException, which isn't mapped here.
            SMNumberBigDecimalImpl roundToBigDecimal = (SMNumberBigDecimalImpl) (( AbstractSMValue) roundTo
                    .abs()).getNumberBigDecimal();
            BigDecimal result = null;
            BigDecimal division = null;
            // if the value is positive
            if (value.compareTo(BigDecimal.ZERO) > 0) {
                // For positives the quotient is truncated to a whole count of steps: 17 with step
                // 5 gives 3, so 15.
                division = value.divide(roundToBigDecimal.value, 0, BigDecimal.ROUND_DOWN);
                result = division.multiply(roundToBigDecimal.value);
            } else {
                // Zero and negatives take the floor of a 25-place quotient: -17/5 = -3.4 floors to
                // -4, giving -20, toward negative infinity.
                division = value.divide(roundToBigDecimal.value, SCALE, BigDecimal.ROUND_HALF_UP);
                division = division.setScale(0, BigDecimal.ROUND_FLOOR);
                result = division.multiply(roundToBigDecimal.value);
            }
            return new SMNumberBigDecimalImpl(result);
        } catch (ClassCastException | UnsupportedOperationException cce) {
            throw ValueExceptionHelper.formatException(VL0002, new String[] {
                roundTo.getValueAsString(), NUMERIC });
        }
    }

    public ISMValue roundNearest(ISMValue roundTo) throws ValueException {
        try {
            SMNumberBigDecimalImpl roundToBigDecimal = (SMNumberBigDecimalImpl) ((AbstractSMValue) roundTo.abs())
                    .getNumberBigDecimal();
            BigDecimal result = null;
            // The quotient is taken to 29 places first so both branches round the same ratio.
            BigDecimal division = value.divide(roundToBigDecimal.value, getScale(),
                    BigDecimal.ROUND_HALF_UP);
            if (value.compareTo(BigDecimal.ZERO) > 0) {
                // Positive halves go up: 12.5 with step 5 gives 2.5, rounded to 3, so 15.
                result = division.setScale(0, BigDecimal.ROUND_HALF_UP).multiply(roundToBigDecimal.value);
            } else {
                // Adding one half then flooring sends negative halves toward positive infinity:
                // -12.5/5 = -2.5 becomes -2, so -10, while -13/5 = -2.6 becomes -2.1 and floors to
                // -3, so -15.
                result = division.add(HALF).setScale(0, BigDecimal.ROUND_FLOOR)
                    .multiply(roundToBigDecimal.value);
            }
            return new SMNumberBigDecimalImpl(result);
        } catch (ClassCastException | UnsupportedOperationException cce) {
            throw ValueExceptionHelper.formatException(VL0002, new String[] {
                roundTo.getValueAsString(), NUMERIC });
        }
    }

    public ISMValue roundNearestDown(ISMValue roundTo) throws ValueException {

        try {
            SMNumberBigDecimalImpl roundToBigDecimal = (SMNumberBigDecimalImpl) ((AbstractSMValue) roundTo.abs())
                    .getNumberBigDecimal();
            BigDecimal result = null;
            BigDecimal division = value.divide(roundToBigDecimal.value, getScale(),
                    BigDecimal.ROUND_HALF_UP);
            if (value.compareTo(BigDecimal.ZERO) > 0) {
                // HALF_DOWN sends positive halves down: 12.5 with step 5 gives 2.5, rounded to 2,
                // so 10.
                result = division.setScale(0, BigDecimal.ROUND_HALF_DOWN)
                        .multiply(roundToBigDecimal.value);
            } else {
                // Subtracting one half then taking the ceiling sends negative halves toward
                // negative infinity: -2.5 becomes -3, so -15, while -2.4 becomes -2.9 and rises to
                // -2, so -10.
                result = division.subtract(HALF).setScale(0, BigDecimal.ROUND_CEILING)
                        .multiply(roundToBigDecimal.value);
            }
            return new SMNumberBigDecimalImpl(result);
        } catch (ClassCastException | UnsupportedOperationException cce) {
            throw ValueExceptionHelper.formatException(VL0002, new String[] {
                roundTo.getValueAsString(), NUMERIC });
        }
    }

    public ISMValue roundUp(ISMValue roundTo) throws ValueException {

        try {
            SMNumberBigDecimalImpl roundToBigDecimal = (SMNumberBigDecimalImpl) ((AbstractSMValue) roundTo.abs())
                    .getNumberBigDecimal();
            BigDecimal result = null;
            BigDecimal division = null;
            // if the value is positive
            if (value.compareTo(BigDecimal.ZERO) > 0) {
                // ROUND_UP moves any positive fraction to the next step: 16 with step 5 gives 3.2,
                // rounded to 4, so 20.
                division = value.divide(roundToBigDecimal.value, 0, BigDecimal.ROUND_UP);
                result = division.multiply(roundToBigDecimal.value);
            } else {
                // For zero and negatives the ceiling of the 25-place quotient rounds toward zero:
                // -17/5 = -3.4 becomes -3, giving -15.
                division = value.divide(roundToBigDecimal.value, SCALE, BigDecimal.ROUND_HALF_UP);
                division = division.setScale(0, BigDecimal.ROUND_CEILING);
                result = division.multiply(roundToBigDecimal.value);
            }
            return new SMNumberBigDecimalImpl(result);
        } catch (ClassCastException | UnsupportedOperationException cce) {
            throw ValueExceptionHelper.formatException(VL0002, new String[] {
                roundTo.getValueAsString(), NUMERIC });
        }
    }

    public ISMValue exp() throws ValueException {
        // Double precision; an overflowing result is Infinity and the double constructor clamps it
        // to Double.MAX_VALUE.
        return new SMNumberBigDecimalImpl(Math.exp(value.doubleValue()));
    }

    public ISMValue normsdist() throws ValueException {
        // The helper works in double, and its result passes through the double constructor, so NaN
        // becomes VL0002 and infinities are clamped.
        return new SMNumberBigDecimalImpl(CumulativeNormalHelper.normsdist(this
                .value.doubleValue()));
    }

    public ISMValue normsinv() throws ValueException {
        return new SMNumberBigDecimalImpl(CumulativeNormalHelper.normsinv(this
                .value.doubleValue()));
    }

    public int getNumberofDigitsBeforeDecimalPlace() throws ValueException {
        if ( numberDigitsBeforeDecimalPoint < 0 ) {
            // Counts characters of the absolute value's string before '.', or the whole string
            // when it has none, e.g. -1200 gives "1200", so 4.
            String stripped = abs().getValueAsString();
            int index = stripped.indexOf('.');
            if (index > -1) {
                numberDigitsBeforeDecimalPoint = index;
            } else {
                numberDigitsBeforeDecimalPoint = stripped.length();
            }
        }
        return numberDigitsBeforeDecimalPoint;
    }

    public int getNumberofDigitsAfterDecimalPlace() throws ValueException {
        // Skipped when a constructor already set the count.
        if ( this.numberDigitsAfterDecimalPoint < 0 ) {
            BigDecimal copy = this.value;
            int numberDigitsAfterDecimalPoint = 0;
            // Shifts the point right until no fraction remains in double form: 1.250 becomes 12.50
            // (count 1), then 125.0 equals 125 (count 2), so trailing zeros aren't counted and the
            // count is limited by double precision.
            while ((copy.scale() > 0) && (!(new Double(copy.doubleValue()))
                    .equals((double) copy.longValue()))) {
                numberDigitsAfterDecimalPoint++;
                copy = copy.movePointRight(1);
            }
            this.numberDigitsAfterDecimalPoint = numberDigitsAfterDecimalPoint;
        }
        return this.numberDigitsAfterDecimalPoint;  
    }
    
    // Javadoc inherited.
    public ISMValue roundToScale(int numberOfDecimalPalces) throws ValueException {
        // Rounds half up only when the value has more places than asked: 2.345 to 2 gives 2.35,
        // while 2.3 returns this instance without padding.
        if (value.scale() > numberOfDecimalPalces) {
            return new SMNumberBigDecimalImpl(value.setScale(numberOfDecimalPalces,
                BigDecimal.ROUND_HALF_UP));
        } else {
            return this;
        }
    }

    private void writeObject(ObjectOutputStream outs) throws IOException {
        try {
            // Fills the non-transient caches first so defaultWriteObject writes them with the
            // value; a ValueException becomes an IOException because this method may only throw
            // IOException.
            getNumberofDigitsBeforeDecimalPlace();
            getNumberofDigitsAfterDecimalPlace();
            getValueAsString();
            getValueAsCharArray();
        } catch (ValueException ve){
            throw new IOException(ve.getLocalizedMessage());
        }
        // leading int, always written as 0
        outs.writeInt(0);
        
        // Fields come after the leading int, and readObject reads them in the same order.
        outs.defaultWriteObject();
    }
    
    /**
     * Reads the leading int first to match writeObject; transient fields come back at their
     * defaults, so the long cache starts empty.
     */
    private void readObject(ObjectInputStream ins) 
        throws IOException, ClassNotFoundException {
        
        // leading int written by writeObject
        ins.readInt();
        
        // The cached string, char array and digit counts return filled, as writeObject computed
        // them before writing.
        ins.defaultReadObject();
        
        // This object will be shared.
        shared = true;
    }
}
