/*
 * Binds one quick-link tile: the item's name goes in the text view, its numeric id picks an icon,
 * and a click handler on the whole tile uses the same id to open a screen. Ids 0 to 10 are
 * handled, and the icon switch and the click switch must stay in step, so adding a link means
 * adding a case to both. Ids 0, 1, 4 and 5 open DashboardActivity with a different SOURCE extra
 * and clear the current task. The other ids start their own activity on top of the current one.
 */
package com.solvitec.workingdom.newHomeFragment.quickLinks;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.activities.DashboardActivity;
import com.solvitec.workingdom.assist.AssistActivity;
import com.solvitec.workingdom.inviteGuest.InviteGuestActivity;
import com.solvitec.workingdom.issuesAndConversation.IssuesActivity;
import com.solvitec.workingdom.memberAtAGlance.QuickLinksModel;
import com.solvitec.workingdom.orderFood.OrderFood;
import com.solvitec.workingdom.printDocument.OnItemsClicked;
import com.solvitec.workingdom.scan.QRCodeActivity;
import com.solvitec.workingdom.teamBooking.teamMenu.TeamMenuActivity;
import com.solvitec.workingdom.uploadDocuments.DocumentsActivity;

public class QuickLinksViewHolder extends RecyclerView.ViewHolder {
    private TextView tv_service;
    private ImageView ivItem;
    /**
     * Views are looked up once per holder and reused on every bind as the RecyclerView recycles
     * it.
     */
    public QuickLinksViewHolder(@NonNull View itemView) {
        super(itemView);
        tv_service = itemView.findViewById(R.id.tv_service);
        ivItem = itemView.findViewById(R.id.iv_item);
    }
    public void bindData(QuickLinksModel quickLinksModel, OnItemsClicked<QuickLinksModel> onItemsClicked){
        tv_service.setText(quickLinksModel.getName());
        // An id outside 0 to 10 sets no icon here, so a recycled tile keeps the drawable from its
        // previous bind.
        switch (quickLinksModel.getId()){
            case 0:
                ivItem.
                        setImageDrawable(ResourcesCompat.getDrawable(itemView.getResources(),
                                R.drawable.bookings_new_quick_link,null));
                break;
            case 1:
                ivItem.
                        setImageDrawable(ResourcesCompat.getDrawable(itemView.getResources(),
                                R.drawable.events_new_quick_link,null));
                break;
            case 2:
                ivItem
                        .setImageDrawable(ResourcesCompat.getDrawable(itemView.getResources(),
                                R.drawable.documents_new_quick_link,null));
                break;
            case 3:
                ivItem
                        .setImageDrawable(ResourcesCompat.getDrawable(itemView.getResources(),
                                R.drawable.issue_new_quick_link,null));
                break;
            case 4:
                ivItem
                        .setImageDrawable(ResourcesCompat.getDrawable(itemView.getResources(),
                                R.drawable.community_new_quick_link,null));
                break;
            case 5:
                ivItem
                        .setImageDrawable(ResourcesCompat.getDrawable(itemView.getResources(),
                                R.drawable.chat_new_quick_link,null));
                break;
            case 6:
                ivItem
                        .setImageDrawable(ResourcesCompat.getDrawable(itemView.getResources(), R.drawable.deal,null));
                break;
            case 7:
                ivItem
                        .setImageDrawable(ResourcesCompat.getDrawable(itemView.getResources(), R.drawable.fast_food,null));
                break;
            case 8:
                ivItem
                        .setImageDrawable(ResourcesCompat.getDrawable(itemView.getResources(), R.drawable.invite_guest,null));
                break;
            case 9:
                ivItem
                        .setImageDrawable(ResourcesCompat.getDrawable(itemView.getResources(), R.drawable.add_team,null));
                break;
            case 10:
                ivItem
                        .setImageDrawable(ResourcesCompat.getDrawable(itemView.getResources(), R.drawable.ic_qr_scan,null));
                break;
        }
        // The listener is replaced on each bind and captures this bind's model, so a recycled tile
        // always acts on the item it currently shows.
        itemView.setOnClickListener(view -> {
            switch (quickLinksModel.getId()){
                case 0:

                            Intent intent = new Intent(itemView.getContext(), DashboardActivity.class);
                            intent.putExtra("SOURCE","BOOK_PLAN_DETAIL_ACTIVITY");
                    // NEW_TASK together with CLEAR_TASK finishes every activity in the current
                    // task, so the dashboard becomes the only screen, and the SOURCE value is what
                    // sets the cases that open it apart.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            // Only this case follows the start with overridePendingTransition(0,
                            // 0) to drop the switch animation; that call casts the tile's context
                            // to Activity, so the tile must live in an Activity or the cast
                            // throws.
                            itemView.getContext().startActivity(intent);
                            ((Activity) itemView.getContext()).overridePendingTransition(0, 0);

                    break;
                case 1:
                    Intent intent1 = new Intent(itemView.getContext(), DashboardActivity.class);
                    // Same dashboard restart as case 0, but with a different SOURCE value and the
                    // default animation.
                    intent1.putExtra("SOURCE","CREATE_POST_ACTIVITY");
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    itemView.getContext().startActivity(intent1);
                    break;
                case 2:
                    // Documents and issues are started on top of the current screen, without the
                    // task flags, each with its own SOURCE string.
                    Intent intent2 = new Intent(itemView.getContext(), DocumentsActivity.class).putExtra("SOURCE", "PROFILE");
                    itemView.getContext().startActivity(intent2);
                    break;
                case 3:
                    Intent intent3 = new Intent(itemView.getContext(), IssuesActivity.class).putExtra("SOURCE", "GLANCE");
                    itemView.getContext().startActivity(intent3);
                    break;
                case 4:
                    Intent intent4 = new Intent(itemView.getContext(), DashboardActivity.class);
                    // Cases 4 and 5 restart the dashboard the same way as case 1 and differ only
                    // in the SOURCE value.
                    intent4.putExtra("SOURCE","COMMUNITY");
                    intent4.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    itemView.getContext().startActivity(intent4);
                    break;
                case 5:
                    Intent intent5 = new Intent(itemView.getContext(), DashboardActivity.class);
                    intent5.putExtra("SOURCE","CHAT");
                    intent5.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    itemView.getContext().startActivity(intent5);
                    break;

                case 6:
                    Intent intentDeal = new Intent(itemView.getContext(), AssistActivity.class);
                    // Cases 6 and 7 both pass SOURCE "QUICK", each to its own activity.
                    intentDeal.putExtra("SOURCE","QUICK");
                    itemView.getContext().startActivity(intentDeal);
                    break;
                case 7:

                    Intent intentFood = new Intent(itemView.getContext(), OrderFood.class);
                    intentFood.putExtra("SOURCE","QUICK");
                    itemView.getContext().startActivity(intentFood);
                    break;

                case 8:
                    // Cases 8 and 10 start their activity with no extras at all.
                    Intent intentInvite  = new Intent(itemView.getContext(), InviteGuestActivity.class);
                    itemView.getContext().startActivity(intentInvite);
                    break;

                case 9:
                    Intent intentCreateTeam = new Intent(itemView.getContext(), TeamMenuActivity.class);
                    // This SOURCE value contains spaces, so any code that compares it must match
                    // the exact string.
                    intentCreateTeam.putExtra("SOURCE","CREATE A TEAM");
                    itemView.getContext().startActivity(intentCreateTeam);
                    break;

                case 10:
                    Intent intentScan = new Intent(itemView.getContext(), QRCodeActivity.class);
                    itemView.getContext().startActivity(intentScan);
                    break;
            }
        });
    }
}
