package com.selnenia.suu.ui.gui;

import java.util.ResourceBundle;

/**
 * The <code>GUIText</code> class is responsible for accessing localized text 
 * related to the SUUpdate application.
 * 
 */
public class GUIText 
{
	/**
	 * Properties file handle for accessing the globalized text for the application.
	 */
	protected static ResourceBundle props = ResourceBundle.getBundle("gui");
    
	/**
     * Retrieves a localized text from the GUI resource bundle based on the 
     * provided <code>key</code>.
     * @param key The unique key associated with the text.
     * @return The <code>String</code> text.
     */
    public static String getGUIText( String key )
    {
    	String returnValue = null;
    	
    	// Returns null for a null or missing key instead of throwing.
    	try
    	{
    		returnValue = props.getString(key);
    		
    	} 
    	catch( Throwable t ) 
    	{
    		returnValue = null;
    	}
    	
    	return returnValue;
    }
    
    /**
     * Retrieves a localized text from the GUI resource bundle based on the 
     * provided <code>key</code>. Also, replaces the holders in the 
     * string with the provided argument texts.
     * 
     * @param key The unique key associated with the text.
     * @param args The array of <code>String</code> arguments to be substituded in the text.
     * @return The <code>String</code> text.
     */
    public static String getGUIText( String key, String[] args ) 
    {
    	String returnString = null;
        try
        {
        	// Placeholders are %1, %2 and so on, matched to args in order.
        	returnString = props.getString(key);
        	
        	for( int i = 0; i < args.length; i++ )
        	{
        		String searchString = "%" + (i + 1);
        		// Only the first occurrence of each placeholder is replaced, and a missing
        		// placeholder is skipped.
        		int result = returnString.indexOf( searchString );
        		
        		if( result > -1 )
        		{
        			returnString = returnString.substring( 0, result ) + args[i] + returnString.substring( result + searchString.length() );
        		}
        	}
        }
        catch( IndexOutOfBoundsException ex )
        {
        	// Any failure, including null args or a missing key, returns null rather than partial
        	// text.
        	returnString = null;
        }
        catch( Throwable t ) 
        {
        	returnString = null;
        }
        
        return returnString;
    }  
    
}
