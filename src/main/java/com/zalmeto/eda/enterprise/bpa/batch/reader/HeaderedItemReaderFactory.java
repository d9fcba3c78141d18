/*
 * Builds readers that turn delimited text lines into maps keyed by column name. A delegate factory
 * supplies a line reader. The first line it yields is taken as the header, split into column
 * names, checked by the column header validator, and then given with the delimiter to a converter
 * that maps each later line to a Map. The returned reader owns the delegate reader and closes it
 * when it is closed.
 */
package com.zalmeto.eda.enterprise.bpa.batch.reader;

import com.zalmeto.eda.enterprise.bpa.conversion.DelimitedStringToMapConverter;
import com.zalmeto.eda.enterprise.bpa.validation.NullColumnHeaderValidator;
import com.zalmeto.eda.enterprise.bpa.validation.api.ColumnHeaderValidator;
import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerBusinessException;
import com.zalmeto.eda.enterprise.core.utils.Transmutator;
import com.zalmeto.eda.enterprise.utils.reader.ClosingException;
import com.zalmeto.eda.enterprise.utils.reader.ItemReader;
import com.zalmeto.eda.enterprise.utils.reader.ItemReaderFactory;
import com.zalmeto.eda.enterprise.utils.reader.ReadingException;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HeaderedItemReaderFactory<S> implements ItemReaderFactory<S, Map<String, String>> {
	
	private Logger log = LoggerFactory.getLogger(getClass());

	private final ItemReaderFactory<S, String> delegateReaderFactory;
	private final String delimiter;
	/**
	 * Defaults to a NullColumnHeaderValidator. Each call to newReader uses whichever validator is
	 * set at that moment.
	 */
	private ColumnHeaderValidator columnHeaderValidator;

	public HeaderedItemReaderFactory(String delimiter, ItemReaderFactory<S, String> delegateReaderFactory) {
		this.delimiter = delimiter;
		this.delegateReaderFactory = delegateReaderFactory;
		this.columnHeaderValidator = new NullColumnHeaderValidator();
	}
	
	public void setColumnHeaderValidator(ColumnHeaderValidator columnHeaderValidator){
		this.columnHeaderValidator = columnHeaderValidator;
	}

	@Override
	public ItemReader<Map<String, String>> newReader(S source) throws ReadingException {
		ItemReader<String> reader = delegateReaderFactory.newReader(source);
		String header = reader.readNext();
		// StringUtils.split treats each character of the delimiter as a separator and drops empty
		// tokens, so "a,,b" with "," yields [a, b]; a null header gives a null array.
		String[] headers = StringUtils.split(header, delimiter);
		try {
			columnHeaderValidator.validate(headers);
		} catch (InterfaceBrokerBusinessException e){
			close(reader); // close the reader because the validation error has occurred
			throw new ReadingException("Validation error occurred.", e);
		} catch (Exception ex) {
			close(reader); // close the reader because some other error has occurred
			throw ex;
		}
		
		return new HeaderedItemReader(createTransmutator(headers, delimiter), reader);
	}

	/**
	 * Closing errors are only logged, so the exception that triggered the close is the one that
	 * propagates.
	 */
	private void close(ItemReader reader) {
		try {
			reader.close();
		} catch (ClosingException ex) {
			log.warn("An error has occurred while closing reader.", ex);
		}
	}

	/**
	 * Subclasses may override this to supply a different line-to-map conversion. A
	 * CoreBusinessException from the converter becomes a ReadingException.
	 */
	protected Transmutator<Map<String, String>, String> createTransmutator(String[] headers, String delimiter)
			throws ReadingException {
		try {
			return new DelimitedStringToMapConverter(headers, delimiter);
		} catch (CoreBusinessException e) {
			throw new ReadingException("Error when creating a transmutator for the reader.", e);
		}
	}

	private static final class HeaderedItemReader implements ItemReader<Map<String, String>> {

		private ItemReader<String> delegate;
		private Transmutator<Map<String, String>, String> transmutator;

		public HeaderedItemReader(Transmutator<Map<String, String>, String> transmutator,
				ItemReader<String> delegate) {
			this.transmutator = transmutator;
			this.delegate = delegate;
		}

		@Override
		public Map<String, String> readNext() throws ReadingException {
			String item = delegate.readNext();
			try {
				// A null line marks the end of input and is passed on as null without conversion.
				return (item == null) ? null : transmutator.transmutate(item);
			} catch (CoreBusinessException e) {
				throw new ReadingException("Error while transmutating the item.", e);
			}
		}

		@Override
		public void close() throws ClosingException {
			delegate.close();
		}

	}

}
