package com.brabedex.utility;

import java.util.StringTokenizer;

public class YouTubeLoaderUtil {
	private static final String YOUTUBELINK = "youtube.com";
	private static final String VIDEO_LINK = "http://www.youtube.com/v/";
	private static final String VIDEOID = "?v=";
	
	/**
	 * For getting video uri for playing inside player
	 * @param strUrl
	 * @return
	 */
	public static String getYouTubeVideoURL(String strUrl){
		// A null url throws here. Urls without "?v=" come back unchanged.
		if(strUrl.toLowerCase().indexOf(YOUTUBELINK) != -1){
		    int i = strUrl.indexOf(VIDEOID);
		    // If i is -1 this still searches from the start, but the result is unused because of
		    // the check below.
		    int j = strUrl.indexOf('&', i);
		    if(i != -1){
		    	if(j == -1)
		    		j = strUrl.length();
		        strUrl = strUrl.substring(i + VIDEOID.length(), j);
		        strUrl = VIDEO_LINK + strUrl;
		    }
		}
		return strUrl;
	}
	
	/**
	 * This is used to extract video id of a you-tube vedio from the given 
	 * you-tube video link.
	 * Link should be in below format.
	 *   
	 *  http://www.youtube.com/watch?param1=value1;param2=value2;v=VeRTuFYeFCs
	 * 
	 * @param url 
	 * 			Youtube video link.
	 * @return
	 * 			Youtube video id or null if link is invalid format or is null. 
	 */
	public static String getYoutubeVideoId(String url){
		String youtubeVideoId = null;
		final String YOUTUBE_VEDIO_LINK_PREFIX = "http://www.youtube.com";
		
		// Only http links with the www host match; https or short links return null.
		if (url != null && url.length() >= 5 && url.contains(YOUTUBE_VEDIO_LINK_PREFIX)) {

			StringTokenizer urlTokens = new StringTokenizer(url, "?");
			StringTokenizer paramTokens, paramTokens2;
			String param;

			if (urlTokens != null) {

				urlTokens.nextToken();
				// Parameters are split on ";" only, so "a=1&v=x" is one token that still contains
				// "v=".
				String params = urlTokens.hasMoreTokens() ? urlTokens.nextToken() : null;

				if (params != null) {

					paramTokens = new StringTokenizer(params, ";");

					if (paramTokens != null) {

						while (paramTokens.hasMoreTokens()) {

							param = paramTokens.nextToken();

							if (param != null && param.contains("v=")) {
								// The value after the first "=" is taken, so in "a=1&v=x" that is
								// "1&v", and "&amp" is stripped from it.
								paramTokens2 = new StringTokenizer(param, "=");

								paramTokens2.nextToken();

								if (paramTokens2.hasMoreTokens()) {
									youtubeVideoId = paramTokens2.nextToken().
											replace("&amp", "");
									break;
								}

							}

						}

					}
				}
			}

		}
		
		return youtubeVideoId;

	}
}
