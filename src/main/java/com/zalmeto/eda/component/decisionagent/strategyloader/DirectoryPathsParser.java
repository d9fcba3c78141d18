/*
 * Turns a comma-separated directory string into an ordered set of unique, non-empty paths, with an
 * overload that substitutes a default when nothing remains. For " a , b,,a " trimming and
 * splitting give a, b, "", a, and the result is {a, b}.
 */
package com.zalmeto.eda.component.decisionagent.strategyloader;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public final class DirectoryPathsParser {

    private DirectoryPathsParser() {
        // prevent instantiation
    }

    public static Set<String> parse( String paths ) {
        // Only spaces next to commas are stripped; tabs or other whitespace stay part of the path.
        final String[] pathArray = paths.trim().split( "[ ]*,[ ]*" );
        final Set<String> pathSet = newLinkedHashSet( pathArray );
        pathSet.remove( "" );

        return pathSet;
    }

    public static Set<String> parse( String paths, String defaultPath ) {
        final Set<String> parsed = parse( paths );
        if ( parsed.isEmpty() ) {
            return newLinkedHashSet( defaultPath );
        }

        return parsed;
    }

    private static Set<String> newLinkedHashSet( String... strings ) {
        return new LinkedHashSet<String>( Arrays.asList( strings ) );
    }

}
