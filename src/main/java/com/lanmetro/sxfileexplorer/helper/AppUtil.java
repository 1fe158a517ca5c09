/*
 * Static helpers for a file explorer. They classify file names by extension, format byte counts,
 * dates and media durations as display strings, and total the sizes of files and directory trees
 * by walking them breadth-first. They also read storage capacity through StatFs, add or remove
 * MediaStore rows, and reach the platform for intents, preferences, the package manager and shell
 * commands. No state is shared between calls, so no call order is required. Several methods feed
 * one another: the size walkers hand their byte totals to getFileSize, the StatFs string methods
 * use convertLonginSize, and ClearAppsCache goes through deleteCache to deleteDir.
 */
package com.lanmetro.sxfileexplorer.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.widget.Toast;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class AppUtil {

    /**
     * Inserts an Images row whose DATA is the file's absolute path, with the MIME type fixed to
     * image/jpeg whatever the file's extension is. The Uri returned by insert is not used, so
     * callers cannot learn whether the row was created.
     */
    public static void addImagegallery(Context context, File file) {

        ContentValues value = new ContentValues();
        value.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        value.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        context.getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, value);
    }


    /**
     * Removes the MediaStore Files row whose DATA column matches the file, with at most two delete
     * calls. The canonical path (links resolved) is tried first. The absolute path is tried only
     * when the first call deleted zero rows and the two paths differ as strings. For example, if
     * /sdcard/a.jpg resolves to /storage/emulated/0/a.jpg and no row stores the resolved form, the
     * second call matches the row stored under /sdcard/a.jpg.
     */
    public static void DeleteImagefromMediaStore(Context context, File file) {
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (Exception e) {
            // getCanonicalPath can throw an IOException, so the absolute path stands in and the
            // selection always has an argument.
            canonicalPath = file.getAbsolutePath();
        }
        final Uri uri = MediaStore.Files.getContentUri("external");
        final int result = context.getContentResolver().delete(uri,
                MediaStore.Files.FileColumns.DATA + "=?",
                new String[]{canonicalPath});
        if (result == 0) {
            final String absolutePath = file.getAbsolutePath();
            // When the canonical and absolute strings are equal, repeating the same delete could
            // not match anything new, so it is skipped.
            if (!absolutePath.equals(canonicalPath)) {
                context.getContentResolver().delete(uri,
                        MediaStore.Files.FileColumns.DATA + "=?",
                        new String[]{absolutePath});
            }
        }
    }

    /**
     * Rounds to two decimal places by scaling by 100, rounding half up with Math.round, and
     * dividing back. For example, 1.23456 becomes 123.456, then 123, then 1.23. The result is
     * still a double, so 2.0 prints as "2.0", not "2".
     */
    public static double getRounded(double doubleValue) {
        return (double) Math.round(doubleValue * 100) / 100;
    }

    /**
     * length must be a decimal integer string; anything else makes Long.parseLong throw
     * NumberFormatException. The thresholds are powers of 1024. GB and MB keep two decimals
     * through getRounded, while KB and B cut the value down to an integer. For example, "1572864"
     * gives "1.5 MB" and "1536" gives "1 KB".
     */
    public static String getFileSize(String length) { // converts a length in bytes into B, KB, MB or GB
        String str = "";
        long lengthInLong = Long.parseLong(length);
        float len = lengthInLong;
        if (lengthInLong >= 1073741824) {
            str = getRounded(len / 1073741824.0f) + " GB";

        } else if (lengthInLong >= 1048576) {
            str = getRounded(len / 1048576.0f) + " MB";
        } else if (lengthInLong >= 1024) {
            str = (int) (len / 1024.0f) + " KB";
        } else if (lengthInLong < 1024) {
            str = (int) len + " B";
        }
        return str;
    }

    /**
     * Formats epoch milliseconds as day/month/year with a 12-hour clock and an AM/PM marker in the
     * default locale. A new SimpleDateFormat is built on every call, so no formatter instance is
     * shared between callers.
     */
    public static String getFormattedDate(long dateTakenL) {
        SimpleDateFormat form = new SimpleDateFormat("dd/MM/yyyy hh:mm aa", Locale.getDefault());
        return form.format(new Date(dateTakenL));
    }

    /**
     * Each unit is reached by integer division, so every step truncates. A month is taken as 30
     * days and a year as 12 such months. For example, 90,000,000 ms is 90,000 s, then 1,500 min,
     * then 25 h, then 1 day, giving "1 day ago". 400 days gives 13 months, which reaches the year
     * branch as "1 year ago". A dateTaken in the future makes dt negative, so it always lands in
     * the seconds branch.
     */
    public static String getDayElapsed(long dateTaken) {
        long dt = System.currentTimeMillis() - dateTaken; // difference between now and then in millis
        dt = dt / 1000; // difference in seconds
        if (dt < 60) {
            return dt + " seconds ago";
        } else {
            dt = dt / 60; // difference in minutes
            if (dt < 60) {
                if (dt == 1) {
                    return dt + " minute ago";
                }
                return dt + " minutes ago";
            } else {
                dt = dt / 60; // number of hours
                if (dt < 24) {
                    if (dt == 1) {
                        return dt + " hour ago";
                    }
                    return dt + " hrs ago";
                } else {
                    dt = dt / 24; // number of days
                    if (dt < 30) {
                        if (dt == 1) {
                            return dt + " day ago";
                        }
                        return dt + " days ago";
                    } else {
                        dt = dt / 30; // number of months
                        if (dt < 12) {
                            if (dt == 1) {
                                return dt + " month ago";
                            }
                            return dt + " months ago";

                        } else {
                            dt = dt / 12; // years
                            if (dt == 1) {
                                return dt + " year ago";
                            }
                            return dt + " years ago";
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows only the day and the short month name with no year, for example "05 Mar" in an English
     * locale.
     */
    public static String getFormattedDateOnly(long dateTaken) {
        SimpleDateFormat form = new SimpleDateFormat("dd MMM", Locale.getDefault());
        return form.format(new Date(dateTaken));
    }

    /**
     * Adds two independent random ints to the current millisecond clock and returns the sum as a
     * decimal string. Each random lies within about ±2^31, so once the clock exceeds 2^32 ms the
     * sum is positive. The first random goes through String.valueOf and Long.parseLong, which
     * returns the same value.
     */
    public static String getRandomFileName() {
        final String str = String.valueOf(new Random().nextInt());
        final long secondRandom = new Random().nextInt();
        final long millis = System.currentTimeMillis();
        final long sum = Long.parseLong(str) + millis + secondRandom;
        return String.valueOf(sum);
    }

    /**
     * Matching is a case-insensitive suffix test that includes the dot. "photo.JPG" matches, but a
     * bare "jpg" or a name with no extension returns false. A null argument throws at toLowerCase.
     */
    public static boolean isFileAnImageFile(String file) {
        boolean value = false;
        String lowerString = file.toLowerCase();
        if (lowerString.endsWith(".ani") || lowerString.endsWith(".bmp")
                || lowerString.endsWith(".bpg") || lowerString.endsWith(".exif")
                || lowerString.endsWith(".gif") || lowerString.endsWith(".heif")
                || lowerString.endsWith(".jpg") || lowerString.endsWith(".jpe")
                || lowerString.endsWith(".jfif") || lowerString.endsWith(".jpeg")
                || lowerString.endsWith(".jbg") || lowerString.endsWith(".mac")
                || lowerString.endsWith(".pct") || lowerString.endsWith(".psd")
                || lowerString.endsWith(".pcd") || lowerString.endsWith(".pnm")
                || lowerString.endsWith(".ppm") || lowerString.endsWith(".pbm")
                || lowerString.endsWith(".pcd") || lowerString.endsWith(".png")
                || lowerString.endsWith(".pgm") || lowerString.endsWith(".ras")
                || lowerString.endsWith(".tga") || lowerString.endsWith(".tiff")
                || lowerString.endsWith(".wmf")
        ) {
            value = true;
        }
        return value;
    }

    /**
     * Only the last suffix counts, so "backup.tar.gz" matches through ".gz".
     */
    public static boolean isFileAnArchieveFile(String file) {
        boolean value = false;
        String lowerString = file.toLowerCase();
        if (lowerString.endsWith(".rar") || lowerString.endsWith(".zip")
                || lowerString.endsWith(".iso") || lowerString.endsWith(".tar")
                || lowerString.endsWith(".7z") || lowerString.endsWith(".gz")
                || lowerString.endsWith(".zipx")
        ) {
            value = true;
        }
        return value;
    }

    /**
     * Only the .apk suffix is accepted, ignoring case.
     */
    public static boolean isFileAnAPKFile(String file) {
        boolean value = false;
        String lowerString = file.toLowerCase();
        if (lowerString.endsWith(".apk")
        ) {
            value = true;
        }
        return value;
    }


    /**
     * The suffix list overlaps with isFileAnMusicFile on ".ogg", so such a name is true for both
     * and the caller's order of checks decides how it is treated.
     */
    public static boolean isFileAnVideoFile(String file) {
        boolean value = false;
        String lowerString = file.toLowerCase();
        if (lowerString.toLowerCase().endsWith(".3gp")
                || lowerString.toLowerCase().endsWith(".3gpp")
                || lowerString.toLowerCase().endsWith(".3g2")
                || lowerString.toLowerCase().endsWith(".asf")
                || lowerString.toLowerCase().endsWith(".avi")
                || lowerString.toLowerCase().endsWith(".amv")
                || lowerString.toLowerCase().endsWith(".drc")
                || lowerString.toLowerCase().endsWith(".flv")
                || lowerString.toLowerCase().endsWith(".f4a")
                || lowerString.toLowerCase().endsWith(".f4v")
                || lowerString.toLowerCase().endsWith(".f4p")
                || lowerString.toLowerCase().endsWith(".mp4")
                || lowerString.toLowerCase().endsWith(".m4v")
                || lowerString.toLowerCase().endsWith(".mkv")
                || lowerString.toLowerCase().endsWith(".mpeg")
                || lowerString.toLowerCase().endsWith(".mov")
                || lowerString.toLowerCase().endsWith(".m4p")
                || lowerString.toLowerCase().endsWith(".mpg")
                || lowerString.toLowerCase().endsWith(".mpv")
                || lowerString.toLowerCase().endsWith(".mxf")
                || lowerString.toLowerCase().endsWith(".nsv")
                || lowerString.toLowerCase().endsWith(".ogg")
                || lowerString.toLowerCase().endsWith(".ogv")
                || lowerString.toLowerCase().endsWith(".qt")
                || lowerString.toLowerCase().endsWith(".rm")
                || lowerString.toLowerCase().endsWith(".rmvb")
                || lowerString.toLowerCase().endsWith(".svi")
                || lowerString.toLowerCase().endsWith(".swf")
                || lowerString.toLowerCase().endsWith(".vob")
                || lowerString.toLowerCase().endsWith(".webm")
                || lowerString.toLowerCase().endsWith(".wmv")
                || lowerString.toLowerCase().endsWith(".yuv")
        ) value = true;
        return value;
    }


    /**
     * Covers word-processing, text, spreadsheet and presentation suffixes, .txt included. The
     * variants below differ from this list only by the suffixes they leave out.
     */
    public static boolean isFileADocumentFile(String file) {
        boolean value = false;
        String lowerString = file.toLowerCase();
        if (lowerString.toLowerCase().endsWith(".doc")
                || lowerString.toLowerCase().endsWith(".docx")
                || lowerString.toLowerCase().endsWith(".odt")
                || lowerString.toLowerCase().endsWith(".pdf")
                || lowerString.toLowerCase().endsWith(".rtf")
                || lowerString.toLowerCase().endsWith(".tex")
                || lowerString.toLowerCase().endsWith(".txt")
                || lowerString.toLowerCase().endsWith(".wks")
                || lowerString.toLowerCase().endsWith(".wpd")
                || lowerString.toLowerCase().endsWith(".ods")
                || lowerString.toLowerCase().endsWith(".xlr")
                || lowerString.toLowerCase().endsWith(".xls")
                || lowerString.toLowerCase().endsWith(".xlsx")
                || lowerString.toLowerCase().endsWith(".csv")
                || lowerString.toLowerCase().endsWith(".pptx")
                || lowerString.toLowerCase().endsWith(".ppt")
                || lowerString.toLowerCase().endsWith(".pps")
                || lowerString.toLowerCase().endsWith(".odp")
                || lowerString.toLowerCase().endsWith(".key")
        ) {
            value = true;
        }
        return value;
    }

    /**
     * A name ending in ".txt" returns false here, but ".tex" still matches.
     */
    public static boolean isFileADocumentFileExceptText(String file) { // same as isFileADocumentFile, without .txt
        boolean value = false;
        String lowerString = file.toLowerCase();
        if (lowerString.toLowerCase().endsWith(".doc")
                || lowerString.toLowerCase().endsWith(".docx")
                || lowerString.toLowerCase().endsWith(".odt")
                || lowerString.toLowerCase().endsWith(".pdf")
                || lowerString.toLowerCase().endsWith(".rtf")
                || lowerString.toLowerCase().endsWith(".tex")
                || lowerString.toLowerCase().endsWith(".wks")
                || lowerString.toLowerCase().endsWith(".wpd")
                || lowerString.toLowerCase().endsWith(".ods")
                || lowerString.toLowerCase().endsWith(".xlr")
                || lowerString.toLowerCase().endsWith(".xls")
                || lowerString.toLowerCase().endsWith(".xlsx")
                || lowerString.toLowerCase().endsWith(".csv")
                || lowerString.toLowerCase().endsWith(".pptx")
                || lowerString.toLowerCase().endsWith(".ppt")
                || lowerString.toLowerCase().endsWith(".pps")
                || lowerString.toLowerCase().endsWith(".odp")
                || lowerString.toLowerCase().endsWith(".key")
        ) {
            value = true;
        }
        return value;
    }

    /**
     * Matches the same suffixes as isFileADocumentFile except the three spreadsheet ones (.xlr,
     * .xls, .xlsx), which isFileASpreadsheetFile covers instead. .ods and .csv remain in this
     * list.
     */
    public static boolean isFileADocxFile(String file) {
        boolean value = false;
        String lowerString = file.toLowerCase();
        if (lowerString.toLowerCase().endsWith(".doc")
                || lowerString.toLowerCase().endsWith(".docx")
                || lowerString.toLowerCase().endsWith(".odt")
                || lowerString.toLowerCase().endsWith(".pdf")
                || lowerString.toLowerCase().endsWith(".rtf")
                || lowerString.toLowerCase().endsWith(".tex")
                || lowerString.toLowerCase().endsWith(".txt")
                || lowerString.toLowerCase().endsWith(".wks")
                || lowerString.toLowerCase().endsWith(".wpd")
                || lowerString.toLowerCase().endsWith(".ods")
                || lowerString.toLowerCase().endsWith(".csv")
                || lowerString.toLowerCase().endsWith(".pptx")
                || lowerString.toLowerCase().endsWith(".ppt")
                || lowerString.toLowerCase().endsWith(".pps")
                || lowerString.toLowerCase().endsWith(".odp")
                || lowerString.toLowerCase().endsWith(".key")
        ) {
            value = true;
        }
        return value;
    }


    /**
     * Only .xlr, .xls and .xlsx match; .ods and .csv are not counted as spreadsheets here.
     */
    public static boolean isFileASpreadsheetFile(String file) {
        boolean value = false;
        String lowerString = file.toLowerCase();
        if (lowerString.toLowerCase().endsWith(".xlr")
                || lowerString.toLowerCase().endsWith(".xls")
                || lowerString.toLowerCase().endsWith(".xlsx")
        ) {
            value = true;
        }
        return value;
    }


    /**
     * Audio suffixes are matched with the dot, so ".aif" and ".aiff" are listed separately because
     * neither one matches the other.
     */
    public static boolean isFileAnMusicFile(String file) {
        boolean value = false;
        String lowerString = file.toLowerCase();
        if (lowerString.toLowerCase().endsWith(".aif")
                || lowerString.toLowerCase().endsWith(".cda")
                || lowerString.toLowerCase().endsWith(".mid")
                || lowerString.toLowerCase().endsWith(".midi")
                || lowerString.toLowerCase().endsWith(".mp3")
                || lowerString.toLowerCase().endsWith(".mpa")
                || lowerString.toLowerCase().endsWith(".m4a")
                || lowerString.toLowerCase().endsWith(".amr")
                || lowerString.toLowerCase().endsWith(".ogg")
                || lowerString.toLowerCase().endsWith(".wav")
                || lowerString.toLowerCase().endsWith(".wma")
                || lowerString.toLowerCase().endsWith(".wpl")
                || lowerString.toLowerCase().endsWith(".aa")
                || lowerString.toLowerCase().endsWith(".aac")
                || lowerString.toLowerCase().endsWith(".aax")
                || lowerString.toLowerCase().endsWith(".pps")
                || lowerString.toLowerCase().endsWith(".aiff")
        ) {
            value = true;
        }
        return value;
    }

    /**
     * Returns a byte total. For a plain file it is the file's length. For a directory it sums
     * every entry found by a breadth-first walk. A null or missing f gives 0.
     */
    public static long getFileOrDirectorySizeInLong(File f) {

        long size = 0;
        if (f != null && f.exists()) {
            if (!f.isDirectory()) {
                size = f.length();
                return size;
            }
            // The LinkedList is used as a FIFO queue: remove(0) takes the oldest directory while
            // new subdirectories are appended to the end.
            List<File> dirs = new LinkedList<>();
            dirs.add(f);
            while (!dirs.isEmpty()) {
                File dir = dirs.remove(0);
                if (!dir.exists()) {
                    continue;
                }
                File[] listFiles = dir.listFiles();
                // Directories that cannot be listed (listFiles returns null) or are empty add
                // nothing and the walk moves on.
                if (listFiles == null || listFiles.length == 0) {
                    continue;
                }
                for (File child : listFiles) {
                    // length() is added before the directory test, so each subdirectory's own
                    // entry size also counts toward the total, along with its contents.
                    size += child.length();
                    if (child.isDirectory()) {
                        // folders named "Android" are not descended into
                        if (child.getName().equals("Android")) {
                            continue;
                        }
                        dirs.add(child);

                    }
                }
            }
        }
        return size;
    }

    /**
     * Uses the same breadth-first walk as getFileOrDirectorySizeInLong, but descends into every
     * subdirectory, including ones named "Android". The result is returned as a display string. A
     * null or missing f gives "0 B" without calling getFileSize.
     */
    public static String getFileOrDirectorySize(File f) {
        if (f != null && f.exists()) {
            if (!f.isDirectory()) {
                return getFileSize(String.valueOf(f.length())); // getFileSize() shows the length in B, KB, MB or GB
            }
            List<File> dirs = new LinkedList<File>();
            dirs.add(f);
            long size = 0;
            while (!dirs.isEmpty()) {
                File dir = dirs.remove(0);
                if (!dir.exists()) {
                    continue;
                }
                File[] listFiles = dir.listFiles();
                if (listFiles == null || listFiles.length == 0) {
                    continue;
                }
                for (File child : listFiles) {
                    size += child.length();
                    if (child.isDirectory()) {
                        dirs.add(child);
                    }
                }
            }
            return getFileSize(String.valueOf(size));
        }
        return "0 B";
    }

    /**
     * Sums every entry in the list and returns one formatted total. For a plain file its length is
     * added directly, and the walk that follows adds nothing more because listFiles returns null
     * for a non-directory. A missing entry adds its length() of 0 and is then dropped by the
     * walk's exists check.
     */
    public static String getMultipleFileOrDirectorySize(ArrayList<File> f) {
        long size = 0;
        for (File file : f) {
            if (file == null || !file.exists()) {
                size += 0;
            }
            if (file != null && !file.isDirectory()) {
                size += file.length();
            }
            List<File> dirs = new LinkedList<File>();
            dirs.add(file);
            while (!dirs.isEmpty()) {
                File dir = dirs.remove(0);
                if (!dir.exists()) {
                    continue;
                }
                File[] listFiles = dir.listFiles();
                if (listFiles == null || listFiles.length == 0) {
                    continue;
                }
                for (File child : listFiles) {
                    size += child.length();
                    if (child.isDirectory()) {
                        dirs.add(child);
                    }
                }
            }
        }
        return getFileSize(String.valueOf(size));
    }

    /**
     * Produces the same total as getMultipleFileOrDirectorySize for existing entries, but skips
     * null and missing entries up front. Plain files go straight to the next list element without
     * starting a walk. An empty list gives "0 B".
     */
    public static String calculateThisFilesSize(ArrayList<File> f) {
        long size = 0;
        for (File file : f) {
            if (file != null && file.exists()) {
                if (!file.isDirectory()) {
                    size += file.length();
                    continue;
                }
                List<File> dirs = new LinkedList<File>();
                dirs.add(file);
                while (!dirs.isEmpty()) {
                    File dir = dirs.remove(0);
                    if (!dir.exists()) {
                        continue;
                    }
                    File[] listFiles = dir.listFiles();
                    if (listFiles == null || listFiles.length == 0) {
                        continue;
                    }
                    for (File child : listFiles) {
                        size += child.length();
                        if (child.isDirectory()) {
                            dirs.add(child);
                        }
                    }
                }
            }
        }
        return getFileSize(String.valueOf(size));
    }


    /**
     * Reads from the app's default SharedPreferences and returns false when the key has never been
     * stored.
     */
    public static boolean readBooleanPreference(String key, Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(key, false);
    }


    /**
     * Runs up to three kinds of check and returns at the first one that succeeds. First,
     * Build.TAGS containing "test-keys". Second, a Superuser.apk file under /system/app. Third,
     * whether "which su" exits with 0 when run from /system/xbin, then /system/bin, then through
     * the PATH lookup. Exceptions from the file check are swallowed so the command checks still
     * run.
     */
    public static boolean isRooted() {
        String buildTags = Build.TAGS;
        if (buildTags != null && buildTags.contains("test-keys")) {
            return true;
        }
        try {
            File file = new File("/system/app/Superuser.apk");
            if (file.exists()) {
                return true;
            }
        } catch (Exception e) {
        }
        return canExecuteCommand("/system/xbin/which su")
                || canExecuteCommand("/system/bin/which su")
                || canExecuteCommand("which su");
    }

    /**
     * Any exception returns false. This includes an IOException when the executable cannot be
     * started and an InterruptedException while waiting. waitFor blocks the calling thread until
     * the child process exits.
     */
    private static boolean canExecuteCommand(String command) {
        boolean executedSuccesfully;
        try {
            // Success means the command ran and exited with 0, as which does when it finds su.
            Process process = Runtime.getRuntime().exec(command);
            executedSuccesfully = process.waitFor() == 0;
            process.destroy();
        } catch (Exception e) {
            executedSuccesfully = false;
        }
        return executedSuccesfully;
    }

    /**
     * Uses 1024-based steps one unit higher than getFileSize, and every branch rounds to two
     * decimals through getRounded. For example, "1536" gives "1.5 MB". "512" gives "512.0 KB",
     * because getRounded returns a double that prints with ".0".
     */
    public static String getKBFileSize(String length) { // length is given in KB
        String str = "";
        long lengthInLong = Long.parseLong(length);
        float len = lengthInLong;
        if (lengthInLong >= 1048576)
        {
            str = getRounded(len / 1048576.0f) + " GB";


        } else if (lengthInLong >= 1024) {
            str = getRounded(len / 1024.0f) + " MB";
        } else if (lengthInLong < 1024) {
            str = getRounded(len) + " KB";
        }
        return str;
    }

    /**
     * Tries the market: scheme first, then the https store page on the same Intent object, since
     * setData replaces its URI. A short toast appears only when both attempts find no activity to
     * handle them.
     */
    public static void M_Intent2developerpage(Activity mainActivity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri
                .parse("market://search?q=pub:Sample Dev Studio"));
        // falls back to the Play Store web page when no market app handles the intent
        if (!AppUtil.MyStartActivity(mainActivity, intent)) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/dev?id=Sample Dev Studio"));
            if (!AppUtil.MyStartActivity(mainActivity, intent)) {
                Toast.makeText(
                        mainActivity,
                        "Could not open Android Google PlayStore, please install the Google play app.",
                        Toast.LENGTH_SHORT).show();
            }
        }

    }


    /**
     * Returns true as soon as startActivity returns without error. Only ActivityNotFoundException
     * is turned into false; any other exception reaches the caller.
     */
    public static boolean MyStartActivity(Activity mainActivity, Intent intent) {
        try {
            mainActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            return false;
        }
        return true;
    }


    /**
     * Reads the duration in milliseconds, truncates it to whole seconds, and splits that into
     * hours, minutes and seconds, each padded to two digits. For example, 3,725,400 ms is 3,725 s,
     * which is 1 h, 2 min and 5 s, giving "01:02:05". Hours of 100 or more print with three
     * digits.
     */
    public static String getDurationInMin(String path) {
        try {
            MediaMetadataRetriever metaRetriver = new MediaMetadataRetriever();
            metaRetriver.setDataSource(path);
            // Any failure returns "00:00:00". This covers an unreadable source in setDataSource
            // and a missing duration that makes parseLong throw.
            long length = Long.parseLong(metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            metaRetriver.release();
            length = length / 1000;
            final long hours = length / (60 * 60);
            final long minutes = (length - (hours * 60 * 60)) / 60;
            final long seconds = length - ((hours * 60 * 60) + (minutes * 60));
            final String hoursStr = hours < 10 ? (hours == 0 ? "00" : "0" + hours) : String.valueOf(hours);
            final String minutesStr = minutes < 10 ? (minutes == 0 ? "00" : "0" + minutes) : String.valueOf(minutes);
            final String secondsStr = seconds < 10 ? (seconds == 0 ? "00" : "0" + seconds) : String.valueOf(seconds);
            return hoursStr + ":" + minutesStr + ":" + secondsStr;
        } catch (Exception e) {
            e.printStackTrace();
            return "00:00:00";
        }
    }

    /**
     * Builds "width x height" from the stored metadata strings. Any exception during setDataSource
     * or extraction returns an empty string.
     */
    public static String getResolutionOfVideo(String path) {
        try {
            MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
            metaRetriever.setDataSource(path);
            String h = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String w = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            metaRetriever.release();
            return w + " x " + h;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * Removes a file's Images row but leaves the file on disk. It finds the row whose DATA equals
     * file.getPath() exactly, reads the first match's _ID, and deletes through the id-appended
     * content URI. If no row matches, it closes the cursor and returns without deleting anything.
     * If several rows match, only the first is removed.
     */
    public static void removeOnlyFromMediastore(Context context, File file) {
        String imgPath;
        try {
            imgPath = file.getPath();
        } catch (Exception e) {
            imgPath = file.getAbsolutePath();
        }
        String[] projection = {MediaStore.Images.Media._ID};
        String selection = MediaStore.Images.Media.DATA + "=?";
        String[] selectionArgs = {imgPath};
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
        if (cursor.getCount() == 0) {
            cursor.close();
            return;
        }
        cursor.moveToFirst();
        // The id is read as an int and widened to long for ContentUris.withAppendedId. The cursor
        // is closed before the delete, so it is not held open during the second resolver call.
        int image_id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
        cursor.close();


        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image_id);
        context.getContentResolver().delete(uri, null, null);

    }

    /**
     * Follows the same lookup-then-delete-by-id steps as removeOnlyFromMediastore, but against the
     * Video table, matching DATA exactly against file.getPath().
     */
    public static void removeVideoOnlyFromMediastore(Context context, File file) {
        String filePath;
        try {
            filePath = file.getPath();
        } catch (Exception e) {
            filePath = file.getAbsolutePath();
        }
        String[] projection = {MediaStore.Video.Media._ID};
        String selection = MediaStore.Video.Media.DATA + "=?";
        String[] selectionArgs = {filePath};
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
        if (cursor.getCount() == 0) {
            cursor.close();
            return;
        }
        cursor.moveToFirst();
        int mediaId = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
        cursor.close();
        Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaId);
        context.getContentResolver().delete(uri, null, null);
    }

    /**
     * Follows the same lookup-then-delete-by-id steps against the Audio table. A path with no
     * Audio row returns without any delete call.
     */
    public static void removeAudioOnlyFromMediastore(Context context, File file) {
        String filePath;
        try {
            filePath = file.getPath();
        } catch (Exception e) {
            filePath = file.getAbsolutePath();
        }
        String[] projection = {MediaStore.Audio.Media._ID};
        String selection = MediaStore.Audio.Media.DATA + "=?";
        String[] selectionArgs = {filePath};
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
        if (cursor.getCount() == 0) {
            cursor.close();
            return;
        }
        cursor.moveToFirst();
        int mediaId = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
        cursor.close();
        Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mediaId);
        context.getContentResolver().delete(uri, null, null);
    }

    /**
     * Follows the same steps against the generic Files table on the "external" volume. That table
     * covers every media type, so this also matches non-media files that have a row.
     */
    public static void removeFilesOnlyFromMediastore(Context context, File file) {
        String filePath;
        try {
            filePath = file.getPath();
        } catch (Exception e) {
            filePath = file.getAbsolutePath();
        }
        String[] projection = {MediaStore.Files.FileColumns._ID};
        String selection = MediaStore.Files.FileColumns.DATA + "=?";
        String[] selectionArgs = {filePath};
        Cursor cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"), projection, selection, selectionArgs, null);
        if (cursor.getCount() == 0) {
            cursor.close();
            return;
        }
        cursor.moveToFirst();
        int mediaId = cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
        cursor.close();
        Uri uri = ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), mediaId);
        context.getContentResolver().delete(uri, null, null);
    }




    /**
     * Lower-cases the whole string, then upper-cases only its first character, so "hELLO wORLD"
     * becomes "Hello world". An empty string throws StringIndexOutOfBoundsException at
     * substring(0, 1).
     */
    static String cleanString(String str) {
        str = str.toLowerCase();
        return str.substring(0, 1).toUpperCase() + str.substring(1).toLowerCase();
    }


    /**
     * Deletes depth-first, so children are removed before their parent. A directory has to be
     * empty before File.delete can remove it. The children's results are ignored, and the returned
     * value comes only from the final delete, which is false if anything was left inside. A
     * directory that cannot be listed is treated as having no children.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            File[] children = fileOrDirectory.listFiles();
            for (File child : children != null ? children : new File[0]) {
                deleteRecursive(child);
            }
        }
        return fileOrDirectory.delete();
    }

    /**
     * The GB and MB tests are strict (>) while the KB test is >=. So exactly 1073741824 gives
     * "1024 MB" and exactly 1048576 gives "1024 KB". "##.##" keeps up to two decimals and drops
     * trailing zeros, so 1.5 GB prints "1.5 GB". The bytes branch prints the float itself, so 512
     * gives "512.0 BYTES".
     */
    public static String convertLonginSize(float length) { // converts a length in bytes into BYTES, KB, MB or GB

        String str = "";

        float len = length;

        if (length > 1073741824)
        {
            str = new DecimalFormat("##.##").format(len / 1024 / 1024 / 1024) + " GB";

        } else if (length > 1048576) {
            str = new DecimalFormat("##.##").format(len / 1024 / 1024) + " MB";
        } else if (length >= 1024) {
            str = new DecimalFormat("##").format(len / 1024) + " KB";
        } else if (length < 1024) {
            str = len + " BYTES";
        }

        return str;
    }

    /**
     * "##" rounds to a whole number using DecimalFormat's default half-even mode. So 1.5 GB prints
     * "2 GB" but 2.5 GB prints "2 GB". The bytes branch still prints a float such as "512.0
     * BYTES".
     */
    public static String convertLonginSizeWithoutPoint(float length) { // like convertLonginSize, without decimals

        String str = "";

        float len = length;

        if (length > 1073741824)
        {
            str = new DecimalFormat("##").format(len / 1024 / 1024 / 1024) + " GB";

        } else if (length > 1048576) {
            str = new DecimalFormat("##").format(len / 1024 / 1024) + " MB";
        } else if (length >= 1024) {
            str = new DecimalFormat("##").format(len / 1024) + " KB";
        } else if (length < 1024) {
            str = len + " BYTES";
        }

        return str;
    }

    /**
     * Used bytes are total blocks times block size, minus the bytes available to the app. Blocks
     * reserved away from apps are therefore counted as used. If StatFs cannot read the path it
     * throws, and "0 Bytes" is returned, which is spelled differently from convertLonginSize's "
     * BYTES" suffix.
     */
    public static String getUsedMemorySize(File mSdcardRootDir) {
        StatFs stat;
        try {
            stat = new StatFs(mSdcardRootDir.getPath());
        } catch (Exception e) {
            e.printStackTrace();
            return "0 Bytes";
        }
        long bytesAvailable = stat.getBlockSizeLong()
                * stat.getAvailableBlocksLong();
        long bytesUsed = stat.getBlockCountLong() * stat.getBlockSizeLong() - bytesAvailable;
        return convertLonginSize(bytesUsed);
    }

    /**
     * Counts only the blocks available to the app, not every free block, and formats the result
     * with convertLonginSize.
     */
    public static String getAvailableMemorySize(File mSdcardRootDir) {
        StatFs stat;
        try {
            stat = new StatFs(mSdcardRootDir.getPath());
        } catch (Exception e) {
            e.printStackTrace();
            return "0 Bytes";
        }
        long bytesAvailable = stat.getBlockSizeLong()
                * stat.getAvailableBlocksLong();
        return convertLonginSize(bytesAvailable);
    }
    /**
     * Total capacity is the block count times the block size. Failure returns "0 Bytes" as in the
     * sibling methods.
     */
    public static String getTotalMemorySize(File mSdcardRootDir) {
        StatFs stat;
        try {
            stat = new StatFs(mSdcardRootDir.getPath());
        } catch (Exception e) {
            e.printStackTrace();
            return "0 Bytes";
        }
        long bytesTotal = stat.getBlockSizeLong()
                * stat.getBlockCountLong();
        return convertLonginSize(bytesTotal);
    }

    /**
     * Returns the same quantity as getUsedMemorySize as a raw byte count, with 0 when StatFs
     * cannot be built.
     */
    public static long getUsedMemorySizeInLong(File mSdcardRootDir) {
        StatFs stat;
        try {
            stat = new StatFs(mSdcardRootDir.getPath());
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        long bytesAvailable = stat.getBlockSizeLong()
                * stat.getAvailableBlocksLong();
        return stat.getBlockCountLong() * stat.getBlockSizeLong() - bytesAvailable;
    }

    /**
     * Returns the raw byte count of blocks available to the app, or 0 on failure.
     */
    public static long getAvailableMemorySizeInLong(File mSdcardRootDir) {
        StatFs stat;
        try {
            stat = new StatFs(mSdcardRootDir.getPath());
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return stat.getBlockSizeLong()
                * stat.getAvailableBlocksLong();
    }
    /**
     * Returns raw total capacity in bytes, or 0 on failure. A caller cannot tell a failure apart
     * from a zero-sized volume.
     */
    public static long getTotalMemorySizeInLong(File mSdcardRootDir) {
        StatFs stat;
        try {
            stat = new StatFs(mSdcardRootDir.getPath());
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return stat.getBlockSizeLong()
                * stat.getBlockCountLong();
    }

    /**
     * The toast is shown whatever deleteCache achieves, because deleteCache reports no result.
     */
    public static void ClearAppsCache(Activity mainActivity) { //free app cache in the storage.
        AppUtil.deleteCache(mainActivity);
        Toast.makeText(mainActivity, "Cache cleared", Toast.LENGTH_SHORT).show();
    }

    /**
     * Any exception from getCacheDir or the recursive delete is printed and swallowed, and
     * deleteDir's boolean result is discarded.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes depth-first and stops at the first child that fails, returning false and leaving
     * that child's remaining siblings and the directory in place. When every child succeeds, the
     * directory itself is deleted too, including the cache directory that deleteCache passes in. A
     * null or non-existent path returns false.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    /**
     * getApplicationInfo throws NameNotFoundException when the package manager cannot resolve the
     * name, and that case becomes false.
     */
    public static boolean isAppPresent(String packagename,Context context){

        try {
            context.getPackageManager().getApplicationInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Fills a fresh DisplayMetrics from the activity's default display and returns its width in
     * pixels.
     */
    public static int getWidth(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * Uses the same DisplayMetrics lookup as getWidth, returning the height in pixels.
     */
    public static int getHeight(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * ACTION_MAIN with CATEGORY_HOME starts the home screen activity. FLAG_ACTIVITY_NEW_TASK is
     * needed because the Context passed in may not be an Activity, and starting an activity from a
     * non-Activity context requires that flag.
     */
    public static void openHome(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
