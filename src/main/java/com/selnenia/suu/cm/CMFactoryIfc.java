package com.selnenia.suu.cm;

import com.selnenia.suu.core.Comparison;

import java.util.List;
import java.util.Map;

/**
 * This interface is to define CM to provide high level use defined tasks
 * reusable and re-configurable 
 */
public interface CMFactoryIfc
{
    /**
     * integer returned to indicate successful update which may include a reboot
     */
    public static final int UPDATE_SUCCESS = 0;

    /**
     * integer returned to indicate update failure "or" missing package.
     */
    public static final int UPDATE_FAILURE = 3;

    /**
     * reboot is required
     */
    public static final int REBOOT_REQUIRED = 4;

    /**
     * a reboot is pending
     */
    public static final int PENDING_REBOOT = 5;

    /**
     * All status codes share one int space. Values 1 and 2 are not defined here, so code that maps
     * update returns must treat them, and any other value, as unknown.
     */
    public static final int OTHER_INSTANCE = 6;

    /**
     * The continueOnFailure option was specified so that failures on individual
     * components will not discontinue the update. This status implies that some
     * or all components failed.
     */
    public static final int UPDATE_CONTINUE_ON_FAILURE = 7;

    /**
     * In some cases where a BIOS update is applied along with other devices, if
     * the update of a device requiring reboot results in failure, but the BIOS
     * is expected to update after a reboot, then we return the
     * UPDATE_FAIL_REQUIRES_REBOOT status.
     */
    public static final int UPDATE_FAIL_REQUIRES_REBOOT = 8;

    /**
     * starter repository access method
     * 
     * @return this app's child <code>RepositoryIfc</code>
     * @throws CMException
     */
    RepositoryIfc getRepository() throws CMException;

    /**
     * starter inventory access method
     * 
     * @return this app's child <code>InventoryIfc</code>
     * @throws CMException
     */
    InventoryIfc getInventory() throws CMException;

    /**
     * Allows user interface to poll the progress of the inventory call.
     * 
     * @return value of percent complete of inventory call
     * @throws CMException
     */
    public int getInvProgress() throws CMException;

    /**
     * starter comparison access method
     * 
     * @return this app's child <code>ComparisonReportIfc</code>
     * @throws CMException
     */
    ComparisonReportIfc getComparisonReport() throws CMException;

    /**
     * This method will give the <code>ComparisonReportIfc</code> which
     * will provide the list of prerequisite comparisons.
     * 
     * @return report holding the prerequisite comparisons
     * @throws CMException
     */
    ComparisonReportIfc getPrerequisiteReport() throws CMException;

    /**
     * starter update system access method
     * 
     * @return <code>int</code> return status
     * @throws CMException
     */
    int updateSystem() throws CMException;

    /**
     * Custom Update access method
     * @param customBundlePath - custom update location path.
     * @param comparisonNameList - list of Comparisons
     * @param forceReboot - whether a forced reboot condition
     * @return bundle return value
     * @throws CMException
     */
    int customUpdateSystem(final String customBundlePath,
            final List<Comparison> comparisonNameList, final boolean forceReboot)
            throws CMException;
    
    /**
     * update progress access method
     * 
     * @return this app's child <code>UpdateStatus</code>
     * @throws CMException
     */
    UpdateStatus getUpdateProgress() throws CMException;

    /**
     * Starter applicable bundle access method
     * 
     * @return this app's child <code>BundleIfc</code>
     * @throws CMException
     */
    BundleIfc getApplicableBundle() throws CMException;

    /**
     * This may be called by a visual interface to clear an inventory object
     * and its associated storage in UCF.
     */
    void clearInventoryCache();

    /**
     * This method checks inventory results to determine whether an error occurred
     * during gathering inventory about a device.
     * @return true if an error is present
     */
    boolean isErrorPresent();

    /**
     * Convenience method for determining if a path cannot be resolved or 
     * if a PathExcpetion was thrown.
     * @return true if a path error is present
     */
    boolean isPathErrorPresent();
    
    /**
     * The contract regarding CMFactoryIfc is that once produced, it will always
     * be valid unless the cache is manually cleared.  This method determines if 
     * <code>isErrorPresent()</code> or <code>getCache().getThreadException()</code>
     * prevent this.
     * @return true if valid
     */
    boolean isValid();
    
    /**
     * This is the returnstatus object that an update returns.  This can only be obtained
     * once after an update, and once or more after updateProgress.
     * @return the update return status
     */
    UpdateStatus getReturnStat();
    
    /**
     * This is the UpdateStatus object returned from only updateProgress().  This can be
     * called anytime updateProgress() is in a positive state - not finished.
     * @return the current update return status
     */
    UpdateStatus getCurrentReturnStat();
    
    /**
     * Fetches the devices inventoried in packages from the Repository - cross reference to 
     * provide package names for devices.
     * @return map of repository packages
     */
    Map getRepoPackages();
}
