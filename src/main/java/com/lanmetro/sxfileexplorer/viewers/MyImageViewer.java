/*
 * Full-screen, swipeable viewer for images, opened on the file passed in the "filePath" extra.
 * When "singletonSet" is true, the page list is taken from Singleton's adapter file list.
 * Otherwise, or if that path throws, the list is built by scanning the file's folder for images
 * and sorting them. A ViewPager backed by the inner CustomPagerAdapter reads that same list to
 * show each image in a zoomable PhotoView, and the toolbar title follows the selected page. The
 * menu acts on the current page's file: share, set as home or lock-screen wallpaper, delete
 * (closing with RESULT_OK once the file is gone) and show details.
 */
package com.lanmetro.sxfileexplorer.viewers;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.lanmetro.sxfileexplorer.R;
import com.lanmetro.sxfileexplorer.filemanager.FileManagerBasicMenuOptions;
import com.lanmetro.sxfileexplorer.helper.AppUtil;
import com.lanmetro.sxfileexplorer.helper.Singleton;
import com.lanmetro.sxfileexplorer.preference.PrefHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MyImageViewer extends AppCompatActivity {

    CustomPagerAdapter mCustomPagerAdapter;
    ViewPager mViewPager;
    int position;
    String filePath;
    /**
     * The single source of paths for the adapter, the title and every menu action. Indexes into it
     * must match ViewPager page positions.
     */
    ArrayList<String> allImagesInThisFolder=new ArrayList<>();
    /**
     * Last bitmap decoded for a wallpaper action. Each new action replaces it.
     */
    Bitmap previewWallpaper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        setContentView(R.layout.activity_my_image_viewer);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

       // Used as an exact string in indexOf, so it must match the list entries exactly.
       filePath = getIntent().getExtras().getString("filePath");

        mCustomPagerAdapter = new CustomPagerAdapter(this);
        mViewPager = (ViewPager) findViewById(R.id.Imagepager);
        try {
            // load from singleton
            if (getIntent().getExtras().getBoolean("singletonSet")) {
                allImagesInThisFolder = Singleton.getInstance().getAdapterFilesAsString();
                // Gives -1 when the path isn't in the shared list. The get(-1) below then throws,
                // which sends control to the folder-scan fallback.
                position = allImagesInThisFolder.indexOf(filePath);
                // The adapter is attached only after the list is filled, because getCount reads
                // the list directly.
                mViewPager.setAdapter(mCustomPagerAdapter);
                mViewPager.setCurrentItem(position);
                getSupportActionBar().setTitle(new File(allImagesInThisFolder.get(position)).getName());
                mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float v, int i1) {

                    }
                    @Override
                    public void onPageSelected(int position) {

                        // Keeps the title in step with swipes by looking up the selected page's
                        // path.
                        getSupportActionBar().setTitle(new File(allImagesInThisFolder.get(position)).getName());
                    }
                    @Override
                    public void onPageScrollStateChanged(int i) {

                    }
                });
            }
            // load from file directory
            else {
                // Without a shared list, the viewer pages through the sibling images in the same
                // folder.
                getOtherImages(new File(filePath).getParent());
            }
        } catch (Exception e) // in case singleton is not set
        {
            // The folder's images replace whatever the shared list put here.
            allImagesInThisFolder.clear();

            // Runs outside the try, so a second failure here is not caught.
            getOtherImages(new File(filePath).getParent());

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.image_viewer_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_ishare:
                // Every action below resolves its file from the page currently shown, not from the
                // path the viewer was opened with.
                File shareFile = new File(allImagesInThisFolder.get(mViewPager.getCurrentItem()));
                FileManagerBasicMenuOptions.ShareImageFile(this,shareFile);

                break;
            case R.id.action_iset_as:
                showSetAsDialog();

                break;


            case R.id.action_idelete:
                // delete the current image
                final String filePath = allImagesInThisFolder.get(mViewPager.getCurrentItem());
                // The deletion itself happens inside the dialog. This code only checks the outcome
                // when the dialog closes.
                Dialog dialog=FileManagerBasicMenuOptions.confirmBeforeDeleteImage(this,new File(filePath));
                dialog.show();
                // if file deleted close activity
                dialog.setOnDismissListener(dialog1 -> {
                    File file=new File(filePath);
                    if(!file.exists()){
                        // The file is gone only if the delete succeeded. RESULT_OK tells the
                        // caller its listing may be stale. If the user cancels, the file still
                        // exists and the viewer stays open.
                        setResult(Activity.RESULT_OK,new Intent());
                        finish();
                    }
                });
                // Set after show(), once the dialog's window exists.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                break;
            case R.id.action_idetails:
                FileManagerBasicMenuOptions.showImageProperties(this,new File(allImagesInThisFolder.get(mViewPager.getCurrentItem())));
                break;

            case android.R.id.home:
                finish();
                break;
        }
        // Every handled item still falls through to the superclass.
        return super.onOptionsItemSelected(item);
    }

    public void showSetAsDialog(){
        // The path is captured when the dialog opens, so both buttons act on that image even if
        // the pager moves behind the dialog.
        String currentFile = allImagesInThisFolder.get(mViewPager.getCurrentItem());
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_image_set_as);
        // Back and outside taps don't close the dialog. Only a successful wallpaper set dismisses
        // it.
        dialog.setCancelable(false);
        // set wallpaper listener
        dialog.findViewById(R.id.wallpaper).setOnClickListener(v->{
            setCurrentImageAsWallpaper(currentFile,dialog);
        });
        // lock screen option is supported from API level 24
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            dialog.findViewById(R.id.lockScreen).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.lockScreen).setOnClickListener(v->{
                setCurrentImageAsLockScreenWallpaper(currentFile,dialog);

            });
        }else{
            dialog.findViewById(R.id.lockScreen).setVisibility(View.GONE);

        }

        dialog.show();

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private void setCurrentImageAsWallpaper(String filepath,Dialog dialog) {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
        // Decodes the whole file at full resolution.
        previewWallpaper = BitmapFactory.decodeFile(filepath);
        // The crop rectangle starts at the image's top-left corner and is sized from
        // AppUtil.getWidth and getHeight. The bitmap is not scaled to fit.
        final Rect cropArea = new Rect(0, 0, AppUtil.getWidth(this), AppUtil.getHeight(this));
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // FLAG_SYSTEM sets only the home-screen wallpaper on API 24+. Older versions use
                // the plain setBitmap, which takes no flags.
                wallpaperManager.setBitmap(previewWallpaper, cropArea, false, WallpaperManager.FLAG_SYSTEM);
            } else {
                wallpaperManager.setBitmap(previewWallpaper);
            }
            // Reached only if setBitmap doesn't throw. On an IOException the trace is printed and
            // the dialog stays open.
            dialog.dismiss();
           AppUtil.openHome(this);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void setCurrentImageAsLockScreenWallpaper(String filePath,Dialog dialog) {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);

        previewWallpaper= BitmapFactory.decodeFile(filePath);
        final Rect cropArea = new Rect(0, 0, AppUtil.getWidth(this), AppUtil.getHeight(this));
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Below API 24 nothing is set, but then the button is hidden and this method can't
                // be reached.
                wallpaperManager.setBitmap(previewWallpaper, cropArea, false, WallpaperManager.FLAG_LOCK);
            }
            dialog.dismiss();
            AppUtil.openHome(this);
        } catch (IOException e) {
            e.printStackTrace();

        }
    }

    /**
     * Rebuilds the page list from one folder, sorts it, attaches the adapter and selects
     * filePath's page. Callers must start with an empty list, since entries are appended.
     */
    private void getOtherImages(String path){
        // Keeps only entries that AppUtil.isFileAnImageFile accepts, in the order listFiles
        // returns them.
        for(File f:new File(path).listFiles()){
            if(AppUtil.isFileAnImageFile(f.getAbsolutePath())){
                allImagesInThisFolder.add(f.getAbsolutePath()); }
        }

        try
        {
            // In this method, "singletonSet" is true only after the shared-list path failed. The
            // folder is then ordered newest first.
            if (getIntent().getExtras().getBoolean("singletonSet")) {
                Collections.sort(allImagesInThisFolder,new Comparator<String>() {
                    @Override
                    public int compare(final String object1, final String object2) {
                        long date_1 = new File(object1).lastModified();
                        long date_2 = new File(object2).lastModified();

                        return Long.compare(date_2, date_1);
                    }
                });
            }
            else {
                // The file manager's saved sort mode decides the order. A mode other than "name",
                // "date" or "size" keeps the listFiles order.
                String sortMode= PrefHelper.getFileManagerSortMode(this);
                if(sortMode.equals("name")) {
                    Collections.sort(allImagesInThisFolder, new Comparator<String>() {
                        @Override
                        public int compare(final String object1, final String object2) {
                            // Case-insensitive comparison of full paths. Within one folder this
                            // amounts to ordering by file name.
                            return object1.toLowerCase().compareTo(object2.toLowerCase());
                        }
                    }); }

                else if(sortMode.equals("date")){
                    Collections.sort(allImagesInThisFolder,new Comparator<String>() {
                        @Override
                        public int compare(final String object1, final String object2) {
                            long date_1 = new File(object1).lastModified();
                            long date_2 = new File(object2).lastModified();

                            // Arguments are reversed, so newer modification times come first.
                            return Long.compare(date_2, date_1);
                        }
                    });
                }
                // sort by size
                else if(sortMode.equals("size")){
                    Collections.sort(allImagesInThisFolder,new Comparator<String>() {
                        @Override
                        public int compare(final String object1, final String object2) {
                            long size_1 = new File(object1).length();
                            long size_2 = new File(object2).length();
                            // Reversed again, so the largest file comes first.
                            return Long.compare(size_2, size_1);
                        }
                    });
                }
            }
        } catch (Exception e) {
        }


        // Any sort exception was swallowed above, leaving the list in whatever order it had.
        // filePath must appear exactly as built from getAbsolutePath, or indexOf gives -1 and the
        // title lookup throws.
        position = allImagesInThisFolder.indexOf(filePath);
        mViewPager.setAdapter(mCustomPagerAdapter);
        mViewPager.setCurrentItem(position);
        getSupportActionBar().setTitle(new File(allImagesInThisFolder.get(position)).getName());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float v, int i1) {

            }
            @Override
            public void onPageSelected(int position) {

                getSupportActionBar().setTitle(new File(allImagesInThisFolder.get(position)).getName());
            }
            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Pages are created on demand from the current contents of allImagesInThisFolder.
     */
    class CustomPagerAdapter extends PagerAdapter {

        Context mContext;
        LayoutInflater mLayoutInflater;

        CustomPagerAdapter(Context context) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Read live from the outer list. Changing the list without telling the pager leaves
            // the two out of step.
            return allImagesInThisFolder.size() ;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The cast needs the root of viewer_single_image_view to be a LinearLayout.
            // instantiateItem returns that root as the page key.
            return view == ((LinearLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = mLayoutInflater.inflate(R.layout.viewer_single_image_view, container, false);
            PhotoView imageView = (PhotoView) itemView.findViewById(R.id.imageView);
            // Glide decodes the image off the main thread and binds it to the PhotoView, which
            // adds pinch zoom.
            Glide.with(mContext).load(allImagesInThisFolder.get(position)).into(imageView);
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page the ViewPager dropped from its offscreen window. It is inflated
            // again if the user swipes back.
            container.removeView((LinearLayout) object);
        }
    }
}
