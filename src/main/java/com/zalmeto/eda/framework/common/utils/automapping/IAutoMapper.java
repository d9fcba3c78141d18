package com.zalmeto.eda.framework.common.utils.automapping;

import com.zalmeto.eda.framework.common.utils.automapping.MapperConfiguration.MatchType;

import java.util.List;

/**
 * IAutoMapper basic interface that needs to be implemented by all auto mapper plugins to support auto-mapping.
 * 
 * @param <S>
 * @param <T>
 */
public interface IAutoMapper<S extends IMappableItem, T extends IMappableItem> {

  /**
   * Method that will auto map using sourceChars as source and targetChars as targets.
   * 
   * @param sourceChars
   * @param targetChars
   */

  public void map(List<S> sourceChars, List<T> targetChars);

  /**
   * Method that will return all mapped entries.
   * 
   * @return A list of all mapped entries.
   */
  List<ItemsMapEntry<S, T>> getAllMapEntries();


  /**
   * 
   * Method that will return mapped entries with match type values passed in parameter.
   * 
   * @param matchTypes : can be one or more of the values present in MapperConfiguration.MatchType enum
   * @return a list of mapped entries with match type from parameter matchTypes.
   */
  List<ItemsMapEntry<S, T>> getMapEntriesForMatchTypes(MatchType... matchTypes);
  
  /**
   * Default implementation returns false<br/>
   * Mappers which support dynamic matches mappings should implement this method.
   * 
   * @param allMatchedResults to be checked
   * 
   * @return true if matches for text patterns exist in input allMatchedResults
   */
  default boolean containsDynamicMatches(List<ItemsMapEntry<S, T>> allMatchedResults) { return false; }

}
