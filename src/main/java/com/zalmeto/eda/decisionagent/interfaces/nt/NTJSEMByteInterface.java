package com.zalmeto.eda.decisionagent.interfaces.nt;

import com.zalmeto.eda.component.decisionagent.AbstractPlatform;
import com.zalmeto.eda.component.decisionagent.JSEMByteInterface;
import com.zalmeto.eda.security.util.FileUtilities;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
 * class to provide the entry/exit points for a NT encoded IPF JSEM message
 */
public class NTJSEMByteInterface extends JSEMByteInterface
{
	/**
	 * the static running instance
	 */
	public static final NTJSEMByteInterface INSTANCE = new NTJSEMByteInterface();

	/**
	 * Runs once at class load, after INSTANCE has been created, because static initialisers run in
	 * textual order.
	 */
	static
	{
		try
		{
			/**
			 * redirect stdout and stderr here to file named in STDOUT or STDERR system properties
			 */
			String fileName = System.getProperty("STDOUT");
			// An unset property leaves that stream unchanged. STDOUT and STDERR are checked
			// independently.
			if (null != fileName)
			{
				FileOutputStream fileStream = FileUtilities.createFileOutputStream(fileName, true);
				// Autoflush true pushes the buffer to the file on each println.
				PrintStream printStream = new PrintStream(
						new BufferedOutputStream(fileStream), true);
				System.setOut(printStream);
			}
			fileName = System.getProperty("STDERR");
			if (null != fileName)
			{
				FileOutputStream fileStream = FileUtilities.createFileOutputStream(fileName, true);
				PrintStream printStream = new PrintStream(
						new BufferedOutputStream(fileStream), true);
				System.setErr(printStream);
			}
		}
		catch (IOException fnfe)
		{
			// The error is logged, not thrown, so class loading still succeeds. A failure on
			// STDERR leaves an earlier STDOUT redirect in place.
			NTPlatform.INSTANCE.getExceptionManager().logError(fnfe);
		}
	}

	/**
	 * get this instance
	 * 
	 * @return this instance
	 */
	public static final JSEMByteInterface instance()
	{
		return INSTANCE;
	}

	/**
	 * get the platform
	 * 
	 * @return the platform
	 * @see com.zalmeto.eda.component.decisionagent.JSEMByteInterface#getPlatform()
	 */
	@Override
	protected AbstractPlatform getPlatform()
	{
		return NTPlatform.INSTANCE;
	}

}
