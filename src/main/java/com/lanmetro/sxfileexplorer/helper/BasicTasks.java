/*
 * Helpers that label, preview and open files. getAudioAlbumImageContentUri looks up an audio
 * file's album art in MediaStore and is also called by ImageLoaderHelper for audio thumbnails.
 * loadImageAsExtension styles a thumbnail as a coloured badge showing the file extension. openFile
 * picks a handler by file kind, in a fixed order of checks, and hands the file to another app
 * through a view or install intent, or to the in-app image viewer; zip and rar archives opened
 * from FileManager go first through the askWhatToDoWithThisArchieve dialog.
 */
package com.lanmetro.sxfileexplorer.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.lanmetro.sxfileexplorer.R;
import com.lanmetro.sxfileexplorer.collections.CollectionsAdapter;
import com.lanmetro.sxfileexplorer.filemanager.FileManager;
import com.lanmetro.sxfileexplorer.filemanager.FileManagerAdvancedMenuOptions;
import com.lanmetro.sxfileexplorer.preference.PrefHelper;
import com.lanmetro.sxfileexplorer.viewers.MyImageViewer;

import java.io.File;

/**
 * All members are static and the class holds no state.
 */
public class BasicTasks {

	/**
	 * Retrieve URI to an album art.
	 * 
	 * @param context
	 *            The context used to access the content resolver.
	 * @param path
	 *            Path of an audio file.
	 * @return The album art URI, or an empty URI if the file is not in the media store.
	 * @throws NullPointerException
	 *             when context is null.
	 * */

	public static Uri getAudioAlbumImageContentUri(Context context, String path) {

		// Returned unchanged when the cursor is null or has no row, so callers get an empty Uri
		// rather than null.
		Uri uri = Uri.parse("");

		// Only the row id and album id are read; the album id is what keys the album-art URI.
		String[] projection = { BaseColumns._ID, MediaStore.Audio.AudioColumns.ALBUM_ID };

		// Matches the MediaStore row whose DATA column equals the path exactly, so a path spelled
		// differently from the one MediaStore stored finds no row.
		Cursor cursor = context.getContentResolver().query(
				android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
				MediaStore.Audio.AudioColumns.DATA + "=? ", new String[] { path }, null);


		if (cursor != null) {
			// Only the first matching row is used.
			if (cursor.moveToFirst()) {
				long albumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM_ID));
				uri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
			}
			// Closed on both the found and the not-found paths.
			cursor.close();
		}

		return (uri);
	}

	/**
	 * Resets the thumbnail and paints its GradientDrawable background in a colour chosen from the
	 * extension, writing the upper-cased extension into extensionTextView as the label.
	 */
	public static void loadImageAsExtension(File file, Context context, ImageView imageThumbnail, TextView extensionTextView) {

		// Clears any image left from a previous file when the view is reused, so only the coloured
		// background and label show.
		imageThumbnail.setImageDrawable(null);
		// Keeps the dot and everything after the last one, so "notes.tar.gz" yields ".gz".
		String extension = file.getName().substring(file.getName().lastIndexOf("."));
		
		try {
			// Drops the dot for the label, e.g. ".pdf" shows as "PDF".
			extensionTextView.setText(extension.substring(1).toUpperCase());
			// Compared in lower case so "REPORT.PDF" still picks the PDF colour.
			switch (extension.toLowerCase()) {
				case ".pdf":
					((GradientDrawable) imageThumbnail.getBackground()).setColor(context.getResources().getColor(R.color.adobe_color));
					break;
				case ".txt":
				case ".csv":
				case ".vcf":
				case ".rtf":
					((GradientDrawable) imageThumbnail.getBackground()).setColor(context.getResources().getColor(R.color.txtbg));
					break;
				case ".doc":
				case ".docx":
					((GradientDrawable) imageThumbnail.getBackground()).setColor(context.getResources().getColor(R.color.wordbg));
					break;
				case ".xls":
				case ".xlsx":
					((GradientDrawable) imageThumbnail.getBackground()).setColor(context.getResources().getColor(R.color.excelbg));
					break;
				case ".ppt":
				case ".pptx":
					((GradientDrawable) imageThumbnail.getBackground()).setColor(context.getResources().getColor(R.color.powerpoint_color));
					break;
				case ".c":
				case ".cpp":
				case ".xml":
				case ".html":
				case ".css":
				case ".php":
				case ".json":
				case ".sql":
					((GradientDrawable) imageThumbnail.getBackground()).setColor(context.getResources().getColor(R.color.programbg));
					break;
				case ".java":
					((GradientDrawable) imageThumbnail.getBackground()).setColor(context.getResources().getColor(R.color.javabg));
					break;
				case ".7z":
				case ".zipx":
				case ".zip":
				case ".rar":
				case ".tar":
				case ".gz":
				case ".iso":
					((GradientDrawable) imageThumbnail.getBackground()).setColor(context.getResources().getColor(R.color.archivebg));
					break;
				// Any extension not listed, including image, audio and video ones, gets the
				// generic colour.
				default:
					((GradientDrawable) imageThumbnail.getBackground()).setColor(context.getResources().getColor(R.color.otherfilebg));
					break;

			}
		} catch (Exception e) {
			// Reached when a step in the try block throws, such as a background that is not a
			// GradientDrawable; the label falls back to "???".
			extensionTextView.setText("???");
			// noinspection ConstantConditions
			((GradientDrawable) imageThumbnail.getBackground()).setColor(context.getResources().getColor(R.color.otherfilebg));
		}

	}

	public static void openFile(String path, final Activity activity, File file) {
		PackageManager pm = activity.getPackageManager();

		if (AppUtil.isFileAnImageFile(path)) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				// The preference chooses between the in-app MyImageViewer and an outside app.
				if (PrefHelper.isDefaultViewerUsed(activity)) {
					Intent intent = new Intent(activity, MyImageViewer.class);
					intent.putExtra("filePath", path);
					// The result from MyImageViewer comes back under VIEW_IMAGE_CODE.
					activity.startActivityForResult(intent, CollectionsAdapter.VIEW_IMAGE_CODE);
				} else {
					// The authority must match a FileProvider declared for the app and the file
					// must lie under one of its configured paths, or getUriForFile throws
					// IllegalArgumentException.
					Uri fileProviderUri = FileProvider.getUriForFile(activity, "com.techmurf.sxfileexplorer.fileprovider",  new File(path));
					Intent imgIntent = new Intent(Intent.ACTION_VIEW);
					// Lets the receiving app read the content URI without holding storage
					// permission.
					imgIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					// MIME type is built from the raw extension, e.g. "photo.jpg" gives
					// "image/jpg"; the case is kept, so "IMG.PNG" gives "image/PNG".
					imgIntent.setDataAndType(fileProviderUri ,"image/" + path.substring(path.lastIndexOf(".") + 1));
					if (imgIntent.resolveActivity(pm) != null) {
						activity.startActivity(imgIntent);
					} else {
						Toast.makeText(activity, "No app installed to handle context type of file", Toast.LENGTH_SHORT).show();
					}
				}

			} else {
				if (PrefHelper.isDefaultViewerUsed(activity)) {
					Intent intent = new Intent(activity, MyImageViewer.class);
					intent.putExtra("filePath", path);
					activity.startActivityForResult(intent, CollectionsAdapter.VIEW_IMAGE_CODE);
				} else {
					Uri selectedImage = Uri.fromFile(new File(path));
					Intent imgIntent = new Intent(Intent.ACTION_VIEW);
					imgIntent.setDataAndType(selectedImage,"image/*");
					if (imgIntent.resolveActivity(pm) != null) {
						activity.startActivity(imgIntent);
					} else {
						Toast.makeText(activity, "No app installed to handle context type of file", Toast.LENGTH_SHORT).show();
					}
				}
			}
		} else if (AppUtil.isFileAnVideoFile(path)) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				Uri fileProviderUri = FileProvider.getUriForFile(activity, "com.techmurf.sxfileexplorer.fileprovider",  new File(path));
				Intent videoIntent = new Intent(Intent.ACTION_VIEW);
				videoIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				// Same extension-based type, e.g. "clip.mp4" gives "video/mp4".
				videoIntent.setDataAndType(fileProviderUri ,"video/" + path.substring(path.lastIndexOf(".") + 1));
				if (videoIntent.resolveActivity(pm) != null) {
					activity.startActivity(videoIntent);
				} else {
					Toast.makeText(activity, "No app installed to handle context type of file", Toast.LENGTH_SHORT).show();
				}
			} else {
				Uri selectedVideo = Uri.fromFile(new File(path));
				Intent videoIntent = new Intent(Intent.ACTION_VIEW);
				videoIntent.setDataAndType(selectedVideo,"video/*");
				if (videoIntent.resolveActivity(pm) != null) {
					activity.startActivity(videoIntent);
				} else {
					Toast.makeText(activity, "No app installed to handle context type of file", Toast.LENGTH_SHORT).show();
				}
			}
		} else if (AppUtil.isFileAnMusicFile(path)) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				Uri fileProviderUri = FileProvider.getUriForFile(activity, "com.techmurf.sxfileexplorer.fileprovider",  new File(path));
				Intent musicIntent = new Intent(Intent.ACTION_VIEW);
				musicIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				// E.g. "song.mp3" gives "audio/mp3".
				musicIntent.setDataAndType(fileProviderUri ,"audio/" + path.substring(path.lastIndexOf(".") + 1));
				if (musicIntent.resolveActivity(pm) != null) {
					activity.startActivity(musicIntent);
				} else {
					Toast.makeText(activity, "No app installed to handle context type of file", Toast.LENGTH_SHORT).show();
				}
			} else {
				Uri selectedAudio = Uri.fromFile(new File(path));
				Intent musicIntent = new Intent(Intent.ACTION_VIEW);
				musicIntent.setDataAndType(selectedAudio, "audio/*");
				if (musicIntent.resolveActivity(pm) != null) {
					activity.startActivity(musicIntent);
				} else {
					Toast.makeText(activity, "No app installed to handle context type of file", Toast.LENGTH_SHORT).show();
				}
			}
		} else if (path.toLowerCase().endsWith(".apk")) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				Uri fileProviderUri = FileProvider.getUriForFile(activity, "com.techmurf.sxfileexplorer.fileprovider",  new File(path));
				// Install intent with the content URI; the read grant lets the installer open the
				// archive.
				Intent apkIntent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
				apkIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				apkIntent.setData(fileProviderUri);
				if (apkIntent.resolveActivity(pm) != null) {
					activity.startActivity(apkIntent);
				} else {
					Toast.makeText(activity, "No app installed to handle context type of file", Toast.LENGTH_SHORT).show();
				}
			}else{
				Uri selectedApk = Uri.fromFile(new File(path));
				// Before N the installer is reached through ACTION_VIEW with the package-archive
				// MIME type, started in a new task.
				Intent apkIntent = new Intent(Intent.ACTION_VIEW);
				apkIntent.setDataAndType(selectedApk, "application/vnd.android.package-archive");

				apkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				if (apkIntent.resolveActivity(pm) != null) {
					activity.startActivity(apkIntent);
				} else {
					Toast.makeText(activity, "No app installed to handle context type of file", Toast.LENGTH_SHORT).show();
				}
			}
		
		} else if (AppUtil.isFileADocumentFile(path)) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				Uri fileProviderUri = FileProvider.getUriForFile(activity, "com.techmurf.sxfileexplorer.fileprovider",  new File(path));
				Intent docIntent = new Intent(Intent.ACTION_VIEW);
				docIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				// Extension without the dot, compared case-sensitively, so "A.DOCX" skips the
				// named cases and becomes "application/DOCX".
				String docType = path.substring(path.lastIndexOf(".") + 1);
				// Both old and new Office extensions map to the older MIME types, e.g.
				// "slides.pptx" gets "application/vnd.ms-powerpoint".
				if(docType.equals("ppt") || docType.equals("pptx")){
					docIntent.setDataAndType(fileProviderUri, "application/" + "vnd.ms-powerpoint");
				}else if(docType.equals("doc") || docType.equals("docx")){
					docIntent.setDataAndType(fileProviderUri, "application/" + "msword");
				}else if(docType.equals("xls") || docType.equals("xlsx")){
					docIntent.setDataAndType(fileProviderUri, "application/" + "vnd.ms-excel");
				}else if(docType.equals("txt")){
					docIntent.setDataAndType(fileProviderUri, "text/plain");
				}else {
					// Other documents use the extension as the subtype, e.g. "a.pdf" gives
					// "application/pdf".
					docIntent.setDataAndType(fileProviderUri, "application/" + docType);
				}

				if (docIntent.resolveActivity(pm) != null) {
					activity.startActivity(docIntent);
				} else {
					Toast.makeText(activity, "No app installed to handle context type of file", Toast.LENGTH_SHORT).show();
				}
			} else  {
				Uri selectedDoc = Uri.fromFile(new File(path));
				Intent docIntent = new Intent(Intent.ACTION_VIEW);
				docIntent.setDataAndType(selectedDoc, "application/*");
				if (docIntent.resolveActivity(pm) != null) {
					activity.startActivity(docIntent);
				} else {
					Toast.makeText(activity, "No app installed to handle context type of file", Toast.LENGTH_SHORT).show();
				}
			}
		}else if(path.endsWith(".zip")|| path.endsWith(".rar")){
			// With a null file nothing is opened and no message is shown.
			if(file != null){
				// Inside FileManager the user is asked whether to view or extract; other
				// activities open the archive directly like any other file.
				if(activity instanceof FileManager){
					askWhatToDoWithThisArchieve((FileManager)activity, path);
				}else{
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						Uri fileProviderUri = FileProvider.getUriForFile(activity, "com.techmurf.sxfileexplorer.fileprovider",  new File(path));
						Intent docIntent = new Intent(Intent.ACTION_VIEW);
						docIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						docIntent.setDataAndType(fileProviderUri ,"application/" + path.substring(path.lastIndexOf(".") + 1));
						if (docIntent.resolveActivity(activity.getPackageManager()) != null) {
							activity.startActivity(docIntent);
						} else {
							Toast.makeText(activity, "No app installed to handle this type of file", Toast.LENGTH_SHORT).show();
						}
					} else  {
						Uri selectedDoc = Uri.fromFile(new File(path));
						Intent docIntent = new Intent(Intent.ACTION_VIEW);
						docIntent.setDataAndType(selectedDoc, "application/*");
						if (docIntent.resolveActivity(activity.getPackageManager()) != null) {
							activity.startActivity(docIntent);
						} else {
							Toast.makeText(activity, "No app installed to handle this type of file", Toast.LENGTH_SHORT).show();
						}
					}
				}
		
			}
		}else {
			// Fallback for any other file: the type is "application/" plus the extension.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				Uri fileProviderUri = FileProvider.getUriForFile(activity, "com.techmurf.sxfileexplorer.fileprovider",  new File(path));
				Intent docIntent = new Intent(Intent.ACTION_VIEW);
				docIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				docIntent.setDataAndType(fileProviderUri ,"application/" + path.substring(path.lastIndexOf(".") + 1));
				if (docIntent.resolveActivity(pm) != null) {
					activity.startActivity(docIntent);
				} else {
					Toast.makeText(activity, "No app installed to handle context type of file", Toast.LENGTH_SHORT).show();
				}
			} else  {
				Uri selectedDoc = Uri.fromFile(new File(path));
				Intent docIntent = new Intent(Intent.ACTION_VIEW);
				docIntent.setDataAndType(selectedDoc, "application/*");
				if (docIntent.resolveActivity(pm) != null) {
					activity.startActivity(docIntent);
				} else {
					Toast.makeText(activity, "No app installed to handle context type of file", Toast.LENGTH_SHORT).show();
				}
			}
		}


	}


	/**
	 * Shows a dialog offering View, Extract and Cancel for the archive at path. View hands the
	 * archive to an outside app the same way openFile's fallback does; Extract feeds it to the
	 * activity's extraction flow.
	 */
	public static void askWhatToDoWithThisArchieve(final FileManager activityContext, final String path) {
		final Dialog dialog = new Dialog(activityContext);
		dialog.setContentView(R.layout.dialog_archieve_file_options);
		TextView cancelButton = dialog.findViewById(R.id.cancelButton);
		TextView viewButton = dialog.findViewById(R.id.ViewButton);
		TextView extractButton = dialog.findViewById(R.id.extractButton);

		// All three buttons use the accent colour.
		cancelButton.setTextColor(activityContext.getResources().getColor(R.color.colorAccent));
		viewButton.setTextColor(activityContext.getResources().getColor(R.color.colorAccent));
		extractButton.setTextColor(activityContext.getResources().getColor(R.color.colorAccent));



		viewButton.setOnClickListener(v -> {
			// Each button dismisses the dialog first, whatever follows.
			dialog.dismiss();

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				Uri fileProviderUri = FileProvider.getUriForFile(activityContext, "com.techmurf.sxfileexplorer.fileprovider",  new File(path));
				Intent docIntent = new Intent(Intent.ACTION_VIEW);
				docIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				docIntent.setDataAndType(fileProviderUri ,"application/" + path.substring(path.lastIndexOf(".") + 1));
				if (docIntent.resolveActivity(activityContext.getPackageManager()) != null) {
					activityContext.startActivity(docIntent);
				} else {
					Toast.makeText(activityContext, "No app installed to handle this type of file", Toast.LENGTH_SHORT).show();
				}
			} else  {
				Uri selectedDoc = Uri.fromFile(new File(path));
				Intent docIntent = new Intent(Intent.ACTION_VIEW);
				docIntent.setDataAndType(selectedDoc, "application/*");
				if (docIntent.resolveActivity(activityContext.getPackageManager()) != null) {
					activityContext.startActivity(docIntent);
				} else {
					Toast.makeText(activityContext, "No app installed to handle this type of file", Toast.LENGTH_SHORT).show();
				}
			}
		});
		cancelButton.setOnClickListener(v -> dialog.dismiss());

		extractButton.setOnClickListener(v -> {
			dialog.dismiss();
			// The selection list is cleared first so the archive at path is the only entry in
			// sharableFiles when ExtractSelectedFile(activityContext) is called.
			activityContext.sharableFiles.clear();
			activityContext.sharableFiles.add(new File(path));
			FileManagerAdvancedMenuOptions.ExtractSelectedFile(activityContext);
		});

		dialog.show();

		// Applied after show(), widening the dialog window to the screen width while its height
		// follows the content.
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);


	}
    @SuppressWarnings("deprecation")
	private static void removeOnGlobalLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			v.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
		} else {
			v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
		}
	}

}
