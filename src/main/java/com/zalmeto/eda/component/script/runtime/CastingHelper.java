/*
 * Converts an ISMValue into a plain Java object of a requested class. The class is tested against
 * a fixed sequence of targets and the first match is used: String, Date, double, int, short, long,
 * byte, float, boolean and char, each in primitive or boxed form. Whole-number targets narrow the
 * value's long form, while double and float parse its string form. Any other class, or a char
 * conversion the value's data type does not allow, raises a formatted ValueException.
 */
package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.values.DataType;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.common.values.ValueExceptionHelper;

import java.util.Date;

/**
 * Casting of values.
 *
 * @see com.zalmeto.eda.framework.runtime.common.values.ISMValue
 */
public final class CastingHelper
{
    private CastingHelper()
    {
    }

    /**
     * Cast the value to the given java type.
     *
     * @param value        Value to cast.
     * @param clazz        The java class to which the value should be cast.
     *
     * @return The cast value as java object.
     *
     * @throws ValueException Thrown if the ISMValue doesn't support casting to
     *              the given type.
     */
    public static Object cast(ISMValue value, Class clazz) throws ValueException
    {
        if (String.class.isAssignableFrom(clazz))
        {
            return value.getValueAsString();
        }
        else if (Date.class.isAssignableFrom(clazz))
        {
            return value.getValueAsDate();
        }
        else if (isDoubleAssignableFrom(clazz))
        {
            // This uses the string form rather than a numeric accessor. Text that the Double
            // constructor cannot parse throws NumberFormatException, not ValueException.
            return new Double(value.getValueAsString());
        }
        else if (isIntegerAssignableFrom(clazz))
        {
            // The narrowing cast keeps only the low 32 bits, so a long of 4294967297 becomes 1.
            return (int) value.getValueAsLong();
        }
        else if (isShortAssignableFrom(clazz))
        {
          // Only the low 16 bits are kept, so 65537 becomes 1.
          return (short) value.getValueAsLong();
        }
        else if (isLongAssignableFrom(clazz))
        {
            return value.getValueAsLong();
        }
        else if (isByteAssignableFrom(clazz))
        {
            // Only the low 8 bits are kept, so 257 becomes 1.
            return (byte) value.getValueAsLong();
        }
        else if (isFloatAssignableFrom(clazz))
        {
            // Like the double case, this parses the string form.
            return new Float(value.getValueAsString());
        }
        else if (isBooleanAssignableFrom(clazz))
        {
            // Any non-zero long, such as 2 or -1, gives true; only 0 gives false.
            return value.getValueAsLong() != 0;
        }
        else if (isCharacterAssignableFrom(clazz))
        {
            return castCharacter(value);
        }
        else
        {
            // The VL0004 arguments are the value's data type and the requested class name.
            throw ValueExceptionHelper.formatException("VL0004", new String[] {
                value.getDataType().toString(),
                clazz.getName()
            });
        }
    }

    private static boolean isDoubleAssignableFrom(Class clazz)
    {
        // Matches both double.class and Double.class. For a primitive class, isAssignableFrom is
        // true only when the class is that same primitive class.
        return Double.TYPE.isAssignableFrom(clazz)
            || Double.class.isAssignableFrom(clazz);
    }

    private static boolean isIntegerAssignableFrom(Class clazz)
    {
        return Integer.TYPE.isAssignableFrom(clazz)
            || Integer.class.isAssignableFrom(clazz);
    }

    private static boolean isShortAssignableFrom(Class clazz)
    {
        return Short.TYPE.isAssignableFrom(clazz)
            || Short.class.isAssignableFrom(clazz);
    }

    private static boolean isLongAssignableFrom(Class clazz)
    {
        return Long.TYPE.isAssignableFrom(clazz)
            || Long.class.isAssignableFrom(clazz);
    }

    private static boolean isByteAssignableFrom(Class clazz)
    {
        return Byte.TYPE.isAssignableFrom(clazz)
            || Byte.class.isAssignableFrom(clazz);
    }

    private static boolean isFloatAssignableFrom(Class clazz)
    {
        return Float.TYPE.isAssignableFrom(clazz)
            || Float.class.isAssignableFrom(clazz);
    }

    private static boolean isBooleanAssignableFrom(Class clazz)
    {
        return Boolean.TYPE.isAssignableFrom(clazz)
            || Boolean.class.isAssignableFrom(clazz);
    }

    private static boolean isCharacterAssignableFrom(Class clazz)
    {
        return  Character.TYPE.isAssignableFrom(clazz)
            || Character.class.isAssignableFrom(clazz);
    }

    private static Object castCharacter(ISMValue value) throws ValueException
    {
        // A string yields its first character, so "abc" gives 'a'.
        if (value.getDataType().equals(DataType.STRING))
        {
            String string = value.getValueAsString();
            if (string.length() > 0)
            {
                return string.charAt(0);
            }
            else
            {
                // An empty string has no first character and is rejected with VL0002.
                throw ValueExceptionHelper.formatException("VL0002", new String[] {
                    "empty string",
                    "Character"
                });
            }
        }
        else if (value.getDataType().equals(DataType.NUMERIC)
                || value.getDataType().equals(DataType.NUMERIC_INT)
                || value.getDataType().equals(DataType.BIGDECIMAL))
        {
            // Numeric values go through double, and the cast drops the fraction, so 65.7 becomes
            // 65, which is 'A'.
            return (char) Double.parseDouble(value.getValueAsString());
        }
        else
        {
            // Any other data type cannot become a Character and is rejected with VL0004.
            throw ValueExceptionHelper.formatException("VL0004", new String[] {
                value.getDataType().toString(),
                "Character"
            });
        }
    }
}
