package com.zalmeto.eda.enterprise.core.eid;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;

import java.util.Map;

/**
 * 
 * GenericEidMapper maps the incoming data based on a specified metadata loaded from {@link MetadataLoader}.
 * 
 * 
 * @param <E> Metadata type used in the data processing. It should can be considered as "processing metadata".
 * @param <K> The resource information of the metadata source.
 * @param <V> Value type used in the data processing.
 * @param <P> Input data type for the data processing.
 *
 */
public class GenericEidMapper<E, K, V, P> {
   
   /**
    * Only used on the first extract call; later calls reuse the metadata it returned.
    */
   private MetadataLoader<E, K> metadataLoader;
   
   private DataExtractor<E, V, P> dataExtractor;
   
   private K metadataResource;
   
   // processing metadata for this mapper class, loaded lazily on first extract.
   private E metadata;
   
   /**
    * Required before extract; with no extractor set, extract fails with a NullPointerException.
    */
   public final void setDataExtractor(DataExtractor<E, V ,P> dataExtractor){
      this.dataExtractor = dataExtractor;
   }
   
   public final void setMetadataLoader(MetadataLoader<E, K> metadataLoader){
      this.metadataLoader = metadataLoader;
   }
   
   /**
    * Only read on the first load, so changing it after metadata has been loaded has no effect on
    * this mapper.
    */
   public final void setMetadataResource(K metadataResource){
      this.metadataResource = metadataResource;
   }
   
   public final Map<String, V> extract(P rawInputData) throws CoreBusinessException{
      // Loaded once and then cached, so every later call uses the same metadata. If the loader
      // returns null, it is called again next time.
      if(metadata == null){
         metadata = metadataLoader.loadMetadata(metadataResource);
      }
      
      return dataExtractor.extractData(metadata, rawInputData);
   }
}
