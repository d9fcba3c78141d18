/*
 * Lets script code read and write a transaction state's characteristics by name, as numbers,
 * strings, dates and booleans, either atomically or by index. Each accessor first resolves the
 * name through one of the two lookup helpers, then calls the characteristic with the held state
 * and, for setters, a value made by that state's value factory. RuntimeDUException and
 * UnsupportedOperationException from that call become a ValueException whose type is the caught
 * message, while lookup errors pass through unchanged. Both setDate forms truncate to midnight
 * through one lazily created Calendar.
 */
package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.component.decisionagent.runtime.SMValueStoreTransactionState;
import com.zalmeto.eda.component.logicaldatamodel.runtime.HierarchicalDataUniverse;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ISMValueStore;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.common.values.ValueExceptionHelper;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

import java.util.Calendar;
import java.util.Date;

/**
 * Exposes a transaction state's characteristics by name as an ISMValueStore. Atomic accessors
 * reject array names and indexed accessors reject non-array names. After invalidate, lookups throw
 * IllegalStateException.
 */
public class TransactionStateValueStore implements ISMValueStore {

    /**
     * Null only after invalidate; the lookup helpers test this before any access.
     */
    private ITransactionState stateInternal;

    /**
     * Created on first use and reused by both setDate forms, so those calls must not run
     * concurrently on one store.
     */
    private Calendar calendarInternal;

    /**
     * Message for every IllegalStateException raised once the store is invalidated, from the two
     * lookup helpers, isNameValid and isArray.
     */
    private static final String VALUE_HAS_BEEN_INVALIDATED =
        "This value store has been invalidated";

    /**
     * A null state is rejected here, so stateInternal is non-null from construction until
     * invalidate.
     */
    public TransactionStateValueStore(final ITransactionState state) {
        if (state == null) {
            throw new IllegalArgumentException("Transaction state may not be null");
        } else {
            // Hierarchical universes are wrapped in SMValueStoreTransactionState; any other state
            // is used directly.
            if (state.getDataUniverse() instanceof HierarchicalDataUniverse) {
                // From here on every characteristic call and value factory call receives the
                // wrapper, not the state passed in.
                stateInternal = new SMValueStoreTransactionState(state);
            } else {
                stateInternal = state;
            }
        }
    }

    /**
     * Nothing sets the state again, so an invalidated store stays unusable, and repeated calls
     * change nothing. Both setDate forms still run their calendar steps before the lookup detects
     * the invalidation.
     */
    public void invalidate() {
        stateInternal = null;
    }

    /**
     * Always throws. With null params the given string becomes the type of a plain ValueException,
     * which is how caught exception messages are passed through.
     */
    private void throwValueException(final String type, final String[] params) throws ValueException {
        if (params == null) {
            throw new ValueException(type);
        } else {
            throw ValueExceptionHelper.formatException(type, params);
        }
    }

    /**
     * Returns rather than throws so callers can write throw and the compiler sees that branch end.
     */
    private ValueException makeValueException(final String type, final String[] params) {
        // From the lookup helpers only DU0033 reaches this branch, so that error carries no
        // characteristic name.
        if (params == null) {
            return new ValueException(type);
        } else {
            return ValueExceptionHelper.formatException(type, params);
        }
    }

    /**
     * Checks run in order: invalidated, then unknown name (DU0031 with the name), then array
     * (DU0033 with no params).
     */
    private IRuntimeAtomicCharacteristic getAtomicCharacteristic(final String name) throws ValueException {
        // Tested first so that a dropped state never reaches findCharacteristic, which would
        // otherwise fail with a NullPointerException.
        if (stateInternal == null) {
            throw new IllegalStateException(VALUE_HAS_BEEN_INVALIDATED);
        }
        IRuntimeCharacteristic characteristic = stateInternal.findCharacteristic(name);
        // A null result is the only sign of an unknown name; it becomes DU0031 with the name as
        // its one parameter.
        if (characteristic == null) {
            throw makeValueException("DU0031", new String[] {name});
        }
        if (characteristic.isArray()) {
            throw makeValueException("DU0033", null);
        }
        // Only reached for a known, non-array characteristic, so every atomic getter and setter
        // works on this view.
        return characteristic.getAtomicVersion();
    }

    /**
     * Same order as the atomic lookup, except that a non-array name gives DU0066 with the name.
     */
    private IRuntimeArrayCharacteristic getArrayCharacteristic(final String name) throws ValueException {
        // Same invalidation guard as the atomic lookup, checked before the name is resolved.
        if (stateInternal == null) {
            throw new IllegalStateException(VALUE_HAS_BEEN_INVALIDATED);
        }
        IRuntimeCharacteristic characteristic = stateInternal.findCharacteristic(name);
        if (characteristic == null) {
            throw makeValueException("DU0031", new String[] {name});
        }
        if (!characteristic.isArray()) {
            // Unlike DU0033 for the atomic case, this error names the characteristic, so a caller
            // can tell which name was not an array.
            throw makeValueException("DU0066", new String[] {name});
        }
        return characteristic.getArrayVersion();
    }


    @Override
    public boolean isNameValid(final String name) {
        // Invalidation still throws here instead of giving false, so callers cannot use this
        // method to detect an invalidated store.
        if (stateInternal == null) {
            throw new IllegalStateException(VALUE_HAS_BEEN_INVALIDATED);
        }
        // Unknown names give false here, while isArray and the accessors throw DU0031.
        return (stateInternal.findCharacteristic(name) != null);
    }

    @Override
    public boolean isArray(final String name) throws ValueException {
        if (stateInternal == null) {
            throw new IllegalStateException(VALUE_HAS_BEEN_INVALIDATED);
        }
        IRuntimeCharacteristic characteristic = stateInternal.findCharacteristic(name);
        // Same DU0031 as the lookup helpers, so a caller that needs a plain true or false for
        // unknown names must call isNameValid first.
        if (characteristic == null) {
            throw makeValueException("DU0031", new String[] {name});
        }
        return characteristic.isArray();
    }

    /**
     * An unknown name throws DU0031 and an atomic name throws DU0066, both before the size helper
     * runs.
     */
    @Override
    public int getArraySize(final String name) throws ValueException {
        // The lookup runs first, so invalidation is detected before stateInternal is passed on.
        return ArrayHelper.getArraySize(getArrayCharacteristic(name), stateInternal);
    }

    /**
     * Double.parseDouble trims surrounding whitespace, so a stored string " 12 " returns 12.0,
     * while "abc" throws NumberFormatException.
     */
    @Override
    public double getNumber(final String name) throws ValueException {
        try {
            // A ValueException from the lookup, such as DU0031 or DU0033, is not caught by either
            // handler below and reaches the caller unchanged.
            ISMValue value = getAtomicCharacteristic(name).getValue(stateInternal);
            // Numbers are read through their string form; a non-numeric string throws
            // NumberFormatException, which is not converted to a ValueException.
            return Double.parseDouble(value.getValueAsString());
        } catch (RuntimeDUException dbrtExcep) {
            // The lookup error's message becomes the ValueException type. The return after each
            // throw is never reached and only satisfies the compiler.
            throwValueException(dbrtExcep.getMessage(), null);
            return 0;
        } catch (UnsupportedOperationException unsuppEx) {
            // Any UnsupportedOperationException from the characteristic or the value conversion is
            // reported the same way, with its message used as the type.
            throwValueException(unsuppEx.getMessage(), null);
            return 0;
        }
    }

    @Override
    public String getString(final String name) throws ValueException {
        try {
            // Lookup, read and string conversion are chained, so a failure at any of the three
            // steps takes one of the catch paths below.
            return getAtomicCharacteristic(name).getValue(stateInternal).getValueAsString();
        } catch (RuntimeDUException dbrtExcep) {
            throwValueException(dbrtExcep.getMessage(), null);
            return null;
        } catch (UnsupportedOperationException unsuppEx) {
            throwValueException(unsuppEx.getMessage(), null);
            return null;
        }
    }

    @Override
    public Date getDate(final String name) throws ValueException {
        try {
            // Reading does not truncate; a date is returned exactly as the value converts it, and
            // only the setters strip the time of day.
            return getAtomicCharacteristic(name).getValue(stateInternal).getValueAsDate();
        } catch (RuntimeDUException dbrtExcep) {
            throwValueException(dbrtExcep.getMessage(), null);
            return null;
        } catch (UnsupportedOperationException unsuppEx) {
            throwValueException(unsuppEx.getMessage(), null);
            return null;
        }
    }

    @Override
    public boolean getBoolean(final String name) throws ValueException {
        try {
            // The boolean conversion is left to the value, so which stored strings or numbers
            // count as true is decided there.
            return getAtomicCharacteristic(name).getValue(stateInternal).getValueAsBoolean();
        } catch (RuntimeDUException dbrtExcep) {
            throwValueException(dbrtExcep.getMessage(), null);
            return false;
        } catch (UnsupportedOperationException unsuppEx) {
            throwValueException(unsuppEx.getMessage(), null);
            return false;
        }
    }

    @Override
    public void setNumber(final String name, final double value) throws ValueException {
        try {
            // The lookup runs before the value factory is called, because the receiver is
            // evaluated before the arguments, so an unknown name fails before any value is made.
            getAtomicCharacteristic(name).setValue(stateInternal, stateInternal.getValueFactory().makeNumber(value));
        } catch (RuntimeDUException dbrtExcep) {
            throwValueException(dbrtExcep.getMessage(), null);
        } catch (UnsupportedOperationException unsuppEx) {
            throwValueException(unsuppEx.getMessage(), null);
        }
    }

    @Override
    public void setString(final String name, final String value) throws ValueException {
        try {
            // The string is handed to makeCharArray as given, so how null or empty strings are
            // stored is decided by the factory.
            getAtomicCharacteristic(name).setValue(stateInternal, stateInternal.getValueFactory().makeCharArray(value));
        } catch (RuntimeDUException dbrtExcep) {
            throwValueException(dbrtExcep.getMessage(), null);
        } catch (UnsupportedOperationException unsuppEx) {
            throwValueException(unsuppEx.getMessage(), null);
        }
    }

    @Override
    public void setDate(final String name, final Date value) throws ValueException {
        try {
            // Truncates to midnight in the calendar's default time zone, so 14:35:10.250 is stored
            // as 00:00:00.000 on the same day.
            if (calendarInternal == null) {
                // Calendar.getInstance captures the default time zone when it runs, so a later
                // change of the default zone does not affect this store's truncation.
                calendarInternal = Calendar.getInstance();
            }
            // Calendar.setTime reads the date's millisecond value, so a null date throws
            // NullPointerException here, which neither handler converts.
            calendarInternal.setTime(value);
            calendarInternal.set(Calendar.HOUR_OF_DAY, 0);
            calendarInternal.set(Calendar.MINUTE, 0);
            calendarInternal.set(Calendar.SECOND, 0);
            calendarInternal.set(Calendar.MILLISECOND, 0);
            // getTime builds a new Date, so the caller's Date argument is left unchanged.
            Date newValue = calendarInternal.getTime();

            // The calendar has already been updated by this point, so even a call that then fails
            // with DU0031 leaves the shared calendar at the truncated time.
            getAtomicCharacteristic(name).setValue(stateInternal, stateInternal.getValueFactory().makeDate(newValue));
        } catch (RuntimeDUException dbrtExcep) {
            throwValueException(dbrtExcep.getMessage(), null);
        } catch (UnsupportedOperationException unsuppEx) {
            throwValueException(unsuppEx.getMessage(), null);
        }
    }

    @Override
    public void setBoolean(final String name, final boolean value) throws ValueException {
        try {
            getAtomicCharacteristic(name).setValue(stateInternal, stateInternal.getValueFactory().makeBoolean(value));
        } catch (RuntimeDUException dbrtExcep) {
            throwValueException(dbrtExcep.getMessage(), null);
        } catch (UnsupportedOperationException unsuppEx) {
            throwValueException(unsuppEx.getMessage(), null);
        }
    }

    @Override
    public double getNumber(final String name, final int index) throws ValueException {
        try {
            // The index is passed straight to the characteristic; any range check is left to it.
            ISMValue value = getArrayCharacteristic(name).getValue(stateInternal, index);
            // Parsed through the string form exactly as in the atomic getNumber, so the same
            // NumberFormatException case applies to each element.
            return Double.parseDouble(value.getValueAsString());
        } catch (RuntimeDUException dbrtExcep) {
            throwValueException(dbrtExcep.getMessage(), null);
            return 0;
        } catch (UnsupportedOperationException unsuppEx) {
            throwValueException(unsuppEx.getMessage(), null);
            return 0;
        }
    }

    @Override
    public String getString(final String name, final int index) throws ValueException {
        try {
            // The index and the state are passed on together; bounds and invalid indexes are
            // reported by the array characteristic through the catch paths below.
            return getArrayCharacteristic(name).getValue(stateInternal, index).getValueAsString();
        } catch (RuntimeDUException dbrtExcep) {
            throwValueException(dbrtExcep.getMessage(), null);
            return null;
        } catch (UnsupportedOperationException unsuppEx) {
            throwValueException(unsuppEx.getMessage(), null);
            return null;
        }
    }

    @Override
    public Date getDate(final String name, final int index) throws ValueException {
        try {
            // Returned as stored with no truncation, matching the atomic getDate.
            return getArrayCharacteristic(name).getValue(stateInternal, index).getValueAsDate();
        } catch (RuntimeDUException dbrtExcep) {
            throwValueException(dbrtExcep.getMessage(), null);
            return null;
        } catch (UnsupportedOperationException unsuppEx) {
            throwValueException(unsuppEx.getMessage(), null);
            return null;
        }
    }

    @Override
    public boolean getBoolean(final String name, final int index) throws ValueException {
        try {
            // A non-array name fails in the lookup with DU0066 before the index is used.
            return getArrayCharacteristic(name).getValue(stateInternal, index).getValueAsBoolean();
        } catch (RuntimeDUException dbrtExcep) {
            throwValueException(dbrtExcep.getMessage(), null);
            return false;
        } catch (UnsupportedOperationException unsuppEx) {
            throwValueException(unsuppEx.getMessage(), null);
            return false;
        }
    }

    @Override
    public void setNumber(final String name, final int index, final double v) throws ValueException {
        double value = v;
        try {
            // As in the atomic setters, the lookup runs before the factory builds the number, so a
            // wrong name leaves no partly made value.
            getArrayCharacteristic(name).setValue(
                stateInternal, index, stateInternal.getValueFactory().makeNumber(value));
        } catch (RuntimeDUException dbrtExcep) {
            throwValueException(dbrtExcep.getMessage(), null);
        } catch (UnsupportedOperationException unsuppEx) {
            throwValueException(unsuppEx.getMessage(), null);
        }
    }

    @Override
    public void setString(final String name, final int index, final String value) throws ValueException {
        try {
            // The string goes to makeCharArray unchanged, just as in the atomic setString.
            getArrayCharacteristic(name).setValue(
                stateInternal, index, stateInternal.getValueFactory().makeCharArray(value));
        } catch (RuntimeDUException dbrtExcep) {
            throwValueException(dbrtExcep.getMessage(), null);
        } catch (UnsupportedOperationException unsuppEx) {
            throwValueException(unsuppEx.getMessage(), null);
        }
    }

    @Override
    public void setDate(final String name, final int index, final Date value) throws ValueException {
        try {
            // Same midnight truncation as the atomic setDate, using the same shared calendar.
            if (calendarInternal == null) {
                // Reuses the calendar that may have been created by the atomic setDate, so both
                // forms share one time zone.
                calendarInternal = Calendar.getInstance();
            }
            // A null date throws NullPointerException here, outside both handlers, exactly as in
            // the atomic setDate.
            calendarInternal.setTime(value);
            calendarInternal.set(Calendar.HOUR_OF_DAY, 0);
            calendarInternal.set(Calendar.MINUTE, 0);
            calendarInternal.set(Calendar.SECOND, 0);
            calendarInternal.set(Calendar.MILLISECOND, 0);
            Date newValue = calendarInternal.getTime();

            // The index takes no part in truncation; only the stored element at that index
            // receives the midnight value.
            getArrayCharacteristic(name).setValue(
                stateInternal, index, stateInternal.getValueFactory().makeDate(newValue));
        } catch (RuntimeDUException dbrtExcep) {
            throwValueException(dbrtExcep.getMessage(), null);
        } catch (UnsupportedOperationException unsuppEx) {
            throwValueException(unsuppEx.getMessage(), null);
        }
    }

    @Override
    public void setBoolean(final String name, final int index, final boolean value) throws ValueException {
        try {
            // The boolean is made by the same state's value factory, so atomic and indexed setters
            // produce values of one kind.
            getArrayCharacteristic(name).setValue(
                stateInternal, index, stateInternal.getValueFactory().makeBoolean(value));
        } catch (RuntimeDUException dbrtExcep) {
            throwValueException(dbrtExcep.getMessage(), null);
        } catch (UnsupportedOperationException unsuppEx) {
            throwValueException(unsuppEx.getMessage(), null);
        }
    }

}
