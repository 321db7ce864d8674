/*
 * Shows a bottom sheet that lists either plain strings or TaxesModel items, configured entirely by
 * the arguments Bundle read in onCreate. The "SOURCE" argument decides which list is read, the
 * heading text and its visibility, and what a tap posts on the EventBus. "SELECTED_ITEM" marks the
 * row drawn in green. MyAdapter draws the rows and reports taps through onAdapterItemClicked. The
 * fragment's callback then posts an event and dismisses the sheet.
 */
package com.solvitec.workingdom.events;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.helper.Events;
import com.solvitec.workingdom.model.TaxesModel;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class BottomSheetFragment extends BottomSheetDialogFragment {

    private RecyclerView recyclerView;
    private TextView tvTitle, tvHeading;
    private boolean isLightThemeEnabled;
    /**
     * Assigned only when arguments exist. onCreateView reads it without a check, so the sheet must
     * be shown with arguments set.
     */
    private Bundle bundle;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
            bundle = getArguments();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_bottom_sheetfragment, container, false);
        initViews(mView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        ArrayList<String> modelList = null;
        List<TaxesModel> taxesModels = null;
        String selectedValue = null;

        // SOURCE may be null. Objects.equals handles null, and a null or unknown source falls
        // through to the last branch.
        String SOURCE = bundle.getString("SOURCE");

        // Only "ISSUE" fills taxesModels and every other source fills modelList. That choice alone
        // decides which row type MyAdapter uses.
        if (Objects.equals(SOURCE, "ISSUE")) {
            taxesModels = (ArrayList<TaxesModel>) bundle.getSerializable("LIST");
            selectedValue = bundle.getString("SELECTED_ITEM");
            tvHeading.setVisibility(View.GONE);
        } else if (Objects.equals(SOURCE, "HOME")) {
            modelList = bundle.getStringArrayList("LIST");
            selectedValue = bundle.getString("SELECTED_ITEM");
            tvHeading.setText(getResources().getString(R.string.txtSelectCity));
            tvHeading.setVisibility(View.VISIBLE);
        } else if (Objects.equals(SOURCE, "PLANS")) {
            modelList = bundle.getStringArrayList("LIST");
            selectedValue = bundle.getString("SELECTED_ITEM");
            tvHeading.setText(getResources().getString(R.string.txtFilterPlans));
            tvHeading.setVisibility(View.VISIBLE);
        } else if (Objects.equals(SOURCE, "TEAM MENU")) {
            modelList = bundle.getStringArrayList("LIST");
            tvHeading.setText(getResources().getString(R.string.txtTeamMenu));
            tvHeading.setVisibility(View.VISIBLE);
        } else {
            // The heading is visible only for TEAM_DOCS and TEAM_PRINT_DOCS. For any other source
            // its text is set but the view stays hidden.
            tvHeading.setVisibility(Objects.equals(SOURCE, "TEAM_DOCS") || Objects.equals(SOURCE, "TEAM_PRINT_DOCS") ? View.VISIBLE : View.GONE );
            tvHeading.setText(getResources().getString(R.string.txtSelectTeam));
            modelList = bundle.getStringArrayList("LIST");
            selectedValue = bundle.getString("SELECTED_ITEM");
        }

        // The lambda's bundle parameter shadows the field: it is the per-tap Bundle that MyAdapter
        // builds, holding the tapped string under "ITEM".
        MyAdapter mAdapter = new MyAdapter(modelList, taxesModels, (bundle, model) -> {
            // A null model means a string row was tapped. Both team-doc sources post a sticky
            // passBundle tagged "TEAM_PRINT_DOCS", so a subscriber that registers later still
            // receives it. Other sources post a plain ActivityMessage with the item text.
            if (model == null) {
                if (Objects.equals(SOURCE, "TEAM_PRINT_DOCS") || Objects.equals(SOURCE, "TEAM_DOCS")) {
                    Bundle mBundle = new Bundle();
                    mBundle.putString("SOURCE", "TEAM_PRINT_DOCS");
                    mBundle.putString("ITEM", bundle.getString("ITEM"));
                    EventBus.getDefault().postSticky(new Events.passBundle(mBundle));
                    BottomSheetFragment.this.dismiss();
                } else {
                    String item = bundle.getString("ITEM");
                    EventBus.getDefault().post(new Events.ActivityMessage(item));
                    BottomSheetFragment.this.dismiss();
                }
            } else {
                // A non-null model comes from an ISSUE row and is forwarded through
                // putSerializable under "MODEL".
                Bundle mbundle = new Bundle();
                mbundle.putSerializable("MODEL", model);
                EventBus.getDefault().post(new Events.passBundle(mbundle));
                BottomSheetFragment.this.dismiss();
            }
        }, selectedValue);

        recyclerView.setAdapter(mAdapter);
        // The close text dismisses the sheet without posting any event.
        tvTitle.setOnClickListener(v -> dismiss());


        return mView;
    }

    /**
     * This must run before rows bind, because row text colors read the isLightThemeEnabled value
     * set here.
     */
    public void initViews(View mView) {
        tvTitle = mView.findViewById(R.id.tv_save);
        recyclerView = mView.findViewById(R.id.listView);
        tvTitle.setText(getString(R.string.txtClose));
        tvTitle.setTextColor(getResources().getColor(R.color.colorRed));
        tvHeading = mView.findViewById(R.id.tv_heading);
        // When true, unselected rows get black text, otherwise white.
        isLightThemeEnabled = new MyAppThemeInstance(getContext()).isLightThemeEnabled();
    }

    /**
     * Takes either a string list or a TaxesModel list. Whenever modelList is non-null it decides
     * the count and the view type, and list is ignored, so at least one of the two must be
     * non-null.
     */
    public class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<String> list;
        private List<TaxesModel> modelList;
        private onAdapterItemClicked onAdapterItemClicked;
        private String selectedValue;

        MyAdapter(ArrayList<String> list, List<TaxesModel> modelList, onAdapterItemClicked onAdapterItemClicked, String selectedValue) {
            this.list = list;
            this.onAdapterItemClicked = onAdapterItemClicked;
            this.selectedValue = selectedValue;
            this.modelList = modelList;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v;
            RecyclerView.ViewHolder viewHolder = null;
            // Any viewType other than the two constants leaves the holder null. getItemViewType
            // only ever returns those two.
            switch (viewType) {
                case GENERAL:
                    v = LayoutInflater.from(parent.getContext()).
                            inflate(R.layout.adapter_location_list_row, parent, false);
                    viewHolder = new MyViewHolder(v);
                    break;

                case ISSUE_CATEGORY:
                    v = LayoutInflater.from(parent.getContext()).
                            inflate(R.layout.adapter_issue_category_layout, parent, false);
                    viewHolder = new IssueCategoryViewHolder(v);
                    break;
            }

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            switch (holder.getItemViewType()) {
                case GENERAL:
                    MyViewHolder mHolder = (MyViewHolder) holder;
                    mHolder.textViewItemName.setText(list.get(position));
                    // The selected row is found by exact string equality with SELECTED_ITEM.
                    if (list.get(position).equals(selectedValue)) {
                        mHolder.textViewItemName.setTextColor(getResources().getColor(R.color.colorGreen));
                    } else
                        mHolder.textViewItemName.setTextColor(isLightThemeEnabled ? getResources().getColor(R.color.colorBlack) : getResources().getColor(R.color.colorWhite));

                    mHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            // The position is read when the row is tapped rather than captured at
                            // bind time, so the text matches the row's current place in the list.
                            bundle.putString("ITEM", list.get(mHolder.getAdapterPosition()));
                            onAdapterItemClicked.itemClicked(bundle, null);
                        }
                    });
                    break;
                case ISSUE_CATEGORY:
                    TaxesModel model = modelList.get(position);
                    IssueCategoryViewHolder viewHolder = (IssueCategoryViewHolder) holder;
                    viewHolder.bindData(model);
                    break;
            }

        }

        @Override
        public int getItemCount() {    return modelList != null ? modelList.size() : list.size();
        }
        private static final int ISSUE_CATEGORY = 1;
        private static final int GENERAL = 2;

        @Override
        public int getItemViewType(int position) {
            if (modelList == null) return GENERAL;
            else return ISSUE_CATEGORY;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView textViewItemName;

            public MyViewHolder(@NonNull View itemView) {
                super(itemView);
                textViewItemName = itemView.findViewById(R.id.tv_name);
            }
        }

        class IssueCategoryViewHolder extends RecyclerView.ViewHolder{
          TextView tvTitle, tvDescription;

          IssueCategoryViewHolder(@NonNull View itemView) {
              super(itemView);
              tvTitle = itemView.findViewById(R.id.tv_save);
              tvDescription = itemView.findViewById(R.id.tv_description);

          }
          /**
           * The highlight compares the tax percentage with selectedValue, while the title shows
           * the name and the description shows the tax amount. A highlighted row colors both texts
           * green. Other rows use the theme color for the title and dark gray for the description.
           */
          void bindData(TaxesModel model){
             tvTitle.setText(model.getName());
             tvDescription.setText("Notification will be sent to " + model.getTaxAmount());
              if (model.getTaxPercentage().equals(selectedValue)){
                  tvTitle.setTextColor(itemView.getResources().getColor(R.color.colorGreen));
                  tvDescription.setTextColor(itemView.getResources().getColor(R.color.colorGreen));
              }
              else {
                  tvTitle.setTextColor(isLightThemeEnabled ? itemView.getResources().getColor(R.color.colorBlack) : itemView.getResources().getColor(R.color.colorWhite));
                  tvDescription.setTextColor(itemView.getResources().getColor(R.color.colorDarkGray));
              }

              itemView.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      // Passes the model with a null bundle, which the fragment's callback takes
                      // as an ISSUE tap.
                      onAdapterItemClicked.itemClicked(null, model);
                  }
              });

          }
        }
    }


    /**
     * Each call from MyAdapter fills exactly one argument: a Bundle holding "ITEM" for a string
     * row, or the TaxesModel for an issue row.
     */
    public interface onAdapterItemClicked {
        void itemClicked(Bundle bundle, TaxesModel model);
    }


}
