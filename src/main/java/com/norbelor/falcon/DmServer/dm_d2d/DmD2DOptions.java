package com.norbelor.falcon.DmServer.dm_d2d;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DmD2DOptions {
    /**
     *
     * This class provides the interface and host for all the factory classes.
     *
     */
    private List<DmD2DFunction> functions = new ArrayList<DmD2DFunction>();
    private List<DmD2DGroup> groups = new ArrayList<DmD2DGroup>();
    DmD2DGroup[] userGroups;

    //getters
    public List<DmD2DFunction> get_functions(){return functions;}
    public List<DmD2DGroup> get_groups(){return groups;}
    /**
     * Returns a new array each call holding only groups whose supported flag reads "true" in any
     * letter case; getSupported() must not return null.
     */
    public DmD2DGroup[] userGroups(){

        List<DmD2DGroup> user = new ArrayList<DmD2DGroup>();

        for (DmD2DGroup g : groups) {
            if (g.getSupported().toLowerCase().equals("true")) {
                user.add(g);
            }
        }

        return user.toArray(new DmD2DGroup[user.size()]);
    }

    /**
     * Returns the d2d options for the firmwareID passed in
     *
     * @param  firmwareID the ID to retrieve the options for
     * @param listener the observer to notify when the d2d options are received and processed
     */
    public static void downloadD2DOptionsForFirmwareID    (String firmwareID, DmD2DOptionCompletationHandler listener  ){
        // Delegates to the web factory; the listener later receives either the options or an
        // Exception.
        DmD2DOptions_WebFactory.downloadD2DOptionsForFirmwareID_Private_CallBack(firmwareID, listener);
    };
    /**
     * Retrieves the d2d options used for creating logs
     *
     *
     * @param  listener the callback to notify when the d2d options are received and processed
     */
    public static void downloadD2DOptionsForLog (  DmD2DOptionCompletationHandler listener  ) {
        // Uses the stored d2dDescription.txt when it parses, otherwise fetches from the web.
        DmD2DOptions_LogFactory.downloadD2DOptionsForLog_Private_CallBack(listener);
    }
    /**
     * This returns the D2DFunction for the command passed in
     *
     *
     * @param  command the command to retrieve the DmD2DFunction for
     */
    public DmD2DFunction getFunctionForCommand (int command ) {
        /*
         *Given a command number, return the D2DFunction
         *
         */
        DmD2DFunction function = null;
        // Linear scan where the first match wins; every command must parse as an int or a
        // NumberFormatException escapes. Returns null when no command matches.
        for(Iterator<DmD2DFunction> iterator = functions.iterator(); iterator.hasNext(); )
        {
            function = iterator.next();
            int f_cmd = Integer.parseInt(function.getCommand());
            if(f_cmd != command)
                continue;
            return function;
        }
        function = null;
        return function;
    };
    /**
     * Turns the DmD2DFunction objects into the bytes that are stored in the NVFS.
     * This is fixed and dependent on the firmware.
     *
     *
     * @param  doMerge had the group enables been changed and should they be merged with the function enables (assumes the functions array is populated)
     */
    public byte[] createNVFSEntry (boolean doMerge ) {
        /*
         * Convert the D2D functions, along with the group supported and enabled bits into a D2D NVFS entry
         * The NVFS entry is defined by the firmware.
         *
         */

        DmD2DOptions_NVFSFactory nvfs_factory = new DmD2DOptions_NVFSFactory(functions,groups);
        // With doMerge the group enables are first copied onto the functions, so this list is
        // changed in place.
        return nvfs_factory.createD2DNVFSEntry_Private(doMerge);
    };
    /**
     * Updates the functions and groups from the bytes stored in the NVFS
     *
     *
     * @param  nvfsData the NVFS entry retrieved from the device
     */
    public boolean updateFromNVFS ( byte[] nvfsData ) {
        /*
         * Given the contents of the NVFS entry retrieved from the device, update the supported and enabled bits for each function
         *
         */

        DmD2DOptions_NVFSFactory nvfs_factory = new DmD2DOptions_NVFSFactory(functions,groups);
        // Returns false and leaves functions and groups untouched when nvfsData is null or its
        // length does not match.
        return nvfs_factory.loadFromD2DNVFSEntry_Private(nvfsData);
    };
}
