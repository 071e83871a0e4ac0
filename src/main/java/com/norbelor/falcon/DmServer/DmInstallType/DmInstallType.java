/*
 * Describes installation choices as small records holding a display name, two image resource names
 * and an INSTALL_TYPE value. Six static factories each return a fixed set of these records. Every
 * call builds new objects in a new array, so callers may change the public fields without
 * affecting later calls. Where Standard is present it comes first, followed by RSR and then RXT,
 * and the RS and combo sets both start with RS.
 */
package com.norbelor.falcon.DmServer.DmInstallType;

import java.util.ArrayList;
import java.util.List;

public class DmInstallType {
    public INSTALL_TYPE install;
    public String name;
    /**
     * First of a pair of image resource names; each entry uses one base name ending in 0 here and
     * in 1 for image1, as in "btn_rsr0" and "btn_rsr1".
     */
    public String image0;
    public String image1;

    /**
     * Returns a one-element array holding only the Standard entry.
     */
    public static DmInstallType[] createStandardInstallType() {
        DmInstallType standard = new DmInstallType();
        standard.name = "Standard";
        standard.image0 = "btn_standard0";
        standard.image1 = "btn_standard1";
        standard.install = INSTALL_TYPE.STANDARD;

        List<DmInstallType> l = new ArrayList<>();
        l.add(standard);

        return l.toArray(new DmInstallType[l.size()]);
    }

    /**
     * Two entries: Standard followed by RSR.
     */
    public static DmInstallType[] createRSRInstallType() {
        List<DmInstallType> l = new ArrayList<>();
        DmInstallType standard = new DmInstallType();
        standard.name = "Standard";
        standard.image0 = "btn_standard0";
        standard.image1 = "btn_standard1";
        standard.install = INSTALL_TYPE.STANDARD;
        l.add(standard);
        DmInstallType RSR = new DmInstallType();
        RSR.name = "RSR";
        RSR.image0 = "btn_rsr0";
        RSR.image1 = "btn_rsr1";
        RSR.install = INSTALL_TYPE.RSR;
        l.add(RSR);

        return l.toArray(new DmInstallType[l.size()]);
    }

    public static DmInstallType[] createRXTInstallType() {
        List<DmInstallType> l = new ArrayList<>();
        DmInstallType standard = new DmInstallType();
        standard.name = "Standard";
        standard.image0 = "btn_standard0";
        standard.image1 = "btn_standard1";
        standard.install = INSTALL_TYPE.STANDARD;
        l.add(standard);
        DmInstallType RXT = new DmInstallType();
        RXT.name = "RXT";
        RXT.image0 = "btn_rxt0";
        RXT.image1 = "btn_rxt1";
        RXT.install = INSTALL_TYPE.RXT;
        l.add(RXT);

        return l.toArray(new DmInstallType[l.size()]);
    }

    /**
     * Three entries, Standard, RSR and RXT, each built fresh rather than shared with the
     * two-option factories.
     */
    public static DmInstallType[] createRSRandRXTInstallType() {
        List<DmInstallType> l = new ArrayList<>();
        DmInstallType standard = new DmInstallType();
        standard.name = "Standard";
        standard.image0 = "btn_standard0";
        standard.image1 = "btn_standard1";
        standard.install = INSTALL_TYPE.STANDARD;
        l.add(standard);
        DmInstallType RSR = new DmInstallType();
        RSR.name = "RSR";
        RSR.image0 = "btn_rsr0";
        RSR.image1 = "btn_rsr1";
        RSR.install = INSTALL_TYPE.RSR;
        l.add(RSR);
        DmInstallType RXT = new DmInstallType();
        RXT.name = "RXT";
        RXT.image0 = "btn_rxt0";
        RXT.image1 = "btn_rxt1";
        RXT.install = INSTALL_TYPE.RXT;
        l.add(RXT);

        return l.toArray(new DmInstallType[l.size()]);
    }

    /**
     * RS followed by Combo; unlike the other multi-entry sets it has no Standard entry.
     */
    public static DmInstallType[] createComboInstallType() {
        List<DmInstallType> l = new ArrayList<>();
        DmInstallType rs = new DmInstallType();
        rs.name = "RS";
        rs.image0 = "btn_rs0";
        rs.image1 = "btn_rs1";
        rs.install = INSTALL_TYPE.RS;
        l.add(rs);

        DmInstallType combo = new DmInstallType();
        combo.name = "Combo";
        combo.image0 = "btn_combo0";
        combo.image1 = "btn_combo1";
        combo.install = INSTALL_TYPE.COMBO;
        l.add(combo);

        return l.toArray(new DmInstallType[l.size()]);
    }

    /**
     * A single RS entry with the same values as the first entry of createComboInstallType.
     */
    public static DmInstallType[] createRSInstallType() {
        List<DmInstallType> l = new ArrayList<>();
        DmInstallType rs = new DmInstallType();
        rs.name = "RS";
        rs.image0 = "btn_rs0";
        rs.image1 = "btn_rs1";
        rs.install = INSTALL_TYPE.RS;
        l.add(rs);

        return l.toArray(new DmInstallType[l.size()]);
    }

    /**
     * Five kinds; each entry's install field holds one of them, while its display name is a
     * separate string that is never derived from it.
     */
    public enum INSTALL_TYPE {
        STANDARD, RSR, RXT, COMBO, RS
    }
}
