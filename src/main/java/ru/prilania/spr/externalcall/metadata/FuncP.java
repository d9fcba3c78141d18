/*
 * Describes the parameters the external calls read, two strings and a date, as characteristic
 * descriptors that each report a fixed name, an index and a Java type. One shared FUNCP instance
 * holds a descriptor per parameter. The call classes pass these descriptors to the accessor's
 * getValue, which yields a String for StrParam and SearchStrParam and a Date for DateParam.
 */
package ru.prilania.spr.externalcall.metadata;

import com.zalmeto.eda.component.externalcall.runtime.interfaces.AbstractCharacteristic;
import com.zalmeto.eda.component.externalcall.runtime.interfaces.IAtomicCharacteristic;
import com.zalmeto.eda.component.externalcall.runtime.interfaces.ICharacteristic;

import java.util.Date;

public final class FuncP {

    /**
     * A store class meant for accessing entities within this characteristic set.

     */
    public static final FuncP FUNCP = new FuncP();

    /**
     * The private constructor keeps FUNCP as the only instance, so each descriptor field is built
     * once, when FuncP is initialized.
     */
    private FuncP() {
    }

    /**
     * Entity representing StrParam characteristic.

     */

    public final StrParam StrParam = new StrParam(null);

    /**
     * A light weight class representing StrParam characteristic.

     */
    public static class StrParam extends AbstractCharacteristic implements IAtomicCharacteristic<String> {
        /**
         * Value returned by getIndex; the FUNCP descriptors use the one-argument constructor, so
         * theirs stays 0.
         */
        private int EXPERIAN_RESERVED_INDEX = 0;

        public StrParam(ICharacteristic parent) {
            super(parent);
        }

        public StrParam(ICharacteristic parent, int index) {
            this(parent);
            // Set after this(parent) because the delegating call must come first; it then replaces
            // the initial 0, so index 2 makes getIndex return 2.
            EXPERIAN_RESERVED_INDEX = index;
        }

        @Override
        public String getName()
        {
            // A fixed literal, the same for every instance whatever its parent or index.
            return "StrParam";
        }

        @Override
        public int getIndex()
        {
            return EXPERIAN_RESERVED_INDEX;
        }

        @Override
        public Class<String> getType()
        {
            // Matches the String type argument of IAtomicCharacteristic, the type of value read
            // for this parameter.
            return String.class;
        }

    }


    /**
     * Entity representing SearchStrParam characteristic.

     */

    public final SearchStrParam SearchStrParam = new SearchStrParam(null);

    /**
     * A light weight class representing SearchStrParam characteristic.

     */
    public static class SearchStrParam extends AbstractCharacteristic implements IAtomicCharacteristic<String> {
        /**
         * Index handling matches StrParam: 0 unless the two-argument constructor sets it.
         */
        private int EXPERIAN_RESERVED_INDEX = 0;

        public SearchStrParam(ICharacteristic parent) {
            super(parent);
        }

        public SearchStrParam(ICharacteristic parent, int index) {
            this(parent);
            EXPERIAN_RESERVED_INDEX = index;
        }

        @Override
        public String getName()
        {
            return "SearchStrParam";
        }

        @Override
        public int getIndex()
        {
            return EXPERIAN_RESERVED_INDEX;
        }

        @Override
        public Class<String> getType()
        {
            return String.class;
        }

    }


    /**
     * Entity representing DateParam characteristic.

     */

    public final DateParam DateParam = new DateParam(null);

    /**
     * A light weight class representing DateParam characteristic.

     */
    public static class DateParam extends AbstractCharacteristic implements IAtomicCharacteristic<Date> {
        private int EXPERIAN_RESERVED_INDEX = 0;

        public DateParam(ICharacteristic parent) {
            super(parent);
        }

        public DateParam(ICharacteristic parent, int index) {
            this(parent);
            EXPERIAN_RESERVED_INDEX = index;
        }

        @Override
        public String getName()
        {
            return "DateParam";
        }

        @Override
        public int getIndex()
        {
            return EXPERIAN_RESERVED_INDEX;
        }

        @Override
        public Class<Date> getType()
        {
            // java.util.Date, the type GetTimeFromDate formats.
            return Date.class;
        }

    }


}
