/*
 * Reports free disk space for a directory by running an external helper for the host operating
 * system and parsing the number it prints. getFreeSpace picks the helper from the "os.name"
 * prefix: Windows runs an executable from the application home with the path and "-s" and parses
 * its whole output, while Linux runs a shell script and parses only its first line. Both helper
 * paths are built from SUUProperties.APP_HOME. The byte count is then divided by the caller's
 * scale.
 */
package com.selnenia.suu.ui.gui;

import com.selnenia.suu.util.SULogger;
import com.selnenia.suu.util.SUUProperties;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;

/**
 * The <code>DiskUtil</code> get the current disk space availability
 * information.
 * 
 */
public class DiskUtil
{
	/**
	 * MB is 1,048,576 bytes and GB is 1,073,741,824 bytes; these values are the only divisors
	 * getFreeSpace is documented to accept.
	 */
	static final long BYTES = 1;
	static final long MB = 1024 * 1024;
	static final long GB = MB * 1024;
	
	/**
	 * Returns the current disk space availble for a directory.
	 * @param path The directory.
	 * @param scale The scale - DiskUtil.BYTES, DiskUtil.MB, or DiskUtil.GB.
	 * @return The disk space the directory.
	 * @throws Exception
	 */
	public static long getFreeSpace( String path, long scale ) throws Exception
	{
		// A null path falls back to the JVM temporary directory.
		if( path == null )
		{
			path = new File( System.getProperty( "java.io.tmpdir" ) ).toString();
		}
		
		File file = new File( path );
		
		// Only the "Windows" and "Linux" prefixes are handled; any other OS gets an
		// UnsupportedOperationException. The division truncates, e.g. 1,610,612,736 bytes with
		// scale GB returns 1, and a scale of 0 throws ArithmeticException.
		if( System.getProperty( "os.name" ).startsWith( "Windows" ) )
		{
			return (DiskUtil.getFreeSpaceOnWindows( file.getAbsolutePath() ) / scale );
		}
		else if( System.getProperty( "os.name" ).startsWith( "Linux" ) )
		{
			return (DiskUtil.getFreeSpaceOnLinux( file.getAbsolutePath() ) / scale );
		}
		else
		{
			throw new UnsupportedOperationException( "The method getFreeSpace(String path) has not been implemented for this operating system." );
		}
	}
	
	private static long getFreeSpaceOnWindows( String path ) throws Exception 
	{
		String EXE = SUUProperties.getProperty( SUUProperties.APP_HOME ) + "//" + SUUProperties.getProperty( SUUProperties.WINDOWS_NETWORK_FINDER_EXE );

		String[] command = new String[3];
		command[0] = EXE;
		command[1] = path;
		command[2] = "-s";

		Runtime r = Runtime.getRuntime();
		// The command is passed as an array, so a path containing spaces stays a single argument.
		Process p = r.exec( command );

		String procOutput = readProcessOutput( p );
		// The whole output, not just its first line, must parse as a long, or a
		// NumberFormatException propagates.
		return Long.parseLong( procOutput );
	}
	
	private static long getFreeSpaceOnLinux( String path ) throws Exception
	{
		long available = -1;
		String shScript = "checkspace.sh";
		String shPath = SUUProperties.getProperty( SUUProperties.APP_HOME ) + "bin//" + "Linux//" + shScript;

		String[] command = { "sh", shPath, path };
		Runtime rt = Runtime.getRuntime();
		Process ps = rt.exec( command );

		InputStream psStream = new BufferedInputStream( ps.getInputStream() );
		StringBuffer buffer = new StringBuffer();
		int charIntValue;

		// Bytes are read one at a time until a newline or end of stream. An empty first line gives
		// an empty string, which Long.parseLong rejects.
		while( true )
		{
			charIntValue = psStream.read();
			if( charIntValue == '\n' || charIntValue == -1 )
			{
				String commandValue = buffer.toString();
				SULogger.log( SULogger.INFO, shScript + " returned available as " + commandValue );
				psStream.close();

				long available1000 = Long.parseLong( commandValue ) * 1000;
				SULogger.log( SULogger.INFO, shScript + " converted to kilobytes (1000) " + available1000 );
				long available1024 = Long.parseLong( commandValue ) * 1024;
				SULogger.log( SULogger.INFO, shScript + " converted to kilobytes (1024) " + available1024 );

				// The script's count is multiplied by 1024, e.g. "500" becomes 512000.
				available = available1024;
				break;
			}
			buffer.append((char)charIntValue);
		} 

		return available;
	}

	private static String readProcessOutput( Process p ) throws Exception 
	{
		InputStream is = new BufferedInputStream( p.getInputStream() );
		StringBuffer sb = new StringBuffer();
		int input = 0;

		while (true) 
		{
			input = is.read();
			if (input == -1) 
			{
				break;
			}
			// Each byte is cast straight to a char.
			sb.append((char) input);
		}
		String output = sb.toString();
		is.close();

		return output;
	}

	public static void main( String[] args )
	{
		try
		{
			// Fetches the free bytes of the temp directory and discards the result; any failure is
			// printed.
			DiskUtil.getFreeSpace( null, DiskUtil.BYTES );
		}
		catch( Exception ex )
		{
			ex.printStackTrace();
		}
	}

}
