package com.selnenia.suu.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * Formats the update log: one line per record, the time followed by the message.
 */
public class SUUSimpleFormatter extends Formatter
{
	private final SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );

	public synchronized String format( LogRecord record )
	{
		return dateFormat.format( new Date( record.getMillis() ) ) + " " + formatMessage( record )
			+ System.getProperty( "line.separator" );
	}
}
