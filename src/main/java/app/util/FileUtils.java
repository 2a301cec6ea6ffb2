/*
 * Static helpers for the SDK. They copy an asset folder recursively to disk, test strings for
 * emptiness, digits or a literal IP address (with two precompiled patterns), run a command and
 * capture its output, and read the device's Build fields. Failures are logged and reported as -1
 * or "" rather than thrown.
 */
package app.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.regex.Pattern;

import app.log.AppLog;

/**
 * File, text and device helpers of the SDK.
 */
public final class FileUtils {

    private static final Pattern IPV4 = Pattern.compile(
            "((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
    /**
     * Three to eight colon-separated groups of up to four hex digits, with empty groups allowed,
     * so "::1" and "fe80::1" match but "1:2" does not.
     */
    private static final Pattern IPV6 = Pattern.compile("[0-9a-fA-F]{0,4}(:[0-9a-fA-F]{0,4}){2,7}");

    private FileUtils() {
    }

    /**
     * Copies the asset folder assetDir (with its sub-folders) into destDir. Files already there
     * are overwritten. Returns 0, or -1 when something could not be copied; an absent asset folder
     * copies nothing.
     */
    public static int copyAssetsDir(Context context, String assetDir, String destDir) {
        // A null argument gives -1.
        if (context == null || assetDir == null || destDir == null) {
            return -1;
        }
        AssetManager assets = context.getAssets();
        String[] names;
        try {
            names = assets.list(assetDir);
        } catch (IOException e) {
            AppLog.e("list assets failed: " + e);
            return -1;
        }
        // A missing folder, or a path naming a single file, lists no entries and copies nothing.
        if (names == null || names.length == 0) {
            return 0;
        }
        File dest = new File(destDir);
        // Creates destDir with its parents when missing; gives -1 when that fails.
        if (!dest.isDirectory() && !dest.mkdirs()) {
            return -1;
        }
        int result = 0;
        for (String name : names) {
            String assetPath = assetDir + "/" + name;
            String[] children;
            try {
                // An entry that lists children is a folder and is copied recursively; an entry
                // whose listing fails is treated as a file.
                children = assets.list(assetPath);
            } catch (IOException e) {
                children = null;
            }
            if (children != null && children.length > 0) {
                // A failing sub-folder sets the result to -1, but the loop goes on with the
                // remaining names.
                if (copyAssetsDir(context, assetPath, new File(dest, name).getPath()) != 0) {
                    result = -1;
                }
                continue;
            }
            try (InputStream in = assets.open(assetPath);
                 OutputStream out = new FileOutputStream(new File(dest, name))) {
                byte[] buffer = new byte[8192];
                int count;
                // Copies in 8 KB chunks until read signals the end.
                while ((count = in.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                }
            } catch (IOException e) {
                AppLog.e("copy asset " + assetPath + " failed: " + e);
                // A failing file is logged and marks the result, and the other files are still
                // copied.
                result = -1;
            }
        }
        return result;
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * True for a non-empty string of decimal digits only.
     */
    public static boolean isNumeric(String text) {
        if (isEmpty(text)) {
            return false;
        }
        for (int index = 0; index < text.length(); index++) {
            // Character.isDigit also accepts non-ASCII Unicode digits; a sign, as in "-1", makes
            // the result false.
            if (!Character.isDigit(text.charAt(index))) {
                return false;
            }
        }
        return true;
    }

    /**
     * True for a literal IPv4 or IPv6 address (no name lookup).
     */
    public static boolean isIpAddress(String text) {
        if (isEmpty(text)) {
            return false;
        }
        return IPV4.matcher(text).matches() || IPV6.matcher(text).matches();
    }

    /**
     * Runs a shell command and returns its standard output, trimmed; "" when it cannot run.
     */
    public static String execCommand(String command) {
        StringBuilder output = new StringBuilder();
        try {
            // Runtime.exec(String) splits the command on whitespace and starts it without a shell,
            // so pipes or quotes are passed as literal arguments.
            Process process = Runtime.getRuntime().exec(command);
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Standard output is read to the end before waitFor so the process cannot
                    // stall on a full pipe; standard error is not read.
                    output.append(line).append('\n');
                }
            }
            process.waitFor();
        } catch (IOException e) {
            AppLog.w("exec " + command + " failed: " + e);
        } catch (InterruptedException e) {
            // Restores the interrupt flag; any output read so far is still returned.
            Thread.currentThread().interrupt();
        }
        // trim also drops the newline added after the last line.
        return output.toString().trim();
    }

    /**
     * Returned straight from android.os.Build, with no caching.
     */
    public static String getModel() {
        return Build.MODEL;
    }

    public static String getFirmware() {
        return Build.VERSION.RELEASE;
    }

    public static String getVendor() {
        return Build.MANUFACTURER;
    }
}
