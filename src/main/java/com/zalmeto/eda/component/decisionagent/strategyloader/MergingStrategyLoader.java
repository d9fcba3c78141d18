/*
 * Builds a strategy stream by deserializing a logical strategy and its matching physical strategy,
 * merging them with StrategyMerger, and serializing the result back into an in-memory stream. Each
 * half is found by its own DirectoryStrategyLoaderForMerging, whose directories come from
 * configuration when this loader is constructed. For "credit.ser" the logical file is searched
 * under the logical directories and "credit.p.ser" under the physical ones.
 */
package com.zalmeto.eda.component.decisionagent.strategyloader;

import com.zalmeto.eda.component.decisionagent.IExecutableStrategy;
import com.zalmeto.eda.component.decisionagent.strategyloader.merger.StrategyMerger;
import com.zalmeto.eda.framework.runtime.common.config.DecisionAgentConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Set;

/**
 * {@link MergingStrategyLoader} is a strategy loader that will merge a physical and logical serialized strategy
 * together before loading.
 */
public class MergingStrategyLoader implements IStrategyLoader {

    private static final String LOGICAL_DIRECTORIES_PROPERTY_KEY = "MergingStrategyLoader.paths.logical";
    private static final String PHYSICAL_DIRECTORIES_PROPERTY_KEY = "MergingStrategyLoader.paths.physical";
    private static final String DEFAULT_DIRECTORY_PATH = ".";

    private DirectoryStrategyLoaderForMerging logicalStrategyLoader;
    private DirectoryStrategyLoaderForMerging physicalStrategyLoader;

    /**
     * Configuration is read once here; directory changes made later are not seen by this instance.
     */
    public MergingStrategyLoader() {
        logicalStrategyLoader = newLoader( LOGICAL_DIRECTORIES_PROPERTY_KEY );
        physicalStrategyLoader = newLoader( PHYSICAL_DIRECTORIES_PROPERTY_KEY );
    }

    private static DirectoryStrategyLoaderForMerging newLoader( String propertyKeyForDirectoryPaths ) {
        // The default "." applies when the property is absent, and again at parse time when the
        // value holds only commas and spaces, so each loader always gets a non-empty set and its
        // constructor does not throw.
        final String paths = DecisionAgentConfig.instance().getProperty( propertyKeyForDirectoryPaths, DEFAULT_DIRECTORY_PATH );
        final Set<String> pathSet = DirectoryPathsParser.parse( paths, DEFAULT_DIRECTORY_PATH );
        return new DirectoryStrategyLoaderForMerging( pathSet );
    }


    @Override
    public InputStream getStream( String filenameWithExt ) throws IOException {
        // The logical file is loaded first; if it is missing, the physical file is never looked
        // up.
        IExecutableStrategy logicalStrategy = deserialize( logicalStrategyLoader.getStream( filenameWithExt ) );
        IExecutableStrategy physicalStrategy = deserialize( physicalStrategyLoader.getStream( toPhysicalSerFilename( filenameWithExt ) ) );
        return mergeAndReturnAsInputStream( logicalStrategy, physicalStrategy );
    }

    private static final String PHYSICAL_SER_EXTENSION = ".p.ser";

    private static String toPhysicalSerFilename( String filenameWithSerExt ) {
        // Everything before the last ".ser" is kept, e.g. "credit.ser" becomes "credit.p.ser". A
        // name without ".ser" gives -1 and substring throws StringIndexOutOfBoundsException.
        final int indexOfDotSer = filenameWithSerExt.lastIndexOf( ".ser" );
        return filenameWithSerExt.substring( 0, indexOfDotSer ) + PHYSICAL_SER_EXTENSION;
    }

    /**
     * The finally block closes the source stream even when the ObjectInputStream constructor fails
     * while reading the stream header, before try-with-resources has anything to close.
     */
    private static IExecutableStrategy deserialize( InputStream inputStream ) throws IOException {
        try {
            try( ObjectInputStream ois = new ObjectInputStream( inputStream ) ) {
                return (IExecutableStrategy) ois.readObject();
            }
            catch ( ClassNotFoundException ex ) {
                // Wrapping the missing-class error keeps the method's only checked exception an
                // IOException, matching getStream.
                throw new IOException( ex );
            }
        }
        finally {
            close( inputStream );
        }
    }


    private static void close( Closeable closeable ) throws IOException {
        if ( closeable != null ) {
            closeable.close();
        }
    }

    /**
     * The merged strategy is fully serialized into memory, and the returned stream reads that byte
     * copy rather than any file.
     */
    private static InputStream mergeAndReturnAsInputStream( IExecutableStrategy logicalStrategy, IExecutableStrategy physicalStrategy ) throws IOException {
        IExecutableStrategy mergedStrategy = StrategyMerger.merge( logicalStrategy, physicalStrategy );
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream( baos );
            oos.writeObject( mergedStrategy );
            // Flushing pushes buffered object data into baos; without it toByteArray could miss
            // the tail of the object.
            oos.flush();
        }
        catch ( IOException ex ) {
            throw new IOException( "An error occurred while trying to merge physical and logical strategy", ex );
        }
        return new ByteArrayInputStream( baos.toByteArray() );
    }

}
