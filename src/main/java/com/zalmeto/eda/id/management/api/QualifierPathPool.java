package com.zalmeto.eda.id.management.api;

/**
 * A pool for {@link QualifierPath} instances and their string values, meant to minimize the processing overhead and
 * memory consumption of creating and printing paths.
 * <p>
 * The idea behind this pool is to make sure that when an object matching the parameters is present in the pool, the
 * caller should be returned a unique reference to it, instead of doing a deep equal comparison with the object. The
 * {@link #getStringValue(QualifierPath, QualifierPathPoolCallback) } method steps into the shoes of the toString() method
 * of a QualifierPath. It should return a reliably accurate representation of the QPath, so that it can be uniquely
 * identified by that value.
 * <p>
 * The pool is used by {@link QualifierPath#getQualifierPath(Class, String) } and {@link QualifierPath#toString() }. If
 * {@link #getQualifierPath(Class, String, QualifierPathPoolCallback)} is executed with the same parameters the same
 * instance should always be returned.
 */
public interface QualifierPathPool {

    <T extends Qualifier> QualifierPath<T> getQualifierPath(Class<T> qualifierClass,
            String stringPath,
            QualifierPathPoolCallback callback);

    /**
     * The returned string is expected to identify the path uniquely and to stay the same across
     * calls. The default pool returns the interned value from the path itself, so equal paths give
     * the same String instance.
     */
    String getStringValue(QualifierPath path,
            QualifierPathPoolCallback callback);
}
