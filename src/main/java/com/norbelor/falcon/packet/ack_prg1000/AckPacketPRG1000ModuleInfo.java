/*
 * Decodes the module-information reply into both numeric and display-string fields. The first
 * payload byte maps to a PRG1000_ERROR status. On success the constructor first fills the raw
 * fields from bytes 1 to 8, then in the switch rebuilds the same bytes as readable strings and
 * decodes the status bit flags. Every failure sets err and leaves the strings null. equals and
 * hashCode work on the same ten string fields, isSamePlatformLike compares only model and
 * versions, and toString prints either the strings or just the status.
 */
package com.norbelor.falcon.packet.ack_prg1000;

import com.norbelor.falcon.HardwareUtils.HardwareUtils;
import com.norbelor.falcon.prg1000_models.DmPRG1000Interface;
import com.norbelor.falcon.sio.Packet;

import java.io.Serializable;
import java.util.Arrays;

public class AckPacketPRG1000ModuleInfo implements Serializable {

    public Exception err;
    public int attached;
    public boolean valid_status;
    public DmPRG1000Interface.PRG1000_PRF_HHU rf;
    public int platform;
    public int fw_version;
    public int pt_version;
    public int status;

    public DmPRG1000Interface.PRG1000_ERROR error;

    public AckPacketPRG1000ModuleInfo(Packet mPacket){
        byte[] contain = mPacket.getPacketContain();
        // Success payloads need at least eleven bytes, since the switch below reads up to
        // contain[10]; a shorter one throws ArrayIndexOutOfBoundsException.
        error = DmPRG1000Interface.PRG1000_ERROR.forValue(contain[0]);
        if (error == DmPRG1000Interface.PRG1000_ERROR.PRG1000_ERROR_NULL) {
            attached = contain[1];
            // Bytes are signed, so any value from 0x80 up is negative and gives valid_status
            // false.
            if (contain[2] > 0)
                valid_status = true;
            else
                valid_status = false;
            rf = DmPRG1000Interface.PRG1000_PRF_HHU.forValue(contain[3]);
            byte platform_high = contain[4];
            byte platform_low = contain[5];
            // combine high and low bytes into the platform id
            platform = (0xFF00 & ((platform_high & 0xFF) << 8)) |
                       (0x00FF & ((platform_low & 0xFF) << 0));
            Integer.toHexString(platform);

            // Unlike softwareVersion below, these keep the raw signed byte, so 0x93 is stored as
            // -109, not 147.
            fw_version = contain[6];
            pt_version = contain[7];
            status = contain[8];
        }
        switch (error) {
            case PRG1000_ERROR_NULL: {
                moduleAttached = String.format("%d",contain[1]);
                statusSupported = String.format("%d",contain[2]);
                // contain[3] is the same byte passed to PRG1000_PRF_HHU.forValue above; here 0, 1
                // and 2 map to fixed names and any other value to Unknown.
                switch(contain[3]){
                    case 0:
                        rfInfo = "Nutek";
                        break;
                    case 1:
                        rfInfo = "AM";
                        break;
                    case 2:
                        rfInfo = "FM";
                        break;
                    default:
                        rfInfo = "Unknown";
                        break;
                }
                // Joins bytes 4 and 5 as high and low halves and prints them in hex without
                // leading zeros, e.g. 0x01 and 0xA4 give 1a4.
                hardwareModel = Integer.toHexString(0xFF00 & ((contain[4] & 0xFF) << 8)| (0x00FF & ((contain[5] & 0xFF) << 0)));
                int sVerB = contain[6] & 0xFF;
                int ptVerB = (int) contain[7] & 0xFF;
                int status = contain[8] & 0xFF;
                // High nibble is the major and low nibble the minor number, e.g. byte 0x23 becomes
                // 2.3 and 0xFF becomes 15.15.
                softwareVersion = String.format("%d.%d", (0x0f & (sVerB >> 4)), (0x0f & (sVerB >> 0)));
                ptVersion = String.format("%d.%d", (0x0f & (ptVerB >> 4)), (0x0f & (ptVerB >> 0)));

                // Bits 0 and 2 are read inverted: a set bit 0 means not disarmed and a set bit 2
                // means not a starter, while bits 1 and 3 read directly.
                statusModuleDisarmed = (status & 1) > 0 ? "False" : "True";
                statusRemoteProgrammed = (status & 2) > 0 ? "True" : "False";
                statusModuleIsStarter = ((status & 4) > 0 ) ? "False" : "True";
                statusDigitalTachUsed = (status & 8) > 0 ? "True" : "False";
                
                // Overrides bit 0 whenever HardwareUtils.stringToBoolean reads the
                // remote-programmed string as false, e.g. status 0x05 first gives disarmed False,
                // remotes False, starter False, tach False, and this step turns disarmed to True.
                if(!HardwareUtils.stringToBoolean(statusRemoteProgrammed)){
                    statusModuleDisarmed = "True";
                }

                byte hasNewFWFeatures = contain[9];
                byte starterInTachLearning = contain[10];

                // These compare signed bytes, so values 0x80 to 0xFF read as False just like zero.
                hardwareSupportsPRG1000 = (hasNewFWFeatures > 0) ? "True" : "False";
                starterIsInTachLearning = (starterInTachLearning > 0) ? "True" : "False";

                break;
            }
            // No failure case sets the string fields, so they stay null.
            case PRG1000_ERROR_PACKET_SIZE: {
                err = new Exception("Invalid_packet_size: ".replace("_"," ") + error.toString().replace("_"," "));
                break;
            }
            case PRG1000_ERROR_INVALID_STATE: {
                err = new Exception("PRG1000_Interface_not_open: ".replace("_"," ") + error.toString().replace("_"," "));
                break;
            }
            case PRG1000_ERROR_UNEXPECTED_ANSWER: {
                err = new Exception("Unexpected_answer_from_stareter: ".replace("_"," ") + error.toString().replace("_"," "));
                break;
            }
            case PRG1000_ERROR_MODULE_NOT_RESPONDING: {
                err = new Exception("Module_not_responding: ".replace("_"," ") + error.toString().replace("_"," "));
                break;
            }
            case PRG1000_ERROR_MODULE_DETACHED: {
                err = new Exception("Module_disconnected: ".replace("_"," ") + error.toString().replace("_"," "));
                break;
            }
            default: {
                // Every status without its own case, including any other failure code, lands here
                // with a generic Module error prefix.
                err = new Exception("Module_error: ".replace("_"," ") + error.toString().replace("_"," "));
                break;
            }
        }
    }

    @Override
    public boolean equals(Object o){
        if(o instanceof AckPacketPRG1000ModuleInfo){
            AckPacketPRG1000ModuleInfo module = (AckPacketPRG1000ModuleInfo) o;
            // Compares the same ten strings that hashCode hashes, so equal objects share a hash;
            // hardwareSupportsPRG1000 and starterIsInTachLearning play no part in equality.
            return module.moduleAttached.equals(this.moduleAttached) &&
                   module.rfInfo.equals(this.rfInfo) &&
                   module.hardwareModel.equals(this.hardwareModel) &&
                   module.softwareVersion.equals(this.softwareVersion) &&
                   module.ptVersion.equals(this.ptVersion) &&
                   module.statusSupported.equals(this.statusSupported) &&
                   module.statusDigitalTachUsed.equals(this.statusDigitalTachUsed) &&
                   module.statusModuleDisarmed.equals(this.statusModuleDisarmed) &&
                   module.statusModuleIsStarter.equals(this.statusModuleIsStarter) &&
                   module.statusRemoteProgrammed.equals(this.statusRemoteProgrammed);
        }

        return false;
    }

    @Override
    public int hashCode(){
        // Arrays.hashCode accepts null elements, so a failed reply with null strings still hashes.
        return Arrays.hashCode(new Object[]{moduleAttached, rfInfo, hardwareModel, softwareVersion,
                ptVersion, statusSupported, statusDigitalTachUsed, statusModuleDisarmed,
                statusModuleIsStarter, statusRemoteProgrammed});
    }

    public boolean isSamePlatformLike(AckPacketPRG1000ModuleInfo ackPacketPRG1000ModuleInfo){
        // Looser than equals: two modules match here when the model, software version and PT
        // version strings agree, whatever their status flags.
        return ackPacketPRG1000ModuleInfo.hardwareModel.equals(this.hardwareModel) &&
                ackPacketPRG1000ModuleInfo.softwareVersion.equals(this.softwareVersion) &&
                ackPacketPRG1000ModuleInfo.ptVersion.equals(this.ptVersion);
    }

    public String moduleAttached;
    public String rfInfo;
    public String hardwareModel;
    public String softwareVersion;
    public String ptVersion;
    public String statusSupported;
    public String statusDigitalTachUsed;
    public String statusModuleDisarmed;
    public String statusModuleIsStarter;
    public String statusRemoteProgrammed;

    public String hardwareSupportsPRG1000;
    public String starterIsInTachLearning;

    @Override
    public String toString(){
        String string;
        // Branches on error rather than err, and the failure line prints the status value itself
        // rather than the exception message.
        if(error == DmPRG1000Interface.PRG1000_ERROR.PRG1000_ERROR_NULL){
            string = String.format("AckPacketPRG1000ModuleInfo - no errors\n" +
                            "Hardware attached - %s   \n" +
                            "Status is valid   - %s   \n" +
                            "RF info           - %s   \n" +
                            "Hardware model    - %s   \n" +
                            "Software version  - %s   \n" +
                            "PT Version        - %s   \n" +
                            " Module disarmed   - %s   \n" +
                            "Remotes programmed- %s   \n" +
                            "It's a starter    - %s   \n" +
                            "Digital tach used - %s   \n" +
                            "Hardware Support's PRG1000         - %s   \n" +
                            "Starter is in TachLearnig Mode     - %s   \n" +
                            "\n",moduleAttached,statusSupported, rfInfo,hardwareModel, softwareVersion,ptVersion,statusModuleDisarmed,statusRemoteProgrammed,statusModuleIsStarter,statusDigitalTachUsed,hardwareSupportsPRG1000,starterIsInTachLearning);
        }else{
           string = String.format("AckPacketPRG1000ModuleInfo - error \n %s",error);
        }
        return string;
    }
}
