package com.belvador.statusparawtsp.utils;

import android.app.Activity;
import android.net.Uri;

import com.soundcloud.android.crop.Crop;

import java.io.File;

/**
 * Starts the crop screen of android-crop on a picked image.
 */
public class ImageCrop {

    /**
     * The crop keeps the 800x760 shape of the editor's picture and writes the result to the
     * cache; the activity gets it in onActivityResult under Crop.REQUEST_CROP.
     */
    public static void beginCrop(Activity activity, Uri source) {
        Uri destination = Uri.fromFile(new File(activity.getCacheDir(), "cropped.jpg"));
        Crop.of(source, destination).withAspect(800, 760).start(activity);
    }
}
