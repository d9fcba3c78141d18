/*
 * Decorates another map-reader factory so that every map it reads passes through a MapFilter
 * before it is returned. All readers made by one factory share its single filter instance, and
 * each owns the delegate reader it wraps and closes that reader when it is closed.
 */
package com.zalmeto.eda.enterprise.bpa.batch.reader;

import com.zalmeto.eda.enterprise.bpa.filter.api.MapFilter;
import com.zalmeto.eda.enterprise.utils.reader.ClosingException;
import com.zalmeto.eda.enterprise.utils.reader.ItemReader;
import com.zalmeto.eda.enterprise.utils.reader.ItemReaderFactory;
import com.zalmeto.eda.enterprise.utils.reader.ReadingException;

import java.util.Map;

public class MapFilteringItemReaderFactory<S, T, U> implements ItemReaderFactory<S, Map<T, U>> {
	
	private final MapFilter<T, U> mapFilter;
	
	private final ItemReaderFactory<S, Map<T, U>> delegate;
	
	public MapFilteringItemReaderFactory(MapFilter<T, U> mapFilter,
			ItemReaderFactory<S, Map<T, U>> delegate){
		this.mapFilter = mapFilter;
		this.delegate = delegate;
	}
	
	

	@Override
	public ItemReader<Map<T, U>> newReader(S source)
			throws ReadingException {
		// The delegate reader is opened first, and if that throws, no wrapper is created.
		return new MapFilteringItemReader<T, U>(mapFilter, delegate.newReader(source));
	}

	private static final class MapFilteringItemReader<T, U> implements ItemReader<Map<T, U>> {
		
		private final MapFilter<T, U> mapFilter;
		private final ItemReader<Map<T, U>> delegate;
		
		public MapFilteringItemReader(MapFilter<T, U> mapFilter, ItemReader<Map<T, U>> delegate){
			this.mapFilter = mapFilter;
			this.delegate = delegate;
		}
		
		@Override
		public Map<T, U> readNext() throws ReadingException {
			Map<T, U> item = delegate.readNext();
			// A null map marks the end of input and skips the filter. Otherwise the caller gets
			// whatever the filter returns.
			return item == null ? null : mapFilter.filter(item);
		}

		@Override
		public void close() throws ClosingException {
			delegate.close();
		}
		
	}

}
