package com.zalmeto.eda.component.decisionagent.strategyloader;

import com.zalmeto.eda.security.util.FileUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Set;

/**
 * Class for loading strategy from a set of directories. It will attempt to load the strategy
 * specified from the directories in the order specified until it finds the file or has exhausted all
 * directories.
 *
 * @see StrategyLoaderFactory
 */
public class DirectoryStrategyLoaderForMerging implements IStrategyLoader {

    private Set<String> directorySet;

    public DirectoryStrategyLoaderForMerging( Set<String> directorySet ) {

        // An empty set is rejected so that every lookup has at least one directory to try. A null
        // set fails here with NullPointerException.
        if ( directorySet.isEmpty() ) {
            throw new IllegalArgumentException( "Set of directory paths cannot be empty" );
        }

        // The set is kept by reference, so later changes to the caller's set change the search.
        this.directorySet = directorySet;
    }

    @Override
    public FileInputStream getStream( String filenameWithExt ) throws FileNotFoundException {

        for ( String directory : directorySet ) {

            // The root "/" already ends with a separator. Others get one appended, e.g. "conf" and
            // "x.ser" give "conf/x.ser" on Unix.
            if ( !"/".equals( directory ) ) {
                directory += File.separator;
            }

            File file = FileUtilities.createFile( directory + filenameWithExt );
            // The first existing file in set iteration order wins.
            if ( file.exists() ) {
                return new FileInputStream( file );
            }

        }

        throw new FileNotFoundException( String.format( "File [%s] not found in all configured directory(ies) %s", filenameWithExt, directorySet ) );
    }

}
