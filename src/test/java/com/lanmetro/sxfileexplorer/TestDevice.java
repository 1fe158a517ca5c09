package com.lanmetro.sxfileexplorer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmetro.sxfileexplorer.filemanager.FileManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collection;
import java.util.Map;
import java.util.function.BooleanSupplier;

import device.MediaIndexProvider;

/**
 * Does the device's part for the start and the tests: storage with its usual folders and real
 * size, the storage permission, and the media index stand-in.
 */
public final class TestDevice {

    private TestDevice() {
    }

    /** Prepares the device; files, when given, are copied onto the external storage first. */
    public static File prepare(File files) throws IOException {
        File storage = Environment.getExternalStorageDirectory();
        // A device keeps its public folders (Download, DCIM...) on the external storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(storage.toPath());
        if (files != null) {
            copyContents(files, storage);
        }
        new File(storage, Environment.DIRECTORY_DOWNLOADS).mkdirs();
        new File(storage, Environment.DIRECTORY_DCIM).mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int blocks = (int) (storage.getTotalSpace() / ShadowStatFs.BLOCK_SIZE);
        int available = (int) (storage.getUsableSpace() / ShadowStatFs.BLOCK_SIZE);
        ShadowStatFs.registerStats(storage, blocks, available, available);
        Robolectric.setupContentProvider(MediaIndexProvider.class, "media");
        // A new process keeps nothing of an earlier test: FileProvider's roots of an earlier
        // storage folder, and activities that a night-mode switch would recreate.
        clearStatic(FileProvider.class, "sCache");
        clearStatic(AppCompatDelegate.class, "sActivityDelegates");
        return storage;
    }

    private static void clearStatic(Class<?> owner, String field) {
        try {
            Field declared = owner.getDeclaredField(field);
            declared.setAccessible(true);
            Object value = declared.get(null);
            if (value instanceof Map) {
                ((Map<?, ?>) value).clear();
            } else {
                ((Collection<?>) value).clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper, frames included, until done holds, letting background work finish in
     * between.
     */
    public static void idleUntil(BooleanSupplier done) {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The file manager's row for the named entry of its current folder, once it is bound. */
    public static View row(FileManager fm, String name) {
        RecyclerView rv = fm.findViewById(R.id.filesManagerRV);
        int position = fm.myFilesManagerAdapter.getFullList().indexOf(new File(fm.currentFolder, name));
        idleUntil(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Writes a file under the external storage, creating its folders. */
    public static File write(String relativePath, byte[] content) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), relativePath);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
        return file;
    }

    private static void copyContents(File from, File to) throws IOException {
        File[] children = from.listFiles();
        if (children == null) {
            throw new IOException("not a folder: " + from);
        }
        for (File child : children) {
            File target = new File(to, child.getName());
            if (child.isDirectory()) {
                target.mkdirs();
                copyContents(child, target);
            } else {
                Files.copy(child.toPath(), target.toPath());
            }
        }
    }
}
