package com.zalmeto.eda.enterprise.core.utils.springframework;

/**
 * Prints the absolute base path of the FileResolver when instantiated.
 */

public class FileResolverOutputter {
	
	public FileResolverOutputter() {
		// Prints whatever base path is set when this object is created.
		System.out.println("Absolute File path = " + FileResolver.getAbsolutePath());
	}
}
