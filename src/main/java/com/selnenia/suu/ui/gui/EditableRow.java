package com.selnenia.suu.ui.gui;

public interface EditableRow extends Row
{
	/**
	 * Stores value in the given column; value comes before column.
	 */
	public void setValueAt( Object value, int column );
	
	/**
	 * Indicates whether or not the row is editable
	 */
	public boolean isEditable();
}
