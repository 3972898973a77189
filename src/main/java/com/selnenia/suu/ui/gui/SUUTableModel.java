package com.selnenia.suu.ui.gui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table model holding the rows of an SUUTable and its sort state.
 */
public class SUUTableModel extends AbstractTableModel {
	/**
	 * The column listener holds this exact list, so it must be cleared or added to, never
	 * reassigned.
	 */
	List<Row> rowObjs = new ArrayList<Row>();
	int cols;
	/**
	 * Sorting starts on column 0 in ascending order.
	 */
	protected int sortCol = 0;
	protected boolean ascendingSort = true;
	
	/**
	 * Constructor for the SUUTableModel
	 */
	public SUUTableModel(int colCount) {
		super();
		cols = colCount;
	}
	
	
	/**
	 * To save the sort order information
	 */
	public int returnCurrentColumn(){return sortCol;}
	public boolean returnColumnSortOrder(){return ascendingSort;}
	public void setCurrentColumn(int col){this.sortCol = col;}
	public void setColumnSortOrder(boolean sorted){this.ascendingSort = sorted;}
	
	
	/**
	 * Return the rows in the table.
	 * 
	 * @return The list of rows in the table.
	 */
	public List<Row> getAllRows()
	{
		return rowObjs;
	}
	/**
	 * Returns the value for the cell at columnIndex and rowIndex.
	 * 
	 * @param rowIndex
	 *            the row whose value is to be queried
	 * @param columnIndex
	 *            the column whose value is to be queried
	 * @return the value Object at the specified cell
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		// Throws for an out-of-range index, unlike getRowAtIndex, which returns null.
		Row rowObj =  rowObjs.get(rowIndex);
		return rowObj.getValueAt(columnIndex);
	}
	
	
	/**
	 * Return a row object from the model if the index is valid
	 * 
	 */
	public Row getRowAtIndex(int rowIndex)
	{
		if(rowIndex >= 0 && rowIndex < rowObjs.size())
			return rowObjs.get(rowIndex);
		else
			return null;
	}

	/**
	 * Clears the rows from table model
	 */
    public void clear()
    {
		deleteAllRows();
    }

	/**
	 * Returns the type for all cells in the specified column, taken from the
	 * first non-null value in that column.
	 * 
	 * @param col
	 * @return the class of the first non-null value, or Object.class if there is none.
	 */
	public Class getColumnClass(int col) {
		// The result depends on the current rows. An empty column or empty table gives
		// Object.class.
		Object obj = null;

		// Find a non-empty cell so we don't return null.
		for (int i = 0; i < getRowCount(); i++)
		{
		    obj = getValueAt(i, col);
			if (obj != null)
				break;
		}
		if (obj == null)
			return Object.class;
		else
			return obj.getClass();
	}

	/**
	 * Returns true if the cell at rowIndex and columnIndex is editable.
	 * Otherwise, setValueAt on the cell will not change the value of that cell.
	 * 
	 * @param rowIndex
	 *            the row whose value to be queried
	 * @param columnIndex
	 *            the column whose value to be queried
	 * 
	 * @return true if the cell is editable
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
	    	// Only enabled EditableRows are editable, and only in columns whose class is Boolean.
	    	Row row = rowObjs.get(rowIndex);
	    	if (row instanceof EditableRow) {
	    		if (!rowObjs.get(rowIndex).isEnabled())
	    			return false;
	    		else
	    			return getColumnClass(columnIndex).equals(Boolean.class);
	    	}
	    	else
	    		return false;
	}

	/**
	 * Sets the value in the cell at columnIndex and rowIndex to aValue.
	 * 
	 * @param value
	 *            the new value
	 * @param rowIndex
	 *            the row whose value is to be changed
	 * @param columnIndex
	 *            the column whose value is to be changed
	 */
	public void setValueAt(Object value, int rowIndex, int columnIndex)
	{
	    	Row row = rowObjs.get(rowIndex);
	    	if (row instanceof EditableRow) 
	    	{
	        	EditableRow rowObj = (EditableRow) rowObjs.get(rowIndex);
		
		// The value is silently dropped unless the row is an EditableRow that reports itself
		// editable.
		if (rowObj.isEditable()) {
			rowObj.setValueAt(value, columnIndex);
			fireTableDataChanged();
		}
	    	}
	}

	/**
	 * Returns the number of rows in the model.
	 * 
	 * @return the number of rows in the model
	 */
	public int getRowCount() {
		return rowObjs.size();
	}

	/**
	 * Returns the number of columns in the model.
	 * 
	 * @return the number of columns in the model
	 */
	public int getColumnCount() {
		return cols;
	}

    /**
     * Appends one row to the end of the data vector.
     * 
     * @param row
     *            Row
     */
    public void addRow(Row row)
    {
	rowObjs.add(row);
	fireTableDataChanged();
    }

    /**
     * Appends list of rows to the end of the data vector.
     * 
     * @param rows
     *            rows
     */
    public void addRows(List<Row> rows)
    {
	rowObjs.addAll(rows);
	fireTableDataChanged();
    }

    /**
     * Delete all rows from the table.
     */
    public void deleteAllRows()
    {
	rowObjs.clear();
	fireTableDataChanged();
    }

    /**
     * Updates a particular row in the underlying model and fires TableData changed event
     * 
     * @param updatedRow
     *            UpdatedRow
     */
    public void updateRow(Row updatedRow)
    {
		// The row is found through Row.equals, so updatedRow may be a different instance. Its
		// values are copied into the stored row.
		int rowIndex = rowObjs.indexOf(updatedRow);
	
		if (rowIndex != -1)
		{
		    Row row = rowObjs.get(rowIndex);
	
		    if (row instanceof EditableRow)
		    {
				EditableRow editableRow = (EditableRow) row;
				for (int i = 0, size = getColumnCount(); i < size; i++)
				{
				    editableRow.setValueAt(updatedRow.getValueAt(i), i);
				}
		    }
		}
		// The event is fired even when no matching row was found.
		fireTableDataChanged();
    }
    
	/**
	 * Notifies listeners that the table data may have changed; the row's
	 * enablement status itself is not modified.
	 * 
	 * @param rowObj
	 *            The row to be enabled or disabled
	 * @param enable
	 *            the requested enablement status
	 */
	public void setRowEnabled(Row rowObj, boolean enable)
	{
		// Only a change event is fired; the row itself is not touched.
		fireTableDataChanged();
    }
}
