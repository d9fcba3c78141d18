/*
 * Accepts only regular files whose whole name matches the regular expression passed to the
 * constructor, and rejects directories before any matching.
 */
package com.zalmeto.eda.enterprise.ftp;

import com.zalmeto.eda.security.util.LoggerUtilities;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileExpressionFilter implements FileFilter {

	private static final transient Logger LOGGER = LoggerFactory.getLogger(FileExpressionFilter.class);

	private String expression;

	public FileExpressionFilter(String expression) {
		this.expression = expression;
	}

	@Override
	public boolean accept(File file) {
		LOGGER.debug(LoggerUtilities.getSLF4JMessage("Expression: [{}] FileName: ",
				new Object[] { expression, file.getName() }));

		if (file.isDirectory()) {
			return false;
		}

		Pattern p = Pattern.compile(expression);
		Matcher m = p.matcher(file.getName());
		return m.matches();
	}

}
