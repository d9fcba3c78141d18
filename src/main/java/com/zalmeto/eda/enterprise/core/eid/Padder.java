package com.zalmeto.eda.enterprise.core.eid;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;

import java.util.Map;

/**
 * To pad a certain value to meet specific length / format on the result from <b>doPadding</b> method
 * when <b>doPadding</b> return <b>true</b>.
 * 
 * <V> the type of the input values.
 * <E> the type of the metadata storing the necessary data needed in the processing. 
 *
 */
public interface Padder<V, E> {

   /**
    * process the input along with metadata as per the processing context.
   * 
   * @param input
   * @param metadata
   * @return
    * @throws CoreBusinessException 
   */
   boolean doPadding(Map<String, ? extends V> input, E metadata) throws CoreBusinessException;

}
