package com.zalmeto.eda.enterprise.file.camel.processor;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.camel.component.file.GenericFile;
import org.apache.camel.component.file.GenericFileFilter;

public class FileFilter implements GenericFileFilter {

	private List<String> regexList; //List of all regex that are to be used for matching.

	public void setRegexList(List<String> regexList) {
		this.regexList = regexList;
	}
	
	/**
	 * The method checks whether the filename of the file matches any of the 
	 * file name regex that are in the regex list.
	 * 
	 */
	public boolean accept(GenericFile file) {
		Matcher match=null;
		Pattern pattern;
		boolean check=false;
		
		// The list must be set before use: a null list throws here, and an empty list rejects
		// every file.
		for (String regex : regexList) {
			//regex matches
			pattern = Pattern.compile(regex);
			match = pattern.matcher(file.getFileName());
			
			// matches() needs the whole file name to fit the regex, not just part of it.
			check = match.matches();
			if (check) {
				return check; // the file is accepted if its file name matches with any of the regex.
			}
		}
		return false;
	}

}
