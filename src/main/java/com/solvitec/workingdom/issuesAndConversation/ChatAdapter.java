/*
 * Shows the replies of one support conversation as rows, each with the message text, a round
 * letter avatar and a sender label. The adapter reads the caller's list directly, and
 * ChatSupportActivity swaps in a new adapter after reloading that list rather than notifying this
 * one.
 */
package com.solvitec.workingdom.issuesAndConversation;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.solvitec.workingdom.R;

import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.MyViewHolder> {

    private List<ChatModel> modelList;

    ChatAdapter(List<ChatModel> modelList) {
        this.modelList = modelList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_chat_row, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        ChatModel chatModel = modelList.get(i);
        myViewHolder.tv_message.setText(chatModel.getDescription());
        // The avatar is the first character of the sender name, uppercased and drawn on a black
        // circle; a sender name of "support" gives "S".
        TextDrawable drawable = TextDrawable.builder().buildRound(chatModel.getSenderName().substring(0,1).toUpperCase(), Color.BLACK);
        myViewHolder.iv_icon.setImageDrawable(drawable);
        // Only the sender value "member" is labeled as the current user; every other value shows
        // as Admin.
        if (chatModel.getSender().equals("member")) {
            myViewHolder.tv_name.setText("You");
        } else {
            myViewHolder.tv_name.setText("Admin");
        }
    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    /**
     * Caches the three row views so that binding does not repeat the view lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_icon;
        TextView tv_message, tv_name;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_message = itemView.findViewById(R.id.tv_message);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }
}
