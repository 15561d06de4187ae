/*
 * Forwards to FileProvider.getUriForFile, which throws IllegalArgumentException when the file lies
 * outside the paths configured for that authority.
 */
package com.mivorio.dev700274.app904978;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Content URIs for the app's own files, from the FileProvider that the manifest declares.
 */
public final class FileProviderWrapper {

	public static Uri getUriForFile(Context context, String authority, File file) {
		return FileProvider.getUriForFile(context, authority, file);
	}
}
