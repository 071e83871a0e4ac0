package com.norbelor.falcon.DmServer.dm_d2d;

/**
 * One D2D group of a firmware, shown to the user as one switch. Every property is a string as the
 * web service sends it; the flags are "true" or "false".
 */
public class DmD2DGroup {

    private String groupID;
    private String groupName;
    private String groupDescription;
    private String enabled;
    private String supported;

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupDescription() {
        return groupDescription;
    }

    public void setGroupDescription(String groupDescription) {
        this.groupDescription = groupDescription;
    }

    public String getEnabled() {
        return enabled;
    }

    public void setEnabled(String enabled) {
        this.enabled = enabled;
    }

    public String getSupported() {
        return supported;
    }

    public void setSupported(String supported) {
        this.supported = supported;
    }

    @Override
    public String toString() {
        return groupID + " " + groupName + " enabled=" + enabled + " supported=" + supported;
    }
}
