package com.solvitec.workingdom.community;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.bottomNavFragments.BoardRoomFragment;
import com.solvitec.workingdom.signInSignUp.SignInTestBase;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Helpers for the community, chat and jobs board tests: segments, list rows, the device's photos, the stand-in's state. */
public abstract class CommunityTestBase extends SignInTestBase {

    protected static final String ASHA = "asha@example.com";
    protected static final String NISHA = "nisha.community@example.com";
    protected static final String KIRAN_KEY = "c12a601b2c3d4e5f60718293a4b5c6d7e8f90a1b";

    /** Signs the member in, opens the community tab and taps the segment (R.id.tv_posts, tv_chats, tv_jobs); returns its fragment. */
    protected static <T extends Fragment> T segment(String email, int segmentId, Class<T> cls) {
        return segment((BoardRoomFragment) tab(signInToDashboard(email, email.equals(ASHA) ? "secret123" : "nisha12345"), R.id.community), segmentId, cls);
    }

    /** Taps a segment of the community tab already shown; returns its fragment. */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T segment(BoardRoomFragment board, int segmentId, Class<T> cls) {
        board.requireView().findViewById(segmentId).performClick();
        waitFor(() -> true);
        return (T) board.getChildFragmentManager().findFragmentByTag(cls.getSimpleName());
    }

    /** Waits until the list has a row at pos, lays it out and returns that row's view. */
    protected static View row(RecyclerView rv, int pos) {
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > pos);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    protected static int rows(RecyclerView rv) {
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** Idles the main looper until cond holds, for at most the given seconds (for the screens' timers). */
    protected static void waitFor(BooleanSupplier cond, int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!cond.getAsBoolean() && System.currentTimeMillis() < end) waitFor(() -> true);
        waitFor(cond);
    }

    /** Lets a second pass on the device clock, past the screens' one-second double-tap guards. */
    protected static void aSecondLater() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Asks the backend stand-in, as the member with this token key, for api/v1/<path> (GET) or sends it a form. */
    protected static JSONObject api(String key, String method, String path, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8765/api/v1/" + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", "Token " + key);
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }

    protected static JSONObject asAsha(String path) throws IOException {
        return api("9f2c4e6a8b0d1f3e5a7c9b1d3f5e7a9c0b2d4f6e", "GET", path, null);
    }

    /** Puts photos on the "device": files in a folder, listed by the media store as the gallery queries it. */
    protected static void devicePhotos(String folder, int count) throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), folder);
        dir.mkdirs();
        MediaStoreImages.rows.clear();
        for (int i = 1; i <= count; i++) {
            File f = new File(dir, "IMG_" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(("photo " + i).getBytes(StandardCharsets.UTF_8));
            }
            MediaStoreImages.rows.add(new Object[]{f.getPath(), folder});
        }
        Robolectric.setupContentProvider(MediaStoreImages.class, MediaStore.AUTHORITY);
    }

    /** The device's media store, answering the gallery's image query with the rows devicePhotos set. */
    public static class MediaStoreImages extends ContentProvider {
        static final List<Object[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME});
            for (Object[] row : rows) c.addRow(row);
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
