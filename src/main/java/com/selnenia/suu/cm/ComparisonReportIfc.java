package com.selnenia.suu.cm;

import com.selnenia.suu.core.Comparison;

import java.util.List;

/**
 * This is the interface that defines the comparison information and
 * methods needed to access it. It is the source of information to determine how
 * to update based on the comparisons between the inventory and repository and
 * the CM that understands the mechanism will be able to process the update.
 */
public interface ComparisonReportIfc
{
    /**
     * This is the system id that identifies the machine that this report was
     * comparing.
     * 
     * @return <code>int</code> value for the identifier
     */
    public int getSystemId();

    /**
     * An <code>OperatingSystem</code> is an <code>Object</code> with all the
     * important data encapsulated for each <code>OperatingSystem</code>
     * supported by the application.
     * 
     * @return the this <code>ComparisonReportIfc</code>'s child
     *             <code>OperatingSystem</code> determined at least partially
     *             during inventory.
     */
    public OperatingSystem getOperatingSystem();

    /**
     * Returns all comparisons held by this report.
     * 
     * @return <code>List</code> of <code>Comparison</code> objects
     */
    public List<Comparison> getAllComparisonsList();

}
