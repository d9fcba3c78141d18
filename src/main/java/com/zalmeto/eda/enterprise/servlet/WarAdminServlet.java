/*
 * Serves the properties editor over HTTP, taking the file name from the servlet init parameter
 * "propertyFilepath". A GET renders the current form. A POST first saves the submitted parameters
 * and then renders the form again from the file, so the reply shows the values as stored.
 */
package com.zalmeto.eda.enterprise.servlet;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * settting转化服务类
 *
 */
public class WarAdminServlet extends HttpServlet {

    private static final long serialVersionUID = 1698182249817209030L;

    /**
     * 把结果写入响应
     *
     * @param resp
     * @param output
     */
    private void outputResult(HttpServletResponse resp, String output) {

        PrintWriter printWriter = null;
        try {
            // An IOException is only logged. The writer is closed in finally, which also ends the
            // response body.
            printWriter = resp.getWriter();
            printWriter.write(output);
            printWriter.flush();
        } catch (IOException ex) {
            Logger.getLogger(WarAdminServlet.class.getName()).
                    log(Level.SEVERE, null, ex);
        } finally {
            if (printWriter != null) {
                printWriter.close();
            }
        }
    }
    
    @Override        
    protected void doPost (HttpServletRequest req, HttpServletResponse resp) {
           
        // The parameter map holds a String array per name, which is the form
        // PropertiesForm.storeProperties expects.
        Map paramMap = req.getParameterMap();
        PropertiesForm propertiesForm = new PropertiesForm(getInitParameter("propertyFilepath"));
        propertiesForm.storeProperties(paramMap);
        // The form is rendered after saving, so it reflects what was written to the file.
        outputResult(resp, propertiesForm.generateForm());
        return;            
    }
    
    @Override    
    protected void doGet (HttpServletRequest req, HttpServletResponse resp)  {
           
    	PropertiesForm propertiesForm = new PropertiesForm(getInitParameter("propertyFilepath"));
        outputResult(resp, propertiesForm.generateForm());
       
    }
    
    
    
    
        
}
