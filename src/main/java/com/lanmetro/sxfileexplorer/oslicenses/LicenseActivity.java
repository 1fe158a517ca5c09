/*
 * Shows a screen listing credited open-source libraries, one row per library in a vertical
 * RecyclerView. onCreate forces night mode, sets the layout and an action-bar title with an Up
 * arrow, then installs the adapter that GetLicenses builds from a hard-coded list of
 * LibraryLicense records. The nested LicenseAdapter binds each record's text into a row and opens
 * its link when the license text is tapped. getResources is overridden so color lookups go through
 * Res.
 */
package com.lanmetro.sxfileexplorer.oslicenses;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmetro.sxfileexplorer.R;
import com.lanmetro.sxfileexplorer.helper.Res;

import java.util.ArrayList;

public class LicenseActivity extends AppCompatActivity {

    Res res;

    /**
     * Creates the Res wrapper on first use and reuses it afterwards, so colorPrimary and
     * colorAccent resolve to the user's chosen colors for this activity.
     */
    @Override
    public Resources getResources() {
        if(res == null){
            res = new Res(super.getResources(), this);
        }
        return res;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setDefaultNightMode sets the default for the whole app, not only this screen.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);

        setContentView(R.layout.activity_license);
        getSupportActionBar().setTitle("Open-source licenses");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter is set only once, since the list never changes after creation.
        recyclerView.setAdapter(GetLicenses());
    }


    /**
     * The order of the add calls is the order in which rows appear on screen. To credit another
     * library, add one more record here.
     */
    private androidx.recyclerview.widget.RecyclerView.Adapter GetLicenses() {

        ArrayList<LibraryLicense> libraryLicenses = new ArrayList<>();

		// add libraries here
        libraryLicenses.add( new LibraryLicense("CircleImageView","hdodenhof","A fast circular ImageView perfect for profile images. This is based on RoundedImageView from Vince Mi which itself is based on techniques recommended by Romain Guy.","Apache 2.0","https://github.com/hdodenhof/CircleImageView") );
        libraryLicenses.add( new LibraryLicense("Glide","bumptech","Glide is a fast and efficient open source media management and image loading framework for Android that wraps media decoding, memory and disk caching, and resource pooling into a simple and easy to use interface.","BSD, part MIT and Apache 2.0","https://github.com/bumptech/glide") );
        libraryLicenses.add( new LibraryLicense("gson","Google","Gson is a Java library that can be used to convert Java Objects into their JSON representation. It can also be used to convert a JSON string to an equivalent Java object","Apache 2.0","https://github.com/google/gson/blob/master/LICENSE") );
        libraryLicenses.add( new LibraryLicense("Mzip-Android","ghost1372","An Android compress and extract library support popular compression format such as rar, zip ","Apache 2.0","https://github.com/ghost1372/Mzip-Android/blob/master/LICENSE") );
        libraryLicenses.add( new LibraryLicense("PhotoView","chrisbanes","PhotoView aims to help produce an easily usable implementation of a zooming Android ImageView.","Apache 2.0","https://github.com/chrisbanes/PhotoView/blob/master/LICENSE") );
        return new LicenseAdapter(this, libraryLicenses );


    }

    /**
     * The Up arrow closes this screen. Other items, and this one as well, are still passed to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected( MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);

    }

    /**
     * Inner, non-static class, so it can call the enclosing activity's startActivity. It never
     * modifies the list it is given.
     */
    class LicenseAdapter extends RecyclerView.Adapter<LicenseAdapter.LVH> {

        Activity activity;
        ArrayList<LibraryLicense> libraryLicenseArrayList;


        public LicenseAdapter(Activity activity,
                              ArrayList<LibraryLicense> libraryLicenseArrayList) {
            this.activity = activity;
            this.libraryLicenseArrayList = libraryLicenseArrayList;

        }


        // Create new views (invoked by the layout manager)
        @Override
        public LVH onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View v = LayoutInflater.from(activity).inflate(R.layout.
                    license_view, parent, false);
            // Each row is inflated from license_view without attaching it, because the
            // RecyclerView attaches it itself.
            return new LVH(v);
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder( LVH holder, final int position) {


            // - get data from your itemsData at this position
            // - replace the contents of the view with that itemsData
            holder.libName.setText(libraryLicenseArrayList.get(position).libName);
            // Each TextView is overwritten on every bind, so a recycled row shows no text from its
            // previous item.
            holder.libDevName.setText(libraryLicenseArrayList.get(position).libDevName);
            holder.libDesc.setText(libraryLicenseArrayList.get(position).libDesc);
            holder.libLicenseType.setText( libraryLicenseArrayList.get(position).libLicenseType);
            // Tapping the license text opens the stored link with ACTION_VIEW. The handler reads
            // the position captured when the row was bound, so it must be reset on each bind,
            // which this line does.
            holder.libLicenseType.setOnClickListener(v -> {
                Intent i = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(libraryLicenseArrayList.get(position).libLink));
                startActivity(i);
            });


        }


        @Override
        public int getItemCount() {
            // One row per record, so with the list above there are five rows.
            return libraryLicenseArrayList.size();
        }

        /**
         * Looks up the four TextViews once per inflated row, so binding does not repeat the
         * findViewById calls.
         */
        class LVH extends RecyclerView.ViewHolder {
            public TextView libName;
            public TextView libDevName;
            public TextView libDesc;
            public TextView libLicenseType;


            public LVH(View vi) {
                super(vi);
                libName = (TextView) vi.findViewById(R.id.libName);
                libDevName = (TextView) vi.findViewById(R.id.libDevName);
                libDesc = (TextView) vi.findViewById(R.id.libDesc);
                libLicenseType = (TextView) vi.findViewById(R.id.libLicenseType);


            }
        }
    }

}
