package com.ixneren.common.android.net;

import java.util.ArrayList;

/**
 * Listener to image search operation.
 */
public interface ImageSearchListener {
    /**
     * The page found these images.
     */
    void onImagesFound(ArrayList<ImageResult> images);

    /**
     * A search could not be fetched.
     */
    void onSearchFailed();
}
