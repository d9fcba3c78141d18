package com.zalmeto.eda.enterprise.script;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContext;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContextFactory;

/**
 * Base class for components that execute a script through a {@link ScriptManager}, reading it with a
 * {@link ScriptReader}.
 */
public abstract class AbstractScript {

    /** Parameter name for script path */
    public static final String PARAM_FILEPATH = "filepath";
    /** Parameter name for script content */
    public static final String PARAM_CONTENT = "content";
    /** Parameter name for script type (language) */
    public static final String PARAM_SCRIPT_TYPE = "scriptType";

    protected ScriptManager scriptManager;

    /**
     * Default language. setScriptType or a scriptType attribute passed to setParams replaces it,
     * whichever runs last.
     */
    protected String scriptType = "groovy";
    protected ScriptReader scriptReader;
    protected AttributeContextFactory ctxFactory;
    protected AttributeContext ctx;
    protected ScriptReaderFactory scriptReaderFactory;

    // parameter keys to store the error code and error parameters in message
    protected String errorCodeKey;
    protected String errorParamKey;

    /**
     * @param ctxFactory
     *        the {@link AttributeContextFactory} to set
     */
    public void setCtxFactory(AttributeContextFactory ctxFactory) {
        this.ctxFactory = ctxFactory;
    }

    /**
     * ctxFactory must be set before the first call, and scriptReaderFactory before every call. The
     * context is built only once, so later calls reuse it and ignore their args. A missing
     * filepath or content reaches the reader factory as null.
     */
    public void setParams(String args) throws CoreBusinessException {
        // Create the context lazily, only if it has not been set yet.
        if (ctx == null) {
            ctx = ctxFactory.create(args);
        }
        String filepath = ctx.getAttributeValue(PARAM_FILEPATH);
        String content = ctx.getAttributeValue(PARAM_CONTENT);
        String paramScriptType = ctx.getAttributeValue(PARAM_SCRIPT_TYPE);

        // When the attribute is absent, scriptType keeps its current value.
        if (paramScriptType != null) {
            scriptType = paramScriptType;
        }
        // Store the parameter keys for error scenarios, for subsequent use in
        // error scenarios
        errorCodeKey = ctx.getAttributeValue("errorCode_key");
        errorParamKey = ctx.getAttributeValue("errorParam_key");

        // The new reader replaces any reader injected through setScriptReader.
        scriptReader = scriptReaderFactory.getReader(new Object[] { filepath, content });
    }

    /**
     * @param scriptReaderFactory
     *        {@link ScriptReaderFactory}
     */
    public void setScriptReaderFactory(ScriptReaderFactory scriptReaderFactory) {
        this.scriptReaderFactory = scriptReaderFactory;
    }

    /**
     * @param scriptManager
     *        the {@link ScriptManager} to set
     */
    public void setScriptManager(ScriptManager scriptManager) {
        this.scriptManager = scriptManager;
    }

    /**
     * Sets the script details from the specified {@link ScriptReader}.
     * 
     * @param scriptReader
     *        the {@link ScriptReader} to set
     */
    public void setScriptReader(ScriptReader scriptReader) {
        this.scriptReader = scriptReader;
    }

    /**
     * @param scriptType
     *        the script type configured in the spring bean definition
     */
    public void setScriptType(String scriptType) {
        this.scriptType = scriptType;
    }

}
