package com.lanmetro.sxfileexplorer.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmetro.sxfileexplorer.R;
import com.lanmetro.sxfileexplorer.async.GetAllFilesMasterAsync;
import com.lanmetro.sxfileexplorer.conversion.GetSXFileManagerPro;
import com.lanmetro.sxfileexplorer.conversion.LicencePrefHelper;
import com.lanmetro.sxfileexplorer.filemanager.FileManager;
import com.lanmetro.sxfileexplorer.helper.AppUtil;
import com.lanmetro.sxfileexplorer.helper.PermissionHelper;
import com.lanmetro.sxfileexplorer.helper.Res;
import com.lanmetro.sxfileexplorer.helper.SimpleWhatsNew;
import com.lanmetro.sxfileexplorer.helper.StorageInfoSingleton;
import com.lanmetro.sxfileexplorer.preference.ComplexPrefHelper;
import com.lanmetro.sxfileexplorer.preference.PrefHelper;
import com.lanmetro.sxfileexplorer.preference.SettingsActivity;
import com.lanmetro.sxfileexplorer.search.SearchActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * The launcher: storage use and the category rows, whose counts GetAllFilesMasterAsync fills in
 * once the storage permission is granted.
 */
public class HomeActivity extends AppCompatActivity {
    private static final int STORAGE_PERMISSION_REQUEST = 1;

    public int imagesCount, videosCount, audiosCount, documentsCount, downloadsCount, cameraFilesCount,
            favoritesCount, allNonMediaFilesCount, apksCount, archivesCount;
    RecyclerView explorerRV;
    ExplorerAdapter explorerAdapter;
    ArrayList<ExplorerModel> models = new ArrayList<>();
    Res res;

    @Override
    public Resources getResources() {
        if (res == null) {
            res = new Res(super.getResources(), this);
        }
        return res;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("SX FileExplorer");

        File storageRoot = Environment.getExternalStorageDirectory();
        StorageInfoSingleton.getInstance().setTotalStorage(AppUtil.getTotalMemorySizeInLong(storageRoot));
        StorageInfoSingleton.getInstance().setTotalAvailableStorage(AppUtil.getAvailableMemorySizeInLong(storageRoot));
        ((TextView) findViewById(R.id.storageText)).setText(AppUtil.getUsedMemorySize(storageRoot) + " used of " + AppUtil.getTotalMemorySize(storageRoot));
        findViewById(R.id.storageLayout).setOnClickListener(v -> {
            Intent intent = new Intent(this, FileManager.class);
            intent.putExtra("whichStorage", "internal");
            startActivity(intent);
        });
        findViewById(R.id.storageInfo).setOnClickListener(v -> startActivity(new Intent(this, StorageInformation.class)));

        explorerRV = findViewById(R.id.explorerRV);
        explorerRV.setLayoutManager(new LinearLayoutManager(this));

        if (PermissionHelper.isStoragePermissionGranted(this)) {
            new GetAllFilesMasterAsync(this).execute();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == STORAGE_PERMISSION_REQUEST) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                new GetAllFilesMasterAsync(this).execute();
            } else {
                Toast.makeText(this, "Storage permission is needed to show your files", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Shows the nine rows in the order ExplorerAdapter's positions expect and keeps the counts in
     * StorageInfoSingleton.
     */
    public void updateMediaTypeRV() {
        models.clear();
        models.add(new ExplorerModel("Documents", R.drawable.other_files, documentsCount));
        models.add(new ExplorerModel("Downloads", R.drawable.ic_action_folder_open, downloadsCount));
        models.add(new ExplorerModel("Favorites", R.drawable.ic_action_checked, favoritesCount));
        models.add(new ExplorerModel("Images", R.drawable.my_photo_icon, imagesCount));
        models.add(new ExplorerModel("Videos", R.drawable.my_video_icon, videosCount));
        models.add(new ExplorerModel("Audio", R.drawable.ic_audiotrack_white_24dp, audiosCount));
        models.add(new ExplorerModel("Installation packages", R.drawable.ic_android_white_24dp, apksCount));
        models.add(new ExplorerModel("Archives", R.drawable.other_files, archivesCount));
        models.add(new ExplorerModel("Camera", R.drawable.my_photo_icon, cameraFilesCount));

        StorageInfoSingleton storageInfo = StorageInfoSingleton.getInstance();
        storageInfo.setDocumentsCount(documentsCount);
        storageInfo.setDownloadsCount(downloadsCount);
        storageInfo.setFavoritesCount(favoritesCount);
        storageInfo.setImagesCount(imagesCount);
        storageInfo.setVideosCount(videosCount);
        storageInfo.setAudiosCount(audiosCount);
        storageInfo.setApksCount(apksCount);
        storageInfo.setArchivesCount(archivesCount);
        storageInfo.setAllNonMediaFilesCount(allNonMediaFilesCount);

        explorerAdapter = new ExplorerAdapter(this, models);
        explorerRV.setAdapter(explorerAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Here rather than in onCreate, so that a colour picked in Settings shows on return.
        findViewById(R.id.toolbar).setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        if (PrefHelper.isNavigationColorfulSelected(this)) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.colorPrimary));
        }
        if (explorerAdapter != null) {
            favoritesCount = ComplexPrefHelper.loadSharedPreferencesFavoriteList(this).size();
            models.get(2).count = favoritesCount;
            explorerAdapter.setFavoritesItem(favoritesCount);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_pro).setVisible(!LicencePrefHelper.isLicenseAvailable(this));
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_search:
                startActivity(new Intent(this, SearchActivity.class));
                break;
            case R.id.action_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case R.id.action_whats_new:
                new SimpleWhatsNew(this).show();
                break;
            case R.id.action_pro:
                startActivity(new Intent(this, GetSXFileManagerPro.class));
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
