package com.zalmeto.eda.enterprise.core.eid;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;

import java.util.Map;

/**
 * 
 * Interface for data extractor class use in the data processing.
 * please consider using GenericEidMapper class as invoker. 
 * 
 * @param <E> Metadata type used in data processing, e.g. List in EID. It should can be considered as "processing metadata". 
 * @param <V> Value type used in the data processing.
 * @param <P> Input data type for the data processing.
 *
 */
public interface DataExtractor<E, V, P> {
   
   /**
    * Map the data into Map format.
    * 
    * @param metadata The metadata structure for data processing. 
    * @param inputData The input data as specified by P type.
    * @return the extracted data keyed by field.
    * @throws CoreBusinessException if any error during the process.
    */
   public Map<String, V> extractData(E metadata, P inputData) throws CoreBusinessException;
}
