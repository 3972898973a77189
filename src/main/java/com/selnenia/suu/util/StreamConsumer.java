/*
 * Thread that drains an InputStream character by character into a buffer until end of stream, then
 * closes the reader. getStream returns the collected text, so readers should join the thread
 * first, as SystemExec does. A static counter numbers the thread names.
 */
package com.selnenia.suu.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamConsumer extends Thread 
{
	private InputStream is = null; 
	private StringBuffer stream = null;
	/**
	 * Shared by all instances; it only numbers thread names.
	 */
	private static int count = 0;
	
	private static final String LAST_OUTPUT_STRING = "</SVMInventory>";
	private static final String LAST_ERROR_STRING = "</InventoryError>";
	
	public StreamConsumer( InputStream is){
		super( "StreamConsumer-" + count++);
		this.is = is;
	}
	
	public String getStream()
	{
		// Null until run creates the buffer, so a caller that reads before the thread starts gets
		// null.
		if ( stream == null)
			return null;
		else
			return stream.toString();
	}
	
	public void run()
	{
		SULogger.log(SULogger.DEBUG,StreamConsumer.class.getName()+".run(): Thread started - " + getName());
		InputStreamReader isr=null;
		BufferedReader br = null;
		
		try {
			// The reader decodes with the platform default charset.
			isr = new InputStreamReader(is);    
			br = new BufferedReader(isr);
			if(stream==null)
				stream = new StringBuffer();
			int c=-1;
			// read until the end of the stream
			while((c=br.read())!=-1){

				stream.append((char) c);
			}
			SULogger.log(SULogger.DEBUG,StreamConsumer.class.getName()+".run(): Out of the while loop - " + getName());
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		finally
		{
			if ( br != null)
			{
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
}
