/*
 * Fills list thumbnails with Glide for images, videos, audio and APK files. Each display method
 * pads the view and tints its background while the real thumbnail loads, shows a bundled icon
 * meanwhile or when thumbnails are turned off in PrefHelper, and uses a RequestListener to drop
 * the padding once the real picture arrives and restore it if loading fails. Audio art comes from
 * BasicTasks.getAudioAlbumImageContentUri, and APK icons are read from the archive itself and then
 * passed to loadImage.
 */
package com.lanmetro.sxfileexplorer.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

import androidx.core.widget.ImageViewCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.lanmetro.sxfileexplorer.R;
import com.lanmetro.sxfileexplorer.preference.PrefHelper;

import java.io.File;

public class ImageLoaderHelper {
	
	 /**
	  * Loads the image file itself as its thumbnail, with a 7dp inset and the image background
	  * colour until it arrives.
	  */
	 public static void displayImageThumbnail(Context context, File file, final ImageView imageView,int padd) {
	        // Converts 7dp to pixels rounded to nearest, e.g. density 2.0 gives 7 * 2.0 + 0.5 =
	        // 14.5, truncated to 14 px.
	        final int finalDpAsPixels = (int) (7 * context.getResources().getDisplayMetrics().density + 0.5f); 
	        ((GradientDrawable) imageView.getBackground()).setColor(context.getResources().getColor(R.color.imagebg));
	        imageView.setPadding(finalDpAsPixels, finalDpAsPixels, finalDpAsPixels, finalDpAsPixels);
	        RequestListener<Drawable> listener = new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // A loaded photo fills the whole view: padding and coloured background are
                    // removed.
                    imageView.setPadding(0, 0, 0, 0);
                    imageView.setBackground(null);
                    // Returning false lets Glide still set the resource on the target itself.
                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // On failure the inset is kept so the placeholder icon keeps its margin.
                    imageView.setPadding(finalDpAsPixels, finalDpAsPixels, finalDpAsPixels, finalDpAsPixels);
                    return false;
                }
            };
	        // With thumbnails turned off only the generic photo icon is loaded and the file is not
	        // read.
	        if (PrefHelper.isFileManagerThumbnailShown(context)) {
                Glide.with(context)
                        .load(file.toString())
                        .thumbnail(Glide.with(context).load(R.drawable.my_photo_icon))
                        .listener(listener)
                        .load(file.toString())
                        .into(imageView);
            } else {
                Glide.with(context).load(R.drawable.my_photo_icon).into(imageView);
            }
	     
	 }

	 
	 public static void displayVideoThumbnail(Context context, File file, final ImageView imageView, int padd) {
	        imageView.setPadding(padd, padd, padd, padd);
	        // 9dp in pixels, e.g. 27 px at density 3.0 (27.5 truncated).
	        int finalDpAsPixels = (int) (9 * context.getResources().getDisplayMetrics().density + 0.5f); 
	        imageView.setPadding(finalDpAsPixels, finalDpAsPixels, finalDpAsPixels, finalDpAsPixels);
	        // Only ColorDrawable and GradientDrawable backgrounds are tinted; any other background
	        // is left as it is.
	        if (imageView.getBackground() instanceof ColorDrawable)
	            ((ColorDrawable) imageView.getBackground()).setColor(context.getResources().getColor(R.color.videobg));
	        else if (imageView.getBackground() instanceof GradientDrawable)
	            ((GradientDrawable) imageView.getBackground()).setColor(context.getResources().getColor(R.color.videobg));

            RequestListener<Drawable> listener = new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Unlike the image case the background stays; only the padding is dropped.
                    imageView.setPadding(0, 0, 0, 0);
                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    imageView.setPadding(finalDpAsPixels, finalDpAsPixels, finalDpAsPixels, finalDpAsPixels);
                    return false;
                }
            };
	        // frame() picks the still at 7,000,000 microseconds, seven seconds into the video; the
	        // video icon is the placeholder.
	        RequestOptions options = new RequestOptions()
	                .placeholder(R.drawable.my_video_icon)
	                .frame(1000000 * 7); // frame time in microseconds
	        if(PrefHelper.isFileManagerThumbnailShown(context)){
	            Glide
	                    .with(context)
	                    .load(file.toString())
	                    .apply(options)
	                    .thumbnail(Glide.with(context).load(R.drawable.my_video_icon))
	                    .listener(listener)
	                    .into(imageView);
            }else {
                Glide
                        .with(context)
                        .load(R.drawable.my_video_icon)
                        .into(imageView);
            }
	      

	 }
	 
	 public static void displayMP3Thumbnail(final Context context, final File file, final ImageView imageView,int padd) {
	        // 12dp inset, e.g. 24 px at density 2.0 (24.5 truncated).
	        int finalDpAsPixels = (int) (12 * context.getResources().getDisplayMetrics().density + 0.5f); 
	        imageView.setPadding(finalDpAsPixels, finalDpAsPixels, finalDpAsPixels, finalDpAsPixels);
	        // Tint failures, such as a background that is not a GradientDrawable, are ignored so
	        // the load still runs.
	        try{
	        ((GradientDrawable) imageView.getBackground()).setColor(context.getResources().getColor(R.color.audiobg));}
	        catch (Exception ignored){
	
	        }
	
	        RequestListener<Drawable> listener = new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    imageView.setPadding(0, 0, 0, 0);
                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    imageView.setPadding(finalDpAsPixels, finalDpAsPixels, finalDpAsPixels, finalDpAsPixels);
                    return false;
                }
            };
	        if(PrefHelper.isFileManagerThumbnailShown(context)){
                // Each getAudioAlbumImageContentUri call runs its own MediaStore query on the
                // calling thread; when the file has no MediaStore row the URI is empty, the load
                // fails and onLoadFailed keeps the 12dp inset.
                Glide.with(context)
                        .load(BasicTasks.getAudioAlbumImageContentUri(context, file.getAbsolutePath()))
                        .thumbnail(Glide.with(context).load(R.drawable.ic_audiotrack_white_24dp))
                        .listener(listener)
                        .load(BasicTasks.getAudioAlbumImageContentUri(context, file.getAbsolutePath()).toString())
                        .into(imageView);
            }else{
                Glide.with(context).load(R.drawable.ic_audiotrack_white_24dp).into(imageView);
            }
	     
	 }
	
	 /**
	  * Shows the app icon stored inside an APK file, or a generic Android icon on the bg_android
	  * colour when the icon cannot be read or thumbnails are off.
	  */
	 public static void displayAPKThumbnail(Context context, File file, ImageView imageView,int padd) {
	        imageView.setBackground(context.getResources().getDrawable(R.drawable.square_filled_background));
	        imageView.setPadding(padd, padd, padd, padd);
	        if(PrefHelper.isFileManagerThumbnailShown(context)) {
                String APKFilePath = file.getPath();

                // Parses the archive without installing it; the result is null when the file is
                // not a readable package, and the NullPointerException on the next line sends
                // control to the catch.
                PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(APKFilePath, PackageManager.GET_ACTIVITIES);
                try {
                    ApplicationInfo appInfo = packageInfo.applicationInfo;
                    // Pointing both source paths at the archive lets loadIcon read the icon from
                    // the uninstalled APK's resources.
                    appInfo.sourceDir = APKFilePath;
                    appInfo.publicSourceDir = APKFilePath;
                    Drawable icon = appInfo.loadIcon(context.getPackageManager());
                    // Background cleared so the icon is drawn without the square backdrop.
                    imageView.setBackground(null);

                    loadImage(context, icon, imageView);
                } catch (Exception ignored) {
                    ((GradientDrawable) imageView.getBackground()).setColor(context.getResources().getColor(R.color.bg_android));
                    Glide.with(context).load(R.drawable.ic_android_white_24dp)
                            .into(imageView);
                }
            }else{
                ((GradientDrawable) imageView.getBackground()).setColor(context.getResources().getColor(R.color.bg_android));
                Glide.with(context).load(R.drawable.ic_android_white_24dp)
                        .into(imageView);
            }
	 }
	 
	 /**
	  * Clearing the tint list shows the image in its own colours again.
	  */
	 public static void removeTint(ImageView imageView){
	        ImageViewCompat.setImageTintList(imageView,null);
	    }
   
	/**
	 * Tints the image, not the background, with a single colour taken from the colour resource.
	 */
	public static void setImageTint(ImageView imageView, int resourceID, Context context){
	        ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(context.getResources().getColor(resourceID)));
	    }
	    

    /**
     * Exceptions from Glide, such as starting a load for a destroyed activity, are printed and not
     * rethrown.
     */
    public static void loadImage(Context ctx, Drawable drawable, ImageView imageView){
        try {
            Glide.with(ctx).load(drawable).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
