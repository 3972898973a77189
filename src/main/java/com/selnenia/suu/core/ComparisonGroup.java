/*
 * Groups several Comparison results for one row into a single Comparison. The last list entry is
 * taken as the latest, and most getters forward to it, while criticality, the result icon and,
 * after an update, the device version are held on the group itself. The constructor sets the
 * initial values from the children. When the update run ends, updateFinalStatus recomputes the
 * icon from every child's status, derives criticality and device version from that icon, and locks
 * the row. isCompGroupCodeState and getPrereqState scan all children, and the former also flips
 * processingStarted on each call.
 */
package com.selnenia.suu.core;

import com.selnenia.suu.cm.Device;
import com.selnenia.suu.cm.PkgUpdateStatus;
import com.selnenia.suu.cm.Version;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

public class ComparisonGroup extends Comparison {
    /**
     * Children in caller order; the constructor stores the given list itself, and its last entry
     * is the latest comparison.
     */
    List<Comparison> compChildren = new ArrayList<Comparison>();
    /**
     * Source for the forwarding getters; it is set first in the constructor because the
     * criticality and icon setup read it.
     */
    Comparison compLatest = null;

    private Version deviceVersion;
    private String pkgName;
    private String pkgPath;
    private String pkgType;
    private Version pkgVersion;
    private String deviceDisplay;
    private String componentType;
    private Device device = null;
    private int comparisionResult;

    private String compGroupCriticality;
    private ImageIcon compGroupIcon;
    private boolean updateState;
    private int exitCode;
    private boolean processingStarted;
    private boolean prereqState = true;

    public ComparisonGroup(List<Comparison> compResults) {
        // An empty list fails here, since get(-1) throws IndexOutOfBoundsException. Assigning the
        // latest first matters: determineInitialCriticality and the icon call below both read it.
        this.compLatest = compResults.get(compResults.size() - 1);
        this.setCompChildren(compResults);
        this.setCriticality(determineInitialCriticality());
        // The initial icon is the latest child's own result, not a combination of all children.
        this.setComparisonResult(this.compLatest.determineCompResult());
        this.setSelected(true);
        this.setUpdateState(false);
        this.setProcessingStarted(false);
    }

    /**
     * Returns Urgent if any child comparison is urgent, otherwise the
     * criticality of the latest comparison. Used as the severity shown in the
     * initial stage.
     */
    public String determineInitialCriticality() {
        // Example: children Optional, Urgent, Recommended with Recommended latest; the loop finds
        // Urgent at the second child and stops, so Urgent is returned. With no Urgent child the
        // latest's Recommended is kept.
        String str = this.compLatest.determineCriticality();
        for (Comparison comp : this.compChildren) {
            String childCriticality = comp.determineCriticality();
            if (childCriticality.equals(Package.CRITICALITY_URGENT_PACKAGE_DISPLAY)) {
                str = Package.CRITICALITY_URGENT_PACKAGE_DISPLAY;
                break;
            }
        }
        return str;
    }

    // get latest
    @Override
    public Device getDevice() {
        return compLatest.getDevice();
    }

    public List getCompChildren() {
        return compChildren;
    }

    public void setCompChildren(List compChildren) {
        this.compChildren = compChildren;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setPkgPath(String pkgPath) {
        this.pkgPath = pkgPath;
    }

    public void setPkgType(String pkgType) {
        this.pkgType = pkgType;
    }

    public void setPkgVersion(Version pkgVersion) {
        this.pkgVersion = pkgVersion;
    }

    @Override
    public void setDeviceVersion(Version deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public void setDeviceDisplay(String deviceDisplay) {
        this.deviceDisplay = deviceDisplay;
    }

    public void setComponentType(String componentType) {
        this.componentType = componentType;
    }

    public void setCompLatest(Comparison compLatest) {
        this.compLatest = compLatest;
    }

    public void setUpdateState(boolean updateState) {
        this.updateState = updateState;
    }

    public void setProcessingStarted(boolean processingStarted) {
        this.processingStarted = processingStarted;
    }

    @Override
    public int getComparisionResult() {
        return compLatest.getComparisionResult();
    }

    // these methods get values from the latest comparison
    @Override
    public String getPkgPath() {
        return compLatest.getPkgPath();
    }

    @Override
    public String getDeviceDisplay() {
        return compLatest.getDeviceDisplay();
    }

    @Override
    public String getPkgName() {
        return compLatest.getPkgName();
    }

    @Override
    public String getPkgURL() {
        return compLatest.getPkgURL();
    }

    @Override
    public String getComponentType() {
        return compLatest.getComponentType();
    }

    @Override
    public String getPkgType() {
        return compLatest.getPkgType();
    }

    @Override
    public Version getDeviceVersion() {
        // Set after an update by updateFinalStatus; until then the latest child's.
        return deviceVersion != null ? deviceVersion : compLatest.getDeviceVersion();
    }

    @Override
    public String determineCriticality() {
        // Returns the stored group value from the constructor or updateFinalStatus, not the latest
        // child's current criticality.
        return compGroupCriticality;
    }

    @Override
    public Version getPkgVersion() {
        return compLatest.getPkgVersion();
    }

    public boolean isUpdateState() {
        return updateState;
    }

    @Override
    public int getCode() {
        return super.getCode();
    }

    // result dependent on all children against prerequsite
    @Override
    public boolean getPrereqState() {
        // An empty child list gives true; otherwise one child with a false state makes the whole
        // group false.
        boolean state = true;
        for (Comparison comp : this.compChildren) {
            if (!comp.getPrereqState()) {
                state = false;
                break;
            }
        }
        return state;
    }

    @Override
    public void setPrereqState(boolean state) {
        prereqState = state;
    }

    /**
     * Returns true only when every child has a code set (true for no children) and, as a side
     * effect, sets processingStarted to the opposite, so isProcessingStarted reflects the last
     * call here.
     */
    public boolean isCompGroupCodeState() {
        boolean state = true;
        for (Comparison comp : this.compChildren) {
            if (!comp.isCodeSet()) {
                state = false;
                break;
            }
        }
        if (state) {
            this.setProcessingStarted(false);

        } else {
            this.setProcessingStarted(true);
        }

        return state;
    }

    public boolean isProcessingStarted() {
        return processingStarted;
    }

    @Override
    public ImageIcon determineCompResult() {

        return compGroupIcon;
    }

    public void setComparisonResult(ImageIcon comparisonResult) {
        this.compGroupIcon = comparisonResult;
    }

    public void setCriticality(String criticality) {

        this.compGroupCriticality = criticality;

    }

    private ImageIcon determinePostComparisonResult() {
        ImageIcon icon = null;
        // Counts children by status; a child with a status outside these four is counted nowhere
        // but still adds to noofpkgs.
        int success = 0;
        int failure = 0;
        int successWithReboot = 0;
        int incompatible = 0;
        int noofpkgs = compChildren.size();
        for (Comparison comp : this.compChildren) {
            if (comp.getStat().equals(STATUS.EQUAL_MATCH)) {
                success++;
            } else if (comp.getStat().equals(STATUS.FAILURE)) {
                failure++;
            } else if (comp.getStat().equals(STATUS.SUCCESS_WITH_REBOOT)) {
                successWithReboot++;
            }
            else if (comp.getStat().equals(STATUS.INCOMPATIBLE_MATCH)) {
                incompatible++;
            }
        }
        // The tests run in this order and the first match wins. No children gives compare_OKAY
        // since 0 == 0; EQUAL_MATCH plus FAILURE gives success 1, failure 1, successWithReboot 0,
        // so the failure test picks FAILURE_ICON; EQUAL_MATCH plus INCOMPATIBLE_MATCH gives
        // INCOMPATIBLE_ICON; EQUAL_MATCH plus a child with another status falls through to
        // PARTIALSUCCESS_ICON.
        if (success == noofpkgs) {
            return compare_OKAY;
        } else if (failure == noofpkgs) {
            return FAILURE_ICON;
        }else if (incompatible == noofpkgs) {
            return INCOMPATIBLE_ICON;
        }
        else if ((success + successWithReboot) == noofpkgs) {
            return SUCCESS_WITHREBOOT_ICON;
        } else if ((failure > 0) && ((success == 0) || (successWithReboot == 0) || (incompatible == 0))) {
            return FAILURE_ICON;
        }
        else if ((incompatible > 0) && ((success == 0) || (successWithReboot == 0) || (incompatible == 0) || (failure == 0))) {
            return INCOMPATIBLE_ICON;
        } 
        else if ((failure > 0) && (incompatible > 0)) {
            return FAILURE_ICON;
        } else {
            return PARTIALSUCCESS_ICON;
        }
    }

    public String determinePostCriticality() {
        String str = null;
        // Reads compGroupIcon, so it must run after the icon is recomputed; a fully matched group
        // is shown as Inapplicable, and any other group keeps the current criticality.
        if (compGroupIcon.equals(compare_OKAY)) {
            str = Package.CRITICALITY_NA_PACKAGE_DISPLAY;
        } else {
            str = this.compGroupCriticality;
        }
        return str;
    }

    private Version determinePostDeviceVersion() {
        // Starts from the latest child's device version, which remains the answer for failure and
        // incompatible icons.
        Version ver = this.compLatest.getDeviceVersion();
        // Full success, with or without a reboot, means the device now carries the latest package
        // version.
        if (compGroupIcon.equals(compare_OKAY) || compGroupIcon.equals(SUCCESS_WITHREBOOT_ICON)) {
            ver = this.compLatest.getPkgVersion();

        } else if(compGroupIcon.equals(PARTIALSUCCESS_ICON)){
            // For a partial result, the last child in list order with SUCCESS or REBOOT_REQUIRED
            // supplies the version; if no child qualifies, the latest device version stays.
            for (Comparison comp : this.compChildren) {
                // success, with or without a reboot, means the child was updated
                if(comp.getCode() == PkgUpdateStatus.SUCCESS || comp.getCode() == PkgUpdateStatus.REBOOT_REQUIRED)
                {
                    ver = comp.getPkgVersion() ;
                }
            }
        }
      
        return ver;
    }

    /**
     * Plain-wrapper to set status in the row after the update process is
     * completed.
     */
    public void updateFinalStatus() {
        // The icon is set first because determinePostCriticality and determinePostDeviceVersion
        // both read it. Storing the device version makes getDeviceVersion stop falling back to the
        // latest child, and the row is then deselected, made non-editable and disabled.
        this.setComparisonResult(determinePostComparisonResult());
        this.setCriticality(determinePostCriticality());
        this.setDeviceVersion(determinePostDeviceVersion());
        this.setSelected(false);
        this.setEditable(false);
        this.setEnabled(false);
        this.setUpdateState(true);

    }
}
