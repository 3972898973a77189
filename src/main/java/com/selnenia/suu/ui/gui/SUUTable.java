package com.selnenia.suu.ui.gui;

import com.selnenia.suu.util.SUUPersonality;
import com.selnenia.suu.util.SUUProperties;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Table with alternately shaded rows, sortable column headers and
 * row update listeners.
 */
public class SUUTable extends JTable {

    	/**
    	 * Even view rows get COLOR1 and odd rows COLOR2. Selected rows keep the renderer's
    	 * selection background instead.
    	 */
    	public static final Color ALTERNATE_BACKGROUND_COLOR1 = new Color(186, 220, 252);
    	public static final Color ALTERNATE_BACKGROUND_COLOR2 = new Color(173, 190, 231);
    	List<TableRowUpdateListener> rowUpdateListeners;
    	 /**
    	  * Resolved once when the class loads. The sort icons in SUUColumnListener are loaded from
    	  * this directory.
    	  */
    	 private static String PATH = SUUProperties.getPath(SUUProperties.GUI_IMAGES_DIR);
    	private JTableHeader header;
    	/**
    	 * Field initialisers run before the constructor body, so an override of
    	 * checkNetworkConnection runs before any subclass fields are set and must not depend on
    	 * them.
    	 */
    	protected boolean networkAvailable = checkNetworkConnection();
    	
    	/*
    	 * To hold a Icon which is currently set in the column header
    	 */
    	private Icon currentIcon;
    
    public SUUTable(List<Object> columnNames)
    {
	super();
	// The model must be set first. The column model is built from its column count
	// (columnNames.size()), so getColumn(i) below exists for every name.
	setModel(new SUUTableModel(columnNames.size()));
	setRowHeight(18);
	setRowSelectionAllowed(true);
	int noOfColumns = columnNames.size();
	for(int i = 0; i < noOfColumns; i++)
	{
	    this.columnModel.getColumn(i).setHeaderValue(columnNames.get(i));
	}
	// With reordering off, view column indexes equal model indexes. The tooltip and header
	// renderer rely on this when they use view indexes directly.
	this.getTableHeader().setReorderingAllowed(false);
        this.rowUpdateListeners = new ArrayList<TableRowUpdateListener>();
        this.setShowGrid(false);
        
        this.header = this.getTableHeader();
        header.setFont( new Font( "Arial", Font.BOLD, 12 ) );
        // The listener captures this model and its live row list now. A model set later would
        // leave header clicks sorting the old list.
        header.addMouseListener(new SUUColumnListener(this));
	// Wraps the existing default renderer so headers keep the look-and-feel appearance and only
	// gain the sort icon.
	header.setDefaultRenderer(new SortableHeaderRenderer(tableHeader.getDefaultRenderer(),
	header)); 
    }
    
    /** 
     * Checks whether a network connection is available.
     * @return always true
     */
    protected boolean checkNetworkConnection() {
	    return true;
    }
    
    /** 
     * Returns network availability
     */
    public boolean isNetworkConnectionAvailable()
    {
    	return networkAvailable;
    }
    /**
     * Sets whether rows in this table can be selected.
     * 
     * @param yes
     *            If true rows in this table can be selected. Default value is
     *            true.
     */
    public void setRowSelection(boolean yes)
    {
	setRowSelectionAllowed(yes);
    }

    /**
     * 
     * Adds a listener that is notified whenever a row of this table is updated.
     * 
     * @param l
     *            Listener
     */
    public void addTableRowUpdateListener(TableRowUpdateListener l)
    {
        rowUpdateListeners.add(l);
    }
    
    /**
     * Given column index, this routine calculates column width based on contents. 
     * 
     * @param columnIndex
     *            Index of the column for which preferred width is requested.
     * @param margin
     *            Margin added on each side of the column.
     */
    public void packColumn(int columnIndex, int margin) {
        // Requires the column model to be a DefaultTableColumnModel, otherwise the cast throws.
        DefaultTableColumnModel colModel = (DefaultTableColumnModel)getColumnModel();
        TableColumn col = colModel.getColumn(columnIndex);
        int width = 0;

        // Get width of column header
        TableCellRenderer renderer = col.getHeaderRenderer();

        if (renderer == null) {
            renderer = getTableHeader().getDefaultRenderer();
        }

        Component comp = renderer.getTableCellRendererComponent(
            this, col.getHeaderValue(), false, false, 0, 0);

        // The header's preferred width is the starting width, so an empty table still fits its
        // header text.
        width = comp.getPreferredSize().width;
        
        // Get maximum width of column data
        for (int r = 0; r < getRowCount(); r++)  {
            renderer = getCellRenderer(r, columnIndex);
            comp = renderer.getTableCellRendererComponent(
                this, getValueAt(r, columnIndex), false, false, r, columnIndex);
            width = Math.max(width, comp.getPreferredSize().width);
            col.setMaxWidth(width + 2*margin);
        }

        // Add margin        
        width += 2*margin;

        // Set the width
        col.setPreferredWidth(width);
    }
           

    /**
     * Appends one row to the end of the data vector.
     * 
     * @param row
     *            Row
     */
    public void addRow(Row row)
    {
        SUUTableModel tableModel = (SUUTableModel) getModel();
	tableModel.addRow(row);
    }
	
    /**
     * Appends list of rows to the end of the data vector.
     * 
     * @param rows
     *            rows
     */
    public void addRows(List<Row> rows)
    {
        SUUTableModel tableModel = (SUUTableModel) getModel();
	tableModel.addRows(rows);
    }

    /**
     * Updates a particular row in the grid.
     * 
     * @param updatedRow
     *            UpdatedRow
     */
    public void updateRow(Row updatedRow)
    {
        SUUTableModel tableModel = (SUUTableModel) getModel();
	tableModel.updateRow(updatedRow);
	// Listeners are fired after the model has copied the new values, so they see the updated row.
	fireRowUpdateListeners(updatedRow);
    }

    /**
     * Returns true if the cell at rowIndex and columnIndex is editable.
     * Otherwise, invoking setValueAt on the cell will have no effect.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return getModel().isCellEditable(rowIndex, columnIndex);
    }

    /**
     * Returns the type for all cells in the specified column, as reported by the model.
     * 
     */
    public Class getColumnClass(int col) {
        return getModel().getColumnClass(col);
    }
    
    /**
     * Sets the value in the model and notifies the row update listeners
     * about the affected row.
     * 
     * @param value
     *            The new value.
     * @param rowIndex
     *            The index of the row whose value is to be replaced
     * @param columnIndex
     *            The index of the column whose value is to be replaced
     */
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        getModel().setValueAt(value, rowIndex, columnIndex);
        // Listeners are notified even when the model ignored the value because the row is not
        // editable.
        Row valueChangedRow = ((SUUTableModel) getModel()).getRowAtIndex(rowIndex);
	fireRowUpdateListeners(valueChangedRow);
    }

    /**
     * Notifies all row update listeners that a row has been updated.
     * 
     * @param updatedRow
     *            UpdatedRow
     */
    private void fireRowUpdateListeners(Row updatedRow)
    {
        if(rowUpdateListeners == null || rowUpdateListeners.isEmpty())
        {
            return;
        }

        for(TableRowUpdateListener rowUpdateListener: rowUpdateListeners)
        {
            rowUpdateListener.rowUpdated(updatedRow);
        }
    }

    /**
     * Handles a change of the table model.
     */
    public void tableChanged(TableModelEvent e)
    {
	super.tableChanged(e);
    }
    
    /**
     * Shades the alternate rows in the table for better look and feel.
     */
    public Component prepareRenderer(TableCellRenderer renderer,
									    int rowIndex, int vColIndex) {
        // Renderer components are shared between cells, so every unselected row must have its
        // background set again. Skipping a row would leave the previous cell's colour.
        Component c = super.prepareRenderer(renderer, rowIndex, vColIndex);
        if (c == null) {
             return c;
        }
		
		if (isRowSelected(rowIndex)) 
		{
		    return c;
		}

		// For example, row 0 gets COLOR1, row 1 gets COLOR2 and row 2 gets COLOR1.
		if (rowIndex % 2 == 0)
		{
		    c.setBackground(SUUTable.ALTERNATE_BACKGROUND_COLOR1);
		} 
		else 
		{
		    c.setBackground(SUUTable.ALTERNATE_BACKGROUND_COLOR2);
		}

        return c; 
    }
 
    /* To wrap cell values as tooltip on Mouse hover */
    public String getToolTipText(MouseEvent event)
    {
    	Object cellValue = null;
    	Point mouseLocPoint=event.getPoint();
    	int mouseRow = rowAtPoint(mouseLocPoint);
    	int mouseColumn = columnAtPoint(mouseLocPoint);
    	
        SUUTableModel tableModel = (SUUTableModel) getModel();
        Row mouseRowObj =  tableModel.getRowAtIndex(mouseRow);
    	
	  	// In default mode with the network available, column 3 shows a hand cursor and its tooltip
	  	// comes from the row's column 10.
	  	if (networkAvailable && SUUPersonality.getSUUPersonality().isDefaultMode() && mouseColumn == 3)
	  	{  
	  		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	  		cellValue = mouseRowObj.getValueAt(10);
	  	}
	  	else
	  	{
	  		setCursor(Cursor.getDefaultCursor());
	  		cellValue = mouseRowObj.getValueAt(mouseColumn);
	  	}
    	
    	String defaultTip = "";
    	if(cellValue instanceof ImageIcon)
    		defaultTip = ((ImageIcon) cellValue).getDescription();
    	else if (cellValue instanceof Boolean ){
    		// The tooltip for a Boolean cell reflects the row's enabled flag, not the Boolean
    		// value itself.
    		defaultTip = "Package cannot be selected";
    		if(mouseRowObj.isEnabled())
    			defaultTip = "Package can be selected";
    	}else
    		defaultTip = wrapTableCellToolTipText((cellValue.toString()), mouseColumn);
    	
    	return defaultTip;
    }   
    
    
    /*This will wrap long strings in hover over message to html wrappable lines with width
    if necessary.
   
    @param tooltip message value matching to certail table header.
    
    return wrapped message value depending on column length.
    
    */    
    private String wrapTableCellToolTipText(String tooltip, int mouseColumn){
	// Text is returned unchanged when it is empty or fits the column width.
	String tiptoWrap = tooltip;
        if (tiptoWrap!=null && tiptoWrap.length()!=0) {
        	
        	int columnWidthFinal;
        	TableColumn col = getColumnModel().getColumn(mouseColumn);
        	TableCellRenderer renderer = col.getHeaderRenderer();
        	if (renderer == null) {
        		renderer = getTableHeader().getDefaultRenderer();
        	}
        	FontMetrics fontMetrics = getGraphics().getFontMetrics(getFont());
			int columnWidthDefault = col.getWidth();
			int messageWidth = fontMetrics.stringWidth(tiptoWrap);
			if (columnWidthDefault < messageWidth) {
				// If the text is wider than the column, the tooltip width is chosen like this. A
				// column of 120 with text of 350 gives 200. A column of 300 with text of 350 gives
				// 300.
				if (messageWidth > 200 && columnWidthDefault < 200){
					columnWidthFinal =  200;
				} else {
					columnWidthFinal =  columnWidthDefault;
				}
				// Newlines become HTML line breaks, because the tooltip is rendered as HTML.
				tiptoWrap = tiptoWrap.replaceAll("\\n","<br>");
				tiptoWrap = "<html><table width=" + columnWidthFinal  + "><tr><td>" + tiptoWrap;
			} 
        }    
    	return tiptoWrap;
    }

    /**
 	 * Clears the rows from table model
 	 */
     public void clear()
     {
 	SUUTableModel tableModel = (SUUTableModel) getModel();
 	tableModel.clear();
     }
    
    
	/**
	 * Resets the sort icon
	 */
 	public void clearSortIcon() {
 		// Only the icon is cleared. The model's sort column and sort order are kept.
 		this.currentIcon=null;
 	}
     
    /**
     * This column listener class will sort the Table Columns on clicking the respective Column Head Label
     */
    
    class SUUColumnListener extends MouseAdapter {
	  protected JTable suuTable;
	  protected SUUTableModel suuModel;
	  protected List<Row> listOfRows = new ArrayList<Row>();
	  private final ImageIcon ascIcon = new ImageIcon(PATH + System.getProperty("file.separator") + "AscSort.gif");
	  private final ImageIcon desIcon = new ImageIcon(PATH + System.getProperty("file.separator") + "DescSort.gif");
	  SUUColumnListener(JTable table) {
	    this.suuTable = table;
	    suuModel = (SUUTableModel) suuTable.getModel();
	    // This is the model's live list, so sorting it reorders the model rows directly. The model
	    // must never replace this list.
	    listOfRows = suuModel.getAllRows();
	  }

	  public void mouseClicked(MouseEvent ev) {
	    TableColumnModel columnModel = suuTable.getColumnModel();
	    int viewColumn = columnModel.getColumnIndexAtX(ev.getX());
	    int column = suuTable.convertColumnIndexToModel(viewColumn);
	    
	    if (column < 0)
	      return;
	    // Toggle the sorting order on the basis of the current column
	    // value. 
	    if(suuModel.returnCurrentColumn() == column){
	    	suuModel.setColumnSortOrder( !suuModel.returnColumnSortOrder());
	    	
	    }else{
	    	suuModel.setCurrentColumn(column);
	    }
	    // No model event is fired after sorting. Only the repaints below show the new order.
	    Collections.sort(listOfRows, new SUUComparator(column, suuModel.returnColumnSortOrder()));
	    // When the order is true (ascending), ascIcon is shown, otherwise desIcon.
	    if(suuModel.returnColumnSortOrder()){
	    	currentIcon = ascIcon;
	    }else{
	    	currentIcon = desIcon;
	    }
	    
	    repaint();
	    getTableHeader().repaint();   
	  }

	}
    
	/* Class to handle sort icon rendering whenever clicked on icons. */
	private class SortableHeaderRenderer implements TableCellRenderer {
	    private TableCellRenderer tableCellRenderer;
	    public SortableHeaderRenderer(TableCellRenderer tableCellRenderer,JTableHeader header) {
	    	this.tableCellRenderer = tableCellRenderer;
	    }
	      
	    public Component getTableCellRendererComponent(JTable table,
	      Object value, boolean isSelected, boolean hasFocus, int row,
	      int column) {
	      Component c = tableCellRenderer.getTableCellRendererComponent(table, value,
	      isSelected, hasFocus, row, column);
	      if (c instanceof JLabel) {
	        JLabel l = (JLabel) c;
	        l.setHorizontalTextPosition(JLabel.LEFT);
	        table.convertColumnIndexToModel(column);
	        // Only the current sort column gets the icon. currentIcon is null until the first
	        // header click, so no icon shows at first.
	        if (column == ((SUUTableModel) table.getModel()).returnCurrentColumn()) { 
				l.setIcon(currentIcon);
			}else{
				l.setIcon(null);
			}
	      }
	      return c;
	    }
	    
	  }
	    
}
