/*
 * Turns the "images" argument into a plain list of URLs, choosing the element class by the SOURCE
 * argument. It then pages through the URLs in a ViewPager, with an "n / total" counter kept in
 * step by a page-change listener. The full-screen black theme is applied in onCreate, before any
 * view exists. PhotosPagerAdapter builds each page's ImageView on demand and removes it when the
 * pager drops that page.
 */
package com.solvitec.workingdom.locationPhotos;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.activities.TimingsModel;
import com.solvitec.workingdom.activities.location.PlanPhotosInResourceTypeInPlanLocationModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Full-screen photo viewer shown as a dialog. Arguments: "images", a list of
 * TimingsModel.LocationPhotos (or of PlanPhotosInResourceTypeInPlanLocationModel when "SOURCE" is
 * "RESOURCE_PHOTOS"), and "position", the photo to open on. Photos are swiped in a ViewPager.
 */
public class LocationPhotosFragment extends DialogFragment {

    /**
     * Takes no arguments; the caller must call setArguments before show.
     */
    public static LocationPhotosFragment newInstance() {
        return new LocationPhotosFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect if it is called before the dialog is created, which is why it
        // runs in onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_location_photos, container, false);

        ViewPager viewPager = view.findViewById(R.id.viewPager);
        TextView tvCount = view.findViewById(R.id.tv_count);
        ImageView ivClose = view.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(v -> dismiss());

        // With no arguments the pager gets an empty URL list and opens at index 0.
        ArrayList<String> urls = new ArrayList<>();
        int position = 0;
        if (getArguments() != null) {
            String source = getArguments().getString("SOURCE");
            // Every element must match the class chosen by SOURCE. A mismatched element throws
            // ClassCastException inside the loop.
            List<?> images = (List<?>) getArguments().getSerializable("images");
            if (images != null) {
                for (Object image : images) {
                    // Objects.equals copes with a null SOURCE, which falls through to the
                    // LocationPhotos branch.
                    if (Objects.equals(source, "RESOURCE_PHOTOS")) {
                        urls.add(((PlanPhotosInResourceTypeInPlanLocationModel) image).getUrl());
                    } else {
                        urls.add(((TimingsModel.LocationPhotos) image).getUrl());
                    }
                }
            }
            position = getArguments().getInt("position", 0);
        }

        viewPager.setAdapter(new PhotosPagerAdapter(urls));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                // Pages are counted from 0, so with 5 photos, page 2 shows "3 / 5".
                tvCount.setText((page + 1) + " / " + urls.size());
            }
        });
        // Passing false jumps to the photo without a scroll animation.
        viewPager.setCurrentItem(position, false);
        // The counter is set directly because the listener fires only on a page change; opening at
        // index 0 triggers no callback. For example, position 3 of 8 shows "4 / 8".
        tvCount.setText((position + 1) + " / " + urls.size());
        return view;
    }

    /**
     * One full-size image per page.
     */
    static class PhotosPagerAdapter extends PagerAdapter {
        private final ArrayList<String> urls;

        PhotosPagerAdapter(ArrayList<String> urls) {
            this.urls = urls;
        }

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Identity works here because instantiateItem returns the page's view itself as its
            // key.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // ViewPager keeps only the current page and its neighbours by default, so pages
            // further away are destroyed and rebuilt here when the user swipes back to them.
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(container.getContext()).load(urls.get(position)).into(imageView);
            // The view must be attached to the container before it is returned, or the page shows
            // nothing.
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Undoes the addView in instantiateItem for a page the pager has dropped.
            container.removeView((View) object);
        }
    }
}
