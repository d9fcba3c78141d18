package com.zalmeto.eda.enterprise.utils.reader.impl;

import com.zalmeto.eda.enterprise.utils.reader.ClosingException;
import com.zalmeto.eda.enterprise.utils.reader.ItemReader;
import com.zalmeto.eda.enterprise.utils.reader.ItemReaderFactory;
import com.zalmeto.eda.enterprise.utils.reader.ReadingException;

import java.util.ArrayList;
import java.util.List;

/**
 * A special implementation for {@link ItemReaderFactory} that collect items from its delegated reader factory.
 * 
 * @param <S> source object type.
 * @param <T> item type of returned item list from this reader factory. It is not a type of list, it is the a item type
 *            of list.
 * 
 */
public class CollectingItemReaderFactory<S, T> implements ItemReaderFactory<S, List<T>> {

    private int maxCollectionLimit = Integer.MAX_VALUE;
    private ItemReaderFactory<S, T> delegateReaderFactory;

    /**
     * Constructs a reader factory that collects the items read by readers of the delegate factory. The max count of
     * collected items can be changed via {@link #setMaxCollectionLimit(int)} method.
     * 
     * @param delegateReaderFactory a reader factory which produces item readers that will read in this collecting item
     *            reader.
     */
    public CollectingItemReaderFactory(ItemReaderFactory<S, T> delegateReaderFactory) {
        this.delegateReaderFactory = delegateReaderFactory;
    }

    public ItemReader<List<T>> newReader(S source) throws ReadingException {
        // Each call opens a new delegate reader. The current limit is copied into it, so later
        // setMaxCollectionLimit calls leave existing readers unchanged.
        return new CollectingItemReader<T>(maxCollectionLimit, delegateReaderFactory.newReader(source));
    }

    /**
     * Sets the max count of collected items.
     * 
     * @param maxCollectionLimit
     */
    public void setMaxCollectionLimit(int maxCollectionLimit) {
        // A limit of zero or less means readNext always returns null.
        this.maxCollectionLimit = maxCollectionLimit;
    }

    /**
     * An {@link ItemReader} implementation that reads until max collection limit is reached. During reading operations
     * it sends the item read request to its delegated item reader.<br/>
     * Its {@link #readNext()} method returns <code>null</code> value for first usage if {@link #readNext()} method of
     * its delegate{@link ItemReader} returns <code>null</code>.
     * 
     * @param <T>
     * 
     */
    private static final class CollectingItemReader<T> implements ItemReader<List<T>> {

        private final int maxCollectionLimit;
        private final ItemReader<T> delegateReader;

        /**
         * Constructs a collecting item reader that reads will reach max collection limit.
         * 
         * @param maxCollectionLimit
         * @param delegate a {@link ItemReader} that will be used in this collecting item reader.
         */
        public CollectingItemReader(int maxCollectionLimit, ItemReader<T> delegate) {
            this.maxCollectionLimit = maxCollectionLimit;
            this.delegateReader = delegate;
        }

        /**
         * Reads the remaining items up to specified {@link #maxCollectionLimit} or remaining items that the delegated
         * reader gives.
         */
        public List<T> readNext() throws ReadingException {
            List<T> itemList = new ArrayList<T>();
            // Each call returns one batch. With a limit of 3 over 7 items, calls return 3, 3 and 1
            // items, then null.
            while (itemList.size() < maxCollectionLimit) {
                T item = delegateReader.readNext();
                // A null from the delegate ends the batch, so null items are never added to the
                // list.
                if (item == null) {
                    break;
                }
                itemList.add(item);
            }
            // An empty batch becomes null, the same end marker any ItemReader uses.
            return itemList.isEmpty() ? null : itemList;
        }


        /**
         * Closing passes straight to the delegate reader, which is the only resource held here.
         */
        public void close() throws ClosingException {
            delegateReader.close();
        }

    }

    /**
     * Creates a collecting item reader factory for that delegate item reader factory.
     * 
     * @param delegate
     * @return a collecting item reader factory.
     */
    public static <S, T> ItemReaderFactory<S, List<T>> collects(int maxCollectionLimit,
            ItemReaderFactory<S, T> delegate) {
        CollectingItemReaderFactory<S, T> factory = new CollectingItemReaderFactory<S, T>(delegate);
        factory.setMaxCollectionLimit(maxCollectionLimit);
        return factory;
    }

    public static <S, T> ItemReaderFactory<S, List<T>> collects(ItemReaderFactory<S, T> delegate) {
        // Without a limit, the first readNext drains the whole delegate into one list.
        return collects(Integer.MAX_VALUE, delegate);
    }
}
