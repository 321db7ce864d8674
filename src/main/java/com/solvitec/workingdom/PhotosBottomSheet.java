/*
 * Bottom sheet dialog fragment that only inflates fragment_photos_bottom_sheet without attaching
 * it to the container. newInstance creates one through the empty public constructor, which the
 * framework also uses when it recreates the fragment.
 */
package com.solvitec.workingdom;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class PhotosBottomSheet extends BottomSheetDialogFragment {

    public PhotosBottomSheet() {
        // Required empty public constructor
    }

    public static PhotosBottomSheet newInstance() {
        return new PhotosBottomSheet();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_photos_bottom_sheet, container, false);
    }
}
