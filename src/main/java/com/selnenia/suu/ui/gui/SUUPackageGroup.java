package com.selnenia.suu.ui.gui;

import com.selnenia.suu.core.Comparison;

import java.util.ArrayList;
import java.util.List;

// @brief A class to encapsulate the notion of a SUU Package Group 
public class SUUPackageGroup
{
    /**
     * Comparison objects are stored as Row, so Comparison must be a Row. Duplicates are allowed,
     * and delete removes only the first equal entry.
     */
    List<Row>		comparisonList	= new ArrayList<Row>();
    String			packagePath		= null;

    /**
     * Creates a package group holding a collection of comparison objects.
     * 
     * @param packagePath_ The absolute string path of this suu package
     */
    SUUPackageGroup( String packagePath_ )
    {
        comparisonList = new ArrayList<Row>();
        this.packagePath = packagePath_;
    }

    /**
     * @return String package Path
     */
    public String getSUUPackageGroupPath()
    {
        return packagePath;
    }

    /**
     * Add a new comparisonReport_ object to the SUUPackage Group
     * 
     * @param comparisonReport_ The Comparison Object to be inserted into the
     *            SUUPackageGroup
     */
    public void add( Comparison comparisonReport_ )
    {
        comparisonList.add( comparisonReport_ );
    }

    /**
     * Delete a comparison object from a SUUPackage
     * 
     * @param comparisonReport_ The comparison object to be deleted
     */
    public void delete( Comparison comparisonReport_ )
    {
        comparisonList.remove( comparisonReport_ );
    }

    /**
     * Get all comparison objects from a SUU Package Group
     * 
     * @return List A list of all the comparison objects in a SUUPackage
     *         Group
     */
    public List getAllChildObjects()
    {
        // Returns the live list, so changes made by the caller alter this group.
        return comparisonList;
    }
}
