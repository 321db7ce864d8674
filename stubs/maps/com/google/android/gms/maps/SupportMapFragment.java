/*
 * Stand-in for Google Maps (play-services-maps), a map renderer, which this project doesn't rebuild: under
 * Robolectric the real fragment never hands over a map. This fragment shows a plain map (GoogleMap) and
 * hands it to its callers on the main thread, as the real one does.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private GoogleMap map;
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        map = new GoogleMap(inflater.getContext());
        for (OnMapReadyCallback callback : waiting) hand(callback);
        waiting.clear();
        return map.view;
    }

    /** Hands the map to callback on the main thread, once the map's view exists. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (map == null) waiting.add(callback);
        else hand(callback);
    }

    private void hand(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }
}
