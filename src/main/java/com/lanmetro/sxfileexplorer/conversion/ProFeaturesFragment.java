package com.lanmetro.sxfileexplorer.conversion;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.lanmetro.sxfileexplorer.R;

/**
 * One page of the pro version's features pager. Its view is tagged with its position, which
 * FeaturesPageTransformer reads.
 */
public class ProFeaturesFragment extends Fragment {
    private static final String ARG_COLOR_RES = "colorRes";
    private static final String ARG_POSITION = "position";
    private static final String[] FEATURE_TITLES = {"No ads"};
    private static final String[] FEATURE_DESCRIPTIONS = {"Use every screen of the file explorer without ads."};

    public static ProFeaturesFragment newInstance(int colorRes, int position) {
        Bundle args = new Bundle();
        args.putInt(ARG_COLOR_RES, colorRes);
        args.putInt(ARG_POSITION, position);
        ProFeaturesFragment fragment = new ProFeaturesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pro_features_fragment, container, false);
        int position = requireArguments().getInt(ARG_POSITION);
        view.setTag(position);
        view.setBackgroundColor(ContextCompat.getColor(requireContext(), requireArguments().getInt(ARG_COLOR_RES)));
        ((TextView) view.findViewById(R.id.textView)).setText(FEATURE_TITLES[position]);
        ((TextView) view.findViewById(R.id.featureDescription)).setText(FEATURE_DESCRIPTIONS[position]);
        return view;
    }
}
