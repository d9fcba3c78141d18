package com.zalmeto.eda.enterprise.script.impl;

import com.zalmeto.eda.enterprise.script.ScriptReader;

/**
 * {@link ScriptReader} for a script given as text.
 */
public class ScriptStringReader implements ScriptReader {

    private String content;

    /**
     * @param content
     *            the script text
     */
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String getContent() {
        return content;
    }
}
