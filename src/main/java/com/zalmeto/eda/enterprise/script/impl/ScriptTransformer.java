package com.zalmeto.eda.enterprise.script.impl;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.utils.ParameterUtils;
import com.zalmeto.eda.enterprise.core.utils.springframework.FileResolver;
import com.zalmeto.eda.enterprise.script.AbstractScript;
import com.zalmeto.eda.enterprise.script.ScriptingException;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeUtils;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Script transform invoke groovy script depend on the groovy script
 * configuration.This class hold all the common features of a script
 * transformers.
 */
public abstract class ScriptTransformer extends AbstractScript {

    /**
     * Used by `executeScript` when no "mapFilepath" parameter is resolved.
     */
    protected String mapFilePath = "";

    /**
     * @param mapFilePath
     *            the mapFilePath to set
     */
    public void setMapFilePath(String mapFilePath) {
        this.mapFilePath = mapFilePath;
    }

    /**
     * This method executes the script file which is external to the process,
     * but inject the mapping file. This injection of map file helps us to load
     * configurations from map file within groovy file and then inject those
     * configurations into the script.
     * 
     * @param message
     *            Message instance.
     * @throws ScriptingException
     *             error and it could have cause. The cause could be
     *             ScriptException.
     */
    protected void executeScript(Message message) throws ScriptingException {

        Map<String, Object> map = new HashMap<String, Object>();
        Map<String, String> converted = AttributeUtils.filterMap(message.returnAll());
        // Looked up from the context and message, defaulting to the setter value.
        String mapFilePath = ParameterUtils.getParameterValue(ctx, message, converted, "mapFilepath", this.mapFilePath);
        String basePath = FileResolver.getAbsolutePath();
        // E.g. base "/app" and "maps/a.map" give "/app/maps/a.map".
        String absoluteMapFilePath = basePath + File.separator + mapFilePath;
        // Checked before the script runs, so it never receives a path outside the base directory.
        checkInsideBase(basePath, absoluteMapFilePath);
        map.put("filename", absoluteMapFilePath);
        map.put("message", message);

        scriptManager.execute(scriptType, this.scriptReader.getContent(), map);
    }

    private static void checkInsideBase(String basePath, String filePath) throws ScriptingException {
        // Normalising removes ".." segments, so "/app/../etc/x" becomes "/etc/x" and fails the
        // check.
        Path base = Paths.get(basePath).toAbsolutePath().normalize();
        Path target = Paths.get(filePath).toAbsolutePath().normalize();
        // `Path.startsWith` compares whole name elements, so "/app2/x" is not inside "/app"; such
        // paths fail with "00005".
        if (!target.startsWith(base)) {
            throw new ScriptingException("00005", new IllegalArgumentException("mapFilepath"), filePath);
        }
    }
}
