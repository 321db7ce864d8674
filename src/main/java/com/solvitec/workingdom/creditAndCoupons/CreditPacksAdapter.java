/*
 * A RecyclerView adapter that shows credit packs from one of two lists. When the team booking list
 * is non-null, every row and the item count come from it, and the results list is ignored.
 * Otherwise the rows come from the results list. Binding fills each row with an icon (a remote
 * image or a letter tile), name, location, remaining credits and formatted dates. A row tap opens
 * the details screen. Result rows get a transfer strip only when there is no team slug; tapping it
 * either opens the transfer screen or shows a dialog giving the reason it can't.
 */
package com.solvitec.workingdom.creditAndCoupons;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.solvitec.workingdom.CustomDialogs;
import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.helper.LoadImage;
import com.solvitec.workingdom.helper.TimeStampConverter;
import com.solvitec.workingdom.teamBooking.TeamBookingCreditModel;

import java.util.ArrayList;
import java.util.Objects;

public class CreditPacksAdapter extends RecyclerView.Adapter<CreditPacksAdapter.MyViewHolder> {

    /**
     * Backing list used only when the team booking list is null, so it must be non-null in that
     * case or getItemCount and binding fail.
     */
    private ArrayList<CreditPacksModel.Results> resultsArrayList;
    /**
     * When non-null, this list alone drives the adapter and switches every row into team mode,
     * with no transfer strip.
     */
    private ArrayList<TeamBookingCreditModel> teamBookingCreditModelArrayList;
    /**
     * An empty string means no team context and enables the transfer strip. Any other value,
     * including null, hides the strip, because Objects.equals(null, "") is false.
     */
    private String teamSlug;

    public CreditPacksAdapter(ArrayList<CreditPacksModel.Results> resultsArrayList, ArrayList<TeamBookingCreditModel> teamBookingCreditModelArrayList, String teamSlug) {
        this.resultsArrayList = resultsArrayList;
        this.teamBookingCreditModelArrayList = teamBookingCreditModelArrayList;
        this.teamSlug = teamSlug;
    }

    @NonNull
    @Override
    public CreditPacksAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_coupons_layout, parent, false);
        return new CreditPacksAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final CreditPacksAdapter.MyViewHolder holder, int position) {
        // Background for the letter tile, chosen by the theme flag the holder read when it was
        // created.
        int color;
        if (holder.isLightThemeEnabled) {
            color = holder.itemView.getResources().getColor(R.color.imageBackgroundColor);
        } else {
            color = holder.itemView.getResources().getColor(R.color.imageDarkBackgroundColor);
        }

        if (teamBookingCreditModelArrayList != null) {
            final TeamBookingCreditModel teamBookingModel = teamBookingCreditModelArrayList.get(position);
            // An empty string or the literal text "null" counts as having no image, so a tile with
            // the upper-cased first letter of the pack name is used instead. For example, "gym
            // pack" gives "G".
            if (Objects.equals(teamBookingModel.getImage(), "") || Objects.equals(teamBookingModel.getImage(), "null")) {
                TextDrawable drawable1 = TextDrawable.builder()
                        .beginConfig()
                        .textColor(holder.itemView.getResources().getColor(R.color.txtColor))
                        .fontSize(80) /* size in px */
                        .endConfig()
                        .buildRect(teamBookingModel.getCreditPackName().substring(0, 1).toUpperCase(), color);
                holder.iv_icon.setImageDrawable(drawable1);
            } else {
                LoadImage.loadImageView(holder.iv_icon, teamBookingModel.getImage(), holder.itemView.getContext());
            }
            holder.tv_coupons_name.setText(teamBookingModel.getCreditPackName());
            holder.tv_location_name.setText(teamBookingModel.getLocationName());
            // Concatenation turns the int into text. TextView.setText(int) would read the number
            // as a resource id rather than show it.
            holder.tv_remaining_usage.setText("" + teamBookingModel.getRemainingAmount());
            holder.tv_plan_start_time.setText(holder.timeStampConverter.changeDateFormat(teamBookingModel.getValidFrom()));
            holder.tv_ends_on.setText(holder.timeStampConverter.changeDateFormat(teamBookingModel.getValidTill()));

            // Team rows never offer a transfer, so the strip and its divider are removed.
            holder.bottom_relative_layout.setVisibility(View.GONE);
            holder.view.setVisibility(View.GONE);

            // The details screen reads the source, id and team slug from the Bundle stored under
            // the "BUNDLE" extra. In team mode, the slug comes from each model, not from the
            // adapter field.
            holder.itemView.setOnClickListener(v -> {
                Intent intent = new Intent(holder.itemView.getContext(), CreditPackDetailsActivity.class);
                Bundle bundle = new Bundle();
                intent.putExtra("BUNDLE", bundle);
                bundle.putString("SOURCE", teamBookingModel.getSourceOfBooking());
                bundle.putInt("CREDIT_PACK_ID", teamBookingModel.getId());
                bundle.putString("TEAM_SLUG", teamBookingModel.getTeamSlug());
                holder.itemView.getContext().startActivity(intent);
            });

        } else {
            final CreditPacksModel.Results model = resultsArrayList.get(position);

            // Here a null icon, not an empty string, is what selects the letter tile, which
            // differs from the team branch.
            if (model.getCreditPacks().getService().getServiceIcon() != null) {
                LoadImage.loadImageView(holder.iv_icon, model.getCreditPacks().getService().getServiceIcon(), holder.itemView.getContext());
            } else {
                TextDrawable drawable1 = TextDrawable.builder()
                        .beginConfig()
                        .textColor(holder.itemView.getResources().getColor(R.color.txtColor))
                        .fontSize(80) /* size in px */
                        .endConfig()
                        .buildRect(model.getCreditPacks().getName().substring(0, 1).toUpperCase(), color);
                holder.iv_icon.setImageDrawable(drawable1);
            }

            holder.tv_coupons_name.setText(model.getCreditPacks().getName());
            holder.tv_location_name.setText(model.getCreditPacks().getService().getLocationName());
            // String.valueOf is needed for the same reason as in the team branch: an int passed to
            // setText is taken as a resource id.
            holder.tv_remaining_usage.setText(String.valueOf(model.getRemainingAmount()));


            holder.tv_plan_start_time.setText(holder.timeStampConverter.changeDateFormat(model.getValidFrom()));
            holder.tv_ends_on.setText(holder.timeStampConverter.changeDateFormat(model.getValidTill()));

            // Grays the arrow and label when the pack's transferable text is "false" or the pack
            // is not usable; otherwise they are green. For example, transferable "true" with
            // usable false is gray.
            if(Objects.equals(model.getCreditPacks().getIsTransferable(),"false") || Objects.equals(model.isUsable(), Boolean.valueOf(false))){
                holder.iv_forward_arrow.setColorFilter(holder.itemView.getResources().getColor(R.color.colorDarkGray));
                holder.tv_redeem_now.setTextColor(holder.itemView.getResources().getColor(R.color.colorDarkGray));
            } else {
                holder.iv_forward_arrow.setColorFilter(holder.itemView.getResources().getColor(R.color.colorGreen));
                holder.tv_redeem_now.setTextColor(holder.itemView.getResources().getColor(R.color.colorGreen));
            }

            holder.itemView.setOnClickListener(v -> {
                Intent intent = new Intent(holder.itemView.getContext(), CreditPackDetailsActivity.class);
                Bundle bundle = new Bundle();
                intent.putExtra("BUNDLE", bundle);
                bundle.putString("SOURCE", model.getSource());
                bundle.putInt("CREDIT_PACK_ID", model.getId());
                // The adapter-level slug is forwarded only when it isn't empty, matching the check
                // that hides the transfer strip.
                if (!Objects.equals(teamSlug, "")) {
                    bundle.putString("TEAM_SLUG", teamSlug);
                }
                holder.itemView.getContext().startActivity(intent);
            });

            // Divider and strip visibility are set on every bind, so a recycled holder's state
            // matches this adapter's slug.
            if (!Objects.equals(teamSlug, "")) {
                holder.bottom_relative_layout.setVisibility(View.GONE);
                holder.view.setVisibility(View.GONE);
            } else {
                holder.view.setVisibility(View.VISIBLE);
                holder.bottom_relative_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Transfer is allowed only when all three conditions hold. If not, the
                        // branches below are tried in order, so zero credits is reported first.
                        // For example, a non-transferable pack with 0 remaining shows the "no
                        // credits" message, not the "not transferable" one.
                        if (Objects.equals(model.getCreditPacks().getIsTransferable(), "true") && Objects.equals(model.isUsable(), Boolean.valueOf(true)) && model.getRemainingAmount()!=0) {
                            // The transfer screen receives the pack name, assignment id, remaining
                            // amount and source. The team slug can't be added here, because this
                            // listener is only attached when the slug is empty.
                            Intent intent = new Intent(holder.itemView.getContext(), TransferCreditsActivity.class);
                            Bundle bundle = new Bundle();
                            intent.putExtra("BUNDLE", bundle);
                            bundle.putString("NAME", model.getCreditPacks().getName());
                            bundle.putInt("ID", model.getId());
                            bundle.putInt("REMAINING_AMOUNT", model.getRemainingAmount());
                            bundle.putString("SOURCE", model.getSource());
                            if (!Objects.equals(teamSlug, "")) {
                                bundle.putString("TEAM_SLUG", teamSlug);
                            }

                            holder.itemView.getContext().startActivity(intent);
                        } else if(model.getRemainingAmount()==0) {
                            // One-button dialog: the negative label is empty and "Ok" is the
                            // positive button, so the callback only has to dismiss on "POSITIVE".
                            holder.customDialogs.createUniversalDialogWithHorizontalButtons("Credit pack", "You don't have any credits to transfer.", false, "", "Ok", new CustomDialogs.AlertDialogCallback() {
                                @Override
                                public void buttonPressed(String buttonType) {
                                    if (buttonType.equals("POSITIVE")) {
                                        holder.customDialogs.dismissAlertDialog();
                                    }
                                }
                            });
                        } else if(Objects.equals(model.getCreditPacks().getIsTransferable(), "false")){
                            holder.customDialogs.createUniversalDialogWithHorizontalButtons("Credit pack", "This credit pack is not Transferable.", false, "", "Ok", new CustomDialogs.AlertDialogCallback() {
                                @Override
                                public void buttonPressed(String buttonType) {
                                    if (buttonType.equals("POSITIVE")) {
                                        holder.customDialogs.dismissAlertDialog();
                                    }
                                }
                            });
                        } else if(Objects.equals(model.isUsable(), Boolean.valueOf(false))){
                            holder.customDialogs.createUniversalDialogWithHorizontalButtons("Credit pack", "This credit pack is not Usable.", false, "", "Ok", new CustomDialogs.AlertDialogCallback() {
                                @Override
                                public void buttonPressed(String buttonType) {
                                    if (buttonType.equals("POSITIVE")) {
                                        holder.customDialogs.dismissAlertDialog();
                                    }
                                }
                            });
                        }

                    }
                });
            }
        }
    }

    /**
     * Uses the same null test as onBindViewHolder, so the positions RecyclerView asks for always
     * index into the list being bound.
     */
    @Override
    public int getItemCount() {
        if (teamBookingCreditModelArrayList != null) {
            return teamBookingCreditModelArrayList.size();
        } else {
            return resultsArrayList.size();
        }
    }

    /**
     * Caches the row's views once per holder. Each holder also builds its own date formatter and
     * dialog helper, and reads the theme once, so a theme change after creation is not seen by
     * existing holders.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_icon, iv_forward_arrow;
        TextView tv_coupons_name, tv_location_name, tv_daily_remaining_usage, tv_remaining_usage, tv_plan_start_time, tv_ends_on, tv_resource_type_caps1, tv_resource_type_caps;
        TextView tv_redeem_now;
        /**
         * Converts the raw valid-from and valid-till strings from the models into display dates.
         */
        TimeStampConverter timeStampConverter = new TimeStampConverter();
        CustomDialogs customDialogs;
        View view;
        RelativeLayout bottom_relative_layout;
        /**
         * Read only in the constructor, then used by every bind to pick the letter tile
         * background.
         */
        boolean isLightThemeEnabled;

        public MyViewHolder(View itemView) {
            super(itemView);

            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_coupons_name = itemView.findViewById(R.id.tv_coupon_name);
            tv_location_name = itemView.findViewById(R.id.tv_location_name);
            tv_remaining_usage = itemView.findViewById(R.id.tv_remaining_usage);
            tv_plan_start_time = itemView.findViewById(R.id.tv_plan_start_time);
            tv_ends_on = itemView.findViewById(R.id.tv_ends_on);
            tv_redeem_now = itemView.findViewById(R.id.tv_redeem_now);
            tv_resource_type_caps = itemView.findViewById(R.id.tv_resource_type_caps);
            bottom_relative_layout = itemView.findViewById(R.id.bottom_relative_layout);
            view = itemView.findViewById(R.id.view1);
            tv_daily_remaining_usage = itemView.findViewById(R.id.tv_daily_remaining_usage);
            tv_resource_type_caps1 = itemView.findViewById(R.id.tv_resource_type_caps1);
            // These two views are hidden for every credit pack row and are never bound.
            tv_daily_remaining_usage.setVisibility(View.GONE);
            tv_resource_type_caps1.setVisibility(View.GONE);

            customDialogs = new CustomDialogs(itemView.getContext());

            // Fixed label for the transfer strip. The trailing spaces are part of the shown text.
            tv_redeem_now.setText("Transfer Now  ");
            tv_resource_type_caps.setText(itemView.getResources().getString(R.string.txtRemainingCredits));
            iv_forward_arrow = itemView.findViewById(R.id.iv_forward_arrow);

            // setClipToOutline exists only from API 21, so older devices skip clipping the icon to
            // its background outline.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                iv_icon.setClipToOutline(true);
            }

            isLightThemeEnabled = new MyAppThemeInstance(itemView.getContext()).isLightThemeEnabled();
        }
    }
}
