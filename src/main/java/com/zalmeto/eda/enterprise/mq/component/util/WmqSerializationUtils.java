/*
 * Wraps MQ header lists in a list that Java serialization can handle. writeExternal stores the
 * first header's format as a UTF string and then the headers in MQ wire form. readExternal reads
 * that format first and uses it to parse the headers back, so both methods must keep this order.
 */
package com.zalmeto.eda.enterprise.mq.component.util;

import com.ibm.mq.headers.MQDataException;
import com.ibm.mq.headers.MQHeader;
import com.ibm.mq.headers.MQHeaderList;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class WmqSerializationUtils {

  private WmqSerializationUtils() {}

  public static List<MQHeader> toSerializableList(List<MQHeader> unserializableHeaderList) {
    // An empty input returns a shared immutable empty list instead of the serializable wrapper.
    if (unserializableHeaderList.isEmpty()) {
      return Collections.emptyList();
    }

    List<MQHeader> serializableList =
        new SerializableHeaderList();

    serializableList.addAll(unserializableHeaderList);

    return serializableList;
  }

  private static class SerializableHeaderList extends ArrayList<MQHeader>
      implements Externalizable {

    private static final long serialVersionUID = -4289828086379816605L;

    public SerializableHeaderList() {
      // required no-args constructor for deserialization
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
      MQHeaderList headerList = new MQHeaderList(this.toArray(new MQHeader[size()]));

      // Chaining is refreshed before the format is taken, so the stored format and the written
      // headers agree with the current order of the list.
      headerList.updateHeaderChaining();

      String firstHeaderFormat = headerList.getFormat();

      out.writeUTF(firstHeaderFormat);

      headerList.write(out);
    }

    @SuppressWarnings("MagicNumber")
    @Override
    public void readExternal(ObjectInput in) throws IOException {
      String firstHeaderFormat = in.readUTF();

      MQHeaderList headerList = new MQHeaderList(firstHeaderFormat);

      try {
        // The header read is given fixed defaults for encoding and CCSID.
        int defaultEncoding = 273;
        int defaultCcsid = 0;
        headerList.read(in, defaultEncoding, defaultCcsid);

        addAll(headerList);
      } catch (MQDataException ex) {
        // Parse failures are rethrown as IOException, the only checked exception this readExternal
        // declares.
        throw new IOException("An error has occurred while deserializing MQ header objects", ex);
      }
    }

  }

}
