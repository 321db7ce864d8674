/*
 * Binds one social-link tile in a RecyclerView. It shows the link's name, then picks an icon and
 * tint from the model id (0 to 5), graying the icon out when the matching entry in the supplied
 * Bundle is judged absent. A tap hands the model and the holder's current position to the caller's
 * OnItemsClicked callback.
 */
package com.solvitec.workingdom.profile;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.helper.CheckEmptyString;
import com.solvitec.workingdom.memberAtAGlance.QuickLinksModel;
import com.solvitec.workingdom.printDocument.OnItemsClicked;

public class SocialProfileViewHolder extends RecyclerView.ViewHolder {
    private TextView tv_service;
    private ImageView ivItem;

    public SocialProfileViewHolder(@NonNull View itemView) {
        super(itemView);
        tv_service = itemView.findViewById(R.id.tv_service);
        ivItem = itemView.findViewById(R.id.iv_item);

    }

    /**
     * dataBundle must not be null, since each case calls getString on it. Bundle keys follow the
     * id order: FB, TW, LI, WEB, GIT, INS. An id outside 0 to 5 matches no case, so the icon and
     * filter stay as this recycled holder last left them.
     */
    public void bindData(QuickLinksModel quickLinksModel, OnItemsClicked<QuickLinksModel> onItemsClicked, Bundle dataBundle) {
        tv_service.setText(quickLinksModel.getName());

        // Icons are grayed out when the matching profile link is not set
        switch (quickLinksModel.getId()) {
            // In each case, a link counts as missing only when CheckEmptyString.checkString
            // returns the exact text "null" for the bundle value. Any other result gets the
            // colored filter.
            case 0:
                ivItem.setImageDrawable(ResourcesCompat.getDrawable(itemView.getResources(), R.drawable.ic_facebook, null));
                if (CheckEmptyString.checkString(dataBundle.getString("FB")).equals("null")) {
                    ivItem.setColorFilter(itemView.getResources().getColor(R.color.colorDarkGray), PorterDuff.Mode.SRC_ATOP);
                } else {

                    // The eight-digit hex form puts the alpha byte first, so this tint is partly
                    // transparent rather than a solid color.
                    ivItem.setColorFilter(Color.parseColor("#903B5998"), PorterDuff.Mode.SRC_ATOP);
                }
                break;
            case 1:
                ivItem.setImageDrawable(ResourcesCompat.getDrawable(itemView.getResources(), R.drawable.ic_twitter, null));
                // The else-if tests the negation of the first condition, so it behaves like a
                // plain else.
                if (CheckEmptyString.checkString(dataBundle.getString("TW")).equals("null")) {
                    ivItem.setColorFilter(itemView.getResources().getColor(R.color.colorDarkGray), PorterDuff.Mode.SRC_ATOP);
                } else if (!CheckEmptyString.checkString(dataBundle.getString("TW")).equals("null")) {

                    ivItem.setColorFilter(Color.parseColor("#9000ACEE"), PorterDuff.Mode.SRC_ATOP);
                }
                break;
            case 2:
                ivItem.setImageDrawable(ResourcesCompat.getDrawable(itemView.getResources(), R.drawable.ic_linkedin, null));
                if (CheckEmptyString.checkString(dataBundle.getString("LI")).equals("null")) {
                    ivItem.setColorFilter(itemView.getResources().getColor(R.color.colorDarkGray), PorterDuff.Mode.SRC_ATOP);
                } else {

                    ivItem.setColorFilter(Color.parseColor("#900E76A8"), PorterDuff.Mode.SRC_ATOP);
                }
                break;
            case 3:

                ivItem.setImageDrawable(ResourcesCompat.getDrawable(itemView.getResources(), R.drawable.ic_website, null));
                if (CheckEmptyString.checkString(dataBundle.getString("WEB")).equals("null")) {
                    ivItem.setColorFilter(itemView.getResources().getColor(R.color.colorDarkGray), PorterDuff.Mode.SRC_ATOP);
                } else {

                    ivItem.setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_ATOP);
                }
                break;

            case 4:
                ivItem.setImageDrawable(ResourcesCompat.getDrawable(itemView.getResources(), R.drawable.ic_github, null));
                if (CheckEmptyString.checkString(dataBundle.getString("GIT")).equals("null")) {
                    ivItem.setColorFilter(itemView.getResources().getColor(R.color.colorDarkGray), PorterDuff.Mode.SRC_ATOP);
                } else {

                    ivItem.setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_ATOP);
                }
                break;

            // Unlike the other cases, Instagram swaps in a separate colored drawable instead of
            // tinting a single icon.
            case 5:
                ivItem.setImageDrawable(ResourcesCompat.getDrawable(itemView.getResources(), R.drawable.ic_instagram, null));
                if (CheckEmptyString.checkString(dataBundle.getString("INS")).equals("null")) {
                    ivItem.setImageDrawable(ResourcesCompat.getDrawable(itemView.getResources(), R.drawable.ic_instagram, null));
                    ivItem.setColorFilter(itemView.getResources().getColor(R.color.colorDarkGray), PorterDuff.Mode.SRC_ATOP);
                } else {
                    ivItem.setImageDrawable(ResourcesCompat.getDrawable(itemView.getResources(), R.drawable.ic_instagram_colored, null));
                    // Clearing is needed because a reused holder may still carry a gray or colored
                    // filter from an earlier bind, which would tint the colored drawable.
                    ivItem.clearColorFilter();
                }
                break;

        }


        // A new listener replaces the old one on each bind, so the click always reports the model
        // bound most recently.
        itemView.setOnClickListener(v -> {
            // getAdapterPosition is read at click time, not bind time, so it follows moves and can
            // be RecyclerView.NO_POSITION (-1) while the item is being removed. The second
            // argument is always an empty string.
            onItemsClicked.onClickedItems(quickLinksModel, "", getAdapterPosition());

        });

    }
}
