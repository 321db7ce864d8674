/*
 * Shows device photos in a three-column grid for selection and returns the chosen paths to the
 * caller. The SOURCE extra picks the mode. CREATE_POST_ACTIVITY loads all photos, marks the paths
 * from PHOTOLIST as selected and accepts up to four; POST_DETAIL_ACTIVITY loads all photos with no
 * selection; any other value loads nothing at start. Every mode except create-post accepts at most
 * one photo. The folder label opens FolderActivity, whose result swaps the grid to that folder's
 * paths and keeps the marks. MainGalleryAdapter edits the selection list it shares with this
 * activity and reports each tap through onPhotoItemSelected, which keeps mList in step.
 */
package com.solvitec.workingdom.customGallery;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.community.CustomGallerySpaceDecorator;
import com.solvitec.workingdom.helper.CheckScreenSize;
import com.solvitec.workingdom.helper.CustomGradientDrawable;
import com.solvitec.workingdom.helper.TenantSettings;

import java.util.ArrayList;
import java.util.Objects;

public class MainGalleryActivity extends AppCompatActivity implements MainGalleryAdapter.mainGalleryInterface {

    /**
     * Request code for FolderActivity; onActivityResult only reacts to this code.
     */
    private static final int GALLERY_CODE = 789;
    private RecyclerView recyclerView;
    private Button btnAdd;
    Toolbar toolbar;
    private MainGalleryAdapter galleryAdapter;

    /**
     * SOURCE extra from the starting intent; btnAdd reads it again to choose the limit and the
     * result code.
     */
    private String source;

    /**
     * Models behind the grid; a model's position equals its index here, and onPhotoItemSelected
     * relies on that.
     */
    private ArrayList<GalleryTestModel> testModelArrayList = new ArrayList<>();
    /**
     * Selected models, sent back as MODEL in create-post mode.
     */
    private ArrayList<GalleryTestModel> mList = new ArrayList<>();
    /**
     * Selected paths; loadData hands this same list to the adapter, which adds and removes paths
     * in it.
     */
    private ArrayList<String> mPhotoListFromAdapter = new ArrayList<>();
    /**
     * Selected paths that are checked against the limit and returned as PHOTOS; after a tap it is
     * the same list object as mPhotoListFromAdapter.
     */
    private ArrayList<String> mPhotoList = new ArrayList<>();

    private TextView tvSelectedPhotos;

    private boolean isLightThemeEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Objects.equals(CheckScreenSize.getSizeName(this), "normal")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        final MyAppThemeInstance appTheme = new MyAppThemeInstance(this);
        isLightThemeEnabled = appTheme.isLightThemeEnabled();
        if (isLightThemeEnabled) {
            setTheme(R.style.ActivityLightTheme);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorStatusBarColorBelowMarshmallow));
            }
        } else {
            setTheme(R.style.ActivityDarkTheme);
        }
        setContentView(R.layout.activity_main_gallery);
        initViews();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView.setLayoutManager(new GridLayoutManager(this,3));
        recyclerView.addItemDecoration(new CustomGallerySpaceDecorator(12));

        // The folder label opens FolderActivity; the chosen folder comes back in onActivityResult.
        tvSelectedPhotos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainGalleryActivity.this, FolderActivity.class);
                startActivityForResult(intent, GALLERY_CODE);
            }
        });
        if (getIntent() != null) {
            // A SOURCE outside the two known values loads no photos, and the grid stays empty
            // until a folder is picked.
            source = getIntent().getStringExtra("SOURCE");
            final ArrayList<String> temp_list = new ArrayList<>();
            if (Objects.equals(source, "CREATE_POST_ACTIVITY")) {
                ArrayList<String> pathList = getAllImagesPath(MainGalleryActivity.this);
                // loadData reads the size of this list, so PHOTOLIST has to be present in this
                // mode.
                mPhotoListFromAdapter = getIntent().getStringArrayListExtra("PHOTOLIST");
                // Both fields now refer to the same list, so the adapter's edits also show in
                // mPhotoList.
                mPhotoList = mPhotoListFromAdapter;
                loadData(pathList);
            }
            else if (Objects.equals(source, "POST_DETAIL_ACTIVITY")){
                ArrayList<String> pathList = getAllImagesPath(this);
                loadData(pathList);
            }
        }
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Objects.equals(source, "CREATE_POST_ACTIVITY")) {
                    // Up to 4 photos, zero included, are accepted here. mPhotoList starts as the
                    // preselected PHOTOLIST and follows the adapter's list after each tap.
                    if (mPhotoList.size() <= 4) {
                        Intent intent = new Intent();
                        // MODEL carries the selected models from mList next to their paths; the
                        // caller gets result code 691 rather than RESULT_OK.
                        intent.putExtra("MODEL", mList);
                        intent.putExtra("PHOTOS", mPhotoList);
                        setResult(691, intent);
                        finish();
                    } else
                        Toast.makeText(MainGalleryActivity.this, "Please Select Only 4 photos", Toast.LENGTH_SHORT).show();
                } else {
                    // Every other source, post-detail included, allows zero or one photo and
                    // returns only PHOTOS, with result code 255. Example: with two photos selected
                    // the toast shows and the screen stays open.
                    if (mPhotoList.size() <= 1) {
                        Intent intent = new Intent();
                        intent.putExtra("PHOTOS", mPhotoList);
                        setResult(255, intent);
                        finish();
                    } else
                        Toast.makeText(MainGalleryActivity.this, "Please Select Only 1 photos", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(0f);
        }
        toolbar.setNavigationIcon(isLightThemeEnabled ? R.drawable.ic_back_arrow : R.drawable.ic_arrow_back);
        tvSelectedPhotos = findViewById(R.id.tv_selected_photos);
        recyclerView = findViewById(R.id.recyclerView);
        btnAdd = findViewById(R.id.btnAdd);
        TenantSettings settings = new TenantSettings(this);
        int gradientStart = settings.getGradientStart();
        int gradientEnd = settings.getGradientEnd();
        // The add button's background is a gradient between the two colours from TenantSettings.
        btnAdd.setBackground(CustomGradientDrawable.getGradient(gradientStart, gradientEnd));
    }

    private void loadData(ArrayList<String> pathList) {

        // The grid is rebuilt from scratch, for example after a folder is picked, while the
        // selection list itself is kept.
        testModelArrayList.clear();
        for (int i = 0; i < pathList.size(); i++) {

            GalleryTestModel testModel = new GalleryTestModel();
            // A path is marked when it equals any stored selected path, so marks survive switching
            // folders. Example: pathList [a, b, c] with selection [c] gives c selected at position
            // 2.
            for (int j = 0; j < mPhotoListFromAdapter.size(); j++) {
                if (mPhotoListFromAdapter.get(j).equals(pathList.get(i)))
                    testModel.setSelected(true);
            }
            testModel.setPhoto(pathList.get(i));
            // The position is the index in pathList and in testModelArrayList; onPhotoItemSelected
            // uses it to put the model back.
            testModel.setPosition(i);
            // A selected photo stands in mList once, as this grid's model, so that MODEL holds
            // the photos kept from PHOTOLIST too.
            if (testModel.isSelected()) {
                for (int k = mList.size() - 1; k >= 0; k--)
                    if (mList.get(k).getPhoto().equals(testModel.getPhoto())) mList.remove(k);
                mList.add(testModel);
            }
            testModelArrayList.add(testModel);
        }
        // The new adapter gets the same selection list object, so taps keep editing
        // mPhotoListFromAdapter.
        galleryAdapter = new MainGalleryAdapter(testModelArrayList, mPhotoListFromAdapter, this);
        recyclerView.setAdapter(galleryAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked. Finishing FolderActivity without a tile tap sets no result,
        // so data is null and the grid stays as it was.
        if (requestCode == GALLERY_CODE
                && data != null) {
            tvSelectedPhotos.setText(data.getStringExtra("FOLDER_NAME"));
            // Replaces the grid with the chosen folder's paths; the marks come from
            // mPhotoListFromAdapter.
            loadData(data.getStringArrayListExtra("IMAGES_LIST"));
        }
    }

    @Override
    public void onPhotoItemSelected(GalleryTestModel model, ArrayList<String> listFromAdapter) {

        final int position = model.getPosition();
        // The adapter passes the model it holds at this index, so this puts back the same object.
        // notifyDataSetChanged then redraws every cell to update the marks.
        testModelArrayList.set(position, model);
        galleryAdapter.notifyDataSetChanged();
        // Once mPhotoList shares the adapter's list it already reflects this tap, so deselecting
        // the last selected photo empties it and mList is cleared.
        if (mPhotoList.size() == 0)
            mList.clear();
        // The tapped model is in mList while it is selected.
        if (model.isSelected()) {
            mList.add(model);
        } else
            mList.remove(model);

        // Both fields take the adapter's list, so in post-detail mode mPhotoList joins it on the
        // first tap.
        mPhotoListFromAdapter = listFromAdapter;
        mPhotoList = listFromAdapter;
    }


    /**
     * Returns every external image path, newest date taken first, for the full-device grid; only
     * the DATA column is read.
     */
    private ArrayList<String> getAllImagesPath(Activity activity) {

        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ArrayList<String> listOfAllImages = new ArrayList<String>();
        String absolutePathOfImage = null;
        String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);

        while (cursor.moveToNext()) {
            absolutePathOfImage = cursor.getString(column_index_data);

            listOfAllImages.add(absolutePathOfImage);
        }
        cursor.close();
        return listOfAllImages;
    }
}
