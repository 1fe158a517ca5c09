// Stand-in for the device's media index (MediaStore, authority "media"), written for this project.
// Robolectric has no real media index, so this ContentProvider keeps one in an in-memory SQLite
// table that is brought in step with the files on the emulated external storage at every query.
// Register it with Robolectric.setupContentProvider(MediaIndexProvider.class, "media").
package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Files.FileColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Unlike the system media provider, which is filled by a media scanner, this provider reads the
 * whole external storage again on every query. It adds, drops or refreshes rows before answering,
 * so a file written just before a query shows up in it at once.
 */
public class MediaIndexProvider extends ContentProvider {

    private static final String TABLE = "files";
    private static final String DATE_TAKEN = MediaStore.MediaColumns.DATE_TAKEN;
    private static final String BUCKET_DISPLAY_NAME = MediaStore.MediaColumns.BUCKET_DISPLAY_NAME;
    private static final String ALBUM_ID = MediaStore.Audio.AudioColumns.ALBUM_ID;
    private static final List<String> COLUMNS = Arrays.asList(FileColumns._ID, FileColumns.DATA,
            FileColumns.SIZE, FileColumns.MIME_TYPE, FileColumns.MEDIA_TYPE, FileColumns.TITLE,
            FileColumns.DATE_ADDED, FileColumns.DATE_MODIFIED, DATE_TAKEN, BUCKET_DISPLAY_NAME,
            ALBUM_ID);

    // Matcher codes are the media type of the uri's table; FILES covers every row.
    private static final int FILES = 100;
    private static final int WITH_ID = 1000;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        addTable("images/media", FileColumns.MEDIA_TYPE_IMAGE);
        addTable("video/media", FileColumns.MEDIA_TYPE_VIDEO);
        addTable("audio/media", FileColumns.MEDIA_TYPE_AUDIO);
        addTable("file", FILES);
    }

    private static void addTable(String path, int code) {
        MATCHER.addURI("media", "*/" + path, code);
        MATCHER.addURI("media", "*/" + path + "/#", code + WITH_ID);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        return true;
    }

    private synchronized SQLiteDatabase db() {
        if (db == null) {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE " + TABLE + " ("
                    + FileColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + FileColumns.DATA + " TEXT UNIQUE, "
                    + FileColumns.SIZE + " INTEGER, "
                    + FileColumns.MIME_TYPE + " TEXT, "
                    + FileColumns.MEDIA_TYPE + " INTEGER, "
                    + FileColumns.TITLE + " TEXT, "
                    + FileColumns.DATE_ADDED + " INTEGER, "
                    + FileColumns.DATE_MODIFIED + " INTEGER, "
                    + DATE_TAKEN + " INTEGER, "
                    + BUCKET_DISPLAY_NAME + " TEXT, "
                    + ALBUM_ID + " INTEGER)");
        }
        return db;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        int code = match(uri);
        // The sync runs on query only, so after a delete the next query adds the rows back for any
        // files that are still on disk.
        syncWithStorage();
        List<String> args = new ArrayList<>();
        String where = where(uri, code, selection, selectionArgs, args);
        return db().query(TABLE, projection, where, args.toArray(new String[0]),
                null, null, sortOrder);
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        int code = match(uri);
        if (code >= WITH_ID) {
            // An item uri: insert into its table instead.
            String itemPath = uri.getPath();
            uri = uri.buildUpon().path(itemPath.substring(0, itemPath.lastIndexOf('/'))).build();
            code -= WITH_ID;
        }
        String path = values == null ? null : values.getAsString(FileColumns.DATA);
        if (path == null) {
            return null;
        }
        long id = findId(path);
        if (id < 0) {
            ContentValues row = new ContentValues();
            for (String key : values.keySet()) {
                if (COLUMNS.contains(key) && !FileColumns._ID.equals(key)) {
                    row.put(key, values.getAsString(key));
                }
            }
            File file = new File(path);
            String mimeType = mimeTypeOf(file);
            if (mimeType == null) {
                mimeType = values.getAsString(FileColumns.MIME_TYPE);
            }
            fillFromFile(row, file, mimeType);
            row.put(FileColumns.MEDIA_TYPE, code == FILES ? mediaTypeOf(mimeType) : code);
            id = db().insert(TABLE, null, row);
            if (id < 0) {
                return null;
            }
        }
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        int code = match(uri);
        List<String> args = new ArrayList<>();
        String where = where(uri, code, selection, selectionArgs, args);
        return db().delete(TABLE, where, args.toArray(new String[0]));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // This stub changes nothing and returns 0. The platform's media provider applies the
        // update to the matching rows and returns how many rows it changed.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // This stub always returns null. The platform's media provider returns a MIME type for its
        // media uris.
        return null;
    }

    private static int match(Uri uri) {
        int code = MATCHER.match(uri);
        if (code == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown media uri " + uri);
        }
        return code;
    }

    // Joins the uri's restriction (media type, row id) with the caller's selection; every value
    // goes into args as a bound parameter.
    private static String where(Uri uri, int code, String selection, String[] selectionArgs,
            List<String> args) {
        List<String> parts = new ArrayList<>();
        int table = code >= WITH_ID ? code - WITH_ID : code;
        if (table != FILES) {
            parts.add(FileColumns.MEDIA_TYPE + "=?");
            args.add(String.valueOf(table));
        }
        if (code >= WITH_ID) {
            parts.add(FileColumns._ID + "=?");
            args.add(String.valueOf(ContentUris.parseId(uri)));
        }
        if (selection != null && !selection.trim().isEmpty()) {
            parts.add("(" + selection + ")");
            if (selectionArgs != null) {
                args.addAll(Arrays.asList(selectionArgs));
            }
        }
        return parts.isEmpty() ? null : TextUtils.join(" AND ", parts);
    }

    private long findId(String path) {
        Cursor c = db().query(TABLE, new String[]{FileColumns._ID}, FileColumns.DATA + "=?",
                new String[]{path}, null, null, null);
        try {
            return c.moveToFirst() ? c.getLong(0) : -1;
        } finally {
            c.close();
        }
    }

    // Adds rows for new files, drops rows of vanished files and refreshes sizes and dates.
    private void syncWithStorage() {
        Map<String, File> onDisk = new HashMap<>();
        collectFiles(Environment.getExternalStorageDirectory(), onDisk);
        SQLiteDatabase database = db();
        database.beginTransaction();
        try {
            Cursor c = database.query(TABLE, new String[]{FileColumns._ID, FileColumns.DATA,
                    FileColumns.SIZE, FileColumns.DATE_MODIFIED}, null, null, null, null, null);
            try {
                while (c.moveToNext()) {
                    String id = c.getString(0);
                    String path = c.getString(1);
                    File file = path == null ? null : new File(path);
                    onDisk.remove(path);
                    if (file == null || !file.isFile()) {
                        database.delete(TABLE, FileColumns._ID + "=?", new String[]{id});
                    } else if (c.getLong(2) != file.length()
                            || c.getLong(3) != file.lastModified() / 1000) {
                        ContentValues dates = new ContentValues();
                        putSizeAndDates(dates, file);
                        database.update(TABLE, dates, FileColumns._ID + "=?", new String[]{id});
                    }
                }
            } finally {
                c.close();
            }
            for (File file : onDisk.values()) {
                ContentValues row = new ContentValues();
                String mimeType = mimeTypeOf(file);
                fillFromFile(row, file, mimeType);
                row.put(FileColumns.MEDIA_TYPE, mediaTypeOf(mimeType));
                database.insert(TABLE, null, row);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    private static void collectFiles(File dir, Map<String, File> out) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isFile()) {
                out.put(child.getAbsolutePath(), child);
            } else if (child.isDirectory()
                    && !java.nio.file.Files.isSymbolicLink(child.toPath())) {
                collectFiles(child, out);
            }
        }
    }

    // Puts the columns the file itself gives; keeps what is already in row otherwise.
    private static void fillFromFile(ContentValues row, File file, String mimeType) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        row.put(FileColumns.DATA, file.getAbsolutePath());
        row.put(FileColumns.TITLE, dot > 0 ? name.substring(0, dot) : name);
        row.put(FileColumns.MIME_TYPE, mimeType);
        File parent = file.getParentFile();
        if (parent != null) {
            row.put(BUCKET_DISPLAY_NAME, parent.getName());
            row.put(ALBUM_ID, parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode()
                    & 0xffffffffL);
        }
        if (file.isFile()) {
            putSizeAndDates(row, file);
        }
    }

    private static void putSizeAndDates(ContentValues row, File file) {
        row.put(FileColumns.SIZE, file.length());
        row.put(FileColumns.DATE_ADDED, file.lastModified() / 1000);
        row.put(FileColumns.DATE_MODIFIED, file.lastModified() / 1000);
        row.put(DATE_TAKEN, file.lastModified());
    }

    private static String mimeTypeOf(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return null;
        }
        String extension = name.substring(dot + 1).toLowerCase(Locale.ROOT);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    private static int mediaTypeOf(String mimeType) {
        if (mimeType == null) {
            return FileColumns.MEDIA_TYPE_NONE;
        } else if (mimeType.startsWith("image/")) {
            return FileColumns.MEDIA_TYPE_IMAGE;
        } else if (mimeType.startsWith("audio/")) {
            return FileColumns.MEDIA_TYPE_AUDIO;
        } else if (mimeType.startsWith("video/")) {
            return FileColumns.MEDIA_TYPE_VIDEO;
        }
        return FileColumns.MEDIA_TYPE_NONE;
    }
}
