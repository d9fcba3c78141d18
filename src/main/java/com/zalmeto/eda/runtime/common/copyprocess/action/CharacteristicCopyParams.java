package com.zalmeto.eda.runtime.common.copyprocess.action;

import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;
import com.zalmeto.eda.runtime.common.copyprocess.NullValueOption;

/**
 * Parameters used by {@code CharacteristicCopyImplementation} for copy scalar characteristics.
 */
public class CharacteristicCopyParams extends AbstractCopyParams<IRuntimeCharacteristic> {

	private static final long serialVersionUID = -1503995131661787090L;

	public CharacteristicCopyParams(IRuntimeCharacteristic source, IRuntimeCharacteristic target) {
		super(source, target);
	}

	/**
	 * 
	 * @param txState the transaction state
	 * @param convertDataType specifies whether conversion of source and target characteristics is needed.
	 * @return value from source characteristic. May be {@code null}.
	 * @throws RuntimeDUException if retrieval of the source value fails
	 */
	public ISMValue getSourceValue(ITransactionState txState, boolean convertDataType)
		throws RuntimeDUException {

		// Index 0 or below reads the atomic version. A positive index reads that 1-based array
		// element.
		int index = getSourceIndex();
		if (index <= 0) {
			// Source is atomic
			IRuntimeAtomicCharacteristic sourceAtomic = getSource().getAtomicVersion();
			// For a null source, null is returned when returnNullValue says so. Otherwise the
			// stored value is read as usual.
			if (sourceAtomic.isNull(txState)) {
				if (returnNullValue(convertDataType)) {
					return null;
				}
			}
			return sourceAtomic.getValue(txState);
		}

		// Source is array
		IRuntimeArrayCharacteristic sourceArray = getSource().getArrayVersion();
		if (sourceArray.isNull(txState, index)) {
			if (returnNullValue(convertDataType)) {
				return null;
			}
		}
		return sourceArray.getValue(txState, index);
	}

	/**
	 * When conversion is needed, a null source always yields null, so the converter never receives
	 * it. Otherwise null is kept unless the option is SetToDefault.
	 */
	boolean returnNullValue(boolean convertDataType) {
		if (convertDataType) {
			// If source value is null and it should be kept null, then there is no need to cast it
			return true;
		}

		return getNullValueOption() != NullValueOption.SetToDefault;
	}

	/**
	 * Set the target value at the target index.
	 * @param txState the transaction state
	 * @param value the target value
	 * @throws RuntimeDUException if the target value cannot be set
	 */
	public void setTargetValue(ITransactionState txState, ISMValue value)
		throws RuntimeDUException {

		// Index 0 or below writes the atomic version. A positive index writes that 1-based array
		// element.
		int index = getTargetIndex();
		if (index <= 0) {
			// Target is atomic
			getTarget().getAtomicVersion().setValue(txState, value);
		}
		else {
			// Target is array at a given index
			getTarget().getArrayVersion().setValue(txState, index, value);
		}
	}
}
