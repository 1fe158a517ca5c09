/*
 * Shows the settings screen. onCreate binds views and attaches click handlers, and every onResume
 * reloads the version label, switches and color swatches from PrefHelper. Each toggle row reads
 * its stored boolean, writes the opposite and sets the matching switch, so the stored value, not
 * the switch state, decides the next result. Picking a color saves it, repaints its swatch and
 * recreates the activity so the new colors take effect. Other rows open the license screen, rate
 * the app in the store, or call AppUtil helpers.
 */
package com.lanmetro.sxfileexplorer.preference;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.lanmetro.sxfileexplorer.R;
import com.lanmetro.sxfileexplorer.colorSelector.MyColorSelectorDialog;
import com.lanmetro.sxfileexplorer.helper.AppUtil;
import com.lanmetro.sxfileexplorer.helper.Res;
import com.lanmetro.sxfileexplorer.oslicenses.LicenseActivity;

public class SettingsActivity extends AppCompatActivity {

    LinearLayout primaryColorLayout, accentColorLayout, navigationColorLayout, thumbnailsLayout, hiddenFilesLayout, defaultPlayersLayout, osLicenses, clearCache, rateUsLayout;
    ImageView primaryColorImageView, accentColorImageView;
    TextView buildVersionText;
    SwitchCompat showhiddenFilesSW, showThumbnailsSW, colorfulnavigationBarSW, defaultViewerUsedSW;
    /**
     * Created on the first getResources call and reused afterward, so later lookups such as
     * getColor in initViews all go through this one wrapper around the base Resources.
     */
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
        setContentView(R.layout.activity_settings);
        getSupportActionBar().setTitle("Settings");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initViews();
        initOnClicks();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The up arrow enabled in onCreate arrives as android.R.id.home, and finish() closes this
        // screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here, rather than only in onCreate, keeps the screen in step with values
        // changed elsewhere. It also reruns after recreate().
        refreshPrefs();
    }

    /**
     * Binds the fields by id and tints the three section titles with colorAccent fetched through
     * the overridden getResources. It must run before initOnClicks and refreshPrefs, both of which
     * use these fields.
     */
    private void initViews() {
        primaryColorLayout = findViewById(R.id.primaryColorLayout);
        accentColorLayout = findViewById(R.id.accentColorLayout);
        navigationColorLayout = findViewById(R.id.navigationColorLayout);
        thumbnailsLayout = findViewById(R.id.thumbnailsLayout);
        hiddenFilesLayout = findViewById(R.id.hiddenFilesLayout);
        defaultPlayersLayout = findViewById(R.id.defaultPlayersLayout);
        clearCache = findViewById(R.id.clearCache);
        osLicenses = findViewById(R.id.osLicenses);
        rateUsLayout= findViewById(R.id.rateUsLayout);

        ((TextView) findViewById(R.id.title1)).setTextColor(getResources().getColor(R.color.colorAccent));
        ((TextView) findViewById(R.id.title2)).setTextColor(getResources().getColor(R.color.colorAccent));
        ((TextView) findViewById(R.id.title3)).setTextColor(getResources().getColor(R.color.colorAccent));

        showhiddenFilesSW = findViewById(R.id.showhiddenFilesSW);
        showThumbnailsSW = findViewById(R.id.showThumbnailsSW);
        colorfulnavigationBarSW = findViewById(R.id.colorfulnavigationBarSW);
        defaultViewerUsedSW = findViewById(R.id.defaultViewerUsedSW);

        accentColorImageView = findViewById(R.id.accentColorImageView);
        primaryColorImageView = findViewById(R.id.primaryColorImageView);

        buildVersionText=findViewById(R.id.buildVersionText);
    }

    private void refreshPrefs() {
        try {
            // Reads this package's own versionName; flags 0 asks for no extra data. If the lookup
            // fails, the label shows "-" instead.
            String buildVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            buildVersionText.setText("V "+buildVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            buildVersionText.setText("-");
        }
        // Switches and swatches mirror the stored values. The swatch casts need GradientDrawable
        // backgrounds, and Color.parseColor throws IllegalArgumentException on a string it cannot
        // parse, so stored colors must stay parseable.
        showThumbnailsSW.setChecked(PrefHelper.isFileManagerThumbnailShown(this));
        showhiddenFilesSW.setChecked(PrefHelper.isFileManagerHiddenFilesShown(this));
        colorfulnavigationBarSW.setChecked(PrefHelper.isNavigationColorfulSelected(this));
        defaultViewerUsedSW.setChecked(PrefHelper.isDefaultViewerUsed(this));

        ((GradientDrawable) primaryColorImageView.getBackground()).setColor(Color.parseColor(PrefHelper.getPrimaryColorSelected(this)));
        ((GradientDrawable) accentColorImageView.getBackground()).setColor(Color.parseColor(PrefHelper.getAccentColorSelected(this)));
    }

    private void initOnClicks() {
        // The dialog hands back the chosen color string. It is saved first and then read back to
        // paint the swatch. recreate() then rebuilds the activity so colors read at creation, such
        // as the title tint, are applied.
        primaryColorLayout.setOnClickListener(view -> new MyColorSelectorDialog(SettingsActivity.this, color -> {
            PrefHelper.setPrimaryColorSelected(SettingsActivity.this,color);
            ((GradientDrawable) primaryColorImageView.getBackground()).setColor(Color.parseColor(PrefHelper.getPrimaryColorSelected(SettingsActivity.this)));
            recreate();
        }).show());

        accentColorLayout.setOnClickListener(view -> new MyColorSelectorDialog(SettingsActivity.this, color -> {
            PrefHelper.setAccentColorSelected(SettingsActivity.this,color);
            ((GradientDrawable) accentColorImageView.getBackground()).setColor(Color.parseColor(PrefHelper.getAccentColorSelected(SettingsActivity.this)));
            recreate();
        }).show());

        navigationColorLayout.setOnClickListener(view -> toggleColorfulNavigationPref());

        thumbnailsLayout.setOnClickListener(view -> toggleThumbnailsPref());

        hiddenFilesLayout.setOnClickListener(view -> toggleHiddenFilessPref());

        defaultPlayersLayout.setOnClickListener(view ->toggleDefaultDefPlayers());

        // The license screen is started from the application context.
        osLicenses.setOnClickListener(view -> startActivity(new Intent(getApplicationContext(), LicenseActivity.class)));

        clearCache.setOnClickListener(view -> AppUtil.ClearAppsCache(this));

        rateUsLayout.setOnClickListener(view -> rateUs());

        findViewById(R.id.moreApps).setOnClickListener(view->AppUtil.M_Intent2developerpage(SettingsActivity.this));

    }

    /**
     * Tries the store app through the market scheme first. If no activity handles that scheme,
     * ActivityNotFoundException leads to the store's web page for the same package id.
     */
    private void rateUs(){
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    /**
     * Example: a stored true becomes false and the switch is unchecked, and the next tap restores
     * true. The other toggle methods follow the same pattern with their own key and switch.
     */
    private void toggleThumbnailsPref(){
        if (PrefHelper.isFileManagerThumbnailShown(this)){
            PrefHelper.setFileManagerShowThumbnails(this,false);
            showThumbnailsSW.setChecked(false);
        } else {
            PrefHelper.setFileManagerShowThumbnails(this,true);
            showThumbnailsSW.setChecked(true);
        }
    }

    private void toggleHiddenFilessPref(){
        if (PrefHelper.isFileManagerHiddenFilesShown(this)){
            PrefHelper.setFileManagerShowHiddenFiles(this,false);
            showhiddenFilesSW.setChecked(false);
        } else {
            PrefHelper.setFileManagerShowHiddenFiles(this,true);
            showhiddenFilesSW.setChecked(true);
        }
    }

    private void toggleColorfulNavigationPref(){
        if (PrefHelper.isNavigationColorfulSelected(this)){
            PrefHelper.setNavigationColorfulSelected(this,false);
            colorfulnavigationBarSW.setChecked(false);
        } else {
            PrefHelper.setNavigationColorfulSelected(this,true);
            colorfulnavigationBarSW.setChecked(true);
        }
    }

    /**
     * The stored value falls back to true, so on a fresh install the first tap turns the default
     * viewer off.
     */
    private void toggleDefaultDefPlayers() {
        if (PrefHelper.isDefaultViewerUsed(this)) {
            PrefHelper.setDefaultViewerUsed(this, false);
            defaultViewerUsedSW.setChecked(false);

        } else {
            PrefHelper.setDefaultViewerUsed(this, true);
            defaultViewerUsedSW.setChecked(true);
        }
    }
}
