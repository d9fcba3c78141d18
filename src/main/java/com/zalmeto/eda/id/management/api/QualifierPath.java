/*
 * Holds an ordered array of qualifiers, each a child of the one before, and derives new paths by
 * adding, replacing, removing or re-indexing elements while leaving the receiver unchanged. Text
 * conversion in both directions goes through a pool picked once by ServiceLoader; the built-in
 * pool hands each call to a static callback that joins elements with dots or splits text such as
 * "a.b[2].c". Equality, ordering and hashing look only at the elements: lengths first, then each
 * pair by compareTo.
 */
package com.zalmeto.eda.id.management.api;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.ServiceLoader;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * A QualifierPath is an ordered data structure of {@link Qualifier} elements. It helps maintaining the concept of
 * Path Composition, meaning that each next element is a child element in the enclosing object-structure of the one before.
 */
public final class QualifierPath<T extends Qualifier> implements Serializable, Comparable<QualifierPath> {

    private static final long serialVersionUID = 20150730130000L;

    /**
     * This value is an approximation of the average character count, which a Qualifier's toString() method would 
     * produce. It is used to size the builder of the string value of a path.
     */
    private static final int AVERAGE_CHARC_LENGTH = 16;
    
    private final static String PATH_SEPARATOR = ".";
    
    /**
     * The dot is escaped because an unescaped "." in a regular expression matches any character.
     */
    private final static Pattern PATH_SEPARATOR_PATTERN = Pattern.compile("\\.");
    

    /**
     * The default implementation of a callback pool does not support intern usage
     */
    private static QualifierPathPoolCallback callback = new DefaultQualifierPathPoolCallback();

    /**
     * POOL is built when PoolHolder is first touched, by toString or getQualifierPath, so the
     * ServiceLoader lookup runs once and only when needed.
     */
    private static class PoolHolder {

        static final QualifierPathPool POOL = initQualifierPathPool();
    }

    /**
     * Uses the first non-null provider ServiceLoader finds; if none exists or the lookup throws an
     * Exception, the built-in pool that defers straight to the callback is used.
     */
    private static QualifierPathPool initQualifierPathPool() {
        QualifierPathPool serviceImpl = null;
        try {
            ServiceLoader<QualifierPathPool> serviceList = ServiceLoader.load(QualifierPathPool.class);
            for (QualifierPathPool poolImpl : serviceList) {
                if (poolImpl != null) {
                    serviceImpl = poolImpl;
                    break;
                }
            }
        } catch (Exception ex) {
            serviceImpl = null;
        }

        if (serviceImpl == null) {
            serviceImpl = new DefaultQualifierPathPool();
        }

        return serviceImpl;
    }
    
    /**
     * Returned by emptyPath, by removals that leave nothing, and by the default callback for null
     * or empty text.
     */
    private final static QualifierPath EMPTY_PATH;
    
    static {
        EMPTY_PATH = new QualifierPath();
    }

    public static <T extends Qualifier> QualifierPath<T> emptyPath() {
        return EMPTY_PATH;
    }
    
    /**
     * Not final because factories build a blank path and then assign an array of the needed size,
     * filled before the path is returned.
     */
    private T[] elementArray;
    
    /**
     * 0 means not yet computed, so a path whose hash really is 0 recomputes on each call;
     * transient, so it is rebuilt after deserialization.
     */
    private transient int computedHashCode;

    public QualifierPath() {
        elementArray = createElementArray(0);
    }

    public QualifierPath(T firstElement) {
        elementArray = createElementArray(1);
        elementArray[0] = firstElement;
    }

    @Override
    public int hashCode() {
        // Example: an empty path gives 291 + 3 = 294; one element with hash h gives 291 + 97 * 3 +
        // h = 582 + h.
        if (computedHashCode == 0) {
            computedHashCode = (291 + ((elementArray == null) ? 0 : hashCode(elementArray)));
        }
        return computedHashCode;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final QualifierPath other = (QualifierPath) obj;
        // Goes through compare, so paths are equal when their lengths match and every element pair
        // compares as 0.
        if (elementArray != null && other.elementArray != null) {
            return (compare(elementArray, other.elementArray) == 0);
        } else {
            return (elementArray == null && other.elementArray == null);
        }
    }
    
    @Override
    public String toString() {
        // With the built-in pool this ends in getStringValue, returning the interned dotted form.
        return PoolHolder.POOL.getStringValue(this, callback);
    }

    /**
     * 
     * Create a QualifierPath with the given element as its root, followed by the elements of this path
     * 
     * @param element the new first element
     * @return the new path
     */
    public QualifierPath<T> addFirst(T element) {
        // Copies into an array one longer with the new root at slot 0; the receiver is left as it
        // was.
        QualifierPath<T> other = new QualifierPath();
        other.elementArray = createElementArray(elementArray.length + 1);
        other.elementArray[0] = element;
        System.arraycopy(elementArray, 0, other.elementArray, 1, elementArray.length);
        return other;
    }

    public QualifierPath<T> addLast(T element) {
        QualifierPath<T> other = new QualifierPath();
        other.elementArray = createElementArray(elementArray.length + 1);
        System.arraycopy(elementArray, 0, other.elementArray, 0, elementArray.length);
        other.elementArray[elementArray.length] = element;
        return other;
    }

    public T getFirst() {
        // Returns null on an empty path rather than throwing; getLast does the same.
        if (elementArray.length > 0) {
            return elementArray[0];
        }
        return null;
    }

    public T getLast() {
        if (elementArray.length > 0) {
            return elementArray[elementArray.length - 1];
        }
        return null;
    }

    public QualifierPath<T> replaceFirst(T element) {
        QualifierPath<T> other = new QualifierPath();
        // An empty path becomes a one-element path holding the given element; otherwise only slot
        // 0 of the copy changes.
        int newLength = Math.max(elementArray.length, 1);
        other.elementArray = createElementArray(newLength);
        System.arraycopy(elementArray, 0, other.elementArray, 0, elementArray.length);
        other.elementArray[0] = element;
        return other;
    }

    public QualifierPath<T> replaceLast(T element) {
        QualifierPath<T> other = new QualifierPath();
        // As in replaceFirst, an empty path yields a one-element path.
        int newLength = Math.max(elementArray.length, 1);
        other.elementArray = createElementArray(newLength);
        System.arraycopy(elementArray, 0, other.elementArray, 0, elementArray.length);
        other.elementArray[other.elementArray.length - 1] = element;
        return other;
    }

    public QualifierPath<T> removeFirst() {
        // On an empty path the new length is -1, so the shared empty path comes back.
        int numberOfQualifiersToRemove = 1;
        int startCopyingFromElement = 1;
        return removeN(numberOfQualifiersToRemove, startCopyingFromElement);
    }

    /**
     * Counts of zero or less return this path itself, not a copy; removing 2 from a.b.c copies
     * from slot 2 and leaves c.
     */
    public QualifierPath<T> removeFirst(int numberOfQualifiersToRemove) {
        QualifierPath<T> other = this;
        if (numberOfQualifiersToRemove > 0) {
            int startCopyingFromElement = numberOfQualifiersToRemove;
            other = removeN(numberOfQualifiersToRemove, startCopyingFromElement);
        }

        return other;
    }

    /**
     * Callers pass the removal count as the start to drop from the front and 0 to drop from the
     * back; removing as many elements as exist, or more, returns EMPTY_PATH.
     */
    private QualifierPath<T> removeN(int numberOfQualifiersToRemove,
            int startCopyingFromElement) {
        int newLength = elementArray.length - numberOfQualifiersToRemove;
        QualifierPath<T> other;
        if (newLength > 0) {
            other = new QualifierPath();
            other.elementArray = createElementArray(newLength);
            System.arraycopy(elementArray, startCopyingFromElement, other.elementArray, 0, newLength);
        } else {
            other = (QualifierPath<T>) EMPTY_PATH;
        }

        return other;
    }

    public QualifierPath<T> removeLast() {
        int numberOfQualifiersToRemove = 1;
        int startCopyingFromElement = 0;
        return removeN(numberOfQualifiersToRemove, startCopyingFromElement);
    }

    public QualifierPath<T> removeLast(int numberOfQualifiersToRemove) {
        QualifierPath<T> other = this;
        if (numberOfQualifiersToRemove > 0) {
            // Copying starts at slot 0 and takes size minus n elements, so removing 1 from a.b.c
            // keeps a.b.
            int startCopyingFromElement = 0;
            other = removeN(numberOfQualifiersToRemove, startCopyingFromElement);
        }

        return other;
    }

    public int size() {
        return elementArray.length;
    }

    public boolean isEmpty() {
        return elementArray.length == 0;
    }

    public QualifierPath<T> concat(QualifierPath<T> other) {
        QualifierPath<T> newPath = new QualifierPath();
        int thisLength = elementArray.length;
        int otherLength = other.elementArray.length;
        newPath.elementArray = createElementArray(thisLength + otherLength);
        System.arraycopy(elementArray, 0, newPath.elementArray, 0, thisLength);
        System.arraycopy(other.elementArray, 0, newPath.elementArray, thisLength, otherLength);
        return newPath;
    }

    public static <T extends Qualifier> QualifierPath<T> create(Collection<T> elements) {
        return create(elements, false);
    }

    /**
     * The array is sized from size() before iterating and, with reverseOrder, filled from the end,
     * so a, b, c gives c.b.a.
     */
    public static <T extends Qualifier> QualifierPath<T> create(Collection<T> elements,
            boolean reverseOrder) {
        QualifierPath<T> path = new QualifierPath();
        path.elementArray = path.createElementArray(elements.size());
        int index = reverseOrder ? path.elementArray.length - 1 : 0;
        for (T qualifier : elements) {
            path.elementArray[index] = qualifier;
            if (reverseOrder) {
                --index;
            } else {
                ++index;
            }
        }
        return path;
    }

    @Override
    public int compareTo(QualifierPath o) {
        // A null argument sorts this path after it; otherwise a shorter path sorts first whatever
        // its elements, so x.y precedes a.b.c.
        int compValue;
        if (o == null) {
            compValue = 1;
        } else {
            compValue = compare(elementArray, o.elementArray);
        }
        return compValue;
    }

    /**
     * The loop body is empty: the update clause compares element i of both arrays and advances i,
     * stopping at the first non-zero result or at the end.
     */
    private int compare(Qualifier[] thisPath, Qualifier[] otherPath) {
        int arraySize = thisPath.length;
        int compValue = arraySize - otherPath.length;
        if (compValue == 0) {
            for (int i = 0; i < thisPath.length && compValue == 0; compValue = thisPath[i].compareTo(otherPath[i++])) {
            }
        }
        return compValue;
    }

    /**
     * A default implementation of the hashcode, containing only the values of all elements in the array
     *
     * @param pathElements the elements of this path
     * @return the combined hash code of the elements
     */
    private int hashCode(Qualifier[] pathElements) {
        // Order-sensitive: each step multiplies the running value by 97 before adding the next
        // element's hash, so a.b and b.a usually differ.
        int hashCode = 3;
        for (Qualifier element : pathElements) {
            hashCode = (97 * hashCode) + element.hashCode();
        }
        return hashCode;
    }

    /**
     * With the built-in pool each call parses the string anew, returning a new path except for
     * null or empty text.
     */
    public static <T extends Qualifier> QualifierPath<T> getQualifierPath(Class<T> qualifierClass,
            String stringPath) {
        return PoolHolder.POOL.getQualifierPath(qualifierClass, stringPath, callback);
    }

    /**
     * Both supported types yield the same class because the type argument of QualifierPath is
     * erased; any other class throws IllegalArgumentException.
     */
    public static <T extends Qualifier> Class<T> getQualifierPathClassForQualifierType(Class<T> qualifierClass) {
        Class pathClass;
        if (qualifierClass.equals(NameQualifier.class)) {
            QualifierPath<NameQualifier> qualifierPath = new QualifierPath();
            pathClass = qualifierPath.getClass();
        } else if (qualifierClass.equals(UUIDQualifier.class)) {
            QualifierPath<UUIDQualifier> qualifierPath = new QualifierPath();
            pathClass = qualifierPath.getClass();
        } else {
            throw new IllegalArgumentException("Unsupported qualifier type");
        }
        return pathClass;
    }

    /**
     * Prefix elements must be equal, except the last element of other when its index is 0, which
     * needs only the same identifier; so a.b is a prefix of a.b[3].c but a.b[2] is not. An empty
     * other is a prefix of any path.
     */
    public boolean startsWith(QualifierPath<T> other) {
        boolean isSubPath = false;
        final int otherSize = other.size();
        if (this.size() >= otherSize) {
            boolean elementsMatch = true;
            for (int i = 0; i < other.elementArray.length && elementsMatch; i++) {
                final Qualifier otherElement = other.elementArray[i];
                if (i + 1 == otherSize && otherElement.getIndex() == 0) {
                    elementsMatch = elementArray[i].getIdentifier().equals(otherElement.getIdentifier());
                } else {
                    elementsMatch = elementArray[i].equals(otherElement);
                }
            }

            isSubPath = elementsMatch;
        }
        
        return isSubPath;
    }
    
    public List<T> asList() {
        return Arrays.asList(elementArray);
    }

    private T[] createElementArray(int length) {
        return (T[]) new Qualifier[length];
    }


    /**
     * 
     * Returns the part of this path that precedes the last occurrence of the separator path. If this path does not
     * contain the separator, or the separator contains more elements than this path, this path is returned.
     * 
     * @param seperator the path to look for
     * @return the elements before the last occurrence of the separator, or this path
     */
    public QualifierPath<T> subpathBeforeLast(QualifierPath<T> seperator) {
        QualifierPath<T> ret = this;
        if (seperator.size() <= this.size()) {
            ret = subpathBeforeLastCheck(seperator);
        }
        return ret;
    }

    /**
     * Scans from the end for the separator's last element, then walks both paths backwards; after
     * a full match index sits on the separator's first slot. Example: a.b.c.b.c with separator b.c
     * matches slots 3 and 4, leaving index 3 and the result a.b.c.
     */
    private QualifierPath<T> subpathBeforeLastCheck(QualifierPath<T> seperator) {
        QualifierPath<T> ret = this;
        T lastSeperatorQualifier = seperator.getLast();
        List<T> fullPath = asList();
        boolean match = false;
        T qualifierFromFull;
        T qualifierFromSep;
        for (int index = fullPath.size() - 1; 0 <= index && !match; --index) {
            qualifierFromFull = fullPath.get(index);
            int currSeperatorElement, checkpointIndex = index;
            if (qualifierFromFull.equals(lastSeperatorQualifier)) {
                match = true;
                currSeperatorElement = seperator.size();
                // Pre-decrement starts at the separator's last slot; index moves back only while
                // separator elements remain.
                while (0 <= --currSeperatorElement
                        && 0 <= index
                        && match) {
                    qualifierFromSep = seperator.elementArray[currSeperatorElement];
                    qualifierFromFull = fullPath.get(index);
                    if (!qualifierFromSep.equals(qualifierFromFull)) {
                        match = false;
                    } else if (0 <= currSeperatorElement - 1) {
                        --index;
                    }
                }
                // Rejects walks that ran off the front: for c.x.c with separator b.c, the match at
                // slot 0 pushes index to -1 before b is checked, leaving currSeperatorElement at
                // 0.
                match = checkForMatch(match, currSeperatorElement, index);
                if (match) {
                    // When the separator starts at slot 0 this builds a new empty path rather than
                    // returning EMPTY_PATH.
                    ret = QualifierPath.create(fullPath.subList(0, index));
                } else {
                    // if there is no match, then index must be reset, so
                    // that we don't skip any of the 'root' elements
                    index = checkpointIndex;
                }
            }
        }
        return ret;
    }

    private boolean checkForMatch(boolean match, int currSeperatorElement, int index) {
        boolean ret = match;
        if (ret) {
            ret = currSeperatorElement < 0 && 0 <= index;
        }
        return ret;
    }

    /**
     * Creates a copy of this path with every element set to the same single index
     *
     * @param index a non-0 index to set
     */
    public QualifierPath<T> copyWithIndex(int index) {
        QualifierPath<T> copy = new QualifierPath();
        copy.elementArray = createElementArray(elementArray.length);

        // Every element, atomic ones included, gets the same index, so a.b[2] with 4 becomes
        // a[4].b[4].
        for (int i = 0; i < elementArray.length; i++) {
            copy.elementArray[i] = (T) elementArray[i].createIndexedCopy(index);
        }

        return copy;
    }

    /**
     * Only elements with an index above 0 take the next value from indexes, in order; atomic ones
     * stay 0 and surplus values are ignored, so a.b[2].c[5] with {7, 8} gives a.b[7].c[8]. Too few
     * values, or one below 1, throws.
     */
    public QualifierPath<T> copyWithIndexes(Integer[] indexes) {
        QualifierPath<T> copy = new QualifierPath();
        copy.elementArray = createElementArray(elementArray.length);

        int j = 0;
        int copyIndexLength = indexes.length;
        for (int i = 0, elementsLength = elementArray.length; i < elementsLength; i++) {
            T element = elementArray[i];
            int index = element.getIndex();
            if (index > 0) {
                if (j < copyIndexLength) {
                    index = indexes[j];
                    if (index < 1) {
                        throw new IllegalArgumentException("Can't turn an array element to an atomic element");
                    }
                    j++;
                } else {
                    throw new IllegalArgumentException("Supplied index array does not have appropriate size: too short, got "
                            + copyIndexLength + " expecting bigger supplied array size");
                }
            }
            
            copy.elementArray[i] = (T) elementArray[i].createIndexedCopy(index);
        }

        return copy;
    }

    /**
     * Builder capacity is 16 characters per element. Interning gives equal paths the same String
     * reference, which the == comparison in the pool contract depends on; an empty path yields an
     * empty string.
     */
    private String getStringValue() {
        String ret;
        if (elementArray.length > 1) {
            StringBuilder builder = new StringBuilder(AVERAGE_CHARC_LENGTH * elementArray.length);
            int lastElement = elementArray.length - 1;
            int count = 0;
            for (Qualifier element : elementArray) {
                element.toStringBuilder(builder);
                if (count < lastElement) {
                    builder.append(PATH_SEPARATOR);
                }
                count++;
            }
            
            ret = builder.toString().intern();
        } else if (elementArray.length == 1) {
            ret = elementArray[0].toString().intern();
        } else {
            ret = "";
        }
        return ret;
    }

    /**
     * 
     * @param maxIndex - the max allowed index
     * @return true if any of the indexes on the qualifier elements of this path exceed the maxIndex parameter
     */
    public boolean haveQualifierIndexHigherThan(int maxIndex) {
        // An empty path gives false; with maxIndex 0 the result tells whether any element is an
        // array element.
        int qualifierIndex;
        boolean isHigher = false;

        if (elementArray.length > 0) {
            for (Qualifier element : elementArray) {
                qualifierIndex = element.getIndex();
                if (qualifierIndex > maxIndex) {
                    isHigher = true;
                    break;
                }
            }
        }

        return isHigher;
    }


    /**
     * Stores nothing: each lookup goes straight to the callback it is given.
     */
    private static class DefaultQualifierPathPool implements QualifierPathPool {

        @Override
        public <T extends Qualifier> QualifierPath<T> getQualifierPath(Class<T> qualifierClass,
                String stringPath,
                QualifierPathPoolCallback callback) {
            return callback.createQualifierPath(qualifierClass, stringPath);
        }

        @Override
        public String getStringValue(QualifierPath path, QualifierPathPoolCallback callback) {
            return callback.convertToString(path);
        }
    }

    private static class DefaultQualifierPathPoolCallback implements QualifierPathPoolCallback {

        @Override
        public <T extends Qualifier> QualifierPath<T> createQualifierPath(Class<T> qualifierClass,
                String stringPath) {
            QualifierPath<T> newPath = QualifierPath.emptyPath();

            if (stringPath != null && !stringPath.isEmpty()) {
                boolean isUUIDQualifier = true;
                // Checked only for non-empty text: only NameQualifier and UUIDQualifier pass, and
                // anything else throws IllegalArgumentException.
                if (qualifierClass.equals(NameQualifier.class)) {
                    isUUIDQualifier = false;
                } else if (!qualifierClass.equals(UUIDQualifier.class)) {
                    throw new IllegalArgumentException("Unsupported qualifier type");
                }

                String[] chars;
                // String.split drops trailing empty strings, so "a.b." parses as a.b, while a
                // leading dot or ".." leaves an empty segment that is rejected below.
                if (stringPath.contains(PATH_SEPARATOR)) {
                    chars = PATH_SEPARATOR_PATTERN.split(stringPath);
                } else {
                    chars = new String[]{stringPath};
                }

                for (String nextChar : chars) {
                    Qualifier pathElement = convertToQualifier(nextChar, stringPath, isUUIDQualifier);
                    // Each addLast copies the whole array; cast checks the element against the
                    // requested class.
                    newPath = newPath.addLast(qualifierClass.cast(pathElement));
                }

            }

            return newPath;
        }

        private Qualifier convertToQualifier(String nextChar,
                String stringPath,
                boolean isUUIDQualifier) {
            String identifier;
            int arrayIndex;
            // Splits at the first "[" and the first "]", so "items[3]" gives identifier items and
            // index 3; a missing "[" or non-digits in the brackets throw from substring or
            // parseInt.
            if (nextChar.endsWith(AbstractQualifier.INDEX_CLOSE)) {
                int arrayStart = nextChar.indexOf(AbstractQualifier.INDEX_OPEN);
                int arrayEnd = nextChar.indexOf(AbstractQualifier.INDEX_CLOSE);
                String index = nextChar.substring(arrayStart + 1, arrayEnd);
                arrayIndex = Integer.parseInt(index);
                identifier = nextChar.substring(0, arrayStart);
            } else {
                arrayIndex = 0;
                identifier = nextChar;
            }
            
            // An empty identifier, as in a segment "[2]" or an empty segment, throws; names go
            // through the NameQualifier cache.
            if (!identifier.isEmpty()) {
                Qualifier pathElement;
                if (isUUIDQualifier) {
                    UUID uuidIdentifier = UUIDUtils.fromGUID(identifier);
                    pathElement = QualifierFactory.createUUIDQualifier(uuidIdentifier, arrayIndex);
                } else {
                    pathElement = QualifierFactory.createNameQualifier(identifier, arrayIndex);
                }
                
                return pathElement;
            } else {
                throw new IllegalArgumentException("QualifierPath string \"" + stringPath
                        + "\" contains invalid portion.");
            }
            
        }

        @Override
        public String convertToString(QualifierPath path) {
            return path.getStringValue();
        }
    }
}
