/*
 * Adapts iterators into item readers: a supplied ObjectToIterator turns each source into an
 * Iterator, and the reader hands out its elements one per call, then null once exhausted. Two
 * factory methods cover an Iterable source and a single object read as one item. close does
 * nothing, so these readers hold no resources to release.
 */
package com.zalmeto.eda.enterprise.utils.reader.impl;

import com.zalmeto.eda.enterprise.utils.reader.ItemReader;
import com.zalmeto.eda.enterprise.utils.reader.ItemReaderFactory;

import java.util.Arrays;
import java.util.Iterator;

public class IteratingItemReaderFactory<F, T> implements ItemReaderFactory<F, T> {

    private ObjectToIterator<F, T> sourceToIterator;

    public IteratingItemReaderFactory(ObjectToIterator<F, T> sourceToIterator) {
        this.sourceToIterator = sourceToIterator;
    }

    public ItemReader<T> newReader(final F source) {
        return new IteratingItemReader(sourceToIterator.toIterator(source));
    }
    
    /**
     * The Class argument only fixes T for the compiler and is not used at runtime.
     */
    public static <T> ItemReaderFactory<Iterable<T>, T> iterates(Class<T> type) {
        return new IteratingItemReaderFactory<Iterable<T>, T>(new IterableToIterator<T>());
    }
    
    public static <T> ItemReaderFactory<T, T> iteratesSingle(Class<T> type) {
        return new IteratingItemReaderFactory<T, T>(new SingleItemToIterator<T>());
    }
    
    public interface ObjectToIterator<F, T> {
        Iterator<T> toIterator(F source);
    }

    private final class IteratingItemReader implements ItemReader<T> {

        private Iterator<T> iter;

        public IteratingItemReader(Iterator<T> iter) {
            this.iter = iter;
        }

        public T readNext() {
            // A null element in the iterator looks the same to callers as the end of input.
            return iter.hasNext() ? iter.next() : null;
        }

        public void close() {

        }

    }
    
    private static final class SingleItemToIterator<T> implements ObjectToIterator<T, T> {
        public Iterator<T> toIterator(final T singleItem) {
            // Wraps the object as a one-element list, so the reader returns it once and then null.
            return Arrays.asList(singleItem).iterator();
        }
    }
    
    private static final class IterableToIterator<T> implements ObjectToIterator<Iterable<T>, T> {

        public Iterator<T> toIterator(Iterable<T> iterable) {
            return iterable.iterator();
        }
        
    }

}
