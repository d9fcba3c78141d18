package com.zalmeto.eda.enterprise.core.eid;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;

/**
 * 
 * Interface abstracting the metadata loading facility.
 * please consider using GenericEidMapper class as invoker.
 * 
 * @param <E> Metadata type used in the data processing. 
 * @param <K> The resource information of the metadata source.
 *
 */
public interface MetadataLoader<E, K>{
   
   /**
    * Load the metadata from the specified metadataSource.
    * @return the loaded metadata.
    * @throws CoreBusinessException if any error during the process.
    */
   E loadMetadata(K metadataSource) throws CoreBusinessException;
}
