/*
 * Shows people counts as radio-button cards with a single selection, and sends the chosen count to
 * TransferData. The row at lastCheckedPostion is drawn in the tenant's selection color and reports
 * its count on every bind. A tap reports the tapped count at once, records its position and
 * rebinds all rows, so the listener hears that count again from the rebind.
 */
package com.solvitec.workingdom.bookSeat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.helper.TenantSettings;

import java.util.List;

public class NumberOfPeopleAdapter extends RecyclerView.Adapter<NumberOfPeopleAdapter.MyViewHolder> {

    // To send Data from this adapter to activity
    private TransferData transferData;
    // List directly related to our adapter page
    private List<PeopleModel> mList;

    // For setting last selected radio button
    private int lastCheckedPostion = 0;

    /**
     * Fired from every bind of the selected row as well as from taps, so it can receive the same
     * count several times.
     */
    public interface TransferData {
        void numberOfPeople(int peopleCount);
    }

    // Constructor for connecting your list to adapter
    NumberOfPeopleAdapter(List<PeopleModel> mList, TransferData transferData) {
        // Keeps the caller's list reference; changes to it appear only after a notify call.
        this.mList = mList;
        this.transferData = transferData;
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_no_of_people_layout, parent, false);
        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final PeopleModel peopleModel = mList.get(position);
        // The empty-string prefix turns the int count into text; setText with a bare int would
        // look for a string resource.
        holder.tv_resource_name.setText("" + (peopleModel.getCount()));


        // Only the row matching lastCheckedPostion is checked; the rest are unchecked explicitly,
        // because holders are reused.
        holder.radioBtn.setChecked(position == lastCheckedPostion);

        if (position == lastCheckedPostion) {
            holder.tv_resource_name.setTextColor(holder.selectionColor);
            transferData.numberOfPeople(peopleModel.getCount());

        } else {
            // Unselected rows go back to black or white by theme, which clears a selection color
            // left on a recycled view.
            if (holder.isLightThemeEnabled) {
                holder.tv_resource_name.setTextColor(holder.itemView.getResources().getColor(R.color.colorBlack));
            } else {
                holder.tv_resource_name.setTextColor(holder.itemView.getResources().getColor(R.color.colorWhite));
            }
        }


        // A new listener is set on every bind so that it captures this row's model.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transferData.numberOfPeople(peopleModel.getCount());
                // If the adapter position is NO_POSITION (-1), no row matches after the refresh,
                // so nothing shows as selected.
                lastCheckedPostion = holder.getAdapterPosition();
                notifyDataSetChanged();
            }
        });

    }


    // It returns total size of our list
    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        // UI related these are variables:-
        TextView tv_resource_name;
        RadioButton radioBtn;
        LinearLayout tv_selected_linear_layout;
        boolean isLightThemeEnabled;
        private int selectionColor;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_selected_linear_layout = itemView.findViewById(R.id.tv_selected_linear_layout);
            tv_resource_name = itemView.findViewById(R.id.tv_resource_name);
            radioBtn = itemView.findViewById(R.id.radioBtn);
            MyAppThemeInstance myAppThemeInstance = new MyAppThemeInstance(itemView.getContext());
            isLightThemeEnabled = myAppThemeInstance.isLightThemeEnabled();

            // Hides the selection strip from the layout, leaving only the radio button and text.
            tv_selected_linear_layout.setVisibility(View.GONE);

            selectionColor = new TenantSettings(itemView.getContext()).getGradientStart();
        }

    }
}
