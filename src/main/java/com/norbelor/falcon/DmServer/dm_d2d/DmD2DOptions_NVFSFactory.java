/*
 * Converts between the functions' supported and enabled flags and a byte table: supported bits
 * start at byte 0 and enabled bits at byte 32, one bit per command number, most significant bit
 * first. Building a table can first copy each group's enable onto its functions; loading a table
 * sets each function's flags and then copies the enables back onto the groups. The lists passed in
 * are held by reference and modified in place.
 */
package com.norbelor.falcon.DmServer.dm_d2d;

import com.google.common.primitives.Bytes;

import java.util.ArrayList;
import java.util.List;

public class DmD2DOptions_NVFSFactory {
    private static final int D2D_SUPPORTED_OFFSET = 0;
    /**
     * The enabled table starts 32 bytes in, which leaves room for 256 supported bits, one for each
     * command from 0 to 255.
     */
    private static final int D2D_ENABLED_OFFSET = 32;
    private List<DmD2DFunction> functions;
    private List<DmD2DGroup> groups;

    public DmD2DOptions_NVFSFactory(List<DmD2DFunction> functions, List<DmD2DGroup> groups){
        this.functions =functions;
        this.groups = groups;
    }

    protected byte[] createD2DNVFSEntry_Private(boolean doMerge){
        if(doMerge){
            mergeFunctionsWithGroups();
        }
        //One bit per function for the supported table and one for the enabled table
        final int table_size = functions.size()/4;
        List<Byte> tmpData=new ArrayList<Byte>();
        for(int i=0;i<table_size;i++)
             tmpData.add((byte) 0x00);

        byte[] bytes = Bytes.toArray(tmpData);

        for (DmD2DFunction f : functions) {
            int code = Integer.parseInt(f.getCommand());
            boolean enabled = f.getEnabled().toLowerCase().equals("true") ? true : false;
            boolean supported = f.getSupported().toLowerCase().equals("true") ? true : false;
            // Example: command 10 gives byte 1 and bit 2, so the mask is 1 << 5 = 0x20, set or
            // cleared in byte 1 for supported and in byte 33 for enabled.
            int bytePos = code / 8;
            int bitPos = code % 8;
            int byte_supported = bytes[bytePos + D2D_SUPPORTED_OFFSET];
            int byte_enabled = bytes[bytePos + D2D_ENABLED_OFFSET];
            if(enabled){
                byte_enabled |= 1 << (7 - bitPos);
            }
            else{
                byte_enabled &= ~(1 << (7 - bitPos));
            }
            if(supported){
                byte_supported |= 1 << (7 - bitPos);
            }
            else{
                byte_supported &= ~(1 << (7 - bitPos));
            }
            bytes[bytePos + D2D_SUPPORTED_OFFSET] = (byte) byte_supported;
            bytes[bytePos + D2D_ENABLED_OFFSET] = (byte) byte_enabled;
        }

        return bytes;
    }

    protected boolean loadFromD2DNVFSEntry_Private(byte[] data){
        boolean loaded = false;
        final int table_size = functions.size()/4;
        // Null data, or data of any other length, leaves the functions untouched and returns
        // false.
        if(data != null && table_size == data.length){
            for(DmD2DFunction f : functions){
                int byteCode = Integer.parseInt(f.getCommand());
                boolean enabled = messageIsEnabled(byteCode, data);
                boolean supported = messageIsSupported(byteCode, data);
                f.setSupported((supported?"true":"false"));
                f.setEnabled((enabled?"true":"false"));
            }
            // Group enables are refreshed after the function flags are set, so they reflect the
            // table that was just loaded.
            mergeGroupsWithFunctions();
            loaded = true;
        }
        return loaded;
    }

    private boolean messageIsEnabled(int byteCode, byte[] bytes){
        int bytePos = byteCode / 8;
        int bitPos = byteCode % 8;
        int byte_val = bytes[(byte)bytePos + D2D_ENABLED_OFFSET];
        return (byte_val & (1 << (7 - bitPos))) > 0;
    }

    private boolean messageIsSupported(int byteCode, byte[] bytes){
        int bytePos = byteCode / 8;
        int bitPos = byteCode % 8;
        int byte_val = bytes[(byte)bytePos + D2D_SUPPORTED_OFFSET];
        return (byte_val & (1 << (7 - bitPos))) > 0;
    }

    /**
     * Merge the groups with the functions
     * Copies each group's enable to its functions.
     */
    private void mergeFunctionsWithGroups(){
        for(DmD2DGroup g : groups){
            for(DmD2DFunction f : functions){
                if(f.getGroupID().equals(g.getGroupID())){
                    f.setEnabled(g.getEnabled());
                }
            }
        }
    }

    /**
     * Merge functions with groups
     * Updates the enables
     * Doesn't touch the supported values
     */
    private void mergeGroupsWithFunctions(){
        for(DmD2DFunction f : functions){
            for(DmD2DGroup g : groups){
                if(f.getGroupID().equals(g.getGroupID())){
                    // When several functions share a group, the last matching function in list
                    // order decides the group's enable.
                    g.setEnabled(f.getEnabled());
                }
            }
        }
    }
}
