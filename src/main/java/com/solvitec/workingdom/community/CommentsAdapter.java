/*
 * Binds comment or reply rows for a RecyclerView over a list it shares with its caller. Each row
 * shows the author's name and photo, the body, the converted creation time, like and comment
 * counts, and the first attached photo. The mode value passed in sets the row's role: 0 makes the
 * row open CommentRepliesActivity for that comment, and any other value hides the comment section.
 * A like tap updates the model and the row in place, flips the liked flag, then hands the model
 * and its position to OnClickListenerItem, which sends the request. Tapping the photo opens
 * LocationPhotosFragment with a one-item list.
 */
package com.solvitec.workingdom.community;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.activities.TimingsModel;
import com.solvitec.workingdom.helper.TimeStampConverter;
import com.solvitec.workingdom.locationPhotos.LocationPhotosFragment;
import com.solvitec.workingdom.sharedPrefreces.AppDomainSession;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.MyViewHolder> {

    /**
     * Held by reference, not copied: rows bind from it, and the like handler changes its items
     * directly.
     */
    private ArrayList<PostsModel.results> childrenArrayList;
    /**
     * A viewDifferentiatingValueInAdapter of 0 selects the comment-list behaviour that opens
     * replies; CommentRepliesActivity passes 1.
     */
    private int postId, viewDifferentiatingValueInAdapter;

    private CommentsAdapter.OnClickListenerItem onClickListenerItem;
    /**
     * Implemented by the hosting screen and called after the model's like count and flag have
     * already been changed locally.
     */
    public interface OnClickListenerItem {
        void clickedItem(PostsModel.results item,int position);
    }

    CommentsAdapter(ArrayList<PostsModel.results> arrayList, int postId,
                    int viewDifferentiatingValueInAdapter, OnClickListenerItem onClickListenerItem)
    {
        this.childrenArrayList = arrayList;
        this.postId = postId;
        this.viewDifferentiatingValueInAdapter = viewDifferentiatingValueInAdapter;
        this.onClickListenerItem = onClickListenerItem;

    }
    @NonNull
    @Override
    public CommentsAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // One row layout serves both modes; the comment/reply difference is applied during
        // binding.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_comment_row_layout, viewGroup, false);
        return new CommentsAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CommentsAdapter.MyViewHolder holder, int i) {
        final PostsModel.results model = childrenArrayList.get(i);
        holder.tvUserName.setText(model.getMember().getMemberName());
        // With no member photo, the placeholder URL from AppDomainSession is loaded unless it is
        // empty, null or the text "null"; in those cases a bundled drawable is shown.
        if (Objects.equals(model.getMember().getMemberPhoto(), null)) {
            if (!Objects.equals(holder.placeHolder, "") && !Objects.equals(holder.placeHolder,null) && !Objects.equals(holder.placeHolder,"null")) {
                Glide.with(holder.itemView.getContext()).load(holder.placeHolder).into(holder.ivUserImage);
            } else {
                holder.ivUserImage.setImageDrawable(holder.itemView.getResources().getDrawable(R.drawable.solvitec_placeholder));
            }
        } else {
            Glide.with(holder.itemView.getContext()).load(model.getMember().getMemberPhoto()).into(holder.ivUserImage);
        }
        holder.tvUserMessage.setText(model.getBody());
        holder.tv_time.setText(holder.timeStampConverter.convertTimeStamp(model.getCreatedDate()));
        Bundle bundle = new Bundle();
        bundle.putString("DATE",holder.timeStampConverter.convertTimeStamp(model.getCreatedDate()));

        // In mode 0 the whole row opens the replies screen with the three extras
        // CommentRepliesActivity reads: this post's id, the comment's id and the author's name.
        if (viewDifferentiatingValueInAdapter==0) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(holder.itemView.getContext(), CommentRepliesActivity.class);
                    intent.putExtra("POST_ID", postId);
                    intent.putExtra("COMMENT_ID", model.getId());
                    intent.putExtra("MEMBER_NAME", model.getMember().getMemberName());
                    holder.itemView.getContext().startActivity(intent);
                }
            });
        }else{
            //make visibilty gone of the comment button and related stuff
            holder.commentLinearLayout.setVisibility(View.GONE);
        }

        // The listener captures this bind's model and holder, so it is set again on every bind to
        // match the recycled row.
        holder.linearLayoutLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int num_of_likes;
                // Example: a row with 3 likes that is not liked shows 4 in dark blue; a second tap
                // shows 3 with the theme's icon colour.
                if (!model.isLiked()) {
                    num_of_likes = model.getNumOfLikes() + 1;
                    holder.ic_like.setColorFilter(holder.itemView.getResources().getColor(R.color.colorDarkBlue));
                    holder.tv_like.setText(num_of_likes + "");

                    model.setNumOfLikes(num_of_likes);

                } else {
                    num_of_likes = model.getNumOfLikes() - 1;
                    holder.ic_like.setColorFilter(holder.isLightThemeEnabled?
                            holder.itemView.getResources().getColor(R.color.colorBlack) :
                            holder.itemView.getResources().getColor(R.color.colorWhite)
                    );
                    holder.tv_like.setText(num_of_likes + "");
                    model.setNumOfLikes(num_of_likes);


                }
                // The flag flips after the count changes, so the listener receives the new count
                // and the new liked state together.
                model.toggleLiked();
                // The position is read at tap time, not taken from i, because i can be stale after
                // items are inserted or moved.
                onClickListenerItem.clickedItem(model,holder.getAdapterPosition());
            }
        });
        // Colour and count are set on every bind so a recycled view does not keep another item's
        // like state.
        if(model.isLiked()){
            holder.ic_like.setColorFilter(holder.itemView.getResources().getColor(R.color.colorDarkBlue));
            holder.tv_like.setText(String.valueOf(model.getNumOfLikes()));

        }
        else {
            holder.ic_like.setColorFilter(holder.isLightThemeEnabled?
                    holder.itemView.getResources().getColor(R.color.colorBlack) :
                    holder.itemView.getResources().getColor(R.color.colorWhite));
            holder.tv_like.setText(String.valueOf(model.getNumOfLikes()));
        }
        // Only the first photo is shown. An empty URL clears any image Glide left in a recycled
        // row.
        if (model.getPhotosArrayList().size() >= 1) {
            holder.iv_comment_photo.setVisibility(View.VISIBLE);
            if (!Objects.equals(model.getPhotosArrayList().get(0).getUrl(), "")) {
                Glide.with(holder.itemView.getContext()).load(model.getPhotosArrayList().get(0).getUrl()).into(holder.iv_comment_photo);
            } else {
                Glide.with(holder.itemView.getContext()).clear(holder.iv_comment_photo);
            }
        }else {
            holder.iv_comment_photo.setVisibility(View.GONE);
        }
        // modelList holds just the first photo's URL and is only rebuilt when a photo exists; rows
        // without photos hide the photo view.
        if (model.getPhotosArrayList().size() > 0) {
            holder.modelList = new ArrayList<>();
            TimingsModel.LocationPhotos model1 = new TimingsModel.LocationPhotos();
            model1.setUrl(model.getPhotosArrayList().get(0).getUrl());
            holder.modelList.add(model1);
        }
        // Prefixing "" turns the int count into text, so setText does not treat it as a resource
        // id.
        holder.tv_comment.setText("" + model.getNumOfComments());
        holder.ic_comment.setColorFilter(holder.isLightThemeEnabled?
                holder.itemView.getResources().getColor(R.color.colorBlack) :
                holder.itemView.getResources().getColor(R.color.colorWhite));
    }

    @Override
    public int getItemCount() {
        return childrenArrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        CircleImageView ivUserImage;
        TextView tvUserName, tvUserMessage, tvDate, tv_time, tv_like, tv_comment;
        ImageView ic_like, iv_comment_photo, ic_comment;
        AppDomainSession appDomainSession;
        TimeStampConverter timeStampConverter;
        LinearLayout linearLayoutLike, commentLinearLayout;
        ArrayList<TimingsModel.LocationPhotos> modelList;
        /**
         * Read once per holder; when an icon is not highlighted, this picks a black or white tint.
         */
        private boolean isLightThemeEnabled;
        String placeHolder;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            ivUserImage = itemView.findViewById(R.id.iv_user_image);
            tvUserName = itemView.findViewById(R.id.textView4);
            tvUserMessage = itemView.findViewById(R.id.textView7);
            tvDate = itemView.findViewById(R.id.textView11);
            tv_time = itemView.findViewById(R.id.tv_time);
            commentLinearLayout = itemView.findViewById(R.id.comment_linear_layout);
            linearLayoutLike = itemView.findViewById(R.id.like_linear_layout);
            tv_like = itemView.findViewById(R.id.tv_like);
            ic_like = itemView.findViewById(R.id.ic_like);
            iv_comment_photo = itemView.findViewById(R.id.iv_comment_photo);
            ic_comment = itemView.findViewById(R.id.ic_comment);
            tv_comment = itemView.findViewById(R.id.tv_comment);
            timeStampConverter = new TimeStampConverter();

            // Makes the photo follow the outline of its view, so a shaped background also shapes
            // the image.
            iv_comment_photo.setClipToOutline(true);
            appDomainSession = new AppDomainSession(itemView.getContext());
            HashMap<String, String> user = appDomainSession.getUserDetails();
            // Loaded once per holder; onBindViewHolder uses it when a member has no photo.
            placeHolder = user.get("place_holder");
            MyAppThemeInstance myAppThemeInstance = new MyAppThemeInstance(itemView.getContext());
            isLightThemeEnabled = myAppThemeInstance.isLightThemeEnabled();

            iv_comment_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads modelList at tap time, so it gets whatever the most recent bind
                    // stored.
                    startFragment(modelList, itemView.getContext());
                }
            });
        }
    }
    /**
     * The context must be a FragmentActivity, or the cast throws ClassCastException. The fragment
     * gets "SOURCE", the image list under "images", and a start position of 0, which is the single
     * photo.
     */
    private void startFragment(ArrayList<TimingsModel.LocationPhotos> modelList, Context context) {
        Bundle arguments = new Bundle();
        arguments.putString("SOURCE", "LOCATION_PHOTOS");
        arguments.putSerializable("images", modelList);
        arguments.putInt("position", 0);
        // Show DialogFragment
        FragmentTransaction fragmentTransaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
        LocationPhotosFragment fragmentSlider = LocationPhotosFragment.newInstance();
        fragmentSlider.setArguments(arguments);
        fragmentSlider.show(fragmentTransaction, "IMAGES");
    }
}
