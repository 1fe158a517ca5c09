/*
 * Animates pages of a ViewPager while they slide. For a page that is partly on screen, it fades
 * the header, description and optional icon as the page moves away from center. The header and
 * icon are shifted one way and the description the other, which spreads the elements apart during
 * the swipe.
 */
package com.lanmetro.sxfileexplorer.conversion;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.lanmetro.sxfileexplorer.R;

/**
 *  Page Transformer for the viewPager
 */

class FeaturesPageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View view, float position) {
        // The cast needs each page view to carry an Integer tag, or it throws.
        int pagePosition = (int) view.getTag();
        int pageWidth = view.getWidth();
        float pageWidthTimesPosition = pageWidth * position;
        float absPosition = Math.abs(position);
        // Pages that are fully off screen or exactly centered keep whatever alpha and offset they
        // last had.
        if (position <= -1.0f || position >= 1.0f) {
            //page off screen to left or right
        } else if (position == 0.0f)
        {
            //current page is centered
        } else {
            /*This happens if slide is moving */
            View header = view.findViewById(R.id.textView);
            header.setAlpha(1.0f - absPosition);
            // The offset is 1.5 times the page offset. For example, with width 1000 and position
            // 0.5, alpha becomes 0.5, the header moves to -750 and the description moves to +750.
            header.setTranslationX(-pageWidthTimesPosition * 1.5f);

            View customDescription = view.findViewById(R.id.featureDescription);
            customDescription.setAlpha(1.0f - absPosition);
            customDescription.setTranslationX(pageWidthTimesPosition * 1.5f);

            View featureIcon = view.findViewById(R.id.featureIcon);
            // Not every page layout has an icon, so it is only animated when found.
            if (featureIcon != null) {
                featureIcon.setAlpha(1.0f - absPosition);
                featureIcon.setTranslationX(-pageWidthTimesPosition * 1.5f);
            }
        }
    }
}
