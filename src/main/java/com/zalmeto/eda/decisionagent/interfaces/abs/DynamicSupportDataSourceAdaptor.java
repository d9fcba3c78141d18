/*
 * Maps dotted characteristic names onto a data source of type T: a full name is split at its last
 * dot into a model path and a characteristic, the path is walked part by part through subclass
 * hooks, and the last part is read or written. Each write and resize is recorded in
 * commandSnapShot, and getAdaptee(true) replays those records to copy just the touched parts from
 * the original into a fresh adaptee. Reads turn the stored text back into a String, BigDecimal or
 * Date by its type tag.
 */
package com.zalmeto.eda.decisionagent.interfaces.abs;

import com.zalmeto.eda.da.common.util.CharacteristicFullnameUtilities;
import com.zalmeto.eda.framework.runtime.common.StringUtils;
import com.zalmeto.eda.framework.runtime.dynamic.HDataException;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

public abstract class DynamicSupportDataSourceAdaptor<T> extends
		AbstractDataSourceAdaptor<T> {

	private static final long serialVersionUID = 1L;

	/**
	 * LinkedHashSet keeps commands in first-recorded order and drops repeats, so writing the same
	 * name twice leaves one SETCHAR command and createChanges copies it once.
	 */
	protected final Set<Command> commandSnapShot = new LinkedHashSet<Command>();
	protected static final String SIZE = "size";
	protected static final String SEPARATOR = ".";

	public DynamicSupportDataSourceAdaptor( T dataSource ){
		super(dataSource);
	}

	public DynamicSupportDataSourceAdaptor( T dataSource,
			boolean standardNotationDecimal ){
		super( dataSource, standardNotationDecimal );
	}


	/**
	 * WRITE is passed when setting values, resizing, and walking the new adaptee in createChanges;
	 * READ is passed when getting values, sizes, and walking the original.
	 */
	protected enum ACCESS {
		READ, WRITE
	}

	private static enum COMMAND_TYPE {
		SETCHAR, SETARRAY, SETSIZE
	}

	/**
	 * Records which full name was changed and how; equality uses both fields, so one name set as a
	 * value and resized yields two entries.
	 */
	protected static class Command implements Serializable{
		private static final long serialVersionUID = 20150401L;
		private final String fullName;
		private final COMMAND_TYPE commandType;

		Command(String fullName, COMMAND_TYPE commandType) {
			this.fullName = fullName;
			this.commandType = commandType;
		}

		@Override
		public boolean equals(Object obj) {
			if (obj != null && obj instanceof Command) {
				Command command = (Command) obj;
				return fullName.equals(command.fullName)
						&& commandType.equals(command.commandType);
			}
			return false;
		}
		
		@Override
		public int hashCode() {
			// Combines the same two fields that equals compares, keeping the hash consistent for
			// the LinkedHashSet.
			int hash = 3;
			hash = 41 * hash + ( this.fullName != null ? this.fullName.hashCode() : 0 );
			hash = 41 * hash + ( this.commandType != null ? this.commandType.hashCode() : 0 );
			return hash;
		}
	}


	/**
	 * A dot at index 0 or no dot makes the whole name a characteristic of the root, e.g. "m.x"
	 * writes x under model m while "x" writes x on the root.
	 */
	@Override
	public void setValue(String name, Object value) {
		T current = dataSourceAdaptee;
		int lastIndex = name.lastIndexOf(SEPARATOR);
		String characteristic;
		if (lastIndex > 0) {
			String modelCharacteristic[] = getModelCharacteristicPair(name,
					lastIndex);
			current = handleModel(modelCharacteristic[0], current, ACCESS.WRITE);
			characteristic = modelCharacteristic[1];
		} else {
			characteristic = name;
		}
		writeCharacteristic(name, characteristic, current, value);
	}

	/**
	 * Returns null when any part of the model path cannot be found, before the characteristic is
	 * read.
	 */
	@Override
	public Object getValue(String name) {
		T current = dataSourceAdaptee;
		int lastIndex = name.lastIndexOf(SEPARATOR);
		String characteristic;
		if (lastIndex > 0) {
			String modelCharacteristic[] = getModelCharacteristicPair(name,
					lastIndex);
			current = handleModel(modelCharacteristic[0], current, ACCESS.READ);
			characteristic = modelCharacteristic[1];
		} else {
			characteristic = name;
		}
		if( current == null ){
			return null;
		}
		return readCharacteristic(characteristic, current);
	}

	/**
	 * Any '[' in the name selects the array reader; numeric text has trailing spaces removed
	 * first, so "12.50  " becomes BigDecimal 12.50, and an unknown type or an unparsable date
	 * gives null.
	 */
	private Object readCharacteristic(String charName, T adaptee) {
		int indexPos = charName.indexOf('[');
		TypeValuePair pair;
		if (indexPos >= 0) {
			pair = readArrayCharacteristic(charName, adaptee);
		} else {
			pair = readAtomicCharacteristic(charName, adaptee);
		}
		if( pair == null ){
			return null;
		}
		String type = pair.getType();
		String value = pair.getValue();
		String dateFormat = pair.getDateFormat();
		if (InterfaceConstant.TYPE.TEXT.equals(type)) {
			return value;
		} 
		if (InterfaceConstant.TYPE.NUMERIC.equals(type)) {
			return new BigDecimal(StringUtils.removeTrailingSpaces(value));
		}
		if (InterfaceConstant.TYPE.DATE.equals(type)) {
         try {
            // The formatter is shared with createTypeValuePair, so the pattern is applied on every
            // call; yyyy-MM-dd is used when the pair carries no format.
            String format = dateFormat != null ? dateFormat : DEFAULT_DATE_FORMAT;
            SimpleDateFormat dateFormatEngine = getDateFormat();
            dateFormatEngine.applyPattern(format);
            return dateFormatEngine.parse(StringUtils.removeTrailingSpaces(value)); 
         }
         catch ( ParseException pe) {
            return null;
         }
		}
		return null;
	}

	protected abstract TypeValuePair readArrayCharacteristic(String charName,
			T adaptee);

	protected abstract TypeValuePair readAtomicCharacteristic(String charName,
			T adaptee);

	private void writeCharacteristic(String fullName, String charName,
			T adaptee, Object value) {
		Command command;
		// The command is recorded after the subclass write, under the full name so createChanges
		// can walk the same model path again.
		if (isPartArray(charName)) {
			writeArrayCharacteristic(adaptee, charName, value);
			command = new Command(fullName, COMMAND_TYPE.SETARRAY);
		} else {
			writeAtomicCharacteristic(adaptee, charName, value);
			command = new Command(fullName, COMMAND_TYPE.SETCHAR);
		}
		commandSnapShot.add(command);
	}

	protected abstract void writeArrayCharacteristic(T adaptee,
			String charName, Object value);

	protected abstract void writeAtomicCharacteristic(T adaptee,
			String charName, Object value);

	protected abstract void handleResize(T dataSource, String arrayName,
			int newArraySize );
	
	protected abstract int handleGetSize(T adaptee);

	protected abstract T handleArrayModel(T adaptee, String name,
			ACCESS access);

	protected abstract T handleAtomicModel(T adaptee, String name,
			ACCESS access);

	/**
	 * Maps a Java value to a type tag and text: String to text, Double or BigDecimal to numeric
	 * (plain notation via XMLDECIMALFORMAT when standardNotationInternal is set, else toString),
	 * Integer to numeric, Date to date text; any other type, such as Long, throws HDataException.
	 * The returned pair has no date format set.
	 */
	protected final TypeValuePair createTypeValuePair(Object value, String dateFormat) {
		String sType;
		String sValue;
		if (value instanceof String) {
			sType = InterfaceConstant.TYPE.TEXT;
			sValue = (String) value;
		} else if( value instanceof Double || value instanceof BigDecimal ) {
			sType = InterfaceConstant.TYPE.NUMERIC;
			if( standardNotationInternal ){
				sValue = XMLDECIMALFORMAT.format( value );
			}else{
				sValue = value.toString();
			}
		} else if( value instanceof Integer ){
			sType = InterfaceConstant.TYPE.NUMERIC;
			sValue = ((Integer) value).toString();
		} else if( value instanceof Date ){
			sType = InterfaceConstant.TYPE.DATE;
			String format = dateFormat == null ? DEFAULT_DATE_FORMAT : dateFormat;
			SimpleDateFormat dateFormatEngine = getDateFormat();
			dateFormatEngine.applyPattern(format);
			sValue = dateFormatEngine.format( (Date) value );
		} else {
			throw new HDataException("Unsupported Type");
		}
		return new TypeValuePair(sType, sValue);
	}

	/**
	 * Walks the path parts in order and stops at the first null, so a missing part makes the whole
	 * result null.
	 */
	private T handleModel(String modelName, T adaptee, ACCESS access) {
		String[] nameArray = CharacteristicFullnameUtilities
				.getPathAsStringArray(modelName);
		T current = adaptee;
		for (String name : nameArray) {
			current = handleModelPart(current, name, access);
			if (current == null) {
				break;
			}
		}
		return current;
	}

	/**
	 * Splits the name the same way setValue does, resizes the array named by the last part, and
	 * records a SETSIZE command.
	 */
	private void resize( String characteristicFullname, int newArraySize ){
		T current = dataSourceAdaptee;
		int lastIndex = characteristicFullname.lastIndexOf(SEPARATOR);
		String arrayName;

		if (lastIndex > 0) {
			String modelCharacteristic[] = getModelCharacteristicPair(characteristicFullname, lastIndex);
			current = handleModel(modelCharacteristic[0], current, ACCESS.WRITE);
			arrayName = modelCharacteristic[1];
		} else {
			arrayName = characteristicFullname;
		}

		handleResize(current, arrayName, newArraySize );
		commandSnapShot.add( new Command( characteristicFullname, COMMAND_TYPE.SETSIZE ) );
	}

	@Override
	public void setSize(String characteristicFullname, int newArraySize)
			throws HDataException {
		resize( characteristicFullname, newArraySize );
	}

	@Override
	public void clear(String characteristicFullname) throws HDataException {
		// Clearing is a resize to zero and is recorded as a SETSIZE command.
		resize( characteristicFullname, 0 );
	}

	@Override
	public void add(String characteristicFullname, String type) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void remove(String characteristicFullname) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	/**
	 * With false the wrapped source itself is returned; with true a new adaptee holding only
	 * recorded changes is built.
	 */
	@Override
	public T getAdaptee(boolean changed) {
		if (!changed) {
			return dataSourceAdaptee;
		} else {
			return createChanges();
		}
	}

	/**
	 * For each recorded command the original is walked with READ and the new adaptee with WRITE in
	 * lockstep; if the original path ends at null the command is skipped, otherwise the last part
	 * is copied by command type.
	 */
	private T createChanges() {
		T newAdaptee = createNewAdaptee( getName() );
		for (Command command : this.commandSnapShot) {
			String names[] = getNames(command);
			String modelName = names[0];
			String characteristicName = names[1];
			T ori = dataSourceAdaptee;
			T clone = newAdaptee;
			if (modelName != null) {
				String[] nameArray = CharacteristicFullnameUtilities
						.getPathAsStringArray(modelName);
				for (String name : nameArray) {
					ori = handleModelPart(ori, name, ACCESS.READ);
					if (ori == null) {
						break;
					}
					clone = handleModelPart(clone, name, ACCESS.WRITE);
				}
			}
			if (ori != null) {
				handleCommand(command.commandType, characteristicName, ori,
						clone);
			}
		}
		return newAdaptee;
	}

	/**
	 * The model name is null when the full name has no dot past index 0, which makes createChanges
	 * copy straight on the root objects.
	 */
	private String[] getNames(Command command) {
		int lastIndex = command.fullName.lastIndexOf(SEPARATOR);
		String modelName = null;
		String characteristicName;
		if (lastIndex > 0) {
			String modelCharacteristic[] = getModelCharacteristicPair(
					command.fullName, lastIndex);
			modelName = modelCharacteristic[0];
			characteristicName = modelCharacteristic[1];
		} else {
			characteristicName = command.fullName;
		}
		return new String[]{modelName, characteristicName};
	}

	private T handleModelPart(T adaptee, String name, ACCESS access) {
		if (isPartArray(name)) {
			return handleArrayModel(adaptee, name, access);
		} else {
			return handleAtomicModel(adaptee, name, access);
		}
	}

	private void handleCommand(COMMAND_TYPE commandType,
			String characteristicName, T ori, T clone) {
		switch (commandType) {
		case SETARRAY:
			copyArrayCharacteristic(characteristicName, ori, clone);
			break;
		case SETCHAR:
			copyAtomicCharacteristic(characteristicName, ori, clone);
			break;
		// A resize copies the whole array model rather than single values.
		case SETSIZE:
			copyArrayModel(characteristicName, ori, clone);
		}
	}

	protected abstract T createNewAdaptee(String name);

	protected abstract void copyArrayCharacteristic(String characteristicName,
			T ori, T clone);

	protected abstract void copyAtomicCharacteristic(String characteristicName,
			T ori, T clone);

	protected abstract void copyArrayModel(String characteristicName, T ori,
			T clone);

	/**
	 * Unlike getValue, the whole name is walked as a model path and the size is taken from the
	 * object reached; a missing path gives 0.
	 */
	@Override
	public int getSize(String characteristicFullname) throws HDataException {
		T current = dataSourceAdaptee;
		current = handleModel(characteristicFullname, current, ACCESS.READ);
		int result = 0;
		if( current != null ){
			result = handleGetSize(current);
		}		
		return result;
	}

	/**
	 * Any '[' anywhere in the part counts, not just a trailing index.
	 */
	private static boolean isPartArray(String part) {
		return part.indexOf('[') >= 0;
	}

	/**
	 * For "a.b.c" split at 3 this gives "a.b" and "c"; the dot itself is dropped.
	 */
	private static String[] getModelCharacteristicPair(String fullname,
			int splitIndex) {
		String[] result = new String[2];
		result[0] = fullname.substring(0, splitIndex);
		result[1] = fullname.substring(splitIndex + 1);
		return result;
	}

	/**
	 * The date format is the one mutable field and is only filled through setDateFormat; otherwise
	 * readers fall back to the default pattern.
	 */
	protected static class TypeValuePair {
		private final String type;
		private final String value;
		private String dateFormat;

		public TypeValuePair(String type, String value) {
			super();
			this.type = type;
			this.value = value;
		}

		public String getType() {
			return type;
		}

		public String getValue() {
			return value;
		}

		public String getDateFormat() {
			return dateFormat;
		}

		public void setDateFormat( String dateFormat ) {
			this.dateFormat = dateFormat;
		}
	}
}
