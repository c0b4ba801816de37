package com.ixneren.common.android.media.model;

import android.content.Context;

import com.ixneren.common.android.AndroidUtils;

/**
 * Path to an asset.
 * 
 */
public class AssetUri {
	private static final String PREFIX_RESOUCE_DRAWABLE = "drawable://";
	private static final String PREFIX_RESOUCE_RAW = "raw://";
	private static final String PREFIX_EXTERNAL = "external://";
	private static final String PREFIX_DEPRECATED = "res://";
	
	private String uri;
	/**
	 * Transient, so Java serialization skips it. The value 0 means not looked up yet, and a lookup
	 * that finds nothing also returns 0, so that lookup is repeated on every call.
	 */
	private transient int cachedResourceId;

	public static AssetUri fromDrawable(String name) {
		return new AssetUri(PREFIX_RESOUCE_DRAWABLE + name);
	}

	public static AssetUri fromRaw(String name) {
		return new AssetUri(PREFIX_RESOUCE_RAW + name);
	}

	public static AssetUri fromExternal(String name) {
		return new AssetUri(PREFIX_EXTERNAL + name);
	}

	public static AssetUri fromString(String name) {
		return new AssetUri(name);
	}

	public boolean isFromResources() {
		return uri.startsWith(PREFIX_RESOUCE_DRAWABLE) || uri.startsWith(PREFIX_RESOUCE_RAW) || uri.startsWith(PREFIX_DEPRECATED);
	}

	private AssetUri(String path) {
		this.uri = path;
	}

	
	public int getResourceId(Context context) {
		if (cachedResourceId != 0) {
			return cachedResourceId;
		}
		if (!isFromResources()) {
			return 0;
		}
		String defType = uri.startsWith(PREFIX_RESOUCE_DRAWABLE) || uri.startsWith(PREFIX_DEPRECATED) ? "drawable" : "raw";
		int id = context.getResources().getIdentifier(getName(), defType, AndroidUtils.getPackageName(context));
		cachedResourceId = id;
		return id;
	}

	public String getName() {
		// When the string has no "://", indexOf returns -1, so substring starts at 2: "abcd" gives
		// "cd".
		return uri.substring(uri.indexOf("://") + 3); 
	}

	/**
	 * Stores the path exactly as given, adding no prefix, just like fromString.
	 */
	public static AssetUri fromAssetUriString(String path) {
		path.contains("://");
		AssetUri assetUri = new AssetUri();
		assetUri.uri = path;
		return assetUri;
	}
	
	private AssetUri() {
	}

	@Override
	public String toString() {
		return uri;
	}

}
