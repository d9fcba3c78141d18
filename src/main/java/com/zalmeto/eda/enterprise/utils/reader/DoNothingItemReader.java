package com.zalmeto.eda.enterprise.utils.reader;

/**
 * {@link DoNothingItemReader} implements {@link ItemReader} but doesn't read anything, it returns <code>null</code>
 * value for {@link #readNext()} method.
 * 
 */
public final class DoNothingItemReader<T> implements ItemReader<T> {

    /**
     * This always returns null, which consumers take as an empty source.
     */
    @Override
    public T readNext() {
        return null;
    }

    @Override
    public void close() {
        // Do nothing here.
        return;
    }
    
}
