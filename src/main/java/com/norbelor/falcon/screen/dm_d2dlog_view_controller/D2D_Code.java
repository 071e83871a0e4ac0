/*
 * Holds one-byte command and status codes as int constants, grouped by comment into requests,
 * EEPROM access, numbered FN_xx codes, alerts, remote-control functions, SET_xxx return codes and
 * keyless channels. Every value lies in 0x00 to 0xFF, and together the constants name each of the
 * 256 byte values at least once. Four values carry two names: 0xB9 (AL_ALARM_ALERT and
 * FN_ALARM_TRIGGERED) and 0x73, 0xD2 and 0xD3 (the AL_EIPS_ and SET_EIPS_ pairs), so a lookup from
 * value back to name cannot tell those apart. The class has no methods or state; callers compare
 * or send these ints directly.
 */
package com.norbelor.falcon.screen.dm_d2dlog_view_controller;

public class D2D_Code {
    /**
     * Request codes are not declared in numeric order (0x07 comes before 0x05), so look a code up
     * by its value rather than its position here.
     */
    public static final int REQ_INPUT_STATUS            =    0x01;
    public static final int REQ_FUEL_LEVEL              =    0x07;
    public static final int REQ_ENG_TEMP                =    0x05;
    public static final int REQ_TPMS                    =    0x0E;
    public static final int REQ_RUNTIME                 =    0x59;
    public static final int REQ_VIN                     =    0x17;
    /**
     * REQ_VIN_1 to REQ_VIN_6 run 0x11 to 0x16, with REQ_VIN just above at 0x17; the matching
     * SET_VIN_1 to SET_VIN_6 sit exactly 0x10 higher, so REQ_VIN_3 0x13 plus 0x10 gives SET_VIN_3
     * 0x23.
     */
    public static final int REQ_VIN_1                   =    0x11;
    public static final int REQ_VIN_2                   =    0x12;
    public static final int REQ_VIN_3                   =    0x13;
    public static final int REQ_VIN_4                   =    0x14;
    public static final int REQ_VIN_5                   =    0x15;
    public static final int REQ_VIN_6                   =    0x16;
    /**
     * REQ_CLR_DTC, REQ_DTC and REQ_DTC_CODE pair by name with SET_DTC_CLR 0x36, SET_DTC 0x34 and
     * SET_DTC_CODE 0x35, so the offsets are 0x30, 0x30 and 0x32 and no single offset maps one set
     * onto the other.
     */
    public static final int REQ_CLR_DTC                 =    0x06;
    public static final int REQ_DTC                     =    0x04;
    public static final int REQ_DTC_CODE                =    0x03;
    public static final int REQ_ODO                     =    0x0A;
    public static final int REQ_BAT_VOLT                =    0x0B;
    public static final int REQ_INT_TEMP                =    0x0F;
    public static final int REQ_SPEED                   =    0x0D;
    public static final int REQ_RPM                     =    0x0C;
    /**
     * REQ_PROTOCOL_VER 0x49 pairs by name with SET_PROTOCOL_VER 0x4A, one above it; REQ_RUNTIME
     * 0x59 and SET_RUNTIME 0x5A, and REQ_EXTENDED_STATUS_SUPPORT 0x56 and
     * SET_EXTENDED_STATUS_SUPPORT 0x57, use the same plus-one spacing.
     */
    public static final int REQ_PROTOCOL_VER            =    0x49;
    public static final int REQ_MODULE_INFO             =    0x50;
    /**
     * 0x58 and 0x54 are the ASCII codes of 'X' and 'T', so (int) 'X' == CHAR_X holds.
     */
    public static final int CHAR_X                      =    0x58;
    public static final int CHAR_T                      =    0x54;
    public static final int REQ_EXTENDED_STATUS_SUPPORT =    0x56;
    /**
     * REQ_2WAY_STATUS 0x7E and REQ_EXTENDED_STATUS 0x7F are adjacent, while their SET_ names are
     * 0xD0 and 0x75.
     */
    public static final int REQ_2WAY_STATUS             =    0x7E;
    public static final int REQ_EXTENDED_STATUS         =    0x7F;
    //EEPROM access
    public static final int FN_READ_EEPROM              =    0x09;
    /**
     * Any code at or above 0x80, such as FN_WRITE_EEPROM 0xF6, becomes negative when cast to a
     * Java byte ((byte) 0xF6 is -10), so a byte taken from a buffer must be masked with & 0xFF
     * before it is compared with these int constants.
     */
    public static final int FN_WRITE_EEPROM             =    0xF6;
    /**
     * From here to FN_FF, each FN_xx name spells its own hex value, for example FN_1A is 0x1A and
     * FN_E0 is 0xE0; renumbering one of them breaks that match between name and value.
     */
    public static final int FN_00                       =    0x00;
    public static final int FN_02                       =    0x02;
    public static final int FN_1A                       =    0x1A;
    public static final int FN_1B                       =    0x1B;
    public static final int FN_1C                       =    0x1C;
    public static final int FN_1D                       =    0x1D;
    public static final int FN_1E                       =    0x1E;
    public static final int FN_1F                       =    0x1F;
    public static final int FN_28                       =    0x28;
    public static final int FN_29                       =    0x29;
    public static final int FN_2A                       =    0x2A;
    public static final int FN_2B                       =    0x2B;
    public static final int FN_2C                       =    0x2C;
    public static final int FN_2D                       =    0x2D;
    public static final int FN_2E                       =    0x2E;
    public static final int FN_2F                       =    0x2F;
    public static final int FN_31                       =    0x31;
    public static final int FN_32                       =    0x32;
    public static final int FN_33                       =    0x33;
    public static final int FN_38                       =    0x38;
    public static final int FN_39                       =    0x39;
    public static final int FN_3C                       =    0x3C;
    public static final int FN_3D                       =    0x3D;
    public static final int FN_3F                       =    0x3F;
    public static final int FN_45                       =    0x45;
    public static final int FN_46                       =    0x46;
    public static final int FN_47                       =    0x47;
    public static final int FN_4C                       =    0x4C;
    public static final int FN_4D                       =    0x4D;
    public static final int FN_4E                       =    0x4E;
    public static final int FN_CA                       =    0xCA;
    public static final int FN_CB                       =    0xCB;
    public static final int FN_CC                       =    0xCC;
    public static final int FN_CD                       =    0xCD;
    public static final int FN_CE                       =    0xCE;
    public static final int FN_C5                       =    0xC5;
    public static final int FN_C6                       =    0xC6;
    public static final int FN_C9                       =    0xC9;
    public static final int FN_60                       =    0x60;
    public static final int FN_61                       =    0x61;
    public static final int FN_62                       =    0x62;
    public static final int FN_63                       =    0x63;
    public static final int FN_64                       =    0x64;
    public static final int FN_65                       =    0x65;
    public static final int FN_66                       =    0x66;
    public static final int FN_67                       =    0x67;
    public static final int FN_68                       =    0x68;
    public static final int FN_69                       =    0x69;
    public static final int FN_6A                       =    0x6A;
    public static final int FN_6B                       =    0x6B;
    public static final int FN_6C                       =    0x6C;
    public static final int FN_6D                       =    0x6D;
    public static final int FN_6E                       =    0x6E;
    public static final int FN_6F                       =    0x6F;
    public static final int FN_76                       =    0x76;
    public static final int FN_7A                       =    0x7A;
    public static final int FN_80                       =    0x80;
    public static final int FN_83                       =    0x83;
    public static final int FN_84                       =    0x84;
    public static final int FN_85                       =    0x85;
    public static final int FN_86                       =    0x86;
    public static final int FN_87                       =    0x87;
    public static final int FN_89                       =    0x89;
    public static final int FN_8A                       =    0x8A;
    public static final int FN_8B                       =    0x8B;
    public static final int FN_8C                       =    0x8C;
    public static final int FN_8D                       =    0x8D;
    public static final int FN_8E                       =    0x8E;
    public static final int FN_8F                       =    0x8F;
    public static final int FN_9C                       =    0x9C;
    public static final int FN_9D                       =    0x9D;
    public static final int FN_9E                       =    0x9E;
    public static final int FN_9F                       =    0x9F;
    public static final int FN_AB                       =    0xAB;
    public static final int FN_AC                       =    0xAC;
    public static final int FN_AD                       =    0xAD;
    public static final int FN_AE                       =    0xAE;
    public static final int FN_AF                       =    0xAF;
    public static final int FN_BB                       =    0xBB;
    public static final int FN_BC                       =    0xBC;
    public static final int FN_BD                       =    0xBD;
    public static final int FN_BE                       =    0xBE;
    public static final int FN_BF                       =    0xBF;
    public static final int FN_E0                       =    0xE0;
    public static final int FN_E1                       =    0xE1;
    public static final int FN_E2                       =    0xE2;
    public static final int FN_E3                       =    0xE3;
    public static final int FN_E4                       =    0xE4;
    public static final int FN_E5                       =    0xE5;
    public static final int FN_E6                       =    0xE6;
    public static final int FN_E7                       =    0xE7;
    public static final int FN_E8                       =    0xE8;
    public static final int FN_E9                       =    0xE9;
    public static final int FN_EA                       =    0xEA;
    public static final int FN_EB                       =    0xEB;
    public static final int FN_EC                       =    0xEC;
    public static final int FN_ED                       =    0xED;
    public static final int FN_EE                       =    0xEE;
    public static final int FN_EF                       =    0xEF;
    /**
     * FN_FF 0xFF is the largest value one unsigned byte holds, and no constant in the class goes
     * above it.
     */
    public static final int FN_FF                       =    0xFF;
    //ALERTS
    public static final int AL_ALERT_STATUS             =    0x5B;
    public static final int AL_FAILED_TO_UNLOCK         =    0x5C;
    public static final int AL_FAILED_TO_START          =    0x5D;
    public static final int AL_FAILED_TO_STOP           =    0x5E;
    public static final int AL_FAILED_TO_LOCK           =    0x5F;
    /**
     * AL_NEW_DTC_CODE 0x18 sits among the low request values, directly after REQ_VIN 0x17.
     */
    public static final int AL_NEW_DTC_CODE             =    0x18;
    //  Alert (SET_xxx)
    public static final int AL_ALARM_ALERT              =    0xB9;
    public static final int AL_ALERT_CLEAR              =    0x70;
    public static final int AL_QUERY                    =    0x4B;
    /**
     * These three share 0x73, 0xD3 and 0xD2 with the SET_EIPS_ constants of the same suffix, so
     * either name matches the same byte.
     */
    public static final int AL_EIPS_SHUTDOWN_FAIL       =    0x73;
    public static final int AL_EIPS_SHUTDOWN            =    0xD3;
    public static final int AL_EIPS_ALERT               =    0xD2;
    //FN_XX Remote Control
    public static final int FN_EXTEND_RUNTIME           =    0x27;
    public static final int FN_STOP_REM                 =    0x19;
    public static final int FN_GWR_ON                   =    0x88;
    public static final int FN_GWR_OFF                  =    0x08;
    /**
     * Each OFF code here is its ON code with bit 7 cleared: FN_ACC_OFF 0x41 | 0x80 gives FN_ACC_ON
     * 0xC1. The same holds for IGN 0x42/0xC2, CAR_IGN 0x43/0xC3, START 0x44/0xC4, DOME 0x40/0xC0,
     * PARKING 0x48/0xC8 and GWR 0x08/0x88.
     */
    public static final int FN_ACC_OFF                  =    0x41;
    public static final int FN_IGN_OFF                  =    0x42;
    public static final int FN_CAR_IGN_OFF              =    0x43;
    public static final int FN_START_OFF                =    0x44;
    public static final int FN_DOME_OFF                 =    0x40;
    public static final int FN_PARKING_OFF              =    0x48;
    public static final int FN_ACC_ON                   =    0xC1;
    public static final int FN_IGN_ON                   =    0xC2;
    public static final int FN_CAR_IGN_ON               =    0xC3;
    public static final int FN_START_ON                 =    0xC4;
    public static final int FN_PARKING_ON               =    0xC8;
    public static final int FN_DOME_ON                  =    0xC0;
    /**
     * FN_ARM 0x81 and FN_DISARM 0x82 stand alone, with no partner that differs only in bit 7 under
     * an OFF name.
     */
    public static final int FN_ARM                      =    0x81;
    public static final int FN_DISARM                   =    0x82;
    /**
     * Remote 1 functions fill 0x90 to 0x97, and remotes 2 and 3 repeat the same low nibble at 0xA0
     * and 0xB0. A function's code for remote n is therefore its remote-1 code plus 0x10 times (n -
     * 1); lock, for example, is 0x91, 0xA1 and 0xB1.
     */
    public static final int FN_PANIC_REM1_ON            =    0x90;
    public static final int FN_LOCK_REM1_ON             =    0x91;
    public static final int FN_UNLOCK_DR_REM1_ON        =    0x92;
    /**
     * Within each remote block TRUNK takes low nibble 4 and AUX1 takes nibble 3, so the
     * declaration order is not numeric order.
     */
    public static final int FN_TRUNK_REM1_ON            =    0x94;
    public static final int FN_AUX1_REM1_ON             =    0x93;
    public static final int FN_AUX2_REM1_ON             =    0x95;
    public static final int FN_AUX3_REM1_ON             =    0x96;
    public static final int FN_AUX4_REM1_ON             =    0x97;
    public static final int FN_PANIC_REM2_ON            =    0xA0;
    public static final int FN_LOCK_REM2_ON             =    0xA1;
    public static final int FN_UNLOCK_DR_REM2_ON        =    0xA2;
    public static final int FN_TRUNK_REM2_ON            =    0xA4;
    public static final int FN_AUX1_REM2_ON             =    0xA3;
    public static final int FN_AUX2_REM2_ON             =    0xA5;
    public static final int FN_AUX3_REM2_ON             =    0xA6;
    public static final int FN_AUX4_REM2_ON             =    0xA7;
    public static final int FN_PANIC_REM3_ON            =    0xB0;
    public static final int FN_LOCK_REM3_ON             =    0xB1;
    public static final int FN_UNLOCK_DR_REM3_ON        =    0xB2;
    public static final int FN_TRUNK_REM3_ON            =    0xB4;
    public static final int FN_AUX1_REM3_ON             =    0xB3;
    public static final int FN_AUX2_REM3_ON             =    0xB5;
    public static final int FN_AUX3_REM3_ON             =    0xB6;
    public static final int FN_AUX4_REM3_ON             =    0xB7;
    /**
     * Panic OFF for each remote is its panic ON code with bit 7 cleared: 0x90 gives 0x10, 0xA0
     * gives 0x20 and 0xB0 gives 0x30.
     */
    public static final int FN_PANIC_REM1_OFF           =    0x10;
    public static final int FN_PANIC_REM2_OFF           =    0x20;
    public static final int FN_PANIC_REM3_OFF           =    0x30;
    /**
     * Unlock-all uses low nibble 0xA in each remote's block: 0x9A, 0xAA and 0xBA.
     */
    public static final int FN_UNLOCK_ALL_REM1_ON       =    0x9A;
    public static final int FN_UNLOCK_ALL_REM2_ON       =    0xAA;
    public static final int FN_UNLOCK_ALL_REM3_ON       =    0xBA;
    /**
     * FN_START_ONLY 0x9B, FN_CHIRP 0x98 and FN_START_REM 0x99 lie inside the 0x90 block but
     * outside its per-remote range 0x90 to 0x97, as do 0xA8, 0xA9, 0xB8 and 0xB9 in the blocks for
     * remotes 2 and 3.
     */
    public static final int FN_START_ONLY               =    0x9B;
    public static final int FN_CHIRP                    =    0x98;
    public static final int FN_START_REM                =    0x99;
    public static final int FN_LONG_START               =    0xA9;
    public static final int FN_SHORT_TRUNK              =    0xA8;
    /**
     * Same value as AL_ALARM_ALERT, 0xB9; see the note on that constant.
     */
    public static final int FN_ALARM_TRIGGERED          =    0xB9;
    public static final int FN_CAR_FINDER               =    0xB8;
    /**
     * FN_VALET_TOGGLE 0xC7 lies among the ON codes 0xC0 to 0xC8, but 0x47, its value with bit 7
     * cleared, is FN_47 rather than an OFF partner.
     */
    public static final int FN_VALET_TOGGLE             =    0xC7;
    
    //  Phone F.N. Return Codes
    public static final int SET_RPM                     =    0xF3;
    public static final int SET_INT_TEMP                =    0xF0;
    public static final int SET_SPEED                   =    0xFA;
    public static final int SET_BAT_VOLT                =    0x3B;
    public static final int SET_ODO                     =    0x3A;
    public static final int SET_TPMS                    =    0x3E;
    public static final int SET_STATUS                  =    0xFE;
    public static final int SET_RUNTIME                 =    0x5A;
    public static final int SET_VIN_1                   =    0x21;
    public static final int SET_VIN_2                   =    0x22;
    public static final int SET_VIN_3                   =    0x23;
    public static final int SET_VIN_4                   =    0x24;
    public static final int SET_VIN_5                   =    0x25;
    public static final int SET_VIN_6                   =    0x26;
    public static final int SET_ENG_TEMP                =    0xF5;
    public static final int SET_FUEL_LEVEL              =    0x37;
    public static final int SET_DTC                     =    0x34;
    public static final int SET_DTC_CODE                =    0x35;
    public static final int SET_DTC_CLR                 =    0x36;
    
    public static final int SET_PROTOCOL_VER            =    0x4A;
    
    public static final int SET_2WAY_STATUS             =    0xD0;
    public static final int SET_EXTENDED_STATUS_SUPPORT =    0x57;
    public static final int SET_EXTENDED_STATUS         =    0x75;

    /**
     * SET_PLATFORM_ID to SET_FW_ID take 0x51 to 0x53, and SET_FW_VERSION takes 0x55, skipping
     * 0x54, which is CHAR_T.
     */
    public static final int SET_PLATFORM_ID             =    0x51;
    public static final int SET_HW_VERSION              =    0x52;
    public static final int SET_FW_ID                   =    0x53;
    public static final int SET_FW_VERSION              =    0x55;
    /**
     * Each two-state pair from here to SET_PRK_NTRL, except the EIPS codes, has the ON, IN, OPEN
     * or ACTIVE form with bit 7 set and the other form with it clear. For example, SET_IGN_ON 0xFD
     * & 0x7F gives SET_IGN_OFF 0x7D.
     */
    public static final int SET_IGN_ON                  =    0xFD;
    public static final int SET_IGN_OFF                 =    0x7D;
    
    /**
     * Testing (code & 0x80) != 0 therefore separates the first name of each pair below from the
     * second, as SET_HANDBRAKE_ON 0xCF does from SET_HANDBRAKE_OFF 0x4F.
     */
    public static final int SET_KEY_IN                  =    0xFC;
    public static final int SET_KEY_OUT                 =    0x7C;
    public static final int SET_DRIVER_OPEN             =    0xF4;
    public static final int SET_DRIVER_CLOSE            =    0x74;
    public static final int SET_HANDBRAKE_ON            =    0xCF;
    public static final int SET_HANDBRAKE_OFF           =    0x4F;
    public static final int SET_GLOWPLUG_ON             =    0xFB;
    public static final int SET_GLOWPLUG_OFF            =    0x7B;
    public static final int SET_BRAKE_ON                =    0xF9;
    public static final int SET_BRAKE_OFF               =    0x79;
    public static final int SET_HOOD_OPEN               =    0xF1;
    public static final int SET_HOOD_CLOSE              =    0x71;
    public static final int SET_TRUNK_OPEN              =    0xF2;
    public static final int SET_TRUNK_CLOSE             =    0x72;
    

    /**
     * These three equal the AL_EIPS_ alerts and do not follow the bit-7 pairing of their
     * neighbours: 0x73 | 0x80 is 0xF3, which is SET_RPM.
     */
    public static final int SET_EIPS_SHUTDOWN_FAIL      =    0x73;
    public static final int SET_EIPS_SHUTDOWN           =    0xD3;
    public static final int SET_EIPS_ALERT              =    0xD2;
    public static final int SET_OTHER_OPEN              =    0xF8;
    public static final int SET_OTHER_CLOSE             =    0x78;
    public static final int SET_PRK_NTRL_ACTIVE         =    0xF7;
    public static final int SET_PRK_NTRL_NOT_ACTIVE     =    0x77;
    
    //  keyless key fob channels
    public static final int SET_KEYLESS_LOCK            =    0xD5;
    public static final int SET_KEYLESS_UNLOCK          =    0xD4;
    public static final int SET_KEYLESS_AUX3            =    0xD6;
    public static final int SET_KEYLESS_PANIC           =    0xD7;
    public static final int SET_KEYLESS_AUX1            =    0xD8;
    public static final int SET_KEYLESS_AUX2            =    0xD9;
    public static final int SET_KEYLESS_START           =    0xDA;
    public static final int SET_KEYLESS_STOP            =    0xDB;
    public static final int SET_KEYLESS_AUX4            =    0xDC;
    public static final int SET_KEYLESS_DISARM          =    0xDD;
    public static final int SET_KEYLESS_ARM             =    0xDE;
    public static final int SET_KEYLESS_TRUNK           =    0xDF;
    
    /**
     * RESERVED_D1 fills 0xD1, the one value between SET_2WAY_STATUS 0xD0 and SET_EIPS_ALERT 0xD2.
     */
    public static final int RESERVED_D1                 =    0xD1;
}
