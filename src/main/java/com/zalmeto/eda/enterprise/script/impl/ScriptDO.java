package com.zalmeto.eda.enterprise.script.impl;

/**
 * JavaBean which holds script content and related metadata.
 * 
 *
 */
public class ScriptDO {

    private String scriptFilePath;
    private String scriptContent;
    /**
     * Milliseconds from `File.lastModified`; 0 when the file was missing.
     */
    private long lastModified;

    /**
     * @return the scriptContent
     */
    public String getScriptContent() {
        return scriptContent;
    }

    /**
     * @param scriptContent
     *            the scriptContent to set
     */
    public void setScriptContent(String scriptContent) {
        this.scriptContent = scriptContent;
    }

    /**
     * @return the scriptFilePath
     */
    public String getScriptFilePath() {
        return scriptFilePath;
    }

    /**
     * @param scriptFilePath
     *            the scriptFilePath to set
     */
    public void setScriptFilePath(String scriptFilePath) {
        this.scriptFilePath = scriptFilePath;
    }

    /**
     * @return the lastModified
     */
    public long getLastModified() {
        return lastModified;
    }

    /**
     * @param lastModified
     *            the lastModified to set
     */
    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

}
