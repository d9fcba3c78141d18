/*
 * Decorates an ItemReaderFactory so that each reader it creates converts items with a
 * Transmutator. newReader opens a delegate reader for the same source and wraps it in an inner
 * reader that shares the outer transmutator, and closing the wrapper closes the delegate.
 */
package com.zalmeto.eda.enterprise.core.utils;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.utils.reader.ClosingException;
import com.zalmeto.eda.enterprise.utils.reader.ItemReader;
import com.zalmeto.eda.enterprise.utils.reader.ItemReaderFactory;
import com.zalmeto.eda.enterprise.utils.reader.ReadingException;

public class TransmutatingItemReaderFactory<S, F, T> implements ItemReaderFactory<S, T> {

	private Transmutator<T, F> itemTransmutator;
	private ItemReaderFactory<S, F> delegateFactory;

	public TransmutatingItemReaderFactory(Transmutator<T, F> itemTransmutator, ItemReaderFactory<S, F> delegateFactory) {
		this.itemTransmutator = itemTransmutator;
		this.delegateFactory = delegateFactory;
	}

	@Override
	public ItemReader<T> newReader(S source) throws ReadingException {
		return new TransmutatingItemReader(this.delegateFactory.newReader(source));
	}

	private final class TransmutatingItemReader implements ItemReader<T> {

		private ItemReader<F> delegateReader;

		public TransmutatingItemReader(ItemReader<F> delegateReader) {
			this.delegateReader = delegateReader;
		}

		@Override
		public T readNext() throws ReadingException {
			F item = delegateReader.readNext();
			try {
				// A null item from the delegate is returned as null without calling the
				// transmutator. Conversion failures become ReadingException, so callers see one
				// error type.
				return (item == null) ? null : itemTransmutator.transmutate(item);
			} catch (CoreBusinessException ex) {
				throw new ReadingException("Unable to convert item", ex);
			}
		}

		@Override
		public void close() throws ClosingException {
			delegateReader.close();
		}

	}

	/**
	 * Static helper that lets the compiler infer S, F and T at the call site.
	 */
	public static <S, F, T> ItemReaderFactory<S, T> converts(Transmutator<T, F> transmutator, ItemReaderFactory<S, F> delegateFactory) {
		return new TransmutatingItemReaderFactory<S, F, T>(transmutator, delegateFactory);
	}

}
