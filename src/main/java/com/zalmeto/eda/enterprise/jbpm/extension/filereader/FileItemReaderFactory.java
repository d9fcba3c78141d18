/*
 * Adapts FileReader to the generic ItemReader contract, with one reader per file. newReader takes
 * a reader from the configured factory, initialises it on the file and adds two wrappers.
 * FileItemReader turns IOException into ReadingException or ClosingException.
 * SafelyClosingItemReader sends calls made after a successful close to a DoNothingItemReader.
 */
package com.zalmeto.eda.enterprise.jbpm.extension.filereader;

import com.zalmeto.eda.enterprise.jbpm.extension.filereader.exceptions.FileReadingException;
import com.zalmeto.eda.enterprise.utils.reader.ClosingException;
import com.zalmeto.eda.enterprise.utils.reader.DoNothingItemReader;
import com.zalmeto.eda.enterprise.utils.reader.ItemReader;
import com.zalmeto.eda.enterprise.utils.reader.ItemReaderFactory;
import com.zalmeto.eda.enterprise.utils.reader.ReadingException;

import java.io.File;
import java.io.IOException;

public class FileItemReaderFactory implements ItemReaderFactory<File, String> {

    private AbstractFileReaderFactory fileRecordReaderFactory;

    public FileItemReaderFactory(AbstractFileReaderFactory fileRecordReaderFactory) {
        this.fileRecordReaderFactory = fileRecordReaderFactory;
    }

    @Override
    public ItemReader<String> newReader(File file) throws ReadingException {
        FileReader delegateReader = fileRecordReaderFactory.getReader();
        // Both checked failures from init become ReadingException with the cause kept, so callers
        // handle one exception type.
        try {
            delegateReader.init(file);
        } catch (FileReadingException ex) {
            throw new ReadingException("An error has occurred while creating file reader", ex);
        } catch (IOException ex) {
            throw new ReadingException("An error has occurred while creating file reader", ex);
        }
        return new SafelyClosingItemReader<>(new FileItemReader(delegateReader));
    }

    private static final class SafelyClosingItemReader<T> implements ItemReader<T> {
        private final ItemReader<T> doNothing = (ItemReader) new DoNothingItemReader();
        private ItemReader<T> delegateReader;

        public SafelyClosingItemReader(ItemReader<T> delegateReader) {
            this.delegateReader = delegateReader;
        }

        @Override
        public T readNext() throws ReadingException {
            return delegateReader.readNext();
        }

        @Override
        public void close() throws ClosingException {
            // The swap happens only after the delegate's close returns; if that close throws, the
            // delegate stays in place and a later close reaches it again.
            delegateReader.close();
            // Later readNext and close calls go to the do-nothing reader instead of the closed
            // file reader.
            delegateReader = doNothing;
        }
    }

    private static final class FileItemReader implements ItemReader<String> {
        private FileReader delegateReader;

        public FileItemReader(FileReader delegateReader) {
            this.delegateReader = delegateReader;
        }

        @Override
        public String readNext() throws ReadingException {
            try {
                // Passes the FileReader's result through unchanged, including the null it returns
                // at the end of input.
                return delegateReader.read();
            } catch (IOException ex) {
                throw new ReadingException("An error has occurred while reading file", ex);
            }
        }

        @Override
        public void close() throws ClosingException {
            try {
                delegateReader.close();
            } catch (IOException ex) {
                throw new ClosingException("An error has occurred while closing file reader", ex);
            }
        }

    }
}
