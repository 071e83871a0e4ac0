/*
 * Keeps the XK3 firmware package shipped in the app's assets under the "upgrade" folder as a copy
 * in filesDir/DmEmbededResources/DmXK3Firmware, and reads its name, version and path from the
 * first file listed there. copyEmbeddedXK3FirmwarePlatformsIfNeeds fills that directory only when
 * it is missing or empty. createXK3FirmwareResources wraps the same directory in a lazily created
 * shared instance. The firmware getters never copy anything themselves, so they return null while
 * nothing is listed. The copy runs through initializeXK3FirmwareResourcesFromEmbeddedPackage when
 * the directory holds no files.
 */
package com.norbelor.falcon.DmResources;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.Log;

import com.norbelor.falcon.UncaughtExceptionHandler.DirectechsMobile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

public class DmResources_XK3Firmware extends DmResources {

    /**
     * Shared instance built on the first call to createXK3FirmwareResources;
     * initializeXK3FirmwareResourcesFromEmbeddedPackage reads it directly, so that factory must
     * have run first.
     */
    private static DmResources_XK3Firmware embededXK3Firmware = null;
    /**
     * Gates the debug logs in this class; while it is true, every Log call behind it runs.
     */
    private static final boolean D = true;
    private static final String TAG = "DmResources_XK3Firmware";

    /**
     * Asset subfolder whose files are copied by name into the firmware directory.
     */
    private static final String ASSETS_XK3Firmware_DERECTORY = "upgrade";

    private String firmwareName;
    private String firmwarePath;
    private String firmwareVersion;

    /**
     * Creates the shared instance on the first call and returns the same object afterwards; it
     * points at the copied-firmware directory but does not copy assets into it.
     */
    public static DmResources_XK3Firmware createXK3FirmwareResources() {
        if (embededXK3Firmware == null) {
            embededXK3Firmware = initWithDomain(DirectechsMobile.getInstance().getApplicationContext().getFilesDir().getAbsolutePath() + "/DmEmbededResources/DmXK3Firmware", null);
        }
        return embededXK3Firmware;
    }

    /**
     * Builds a fresh instance for any path, stores the path and options in the inherited fields,
     * then hands the path to the inherited createDomain; the shared instance is not touched.
     */
    public static DmResources_XK3Firmware initWithDomain(String path, Map opt) {
        DmResources_XK3Firmware resource = new DmResources_XK3Firmware();

        resource.domainPath = path;
        resource.options = opt;

        resource.createDomain(path);
        return resource;
    }

    /**
     * Lists the shared instance's directory; when nothing is listed it looks up the package path,
     * which copies the assets in as a side effect, and otherwise it only logs the file count.
     */
    public void initializeXK3FirmwareResourcesFromEmbeddedPackage() {
        File[] a = embededXK3Firmware.retriveDomainFiles();

        if (D) Log.w(TAG, "initializeXK3FirmwareResourcesFromEmbeddedPackage(), File[1] a.lenght = " + a.length);

        if ((a == null) || (a.length == 0)) {
            if (D) Log.d(TAG, "no resources found");

            String firmwarePackagePath = getEmbeddedPackageFilePath();
            if (D) Log.d(TAG, "firmware file path [" + firmwarePackagePath + "]");
        } else {
            if (D) Log.d(TAG, "resource found [ a.length =]" + a.length);
        }
    }

    /**
     * Copies the assets first so the directory is populated, then wraps the same directory in a
     * plain DmResources rather than this subclass.
     */
    private static DmResources createXK3FirmwareEmbededResources() {
        copyEmbeddedXK3FirmwarePlatformsIfNeeds();
        DmResources embeded = DmResources.initWithDomain(DirectechsMobile.getInstance().getApplicationContext().getFilesDir().getAbsolutePath() + "/DmEmbededResources/DmXK3Firmware", null);
        return embeded;
    }

    /**
     * Returns the absolute path of the first listed file whose lower-cased name contains ".enc"
     * anywhere, so "XK3.ENC" and "a.enc.bak" both match; returns null when no name matches.
     */
    private String getEmbeddedPackageFilePath() {
        DmResources norbelor3Embeded = createXK3FirmwareEmbededResources();
        File[] files = norbelor3Embeded.retriveDomainFiles();
        if (D) Log.d(TAG, "NorbeLor3 embeded resources - [" + files + "]");

        for (File file : files) {
            if (file.getName().toLowerCase().contains(".enc")) {
                return file.getAbsolutePath();
            }
        }

        return null;
    }

    /**
     * Returns true without copying when the directory already holds at least one file. Otherwise
     * it creates the directory and copies each asset, returning true once all copies succeed,
     * including when the asset folder lists no files. The first IOException stops the loop and
     * returns false, and any other exception also yields false.
     */
    public static boolean copyEmbeddedXK3FirmwarePlatformsIfNeeds() {
        File new_dir = new File(DirectechsMobile.getInstance().getApplicationContext().getFilesDir() + "/DmEmbededResources", "DmXK3Firmware");
        boolean hasLocalResources = false;

        if (new_dir.exists() && (new_dir.listFiles() != null) && (new_dir.listFiles().length != 0)) {
            hasLocalResources = true;
        } else {
            if (!new_dir.exists()) {
                new_dir.mkdirs();
            }

            try {
                String fullPath = new_dir.getAbsolutePath();
                Resources res = DirectechsMobile.getInstance().getResources();
                AssetManager assetManager = res.getAssets();
                String[] files = assetManager.list(ASSETS_XK3Firmware_DERECTORY);
                if (files != null) {
                    for (String filename : files) {
                        if (D) Log.d(TAG, filename);

                        try {

                            InputStream in = assetManager.open(ASSETS_XK3Firmware_DERECTORY + "/" + filename);

                            File outFile = new File(fullPath, filename);

                            // An existing target is deleted and recreated so the copy starts from
                            // an empty file.
                            if (outFile.exists()) {
                                outFile.delete();
                                outFile.createNewFile();
                            }

                            OutputStream out = new FileOutputStream(outFile);
                            copyFile(in, out);
                            in.close();
                            out.flush();
                            out.close();

                        } catch (IOException e) {
                            Log.e("tag", "Failed to copy asset file: " + filename, e);
                            e.printStackTrace();
                            hasLocalResources = false;
                            return hasLocalResources;
                        }
                    }
                }

                hasLocalResources = true;

            } catch (Exception e) {
                e.printStackTrace();
                hasLocalResources = false;
            }
        }

        return hasLocalResources;
    }

    /**
     * Copies in chunks of up to 1024 bytes until read returns -1; closing both streams is left to
     * the caller.
     */
    private static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Splits the first listed file name on dots and returns the third part with underscores turned
     * into dots, so "fw.XK3.1_0_4.enc" gives "1.0.4". A name with fewer than three parts throws
     * inside the try, which is printed and leaves null.
     */
    public String firmwareVersion() {
        String version = null;
        DmResources norbelor3Embeded = createXK3FirmwareResources();
        File[] a = norbelor3Embeded.retriveDomainFiles();

        String[] spaces;
        if ((a != null) && (a.length > 0)) {
            String s = a[0].getName();
            spaces = s.split("\\.");
            try {
                version = (spaces[2]).replace("_", ".");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return version;
    }

    /**
     * Same parsing as firmwareVersion but takes the second part, so "fw.XK3.1_0_4.enc" gives
     * "XK3"; a name without a dot yields null.
     */
    public String firmwareName() {
        String firmwareName = null;
        DmResources norbelor3Embeded = createXK3FirmwareResources();
        File[] a = norbelor3Embeded.retriveDomainFiles();

        String[] spaces;
        if ((a != null) && (a.length > 0)) {
            String s = a[0].getName();
            spaces = s.split("\\.");
            try {
                firmwareName = (spaces[1]).replace("_", ".");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return firmwareName;
    }

    /**
     * Returns the absolute path of the first listed file, or null when nothing is listed; the bare
     * name set first is replaced by the full path whenever that entry is non-null.
     */
    public String firmwarePath() {
        String firmwarePath = null;
        DmResources norbelor3Embeded = createXK3FirmwareResources();
        File[] a = norbelor3Embeded.retriveDomainFiles();

        if ((a != null) && (a.length > 0)) {
            firmwarePath = a[0].getName();
            if ((a != null) && (a[0] != null)) {
                firmwarePath = a[0].getAbsolutePath();
            }
        }

        return firmwarePath;
    }
}
