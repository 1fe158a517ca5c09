/*
 * Shows a translucent full-screen offer for the paid upgrade, with an auto-scrolling feature
 * slider and page-indicator dots. A BillingProcessor is created in onCreate and reports back
 * through the IBillingHandler callbacks. The purchase button only gets a click handler once
 * billing has initialized and one-time purchases are supported. A successful purchase or a
 * restored purchase of the single SKU stores the license flag through LicencePrefHelper and offers
 * to relaunch HomeActivity in a fresh task. Analytics events record the add-to-cart, the checkout
 * and the purchase, each at a fixed price of 120 INR.
 */
package com.lanmetro.sxfileexplorer.conversion;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.crashlytics.android.answers.AddToCartEvent;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.PurchaseEvent;
import com.crashlytics.android.answers.StartCheckoutEvent;
import com.lanmetro.sxfileexplorer.R;
import com.lanmetro.sxfileexplorer.helper.AppUtil;
import com.lanmetro.sxfileexplorer.ui.HomeActivity;

import java.math.BigDecimal;
import java.util.Currency;

public class GetSXFileManagerPro extends AppCompatActivity implements BillingProcessor.IBillingHandler {

    /**
     * Created in onCreate and released in onDestroy, so billing callbacks only arrive while this
     * activity exists.
     */
    private BillingProcessor bp;

    /**
     * The only product handled; purchase, restore and purchase callbacks all compare against this
     * ID.
     */
    private static final String productSKU = "premium_version";
    private ImageView[] dots;
    private int dotsCount;
    private AutoScrollViewPager viewPager;
    private  LinearLayout sliderDotsPanel;
    private Context context;

    public GetSXFileManagerPro() {
        // The activity is its own Context. This reference is only used from onCreate onward, once
        // the activity is attached.
        this.context = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sx_file_manager_pro);

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Half-transparent black lets the screen behind show through around the layout.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#80000000")));
        getWindow().setGravity(Gravity.CENTER);

        bp = new BillingProcessor(this, Constant.BASE64_PUBLIC_KEY, this);

        // Initialization runs asynchronously, and onBillingInitialized is called when it is ready.
        bp.initialize();
        Answers.getInstance().logAddToCart(new AddToCartEvent()
                .putItemPrice(BigDecimal.valueOf(120))
                .putCurrency(Currency.getInstance("INR"))
                .putItemName("Pro Version")
                .putItemType("SX FileExplorer")
                .putItemId(productSKU));

        viewPager = (AutoScrollViewPager) findViewById(R.id.featuresVP);
        sliderDotsPanel = (LinearLayout) findViewById(R.id.SliderDots);
        final ProFeaturesSliderAdapter adapter  = new ProFeaturesSliderAdapter(getSupportFragmentManager());
        // Auto-scroll starts 2000 ms after onCreate and then advances every 2000 ms, looping, with
        // swipe animations slowed by a factor of 4. Touching the pager stops the scrolling.
        viewPager.setAutoScrollDurationFactor(4.0);
        viewPager.setInterval(2000);
        viewPager.setCycle(true);
        viewPager.setBorderAnimation(false);
        viewPager.setStopScrollWhenTouch(true);
        viewPager.setAdapter(adapter);
        viewPager.setPageTransformer(false, new FeaturesPageTransformer());
        Handler handler = new Handler();
        handler.postDelayed(() -> viewPager.startAutoScroll(), 2000);
        // One dot is created per adapter page, which is currently 1.
        dotsCount = adapter.getCount();
        dots = new ImageView[dotsCount];

        for (int i = 0; i < dotsCount; i++) {
            dots[i] = new ImageView(context);
            dots[i].setImageDrawable(ContextCompat.getDrawable(context, R.drawable.non_active_dot));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(8, 0, 8, 0);
            sliderDotsPanel.addView(dots[i], params);
        }

        // The first page starts selected. This needs at least one page, or the index is out of
        // bounds.
        dots[0].setImageDrawable(ContextCompat.getDrawable(context, R.drawable.active_dot));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

                // Every dot is reset before the selected one is highlighted, so exactly one dot is
                // active.
                for (int j = 0; j < dotsCount; j++) {
                    dots[j].setImageDrawable(ContextCompat.getDrawable(context, R.drawable.non_active_dot));
                }

                dots[i].setImageDrawable(ContextCompat.getDrawable(context, R.drawable.active_dot));
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void onDestroy() {
        // The null check covers the case where the activity is destroyed before onCreate has
        // created the processor.
        if (bp != null) {
            bp.release();
        }

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing processor consumes the results of its own purchase flow; other results go to
        // the default handling.
        if (!bp.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBillingInitialized() {
        // The button is enabled here even when the click handler below is never attached.
        findViewById(R.id.purchaseProVersionBtn).setEnabled(true);

        // Without the in-app billing service the offer cannot work, so the activity shows a
        // message and closes.
        if (BillingProcessor.isIabServiceAvailable(this)) {
            try {
                if (bp.isOneTimePurchaseSupported()) {
                    findViewById(R.id.purchaseProVersionBtn).setOnClickListener(view -> {
                        Answers.getInstance().logStartCheckout(new StartCheckoutEvent()
                                .putTotalPrice(BigDecimal.valueOf(120))
                                .putCurrency(Currency.getInstance("INR"))
                                .putItemCount(1));
                        bp.purchase(GetSXFileManagerPro.this, productSKU);
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(GetSXFileManagerPro.this, getString(R.string.device_does_not_support_inapp), Toast.LENGTH_SHORT).show();
            GetSXFileManagerPro.this.finish();
        }
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // Purchases of any other product ID are ignored.
        if (productSKU.equals(productId)) {

            Answers.getInstance().logPurchase(new PurchaseEvent()
                    .putItemPrice(BigDecimal.valueOf(120))
                    .putCurrency(Currency.getInstance("INR"))
                    .putItemName("Pro Version")
                    .putItemType("SX FileExplorer")
                    .putItemId(productSKU)
                    .putSuccess(true));

            // The license flag is stored before the dialog appears, so it persists even if the
            // user never taps restart.
            LicencePrefHelper.setUserHasLicense(getApplicationContext(), true);
            final Dialog dialog = new Dialog(GetSXFileManagerPro.this);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.success_purchase_pro);
            // Clears the app cache, then starts HomeActivity in a new, cleared task so all screens
            // rebuild with the new license.
            dialog.findViewById(R.id.restartLauncher).setOnClickListener(view -> {
                AppUtil.ClearAppsCache(this);
                dialog.dismiss();
                Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                GetSXFileManagerPro.this.finish();
                startActivity(intent);
            });
            showStandardDialogIfActivityNotFinished(GetSXFileManagerPro.this, dialog);
            // The layout is set after show, once the dialog window has been set up.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Showing a dialog on a finishing activity fails, so in that case the dialog is skipped.
     */
    public static void showStandardDialogIfActivityNotFinished(Activity activity, Dialog dialog) {
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        // Error code 1 shows the "cancelled" message, and any other code shows the generic
        // billing-error message.
        if(errorCode == 1)
        {
            Toast.makeText(this, getString(R.string.cancelled), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getString(R.string.err_during_billing), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPurchaseHistoryRestored() {
        // The license is granted only if owned purchases load and include this SKU. Otherwise,
        // including when loading fails, the stored flag is set to false. After a restore, the
        // button goes straight back to HomeActivity instead of buying.
        if (bp.loadOwnedPurchasesFromGoogle() && bp.isPurchased(productSKU)) {
            LicencePrefHelper.setUserHasLicense(GetSXFileManagerPro.this, true);
            findViewById(R.id.purchaseProVersionBtn).setOnClickListener(view -> {
                Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                GetSXFileManagerPro.this.finish();
                startActivity(intent);
            });
            Toast.makeText(GetSXFileManagerPro.this, getString(R.string.prev_purchases_restored), Toast.LENGTH_LONG).show();
        } else {
            LicencePrefHelper.setUserHasLicense(GetSXFileManagerPro.this, false);
        }
    }

    /**
     * Feeds the slider. Each position gets a ProFeaturesFragment with the same background color
     * and its own position index.
     */
    class ProFeaturesSliderAdapter extends FragmentPagerAdapter {

        ProFeaturesSliderAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position)
            {
                default:
                    return ProFeaturesFragment.newInstance(R.color.intro_page_one,
                            position);
            }
        }
        @Override
        public int getCount() {
            return 1;
        }
    }

}
