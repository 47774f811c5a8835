/*
 * Builds a Shareable with images and no text, from file paths or from Uris turned into paths by
 * Utils.uri2path.
 */
package com.selvivel.game.share;

import android.content.Context;
import android.net.Uri;

import com.selvivel.game.share.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImageShareable extends Shareable {
    public ImageShareable(String... imagePaths) {
        super(null, Arrays.asList(imagePaths));
    }

    public ImageShareable(Context context, Uri... imageUris) {
        List<String> imagePaths = new ArrayList<String>();
        // Paths keep the order of the given Uris.
        for (Uri uri : imageUris) {
            imagePaths.add(Utils.uri2path(context, uri));
        }
        setImagePaths(imagePaths);
    }
}
