package com.zalmeto.eda.enterprise.script.impl;

import com.zalmeto.eda.enterprise.core.utils.springframework.FileResolver;
import com.zalmeto.eda.enterprise.script.ScriptReader;
import com.zalmeto.eda.enterprise.script.ScriptingException;

/**
 * {@link ScriptReader} for a script file. A relative path is resolved under the application home
 * (FileResolver); the content comes through {@link ScriptDataLoader}, which re-reads the file only
 * when it changed.
 */
public class ScriptFileReader implements ScriptReader {

    private String filePath;

    /**
     * @param filePath
     *            path of the script file, absolute or relative to the application home
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public String getContent() throws ScriptingException {
        return ScriptDataLoader.INSTANCE.getScript(FileResolver.createFile(filePath).getAbsolutePath());
    }
}
