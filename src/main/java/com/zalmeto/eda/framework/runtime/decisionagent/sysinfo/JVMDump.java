/*
 * Writes a snapshot of the running JVM to an IDumpWriter: processor and memory figures, filtered
 * environment variables and system properties, every thread's stack, and the archives on the class
 * path with their manifest versions. dump brackets the five sections with start and end and a
 * final commit. Each section commits its own output on success. On any failure it rolls back what
 * it buffered since the last commit and rethrows as an IOException, so earlier sections stay
 * written and later ones are skipped.
 */
package com.zalmeto.eda.framework.runtime.decisionagent.sysinfo;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.security.util.FileUtilities;
import com.zalmeto.eda.security.util.PropertiesFilter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

public class JVMDump implements IDump {
	@Override
	public void dump(IDumpWriter dumpWriter) throws IOException {
		dumpWriter.start();
		dumpSystemInformation(dumpWriter);
		dumpEnvironmentSettings(dumpWriter);
		dumpSystemProperties(dumpWriter);
		dumpThread(dumpWriter);
		dumpLibraries(dumpWriter);
		dumpWriter.end();
		dumpWriter.commit();
	}

	private void dumpSystemInformation(IDumpWriter dumpWriter) throws IOException {
		try {
			dumpWriter.dumpSection("SYSTEM INFORMATION");
			dumpWriter.dumpProperty("Available processors",
					String.valueOf(Runtime.getRuntime().availableProcessors()));
			// The same format renders each of the three memory figures, so 268435456 is written as
			// "268435456 bytes".
			String bytes = "%d bytes";
			dumpWriter.dumpProperty("Max Memory", String.format(bytes, Runtime.getRuntime().maxMemory()));
			dumpWriter.dumpProperty("Free Memory", String.format(bytes, Runtime.getRuntime().freeMemory()));
			dumpWriter.dumpProperty("Total Memory", String.format(bytes, Runtime.getRuntime().totalMemory()));
			dumpWriter.endSection();
			dumpWriter.commit();
		} catch (IOException e) {
			dumpWriter.rollback();
			throw e;
		} catch (Exception t) {
			dumpWriter.rollback();
			throw new IOException(t);
		}
	}

	private void dumpEnvironmentSettings(IDumpWriter dumpWriter) throws IOException {
		try {
			dumpWriter.dumpSection("ENVIRONMENT SETTINGS");
			// Environment values are written only as returned by PropertiesFilter.filter.
			Properties environment = new Properties();
			// System.getenv returns a String map; copying it into a Properties lets the same
			// PropertiesFilter used for system properties handle it.
			environment.putAll(System.getenv());
			for (Map.Entry<Object, Object> entry : PropertiesFilter.filter(environment).entrySet()) {
				dumpWriter.dumpProperty(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
			}
			dumpWriter.endSection();
			dumpWriter.commit();
		} catch (IOException e) {
			dumpWriter.rollback();
			throw e;
		} catch (Exception t) {
			dumpWriter.rollback();
			throw new IOException(t);
		}
	}

	private void dumpSystemProperties(IDumpWriter dumpWriter) throws IOException {
		try {
			dumpWriter.dumpSection("SYSTEM PROPERTIES");
			for (Map.Entry<Object, Object> entry : PropertiesFilter.filter(System.getProperties()).entrySet()) {
				dumpWriter.dumpProperty(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
			}
			dumpWriter.endSection();
			dumpWriter.commit();
		} catch (IOException e) {
			dumpWriter.rollback();
			throw e;
		} catch (Exception t) {
			dumpWriter.rollback();
			throw new IOException(t);
		}
	}

	private void dumpThread(IDumpWriter dumpWriter) throws IOException {
		try {
			dumpWriter.dumpSection("THREAD");
			dumpWriter.dumpProperty("Active thread count", String.valueOf(Thread.activeCount()));
			dumpWriter.dumpProperty("Total thread count",
					String.valueOf(Thread.getAllStackTraces().size()));
			Set<Map.Entry<Thread, StackTraceElement[]>> entrySet = Thread.getAllStackTraces().entrySet();
			if (!entrySet.isEmpty()) {
				// Stack traces form a nested section inside THREAD, which is why two endSection
				// calls follow.
				dumpWriter.dumpSection("STACK TRACES");
				for (Map.Entry<Thread, StackTraceElement[]> entry : entrySet) {
					dumpWriter.dumpGroup("STACK TRACE");
					dumpWriter.dumpProperty("Thread name", "[" + entry.getKey().getName() + "]");
					StringBuilder sb = new StringBuilder();
					StackTraceElement[] elements = entry.getValue();
					// A thread with no frames still gets a line break, so its stack trace value is
					// never empty.
					if (elements.length > 0) {
						for (StackTraceElement element : elements) {
							sb.append(element.toString()).append("\r\n");
						}
					} else {
						sb.append("\r\n");
					}
					dumpWriter.dumpProperty("Stack trace", sb.toString());
					dumpWriter.endGroup();
				}
				dumpWriter.endSection();
			}
			dumpWriter.endSection();
			dumpWriter.commit();
		} catch (IOException e) {
			dumpWriter.rollback();
			throw e;
		} catch (Exception t) {
			dumpWriter.rollback();
			throw new IOException(t);
		}
	}

	private void dumpLibraries(IDumpWriter dumpWriter) throws IOException {
		try {
			dumpWriter.dumpSection("LIBRARIES");
			// Only .jar and .zip entries are listed; directories on the class path are skipped.
			String[] jars = getJarsFromClasspath();
			String version;
			for (String jar: jars) {
				version = extractManifestVersion(jar);
				dumpWriter.dumpGroup("LIBRARY");
				dumpWriter.dumpProperty("filename", jar);
				// A null version, from a missing manifest, a missing attribute or an unreadable
				// archive, is written as an empty string.
				dumpWriter.dumpProperty("version", version == null ? "" : version);
				dumpWriter.endGroup();
			}
			dumpWriter.endSection();
			dumpWriter.commit();
		} catch (IOException e) {
			dumpWriter.rollback();
			throw e;
		} catch (Exception t) {
			dumpWriter.rollback();
			throw new IOException(t);
		}
	}

	private String[] getJarsFromClasspath() {

		String javaClasspath = System.getProperty("java.class.path");
		String pathSeparator = System.getProperty("path.separator");
		int gap = pathSeparator.length();
		List<String> list = new ArrayList<>();
		
		// Cuts the class path at each separator and keeps the remainder for the next pass; the
		// last piece has no trailing separator and is checked after the loop. For example,
		// "a.jar:classes:b.zip" with ":" yields a.jar on the first pass, nothing for classes, then
		// b.zip after the loop.
		for (int pos = javaClasspath.indexOf(pathSeparator); pos > -1; pos = javaClasspath.indexOf(pathSeparator)) {
			String path = javaClasspath.substring(0, pos).trim();
			// Entries are matched on their suffix only, after surrounding whitespace is trimmed.
			if (path.endsWith(".jar") || path.endsWith(".zip")) {
				list.add(path);
			}
			javaClasspath = javaClasspath.substring(pos + gap);
		}
		
		javaClasspath = javaClasspath.trim();
		if (javaClasspath.endsWith(".jar") || javaClasspath.endsWith(".zip")) {
			list.add(javaClasspath);
		}
		
		return list.toArray(new String[list.size()]);
	}
	

	private String extractManifestVersion(final String classPath) {
		
		String version = null;
		try {
			try (final JarFile jarFile = new JarFile(FileUtilities.createFile(classPath))) {
				final Manifest manifest = jarFile.getManifest();
				// archives without a manifest have no version
				if (manifest != null) {
					final Attributes attr = manifest.getMainAttributes();
					version = attr.getValue(Attributes.Name.IMPLEMENTATION_VERSION);
				}
			}
		} catch (IOException e) {
			// A failure to open the archive is logged and yields null, so one bad entry does not
			// abort the library section.
			AExceptionManager.instance().logError(e);
		}
		
		return version;
	}
	
}
