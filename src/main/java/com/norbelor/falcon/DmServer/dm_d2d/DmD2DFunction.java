package com.norbelor.falcon.DmServer.dm_d2d;

/**
 * One D2D function of a firmware. Every property is a string as the web service sends it; the
 * command is a number and the flags are "true" or "false".
 */
public class DmD2DFunction {

    private String groupID;
    private String command;
    private String commandName;
    private String enabled;
    private String supported;

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setCommandName(String commandName) {
        this.commandName = commandName;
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
}
