/*
 * Supplies a FileReader; callers take one for each file they read.
 */
package com.zalmeto.eda.enterprise.jbpm.extension.filereader;

public interface AbstractFileReaderFactory {

    FileReader getReader();

}
