/*
 * Binds each post in the list to a card showing the author's name, profession and avatar, up to
 * four photos, how long ago it was posted, like and comment counts, a job marker and the body
 * text. Tapping the card opens the post details, tapping the avatar or name opens a profile, and
 * tapping a photo opens a photo viewer dialog. A like tap changes the post object in place and
 * then reports it to the listener together with its position. Each holder reads the theme, the
 * placeholder URL and the signed-in user's slug once, when it is created. During a bind, the age
 * label is written to a field and then copied into a final local, so the detail click carries the
 * label from that same bind.
 */
package com.solvitec.workingdom.community;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.activities.TimingsModel;
import com.solvitec.workingdom.helper.CustomImageView;
import com.solvitec.workingdom.helper.LoadImage;
import com.solvitec.workingdom.helper.TimeStampConverter;
import com.solvitec.workingdom.locationPhotos.LocationPhotosFragment;
import com.solvitec.workingdom.profile.ProfileDetailActivity;
import com.solvitec.workingdom.sharedPrefreces.AppDomainSession;
import com.solvitec.workingdom.sharedPrefreces.UserSession;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class BoardRoomAdapter extends RecyclerView.Adapter<BoardRoomAdapter.MyViewHolder> {
    /**
     * Stored as given, not copied; getItemCount reads this list's current size, so the caller must
     * notify the adapter when it changes the list.
     */
    private ArrayList<PostsModel.results> modalsList;
    private OnClickListenerItem onClickListener;
    /**
     * Written by each bind whose created date parses, and read back into a final local straight
     * afterwards in the same bind.
     */
    private String dateToReturn1;

    public BoardRoomAdapter(ArrayList<PostsModel.results> modalsList, OnClickListenerItem onClickListener) {
        this.modalsList = modalsList;
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_board_room_card_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int i) {
        PostsModel.results post = modalsList.get(i);
        // An unrecyclable holder is not handed to another position, so views that this bind only
        // ever shows (profession, job row, photo slots) do not carry over to a different post.
        holder.setIsRecyclable(false);
        holder.tvUserName.setText(post.getMember().getMemberName());
        // An empty profession leaves the text view as inflated; otherwise it is prefixed with a
        // bullet, as the time label is.
        if (!Objects.equals(post.getMember().getMemberProfesion(), "")) {
            String prof = " \u2022 " + post.getMember().getMemberProfesion();
            holder.tv_profession.setText(prof);
        }
        if (Objects.equals(post.getMember().getMemberPhoto(), null)) {
            // With no member photo, the session placeholder URL is used unless it is empty, null
            // or the literal text "null"; then the bundled drawable is shown.
            if (!Objects.equals(holder.placeHolder, "") && !Objects.equals(holder.placeHolder, null) && !Objects.equals(holder.placeHolder, "null")) {
                Glide.with(holder.itemView.getContext()).load(holder.placeHolder).into(holder.ivUserImage);
            } else {
                holder.ivUserImage.setImageDrawable(ResourcesCompat.getDrawable(holder.itemView.getResources(), R.drawable.solvitec_placeholder, null));
            }
        } else {
            LoadImage.loadImageView(holder.ivUserImage, post.getMember().getMemberPhoto(), holder.itemView.getContext());
        }
        // The photo count picks the grid: 0 hides the whole photo row, 1 fills only iv1, 2 fills
        // iv1 and iv2 and hides the bottom row, and 3 or 4 also show the bottom row.
        int mSize = post.getPhotosArrayList().size();
        if (mSize >= 1) {
            holder.photoLinearLayout.setVisibility(View.VISIBLE);
        } else {
            holder.photoLinearLayout.setVisibility(View.GONE);
        }
        if (mSize == 1) {
            holder.iv1.setVisibility(View.VISIBLE);
            holder.iv2.setVisibility(View.GONE);
            // thumbnail(0.1f) shows a tenth-size image first while the full one loads, and
            // AUTOMATIC lets Glide choose what to cache on disk.
            Glide.with(holder.itemView.getContext()).load(post.getPhotosArrayList().get(0).getUrl()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).thumbnail(0.1f).into(holder.iv1);
        } else if (mSize == 2) {
            holder.bottomTwo.setVisibility(View.GONE);
            holder.iv1.setVisibility(View.VISIBLE);
            Glide.with(holder.itemView.getContext()).load(post.getPhotosArrayList().get(0).getUrl()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).thumbnail(0.1f).into(holder.iv1);
            holder.iv2.setVisibility(View.VISIBLE);
            Glide.with(holder.itemView.getContext()).load(post.getPhotosArrayList().get(1).getUrl()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).thumbnail(0.1f).into(holder.iv2);
        } else if (mSize == 3) {
            holder.bottomTwo.setVisibility(View.VISIBLE);
            holder.iv1.setVisibility(View.VISIBLE);
            Glide.with(holder.itemView.getContext()).load(post.getPhotosArrayList().get(0).getUrl()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).thumbnail(0.1f).into(holder.iv1);
            holder.iv2.setVisibility(View.VISIBLE);
            Glide.with(holder.itemView.getContext()).load(post.getPhotosArrayList().get(1).getUrl()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).thumbnail(0.1f).into(holder.iv2);
            holder.iv3.setVisibility(View.VISIBLE);
            Glide.with(holder.itemView.getContext()).load(post.getPhotosArrayList().get(2).getUrl()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).thumbnail(0.1f).into(holder.iv3);
        } else if (mSize == 4) {
            holder.bottomTwo.setVisibility(View.VISIBLE);
            holder.iv1.setVisibility(View.VISIBLE);
            Glide.with(holder.itemView.getContext()).load(post.getPhotosArrayList().get(0).getUrl()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).thumbnail(0.1f).into(holder.iv1);
            holder.iv2.setVisibility(View.VISIBLE);
            Glide.with(holder.itemView.getContext()).load(post.getPhotosArrayList().get(1).getUrl()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).thumbnail(0.1f).into(holder.iv2);
            holder.iv3.setVisibility(View.VISIBLE);
            Glide.with(holder.itemView.getContext()).load(post.getPhotosArrayList().get(2).getUrl()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).thumbnail(0.1f).into(holder.iv3);
            holder.iv4.setVisibility(View.VISIBLE);
            Glide.with(holder.itemView.getContext()).load(post.getPhotosArrayList().get(3).getUrl()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).thumbnail(0.1f).into(holder.iv4);
        }
        Bundle dateToHolder = new Bundle();
        // Created dates are expected in the form 2023-01-31T10:15:42.123456. Parsing stops after the
        // seconds: read as milliseconds, the microseconds would move the time up to 16 minutes.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        // The current time at bind, which each created date is measured against.
        Date d1 = new Date();
        try {
            // The string has no zone, so it is read in the device's default time zone.
            Date convertedDate = inputFormat.parse(post.getCreatedDate());
            SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd, HH.mm:ss", Locale.ENGLISH);
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yy", Locale.ENGLISH);
            Date d2 = df2.parse(df2.format(convertedDate));
            // Each unit is the remainder of the next larger one. For example, a diff of 5,420,000
            // ms gives 90 % 60 = 30 minutes, 1 % 24 = 1 hour and 0 days, so the label is "1h".
            long diff = d1.getTime() - d2.getTime();
            long diffMinutes = diff / (60 * 1000) % 60;
            long diffHours = diff / (60 * 60 * 1000) % 24;
            long diffDays = diff / (24 * 60 * 60 * 1000);
            String showDate;
            // Units are tried from largest to smallest, so only the largest non-zero one shows. A
            // diff under 60 seconds leaves all three at zero and shows "Just now".
            if (diffDays >= 1) {
                showDate = diffDays + "d";
                holder.tv_time.setText("•" + " " + diffDays + "d");
            } else {
                // Reached only when diffDays is at most -1, that is, when the created date lies at
                // least a day ahead of the device clock.
                if (diffDays != 0) {
                    showDate = diffDays + "d";
                    holder.tv_time.setText("•" + " " + diffDays + "d");
                } else {
                    if (diffHours != 0) {
                        showDate = diffHours + "h";
                        holder.tv_time.setText("•" + " " + diffHours + "h");
                    } else {
                        if (diffMinutes != 0) {
                            showDate = diffMinutes + "m";
                            holder.tv_time.setText("•" + " " + diffMinutes + "m");
                        } else {
                            showDate = "Just now";
                            holder.tv_time.setText("•" + " " + "Just now");
                        }
                    }
                }
            }
            // Only past 31 days is the relative label replaced by a dd/MM/yy date: diffDays 40
            // shows a date, while exactly 31 still shows "31d".
            if (diffDays > 31) {
                dateToReturn1 = format.format(convertedDate);
                holder.tv_time.setText("•" + " " + format.format(convertedDate));
            } else {
                dateToReturn1 = showDate;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The field is overwritten by later binds, so the click listener must capture this bind's
        // value in a final local.
        final String postDate = dateToReturn1;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent toPosts = new Intent(holder.itemView.getContext(), PostsDetailsActivity.class);
                toPosts.putExtra("DATE", postDate);
                // The detail screen gets the same post object and the age label worked out above,
                // rather than working them out again.
                toPosts.putExtra("MODEL", post);
                holder.itemView.getContext().startActivity(toPosts);
            }
        });
        holder.linearLayoutLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count and tint change before toggleLiked runs, so the listener receives a
                // post whose flag and count already show the new state.
                if (!post.isLiked()) {
                    int numOfLikes = post.getNumOfLikes() + 1;
                    holder.ic_like.setColorFilter(holder.itemView.getResources().getColor(R.color.colorDarkBlue));
                    holder.tv_like.setText(numOfLikes + "");
                    post.setNumOfLikes(numOfLikes);
                } else { //Remove like
                    int numOfLikes1 = post.getNumOfLikes() - 1;
                    if (holder.isLightThemeEnabled) {
                        holder.ic_like.setColorFilter(holder.itemView.getResources().getColor(R.color.colorBlack));
                    } else {
                        holder.ic_like.setColorFilter(holder.itemView.getResources().getColor(R.color.colorWhite));
                    }
                    holder.tv_like.setText(numOfLikes1 + "");
                    post.setNumOfLikes(numOfLikes1);
                }
                post.toggleLiked();
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) if the item has been
                // removed and the layout has not yet caught up.
                onClickListener.clickedItem(post, holder.getAdapterPosition());
            }
        });
        // Every bind sets the tint again from the stored flag, which overrides the white tint set
        // in the holder constructor.
        if (post.isLiked()) {
            holder.ic_like.setColorFilter(holder.itemView.getResources().getColor(R.color.colorDarkBlue));
            holder.tv_like.setText(String.valueOf(post.getNumOfLikes()));
        } else {
            holder.tv_like.setText(String.valueOf(post.getNumOfLikes()));
            if (holder.isLightThemeEnabled) {
                holder.ic_like.setColorFilter(holder.itemView.getResources().getColor(R.color.colorBlack));
            } else {
                holder.ic_like.setColorFilter(holder.itemView.getResources().getColor(R.color.colorWhite));
            }
        }
        holder.tv_comment.setText(String.valueOf(post.getNumOfComments()));
        // The job flag is a string, and only the exact value "true" shows the job row.
        if (Objects.equals(post.getIsJobPosts(), "true")) {
            holder.job_post_linear_layout.setVisibility(View.VISIBLE);
        }
        holder.tvUserDescription.setText(post.getBody());
        ArrayList<TimingsModel.LocationPhotos> locationPhotos1 = new ArrayList<>(); // Photos wrapped for the photo viewer
        ArrayList<PostsModel.photos> photosList1 = post.getPhotosArrayList();
        // URLs are copied in list order, so index 0 to 3 matches tiles iv1 to iv4 below.
        for (int x = 0; x < photosList1.size(); x++) {
            TimingsModel.LocationPhotos locationPhotosForAdapter = new TimingsModel.LocationPhotos();
            locationPhotosForAdapter.setUrl(photosList1.get(x).getUrl());
            locationPhotos1.add(locationPhotosForAdapter);
        }
        // Each tile opens the viewer at its own index within the full photo list.
        holder.iv1.setOnClickListener(view -> holder.showPhoto(locationPhotos1, 0));
        holder.iv2.setOnClickListener(view -> holder.showPhoto(locationPhotos1, 1));
        holder.iv3.setOnClickListener(view -> holder.showPhoto(locationPhotos1, 2));
        holder.iv4.setOnClickListener(view -> holder.showPhoto(locationPhotos1, 3));
        holder.ivUserImage.setOnClickListener(view -> {
            String source = "MEM_PROFILE";
            // The author's slug is compared with the signed-in user's slug to choose which profile
            // mode to open; the name tap below does the same.
            if (holder.userSlug.equals(post.getMember().getSlug())) {
                source = "MY_PROFILE";
            }
            holder.itemView.getContext().startActivity(new Intent(holder.itemView.getContext(), ProfileDetailActivity.class)
                    .putExtra("SOURCE", source)
                    .putExtra("SLUG", post.getMember().getSlug())
                    .putExtra("ID", post.getMember().getId()));
        });
        holder.tvUserName.setOnClickListener(view -> {
            String source = "MEM_PROFILE";
            if (holder.userSlug.equals(post.getMember().getSlug())) {
                source = "MY_PROFILE";
            }
            holder.itemView.getContext().startActivity(new Intent(holder.itemView.getContext(), ProfileDetailActivity.class)
                    .putExtra("SOURCE", source)
                    .putExtra("SLUG", post.getMember().getSlug())
                    .putExtra("ID", post.getMember().getId()));
        });
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the list held by reference, so changes made elsewhere show
        // up on the next layout pass.
        return modalsList.size();
    }

    /**
     * Called after a like tap has already updated the post's like flag and count in place.
     */
    public interface OnClickListenerItem {
        void clickedItem(PostsModel.results modalsListModelClass, int position);
    }

    /**
     * Finds the card's views once and reads theme and session values once per holder, not on every
     * bind.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvUserName, tvUserDescription, tv_comment, tv_time, tv_profession, tv_like;
        ImageView ic_like;
        ImageView ic_comment, iv_briefcase;
        CustomImageView iv1, iv2, iv3, iv4;
        TimeStampConverter timeStampConverter;
        ImageView ivUserImage;
        LinearLayout photoLinearLayout, upperTwoLin, bottomTwo, linearLayoutComment, linearLayoutLike, job_post_linear_layout;
        AppDomainSession session1;
        String placeHolder;
        private boolean isLightThemeEnabled;
        String userSlug;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            MyAppThemeInstance themeInstance = new MyAppThemeInstance(itemView.getContext());
            // This takes the result of isLightThemeEnabled(). Every branch on this flag in the
            // adapter follows that value: true tints unliked icons black, false tints them white.
            isLightThemeEnabled = themeInstance.isLightThemeEnabled();
            tvUserName = itemView.findViewById(R.id.tv_userName);
            ivUserImage = itemView.findViewById(R.id.iv_userImage);
            tv_profession = itemView.findViewById(R.id.tv_profession);
            tv_time = itemView.findViewById(R.id.tv_time);
            tvUserDescription = itemView.findViewById(R.id.tv_userDescription);
            tv_comment = itemView.findViewById(R.id.tv_comment);
            photoLinearLayout = itemView.findViewById(R.id.photo_linear_layout_h);
            upperTwoLin = itemView.findViewById(R.id.upper_two_photo);
            bottomTwo = itemView.findViewById(R.id.bottom_two_photo);
            ic_like = itemView.findViewById(R.id.ic_like);
            tv_like = itemView.findViewById(R.id.tv_like);
            ic_comment = itemView.findViewById(R.id.ic_comment);
            iv1 = itemView.findViewById(R.id.iv_1);
            iv2 = itemView.findViewById(R.id.iv_2);
            iv3 = itemView.findViewById(R.id.iv_3);
            iv4 = itemView.findViewById(R.id.iv_4);
            timeStampConverter = new TimeStampConverter();
            iv_briefcase = itemView.findViewById(R.id.iv_briefcase);
            // The briefcase gets the same dark gray tint in both themes.
            iv_briefcase.setColorFilter(itemView.getResources().getColor(R.color.colorDarkGray));
            linearLayoutComment = itemView.findViewById(R.id.linear_layout_comment);
            linearLayoutLike = itemView.findViewById(R.id.linear_layout_like);
            job_post_linear_layout = itemView.findViewById(R.id.job_linear_layout);
            // setClipToOutline exists only from API 21; it clips the avatar to the outline of its
            // background.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ivUserImage.setClipToOutline(true);
            }
            session1 = new AppDomainSession(itemView.getContext());
            // Read once here and used in bind whenever a member has no photo.
            placeHolder = session1.getUserDetails().get("place_holder");
            // A tap on the count is forwarded to the like row, so both run the same toggle
            // listener.
            tv_like.setOnClickListener(view -> linearLayoutLike.performClick());

            // In the dark theme both icons start white; bind later sets the like icon's tint again
            // from the post's state.
            if (!isLightThemeEnabled) {
                ic_comment.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                ic_like.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            }

            UserSession us = new UserSession(itemView.getContext());
            // Compared in bind against each author's slug to tell the user's own posts apart.
            userSlug = us.getUserDetails().get("slug");
        }

        /**
         * The item's context must be a FragmentActivity, because the cast is needed to reach the
         * support fragment manager that shows the dialog.
         */
        private void showPhoto(ArrayList<TimingsModel.LocationPhotos> locationPhotos, int i) {
            Bundle showLocationBundle = new Bundle();
            showLocationBundle.putString("SOURCE", "LOCATION_PHOTOS");
            // The whole photo list goes into the bundle along with the start index, so the viewer
            // can page through every photo of the post.
            showLocationBundle.putSerializable("images", locationPhotos);
            showLocationBundle.putInt("position", i);
            FragmentManager fm = ((FragmentActivity) itemView.getContext()).getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            LocationPhotosFragment locationPhotosFragment = LocationPhotosFragment.newInstance();
            locationPhotosFragment.setArguments(showLocationBundle);
            locationPhotosFragment.show(ft, "IMAGES");
        }
    }
}
