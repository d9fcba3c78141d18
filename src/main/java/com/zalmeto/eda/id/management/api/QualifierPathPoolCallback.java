package com.zalmeto.eda.id.management.api;

/**
 * A callback used by a {@link QualifierPathPool} to create new {@link QualifierPath} instances from their string value
 * and to convert existing paths into their string value.
 * <p>
 * Implementors are expected to realize an implementation, which can create a new QualifierPath matching the params or
 * return an existing path from a caching system (when creation is too expensive) and a method converting existing
 * QualifierPath instances into a single, stable String representation. Such a method would protect against initializing
 * different instances of the same string value so the {@code ==} operator can be safely used instead of deep equal.
 *
 * @see QualifierPathPool
 */
public interface QualifierPathPoolCallback {

  /**
   * A instructive method that creates a new {@link QualifierPath} from the given string. The same (==) QualifierPath
   * object should be returned for same String input.
   *
   * @param <T> the type of qualifiers contained in the path
   * @param qualifierClass the type of qualifiers contained in the path
   * @param stringPath the value of the path to be generated
   *
   * @return a new {@link QualifierPath} from the given string. The same (==) QualifierPath object should be returned for
   *     same String input
   */
  <T extends Qualifier> QualifierPath<T> createQualifierPath(
      Class<T> qualifierClass,
      String stringPath
  );

  /**
   * Provides a reliably accurate representation of the QPath, so that it can be uniquely identified by that value the
   * {@code ==} operator can be used.
   *
   * @param path the value of the path to be converted
   *
   * @return a reliably accurate representation of the QPath
   */
  String convertToString(QualifierPath path);
}
