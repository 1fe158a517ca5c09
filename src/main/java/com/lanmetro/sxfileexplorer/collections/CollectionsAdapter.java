/*
 * Binds a list of FileWrapper entries to a RecyclerView, as grid cells or as list rows depending
 * on the layout manager. It turns taps into either selection changes or opening the entry. Long
 * clicks, and short clicks while a selection exists, go through CollectionsActionModeHelper, which
 * shares selection state with the CollectionsManager activity. Other taps reach
 * performOnClickFunction, which acts on the entry's filetype string. Albums store the list in
 * Singleton and open a sub-listing through CollectionsHelper; files open through an intent, or in
 * MyImageViewer for images on Android N and later.
 */
package com.lanmetro.sxfileexplorer.collections;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanmetro.sxfileexplorer.R;
import com.lanmetro.sxfileexplorer.adapter.MyFilesManagerBinder;
import com.lanmetro.sxfileexplorer.adapter.SelectableAdapt;
import com.lanmetro.sxfileexplorer.helper.Singleton;
import com.lanmetro.sxfileexplorer.viewers.MyImageViewer;
import com.lanmetro.sxfileexplorer.viewholders.FilesHolder;

import java.io.File;
import java.util.ArrayList;

public class CollectionsAdapter extends SelectableAdapt<FilesHolder> {

    private Context context;
    /**
     * Request code passed with startActivityForResult when MyImageViewer is launched, so that
     * result can be told apart from others.
     */
    public static final int VIEW_IMAGE_CODE = 888;
    /**
     * Kept by reference, not copied. Every position given to binding and click handling indexes
     * into this list.
     */
    private ArrayList<FileWrapper> adapterItem;

    CollectionsManager collectionsManager;
    /**
     * Assigned from the parent in onCreateViewHolder. onBindViewHolder and the album cases read
     * its layout manager, so holders must be created before any bind.
     */
    RecyclerView recyclerView;
    long screenWidth;
    private float scale;

    /**
     * Pixel sizes for 10 dp (handed to the list binder) and 16 dp. Each is rounded to nearest by
     * adding 0.5 before the int cast truncates.
     */
    private final int dpAsPixels, dpAsPixelsGrid;

    public CollectionsAdapter(CollectionsManager context, ArrayList<FileWrapper> list) {

        this.context = context;
        this.adapterItem = list;
        collectionsManager = context;

        // Takes the display width in pixels from the window's default display.
        Display display = collectionsManager.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;

        scale = context.getResources().getDisplayMetrics().density;
        // Example at density 2.625: 10 × 2.625 + 0.5 = 26.75 gives 26 px, and 16 × 2.625 + 0.5 =
        // 42.5 gives 42 px.
        dpAsPixels = (int) (10 * scale + 0.5f);
        dpAsPixelsGrid = (int) (16 * scale + 0.5f);

    }

    @Override
    public FilesHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // viewType is ignored. The layout is chosen by whatever layout manager the parent has when
        // the holder is created, so switching between grid and list needs fresh holders.
        recyclerView = (RecyclerView) parent;

        if ((recyclerView.getLayoutManager()) instanceof GridLayoutManager) {

            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.collections_grid_view_single, parent, false);
            return new FilesHolder(v);

        }

        v = LayoutInflater.from(context).inflate(R.layout.file_manager_single_view_list, parent, false);
        return new FilesHolder(v);

    }

    @SuppressLint({"NewApi", "RecyclerView"})
    @Override
    public void onBindViewHolder(FilesHolder holder, final int position) {
        // Folders show the thumbnail stored on their wrapper; files are loaded by Glide from the
        // file itself.
        final File file = adapterItem.get(position).file;

        if (adapterItem.get(position).isFolder) {
            // folder
            Glide.with(context).load(adapterItem.get(position).thumbnail).into(holder.preview);
        } else {
            // File
            Glide.with(context)
                    .load(file)
                    .into(holder.preview);

        }
        holder.fileName.setText(adapterItem.get(position).file.getName());


        // A grid cell shows a check mark when its position is selected, or an empty box when
        // selection mode is on (selected flag) but this cell is not picked. Outside selection mode
        // the marker is hidden. List rows show selection only by background colour.
        if ((recyclerView.getLayoutManager()) instanceof GridLayoutManager) {
            if (this.getSelectedItems().contains(position)) {
                holder.itemSelectedState.setImageResource(R.drawable.ic_action_checked);
                holder.itemSelectedState.setVisibility(View.VISIBLE);
            } else if (collectionsManager.selected) {
                holder.itemSelectedState.setImageResource(R.drawable.ic_action_unchecked);
                holder.itemSelectedState.setVisibility(View.VISIBLE);
            } else {
                holder.itemSelectedState.setImageResource(R.drawable.ic_action_item_menu);
                holder.itemSelectedState.setVisibility(View.GONE);
            }
            setGridViewItem(holder, file);
        } else {

            if (this.getSelectedItems().contains(position)) {

                holder.linearContainer.setBackgroundColor(Color.parseColor("#212121"));

            } else {

                holder.linearContainer.setBackgroundColor(Color.parseColor("#000000"));

            }

            // The rest of the list row is filled by the shared binder, with the 10 dp padding
            // value.
            MyFilesManagerBinder.setListViewItem(collectionsManager, holder, file, dpAsPixels);
        }

        // position and file are captured when the row is bound. A tap toggles selection only if
        // something is already selected and no copy or move is pending. In every other case it
        // opens the entry, so during a pending paste a tap opens rather than selects.
        holder.itemView.setOnClickListener(v -> {
            if (getSelectedItems().size() > 0) {
                if (!collectionsManager.filesToCopy && !collectionsManager.filesToMove) {
                    CollectionsActionModeHelper.toggleFileManagerSelectedFile(collectionsManager, position, file);
                } else {
                    performOnClickFunction(file, position);
                }
            } else {
                performOnClickFunction(file, position);
            }
        });

        // albums cannot be selected with a long click
        switch (adapterItem.get(position).filetype) {
            case "videosAlbum":
            case "photosAlbum":
                // A recycled holder may still carry a file row's long click.
                holder.itemView.setOnLongClickListener(null);
                break;
            default:
                // A long click starts or extends the selection unless the manager's FilesToCopy or
                // FilesToMove lists hold entries. Those lists are different fields from the
                // filesToCopy and filesToMove flags checked by the tap handler. Returning true
                // consumes the event, so no tap fires after it.
                holder.itemView.setOnLongClickListener(v -> {

                    if (collectionsManager.FilesToCopy.size() > 0 || collectionsManager.FilesToMove.size() > 0) {

                        Toast.makeText(collectionsManager, "Please complete the pending operation first", Toast.LENGTH_SHORT).show();

                    } else {

                        CollectionsActionModeHelper.toggleFileManagerSelectedFile(collectionsManager, position, file);

                    }
                    return true;

                });
                break;
        }
    }

    /**
     * Does nothing for a filetype not listed here. On N and later, file types get a FileProvider
     * content URI plus a read grant, because passing a file URI to another app throws there. If
     * getUriForFile throws, for example for a path outside the provider's configured roots, the
     * raw path is parsed as a URI instead. Older versions use Uri.fromFile directly.
     */
    private void performOnClickFunction(File file, int position) {

        switch (adapterItem.get(position).filetype) {
            case "document": {

                final String fpath = (adapterItem.get(position).file).toString();
                PackageManager pakmgr = collectionsManager.getPackageManager();
                Intent viewIntent = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri document;
                    try {

                        document = FileProvider.getUriForFile(collectionsManager,
                                "com.techmurf.sxfileexplorer.fileprovider", new File(fpath));

                    } catch (Exception e) {
                        document = Uri.parse(fpath);
                    }

                    viewIntent = new Intent(Intent.ACTION_VIEW);
                    viewIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    // The subtype is the text after the last dot: "notes.txt" gives text/plain and
                    // "report.pdf" gives application/pdf. A name with no dot makes lastIndexOf
                    // return -1, so the whole path becomes the subtype.
                    String s = fpath.substring(fpath.lastIndexOf(".") + 1);
                    if (s.equals("ppt") || s.equals("pptx")) {

                        viewIntent.setDataAndType(document, "application/vnd.ms-powerpoint");

                    } else if (s.equals("doc") || s.equals("docx")) {

                        viewIntent.setDataAndType(document, "application/msword");

                    } else if (s.equals("xls") || s.equals("xlsx")) {

                        viewIntent.setDataAndType(document, "application/vnd.ms-excel");

                    } else if (s.equals("txt")) {
                        viewIntent.setDataAndType(document, "text/plain");
                    } else {
                        viewIntent.setDataAndType(document, "application/" + s);
                    }
                    // resolveActivity returns null when no installed app accepts the intent.
                    // Checking first avoids the ActivityNotFoundException that startActivity would
                    // throw.
                    if (viewIntent.resolveActivity(pakmgr) != null) {
                        collectionsManager.startActivity(viewIntent);
                    } else {
                        Toast.makeText(collectionsManager, "No app installed to handle this type of file=", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Uri guri = Uri.fromFile(new File(fpath));
                    viewIntent = new Intent(Intent.ACTION_VIEW);
                    viewIntent.setDataAndType(guri, "application/*");
                    if (viewIntent.resolveActivity(pakmgr) != null) {
                        collectionsManager.startActivity(viewIntent);
                    } else {
                        Toast.makeText(collectionsManager, "No app installed to handle this type of file", Toast.LENGTH_SHORT).show();
                    }
                }

            }
            break;
            case "photosAlbum": {

                // The whole list is stored in Singleton before the album opens. The first visible
                // position is saved on the manager, and the first child's top offset is saved only
                // when that position is past 0.
                Singleton.getInstance().setCollections(adapterItem);
                // The cast requires a grid here; with a plain LinearLayoutManager it would throw
                // ClassCastException.
                GridLayoutManager mLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();

                // saving the current scroll position
                collectionsManager.SpecificChildClickedPosition = mLayoutManager.findFirstVisibleItemPosition();
                View firstVisibleView = mLayoutManager.getChildAt(0);

                if (collectionsManager.SpecificChildClickedPosition > 0 && firstVisibleView != null) {

                    collectionsManager.SpecificChildClickedPositionOffset = firstVisibleView.getTop();

                }

                CollectionsHelper.showPhotoAlbums(collectionsManager, adapterItem.get(position).file);

                break;
            }
            case "videosAlbum": {

                Singleton.getInstance().setCollections(adapterItem);
                GridLayoutManager mLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();

                // saving the current scroll position
                collectionsManager.SpecificChildClickedPosition = mLayoutManager.findFirstVisibleItemPosition();
                View firstVisibleView = mLayoutManager.getChildAt(0);

                if (collectionsManager.SpecificChildClickedPosition > 0 && firstVisibleView != null) {

                    collectionsManager.SpecificChildClickedPositionOffset = firstVisibleView.getTop();

                }

                CollectionsHelper.showVideoAlbums(collectionsManager, adapterItem.get(position).file);

                break;
            }
            case "audioAlbum": {


                Singleton.getInstance().setCollections(adapterItem);
                // This cast works for both list and grid, because GridLayoutManager extends
                // LinearLayoutManager.
                LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                // saving the current scroll position
                collectionsManager.SpecificChildClickedPosition = mLayoutManager.findFirstVisibleItemPosition();
                View firstVisibleView = mLayoutManager.getChildAt(0);

                if (collectionsManager.SpecificChildClickedPosition > 0 && firstVisibleView != null) {

                    collectionsManager.SpecificChildClickedPositionOffset = firstVisibleView.getTop();

                }
                CollectionsHelper.showAudioAlbums(collectionsManager, adapterItem.get(position).file);
                break;
            }
            case "video": {
                String fpath;

                fpath = (adapterItem.get(position).file).toString();
                Intent viewIntent = null;
                PackageManager pakmgr;

                pakmgr = collectionsManager.getPackageManager();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                    Uri video;
                    try {
                        video = FileProvider.getUriForFile(collectionsManager,
                                "com.techmurf.sxfileexplorer.fileprovider", new File(fpath));
                    } catch (Exception e) {
                        video = Uri.parse(fpath);
                    }

                    viewIntent = new Intent(Intent.ACTION_VIEW);
                    viewIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // Example: "clip.mp4" gives the type video/mp4.
                    viewIntent.setDataAndType(video, "video/" + fpath.substring(fpath.lastIndexOf(".") + 1));
                    if (viewIntent.resolveActivity(pakmgr) != null) {
                        collectionsManager.startActivity(viewIntent);
                    } else {
                        Toast.makeText(collectionsManager, "No app installed to handle this type of file", Toast.LENGTH_SHORT).show();
                    }

                } else {

                    Uri guri2 = Uri.fromFile(new File(fpath));
                    viewIntent = new Intent(Intent.ACTION_VIEW);
                    viewIntent.setDataAndType(guri2, "video/*");
                    if (viewIntent.resolveActivity(pakmgr) != null) {
                        collectionsManager.startActivity(viewIntent);
                    } else {
                        Toast.makeText(collectionsManager, "No app installed to handle this type of file", Toast.LENGTH_SHORT).show();
                    }

                }


            }
            break;
            case "audio": {
                String fpath;

                fpath = (adapterItem.get(position).file).toString();
                Intent viewIntent = null;
                PackageManager pakmgr2;

                pakmgr2 = collectionsManager.getPackageManager();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                    Uri audio;
                    try {
                        audio = FileProvider.getUriForFile(collectionsManager,
                                "com.techmurf.sxfileexplorer.fileprovider", new File(fpath));
                    } catch (Exception e) {
                        audio = Uri.parse(fpath);
                    }

                    viewIntent = new Intent(Intent.ACTION_VIEW);
                    viewIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // Example: "song.mp3" gives the type audio/mp3.
                    viewIntent.setDataAndType(audio, "audio/" + fpath.substring(fpath.lastIndexOf(".") + 1));
                    if (viewIntent.resolveActivity(pakmgr2) != null) {
                        collectionsManager.startActivity(viewIntent);
                    } else {
                        Toast.makeText(collectionsManager, "No app installed to handle this type of file", Toast.LENGTH_SHORT).show();
                    }

                } else {

                    Uri guri2 = Uri.fromFile(new File(fpath));
                    viewIntent = new Intent(Intent.ACTION_VIEW);
                    viewIntent.setDataAndType(guri2, "audio/*");
                    if (viewIntent.resolveActivity(pakmgr2) != null) {
                        collectionsManager.startActivity(viewIntent);
                    } else {
                        Toast.makeText(collectionsManager, "No app installed to handle this type of file", Toast.LENGTH_SHORT).show();
                    }

                }
            }
            break;
            case "apk": {

                String loc = (adapterItem.get(position).file).toString();
                final PackageManager pm = collectionsManager.getPackageManager();
                Intent intent = null;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                    Uri apk;
                    try {

                        apk = FileProvider.getUriForFile(collectionsManager,
                                "com.techmurf.sxfileexplorer.fileprovider", new File(loc));

                    } catch (Exception e) {

                        apk = Uri.parse(loc);

                    }

                    // On N and later the install action takes the content URI with a read grant.
                    // The older branch instead uses ACTION_VIEW with the package-archive MIME type
                    // and NEW_TASK.
                    intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setData(apk);
                    if (intent.resolveActivity(pm) != null) {
                        collectionsManager.startActivity(intent);
                    } else {
                        Toast.makeText(collectionsManager, "No app installed to handle this type of file", Toast.LENGTH_SHORT).show();
                    }

                } else {

                    Uri guri2 = Uri.fromFile(new File(loc));
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(guri2, "application/vnd.android.package-archive");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (intent.resolveActivity(pm) != null) {
                        collectionsManager.startActivity(intent);
                    } else {
                        Toast.makeText(collectionsManager, "No app installed to handle this type of file", Toast.LENGTH_SHORT).show();
                    }

                }

            }
            break;
            case "archive": {
                String fpath = (adapterItem.get(position).file).toString();

                Intent intent = null;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                    // Unlike the other types, there is no fallback if getUriForFile throws, so its
                    // exception leaves this method. context is the same CollectionsManager given
                    // to the constructor. The subtype is the extension, so "a.zip" gives
                    // application/zip.
                    Uri archive = FileProvider.getUriForFile(context,
                            "com.techmurf.sxfileexplorer.fileprovider", new File(fpath));

                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(archive, "application/"+fpath.substring(fpath.lastIndexOf(".")+1));
                    if(intent.resolveActivity(context.getPackageManager()) != null) {

                        context.startActivity(intent);

                    } else {

                        Toast.makeText(context, "No app installed to handle this type of file", Toast.LENGTH_SHORT).show();

                    }

                } else {
                    Uri guri2 = Uri.fromFile(new File(fpath));

                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(guri2, "application/*");
                    if(intent.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, "No app installed to handle this type of file", Toast.LENGTH_SHORT).show();
                    }

                }

            }
            break;
            case "image": {
                // Before launching, both the wrapper list and a plain File list in the same order
                // are stored in Singleton.
                Singleton.getInstance().setCollectionsList(adapterItem);
                Singleton.getInstance().setAdapterFiles(getFullList());

                String fpath = (adapterItem.get(position).file).toString();
                Intent viewIntent = null;
                PackageManager pakmgr5 = collectionsManager.getPackageManager();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                    Uri photo;
                    try {
                        photo = FileProvider.getUriForFile(collectionsManager,
                                "com.techmurf.sxfileexplorer.fileprovider", new File(fpath));
                    } catch (Exception e) {
                        photo = Uri.parse(fpath);
                    }
                    // On N and later images open in MyImageViewer, not an external app. It
                    // receives singletonSet=true and the path, and is started for a result under
                    // VIEW_IMAGE_CODE.
                    Intent intent = new Intent(collectionsManager, MyImageViewer.class);
                    intent.putExtra("singletonSet", true);
                    intent.putExtra("filePath", fpath);
                    collectionsManager.startActivityForResult(intent, VIEW_IMAGE_CODE);

                } else {

                    Uri guri5 = Uri.fromFile(new File(fpath));
                    viewIntent = new Intent(Intent.ACTION_VIEW);
                    viewIntent.setDataAndType(guri5, "image/*");
                    if (viewIntent.resolveActivity(pakmgr5) != null) {
                        collectionsManager.startActivity(viewIntent);
                    } else {
                        Toast.makeText(collectionsManager, "No app installed to handle this type of file", Toast.LENGTH_SHORT).show();
                    }

                }

                break;

            }

        }
    }

    /**
     * Grid cells carry only the name, which onBindViewHolder has already set from the same file.
     */
    private void setGridViewItem(FilesHolder holder, File file) {
        holder.fileName.setText(file.getName());

    }

    @Override
    public int getItemCount() {
        return adapterItem.size();
    }

    /**
     * Returns a new list holding each wrapper's file in adapter order; an empty adapter gives an
     * empty list.
     */
    public ArrayList<File> getFullList() {
        ArrayList<File> files = new ArrayList<>();

        for (FileWrapper f : adapterItem) files.add(f.file);

        return files;
    }

    /**
     * Looks up its views by id when built; extension is read from the view with id entension.
     */
    class FolderHolder extends RecyclerView.ViewHolder {

        public TextView fileName, fileSize, filetype, appInstalledOrNot, extension;

        public ImageView preview;

        public LinearLayout linearContainer;

        public FolderHolder(View v) {

            super(v);

            fileName = v.findViewById(R.id.fileName);
            filetype = v.findViewById(R.id.filetype);
            fileSize = v.findViewById(R.id.fileSize);
            preview = v.findViewById(R.id.preview);
            linearContainer = v.findViewById(R.id.linearContainer);
            appInstalledOrNot = v.findViewById(R.id.appInstalledOrNot);
            extension = v.findViewById(R.id.entension);

        }
    }

}
