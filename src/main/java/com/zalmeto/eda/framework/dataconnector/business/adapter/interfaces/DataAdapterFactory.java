package com.zalmeto.eda.framework.dataconnector.business.adapter.interfaces;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.interfaces.registry.FrameworkRegistry;
import com.zalmeto.eda.framework.dataconnector.business.adapter.exceptions.DataAdapterException;
import com.zalmeto.eda.framework.dataconnector.business.adapter.exceptions.DataAdapterExceptionDetails;
import com.zalmeto.eda.framework.dataconnector.business.csv.impl.CSVDataFileAdapter;
import com.zalmeto.eda.framework.dataconnector.business.csv.impl.CSVDataSourceAdapter;
import com.zalmeto.eda.framework.dataconnector.business.datasource.interfaces.DataSourceType;
import com.zalmeto.eda.framework.dataconnector.business.datasource.interfaces.IDataSource;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.activation.MimetypesFileTypeMap;

/**
 * A factory that hands out instances of Data Adapters for clients of the Data
 * Connector who want to work with diffrent types of data sources at the same
 * time.
 * <p>
 * The factory creates and retrieves the appropriate data adapter by matching
 * the mime tyep passed to one of the makeDataAdapter variants.
 */
@ProviderType
public final class DataAdapterFactory {
    
    /**
     * Derives a content type from a file's name when the caller gives none. A file with an unknown
     * extension gets application/octet-stream.
     */
    private static final MimetypesFileTypeMap MIME_MAP = new MimetypesFileTypeMap();
    
    /**
     * Built-in adapters are checked before any registered factory. A mime type listed here never
     * reaches a factory, so no factory can take it over.
     */
    private static final Map<String, Class<? extends IDataAdapter>> MIME_TO_CLASS_MAP = new HashMap<>();
    
    static {
        // The file adapter must declare a constructor taking File, and one taking
        // (IDataAdapterConfig, File) for the config variant. Constructors are looked up by the
        // initialiser's runtime class.
        MIME_TO_CLASS_MAP.put(DataAdapterDefinitions.TESTER_CSV_MIME_TYPE, CSVDataFileAdapter.class);
        // This adapter is built from an IDataSource. Its constructor parameter must be declared
        // with the runtime class of that object, because an interface type would not match the
        // lookup.
        MIME_TO_CLASS_MAP.put(DataAdapterDefinitions.TESTER_CSV_DS_MIME_TYPE, CSVDataSourceAdapter.class);
    }
    
    /**
     * Static helpers only, so there are no instances.
     */
    private DataAdapterFactory() {
        
    }
    
    /**
     * Returns a fresh config with trimming on. Callers adjust it and pass it to
     * makeDataAdapter(File, IDataAdapterConfig).
     */
    public static IDataAdapterConfig makeDataAdapterConfig() {
        return new DataAdapterConfig();
    }
    
    /**
     * Create a Data Adapter that will read records from the data source
     * associated with the file.
     *
     * @param <T> The data adpter type for the returned instance.
     *
     * @param dataFile An object representing the file to be read by the data
     *  adapter.
     *
     * @return An object representing the adapter for reading and writing date
     *  against the data source.
     *
     * @throws
     *  com.zalmeto.eda.framework.dataconnector.business.adapter.exceptions.DataAdapterException
     *  If an exceptipon occurs when attempting to create the data adpater.
     */
    public static <T extends IDataAdapter> T makeDataAdapter(File dataFile)
            throws DataAdapterException {
        // The type comes from the file name alone. An unknown extension must then be claimed by
        // exactly one registered factory, or creation fails.
        String contentType = MIME_MAP.getContentType(dataFile);
        // A relative file is resolved here against the current directory at creation time.
        return getAdapterInstance(null, dataFile.getAbsoluteFile(), contentType);
    }
    
    /**
     * Create a Data Adapter that will read or write data to the file, using
     * the given mime type instead of one derived from the file.
     *
     * @param <T> The data adpter type for the returned instance.
     *
     * @param dataFile An object representing the file to be read by the data
     *  adapter.
     *
     * @param dataSourceMimeType A String represnetation of an data source's
     *  Mime type.
     *
     * @return An object representing the adapter for reading and writing date
     *  against the data source.
     *
     * @throws
     *  com.zalmeto.eda.framework.dataconnector.business.adapter.exceptions.DataAdapterException
     *  If an exceptipon occurs when attempting to create the data adpater.
     */
    public static <T extends IDataAdapter> T makeDataAdapter(File dataFile, String dataSourceMimeType)
            throws DataAdapterException {
        // The given mime type wins over the file name. For example, data.txt can still be opened
        // with TESTER_CSV_MIME_TYPE.
        return getAdapterInstance(null, dataFile.getAbsoluteFile(), dataSourceMimeType);
    }
    
    /**
     * Create a Data Adapter that will read or write data to the file, using
     * the given adapter configuration.
     *
     * @param <T> The data adpter type for the returned instance.
     *
     * @param dataFile An object representing the file to be read by the data
     *  adapter.
     *
     * @param dataAdapterConfig A configuration object that holds settings used
     *  by the adpater.
     *
     * @return An object representing the adapter for reading and writing date
     *  against the data source.
     *
     * @throws
     *  com.zalmeto.eda.framework.dataconnector.business.adapter.exceptions.DataAdapterException
     *  If an exceptipon occurs when attempting to create the data adpater.
     */
    public static <T extends IDataAdapter> T makeDataAdapter(File dataFile, IDataAdapterConfig dataAdapterConfig)
            throws DataAdapterException {
        String contentType = MIME_MAP.getContentType(dataFile);
        return getAdapterInstance(dataAdapterConfig, dataFile.getAbsoluteFile(), contentType);
    }
    
    /**
     * Create a Data Adapter that will read or write data to an abstract form of
     * data source that is represented by the IDataSource object.
     *
     * @param <T> The data adpter type for the returned instance.
     *
     * @param dataSource The non file-based data source that the data adapter
     *  will read records from.
     *
     * @return An object representing the adapter for reading and writing date
     *  against the data source.
     *
     * @throws
     *  com.zalmeto.eda.framework.dataconnector.business.adapter.exceptions.DataAdapterException
     *  If an exceptipon occurs when attempting to create the data adpater.
     */
    public static <T extends IDataAdapter> T makeDataAdapter(IDataSource dataSource)
            throws DataAdapterException {
        String dsType = dataSource.getType();
        String contentType;
        // Only CSV sources get the built-in CSV data source adapter. Every other type maps to
        // TESTER_DB_DS_MIME_TYPE, which has no built-in entry and so needs a registered factory.
        if (DataSourceType.getDataSourceType(dsType).equals(DataSourceType.CSV)) {
            contentType = DataAdapterDefinitions.TESTER_CSV_DS_MIME_TYPE;
        } else {
            contentType = DataAdapterDefinitions.TESTER_DB_DS_MIME_TYPE;
        }
        return getAdapterInstance(null, dataSource, contentType);
    }
    
    /**
     * Create a Data Adapter that will read or write data to an abstract form of
     * data sourcer that does not need an initialiser object, e.g. OBDC based
     * data sources.
     *
     * @param <T> The data adpter type for the returned instance.
     *
     * @param dataSourceMimeType A String represnetation of an data source's
     *  Mime type.
     *
     * @return An object representing the adapter for reading and writing date
     *  against the data source.
     *
     * @throws
     *  com.zalmeto.eda.framework.dataconnector.business.adapter.exceptions.DataAdapterException
     *  If an exceptipon occurs when attempting to create the data adpater.
     */
    public static <T extends IDataAdapter> T makeDataAdapter(String dataSourceMimeType)
            throws DataAdapterException {
        // There is no initialiser, so a built-in adapter needs a no-argument constructor on this
        // path.
        return getAdapterInstance(dataSourceMimeType);
    }
    
    /**
     * Uses the built-in adapter for the mime type if there is one, otherwise
     * asks the registered adapter factory for it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends IDataAdapter> T getAdapterInstance(String dataSourceMimeType)
            throws DataAdapterException {
        // A mime type with no entry, including null, falls through to the factory lookup.
        Class<? extends IDataAdapter> adapterClass = MIME_TO_CLASS_MAP.get(dataSourceMimeType);
        if (adapterClass != null) {
            try {
                // Needs an accessible no-argument constructor on the built-in adapter class.
                return (T) adapterClass.newInstance();
                
            } catch (InstantiationException ex) {
                throw new DataAdapterException(DataAdapterExceptionDetails.ERROR_CREATING_ADAPTER,
                        ex, new String[]{dataSourceMimeType});
                
            } catch (IllegalAccessException ex) {
                throw new DataAdapterException(DataAdapterExceptionDetails.ERROR_CREATING_ADAPTER,
                        ex, new String[]{dataSourceMimeType});
            }
        } else {
            return (T) lookupFactoryInstance(dataSourceMimeType).makeDataAdapter(dataSourceMimeType);
        }
    }
    
    /**
     * Built-in adapters are created through a constructor taking the
     * initialiser's class (preceded by the configuration when one is given);
     * other mime types are handed to the registered adapter factory.
     */
    @SuppressWarnings("unchecked")
    private static <T extends IDataAdapter, I> T getAdapterInstance(IDataAdapterConfig dataAdapterConfig,
            I initialiser, String dataSourceMimeType) throws DataAdapterException {
        
        Class<? extends IDataAdapter> adapterClass = MIME_TO_CLASS_MAP.get(dataSourceMimeType);
        
        if (adapterClass == null) {
            // A mime type without a built-in adapter goes, with its initialiser, to the single
            // registered factory that supports it.
            return (T) lookUpAdapterInstance(initialiser, dataSourceMimeType);
            
        } else {
            
            try {
                // With a config, the constructor must take (IDataAdapterConfig, initialiser class)
                // in that order. Without one, it takes the initialiser class alone.
                if (dataAdapterConfig != null) {
                    Constructor<IDataAdapter> constructor = (Constructor<IDataAdapter>) adapterClass
                            .getDeclaredConstructor(IDataAdapterConfig.class, initialiser.getClass());
                    return (T) constructor.newInstance(dataAdapterConfig, initialiser);
                    
                } else {
                    Constructor<IDataAdapter> constructor = (Constructor<IDataAdapter>) adapterClass
                            .getDeclaredConstructor(initialiser.getClass());
                    return (T) constructor.newInstance(initialiser);
                }
                
            } catch (InstantiationException | IllegalAccessException | SecurityException |
                    IllegalArgumentException | InvocationTargetException ex) {
                // Construction failures carry the mime type. InvocationTargetException wraps
                // whatever the constructor itself threw.
                throw new DataAdapterException(DataAdapterExceptionDetails.ERROR_CREATING_ADAPTER,
                        ex, new String[]{dataSourceMimeType});
                
            } catch (NoSuchMethodException ex) {
                // No constructor accepts this initialiser, so the message names both the mime type
                // and the initialiser class.
                throw new DataAdapterException(DataAdapterExceptionDetails.NO_SUITABLE_ADAPTER_INITIALISER,
                        ex, new String[]{dataSourceMimeType, initialiser.getClass().getName()});
            }
        }
    }
    
    private static <I> IDataAdapter lookUpAdapterInstance(I initialiser, String dataSourceMimeType)
            throws DataAdapterException {
        return lookupFactoryInstance(dataSourceMimeType).makeDataAdapter(initialiser, dataSourceMimeType);
    }
    
    /**
     * Exactly one registered adapter factory must support the mime type.
     */
    private static IDataAdapterFactory lookupFactoryInstance(String dataSourceMimeType)
            throws DataAdapterException {
        
        // Every registered factory is asked. Overlapping claims are reported, not settled by
        // registration order.
        Collection<IDataAdapterFactory> allDataAdapterFactories
                = FrameworkRegistry.instance().getFrameworkServices(IDataAdapterFactory.class);
        Collection<IDataAdapterFactory> validDataAdapterFactories = new ArrayList<>();
        for (IDataAdapterFactory factory : allDataAdapterFactories) {
            if (factory.isSupportedMimeType(dataSourceMimeType)) {
                validDataAdapterFactories.add(factory);
            }
        }
        
        // No matching factory is an error, and so is more than one, so the result is never
        // ambiguous.
        if (validDataAdapterFactories.isEmpty()) {
            throw new DataAdapterException(DataAdapterExceptionDetails.NO_SUITABLE_ADAPTER_FACTORY,
                    new String[]{dataSourceMimeType});
        } else if (validDataAdapterFactories.size() > 1) {
            throw new DataAdapterException(DataAdapterExceptionDetails.MULTIPLE_ADAPTER_FACTORIES,
                    new String[]{dataSourceMimeType});
        } else {
            return validDataAdapterFactories.iterator().next();
        }
    }
    
}
