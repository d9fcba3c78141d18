/*
 * Checks that the localizers turn German-formatted numbers, dates and ranges into the standard
 * form and back, with the JVM default locale set to Germany for the whole class. The helper
 * standard puts a value into a fresh container and standardises it in place, then each test
 * compares the container's value and validity with what is expected. The default locale is saved
 * before the tests and set back after them, so other test classes in the same JVM keep their own
 * locale.
 */
package com.zalmeto.eda.framework.common.business.localization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalmeto.eda.framework.common.interfaces.localization.ILocalizer;
import com.zalmeto.eda.framework.common.interfaces.localization.IValueContainer;
import com.zalmeto.eda.framework.common.interfaces.localization.LocalizationDataType;
import com.zalmeto.eda.framework.common.interfaces.localization.RangeValueType;

import java.util.Locale;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Values in the user's locale to the standard form and back, single values and ranges.
 */
public class LocalizationJobTest {

    /**
     * Default locale from before this class ran; only restore reads it.
     */
    private static Locale saved;

    @BeforeClass
    public static void germanLocale() {
        // The current default must be saved before it is replaced, or restore would set Germany
        // again.
        saved = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
    }

    @AfterClass
    public static void restore() {
        Locale.setDefault(saved);
    }

    /**
     * A null range selects standardisedValue and any other range type selects
     * standardisedRangeValue. The container is returned so that both its value and its validity
     * flag can be checked.
     */
    private static IValueContainer standard(ILocalizer localizer, String value, RangeValueType range) {
        IValueContainer container = ValueContainerFactory.createValueContainer();
        container.setValue(value);
        if (range == null) {
            localizer.standardisedValue(container);
        } else {
            localizer.standardisedRangeValue(container, range);
        }
        return container;
    }

    @Test
    public void localisedAndStandardValues() {
        // The provider hands every numeric type the decimal localizer; integers have their own.
        ILocalizer integer = new IntegerLocalizer();
        ILocalizer decimal = LocalizerProvider.localizerFactory(LocalizationDataType.DECIMAL);
        ILocalizer date = LocalizerProvider.localizerFactory(LocalizationDataType.DATE);

        // In the German locale the dot groups thousands, so "1.234" becomes "1234", and
        // localizedValue puts the dot back.
        assertEquals("1234", standard(integer, "1.234", null).getValue());
        assertEquals("1.234", integer.localizedValue("1234"));
        // The comma is the decimal separator and becomes a dot, so "1.234,5" gives "1234.5".
        assertEquals("1234.5", standard(decimal, "1.234,5", null).getValue());
        assertEquals("1.234,5", decimal.localizedValue("1234.5"));
        // The day.month.year form maps to year-month-day, so "24.12.2024" gives "2024-12-24".
        assertEquals("2024-12-24", standard(date, "24.12.2024", null).getValue());
        assertEquals("24.12.2024", date.localizedValue("2024-12-24"));

        // With BOTH, a range may hold an LO- bound and a semicolon list, and each number is
        // standardised on its own: "LO-1.000;5" gives "LO-1000;5" and stays valid.
        IValueContainer range = standard(integer, "LO-1.000;5", RangeValueType.BOTH);
        assertTrue(range.isValid());
        assertEquals("LO-1000;5", range.getValue());
        assertEquals("LO-1.000;5", integer.localizedRangeValue("LO-1000;5", RangeValueType.BOTH));
        // Both ends of a hyphen range are converted, so "1,5-2,75" gives "1.5-2.75".
        assertEquals("1.5-2.75", standard(decimal, "1,5-2,75", RangeValueType.HYPHEN).getValue());

        // A decimal is no integer, and a list is no hyphen range: kept as entered and flagged.
        IValueContainer notInteger = standard(integer, "1,5", null);
        assertFalse(notInteger.isValid());
        assertEquals("1,5", notInteger.getValue());
        assertFalse(standard(integer, "1;2", RangeValueType.HYPHEN).isValid());
    }

    @Test
    public void integerBeyondLongRangeIsStandardisedExactly() {
        // Twenty digits are more than a long holds (Long.MAX_VALUE has 19), so the expected string
        // checks that every digit survives.
        assertEquals("12345678901234567890", standard(new IntegerLocalizer(), "12.345.678.901.234.567.890", null).getValue());
    }
}
