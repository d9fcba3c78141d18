/*
 * Single enum instance that caches script file contents by path in a concurrent map. A file is
 * reread when it is not cached, when its modification time is newer than the cached one, or when
 * the caller forces a reload. A missing file becomes ScriptingException "00005" and any other read
 * error "00008", with the path as parameter.
 */
package com.zalmeto.eda.enterprise.script.impl;

import com.zalmeto.eda.enterprise.core.utils.CoreBusinessExceptionHandler;
import com.zalmeto.eda.enterprise.script.DataLoader;
import com.zalmeto.eda.enterprise.script.ScriptingException;
import com.zalmeto.eda.security.util.FileUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This class is responsible to load script files.
 *
 */
public enum ScriptDataLoader implements DataLoader {

    INSTANCE;

    private final Map<String, ScriptDO> scriptMap = new ConcurrentHashMap<>();

    private ScriptDataLoader() {
    }

    /**
     * Reads the whole file in 1024-char chunks. Appending only numRead chars keeps a short final
     * read from adding stale buffer data: a 1500-char file appends 1024 chars, then 476.
     */
    private ScriptDO readContent(String filePath) throws ScriptingException {
        StringBuffer fileData = new StringBuffer(1000);
        File file = FileUtilities.createFile(filePath);
        try (BufferedReader reader = new BufferedReader(new FileReader(file));) {

            char[] buf = new char[1024];

            int numRead = 0;
            while ((numRead = reader.read(buf)) != -1) {
                String readData = String.valueOf(buf, 0, numRead);
                fileData.append(readData);
                buf = new char[1024];
            }
            ScriptDO scriptDO = new ScriptDO();
            scriptDO.setScriptFilePath(filePath);
            scriptDO.setScriptContent(fileData.toString());
            scriptDO.setLastModified(file.lastModified());
            return scriptDO;

        } catch (FileNotFoundException ex) {
            // The handler's return value is discarded, and the ScriptingException thrown next is
            // what reaches the caller.
            CoreBusinessExceptionHandler.handleException("00005", ex);
            throw new ScriptingException("00005", ex, filePath);
        } catch (IOException ex) {
            CoreBusinessExceptionHandler.handleException("00008", ex);
            throw new ScriptingException("00008", ex, filePath);
        }
    }

    /**
     * An uncached path always reloads. A cached one reloads only when the file time is strictly
     * later: cached 1000 and file 1000 gives false, file 2000 gives true. A deleted file reports 0
     * from lastModified, so the cached content keeps being served.
     */
    private boolean needToReload(String scriptFilePath) {

        ScriptDO scriptDO = scriptMap.get(scriptFilePath);
        boolean reload = true;
        if (scriptDO != null) {
            File file = FileUtilities.createFile(scriptFilePath);
            reload = scriptDO.getLastModified() < file.lastModified();
        }
        return reload;
    }

    @Override
    public String getScript(String scriptFilePath) throws ScriptingException {
        if (needToReload(scriptFilePath)) {
            scriptMap.put(scriptFilePath, readContent(scriptFilePath));
        }
        return scriptMap.get(scriptFilePath).getScriptContent();
    }

    @Override
    public String getScript(String scriptFilePath, boolean reload) throws ScriptingException {
        // A forced reload skips the timestamp check and replaces the cache entry even when the
        // file is unchanged.
        if (reload) {
            scriptMap.put(scriptFilePath, readContent(scriptFilePath));
            return scriptMap.get(scriptFilePath).getScriptContent();
        } else {
            return this.getScript(scriptFilePath);
        }

    }

}
