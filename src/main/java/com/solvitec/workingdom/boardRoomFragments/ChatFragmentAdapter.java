/*
 * One adapter serves two kinds of list and picks its mode from whether the chat list is non-null.
 * In chat mode it shows people-card rows, and a tap starts ChatDetailsActivity with the chat's id
 * and the other member's name. In message mode it shows message rows from the message list, which
 * setFilterForMessages can replace with search results. Every row in one adapter has the same view
 * type, so the two layouts never mix.
 */
package com.solvitec.workingdom.boardRoomFragments;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.helper.CheckEmptyString;
import com.solvitec.workingdom.helper.LoadImage;
import com.solvitec.workingdom.sharedPrefreces.UserSession;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Two modes: given a chat list (ChatFragment) it shows one row per chat, and a tap opens that chat
 * in ChatDetailsActivity; given a message list (ChatDetailsActivity, chats null) it shows one row
 * per message with its sender.
 */
public class ChatFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_CHAT = 0;
    private static final int TYPE_MESSAGE = 1;

    private ArrayList<ChatModel.results> chatArrayList;
    private ArrayList<ChatMessagesModel.results> chatMessagesArrayList;

    /**
     * The chat list decides the mode. When it is null, the message list has to be set, because
     * getItemCount reads its size.
     */
    public ChatFragmentAdapter(ArrayList<ChatModel.results> chatArrayList, ArrayList<ChatMessagesModel.results> chatMessagesArrayList) {
        this.chatArrayList = chatArrayList;
        this.chatMessagesArrayList = chatMessagesArrayList;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on the mode, never on the position.
        return chatArrayList != null ? TYPE_CHAT : TYPE_MESSAGE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_CHAT) {
            // Chat rows reuse the people-card layout; ChatViewHolder points its team-name and
            // member-count views at the name and the profession.
            return new ChatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_people_card_layout, parent, false));
        }
        return new MessageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ChatViewHolder) {
            ChatViewHolder chatViewHolder = (ChatViewHolder) holder;
            ChatModel.results chat = chatArrayList.get(position);
            ChatModel.OtherMember member = chat.getOtherMember();
            // A chat with no other member shows an empty name, keeps its icon and hides the
            // profession.
            String name = member != null ? member.getName() : "";

            chatViewHolder.tvName.setText(name);
            // Uses a letter drawable made from the name when there is no member or the checked
            // photo reads "null"; an empty name leaves the icon as it is.
            if (member == null || Objects.equals(CheckEmptyString.checkString(member.getPhoto()), "null")) {
                if (name != null && !name.isEmpty()) {
                    chatViewHolder.ivIcon.setImageDrawable(LoadImage.SetTextDrawable(name, Color.BLACK, Color.WHITE));
                }
            } else {
                LoadImage.loadImageView(chatViewHolder.ivIcon, member.getPhoto(), chatViewHolder.itemView.getContext());
            }
            // Visibility is set on both branches because rows are recycled and may still carry the
            // previous chat's state.
            if (member == null || Objects.equals(CheckEmptyString.checkString(member.getProfession()), "null")) {
                chatViewHolder.tvProfession.setVisibility(View.GONE);
            } else {
                chatViewHolder.tvProfession.setVisibility(View.VISIBLE);
                chatViewHolder.tvProfession.setText(member.getProfession());
            }

            // The listener captures this row's chat and name; the detail screen receives SOURCE
            // "CHAT_ADAPTER", CHAT_ID and SENDER_NAME.
            holder.itemView.setOnClickListener(view -> {
                Intent intent = new Intent(view.getContext(), ChatDetailsActivity.class);
                intent.putExtra("SOURCE", "CHAT_ADAPTER");
                intent.putExtra("CHAT_ID", chat.getId());
                intent.putExtra("SENDER_NAME", name);
                view.getContext().startActivity(intent);
            });
        } else {
            MessageViewHolder messageViewHolder = (MessageViewHolder) holder;
            ChatMessagesModel.results message = chatMessagesArrayList.get(position);
            messageViewHolder.tvMessage.setText(message.getMessage());

            ChatMessagesModel.Sender sender = message.getSender();
            // With no sender the name view is cleared and the icon is left unchanged.
            String senderName = sender != null ? sender.getName() : null;
            // The member's own messages are labelled "You".
            if (sender != null && Objects.equals(sender.getSlug(), messageViewHolder.userSlug)) {
                messageViewHolder.tvName.setText("You");
            } else {
                messageViewHolder.tvName.setText(senderName);
            }
            // Message icons are only ever letter drawables of the sender's name, on the member's
            // own rows too.
            if (senderName != null && !senderName.isEmpty()) {
                messageViewHolder.ivIcon.setImageDrawable(LoadImage.SetTextDrawable(senderName, Color.BLACK, Color.WHITE));
            }
        }
    }

    @Override
    public int getItemCount() {
        // Follows the same mode test as getItemViewType.
        return chatArrayList != null ? chatArrayList.size() : chatMessagesArrayList.size();
    }

    /**
     * Shows the given messages in place of the current ones (search results).
     */
    public void setFilterForMessages(ArrayList<ChatMessagesModel.results> filteredMessages) {
        // Copies the given list, so later changes to the caller's list do not change the rows. In
        // chat mode this changes nothing on screen, because the count and type read the chat list
        // first.
        chatMessagesArrayList = new ArrayList<>();
        chatMessagesArrayList.addAll(filteredMessages);
        // Rebinds every row; no per-item change is reported.
        notifyDataSetChanged();
    }

    static class ChatViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvName, tvProfession;

        ChatViewHolder(@NonNull View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_icon_team);
            tvName = itemView.findViewById(R.id.tv_team_name);
            tvProfession = itemView.findViewById(R.id.tv_number_of_members);
        }
    }

    static class MessageViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvMessage, tvName;
        /**
         * Read from UserSession once per holder, not on every bind.
         */
        String userSlug;

        MessageViewHolder(@NonNull View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvMessage = itemView.findViewById(R.id.tv_message);
            tvName = itemView.findViewById(R.id.tv_name);
            userSlug = new UserSession(itemView.getContext()).getUserDetails().get("slug");
        }
    }
}
