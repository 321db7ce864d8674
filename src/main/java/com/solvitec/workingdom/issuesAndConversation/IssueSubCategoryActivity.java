/*
 * Shows one issue category with its icon and name, lists that category's sub-categories in a
 * three-column grid, and opens AddIssueActivity when a sub-category is tapped. onCreate sets the
 * theme, binds views through intiViews and reads the category from the serializable extra
 * "issue_image_url". It then builds a CustomIssueAdapter in sub-category mode with this activity
 * as its listener. The category's id, name and icon are kept in fields and forwarded to
 * AddIssueActivity, together with the tapped sub-category's id and name.
 */
package com.solvitec.workingdom.issuesAndConversation;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.helper.CheckScreenSize;
import com.solvitec.workingdom.helper.RecyclerViewItemDecorator;

import java.util.ArrayList;
import java.util.Objects;

public class IssueSubCategoryActivity extends AppCompatActivity implements CustomIssueAdapter.OnCategoryClickedListener{

    private ImageView ic_back;
    private ImageView ivCategory;
    private TextView tvCategoryName;
    private RecyclerView recyclerView;
    /**
     * Set in onCreate from the category model and read later in onSubCategoryClicked.
     */
    private String categoryId;
    private String categoryName;
    private String categoryIcon;
    private boolean isLightThemeEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Objects.equals(CheckScreenSize.getSizeName(this), "normal")){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Get the application appearance
        isLightThemeEnabled = new MyAppThemeInstance(this).isLightThemeEnabled();
        // The theme goes on before setContentView so inflation uses it. isLightThemeEnabled must
        // be set before intiViews, which picks the back icon from it.
        if (isLightThemeEnabled){
            this.setTheme(R.style.ActivityLightTheme);
            //Change the color of the status bar
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }else{
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorStatusBarColorBelowMarshmallow));
            }
        }else{
            this.setTheme(R.style.ActivityDarkTheme);
        }
        setContentView(R.layout.activity_issue_sub_category);
        intiViews();

        Bundle bundle = getIntent().getExtras();
        // The extras must be present and hold a CustomIssueModel.Results under "issue_image_url";
        // otherwise the model reads below throw.
        CustomIssueModel.Results model = (CustomIssueModel.Results) bundle.getSerializable("issue_image_url");
        categoryId = model.getId();
        categoryIcon = model.getIcon();
        categoryName = model.getName();
        tvCategoryName.setText(model.getName());
        String image = model.getIcon();
        // Same no-icon rule as the adapter: empty, the text "null" or null get the placeholder,
        // and both branches tint with SRC_IN, so remote icons also show in one theme color.
        if (Objects.equals(image, "") || Objects.equals(image, "null") || Objects.equals(image, null)){
            ivCategory.setImageResource(R.drawable.issue_category);
            ivCategory.setColorFilter(isLightThemeEnabled
                    ? new PorterDuffColorFilter(Color.parseColor("#9D9D9D"), PorterDuff.Mode.SRC_IN)
                    : new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN));
        }else{
            Glide.with(this).load(model.getIcon()).into(ivCategory);
            ivCategory.setColorFilter(isLightThemeEnabled
                    ? new PorterDuffColorFilter(Color.parseColor("#9D9D9D"), PorterDuff.Mode.SRC_IN)
                    : new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN));
        }

        // setTransitionName exists only from API 21, so older devices skip it. The name comes from
        // the "issue_image_transition_name" extra so the header can pair with the launching
        // screen's shared element.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String IMAGE_TRANSITION_NAME = bundle.getString("issue_image_transition_name");
            ivCategory.setTransitionName(IMAGE_TRANSITION_NAME);
        }

        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ArrayList<CustomIssueModel.Children> list = model.getChildrenArrayList();
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // Passing null as the first list puts the adapter in sub-category mode, so taps arrive at
        // onSubCategoryClicked. The children list must be non-null, because the adapter counts it.
        CustomIssueAdapter adapter = new CustomIssueAdapter(null, list,IssueSubCategoryActivity.this);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerViewItemDecorator(24, 2));
        recyclerView.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // The listener removes itself first, so the fade runs once, on the first
                        // draw, and not on every frame.
                        recyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
                        // Only the cells attached at that moment are faded. Each fade lasts 300 ms
                        // and starts 50 ms after the one before, so the fourth cell (i = 3) starts
                        // at 150 ms and ends at 450 ms.
                        for (int i = 0, count = recyclerView.getChildCount(); i <
                                count; i++) {
                            final View v = recyclerView.getChildAt(i);
                            v.setAlpha(0.0f);
                            v.animate().alpha(1.0f)
                                    .setDuration(300)
                                    .setStartDelay(i * 50)
                                    .start();
                        }
                        // Returning true lets the pending draw go ahead.
                        return true;
                    }
                });
    }

    private void intiViews(){
        ic_back = findViewById(R.id.ic_back);
        ivCategory = findViewById(R.id.iv_category);
        tvCategoryName = findViewById(R.id.tv_category_name);
        recyclerView = findViewById(R.id.recyclerView);
        ic_back.setImageResource(isLightThemeEnabled ? R.drawable.ic_back_arrow : R.drawable.ic_arrow_back);
    }

    /**
     * Left empty because this screen's adapter runs in sub-category mode, which reports taps only
     * through onSubCategoryClicked.
     */
    @Override
    public void onCategoryClicked(int position, CustomIssueModel.Results model, ImageView imageView, TextView textView) {

    }

    @Override
    public void onSubCategoryClicked(int position, CustomIssueModel.Children model) {
        // AddIssueActivity receives both levels: the parent category from the fields and the
        // sub-category from the tapped item.
        Intent intent = new Intent(this, AddIssueActivity.class);
        intent.putExtra("CATEGORY_ID", categoryId);
        intent.putExtra("SUB_CATEGORY_ID", model.getId());
        intent.putExtra("CATEGORY_NAME", categoryName);
        intent.putExtra("CATEGORY_ICON",categoryIcon);
        intent.putExtra("SUB_CATEGORY_NAME", model.getName());
        startActivity(intent);
    }
}
