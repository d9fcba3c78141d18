package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ISMValueFactory;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;

/**
 * StatisticalHelper.
 * <p>
 * Encapsulates statistical algorithms.
 */
public final class StatisticalHelper {

    /**
     * The private default constructor ensures this is a non instanceable class.
     */
    private StatisticalHelper() {

        // empty default constructor
    }

    /**
     * Returns the mean of an array of the specified values at the specified range.
     * @param value values to evaluate
     * @param start start index
     * @param length index range
     * @param factory value factory
     * @return the mean value
     * @throws ValueException thrown if the values cannot be add and / or divide by the length
     */
    public static ISMValue mean(final ISMValue[] value, final int start, final int length, final ISMValueFactory factory) throws ValueException {
        // Zero is both the starting sum and the result for a length of zero or less.
        ISMValue sum = factory.getZero();
        if (length <= 0) {
            return sum;
        }
        // start at high end of array and work down.
        for (int i = start + length - 1; i >= start; i--) {
            sum = sum.add(value[i]);
        }
        // For example, the values 2, 4 and 9 sum to 15, and 15 / 3 gives 5.
        return sum.divide(factory.makeNumber(length));
    }

    /**
     * The standard deviation is the square root of the sum of the squared differences
     * from the mean divided by 1 less than the quantity.
     * @param value array of numeric values
     * @param start start index
     * @param length interval length
     * @param factory value factory
     * @return standard deviation
     * @throws ValueException thrown if the sum of the squared differences from the mean cannot be averaged
     */
    public static ISMValue stdev(final ISMValue[] value, final int start, final int length, final ISMValueFactory factory) throws ValueException {
        // The mean is computed over the same range before it is passed on.
        return stdev(value, start, length, mean(value, start, length, factory), factory);
    }

    /**
     * The standard deviation is the square root of the sum of the squared differences
     * from the mean divided by 1 less than the quantity.
     * @param value array of numeric values
     * @param start start index
     * @param length interval length
     * @param mean the mean value of the dataset
     * @param factory value factory
     * @return standard deviation
     * @throws ValueException thrown if the sum of the squared differences from the mean cannot be averaged
     */
    public static ISMValue stdev(final ISMValue[] value, final int start, final int length, final ISMValue mean, final ISMValueFactory factory)
    throws ValueException {
        // A length of zero or less gives zero without reading the array.
        if (length <= 0) {
            // Return zero by default
            return factory.getZero();
        }

        // Sample form divides by length - 1. For example, 2, 4 and 9 with mean 5 give squared
        // differences 9, 1 and 16. Their sum is 26, 26 / 2 is 13, and the result is about 3.606.
        ISMValue sum = sumOfPopulationDataset(value, start, length, mean, factory);

        // Divide the sum of the population by 1 less than the length
        sum = sum.divide(factory.makeNumber(length - 1));

        // The root is taken on a double parsed from the value's string form, so the result has
        // double precision. A non-numeric string throws NumberFormatException.
        double stdev = Math.sqrt(Double.parseDouble(sum.toString()));

        return factory.makeNumber(stdev);
    }

    /**
     * Uses the given mean as is and never recomputes it, so a caller-supplied mean must match the
     * same range.
     */
    private static ISMValue sumOfPopulationDataset(final ISMValue[] value, final int start, final int length, final ISMValue mean, final ISMValueFactory factory) throws ValueException {
        ISMValue sum = factory.getZero();
        // start at high end of array and work down.
        for (int i = start + length - 1; i >= start; i--) {
            ISMValue diff = value[i].subtract(mean);
            sum = sum.add(diff.multiply(diff));
        }
        return sum;
    }

    /**
     * The standard deviation is the square root of the sum of the squared differences
     * from the mean divided by the quantity.
     * @param value array of numeric values
     * @param start start index
     * @param length interval length
     * @param factory value factory
     * @return standard deviation
     * @throws ValueException thrown if the sum of the squared differences from the mean cannot be averaged
     */
    public static ISMValue populationStdev(final ISMValue[] value, final int start, final int length, final ISMValueFactory factory) throws ValueException {
        return populationStdev(value, start, length, mean(value, start, length, factory), factory);
    }

    /**
     * The standard deviation is the square root of the sum of the squared differences
     * from the mean divided by the quantity.
     * @param value array of numeric values
     * @param start start index
     * @param length interval length
     * @param mean the mean value of the dataset
     * @param factory value factory
     * @return standard deviation
     * @throws ValueException thrown if the sum of the squared differences from the mean cannot be averaged
     */
    public static ISMValue populationStdev(final ISMValue[] value, final int start, final int length, final ISMValue mean, final ISMValueFactory factory) throws ValueException {
        if (length <= 0) {
            // Return zero by default
            return factory.getZero();
        }

        // Population form divides by length. For the same 2, 4 and 9 data, 26 / 3 is about 8.667
        // and the result is about 2.944.
        ISMValue sum = sumOfPopulationDataset(value, start, length, mean, factory);

        // Divide the sum of the population by the length
        sum = sum.divide(factory.makeNumber(length));

        double stdev = Math.sqrt(Double.parseDouble(sum.toString()));

        return factory.makeNumber(stdev);
    }
}
