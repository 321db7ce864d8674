/*
 * Stand-in for Google Maps (play-services-maps): see SupportMapFragment. A plain map: one land colour (a
 * style's geometry colour when it gives one) and a dot for each marker, placed around the camera's target by
 * the Web Mercator projection at the camera's zoom.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    final View view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<LatLng> markers = new ArrayList<>();
    private int land = 0xFFE8E4D8;
    private LatLng target = new LatLng(0, 0);
    private float zoom = 2;

    GoogleMap(Context context) {
        view = new View(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                render(canvas, getWidth(), getHeight());
            }
        };
    }

    /** The plain map has the normal type only. */
    public void setMapType(int type) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Takes the land colour from the style's geometry rule for all features, when it has one. */
    public boolean setMapStyle(MapStyleOptions style) {
        try {
            JSONArray rules = new JSONArray(style.json);
            for (int i = 0; i < rules.length(); i++) {
                JSONObject rule = rules.getJSONObject(i);
                if (rule.has("featureType") || !"geometry".equals(rule.optString("elementType"))) continue;
                JSONArray stylers = rule.getJSONArray("stylers");
                for (int j = 0; j < stylers.length(); j++)
                    if (stylers.getJSONObject(j).has("color")) land = Color.parseColor(stylers.getJSONObject(j).getString("color"));
            }
        } catch (JSONException | IllegalArgumentException e) {
            return false;
        }
        view.invalidate();
        return true;
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options.getPosition());
        view.invalidate();
    }

    public void moveCamera(CameraUpdate update) {
        target = update.target;
        if (update.zoom != null) zoom = update.zoom;
        view.invalidate();
    }

    /** The plain map doesn't animate: the camera moves at once. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /** Draws the map into a bitmap of its view's size and hands it over on the main thread. */
    public void snapshot(SnapshotReadyCallback callback) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        render(new Canvas(bitmap), bitmap.getWidth(), bitmap.getHeight());
        new Handler(Looper.getMainLooper()).post(() -> callback.onSnapshotReady(bitmap));
    }

    private void render(Canvas canvas, int width, int height) {
        canvas.drawColor(land);
        Paint pin = new Paint(Paint.ANTI_ALIAS_FLAG);
        pin.setColor(0xFFD93025);
        float density = view.getResources().getDisplayMetrics().density;
        for (LatLng marker : markers) {
            float x = width / 2f + (float) (worldX(marker) - worldX(target)) * density;
            float y = height / 2f + (float) (worldY(marker) - worldY(target)) * density;
            canvas.drawCircle(x, y, 8 * density, pin);
        }
    }

    /** Web Mercator: the world is 256 dp wide at zoom 0 and doubles with each zoom level. */
    private double worldX(LatLng p) {
        return (p.longitude + 180) / 360 * scale();
    }

    private double worldY(LatLng p) {
        double sin = Math.sin(Math.toRadians(p.latitude));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * scale();
    }

    private double scale() {
        return 256 * Math.pow(2, zoom);
    }
}
