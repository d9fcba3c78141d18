package com.zalmeto.eda.enterprise.script.groovy;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.utils.CoreBusinessExceptionHandler;
import com.zalmeto.eda.enterprise.core.utils.springframework.FileResolver;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContext;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContextFactory;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeUtils;
import com.zalmeto.eda.security.util.LoggerUtilities;

import groovy.lang.GroovyClassLoader;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is responsible for instantiating groovy script. It also builds the
 * data map passed to the groovy script.
 * 
 * 
 */
public class GroovyScriptInstantiator<E> {
    /**
     * Every `setParams` call creates or updates `ctx`, so `ctxFactory` must be set before the
     * first call.
     */
    private static final transient Logger LOGGER = LoggerFactory.getLogger(GroovyScriptInstantiator.class);
    public static final String DEFAULT_CLASSPATH = "utilities/script/";
    private static final String GROOVY_SCRIPT = "groovyScript";

    private GroovyComponent<E> component;
    /** errorCodeKey */
    protected String errorCodeKey;
    /** errorParamKey */
    protected String errorParamKey;
    /** script classpath */
    protected String classpath = DEFAULT_CLASSPATH;
    private AttributeContextFactory ctxFactory;
    private AttributeContext ctx;
    private Map<String, String> dataMap;
    private GroovyClassLoader loader;
    private final Lock lock = new ReentrantLock();

    /**
     * Executes script against message and dataMap map created from the attribute context
     * @param message send message
     */
    public final String executeScript(E message) throws Exception {
        // Needs a component from `setGroovyScript` or `setComponent`; the script receives the
        // read-only map built by the latest `setParams`.
        final GroovyComponent<E> comp;
        final Map<String, String> params;
        lock.lock();
        try {
            comp = component;
            params = dataMap;
        } finally {
            lock.unlock();
        }
        return comp.processMessage(message, params);
    }

    /**
     * @param classLoader the GroovyClassLoader to set
     */
    public void setClassLoader(GroovyClassLoader classLoader) {
        this.loader = classLoader;
    }

    /**
     * Sets AttributeContextFactory
     * 
     * @param ctxFactory
     *            AttributeContextFactory instance
     */
    public final void setCtxFactory(AttributeContextFactory ctxFactory) {
        this.ctxFactory = ctxFactory;
    }

    /**
     * This method would change the parameters to the scripts.
     * 
     * @param params
     *            String containing the new parameters for the script
     * @throws com.zalmeto.eda.enterprise.core.CoreBusinessException
     *             general exception
     */
    public void setParams(String params) throws CoreBusinessException {
        // The first call builds the context from the factory; later calls reuse it and only
        // replace its parameters.
        if (ctx == null) {
            ctx = ctxFactory.create(params);
        } else {
            ctx.setParams(params);
        }
        errorCodeKey = ctx.getAttributeValue("errorCode_key");
        errorParamKey = ctx.getAttributeValue("errorParam_key");
        // When no "classpath" attribute is given, the previous value stays, initially
        // `DEFAULT_CLASSPATH`.
        if (ctx.getAttributeValue("classpath") != null) {
            this.classpath = ctx.getAttributeValue("classpath");
        }

        lock.lock();
        try {
            // Must run after `classpath` is read, because `setGroovyScript` adds that directory to the
            // loader.
            if (ctx.getAttributeValue(GROOVY_SCRIPT) != null) {
                File file = FileResolver.createFile(ctx.getAttributeValue(GROOVY_SCRIPT));
                setGroovyScript(file);
            }
            // The script key is left out of the map handed to the script. If loading the script
            // throws, this line is not reached and the previous map stays.
            dataMap = Collections.unmodifiableMap(AttributeUtils.filterMap(ctx.getAttributeKeyValue(), new String[] { GROOVY_SCRIPT }));
        } finally {
            lock.unlock();
        }
    }

    /**
     * Instantiate groovy script.
     * 
     * @param file
     *            groovy script file
     * @throws CoreBusinessException exception could be a compile or general class loading
     * @see com.zalmeto.eda.enterprise.core.CoreBusinessException
     */
    final void setGroovyScript(File file) throws CoreBusinessException {
        // Compile and instantiate first, so a failing script leaves the current component in
        // place.
        GroovyComponent<E> comp;
        try {
            // `loader` must be set beforehand; the classpath directory is added again on every
            // load.
            loader.addURL(FileResolver.createFile(this.classpath).toURI().toURL());
            Class<GroovyComponent<E>> groovyClass = loader.parseClass(file);
            comp = groovyClass.newInstance();
        } catch (Exception ex) {
            // Any compile, load or instantiation failure is reported under code "18002".
            throw CoreBusinessExceptionHandler.handleException("18002", ex);
        }

        lock.lock();
        try {
            this.component = comp;
            LOGGER.info(LoggerUtilities.getSLF4JMessage("New Groovy Script [{}] instantiated successfully", file.getAbsolutePath()));
        } finally {
            lock.unlock();
        }
    }

    /**
     * Sets a component directly, without compiling a script or taking the lock.
     */
    final void setComponent(GroovyComponent<E> component) {
        this.component = component;
    }
}
