/*
 * Sorts a text file too large for memory with an external merge sort on a fixed-width key cut from
 * each line. splitRecord reads the input and skips empty lines. It writes chunks of splitLength
 * lines, each sorted by key, into numbered temporary files in the output folder. mergeSortedFiles
 * then keeps one reader per chunk and repeatedly writes the smallest current line to the result
 * writer. Instances come only from Builder, which validates the settings and can inject the reader
 * and writer factories. sort runs splitting, merging, optional deletion of the input and temp-file
 * removal in that order.
 */
package com.zalmeto.eda.enterprise.sort;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.utils.springframework.FileResolver;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is used for performing sorting operation on large files.
 * This utilizes external sorting algorithm for performing sorting operation on
 * large files
 */
@Deprecated
public final class LargeFileSort {
    // Number of lines per temporary split file.
    private static final int DEFAULT_SPLIT_LENGTH = 10000;

    /**
     * Error codes handed to CoreBusinessException; the merge also uses IO_EXCEPTION as the message
     * of the IOException it rethrows.
     */
    private static final String SORTING_EXCEPTION = "12000";
    private static final String MISSING_INPUT_FILE = "12001";
    private static final String INDEX_OUT_OF_BOUND = "12002";
    private static final String IO_EXCEPTION = "120003";

    private String directory;
    private String inputFileName;
    private String resultFileName;
    private String outputFolder;
    /**
     * Zero-based character offset where the key begins in each line; the key covers keyLength
     * characters from here.
     */
    private int keyStartIndex;
    /**
     * Caps how many records splitRecord holds in memory before sorting and flushing them to a
     * chunk file.
     */
    private int splitLength;
    private int keyLength;
    private boolean deleteOriginal;

    /**
     * Used only by the merge, for the result writer and the per-chunk readers; splitting reads the
     * input and writes chunks with FileReader and FileWriter directly.
     */
    private ResultFileWriterFactory writerFactory;
    private FileListReaderFactory readerFactory;

    private Logger logger = LoggerFactory.getLogger(LargeFileSort.class);

    /**
     * Collects the parameters used for sorting large files and builds a
     * LargeFileSort instance
     */

    public static class Builder {
        private String directory;
        private String inputFileName;
        private String resultFileName;
        private String outputFolder;
        /**
         * build does not check this; a negative value, or one too large for a line, makes key
         * extraction throw IndexOutOfBoundsException during splitting.
         */
        private int keyStartIndex;
        private int keyLength;
        /**
         * Starts at DEFAULT_SPLIT_LENGTH, and build resets a zero or negative value back to it.
         */
        private int splitLength = DEFAULT_SPLIT_LENGTH;
        private boolean deleteOriginal;

        public Builder() {
        }

        public Builder directory(String directory) {
            this.directory = directory;
            return this;
        }

        public Builder inputFileName(String inputFileName) {
            this.inputFileName = inputFileName;
            return this;
        }

        public Builder resultFileName(String resultFileName) {
            this.resultFileName = resultFileName;
            return this;
        }

        public Builder keyStartIndex(int keyStartIndex) {
            this.keyStartIndex = keyStartIndex;
            return this;
        }

        public Builder keyLength(int keyLength) {
            this.keyLength = keyLength;
            return this;
        }

        public Builder deleteOriginal(boolean deleteOriginal) {
            this.deleteOriginal = deleteOriginal;
            return this;
        }

        public Builder outputFolder(String outputFolder) {
            this.outputFolder = outputFolder;
            return this;
        }

        public Builder splitLength(int splitLength) {
            this.splitLength = splitLength;
            return this;
        }

        /**
         * Validates and fills defaults. A blank output folder falls back to directory and a
         * non-positive split length to DEFAULT_SPLIT_LENGTH. A blank directory, input name or
         * result name, or a keyLength of zero or less, fails with code 00033 naming the field.
         */
        public LargeFileSort build(ResultFileWriterFactory writerFactory, FileListReaderFactory readerFactory) throws CoreBusinessException {
            if (StringUtils.isBlank(directory)) {
                throw new CoreBusinessException("00033", new String[]{"Directory"});
            }
            // Runs after the directory check, so the fallback never copies a blank directory.
            if (StringUtils.isBlank(outputFolder)) {
                outputFolder = directory;
            }
            if (StringUtils.isBlank(inputFileName)) {
                throw new CoreBusinessException("00033", new String[]{"InputFileName"});
            }
            if (StringUtils.isBlank(resultFileName)) {
                throw new CoreBusinessException("00033", new String[]{"ResultFileName"});
            }
            if (keyLength <= 0) {
                throw new CoreBusinessException("00033", new String[]{"KeyLength"});
            }
            if (splitLength <= 0) {
                splitLength = DEFAULT_SPLIT_LENGTH;
            }

            return new LargeFileSort(this, writerFactory, readerFactory);
        }

        /**
         * The default writer factory is built before validation, so it applies the same
         * output-folder fallback itself and targets outputFolder (or directory) plus
         * resultFileName.
         */
        public LargeFileSort build() throws CoreBusinessException {
            return this.build(
                    new DefaultResultFileWriterFactory(StringUtils.isBlank(outputFolder) ? directory : outputFolder, resultFileName),
                    new DefaultFileListReaderFactory());

        }

    }

    /**
     * Takes values the builder has already validated and defaulted; later builder calls do not
     * change this instance.
     */
    private LargeFileSort(Builder builder, ResultFileWriterFactory writerFactory,
                          FileListReaderFactory readerFactory) {
        this.directory = builder.directory;
        this.inputFileName = builder.inputFileName;
        this.resultFileName = builder.resultFileName;
        this.keyStartIndex = builder.keyStartIndex;
        this.keyLength = builder.keyLength;
        this.deleteOriginal = builder.deleteOriginal;
        this.outputFolder = builder.outputFolder;
        this.splitLength = builder.splitLength;

        this.writerFactory = writerFactory;
        this.readerFactory = readerFactory;
    }

    /**
     * Performs sorting on the key of keyLength characters from the given start index.
     * This Sorting is also considered to be as ascending in nature
     *
     * @throws CoreBusinessException
     */

    public void sort() throws CoreBusinessException {

        // Order matters: chunk files must exist before merging. The input is deleted only after
        // the merge returns, and any IOException skips every later step.
        try {
            if (logger.isDebugEnabled()) {
                StringBuilder builder = new StringBuilder();

                builder.append("[ Input Directory = ").append(directory);
                builder.append(", Input File Name = ").append(inputFileName);
                builder.append(", Output Directory = ").append(outputFolder);
                builder.append(", Result File Name = ").append(resultFileName);
                builder.append(", Start Index = ").append(keyStartIndex);
                builder.append(", Length = ").append(keyLength);
                builder.append(", Delete Original File = ").append(deleteOriginal);
                builder.append(", Split Length = ").append(splitLength).append("]");

                logger.debug(builder.toString());
            }

            List<File> inputFileList = splitRecord();
            logger.debug("Input Files = {}", inputFileList.size());
            mergeSortedFiles(inputFileList);

            if (deleteOriginal) {
                logger.debug("Status of delete original file = {}", deleteOriginalFile());
            }

            // Chunk files are removed only after the result is fully written.
            deleteTempFile(inputFileList);

        } catch (IOException ex) {
            logger.error("Unable to perform sort on file", ex);
            // Only IOException is wrapped here; CoreBusinessException from splitRecord passes
            // through unchanged.
            throw new CoreBusinessException(SORTING_EXCEPTION, ex, new String[0]);
        }

    }

    /**
     * Merges all the sorted small files which can be easily merged using less
     * memory space into a result file
     *
     * @param fileList
     * @throws IOException
     */
    private void mergeSortedFiles(List<File> fileList) throws IOException {

        // Uses String.compareTo, which is lexicographic by UTF-16 code unit and case-sensitive,
        // not numeric. For example, key "10" sorts before "9".
        Comparator<ComparisonItem> comparator = new Comparator<ComparisonItem>() {
            @Override
            public int compare(ComparisonItem o1, ComparisonItem o2) {
                return o1.record.key.compareTo(o2.record.key);
            }

        };
        BufferedReader breader;
        // Opened before the try, so if opening fails, no chunk readers have been created yet.
        BufferedWriter resultWriter = writerFactory.newInstance();
        List<BufferedReader> brList = new ArrayList<>();
        List<ComparisonItem> comparisonStage = new ArrayList<>();
        String line;

        try {

            // Primes the stage with each chunk's first line. A chunk whose first line is null or
            // empty is left out of the merge, but its reader stays in brList for closing. For
            // example, with splitLength 10000 and 20000 records, chunk 2 is empty and is skipped
            // here.
            for (File file : fileList) {
                breader = readerFactory.newInstance(file);
                brList.add(breader);


                if (StringUtils.isEmpty(line = breader.readLine())) {
                    continue;
                }

                // Each chunk line already yielded this same substring during splitting, so the key
                // matches the one the chunk was sorted by.
                comparisonStage.add(new ComparisonItem(new Record(line.substring(keyStartIndex, keyStartIndex + keyLength), line), breader));

            }

            // Each pass re-sorts the whole stage and emits its smallest item, so with k chunks
            // each output line costs a k-element sort.
            while (!comparisonStage.isEmpty()) {
                Collections.sort(comparisonStage, comparator);
                logger.debug("comparisonStage size = " + comparisonStage.size());

                ComparisonItem compareRecord = comparisonStage.get(0);
                resultWriter.write(compareRecord.record.data);
                resultWriter.newLine();


                // An exhausted chunk leaves the stage; otherwise its item is refilled in place
                // with the next line. The stage therefore never holds more than one line per
                // chunk.
                if ((line = compareRecord.reader.readLine()) == null) {
                    comparisonStage.remove(compareRecord);
                } else {
                    Record record = new Record(line.substring(keyStartIndex, keyStartIndex + keyLength), line);
                    compareRecord.record = record;

                }
            }

            resultWriter.flush();
        } catch (IOException e) {
            logger.error(e.getMessage(), e);

            // Rewraps the error with the IO_EXCEPTION code as its message, and the finally block
            // still runs the closes.
            throw new IOException(IO_EXCEPTION, e);
        } finally {
            // The nested finally closes the readers even if closing the result writer throws.
            try {
                if (resultWriter != null) {
                    resultWriter.close();
                }
            } finally {
                for (BufferedReader reader : brList) {
                    if (reader != null) {
                        reader.close();
                    }
                }
            }
        }

    }

    /**
     * Deletes the temp files generated in disk during the splitting process
     *
     * @param inputFiles
     */
    private void deleteTempFile(List<File> inputFiles) {
        boolean status;
        for (File temp : inputFiles) {
            // File.delete reports failure by returning false rather than throwing, so a leftover
            // file is only logged and the loop continues.
            status = temp.delete();
            logger.debug("Temp file deletion = " + status);
        }
    }

    /**
     * Deletes the original input file after splitting process is over
     *
     * @return
     */
    private boolean deleteOriginalFile() {
        // Rebuilds the same path that splitRecord read; sort logs the boolean result.
        File delete = FileResolver.createFile(directory + File.separator + inputFileName);
        return delete.delete();
    }

    /**
     * Splits the input source data into many parts where each as the sorted
     * order of the data
     *
     * @return
     * @throws IOException
     */
    private List<File> splitRecord() throws IOException, CoreBusinessException {
        List<Record> inputList = new ArrayList<Record>();
        List<File> splittedFiles = new ArrayList<File>();
        BufferedReader reader = null;
        // lineNumber counts records in the current chunk; fileNumber names the next chunk file,
        // starting at 0.
        int lineNumber = 0, fileNumber = 0;
        String temp;
        File inputFile = FileResolver.createFile(directory + File.separator + inputFileName);
        // Checked before opening, so a missing input yields MISSING_INPUT_FILE rather than a
        // FileNotFoundException.
        if (!inputFile.exists()) {
            throw new CoreBusinessException(MISSING_INPUT_FILE, new String[]{});
        }
        try (FileReader fileReader = new FileReader(inputFile)) {
            reader = new BufferedReader(fileReader);
            while ((temp = reader.readLine()) != null) {
                // Empty lines never count toward splitLength and never reach the result.
                if (temp.equals("")) {
                    continue;
                }

                // The key is keyLength characters from keyStartIndex. With keyStartIndex 2 and
                // keyLength 6, the key is characters 2 to 7. A shorter line throws
                // IndexOutOfBoundsException.
                Record r = new Record(temp.substring(keyStartIndex, keyStartIndex + keyLength), temp);
                inputList.add(r);

                // The pre-increment counts the record just added. With splitLength 3, the third
                // record flushes chunk 0, and the next record starts chunk 1 in a cleared buffer.
                if (++lineNumber == splitLength) {

                    splittedFiles.add(writeFile(fileNumber, inputList));
                    lineNumber = 0;
                    inputList.clear();
                    fileNumber++;
                }

            }
            // Always writes one final chunk. It is empty when the record count is an exact
            // multiple of splitLength or the input has no records.
            splittedFiles.add(writeFile(fileNumber, inputList));
            inputList.clear();

        } catch (IndexOutOfBoundsException nfe) {
            logger.error(nfe.getMessage(), nfe);
            throw new CoreBusinessException(INDEX_OUT_OF_BOUND, nfe,
                    new String[]{"Number Exceeded maximum or minimum value of line"});

        } finally {
            if (reader != null) {
                reader.close();
            }
        }
        return splittedFiles;

    }

    /**
     * Writes the data into the temp file from the input data. performs sorting
     * on the file data also
     *
     * @param fileNumber
     * @param inputList
     * @return
     * @throws IOException
     */
    private File writeFile(int fileNumber, List<Record> inputList) throws IOException {
        // Same key ordering as the merge comparator, so each chunk is sorted the way the merge
        // expects.
        Comparator<Record> comparator = new Comparator<Record>() {

            @Override
            public int compare(Record o1, Record o2) {
                return o1.key.compareTo(o2.key);
            }

        };

        // Chunk files are named only by their number inside the output folder, and FileWriter
        // truncates any existing file of that name.
        File tempFile = FileResolver.createFile(outputFolder + File.separator + fileNumber);
        FileWriter writer = new FileWriter(tempFile);
        try (BufferedWriter bwriter = new BufferedWriter(writer)) {

            // Sorts the caller's buffer in place; splitRecord clears it right after this returns.
            Collections.sort(inputList, comparator);
            for (int i = 0; i < inputList.size(); i++) {
                bwriter.append(inputList.get(i).data);
                // No newline follows the last record, so readLine in the merge returns exactly the
                // records written. An empty list leaves a zero-length file.
                if (i != inputList.size() - 1) {
                    bwriter.newLine();
                }
            }


        } catch (IOException e) {
            logger.error(e.getMessage(), e);
            throw e;
        }
        return tempFile;

    }

    /**
     * Pairs a chunk's current record with the reader that supplies its next line; the merge
     * replaces record in place to advance that chunk.
     */
    private static class ComparisonItem {
        ComparisonItem(Record record, BufferedReader reader) {
            this.record = record;
            this.reader = reader;
        }

        Record record;
        BufferedReader reader;

    }

    /**
     * This class holds data in memory specifying key and data
     */
    private static class Record {
        /**
         * key is the substring used for ordering; data is the full original line written to
         * output.
         */
        String key;
        String data;

        Record(String key, String data) {
            this.key = key;
            this.data = data;
        }
    }
}
