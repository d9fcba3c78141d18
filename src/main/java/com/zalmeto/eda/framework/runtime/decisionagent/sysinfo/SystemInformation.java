package com.zalmeto.eda.framework.runtime.decisionagent.sysinfo;

import com.zalmeto.eda.component.decisionagent.JSEMData;
import com.zalmeto.eda.framework.runtime.common.config.DecisionAgentConfig;
import com.zalmeto.eda.security.util.FileUtilities;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * This class contains various snapshot of system information.
 * 
 */
public final class SystemInformation {

	private static final String PROP_KEY_FILENAME = "da.dump.filename";
	private static final String PROP_DEFAULT_FILENAME = "da-dump-${timestamp}";

	private static final String PROP_KEY_FORMAT = "da.dump.format";
	private static final String PROP_DEFAULT_FORMAT = "xml";

	private static final String PATTERN_OPEN = "${";
	private static final String PATTERN_CLOSE = "}";
	private static final String PATTERN_TIMESTAMP = "${timestamp}";
	private static final String PATTERN_UUID = "${uuid}";

	private static final String EXT_ZIP = ".zip";

	private static final String ERROR_DUMP_XML = "error-dump.xml";
	private static final String ERROR_DUMP_TXT = "error-dump.txt";

	private static final String JVM_DUMP_XML = "jvm-dump.xml";
	private static final String JVM_DUMP_TXT = "jvm-dump.txt";

	private static final String DA_DUMP_XML = "da-dump.xml";
	private static final String DA_DUMP_TXT = "da-dump.txt";

	/**
	 * SS is milliseconds padded to at least two digits: 7 ms gives "07", 123 ms gives "123".
	 */
	private static final String DATE_FORMAT = "yyyyMMddHHmmssSS";

	/**
	 * Read once at class load; later configuration changes are not seen.
	 */
	private static final String DEFAULT_FILENAME = DecisionAgentConfig.instance().getProperty(PROP_KEY_FILENAME,
			PROP_DEFAULT_FILENAME);
	private static final String DEFAULT_FORMAT = DecisionAgentConfig.instance().getProperty(PROP_KEY_FORMAT,
			PROP_DEFAULT_FORMAT);
	private static boolean testMode = false;

	private SystemInformation() {
		// no instantiation
	}

	/**
	 * Sets up test mode for unit test, so no IO actually occurs.
	 * 
	 * @param testMode <tt>true</tt> to enable; <tt>false</tt> to disable
	 */
	public static synchronized void setTestMode(boolean testMode) {
		SystemInformation.testMode = testMode;
	}

	/**
	 * Dump system information.
	 * 
	 * @param filename file name for the dump
	 * @throws IOException in case of IO error
	 */
	public static void dump(final Throwable t, final JSEMData data, final String filename) throws IOException {
		// Placeholders are expanded first, then zipFile appends ".zip", e.g. "da-dump-${uuid}"
		// becomes "da-dump-<uuid>.zip".
		try (ZipOutputStream zip = zipFile(formatString(filename))) {
			try (Writer w = new OutputStreamWriter(zip, StandardCharsets.UTF_8)) {
				IDumpWriter dw;
				String errorDumpFilename;
				String jvmDumpFilename;
				String daDumpFilename;
				// Any format other than exactly "xml" falls back to text.
				if ("xml".equals(DEFAULT_FORMAT)) {
					dw = new XMLDumpWriter(w);
					errorDumpFilename = ERROR_DUMP_XML;
					jvmDumpFilename = JVM_DUMP_XML;
					daDumpFilename = DA_DUMP_XML;
				} else {
					dw = new TextDumpWriter(w);
					errorDumpFilename = ERROR_DUMP_TXT;
					jvmDumpFilename = JVM_DUMP_TXT;
					daDumpFilename = DA_DUMP_TXT;
				}

				// The error entry is written only when a Throwable is given; dump() and
				// dump(filename) never write it.
				if (t != null) {
					zip.putNextEntry(new ZipEntry(errorDumpFilename));
					dumpError(t, data, dw);
					// The writer must be flushed before the next putNextEntry, or characters still
					// buffered in it would land in the following entry.
					w.flush();
				}

				zip.putNextEntry(new ZipEntry(jvmDumpFilename));
				dumpJVM(dw);
				w.flush();

				zip.putNextEntry(new ZipEntry(daDumpFilename));
				dumpDA(dw);
				w.flush();
			}
		}
	}

	/**
	 * Dump system information.
	 * 
	 * @param filename file name for the dump
	 * @throws IOException in case of IO error
	 */
	public static void dump(final String filename) throws IOException {
		dump(null, null, filename);
	}

	/**
	 * Dump error info and system information.
	 * 
	 * @param t the error to dump
	 * @param data the transaction data
	 * @throws IOException in case of IO error
	 */
	public static void dump(final Throwable t, final JSEMData data) throws IOException {
		dump(t, data, DEFAULT_FILENAME);
	}

	/**
	 * Dump system information with default file name.
	 * 
	 * @throws IOException in case of IO error
	 */
	public static void dump() throws IOException {
		dump(DEFAULT_FILENAME);
	}

	// dump error info
	private static void dumpError(final Throwable t, final JSEMData data, IDumpWriter dumpWriter) throws IOException {
		new ErrorDump(t, data).dump(dumpWriter);
	}

	// dump JVM info
	private static void dumpJVM(IDumpWriter dumpWriter) throws IOException {
		new JVMDump().dump(dumpWriter);
	}

	// dump DA info
	private static void dumpDA(IDumpWriter dumpWriter) throws IOException {
		new DADump().dump(dumpWriter);
	}

	// format a string
	private static String formatString(final String string) {

		StringBuilder sb = new StringBuilder();

		String format = string;
		// Expands ${timestamp} and ${uuid}. Any other ${...} token is kept literally, and an
		// unclosed "${" ends expansion with the rest kept as is. Each ${timestamp} takes a fresh
		// Date, so two occurrences can differ.
		for (int pos1 = format.indexOf(PATTERN_OPEN); pos1 > -1; pos1 = format.indexOf(PATTERN_OPEN)) {
			sb.append(format.substring(0, pos1));
			format = format.substring(pos1);

			// format now starts at "${", so this finds the first "}" after the opening.
			int pos2 = format.indexOf(PATTERN_CLOSE);
			if (pos2 > -1) {
				pos2++;
				String f = format.substring(0, pos2);
				if (PATTERN_TIMESTAMP.equals(f)) {
					sb.append(new SimpleDateFormat(DATE_FORMAT).format(new Date()));
				} else if (PATTERN_UUID.equals(f)) {
					sb.append(UUID.randomUUID().toString());
				} else {
					sb.append(f);
				}
				format = format.substring(pos2);
			} else {
				// unclosed pattern: keep the rest as is
				break;
			}
		}
		sb.append(format);
		return sb.toString();
	}

	// create ZIP file
	private static ZipOutputStream zipFile(final String filename) throws IOException {

		final ZipOutputStream result;
		// In test mode the archive goes to an in-memory buffer that is then dropped, and filename
		// is ignored.
		if (testMode) {
			final ByteArrayOutputStream baos = new ByteArrayOutputStream();
			result = new ZipOutputStream(baos);
		} else {
			final FileOutputStream fos = FileUtilities.createFileOutputStream(filename + EXT_ZIP);
			result = new ZipOutputStream(fos);
		}

		return result;
	}
}
