package com.zalmeto.eda.id.management.api;

/**
 * A general interface of every qualifier used by the path composition management system.
 * 
 * <p>
 * Path Composition is the concept of identifying each tag or property - <b>Path Element</b> - in a data lake entity with:
 * <br>
 * <ul>
 * <li>A name
 * <li>An optional qualifier index - relevant for arrays and similar atomic data structures
 * <li>A container reference - the &quot;root&quot; path up to the given tag
 * </ul>
 * 
 * One such set of data - <b>qualifier</b> - can provide a unique identification for each property and array within an
 * entity.
 * <p>
 * This interface exposes a set of features and data processing instructions, which any qualifier class dealing with data
 * path manipulation must implement. It defines the following attributes:
 * <br>
 * <ul>
 * <li>Identifier T - a name - of type T, or a UUID - of generic type T, that uniquely identifies the tag or property
 * <li>Qualifier Index - safely defaults to 0. A positive integer (starting with 1) marks this qualifier as an array
 * element.
 * </ul>
 * 
 * Some of the basic concepts:
 * <br>
 * <ul>
 * <li>Two qualifiers, with the same identifier but different qualifier indexes will represent two different elements within
 * an array.
 * <li>Two qualifiers, with the same identifier and qualifier index of 0 will represent the same property.
 * <li>To avoid casting issues - both qualifiers are implied to represent a tag within the same container
 * </ul>
 * 
 * These are not restrictions of this interface, but outline the statement of work of the features and expectations towards
 * any class implementing this interface
 * 
 * 
 * @param <T> the type of the identifier of the qualifier path element
 */
public interface Qualifier<T> extends Comparable<Qualifier<T>> {

    /**
     * The qualifier identifier returns the identification of the property marked by this qualifier.
     *
     * @return an object of the identifier type that uniquely identifies the property.
     */
    T getIdentifier();

    /**
     * If this qualifier refers to a value within an array its index and the array create a unique property mark.
     * <p>
     * An index of 0 is a protected value, which identifies this qualifier as referencing an atomic property. A positive
     * integer marks this qualifier as referencing a specific array element.
     *
     * @return an integer specifying the qualified index of the qualifier, combined with an array property
     */
    int getIndex();

    /**
     * The method helps identifying when a qualified instance represents a unique reference, unlike name-based
     * qualifiers where the same name could be reused. A name-based implementation should return the same instance,
     * while a uuid-based implementation should create a new one (with a new UUID identifier)
     *
     * @return a copy name-based or new for uuid-based.
     */
    Qualifier<T> createCopy();

    /**
     * Create a qualifier with the same identifier as this instance but a new index.
     * 
     * @param index a non-0 index to set
     * @return a new qualifier instance with the same identifier and a different index.
     */
    Qualifier<T> createIndexedCopy(int index);
    
    /**
     * Optimized alternative of {@link Object#toString()} it allows the caller to pre-init an instance of a StringBuilder
     * @param sb the StringBuilder instance to initialize
     * 
     * @return the given StringBuilder with this qualifier appended
     */
    StringBuilder toStringBuilder(StringBuilder sb);
}
