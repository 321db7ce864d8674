/*
 * Lets the user pick one image folder from the device's media store and hands that folder's photo
 * paths back to the activity that started it. onCreate applies the saved theme and builds a
 * two-column grid. It then calls creatingCustomGalley, which reads every external image path
 * through getAllShownImagesPath, groups the paths by bucket name and adds an "All Photos" tile
 * holding every path. A tap on a tile reaches onFolderClicked through FolderAdapter's callback,
 * which sets the result extras and closes the activity.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.helper.CheckScreenSize;
import com.solvitec.workingdom.helper.RecyclerViewItemDecorator;
import com.solvitec.workingdom.model.GalleryModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class FolderActivity extends AppCompatActivity implements FolderAdapter.folderInterface {

    RecyclerView recyclerView;
    FolderAdapter adapter;
    Toolbar toolbar;

    /**
     * Tiles in grid order; creatingCustomGalley appends one per folder and then inserts the "All
     * Photos" tile at index 0.
     */
    private ArrayList<GalleryModel> galleryModelArrayList = new ArrayList<>();
    /**
     * Maps a bucket display name to the paths in that bucket; getAllShownImagesPath fills this
     * same map and returns it, so the assignment in creatingCustomGalley keeps the same object.
     */
    HashMap<String, ArrayList<String>> hashMap = new HashMap<>();
    /**
     * Every queried path across all folders, in query order; it becomes the path list of the "All
     * Photos" tile.
     */
    private ArrayList<String> listOfAllImages = new ArrayList<>();
    private boolean isLightThemeEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On screens whose size name is "normal" the activity is fixed to portrait; other sizes
        // may rotate.
        if (Objects.equals(CheckScreenSize.getSizeName(this), "normal")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        MyAppThemeInstance appTheme = new MyAppThemeInstance(this);
        isLightThemeEnabled = appTheme.isLightThemeEnabled();
        if (isLightThemeEnabled) {
            setTheme(R.style.ActivityLightTheme);
            // Greater than or equal to M, so devices below API 23 take the status bar colour branch
            // instead of the light-status-bar flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorStatusBarColorBelowMarshmallow));
            }
        } else {
            setTheme(R.style.ActivityDarkTheme);
        }
        setContentView(R.layout.activity_folder);
        initViews();
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.addItemDecoration(new RecyclerViewItemDecorator(4,
                2));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Runs last because it sets the adapter on recyclerView, which initViews has to find
        // first.
        creatingCustomGalley();
    }

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(0f);
        }
        recyclerView = findViewById(R.id.recyclerView);
        // The icon depends on isLightThemeEnabled, which onCreate sets before it calls initViews.
        toolbar.setNavigationIcon(isLightThemeEnabled ? R.drawable.ic_back_arrow : R.drawable.ic_arrow_back);
    }

    private void creatingCustomGalley() {
        hashMap = getAllShownImagesPath(this);
        if (hashMap.size() != 0) {
            // HashMap iteration has no fixed order, so the folder tiles after "All Photos" may
            // appear in any order. A null bucket name is a valid key and becomes the text "null"
            // through the string concatenation below.
            for (Map.Entry m : hashMap.entrySet()) {
                GalleryModel galleryModel = new GalleryModel();
                galleryModel.setStr_folder("" + m.getKey());
                // The raw Map.Entry yields Object values, so the path list is cast back; the tile
                // gets the map's own list, not a copy.
                galleryModel.setAl_imagepath((ArrayList<String>) m.getValue());
                galleryModelArrayList.add(galleryModel);
            }
        }
        // Added even when no image was found, so the grid always holds at least this tile, which
        // then has an empty list.
        GalleryModel galleryModel = new GalleryModel();
        galleryModel.setStr_folder("All Photos");
        galleryModel.setAl_imagepath(listOfAllImages);
        galleryModelArrayList.add(0,galleryModel);
        adapter = new FolderAdapter(galleryModelArrayList, this);
        recyclerView.setAdapter(adapter);
    }

    private HashMap<String, ArrayList<String>> getAllShownImagesPath(Activity activity) {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String absolutePathOfImage = null;
        String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        // Rows come sorted by DATE_TAKEN descending, so each folder list and listOfAllImages run
        // from the newest photo taken to the oldest. Example: photos taken at times 3, 1 and 2 are
        // stored as 3, 2, 1.
        Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
        int column_index_folder_name = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
        while (cursor.moveToNext()) {
            absolutePathOfImage = cursor.getString(column_index_data);
            String folderName = cursor.getString(column_index_folder_name);
            // The first path of a bucket creates its list; later paths are appended to it, keeping
            // the cursor order.
            if (hashMap.containsKey(folderName)) {
                ArrayList<String> tempList = hashMap.get(folderName);
                tempList.add(absolutePathOfImage);
                hashMap.put(folderName, tempList);
            } else {
                ArrayList<String> tempList = new ArrayList<>();
                tempList.add(absolutePathOfImage);
                hashMap.put(folderName, tempList);
            }
            // Each row adds its path to one folder list and also once to the combined list.
            listOfAllImages.add(absolutePathOfImage);
        }
        // The map and the list hold plain strings, so nothing needs the cursor after this point.
        cursor.close();
        return hashMap;
    }

    @Override
    public void onFolderClicked(GalleryModel galleryModel) {
        // MainGalleryActivity reads IMAGES_LIST and FOLDER_NAME in onActivityResult to reload its
        // grid and set its folder label.
        Intent output = new Intent();
        output.putStringArrayListExtra("IMAGES_LIST", galleryModel.getAl_imagepath());
        output.putExtra("FOLDER_NAME", galleryModel.getStr_folder());
        setResult(Activity.RESULT_OK, output);
        finish();
    }
}
