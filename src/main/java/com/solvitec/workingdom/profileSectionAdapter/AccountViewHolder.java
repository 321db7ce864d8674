package com.solvitec.workingdom.profileSectionAdapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.R;

public class AccountViewHolder extends RecyclerView.ViewHolder {
    private TextView tvContent;
    private ImageView ivCard;

    public AccountViewHolder(@NonNull View itemView) {
        super(itemView);
        tvContent = itemView.findViewById(R.id.tv_content);
        ivCard = itemView.findViewById(R.id.iv_card);
    }

    /**
     * A 0 icon means no resource, so the image keeps whatever the layout or an earlier bind set.
     */
    public void binData(ProfileModel profileModel, OnAccountAdapterItemClicked onAccountAdapterItemClicked) {
        tvContent.setText(profileModel.getName());
        if (profileModel.getIcons() != 0)
            ivCard.setImageResource(profileModel.getIcons());
        // Inactive rows are drawn at half opacity, but they still take clicks and report their
        // enum.
        itemView.setAlpha(!profileModel.isActive() ? 0.5f: 1f);

        itemView.setOnClickListener(v -> onAccountAdapterItemClicked.onItemClicked(profileModel.getEnumClass()));
    }
}
