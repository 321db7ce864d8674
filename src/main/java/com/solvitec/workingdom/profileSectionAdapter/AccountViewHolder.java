/*
 * Renders one menu entry: its label, an icon, and dimming for inactive items. A tap reports the
 * entry's EnumClass to the adapter's listener.
 */
package com.solvitec.workingdom.profileSectionAdapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.R;

public class AccountViewHolder extends RecyclerView.ViewHolder {
    private TextView tvContent;
    private ImageView ivCard;
    private Drawable layoutIcon;

    public AccountViewHolder(@NonNull View itemView) {
        super(itemView);
        tvContent = itemView.findViewById(R.id.tv_content);
        ivCard = itemView.findViewById(R.id.iv_card);
        // This is captured in the constructor, before any bind changes the image, so it keeps the
        // layout's default icon for rows whose model icon is 0.
        layoutIcon = ivCard.getDrawable();
    }

    /**
     * A 0 icon means no resource, so the image goes back to whatever the layout set.
     */
    public void binData(ProfileModel profileModel, OnAccountAdapterItemClicked onAccountAdapterItemClicked) {
        tvContent.setText(profileModel.getName());
        if (profileModel.getIcons() != 0)
            ivCard.setImageResource(profileModel.getIcons());
        else
            ivCard.setImageDrawable(layoutIcon);
        // Inactive rows are drawn at half opacity, but the click listener below is still attached,
        // so they still report taps.
        itemView.setAlpha(!profileModel.isActive() ? 0.5f: 1f);

        itemView.setOnClickListener(v -> onAccountAdapterItemClicked.onItemClicked(profileModel.getEnumClass()));
    }
}
