package com.zalmeto.eda.enterprise.script.impl;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.script.ScriptReader;
import com.zalmeto.eda.enterprise.script.ScriptReaderFactory;

/**
 * 
 * This class is use to return the type of reader based on the params. The params are used to determine if what is the reader type.
 * Parameters order is as follows params[0] indicate filename and params[1] indicated content
 */
public class ScriptReaderFactoryImpl implements ScriptReaderFactory{
    


    @Override
    public ScriptReader getReader(Object[] params) throws CoreBusinessException {
        
        // A null array fails with "00033", and any length other than 2 fails with "00028".
        if (params == null) {
            throw new CoreBusinessException("00033", new IllegalArgumentException("params"), new String[] {"param"});
        } else if (params.length != 2) {
            throw new CoreBusinessException("00028", new IllegalArgumentException("params length"));
        }
        
        // The file path wins when both are given; content is used only when the path is null.
        if (params[0] != null) {
            // Elements must be Strings, or the cast throws.
            String filepath = (String)params[0];
            ScriptFileReader fileReader = new ScriptFileReader();
            fileReader.setFilePath(filepath);
            return fileReader;
        } else if (params[1] != null){
            String content = (String)params[1];
            ScriptStringReader stringReader = new ScriptStringReader();
            stringReader.setContent(content);
            return stringReader;
        }
        
        // Both elements null: no reader can be built.
        throw new CoreBusinessException("00028", new IllegalArgumentException("params null"));
    }

}
