package com.zalmeto.eda.framework.common.business.interfaces.printing.document;

import com.zalmeto.eda.framework.common.service.interfaces.IFrameworkService;

import java.util.List;

/**
 * Framework service for HTML text lines in print sections. isHtml tells such lines apart from
 * plain text, and addHtmlAsImage adds them to the section as a picture.
 */
public interface IHtmlPrintAssistant extends IFrameworkService {


    /**
     * Check whether text lines are actually HTML content.
     * 
     * @param textLines
     * 			the text lines to check
     * @return <code>true</code> if the text lines are HTML content.
     */	
    
	public boolean isHtml(List<String> textLines);
	
	 /**
     * Rasterize HTML content into an image and add corresponding graphic-element to the IPrintSection.
     * 
     * @param section
     * 		the section the image is added to
     * @param textlines
     * 		XML/HTML content
      */
	public void addHtmlAsImage(IPrintSection section, List<String> textlines);	
	
	
	
}
