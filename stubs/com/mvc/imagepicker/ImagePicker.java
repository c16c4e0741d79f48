/*
 * Small replacement for the image picker library (com.mvc.imagepicker), which no reachable
 * registry serves; written from the app's calls. pickImage opens a chooser of the system's image
 * pickers for a result; getImageFromResult decodes the picked image from that result.
 */
package com.mvc.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class ImagePicker {

    private static final int PICK_IMAGE_REQUEST = 2301;

    public static void pickImage(Activity activity, String title) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(intent, title), PICK_IMAGE_REQUEST);
    }

    /** The picked image, or null when the result is not this picker's, not OK, or not an image. */
    public static Bitmap getImageFromResult(Context context, int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK_IMAGE_REQUEST || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return null;
        }
        try (InputStream stream = context.getContentResolver().openInputStream(data.getData())) {
            return BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            return null;
        }
    }
}
