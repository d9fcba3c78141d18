package com.zalmeto.eda.enterprise.utils.reader;

/**
 * {@link ItemReaderFactory} is a factory for making {@link ItemReader} instances.<br/>
 * Type Variables:
 * <table border="1">
 * <tr>
 * <td>{@code <S>}</td>
 * <td>Type of source object.</td>
 * </tr>
 * <tr>
 * <td>{@code <T>}</td>
 * <td>Type of item to make it a reader.</td>
 * </tr>
 * </table>
 * 
 */
public interface ItemReaderFactory<S, T> {

    /**
     * Generates new reader.
     * 
     * @param s a source object for preparing a new {@link ItemReader}.
     * @return {@link ItemReader} object.
     * @throws ReadingException
     */
    ItemReader<T> newReader(S s) throws ReadingException;
}
