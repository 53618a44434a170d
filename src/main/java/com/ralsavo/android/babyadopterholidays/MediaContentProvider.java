package com.ralsavo.android.babyadopterholidays;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;

public class MediaContentProvider extends ContentProvider {
	public static final String AUTHORITY = "com.ralsavo.android.babyadopterholidays.media";
	private UriMatcher uriMatcher;
	private static final String TAG= "MediaContentProvider";

	@Override
	public boolean onCreate() {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(AUTHORITY, "img/*", 1);
		return true;
	}
	
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException
	{
		// The raw URI string is checked first, so a ".." anywhere in it, even an encoded form, is
		// rejected before any matching.
		if (uri.toString().contains("..")) throw new IllegalArgumentException();
		if (!uri.toString().startsWith("content://com.ralsavo.android.babyadopterholidays.media/img/")) throw new IllegalArgumentException();
		int match = uriMatcher.match(uri); //1 for img/* URIs, NO_MATCH (-1) otherwise
		// The matcher returns 1 only for a single segment after img/, so nested paths are reported
		// as unsupported.
		if(match != 1) 
		{ 
			Log.d(TAG, "Unsupported uri: " + uri);
			throw new FileNotFoundException("Unsupported uri: " + uri.toString()); 
		}
		else
		{
			//Serve the requested file read-only from the cache directory.
			String fileName = uri.getLastPathSegment();
			// The decoded segment must not leave the cache directory.
			if (fileName.contains("/") || fileName.contains("..")) throw new IllegalArgumentException();
			// getLastPathSegment returns the decoded name, so an encoded "/" is rejected above. A
			// clean name such as photo.png resolves to photo.png inside getCacheDir().
			File privateFile = new File(this.getContext().getCacheDir(), fileName);
			// The requested mode is not used. The file is always opened read-only, and a missing
			// file makes open throw FileNotFoundException.
			ParcelFileDescriptor pfd = ParcelFileDescriptor.open(privateFile, ParcelFileDescriptor.MODE_READ_ONLY);
	    return pfd;
		}
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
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
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
