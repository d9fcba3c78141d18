/*
 * Starts or stops the application by building a class loader chain from configured paths and
 * calling MainSupport through reflection. start first builds the common loader from the "ib"
 * properties. When the two home properties differ, it layers an application loader from the
 * "client.solution" properties on top. It then keeps the result in applicationLoader and runs
 * MainSupport.main with it as the context loader. stop loads MainSupport again through that same
 * field, so it depends on start having set it on this instance.
 */
package com.zalmeto.eda.enterprise.startup;

import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Bootstrap {
    private final static transient Logger LOG = Logger.getLogger(Bootstrap.class.getName());
    private ClassLoader applicationLoader;
    /**
     * Assigned from Holder in main and read by stopApplication.
     */
    private static Bootstrap daemon;

    private void runMainMethod(String[] args) throws Exception {

        Class<?> main = applicationLoader.loadClass("com.zalmeto.eda.enterprise.main.MainSupport");

        // getDeclaredMethod also finds a main that is not public, which is why setAccessible is
        // called before invoking it.
        final Method startMethod = main.getDeclaredMethod("main", String[].class);

        AccessController.doPrivileged(new PrivilegedAction<Void>() {
            @Override
            public Void run() {
                startMethod.setAccessible(true);
                return null;
            }
        });

        // The array is wrapped in Object[] so it reaches main as its single String[] argument
        // instead of being spread as varargs.
        startMethod.invoke(main, new Object[]{args});
    }

    private ClassLoader createApplicationLoader(ClassLoader parent) {
        // Example: with ib.home=/opt/ib and client.solution.home unset this is true, but
        // createClassLoader then finds no home and returns parent; equal homes return parent
        // directly.
        if (notSamePropertyValue())
            return createClassLoader("client.solution", parent);
        return parent;
    }

    private ClassLoader createClassLoader(final String propertyName, ClassLoader parent) {
        // Example: propertyName "ib" reads ib.home and ib.loader, and replaces "${ib.home}" in
        // each comma-separated loader entry.
        final String homeProperty = propertyName + ".home";
        final String loaderProperty = propertyName + ".loader";
        String home = InterfaceBrokerProperties.getProperty(homeProperty);
        // No home means no extra loader, so the caller's parent is reused as is.
        if (empty(home))
            return parent;
        String property = InterfaceBrokerProperties.getProperty(loaderProperty);
        // Once a home is set, the loader property is passed to Preconditions.checkState as a
        // non-empty requirement.
        Preconditions.checkState(notEmpty(property), "");
        LOG.log(Level.FINE, "property is {0}", property);
        String[] split = property.split(",");


        // LinkedHashSet drops repeated entries and keeps first-seen order, which becomes the
        // URLClassLoader search order.
        Set<String> repositoryLocations = new LinkedHashSet<String>();

        String placeholder = "${" + homeProperty + "}";
        for (String path : split) {
            String repository = path.trim();
            // replaces the home placeholder with the home directory
            if (repository.contains(placeholder))
                repository = repository.replace(placeholder, home);
            LOG.log(Level.FINE, "reading from {0}", repository);
            repositoryLocations.add(repository);
        }
        Set<URI> uris = new LinkedHashSet<URI>();
        for (String repository : repositoryLocations) {
            // Each entry goes to the first registered handler that claims it; an entry no handler
            // claims adds nothing.
            ClasspathHandler handler = ClasspathHandlerHelper.getHandler(repository);
            handler.addUrlTo(repository, uris);
        }
        debug(uris);
        List<URL> urls = toUrls(uris);

        return new URLClassLoader(urls.toArray(new URL[urls.size()]), parent);
    }

    private List<URL> toUrls(Set<URI> uris) {
        List<URL> urls = new LinkedList<URL>();
        for (URI uri : uris) {
            try {
                // A URI that cannot form a URL is logged and dropped, so one bad entry does not
                // stop startup.
                urls.add(uri.toURL());
            } catch (MalformedURLException ex) {
                LOG.log(Level.WARNING, "unable to convert {0} to valid URL", uri.toString());
            }
        }
        return urls;
    }

    private ClassLoader createCommonClassLoader() {
        // The loader that loaded Bootstrap becomes the parent of the common loader.
        ClassLoader parent = getClass().getClassLoader();
        return createClassLoader("ib", parent);
    }

    private boolean notEmpty(String property) {
        return !empty(property);
    }

    private boolean empty(String property) {
        if (null == property) {
            return true;
        }
        return property.trim().isEmpty();
    }

    private static void debug(Set<URI> urls) {
        if (null == LOG)
            return;

        if (LOG.isLoggable(Level.FINE)) {
            for (URI url : urls) {
                LOG.log(Level.FINE, "loading jar file from {0}", url.toString());
            }
        }
    }

    private void start(String[] args) throws Exception {
        ClassLoader commonLoader = createCommonClassLoader();
        this.applicationLoader = createApplicationLoader(commonLoader);
        // Set before main runs, so code in MainSupport that resolves classes through the context
        // loader sees the configured paths.
        Thread.currentThread().setContextClassLoader(this.applicationLoader);
        runMainMethod(args);
    }

    private boolean notSamePropertyValue() {
        String ibHome = InterfaceBrokerProperties.getProperty("ib.home");
        String clientHome = InterfaceBrokerProperties.getProperty("client.solution.home");
        // True when exactly one home is set or both are set and differ; both null gives false.
        return ibHome == null ? clientHome != null : !ibHome.equals(clientHome);
    }

    public static void main(String[] args) {
        try {

            daemon = Holder.INSTANCE;
            HashSet<String> argSet = new HashSet<String>(Arrays.asList(args));
            // "stopCXService" anywhere among the arguments selects stop; otherwise every argument
            // is passed on to MainSupport.main.
            if (argSet.contains("stopCXService")) {
                daemon.stop();
            } else {
                daemon.start(args);
            }

        } catch (Exception ex) {
            // Failures are logged and not rethrown, so main returns normally.
            LOG.log(Level.SEVERE, ex.getMessage(), ex);
        }
    }

    public static void stopApplication(String[] args) throws Exception {
        daemon.stop();
    }

    private void stop() throws Exception {

        Class<?> main = applicationLoader.loadClass("com.zalmeto.eda.enterprise.main.MainSupport");

        // getMethod finds only a public, parameterless stopApplication, unlike the
        // getDeclaredMethod lookup in start.
        final Method stopMethod = main.getMethod("stopApplication");

        AccessController.doPrivileged(new PrivilegedAction<Void>() {
            @Override
            public Void run() {
                stopMethod.setAccessible(true);
                return null;
            }
        });

        stopMethod.invoke(main);
    }

    /**
     * Holder creates the instance only when INSTANCE is first read, under the JVM's class
     * initialization locking.
     */
    private static final class Holder {
        static final Bootstrap INSTANCE = new Bootstrap();
    }

}
