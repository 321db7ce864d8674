/*
 * Shows a list of coupons, either a member's own or a team's, each with its remaining usage, and
 * tracks one selected row. The constructor picks the mode: a non-null team list makes every method
 * use it, otherwise the member list is used. Tapping a row stores its position in
 * lastCheckedPosition and rebinds every row. Binding the selected row recolours it and calls
 * OnCouponsClicked with that coupon's day-to-timings map. The listener therefore fires on every
 * bind of the selected row, including the first layout with the initial position, not only on
 * taps.
 */
package com.solvitec.workingdom.couponsQuickBook;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.creditAndCoupons.CouponsModel;
import com.solvitec.workingdom.helper.TenantSettings;
import com.solvitec.workingdom.helper.TimeStampConverter;

import java.util.HashMap;
import java.util.List;

public class CouponsQuickBookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<CouponsModel.result> modelList;
    /**
     * Index of the selected row in whichever list is active. It is read by onBindViewHolder and
     * both holder bind methods, and changed only by the constructor and row clicks.
     */
    private int lastCheckedPosition = 0;
    private OnCouponsClicked onCouponsClicked;
    /**
     * Null selects member mode; non-null selects team mode for both counting and binding.
     */
    private List<TeamCouponModel.TeamResult> teamBookingCouponsModelList;

    //Hashmap of days to their opening timings
    private HashMap<String, String[]> dateAndTimeHashMap = new HashMap<>();


    /**
     * When the team list is null, modelList must be non-null or getItemCount throws.
     * lastCheckedPosition is taken as given, so a value outside the list matches no row and the
     * listener is never called.
     */
    public CouponsQuickBookAdapter(List<CouponsModel.result> modelList,List<TeamCouponModel.TeamResult> teamBookingCouponsModelList, int lastCheckedPosition, OnCouponsClicked onCouponsClicked) {
        this.modelList = modelList;
        this.teamBookingCouponsModelList=teamBookingCouponsModelList;
        this.lastCheckedPosition = lastCheckedPosition;
        this.onCouponsClicked = onCouponsClicked;


    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_coupons_quick_book_layout, parent, false);
        return new CouponsQuickBookHolder(view);

    }


    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Both branches cast to the one holder type, since only it is created. They differ only in
        // which list and bind method they use and which callback argument is null.
        if (teamBookingCouponsModelList == null) {
            CouponsQuickBookHolder couponsHolder = (CouponsQuickBookHolder) holder;
            CouponsModel.result couponResult = modelList.get(position);
            couponsHolder.bindData(couponResult);
            // Example: with lastCheckedPosition 2, row 2 gets selectionColor and triggers the
            // callback, while rows 0, 1 and 3 take black or white according to the theme.
            if(position == lastCheckedPosition){
                couponsHolder.tvName.setTextColor(couponsHolder.selectionColor);
                couponsHolder.tvDuration.setTextColor(couponsHolder.selectionColor);
                couponsHolder.tvDailyRemainingUsage.setTextColor(couponsHolder.selectionColor);
                // Each day maps to {is_open_on_day, open_time, close_time}. Every bind shares one
                // map, emptied and refilled for the selected coupon, so the listener always gets
                // the same instance.
                dateAndTimeHashMap.clear();
                if(couponResult.getCoupons().getLocationTimingsArrayList().size()>0){
                    for(int i=0;i<couponResult.getCoupons().getLocationTimingsArrayList().size();i++){
                        dateAndTimeHashMap.put(couponResult.getCoupons().getLocationTimingsArrayList().get(i).getDay(),new String[]{couponResult.getCoupons().getLocationTimingsArrayList().get(i).getIs_open_on_day(),couponResult.getCoupons().getLocationTimingsArrayList().get(i).getOpen_time(),couponResult.getCoupons().getLocationTimingsArrayList().get(i).getClose_time()});
                    }
                }
                // The member coupon is passed with a null team argument, which lets the listener
                // tell the two modes apart.
                onCouponsClicked.OnItemClicked(couponsHolder.getAdapterPosition(),dateAndTimeHashMap,couponResult,null);

            }else{
                // Non-selected rows are reset explicitly because holders are recycled and could
                // still show the selection colour from an earlier bind.
                couponsHolder.tvName.setTextColor(couponsHolder.isLightThemeEnabled ? couponsHolder.itemView.getResources().getColor(R.color.colorBlack) : couponsHolder.itemView.getResources().getColor(R.color.colorWhite));
                couponsHolder.tvDuration.setTextColor(couponsHolder.isLightThemeEnabled ? couponsHolder.itemView.getResources().getColor(R.color.colorBlack) : couponsHolder.itemView.getResources().getColor(R.color.colorWhite));
                couponsHolder.tvDailyRemainingUsage.setTextColor(couponsHolder.isLightThemeEnabled ? couponsHolder.itemView.getResources().getColor(R.color.colorBlack) : couponsHolder.itemView.getResources().getColor(R.color.colorWhite));
            }
        }else{
            CouponsQuickBookHolder couponsHolder = (CouponsQuickBookHolder) holder;
            TeamCouponModel.TeamResult couponResult = teamBookingCouponsModelList.get(position);
            couponsHolder.bindTeamData(couponResult);
            if(position == lastCheckedPosition){
                couponsHolder.tvName.setTextColor(couponsHolder.selectionColor);
                couponsHolder.tvDuration.setTextColor(couponsHolder.selectionColor);
                couponsHolder.tvDailyRemainingUsage.setTextColor(couponsHolder.selectionColor);
                // Same refill as the member branch, using the team coupon's timings. The team
                // getter never returns null, so an absent timings key gives an empty map.
                dateAndTimeHashMap.clear();
                if(couponResult.getCoupons().getLocationTimingsArrayList().size()>0){
                    for(int i=0;i<couponResult.getCoupons().getLocationTimingsArrayList().size();i++){
                        dateAndTimeHashMap.put(couponResult.getCoupons().getLocationTimingsArrayList().get(i).getDay(),new String[]{couponResult.getCoupons().getLocationTimingsArrayList().get(i).getIs_open_on_day(),couponResult.getCoupons().getLocationTimingsArrayList().get(i).getOpen_time(),couponResult.getCoupons().getLocationTimingsArrayList().get(i).getClose_time()});
                    }
                }
                // Here the member argument is null and the team coupon is passed.
                onCouponsClicked.OnItemClicked(couponsHolder.getAdapterPosition(),dateAndTimeHashMap,null, couponResult);

            }else{
                couponsHolder.tvName.setTextColor(couponsHolder.isLightThemeEnabled ? couponsHolder.itemView.getResources().getColor(R.color.colorBlack) : couponsHolder.itemView.getResources().getColor(R.color.colorWhite));
                couponsHolder.tvDuration.setTextColor(couponsHolder.isLightThemeEnabled ? couponsHolder.itemView.getResources().getColor(R.color.colorBlack) : couponsHolder.itemView.getResources().getColor(R.color.colorWhite));
                couponsHolder.tvDailyRemainingUsage.setTextColor(couponsHolder.isLightThemeEnabled ? couponsHolder.itemView.getResources().getColor(R.color.colorBlack) : couponsHolder.itemView.getResources().getColor(R.color.colorWhite));
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts the same list that onBindViewHolder reads, so every bound position indexes the
        // active list.
        if(teamBookingCouponsModelList != null){
            return teamBookingCouponsModelList.size();
        }else return modelList.size();

    }

    class CouponsQuickBookHolder extends RecyclerView.ViewHolder{
            private RadioButton radioButton;
            private TextView tvName , tvDuration, tvDailyRemainingUsage;
            boolean isLightThemeEnabled;
            TimeStampConverter timeStampConverter;
            private int selectionColor;

            CouponsQuickBookHolder(@NonNull View itemView) {
                super(itemView);
                radioButton = itemView.findViewById(R.id.radioBtn);
                tvName = itemView.findViewById(R.id.tv_resource_name);
                tvDuration = itemView.findViewById(R.id.tv_duration);
                tvDailyRemainingUsage = itemView.findViewById(R.id.tv_daily_duration);
                // Theme and selection colour are read once per holder at creation, so a setting
                // changed later applies only to holders created after the change.
                isLightThemeEnabled = new MyAppThemeInstance(itemView.getContext()).isLightThemeEnabled();
                timeStampConverter = new TimeStampConverter();
	            selectionColor = new TenantSettings(itemView.getContext()).getGradientStart();

            }

            public void bindData(CouponsModel.result couponResult){
                tvName.setText(couponResult.getCoupons().getName());
                // The radio button reflects lastCheckedPosition on each bind. It has no listener
                // of its own; clicks are handled on itemView below.
                radioButton.setChecked(getAdapterPosition() == lastCheckedPosition);
	            // parseDouble throws on null or non-numeric text. The product is truncated to int
	            // before the check: "0.02" gives 0.6, then 0, and shows the exhausted text; "1.5"
	            // gives 45 and passes 45 to minToHours.
	            double remandAcc = Double.parseDouble(couponResult.getRemainingUsage())*30;
                double remandDailyDur = Double.parseDouble(couponResult.getDailyRemainingUsage())*30;
                if ((int)remandAcc==0){
                     tvDuration.setText("Resource Credits Exhausted");
                }else {
                    String remainDuration = "Remaining Usage: " +timeStampConverter.minToHours((int)remandAcc) ;
                    tvDuration.setText(remainDuration);
                }
                if(couponResult.getCoupons().isHasDailyLimit()){
                    // This is compared as a double without truncation, so the daily row hides only
                    // at exactly zero. For example, "0.02" gives 0.6, and the row shows
                    // minToHours(0).
                    if (remandDailyDur==0){
                        tvDailyRemainingUsage.setVisibility(View.GONE);
                    }
                    else {
                        tvDailyRemainingUsage.setVisibility(View.VISIBLE);
                        String remainDailyDuration = "Daily Remaining Usage " + timeStampConverter.minToHours((int)remandDailyDur);
                        tvDailyRemainingUsage.setText(remainDailyDuration);
                    }
                }
                else tvDailyRemainingUsage.setVisibility(View.GONE);

                // A listener is attached on every bind because holders are reused for other
                // positions; getAdapterPosition reads the holder's position at tap time.
                // notifyDataSetChanged rebinds all rows, so the old and new selection both update
                // and the newly selected row fires the callback.
                itemView.setOnClickListener(v -> {
                    lastCheckedPosition = getAdapterPosition();
                    notifyDataSetChanged();
                });
            }

            void bindTeamData(TeamCouponModel.TeamResult teamResult){
                tvName.setText(teamResult.getCoupons().getName());
                radioButton.setChecked(getAdapterPosition() == lastCheckedPosition);
               // Same arithmetic as bindData, using the team usage strings.
               double remandAcc = Double.parseDouble(teamResult.getRemainingUsage())*30;
                double remandDailyDur = Double.parseDouble(teamResult.getDailyRemaingUsage())*30;
                if ((int)remandAcc==0){
                    tvDuration.setText("Resource Credits Exhausted");
                }else {
                    String remainDuration = "Remaining Usage: " +timeStampConverter.minToHours((int)remandAcc) ;
                    tvDuration.setText(remainDuration);
                }
                // Unlike bindData, a zero daily remainder still shows the row whenever the coupon
                // has a daily limit, and the label carries a colon.
                if(teamResult.getCoupons().isHasDailyLimit()){
                    tvDailyRemainingUsage.setVisibility(View.VISIBLE);
                    String remainDailyDuration = "Daily Remaining Usage: " + timeStampConverter.minToHours((int)remandDailyDur);
                    tvDailyRemainingUsage.setText(remainDailyDuration);
                }
                else tvDailyRemainingUsage.setVisibility(View.GONE);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        lastCheckedPosition = getAdapterPosition();
                        notifyDataSetChanged();
                    }
                });
            }

    }

}
