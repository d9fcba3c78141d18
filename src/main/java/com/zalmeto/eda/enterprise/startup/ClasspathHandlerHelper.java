package com.zalmeto.eda.enterprise.startup;

import java.net.URI;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.ServiceLoader;
import java.util.Set;

final class ClasspathHandlerHelper {
    private static final Set<ClasspathHandler> HANDLERS;
    /**
     * Fallback so getHandler never returns null; unmatched entries contribute no URIs.
     */
    private static final ClasspathHandler DO_NOTHING_HANDLER = new ClasspathHandler() {
        @Override
        public boolean canHandle(String path) {
            return true;
        }

        @Override
        public void addUrlTo(String path, Collection<URI> uris) {
            // intentionally adds nothing
        }
    };

    static {
        HANDLERS = new LinkedHashSet<ClasspathHandler>();
        initHandlers();

    }

    private static void initHandlers() {
        ServiceLoader<ClasspathHandler> load = ServiceLoader.load(ClasspathHandler.class);
        for (ClasspathHandler classpathHandler : load) {
            HANDLERS.add(classpathHandler);
        }
    }

    public static ClasspathHandler getHandler(String path) {
        for (ClasspathHandler classpathHandler : HANDLERS) {
            if (classpathHandler.canHandle(path))
                return classpathHandler;
        }
        return DO_NOTHING_HANDLER;
    }

    private ClasspathHandlerHelper() {
    }
}
