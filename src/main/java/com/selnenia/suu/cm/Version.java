/*
 * Holds a dot-separated version as a list of trimmed text components and orders versions component
 * by component. The private constructor makes parseVersion the only way to build one. Each parsed
 * result is kept in a shared static table, so parsing the same text again returns the stored
 * instance.
 */
package com.selnenia.suu.cm;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class Version implements Comparable {
	private Vector version;
	private static Hashtable versionSet = new Hashtable();

	// can only create version through parseVersion()
	private Version() {
		version = new Vector();
	}

	public String getComponent( int componentNbr ) {
		return (version.elementAt( componentNbr )).toString();
	}

	/**
	 * Left-pads the shorter string with zeros so that digit strings compare by value. For example,
	 * "9" against "10" becomes "09" against "10", which gives a negative result. Non-digit text
	 * still compares by character code.
	 */
	private int compare( String s1, String s2 ) {
		int diff = Math.abs( s2.length() - s1.length() );
		StringBuffer sb = new StringBuffer();
		for( int i = 0; i < diff; ++i ) {
			sb.append( "0" );
		}

		// pad the smaller with extra 0
		if( s1.length() < s2.length() )
			s1 = sb.toString() + s1;
		else if( s2.length() < s1.length() )
			s2 = sb.toString() + s2;

		return s1.compareTo( s2 );
	}

	public int compareTo( Object o ) {
		Version compareTV = (Version) o;
		int result = 0;
		String curr = null;
		String compareTo = null;

		// A missing trailing component counts as "0", so 1.2 and 1.2.0 compare as equal. The first
		// component that differs decides the result.
		for( int index = 0; (index < version.size() || index < compareTV.version
			.size()); ++index ) {
			if( index < version.size() )
				curr = (version.elementAt( index )).toString();
			else
				curr = "0";

			if( index < compareTV.version.size() )
				compareTo = (compareTV.version.elementAt( index )).toString();
			else
				compareTo = "0";

			result = compare( curr, compareTo );
			if( result != 0 )
				break;
		}

		return result;
	}

	public boolean equals( Object o ) {
		boolean result = false;
		if( o instanceof Version ) {
			if( compareTo( o ) == 0 )
				result = true;
		}
		return result;
	}

	public int hashCode() {
		return toString().hashCode();
	}

	public static Version parseVersion( String input ) {
		Version newVer = new Version();
		// StringTokenizer skips empty tokens, so "1..2" gives two components and an empty input
		// gives none.
		StringTokenizer st = new StringTokenizer( input, "." );
		while( st.hasMoreTokens() ) {
			newVer.version.add( st.nextToken().trim() );
		}

		if( versionSet.get( newVer ) == null )
			versionSet.put( newVer, newVer );
		else
			newVer = (Version) versionSet.get( newVer );
		return newVer;
	}

	public int size() {
		return version.size();
	}

	public String toString() {
		StringBuffer out = new StringBuffer( "" );
		if( !version.isEmpty() ) {
			out.append( version.elementAt( 0 ).toString() );
			for( int i = 1; i < version.size(); ++i ) {
				out.append( "." );
				out.append( version.elementAt( i ).toString() );
			}
		}
		return out.toString();
	}
}
