/*
 * Connects one properties file to a form rendered with FreeMarker. generateForm loads the file
 * through PropertiesManager and renders PropertiesForm.ftl with the entries in file order.
 * storeProperties takes parameter arrays keyed by property name, escapes the values and writes
 * back only keys already in the file.
 */
package com.zalmeto.eda.enterprise.servlet;

import com.zalmeto.eda.enterprise.manager.PropertiesManager;
import com.zalmeto.eda.enterprise.manager.SystemProperty;

import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapper;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * proeprties文件的编辑、保存functions
 *
 */
public class PropertiesForm {

	
	/**
	 * Relative name passed unchanged to every PropertiesManager call.
	 */
	private String propertiesFile ;
	private static final transient Logger LOGGER = LoggerFactory.getLogger(PropertiesForm.class);
	
	/**
     * @param propertiesFile properties文件名（包含相对路径）
     */
    public PropertiesForm(String propertiesFile) {
		super();
		this.propertiesFile = propertiesFile ;
	}
    

    /**
     * 把properties文件的内容生成Freemark的form
     * @return the String of Freemark
     */
    public String generateForm(){
        	
        Properties properties = PropertiesManager.loadProperties( propertiesFile );
        Template realTemplate = null;
        //默认的生成器对象，配置
        Configuration cfg = new Configuration(); 
                      
        // Templates are loaded as class-path resources relative to this class's package, so
        // PropertiesForm.ftl must sit beside this class.
        cfg.setClassForTemplateLoading(this.getClass(), "");                    
        cfg.setObjectWrapper(new DefaultObjectWrapper());
        //输出使用的使用使用writer
        StringWriter writer = new StringWriter();
        //HashMap待插入form的值
        HashMap<String, Object> insertMap = new  HashMap<>();           
        List<SystemProperty> list = PropertiesManager.convertPropertiesToList(properties) ;
        // The template reads the entries under the name "property".
        insertMap.put("property", list);                
        try {
            //获取ftl文件
            realTemplate = cfg.getTemplate("PropertiesForm.ftl");
            //生成form
            realTemplate.process(insertMap, writer);
        } catch (TemplateException ex) {
            // On failure the error is only logged, and whatever was written so far, possibly
            // nothing, is returned.
            LOGGER.error(ex.getMessage(), ex);
        } catch (IOException ex) {
            LOGGER.error(ex.getMessage(), ex);
        }
        //以String形式返回                    
        return writer.getBuffer().toString();
                     	        
    }
    
    /**
     * 把map中获取的数值保存至properties文件
     * @param map
     * @return 成功保存true；保存失败false
     */
    public boolean storeProperties( Map map ){
        List<SystemProperty> systemPropList = new ArrayList<>();
    	Properties properties = PropertiesManager.loadProperties( propertiesFile );
        // Iterating the file's own keys means parameters with other names are ignored, and the
        // saved file keeps the loaded key order.
        Enumeration enumeration = properties.keys();
        while (enumeration.hasMoreElements()) {
        	String propName = (String)enumeration.nextElement();
            // Only the first element of each parameter array is used. Backslashes are doubled
            // before line breaks are escaped, so the inserted \r and \n keep a single backslash;
            // for example, input a\b is written as a\\b, which Properties.load reads back as a\b.
            String[] value = (String[])map.get(propName);        
            //getParameterメソッドが取得した値はString[]にしか格納されていないので、
            value[0] =value[0].replace("\\", "\\\\");
            // 转义换行符，防止写入额外的属性行
            value[0] = value[0].replace("\r", "\\r").replace("\n", "\\n");
            SystemProperty settings = new SystemProperty( propName, value[0] );
            systemPropList.add(settings);
        }  
    	// PropertiesManager backs up the file if needed and rewrites it whole, and its success
    	// flag is returned.
    	return PropertiesManager.storeProperties( propertiesFile, systemPropList ); 
	}



    
}
