/*
 * Shows file names under one folder that match the typed search text. onCreate starts a
 * GetAllFilesAsync scan of the intent's data path, or of the external storage root when there is
 * none, and setAllFiles takes the resulting list. The user may type before or after that list
 * arrives, so gotFiles, queryAvailable and queriedTerm record the order. Typing early stores the
 * term and raises queryAvailable so that setAllFiles replays it, while typing later filters at
 * once through saveStateAndQuery. onDestroy cancels the scan if it is still running.
 */
package com.lanmetro.sxfileexplorer.search;

import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmetro.sxfileexplorer.R;
import com.lanmetro.sxfileexplorer.async.GetAllFilesAsync;
import com.lanmetro.sxfileexplorer.helper.Res;

import java.util.ArrayList;

public class SearchActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    MenuItem myActionMenuItem;
    SearchView searchView;
    Res res;

    /**
     * Wraps the base resources in Res on the first call and returns that same wrapper afterwards,
     * so every resource lookup made through this activity goes through Res.
     */
    @Override
    public Resources getResources() {
        if (res == null) {
            res = new Res(super.getResources(), this);
        }
        return res;
    }

    /**
     * Kept from onCreate so that onDestroy can check its status and cancel it.
     */
    AsyncTask<String, Void, String> scanTask;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forces the dark theme; the default night mode applies to the whole app, not just this
        // screen.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);

        setContentView(R.layout.activity_search);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        recyclerView = (RecyclerView) findViewById(R.id.filesManagerRV);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The intent data, turned into a string, names the folder to scan.
        if (getIntent().getData() != null) {
            scanTask = new GetAllFilesAsync(this).execute(getIntent().getData().toString());
        } else {
            scanTask = new GetAllFilesAsync(this).execute(Environment.getExternalStorageDirectory().toString());
        }
    }

    @Override
    protected void onDestroy() {
        // scanTask is always assigned in onCreate. A task that is still running is cancelled with
        // interruption, and a finished one is left alone.
        if (scanTask.getStatus() == AsyncTask.Status.RUNNING) {
            scanTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu_only, menu);
        myActionMenuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) myActionMenuItem.getActionView();
        // Opens the search field already expanded, but without focus.
        searchView.setIconified(false);
        searchView.clearFocus();
        // Returning true consumes the close request, so the view does not collapse back to its
        // icon.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                return true;
            }
        });

        // Reaches the query text field by fixed child positions (0, then 2, then 1, then 0). Each
        // cast holds only while the SearchView layout keeps those children in that order.
        LinearLayout searchEditFrame = (LinearLayout) searchView.getChildAt(0);
        LinearLayout searchEditFrame2 = (LinearLayout) searchEditFrame.getChildAt(2);
        LinearLayout searchEditFrame3 = (LinearLayout) searchEditFrame2.getChildAt(1);
        AutoCompleteTextView searchTextView = (AutoCompleteTextView) searchEditFrame3.getChildAt(0);
        searchTextView.setTextSize(16);
        searchView.setQueryHint("Search keywords");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit only records the term; filtering happens in onQueryTextChange.
                queriedTerm = query;
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The term is stored on every change so that setAllFiles can replay the latest one
                // if the list was not ready yet.
                queriedTerm = newText;
                if (gotFiles) {
                    saveStateAndQuery(newText);
                } else {
                    queryAvailable = true;
                }
                return false;
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen; the item is still passed on to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private boolean gotFiles = false, queryAvailable = false;
    private String queriedTerm = "";
    private ArrayList<FileObj> allFiles = new ArrayList<>();
    ArrayList<FileObj> tempResults = new ArrayList<>();
    SearchingFilesAdapter searchingFilesAdapter;

    /**
     * An empty query removes the adapter and leaves the empty-folder view as it was. Otherwise a
     * file is kept when its lowercased, trimmed name contains the lowercased, trimmed query. For
     * example, " Doc " becomes "doc" and matches "MyDocs.pdf", while a query of only spaces trims
     * to "" and matches every file.
     */
    private void saveStateAndQuery(String query) {
        if (query.equals("")) {
            recyclerView.setAdapter(null);
        } else {
            // tempResults is reused across queries and handed to the new adapter, so it is cleared
            // here rather than replaced.
            tempResults.clear();
            for (FileObj o : allFiles) {
                if (o.name.toLowerCase().trim().contains(query.toLowerCase().trim())) {
                    tempResults.add(o);
                }
            }
            searchingFilesAdapter = new SearchingFilesAdapter(this, tempResults);
            recyclerView.setAdapter(searchingFilesAdapter);
             // When nothing matches, the empty-folder view is shown in place of the list.
             if (tempResults.size() > 0) {
                findViewById(R.id.filesManagerEmptyFolderView).setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.filesManagerEmptyFolderView).setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
            // Clears the pending flag so that a later setAllFiles does not rerun this query.
            queryAvailable = false;
        }
    }


    /**
     * Replaces the file list and marks it ready; if a term was typed before the list arrived, it
     * is filtered now.
     */
    public void setAllFiles(ArrayList<FileObj> allFiles) {
        this.allFiles = allFiles;
        gotFiles = true;
        if (queryAvailable) {
            saveStateAndQuery(queriedTerm);
        }

    }


}
