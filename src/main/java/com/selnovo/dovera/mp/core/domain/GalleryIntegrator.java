/*
 * Turns the result of an image-picking activity into a Bitmap. parseImageResult reads the picked
 * Uri and gets a rotation angle from the media store or EXIF data. It then resolves a file path by
 * scheme or authority and decodes that file downsampled toward maxSize. On API 23 and above it
 * falls back to the content stream when that decode gives nothing, and it rotates the bitmap last.
 * getImageIntent builds the intent that starts the picker.
 */
package com.selnovo.dovera.mp.core.domain;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import di.ServiceLocator;

public final class GalleryIntegrator {

    /**
     * Maps a gallery provider authority to the folder under external storage where that app caches
     * images; imageFilePath searches there for any Uri whose authority is a key.
     */
    private static final HashMap<String, String> PICASA_CACHE_LOCATIONS = new HashMap<String, String>();

    static {
        PICASA_CACHE_LOCATIONS.put("com.sec.android.gallery3d.provider", "/Android/data/com.sec.android.gallery3d/cache");
        PICASA_CACHE_LOCATIONS.put("com.google.android.gallery3d.provider", "/Pictures/cache");
    }

    private Context context;

    public GalleryIntegrator() {
        context = ServiceLocator.get(Context.class);
    }

    /**
     * Gives 1 when the image fits both limits, otherwise the shorter side divided by its limit and
     * rounded, e.g. 4000x3000 with 600 gives round(3000/600) = 5, which BitmapFactory rounds down
     * to a power of two.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and
            // width
            if (width > height) {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }
        }
        return inSampleSize;
    }

    private Bitmap decodeSampledBitmap(String filepath, int reqSize) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filepath, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqSize, reqSize);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // A null result, such as for an unreadable file, makes parseImageResult try the content
        // stream.
        return BitmapFactory.decodeFile(filepath, options);
    }

    public static Intent getImageIntent() {
        final Intent intent;
        // Below API 19 this is a GET_CONTENT chooser for any image type; from 19 on the intent
        // picks directly from external media-store images.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        return intent;
    }

    private String imageFilePath(Uri imageUri) {
        String scheme = imageUri.getScheme();
        String authority = imageUri.getAuthority();
        String imageFilePath;

        // File Uris are read directly, known gallery authorities are searched in their cache
        // folder, and any other Uri is queried through the content resolver.
        if (scheme != null && scheme.equals("file")) {
            imageFilePath = imageFilePathFromFileUri(imageUri);
        } else if (PICASA_CACHE_LOCATIONS.containsKey(authority)) {
            imageFilePath = imageFilePathFromPicasa(imageUri, PICASA_CACHE_LOCATIONS.get(authority));
        } else {
            imageFilePath = imageFilePathFromGallery(imageUri);
        }

        return imageFilePath;
    }

    private String imageFilePathFromFileUri(Uri imageUri) {
        String filePath = imageUri.getPath();
        File file = new File(filePath);

        if (file.exists()) {
            return filePath;
        } else {
            return null;
        }
    }

    private String imageFilePathFromGallery(Uri imageUri) {
        // Asks the provider for the DATA column, which holds a file path; the result is null when
        // the cursor is null or empty.
        Cursor cursor = context.getContentResolver().query(imageUri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        String filePath = null;

        if (cursor != null) {

            if (cursor.moveToFirst()) {
                filePath = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
            }

            cursor.close();
        }

        return filePath;
    }

    @SuppressLint("SdCardPath")
    private String imageFilePathFromPicasa(Uri imageUri, String location) {
        String filename = imageUri.getPath();
        // Keeps only the last path segment, e.g. /a/b/123 gives 123, which is then matched against
        // names in the cache folder.
        filename = filename.substring(filename.lastIndexOf("/") + 1);

        String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        File file = new File(sdcardPath + location);

        if (file.exists() && file.isDirectory()) {
            return walkDirectoryRecursivelySearchingForFile(filename, file);
        } else {
            return null;
        }
    }

    private Bitmap rotateIfNeeded(Bitmap currentBitmap, int rotationAngle) {
        Bitmap rotatedBitmap = currentBitmap;

        // Only positive angles rotate, so 0 and the -1 that rotationForImage returns for an
        // unknown orientation leave the bitmap unchanged.
        if (rotationAngle > 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotationAngle);

            rotatedBitmap = Bitmap.createBitmap(currentBitmap, 0, 0, currentBitmap.getWidth(), currentBitmap.getHeight(),
                    matrix, true);
        }

        return rotatedBitmap;
    }

    private int rotationForImage(Context context, Uri uri) {
        try {
            // -1 means unknown and leads to no rotation. It is returned for a missing scheme, a
            // failed or empty query, an unreadable file and any other scheme.
            if (TextUtils.isEmpty(uri.getScheme())) {
                return -1;
            }
            if (uri.getScheme().equals("content")) {
                String[] projection = new String[]{MediaStore.Images.ImageColumns.ORIENTATION};
                Cursor cursor = null;

                try {
                    cursor = context.getContentResolver().query(uri, projection, null, null,
                            null);
                    if (cursor == null || !cursor.moveToFirst()) {
                        return -1;
                    }
                    // The media-store orientation column already holds degrees, so no EXIF
                    // conversion is needed.
                    return cursor.getInt(0);
                } catch (Throwable ex) {
                    return -1;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            if (uri.getScheme().equals("file")) {
                ExifInterface exif = new ExifInterface(uri.getPath());
                int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                return exifOrientationToDegrees(rotation);
            }
            return -1;
        } catch (IOException ex) {
            return -1;
        }
    }

    private String walkDirectoryRecursivelySearchingForFile(String filename, File directory) {
        File[] files = directory.listFiles();

        if (files != null) {

            // Depth-first: a subdirectory is searched fully before later entries, the first match
            // in listFiles order wins, and names match by substring, e.g. photo_123.jpg matches
            // 123.
            for (int i = 0; i < files.length; i++) {

                if (files[i].isDirectory()) {
                    String filePath = walkDirectoryRecursivelySearchingForFile(filename, files[i]);

                    if (filePath != null) {
                        return filePath;
                    }
                } else if (files[i].getName().contains(filename)) {
                    return files[i].getPath();
                }
            }
        }

        return null;
    }

    public Bitmap parseImageResult(Intent data, int maxSize) {
        Uri uri;
        // Missing result data or a missing Uri is rejected with IllegalArgumentException before
        // any lookup.
        if (data != null && data.getData() != null) {
            uri = data.getData();
        } else {
            throw new IllegalArgumentException("Result data not set");
        }

        int rotation = rotationForImage(context, uri);
        Bitmap source = decodeSampledBitmap(imageFilePath(uri), maxSize);
        // This stream fallback runs only on API 23 and above and decodes without inSampleSize.
        if (source == null && Build.VERSION.SDK_INT >= 23) {
            InputStream imageStream = null;
            try {
                // If opening fails, the stack trace is printed and imageStream stays null.
                imageStream = context.getContentResolver().openInputStream(uri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            try {
                source = BitmapFactory.decodeStream(imageStream);
            } finally {
                // The stream is closed in finally even if decoding throws; errors on close are
                // only printed.
                if (imageStream != null) {
                    try {
                        imageStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return rotateIfNeeded(source, rotation);
    }

    /**
     * Only the three pure rotation values map to degrees, so any other value, including mirrored
     * orientations, gives 0.
     */
    private int exifOrientationToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }
}
