/*
 * Lists the saved favorites and lets the user clear them. Each time an adapter is needed,
 * getFavoritesAdapter reads the list stored by ComplexPrefHelper and wraps it in a
 * FavoritesAdapter. The clear action shows a confirmation dialog, then saves an empty list and
 * builds a fresh adapter, so the screen shows the stored, now empty, state. Resources are routed
 * through the Res wrapper, as in the search screen.
 */
package com.lanmetro.sxfileexplorer.ui;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmetro.sxfileexplorer.R;
import com.lanmetro.sxfileexplorer.adapter.FavoritesAdapter;
import com.lanmetro.sxfileexplorer.helper.Res;
import com.lanmetro.sxfileexplorer.preference.ComplexPrefHelper;

import java.util.ArrayList;

public class FavoritesManagerActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    Res res;

    /**
     * Creates the Res wrapper on first use and reuses it afterwards.
     */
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
        setContentView(R.layout.activity_favorites_manager);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(getFavoritesAdapter());
        getSupportActionBar().setTitle("Favorites Manager");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.clear_fav, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.clear_fav) {
            // A custom dialog without a title. It cannot be cancelled by back or outside taps, so
            // OK or Cancel must be pressed.
            Dialog clearFavDialog = new Dialog(this);
            clearFavDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            clearFavDialog.setContentView(R.layout.dialog_clear_fav_view);
            TextView okButton = (TextView) clearFavDialog.findViewById(R.id.okButton);
            TextView cancelButton = (TextView) clearFavDialog.findViewById(R.id.cancelButton);
            clearFavDialog.setCancelable(false);
            // These colour lookups go through the Res wrapper returned by getResources.
            okButton.setTextColor(getResources().getColor(R.color.colorAccent));
            cancelButton.setTextColor(getResources().getColor(R.color.colorAccent));

            okButton.setOnClickListener(v -> {
                clearFavDialog.dismiss();
                // The empty list is saved before the adapter is rebuilt, since getFavoritesAdapter
                // reads from storage.
                ComplexPrefHelper.saveSharedPreferencesFavoriteList(this, new ArrayList<>());
                clearFavDialog.dismiss();
                recyclerView.setAdapter(null);
                recyclerView.setAdapter(getFavoritesAdapter());
                Toast.makeText(this, "Operation completed", Toast.LENGTH_SHORT).show();
            });

            cancelButton.setOnClickListener(v -> clearFavDialog.dismiss());


            clearFavDialog.show();
            // The window background is made transparent so that only the dialog layout's own
            // drawing shows.
            clearFavDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
        }

        // Every item, including the clear action, is passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the favorites list from storage on each call, so every adapter reflects what is saved
     * at that moment.
     */
    private RecyclerView.Adapter getFavoritesAdapter() {
        return new FavoritesAdapter(this, ComplexPrefHelper.loadSharedPreferencesFavoriteList(this));
    }
}
