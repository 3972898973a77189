package com.selnenia.suu.ui.gui;

import java.util.Comparator;

/**
  * 
  *
  *		This class is a comparator class that is used for sorting the repositoryTable.
  * 	
  */
public class SUUComparator implements Comparator
{
    // This is the column to sort by
    int sortColumn;
    
    // true implies ascending sort, false means descending sort
    boolean ascSort;
    
    /**
     * SUUComparator
     * 
     * @param sortColumn what column we're sorting on
     * @param ascSort true for ascending, false for descending
     */
    public SUUComparator( int sortColumn, boolean ascSort )
    {
        // sortColumn is passed to Row.getSortable to choose the value compared.
        this.sortColumn = sortColumn;
        this.ascSort = ascSort;
    }
    
    /**
     * compare the x and y objects.
     * @param x 1st object to compare
     * @param y 2nd object to compare with
     * @return negative, zero or positive int depending
     * on whether x sorts before, equal to or 
     * after y in the sort column.
     */
    public int compare(Object x, Object y) 
    {
        Row leftRow = null;	
        Row rightRow = null;	
               
        // double-check
        if ( x instanceof Row )
        {
            leftRow = (Row)x;
        }
        
        // double-check
        if ( y instanceof Row )
        {
            rightRow = (Row)y;
        }
        
        // Both arguments must be Rows. Otherwise leftRow or rightRow stays null and this line
        // throws NullPointerException.
        int value = leftRow.getSortable(sortColumn).compareTo(rightRow.getSortable(sortColumn));
        
		    // reverse if necessary
        if (!ascSort) 
            value = -value;
        
        return value;
    }
}
