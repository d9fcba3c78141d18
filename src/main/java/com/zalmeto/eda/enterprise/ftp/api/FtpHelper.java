/*
 * Declares the FTP transfer operations: downloading files whose names match a regular expression,
 * downloading one named file under a chosen local name, and uploading a list of local files into a
 * remote directory.
 */
package com.zalmeto.eda.enterprise.ftp.api;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;

import java.io.File;
import java.util.List;

public interface FtpHelper {

    void downloadByExpression(String expression, String remoteDir, String localDir) throws CoreBusinessException;

    void downloadByExpression(String expression, String localDir) throws CoreBusinessException;

    void downloadByFileName(String remotefileName, String localDir, String localFileName) throws CoreBusinessException;

    void downloadByFileName(String remoteDir, String remotefileName, String localDir, String localFileName) throws CoreBusinessException;

    void upload(String remoteDir, List<File> files) throws CoreBusinessException;

}
