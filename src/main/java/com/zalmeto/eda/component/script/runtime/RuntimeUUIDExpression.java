/*
 * Produces a new random UUID on each execute call. It is returned as a 32-character lowercase hex
 * string, with the four dashes removed, and wrapped as a string value by the transaction state's
 * value factory.
 */
package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.UUID;

public class RuntimeUUIDExpression implements IRuntimeExpression {

  private static final long serialVersionUID = 1489900910653372105L;

  @Override
  public ISMValue execute(ITransactionState state) throws RuntimeScriptException {
    return state.getValueFactory().makeString(getHexUUID());
  }

  public String getHexUUID() {
    return UUID.randomUUID().toString().replace("-", "");
  }

  private void writeObject(ObjectOutputStream outs) throws IOException {
    // readObject reads and discards this version marker before the default fields.
    outs.writeInt(0); // version

    outs.defaultWriteObject();
  }

  private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException {
    ins.readInt();

    ins.defaultReadObject();
  }

}
