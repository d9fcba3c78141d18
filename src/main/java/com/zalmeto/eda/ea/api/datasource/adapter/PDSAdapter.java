/*
 * Presents a remapped view of an IRuntimePhysicalDataSource. Each characteristic index a caller
 * passes is first translated through the CharacteristicIndexMap and then handed to the wrapped
 * source, whose result is returned as is. The constructor walks the map's groups and builds a
 * nested PDSAdapter for each non-null group entry. The result is a tree of adapters that all share
 * one wrapped source and one name, each with its own map. Value reads and writes log a failed
 * ValueIOException with the caller's untranslated indexes and then rethrow that same exception,
 * while getChild and getChildArraySize expose the nested adapters by group and position.
 */
package com.zalmeto.eda.ea.api.datasource.adapter;

import com.zalmeto.eda.component.pdm.threads.IHierarchicalPhysicalDataSource;
import com.zalmeto.eda.component.pdm.threads.IRuntimePhysicalDataSource;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ISMValueFactory;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.pdm.ValueIOException;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @deprecated
 * 
 *             Adapter that maps characteristic indexes onto an underlying
 *             physical data source, with nested adapters for its groups
 */
@Deprecated
public class PDSAdapter extends IHierarchicalPhysicalDataSource {
	private static final long serialVersionUID = 8658029586456856329L;
	private static final Logger LOGGER = LoggerFactory.getLogger(PDSAdapter.class);
	private String name;
	private IRuntimePhysicalDataSource pds;
	/**
	 * Translates this adapter's characteristic indexes into the wrapped source's indexes, and also
	 * supplies the groups the constructor uses to build children.
	 */
	private CharacteristicIndexMap map;
	/**
	 * The first dimension is the group number and the second the position inside that group; a row
	 * stays null when the map gave no list for that group, and a slot stays null when its map
	 * entry was null.
	 */
	private PDSAdapter[][] children;

	/**
	 * Builds the whole child tree eagerly and recursively, handing each child the same name and
	 * pds so only the map changes from level to level; for example, a map with two groups, where
	 * group 1 holds three maps, yields children of length 2 with children[1] of length 3.
	 */
	protected PDSAdapter(String name, IRuntimePhysicalDataSource pds, CharacteristicIndexMap map) {
		this.name=name;
		this.pds = pds;
		this.map = map;
		int groupSize = map.getGroupSize();
		children = new PDSAdapter[groupSize][];

		for (int i = 0; i < groupSize; i++) {
			List<CharacteristicIndexMap>  group = map.getGroup(i);

			if (group != null) {
				int s = group.size();
				children[i] = new PDSAdapter[s];

				for (int k = 0; k < s; k++) {
					CharacteristicIndexMap val = group.get(k);

					if (val != null) {
						children[i][k] = new PDSAdapter(name, pds, val);
					}
				}
			}
		}
	}

	public String getName() { return name; }

	@Override
	public IRuntimeCharacteristic getCharacteristic(int index) {
		// An index at or past map.size() yields null without reaching the wrapped source; with a
		// map of size 4, index 4 returns null while index 3 is translated and forwarded.
		if (map.size() > index) {
			return pds.getCharacteristic(map.get(index));

		}

		return null;
	}

	@Override
	public String getTraceString(int fldIdx, int recIdx) { return pds.getTraceString(map.get(fldIdx), recIdx); }

	@Override
	public boolean isNull(int characteristicIndex, int recIndex) throws ValueIOException {
		return pds.isNull(map.get(characteristicIndex), recIndex);
	}

	@Override
	public boolean isValid(int characteristicIndex, int recIndex) {
		return pds.isValid(map.get(characteristicIndex), recIndex);
	}

	@Override
	public ISMValue getValue(int schemaCharacteristicIndex, int recIdx, ISMValueFactory factory)
			throws ValueIOException {
		// The log names the caller's own index rather than the translated one, and the same
		// exception is rethrown so the caller still sees the failure.
		try {
			return pds.getValue(map.get(schemaCharacteristicIndex), recIdx, factory);
		} catch (ValueIOException e) {
			LOGGER.error("Fail to retrieve value [characteristic: " 
					+ schemaCharacteristicIndex + ", index: "
					+ recIdx + "]", e);
			throw e;
		}
	}

	@Override
	public ISMValue[] getValues(int schemaCharacteristicIndex, int recIdx, int recIdxEnd, ISMValueFactory factory)
			throws ValueIOException {
		try {
			return pds.getValues(map.get(schemaCharacteristicIndex), recIdx, recIdxEnd, factory);
		} catch (ValueIOException e) {
			LOGGER.error("Fail to retrieve value [characteristic: " 
					+ schemaCharacteristicIndex + ", startIndex: " + recIdx 
					+ ", endIndex: " + recIdxEnd + "]", e);
			throw e;
		}
	}

	@Override
	public void setValue(int schemaCharacteristicIndex, int recIdx, ISMValue sceveValue, ISMValueFactory factory)
			throws ValueIOException {
		try {
			pds.setValue(map.get(schemaCharacteristicIndex), recIdx, sceveValue, factory);
		}
		catch( ValueIOException e )
		{
			// The three placeholders are filled through LoggerUtilities with the index, record and
			// value before logging, and the original exception is then rethrown.
			LOGGER.error(LoggerUtilities.getSLF4JMessage("Fail to set value [characteristic: {}, index: {}, value: {}]", schemaCharacteristicIndex, recIdx, sceveValue), e); 
			throw e;
		}
	}

	@Override
	public void setValues(int schemaCharacteristicIndex, int recIdx, int recIdxEnd, ISMValue[] value, ISMValueFactory factory)
			throws ValueIOException {
		try {
			pds.setValues(map.get(schemaCharacteristicIndex), recIdx, recIdxEnd, value, factory);
		} catch (ValueIOException e) {
			// Arrays.deepToString writes every element of the value array into the message, so the
			// log line grows with the range being set.
			LOGGER.error("Fail to set value [characteristic: " 
					+ schemaCharacteristicIndex + ", startIndex: " + recIdx 
					+ ", endIndex: " + recIdxEnd + ", values: " + Arrays.deepToString(value) + "]", e);
			throw e;
		}
	}

	@Override
	public void setValues(int schemaCharacteristicIndex, int recIdx, int recIdxEnd, ISMValue value, ISMValueFactory factory)
			throws ValueIOException {
		try {
			pds.setValues(map.get(schemaCharacteristicIndex), recIdx, recIdxEnd, value, factory);
		} catch (ValueIOException e) {
			LOGGER.error("Fail to set value [characteristic: " 
					+ schemaCharacteristicIndex + ", startIndex: " + recIdx 
					+ ", endIndex: " + recIdxEnd + ", value: " + value + "]", e);
			throw e;
		}
	}

	@Override
	public int getArraySize(int characteristicIndex) { return pds.getArraySize(map.get(characteristicIndex)); }

	/**
	 * The group is checked before the position, and either one out of range raises
	 * ValueIOException; with two groups, getChild(2, 0) fails on the group test, and a slot the
	 * constructor left null comes back as null.
	 */
	public IRuntimePhysicalDataSource getChild(int group, int index) throws ValueIOException {
		if ((group < 0) || (children.length <= group)) {
			throw new ValueIOException("Group index out of bounds:" + group);
		}

		PDSAdapter[] grp = children[group];

		if ((index < 0) || (grp.length <= index)) {
			throw new ValueIOException("Array index out of bounds for group[" + group + "]:" + index);
		}

		return grp[index];
	}

	public int getChildArraySize(int group) {
		// Unlike getChild, an out-of-range group gives 0 instead of throwing, so
		// getChildArraySize(-1) is 0.
		if ((group > -1) && (children.length > group)) {
			return children[group].length;
		} else {
			return 0;
		}
	}
}
