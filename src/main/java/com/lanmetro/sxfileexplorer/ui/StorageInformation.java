/*
 * Shows how device storage splits across videos, archives, images, documents, audio and everything
 * else, as text plus a coloured bar per category. Total and free space are read once from
 * StorageInfoSingleton when the views are bound. The per-category sizes come from a
 * GetAllFilesSystemInfoMasterAsync task that is given this activity. The public size fields and
 * set...UI methods are where those sizes get stored and drawn. The task's lifetime is tied to the
 * activity: pausing or destroying cancels it, and resuming restarts it only after such a cancel.
 */
package com.lanmetro.sxfileexplorer.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.lanmetro.sxfileexplorer.R;
import com.lanmetro.sxfileexplorer.async.GetAllFilesSystemInfoMasterAsync;
import com.lanmetro.sxfileexplorer.collections.CollectionsManager;
import com.lanmetro.sxfileexplorer.filemanager.FileManager;
import com.lanmetro.sxfileexplorer.helper.AppUtil;
import com.lanmetro.sxfileexplorer.helper.StorageInfoSingleton;

public class StorageInformation extends AppCompatActivity {

    /**
     * Holds the running scan so the lifecycle methods can cancel it. onResume uses isCancelled()
     * to tell a paused scan apart from one still running since onCreate.
     */
    AsyncTask<Void,Void,String> scanTask;

    //displayed texts
    public TextView totalStorage,currentlyAvailableStorage,documentsStatus,audiosStatus
            , imagesStatus,videosStatus,archieveStatus,othersStatus;
    //progress indicators
    ImageView documentsSeekbarProgress,audiosSeekbarProgress
            ,imagesSeekbarProgress,videosSeekbarProgress,archieveSeekbarProgress,othersSeekbarProgress;
    //progress views
    LinearLayout documentsSeekbar,audiosSeekbar
            ,imagesSeekbar,videosSeekbar,archieveSeekbar,othersSeekbar;

    /**
     * Byte counts for each category, all starting at 0. apksSize has no bar of its own, but
     * setOthersUI still subtracts it.
     */
    public long documentsSize=0,audiosSize=0,imagesSize=0,videosSize=0,archivesSize=0,apksSize=0;
    /**
     * Bytes left after subtracting every known category from used space. A float, because
     * usedStorage is one.
     */
    public float allNonMediaFilesSize;
    /**
     * Total minus available storage, computed once in initViews. setOthersUI depends on it.
     */
    private float usedStorage=0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setDefaultNightMode is an AppCompat process-wide setting, so this forces dark theme for
        // later activities too, not just this screen.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        setContentView(R.layout.activity_storage_information);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Storage information");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);



        initViews();

        // The scan starts here, and again in onResume when a pause cancelled it.
        scanTask = new GetAllFilesSystemInfoMasterAsync(this).execute();

    }

    @Override
    protected void onPause() {
        // Stops the scan while the screen is hidden. cancel(true) also interrupts the worker
        // thread if it is running.
        scanTask.cancel(true);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first onResume after onCreate finds the task not cancelled, so it does not start a
        // second scan.
        if (scanTask.isCancelled()) {
            scanTask = new GetAllFilesSystemInfoMasterAsync(this).execute();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling a task that onPause already cancelled just returns false, so doing it again
        // here is harmless.
        scanTask.cancel(true);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            default:
        }
        // The home case finishes the activity and then still falls through to the superclass
        // handler.
        return super.onOptionsItemSelected(item);
    }

    private void initViews() {
        //displayed texts
        videosStatus = (TextView) findViewById(R.id.videosStatus);
       archieveStatus = (TextView)findViewById(R.id.archieveStatus);
        imagesStatus=(TextView)findViewById(R.id.imagesStatus);
       documentsStatus = (TextView) findViewById(R.id.documentsStatus);
         audiosStatus = (TextView) findViewById(R.id.audiosStatus);
        othersStatus = (TextView) findViewById(R.id.othersStatus);

        // find all progress views
        videosSeekbarProgress = (ImageView) findViewById(R.id.videosSeekbarProgress);
         archieveSeekbarProgress = (ImageView)findViewById(R.id.archieveSeekbarProgress);
        imagesSeekbarProgress=(ImageView)findViewById(R.id.imagesSeekbarProgress);
         documentsSeekbarProgress = (ImageView)findViewById(R.id.documentsSeekbarProgress);
         audiosSeekbarProgress = (ImageView)findViewById(R.id.audiosSeekbarProgress);
         othersSeekbarProgress = (ImageView)findViewById(R.id.othersSeekbarProgress);

        //memory area
         currentlyAvailableStorage = (TextView)findViewById(R.id.currentlyAvailableStorage);
        totalStorage=(TextView)findViewById(R.id.totalStorage);

        //progress views
        videosSeekbar = (LinearLayout)findViewById(R.id.videosSeekbar);
      archieveSeekbar = (LinearLayout)findViewById(R.id.archieveSeekbar);
       imagesSeekbar = (LinearLayout)findViewById(R.id.imagesSeekbar);
         documentsSeekbar = (LinearLayout)findViewById(R.id.documentsSeekbar);
        audiosSeekbar = (LinearLayout)findViewById(R.id.audiosSeekbar);
       othersSeekbar = (LinearLayout)findViewById(R.id.othersSeekbar);


        // Both labels use the no-decimal size format. The category labels below use
        // AppUtil.convertLonginSize instead.
        totalStorage.setText("Total "+ AppUtil.convertLonginSizeWithoutPoint(StorageInfoSingleton.getInstance().getTotalStorage()));
        currentlyAvailableStorage.setText(AppUtil.convertLonginSizeWithoutPoint(StorageInfoSingleton.getInstance().getTotalAvailableStorage()));

        // For example, 64 GB total with 14 GB available gives 50 GB used, which is the base for
        // the "others" figure.
        usedStorage=StorageInfoSingleton.getInstance().getTotalStorage()-StorageInfoSingleton.getInstance().getTotalAvailableStorage();
    }

    /**
     * Fills the videos row from videosSize: the text label, a bar whose width is that share of
     * total storage, and a tap target. The other four category setters repeat this pattern with a
     * different size, colour and category extra.
     */
    public void setVideosUI(){

        videosStatus.setText(AppUtil.convertLonginSize(videosSize));
        // The float division then the int cast truncate the result. For example, 3.9 GB of 64 GB
        // is 6.09, which becomes 6.
        int percentage= (int) ((videosSize/(float)(StorageInfoSingleton.getInstance().getTotalStorage()))*100) ;
        // Scales the container's current pixel width. A 600 px bar at 6% gives 36 px. getWidth()
        // returns 0 before layout, so a call made before the first layout pass draws an empty bar.
        int fillWidth= (videosSeekbar.getWidth()*percentage)/100;

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(fillWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        videosSeekbarProgress.setLayoutParams(layoutParams);
        videosSeekbarProgress.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        // Each call replaces the row's click listener. Tapping opens CollectionsManager with
        // "category" set to "videos".
        findViewById(R.id.videosLayout).setOnClickListener(v->{
            Intent intent = new Intent(getApplicationContext(), CollectionsManager.class);
            intent.putExtra("category","videos");
            startActivity(intent);
        });
    }

    /**
     * Same pattern as setVideosUI for archivesSize. The row opens CollectionsManager with category
     * "archives".
     */
    public void setArchivesUI(){
        archieveStatus.setText(AppUtil.convertLonginSize(archivesSize));
        int percentage= (int) ((archivesSize/(float)(StorageInfoSingleton.getInstance().getTotalStorage()))*100) ;
        int fillWidth= (archieveSeekbar.getWidth()*percentage)/100;

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(fillWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        archieveSeekbarProgress.setLayoutParams(layoutParams);
        archieveSeekbarProgress.setBackgroundColor(getResources().getColor(R.color.material_green_accent_700));
        findViewById(R.id.archieveLayout).setOnClickListener(v->{
            Intent intent = new Intent(getApplicationContext(), CollectionsManager.class);
            intent.putExtra("category","archives");
            startActivity(intent);
        });
    }

    /**
     * Same pattern for imagesSize. The row opens CollectionsManager with category "images".
     */
    public void setImagesUI(){
        imagesStatus.setText(AppUtil.convertLonginSize(imagesSize));
        int percentage= (int) ((imagesSize/(float)(StorageInfoSingleton.getInstance().getTotalStorage()))*100) ;
        int fillWidth= (imagesSeekbar.getWidth()*percentage)/100;

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(fillWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        imagesSeekbarProgress.setLayoutParams(layoutParams);
        imagesSeekbarProgress.setBackgroundColor(getResources().getColor(R.color.material_cyan_accent_700));
        findViewById(R.id.imagesLayout).setOnClickListener(v->{
            Intent intent = new Intent(getApplicationContext(), CollectionsManager.class);
            intent.putExtra("category","images");
            startActivity(intent);
        });
    }

    /**
     * Same pattern for documentsSize. The row opens CollectionsManager with category "documents".
     */
    public void setDocumentsUI(){
        documentsStatus.setText(AppUtil.convertLonginSize(documentsSize));
        int percentage= (int) ((documentsSize/(float)(StorageInfoSingleton.getInstance().getTotalStorage()))*100) ;
        int fillWidth= (documentsSeekbar.getWidth()*percentage)/100;

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(fillWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        documentsSeekbarProgress.setLayoutParams(layoutParams);
        documentsSeekbarProgress.setBackgroundColor(getResources().getColor(R.color.material_orange_accent_700));
        findViewById(R.id.documentsLayout).setOnClickListener(v->{
            Intent intent = new Intent(getApplicationContext(), CollectionsManager.class);
            intent.putExtra("category","documents");
            startActivity(intent);
        });
    }

    /**
     * Same pattern for audiosSize. The row opens CollectionsManager with category "audios".
     */
    public void setAudiosUI(){
        audiosStatus.setText(AppUtil.convertLonginSize(audiosSize));
        int percentage= (int) ((audiosSize/(float)(StorageInfoSingleton.getInstance().getTotalStorage()))*100) ;
        int fillWidth= (audiosSeekbar.getWidth()*percentage)/100;

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(fillWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        audiosSeekbarProgress.setLayoutParams(layoutParams);
        audiosSeekbarProgress.setBackgroundColor(getResources().getColor(R.color.material_pink_accent_700));
        findViewById(R.id.audiosLayout).setOnClickListener(v->{
            Intent intent = new Intent(getApplicationContext(), CollectionsManager.class);
            intent.putExtra("category","audios");
            startActivity(intent);
        });
    }

    /**
     * Reads all six size fields, so it shows the final remainder only when called after they have
     * all been set. Any size still at 0 stays counted inside "others".
     */
    public void setOthersUI(){
        // For example, 50 GB used minus 10 GB videos, 5 GB images and 2 GB documents, with the
        // rest at 0, leaves 33 GB shown under others.
        allNonMediaFilesSize=usedStorage-videosSize-archivesSize-imagesSize-apksSize-documentsSize-audiosSize;

        othersStatus.setText(AppUtil.convertLonginSize(allNonMediaFilesSize));
        int percentage= (int) ((allNonMediaFilesSize/(float)(StorageInfoSingleton.getInstance().getTotalStorage()))*100) ;
        int fillWidth= (othersSeekbar.getWidth()*percentage)/100;

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(fillWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        othersSeekbarProgress.setLayoutParams(layoutParams);
        othersSeekbarProgress.setBackgroundColor(getResources().getColor(R.color.white));
        findViewById(R.id.othersLayout).setOnClickListener(v->{
              // Unlike the category rows, this opens the general FileManager with no category
              // extra.
              startActivity(new Intent(getApplicationContext(), FileManager.class));

        });
    }

}
