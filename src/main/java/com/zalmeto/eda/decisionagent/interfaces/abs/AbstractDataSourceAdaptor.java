/*
 * Base for adaptors that wrap a data source object of type T behind the IInterfaceAdaptor
 * contract, holding that source, a flag for plain decimal notation and a date formatter created on
 * first use.
 */
package com.zalmeto.eda.decisionagent.interfaces.abs;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Locale;

public abstract class AbstractDataSourceAdaptor<T> implements
		IInterfaceAdaptor<T>{
	private static final long serialVersionUID = 1L;

	protected T dataSourceAdaptee;
	private transient SimpleDateFormat dateFormatInternal;
	protected transient boolean  standardNotationInternal = false;
   protected static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd";
	/**
	 * Writes numbers without exponent, with up to 25 fraction digits and an English dot separator,
	 * so BigDecimal 1E+3 prints as 1000.
	 */
	protected static final DecimalFormat XMLDECIMALFORMAT = new DecimalFormat( "0.#########################", new DecimalFormatSymbols(Locale.ENGLISH) );

	public AbstractDataSourceAdaptor( T dataSource ){
		this.dataSourceAdaptee = dataSource;
	}

	public AbstractDataSourceAdaptor( T dataSource, boolean standardNotationDecimal ){
		this.dataSourceAdaptee = dataSource;
		this.standardNotationInternal = standardNotationDecimal;
	}

	@Override
	public String getLayout(){
		String name = getName();
		if (name != null) {
			return name;
		}
		return "";
	}

	/**
	 * Created lazily because the field is transient and comes back null after deserialization;
	 * callers apply their own pattern before each use.
	 */
	protected final SimpleDateFormat getDateFormat(){
		if( dateFormatInternal == null ){
			dateFormatInternal = new SimpleDateFormat();
		}
		return dateFormatInternal;
	}

	protected abstract String getName();
}
