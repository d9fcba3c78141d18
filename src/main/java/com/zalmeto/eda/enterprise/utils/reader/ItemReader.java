package com.zalmeto.eda.enterprise.utils.reader;

/**
 * For the collecting and iterating readers, a null from readNext marks the end of items.
 */
public interface ItemReader<T> {
    
    /**
     * Reads next item. It can read any count of bytes of your input.<br/>
     * You can implement any logic behind that kind of reading.
     * 
     * @return an item object. It can be <code>null</code>.
     * @throws ReadingException
     */
    T readNext() throws ReadingException;
    
    /**
     * Closes your reader.
     */
    void close() throws ClosingException;
}
