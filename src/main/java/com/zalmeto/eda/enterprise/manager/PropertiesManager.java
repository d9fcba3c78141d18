/*
 * Reads and writes properties files under the base path from FileResolver, appending each given
 * relative name to it. loadProperties fills a ListProperties, so convertPropertiesToList returns
 * entries in file order. storeProperties writes such a list back, first copying the untouched file
 * once to a "default_" sibling. Failures are logged and reported as an empty result or a false
 * return, not thrown.
 */
package com.zalmeto.eda.enterprise.manager;

import com.zalmeto.eda.enterprise.core.utils.springframework.FileResolver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 管理所有的properties文件类
 *
 */
public final class PropertiesManager {

    /**
     * Names are joined to this path by plain string concatenation, so the relative name must
     * supply any separator the base path lacks.
     */
    private static final String PARENT_FILEPATH =
        FileResolver.getAbsolutePath();
    private static final String DEFAULT_PROPERTIES = "default_";
    private static final transient Logger LOGGER =
        LoggerFactory.getLogger(PropertiesManager.class);

    private PropertiesManager() {
        super();
    }

    /**
     * 载入传入的properties文件
     * 
     * @param propertiesFile properties文件名（包含相对路径）
     * @return 传入文件的properties，若载入失败则返回空的properties
     */
    public static Properties loadProperties(String propertiesFile) {
        // ListProperties is used so that keys() later follows the order of lines in the file.
        Properties properties = new ListProperties();

        try {


            File file = new File(PARENT_FILEPATH + propertiesFile);
            System.out.println("file path : " + file.getAbsolutePath());


            try (InputStream inputStream = new FileInputStream(file);) {
                properties.load(inputStream);
            }
        } catch (FileNotFoundException ex) {
            // A missing or unreadable file is only logged, and the caller gets the empty or partly
            // filled object.
            LOGGER.error("", ex);
        } catch (IOException ex) {
            LOGGER.error("", ex);
        }
        return properties;
    }

    /**
     * 备份指定的properties文件（默认属性文件）
     * 
     * @param propertiesFile properties文件名（包含相对路径）
     * @return 成功备份true；备份失败false
     * @throws java.io.IOException
     */
    private static boolean backupDefaultProperties(String propertiesFile)
        throws IOException {
        boolean success = true;

        File inFile = new File(PARENT_FILEPATH + propertiesFile);
        // The backup sits in the same directory with the prefix added to the file name; for
        // example, app.properties gets the backup default_app.properties.
        File outFile =
            new File(inFile.getParent() + System.getProperty("file.separator") +
                     DEFAULT_PROPERTIES + inFile.getName());

        // Returns true without copying when a backup already exists or there is no source to copy.
        // This means only the first save keeps the original contents.
        if (outFile.exists() || !inFile.exists()) {
            return success;
        }

        if (outFile.createNewFile()) {
            try (InputStream in = new FileInputStream(inFile);
                 OutputStream out = new FileOutputStream(outFile);) {
                byte[] buf = new byte[1024];
                int len;
                // Copies in 1024-byte chunks until read signals end of stream.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                    out.flush();
                }
            } catch (IOException ioe) {
                LOGGER.error("Fail to backup file: " + ioe.getMessage(), ioe);
                // A partial copy is deleted so a later call does not see it as an existing backup
                // and skip the copy.
                outFile.delete();
                success = false;
            }
        } else {
            LOGGER.error("Fail to create new file by the path: " +
                         outFile.getAbsolutePath());
            success = false;
        }
        return success;
    }

    /**
     * 保存properties文件
     * 若默认属性文件不存在，则保存前备份properties文件
     * 
     * @param propertiesFile properties文件名（包含相对路径）
     * @param settingsList
     * @return 成功保存true；保存失败false
     */
    public static boolean storeProperties(String propertiesFile,
                                          List<SystemProperty> settingsList) {
        File file = new File(PARENT_FILEPATH + propertiesFile);
        try {
            // 先备份，再打开输出流（打开时会清空文件）
            if (!backupDefaultProperties(propertiesFile)) {
                return false;
            }
            // ISO-8859-1 is enough here because toUnicodeEscapes escapes every character above
            // 0x7e.
            try (Writer fileWriter = new OutputStreamWriter(
                     new FileOutputStream(file), StandardCharsets.ISO_8859_1);) {
                for (SystemProperty settings : settingsList) {
                    // Each entry is written as name=value plus CRLF, in list order. Comments and
                    // blank lines from the previous file content are not written back.
                    fileWriter.write(toUnicodeEscapes(settings.getPropertyName()) + "=" +
                                     toUnicodeEscapes(settings.getPropertyValue()) + "\r\n");
                }
                fileWriter.flush();
            }
        } catch (IOException ex) {
            LOGGER.error("Fail to store file", ex);
            return false ;
        }
        return true;
    }

    /**
     * 把properties文件的内容以LIST形式返回
     * 
     * @param properties
     * @return 转换后的LIST
     */
    public static List<SystemProperty> convertPropertiesToList(Properties properties) {
        List<SystemProperty> list = new ArrayList<>();
        // The order of entries is whatever keys() of the given Properties provides; for a
        // ListProperties that is file order.
        Enumeration<Object> enumeration = properties.keys();
                        
        while (enumeration.hasMoreElements()) {
            // Keys are cast to String, so every key must be a String.
            String propName = (String) enumeration.nextElement();            
            String propertyValue = properties.getProperty(propName);
            list.add(new SystemProperty(propName, propertyValue));

        }
        return list;
    }


    /**
     * 载入默认的properties文件
     * 
     * @param defaultPropertiesFile properties文件名（包含相对路径）
     * @return 默认属性值
     */
    public static Properties loadDefaultProperties(String defaultPropertiesFile) {
        // Resolves the name against the same base path as loadProperties, so it can load a
        // "default_" backup by its file name.
        return loadProperties(defaultPropertiesFile);
    }

    private static String toUnicodeEscapes(String str) {
        if (str == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (char c : str.toCharArray()) {
            if (c > 0x7e) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }


}
