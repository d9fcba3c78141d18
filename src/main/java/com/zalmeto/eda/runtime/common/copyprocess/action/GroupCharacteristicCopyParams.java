package com.zalmeto.eda.runtime.common.copyprocess.action;

import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicGroupCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeGroupCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

/* 
* Copy parameters for copying a group characteristic
* 
*/
public class GroupCharacteristicCopyParams
    extends AbstractCopyParams<IRuntimeGroupCharacteristic> {

  /**
   * Serial version id.
   */
  private static final long serialVersionUID = 3209677003174428625L;
  /**
   * Reference tree that decides which attributes and subgroups are copied. It is passed down
   * unchanged to the nested params.
   */
  private final GroupCharacteristicReference characteristicReference;

  /**
   * Creates a new GroupCharacteristicCopyParams with the given parameters.
   * 
   * @param source
   * @param target
   * @param characteristicReference
   */
  public GroupCharacteristicCopyParams(IRuntimeGroupCharacteristic source,
      IRuntimeGroupCharacteristic target,
      GroupCharacteristicReference characteristicReference) {
    super(source, target);
    this.characteristicReference = characteristicReference;
  }

  /**
   * Returns the source's atomic version, based on its index.
   * 
   * @return the source's atomic version, based on its index.
   * @throws RuntimeDUException in case of error.
   */
  public IRuntimeAtomicGroupCharacteristic getSourceAtomicVersion() throws RuntimeDUException {
    // Resolved from the current source index each time, so the index must be set before this call.
    return getAtomicVersion(getSource(), getSourceIndex());
  }

  /**
   * Returns the target's atomic version, based on its index.
   * 
   * @return the target's atomic version, based on its index.
   * @throws RuntimeDUException in case of error.
   */
  public IRuntimeAtomicGroupCharacteristic getTargetAtomicVersion() throws RuntimeDUException {
    return getAtomicVersion(getTarget(), getTargetIndex());
  }

  /**
   * Returns the atomic version of the given characteristic and index.
   * 
   * @param characteristic
   * @param index
   * @return the atomic version of the given characteristic and index.
   * @throws RuntimeDUException in case of error.
   */
  private IRuntimeAtomicGroupCharacteristic getAtomicVersion(
      IRuntimeGroupCharacteristic characteristic, int index) throws RuntimeDUException {
    // An index of 0 or below selects the atomic version; a positive index selects that array
    // element. The copy code uses 1 for the first element, which it creates when growing a dynamic
    // array to size 1.
    return index <= 0 ? characteristic.getAtomicVersion()
        : characteristic.getArrayVersion().getElement(index);
  }

  /**
   * Returns the characteristic's reference.
   * 
   * @return the characteristic's reference.
   */
  public GroupCharacteristicReference getCharacteristicReference() {
    return characteristicReference;
  }


}
