/*
 * Converts image URLs between stored uploads and a dynamic resizing service. The size helpers wrap
 * an upload URL into the service URL with size and src parameters. getSourceImageUrl goes the
 * other way, removing a size suffix or taking the src value.
 */
package com.selvivel.game.image;

import android.text.TextUtils;

public class ImageUtil {
	
	private static final String IMAGE_SIZE_MIDDLE = "middle";
	private static final String IMAGE_SIZE_SMALL = "small";
	private static final String IMAGE_SIZE_TINY = "tiny";
	
	/**
	 * The suffixes are tried in this order, and the first one that splits cleanly wins.
	 */
	private static final String[] IMAGE_SIGNS = {"_tiny", "_small", "_middle"};
	private static final String DYNAMIC_IMAGE_URL_FORMAT = "http://img0.imagehost.example/dynamic/qq/getImg?size=%s&src=%s";
	private static final String[] DYNAMIC_COMPRESS_URL_SIGNS = {"gamehost.example/dynamic/qq/getImg?", "imagehost.example/dynamic/qq/getImg?"};
	private static final String[] PJA_SOURCE_IMAGE_SIGNS = {"gamehost.example/upload", "imagehost.example/upload"};
	
	public static String getMiddleImageUrl(String url) {
		return getCompressedImageUrl(url, IMAGE_SIZE_MIDDLE);
	}
	
	public static String getSmallImageUrl(String url) {
		return getCompressedImageUrl(url, IMAGE_SIZE_SMALL);
	}
	
	public static String getTinyImageUrl(String url) {
		return getCompressedImageUrl(url, IMAGE_SIZE_TINY);
	}
	
	public static String getSourceImageUrl(String url) {
		for(String sign : IMAGE_SIGNS) {
			if(url.contains(sign)) {
				String[] tokens = url.split(sign);
	        	// The suffix is removed only when splitting gives exactly two parts, e.g.
	        	// "a_small.jpg" becomes "a.jpg".
	        	if(tokens.length == 2) {
	        		return tokens[0] + tokens[1];
	        	}
			}
		}
		for(String sign : DYNAMIC_COMPRESS_URL_SIGNS) {
			if(url.contains(sign)) {
				// Everything after "src=" is returned as the source URL.
				String[] tokens = url.split("src=");
				url = tokens[1];
				break;
			}
		}
        return url;
	}
	
	private static String getCompressedImageUrl(String url, String size) {
		// An empty or null URL, or one not matching an upload sign, is returned unchanged.
		if(!TextUtils.isEmpty(url)) {
			for(String sign : PJA_SOURCE_IMAGE_SIGNS) {
				if(url.contains(sign)){
					// The source URL is inserted as it is, without encoding.
					return String.format(DYNAMIC_IMAGE_URL_FORMAT, size, url);
				}
			}
		}
		return url;
	}
}
