/*
 * Builds marker icons for Clusterkraf: a point standing alone gets the cached per-type icon from
 * the injected descriptor cache, while a cluster gets a fresh bitmap of the shared background with
 * its member count drawn on top. The background and three text paints are prepared once in the
 * constructor and reused for every cluster, and the paint is picked by how many digits the count
 * has.
 */
package com.selnovo.dovera.mp.maps.data;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.selnovo.dovera.mp.R;
import com.selnovo.dovera.mp.model.Poi;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.inject.Inject;
import com.twotoasters.clusterkraf.ClusterPoint;
import com.twotoasters.clusterkraf.MarkerOptionsChooser;

import roboguice.RoboGuice;

public final class PoiMarkerOptionsChooser extends MarkerOptionsChooser {
    private final Bitmap mClusterBackground;
    private final float mClusterOriginX;
    private final float mClusterOriginY;

    private final Paint clusterPaintSmall;
    private final Paint clusterPaintMedium;
    private final Paint clusterPaintLarge;

    @Inject
    private BitmapDescriptorCache bitmapDescriptorCache;

    public PoiMarkerOptionsChooser(Context context) {
        // Fields must be injected before choose runs, because single-POI icons come from the
        // cache.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        final Resources r = context.getResources();

        mClusterBackground = BitmapFactory.decodeResource(r, R.drawable.map_poi_annotation);
        // The count is drawn at 45% of the width and 55% of the height; a 100×120 px background
        // puts it at (45, 66), with the text centred horizontally on x because of the CENTER
        // alignment.
        mClusterOriginX = 0.450f * (float) mClusterBackground.getWidth();
        mClusterOriginY = 0.550f * (float) mClusterBackground.getHeight();

        clusterPaintMedium = new Paint();
        clusterPaintMedium.setColor(0xff000000);
        clusterPaintMedium.setAlpha(0xff);
        clusterPaintMedium.setTextAlign(Paint.Align.CENTER);
        clusterPaintMedium.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC));
        clusterPaintMedium.setTextSize(r.getDimension(R.dimen.cluster_text_size_medium));

        // The copy constructor carries over colour, alignment and typeface, so the three paints
        // differ only in text size.
        clusterPaintSmall = new Paint(clusterPaintMedium);
        clusterPaintSmall.setTextSize(r.getDimension(R.dimen.cluster_text_size_small));

        clusterPaintLarge = new Paint(clusterPaintMedium);
        clusterPaintLarge.setTextSize(r.getDimension(R.dimen.cluster_text_size_large));
    }

    private Bitmap getClusterBitmap(final int size, final Bitmap singleDrawable) {
        // A mutable ARGB_8888 copy is needed because the Canvas draws into it, and copying on each
        // call keeps the shared background free of earlier counts.
        final Bitmap bitmap = mClusterBackground.copy(Bitmap.Config.ARGB_8888, true);
        String text = String.valueOf(size);

        final Paint clusterPaint;
        // Shorter numbers get the larger text so wider counts still fit: 57 uses the large paint,
        // 250 the medium and 1500 the small.
        if (size < 100) {
            clusterPaint = clusterPaintLarge;
        } else if (size < 1000) {
            clusterPaint = clusterPaintMedium;
        } else {
            clusterPaint = clusterPaintSmall;
        }

        Canvas canvas = new Canvas(bitmap);
        canvas.drawText(text, mClusterOriginX, mClusterOriginY, clusterPaint);
        if (singleDrawable != null) {
            // Optional overlay placed right of the text origin; choose always passes null, so
            // clusters show only the count.
            canvas.drawBitmap(singleDrawable, mClusterOriginX * 1.2f, 5f, null);
        }
        return bitmap;
    }

    @Override
    public void choose(MarkerOptions markerOptions, ClusterPoint clusterPoint) {
        final int clusterSize = clusterPoint.size();

        // A single POI reuses a cached descriptor, whereas each cluster allocates a new bitmap,
        // because its count can differ every time clustering runs.
        boolean isCluster = clusterSize > 1;
        BitmapDescriptor clusterIcon = null;

        if (isCluster) {
            // Cluster
            Bitmap clusterBitmap = getClusterBitmap(clusterSize, null);
            clusterIcon = BitmapDescriptorFactory.fromBitmap(clusterBitmap);
        } else {
            // Single poi
            Poi singlePoi = (Poi) clusterPoint.getPointAtOffset(0).getTag();
            clusterIcon = bitmapDescriptorCache.markerDescriptorFor(singlePoi.getType());
        }

        markerOptions.icon(clusterIcon);
        // Anchoring at the bottom centre puts the tip of the icon on the point's coordinate.
        markerOptions.anchor(0.5f, 1f);
    }
}
