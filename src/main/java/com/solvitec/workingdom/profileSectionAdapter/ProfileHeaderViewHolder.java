/*
 * Shows a section header row, setting its text from ProfileModel.getHeader and then applying the
 * CheckEmptyString spacing helper on every bind.
 */
package com.solvitec.workingdom.profileSectionAdapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.helper.CheckEmptyString;

public class ProfileHeaderViewHolder extends RecyclerView.ViewHolder {
    private TextView tvHeader;

    public ProfileHeaderViewHolder(@NonNull View itemView) {
        super(itemView);
        tvHeader = itemView.findViewById(R.id.tv_header);
    }

    public void binData(ProfileModel profileModel) {
        tvHeader.setText(profileModel.getHeader());

        // This runs after setText, once per bind, because recycled header views receive new text
        // each time.
        CheckEmptyString.setTextViewSpacing(tvHeader);
    }
}
