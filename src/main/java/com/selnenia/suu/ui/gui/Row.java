package com.selnenia.suu.ui.gui;

public interface Row
{
	/**
	 * @return The value of the given column.
	 */
	public Object getValueAt( int column );
	
	/**
	 * @return Returns a Boolean value indicating whether the row is enabled for processing.
	 */
	public boolean isEnabled();
	
	/**
	 * @return Returns a Comparable value for sorting the column.
	 */
	public Comparable getSortable( int column );	

}
