/*
 * Lists the comments on a job post in a RecyclerView, one row per result, with the commenter's
 * name, avatar, comment text and a converted creation time. When a member has no photo, the avatar
 * falls back to a placeholder URL from the app domain session. If that URL is unusable, it falls
 * back to a bundled drawable instead. Each holder hides the like views, the comment layout and the
 * comment photo in its constructor, so rows show only the comment itself.
 */
package com.solvitec.workingdom.job;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.helper.TimeStampConverter;
import com.solvitec.workingdom.sharedPrefreces.AppDomainSession;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class JobCommentsAdapter extends RecyclerView.Adapter<JobCommentsAdapter.MyJobViewHolder> {
    private List<JobPostModel.Result> childrenArrayList;
    private int jobPostId;
    private OnClickListenerItem onClickListenerItem;

    /**
     * Keeps the passed list itself, not a copy, and every bind and item count read from it.
     */
    public JobCommentsAdapter(List<JobPostModel.Result> arrayList, int jobPostId, OnClickListenerItem clickListenerItem) {
        childrenArrayList = arrayList;
        this.jobPostId = jobPostId;
        onClickListenerItem = clickListenerItem;
    }

    @Override
    public MyJobViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View listItem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_comment_row_layout, viewGroup, false);
        return new MyJobViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyJobViewHolder holder, final int position) {
        final JobPostModel.Result result = childrenArrayList.get(position);

        // getMember() must be non-null for every result, because the name and photo are read from
        // it without a check.
        holder.tvUserName.setText(result.getMember().getName());

        // Only a null member photo takes the fallback branch; any other value, including an empty
        // string, is passed to Glide.
        if (Objects.equals(result.getMember().getPhoto(), null)) {
            // The placeholder URL is used only when it is not null, not empty and not the literal
            // text "null".
            if (!Objects.equals(holder.placeHolderURL, "") && !Objects.equals(holder.placeHolderURL, "null") && !Objects.equals(holder.placeHolderURL, null))
                Glide.with(holder.itemView.getContext()).load(holder.placeHolderURL).into(holder.ivUserImage);
            else {
                // Clearing first cancels any Glide load still pending for this recycled view, so
                // it cannot overwrite the drawable set on the next line.
                Glide.with(holder.itemView.getContext()).clear(holder.ivUserImage);
                holder.ivUserImage.setImageResource(R.drawable.solvitec_placeholder);
            }
        } else
            Glide.with(holder.itemView.getContext()).load(result.getMember().getPhoto()).into(holder.ivUserImage);

        holder.tvUserMessage.setText(result.getBody());
        holder.tv_time.setText(holder.timeStampConverter.convertTimeStamp(result.getCreatedAt()));

    }

    @Override
    public int getItemCount() {
        return childrenArrayList.size();
    }

    public interface OnClickListenerItem {
        void clickedItem(JobPostModel.Result result, int position);
    }

    public class MyJobViewHolder extends RecyclerView.ViewHolder {
        CircleImageView ivUserImage;
        TextView tvUserName;
        TextView tvUserMessage;
        TextView tvDate;
        TextView tv_time;
        LinearLayout commentLinearLayout;
        LinearLayout linearLayoutLike;
        TextView tv_like;
        ImageView ic_like;
        LinearLayout like_view;
        TimeStampConverter timeStampConverter;
        AppDomainSession appDomainSession;
        String placeHolderURL;
        ImageView iv_comment_photo;
        TextView tv_comment;

        public MyJobViewHolder(View v) {
            super(v);
            ivUserImage = v.findViewById(R.id.iv_user_image);
            tvUserName = v.findViewById(R.id.textView4);
            tvUserMessage = v.findViewById(R.id.textView7);
            tvDate = v.findViewById(R.id.tv_date);
            tv_time = v.findViewById(R.id.tv_time);
            commentLinearLayout = v.findViewById(R.id.comment_linear_layout);
            linearLayoutLike = v.findViewById(R.id.like_linear_layout);
            tv_like = v.findViewById(R.id.tv_like);
            ic_like = v.findViewById(R.id.ic_like);
            like_view = v.findViewById(R.id.like_view);
            iv_comment_photo = v.findViewById(R.id.iv_comment_photo);
            tv_comment = v.findViewById(R.id.tv_comment);
            // These views are hidden once when the holder is created, and bind never shows them,
            // so every recycled row keeps the same reduced layout.
            like_view.setVisibility(View.GONE);
            commentLinearLayout.setVisibility(View.GONE);
            linearLayoutLike.setVisibility(View.GONE);
            iv_comment_photo.setVisibility(View.GONE);
            timeStampConverter = new TimeStampConverter();
            // Each holder reads the domain session for its own copy of the place_holder value,
            // which bind uses when a member has no photo.
            appDomainSession = new AppDomainSession(v.getContext());
            HashMap<String, String> domainData = appDomainSession.getUserDetails();
            placeHolderURL = domainData.get("place_holder");
        }
    }
}
