/*
 * Shows print requests as cards in a RecyclerView, one card per element of the list passed to the
 * constructor. Each card's heading, tint colors and action label follow the request's print
 * status. Tapping the action label sends the request, the tag "CANCEL_REQUEST" and its current
 * position to the callback. Tapping the view-documents label opens the request's file, or its file
 * link when the file is null, through a ChromeCustomTab that each holder creates once. The team
 * row appears only when the adapter is built with isBindToTeam true.
 */
package com.solvitec.workingdom.printDocument;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.helper.ChromeCustomTab;

import java.util.ArrayList;
import java.util.Objects;

public class PrintRequestAdapter extends RecyclerView.Adapter<PrintRequestAdapter.MyViewHolder> {
    /**
     * Stored as given, not copied, so getItemCount and onBindViewHolder read the caller's list
     * directly.
     */
    private ArrayList<PrintRequestModel.Results> modelList;
    private OnItemsClicked<PrintRequestModel.Results> onItemsClicked;
    /**
     * Applies to every card; when true, each request must have a non-null team because its name is
     * read during binding.
     */
    private boolean isBindToTeam;


    public PrintRequestAdapter(@NonNull ArrayList<PrintRequestModel.Results> modelList,@NonNull OnItemsClicked<PrintRequestModel.Results> onItemsClicked, boolean isBindToTeam) {
        this.modelList = modelList;
        this.onItemsClicked = onItemsClicked;
        this.isBindToTeam = isBindToTeam;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the card itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_printed_docs_card, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        PrintRequestModel.Results results = modelList.get(position);
        String pages;

        // For example, 1 page gives "Your request to print 1 copy ...", while 3 pages give "3
        // copies"; 0 also gives "copies".
        if (results.getNumOfPages()==1){
             pages = "copy";
        }else{
            pages= "copies";
        }
        // Location must be non-null, since its name is read without a check.
        String locationName = results.getLocation().getName();

        holder.tv_location_name.setText(locationName);
        String status = results.getPrintStatus();
        // This block is the only place that disables the label for a cancelled request. The
        // "Cancelled" case below sets the text and color again but never calls setEnabled.
        if (Objects.equals(status, "Cancelled")){
            holder.tv_cancel_request.setText(holder.itemView.getResources().getString(com.solvitec.workingdom.R.string.txtCancelled));
            holder.tv_cancel_request.setTextColor(holder.itemView.getResources().getColor(com.solvitec.workingdom.R.color.colorDarkGray));
            holder.tv_cancel_request.setEnabled(false);

        }

        // Holders are recycled, so each case resets text, colors and enabled state left by the
        // previous item. An unknown status leaves those values as they were.
        switch (results.getPrintStatus()){
            case "Pending":

                String requestValuePending = "Your request to print "+ results.getNumOfPages() +" "+ pages + " is in the queue";
                holder.tv_heading.setText(requestValuePending);
                // parseColor reads "#AARRGGBB", so the first two hex digits are alpha, which makes
                // the card background only a faint tint.
                holder.iv_card_view.setCardBackgroundColor(Color.parseColor("#20f1c40f"));
                holder.tv_cancel_request.setTextColor(holder.itemView.getResources().getColor(com.solvitec.workingdom.R.color.colorRed));
                holder.tv_cancel_request.setText(holder.itemView.getResources().getString(com.solvitec.workingdom.R.string.txtCancel));
                holder.tv_cancel_request.setEnabled(true);
                // The header icon is tinted yellow only where the icon itself is drawn.
                holder.iv_header.setColorFilter(new PorterDuffColorFilter(holder.itemView.getResources().getColor(com.solvitec.workingdom.R.color.colorYellow), PorterDuff.Mode.SRC_ATOP));

                break;
            case "Cancelled":
                String requestValueCancelled = "Your request to print "+results.getNumOfPages() +" "+ pages+" was Cancelled";
                holder.tv_heading.setText(requestValueCancelled);
                holder.tv_cancel_request.setText(holder.itemView.getResources().getString(com.solvitec.workingdom.R.string.txtCancelled));
                holder.iv_header.setColorFilter(new PorterDuffColorFilter(holder.itemView.getResources().getColor(com.solvitec.workingdom.R.color.colorDarkGray), PorterDuff.Mode.SRC_IN));
                holder.iv_card_view.setCardBackgroundColor(Color.parseColor("#259D9D9D"));
                holder.tv_cancel_request.setTextColor(holder.itemView.getResources().getColor(com.solvitec.workingdom.R.color.colorDarkGray));

                break;
            case "Completed":
                String requestValueCompleted = "Your request to print "+results.getNumOfPages() +" "+ pages+" was Completed";
                holder.tv_heading.setText(requestValueCompleted);
                holder.tv_cancel_request.setText(holder.itemView.getResources().getString(com.solvitec.workingdom.R.string.txtCompleted));
                holder.iv_card_view.setCardBackgroundColor(Color.parseColor("#2027ae60"));
                holder.iv_header.setColorFilter(new PorterDuffColorFilter(holder.itemView.getResources().getColor(com.solvitec.workingdom.R.color.colorGreen), PorterDuff.Mode.SRC_ATOP));
                holder.tv_cancel_request.setEnabled(false);
                holder.tv_cancel_request.setTextColor(holder.itemView.getResources().getColor(com.solvitec.workingdom.R.color.colorGreen));
                break;

            default:
                break;
        }

        holder.tv_cancel_request.setOnClickListener(view -> {
            // The position is read at click time rather than captured at bind time, so it stays
            // correct after earlier items move. A disabled label does not deliver clicks, so only
            // requests whose label was left enabled reach the callback.
            onItemsClicked.onClickedItems(results, "CANCEL_REQUEST",holder.getAdapterPosition());
        });

        holder.tv_view_docs.setOnClickListener(view -> {
            // Prefer the uploaded file; fall back to the file link
            String fileUrl = results.getFile();
            String fileLink = results.getFileLink();
            // Only null triggers the fallback to the file link; any other value of the file is
            // opened as is.
            if (fileUrl == null){
                holder.chromeCustomTab.loadDocumentUrl(fileLink);
            }else{
                holder.chromeCustomTab.loadDocumentUrl(fileUrl);
            }



        });


        // Visibility is set in both branches so a card never depends on the layout's default.
        if (isBindToTeam){
            holder.tvTeamHeading.setVisibility(View.VISIBLE);
            holder.tvTeamName.setVisibility(View.VISIBLE);
            holder.tvTeamName.setText(results.getTeam().getName());
        }else {
            holder.tvTeamHeading.setVisibility(View.GONE);
            holder.tvTeamName.setVisibility(View.GONE);
        }


    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    /**
     * Looks up each view once per inflated card so that binding does not repeat findViewById.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder{
        ImageView iv_header;
        TextView tv_heading;
        TextView tv_location_name;
        TextView tv_view_docs;
        TextView tv_cancel_request;
        TextView tvTeamName;
        TextView tvTeamHeading;
        CardView iv_card_view;
        private ChromeCustomTab   chromeCustomTab;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_header = itemView.findViewById(R.id.iv_header);
            tv_heading = itemView.findViewById(R.id.tv_heading);
            tv_location_name = itemView.findViewById(R.id.tv_location_name);
            tv_view_docs = itemView.findViewById(R.id.tv_view_docs);
            tv_cancel_request = itemView.findViewById(R.id.tv_cancel_request);
            tvTeamName = itemView.findViewById(R.id.tv_team_name);
            tvTeamHeading = itemView.findViewById(R.id.tv_team_heading);
            iv_card_view = itemView.findViewById(R.id.iv_card_view);
            // setClipToOutline exists only from API 21, so older devices skip the clipping of the
            // header image.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                iv_header.setClipToOutline(true);
            }
            // One tab helper per holder, built from the card's context and reused for every
            // request this holder binds.
            chromeCustomTab = new ChromeCustomTab(itemView.getContext());

        }
    }
}
