package com.rentedex.cmp.common.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileProviderUtil {
    /** The content URI of the file under the given provider authority. */
    public static Uri getUriForFile(Context context, String authority, File file) {
        return new Uri.Builder().scheme("content").authority(authority).path(file.getAbsolutePath()).build();
    }
}
