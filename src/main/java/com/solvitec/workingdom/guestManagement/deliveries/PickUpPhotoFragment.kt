/*
 * Shows one image full-screen as a dialog. onCreate sets a full-screen, no-title style before the
 * view is created. onCreateView then inflates the layout and has Glide load the "images" string
 * argument into the photo view. Callers create the fragment with newInstance and must set its
 * arguments before showing it.
 */
package com.solvitec.workingdom.guestManagement.deliveries

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide
import com.solvitec.workingdom.R

class PickUpPhotoFragment : DialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_pick_up_photo, container, false)
        val img = view.findViewById(R.id.photo) as ImageView
        val bm = arguments?.getString("images")
        Glide.with(context!!).load(bm).into(img)
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }


    companion object {
        fun newInstance(): PickUpPhotoFragment {
            return PickUpPhotoFragment()
        }
    }
}
