/*
 * Keeps one lazily created ImageLoader per screen type in static fields, so every caller asking
 * for the same type shares one loader and its cache. Each getter builds a loader on its first
 * call, using the Context passed then, and returns that same instance until the matching clear
 * method runs. A clear method calls clearCache on the loader and nulls its field, so the next
 * getter for that type builds a new loader with whatever Context is then supplied. The pages
 * loader sits outside both enums and has its own getter and clear pair.
 */
package com.brabedex.utility.image;

import android.content.Context;
import android.util.Log;

import com.brabedex.log.LogHelper;

public class ImageLoaderManager {
	
	/**
	 * Tag passed to LogHelper for every debug line of this class.
	 */
	private static final String TAG = ImageLoaderManager.class.getSimpleName();
		
	//This enum helps handling different types of loaders
	public static enum ISSUE_IMG_LOADER_TYPE
	{
		/**
		 * Each constant picks one static field in both getImageLoaderFor and
		 * clearImageLoaderCacheFor, so a new constant needs a case in both switches; without one
		 * the getter returns null and the clear does nothing.
		 */
		VIEWER,
		RSS,
		CONTENT_TOC,
		SLIDESHOW_1,
		SLIDESHOW_2,
		SLIDESHOW_3,
		SLIDESHOW_4
	}
	
	//This enum helps handling different types of loaders
	public static enum PREVIEW_IMG_LOADER_TYPE
	{
		/**
		 * Kept in its own enum so clearAllPreviewImageLoaderCache and
		 * clearAllIssueImageLoaderCache reset disjoint sets of loaders.
		 */
		PREVIEW
	}
	
	//For Viewer Activity
	private static ImageLoader mImageLoaderForViewer = null;
	
	//For RSS Activity
	private static ImageLoader mImageLoaderForRss = null;
	
	//For Content TOC Activity
	private static ImageLoader mImageLoaderForContentTOC = null;
	
	/**
	 * Reached only through the PREVIEW_IMG_LOADER_TYPE overloads.
	 */
	private static ImageLoader mImageLoaderForPreview = null;
	
	/**
	 * Belongs to neither enum, so neither clearAll method touches it; only
	 * clearImageLoaderCacheForPages resets it.
	 */
	private static ImageLoader mImageLoaderForPages = null;

	//For Slide Show 1 Module
	private static ImageLoader mImageLoaderForSlideShowType1 = null;	
	
	//For Slide Show 2 Module
	private static ImageLoader mImageLoaderForSlideShowType2 = null;

	//For Slide Show 3 Module
	private static ImageLoader mImageLoaderForSlideShowType3 = null;
	
	//For Slide Show 4 Module
	private static ImageLoader mImageLoaderForSlideShowType4 = null;

	/**
	 * Returns the shared pages loader, creating it on first use.
	 */
	public static ImageLoader getImageLoaderForPages(Context context)
	{
		// The context matters only when the field is null; later calls with a different context
		// still get the loader built with the first one.
		if (null == mImageLoaderForPages)
		{
			mImageLoaderForPages = new ImageLoader(context);
		}
		
		return mImageLoaderForPages;
	}
	
	/**
	 * Maps the type to its field, creating the loader if needed, e.g. RSS twice returns the same
	 * instance both times.
	 */
	public static ImageLoader getImageLoaderFor(ISSUE_IMG_LOADER_TYPE type, Context context)
	{
		LogHelper.handleLog(Log.DEBUG, TAG, "getImageLoaderFor(), type:" + type);
		ImageLoader imageLoader = null;
		
		// A null type skips the switch and the method returns null.
		if (null != type)
		{
			switch (type)
			{
				case VIEWER:
				{
					if (null == mImageLoaderForViewer)
					{
						mImageLoaderForViewer = new ImageLoader(context);
					}
					imageLoader = mImageLoaderForViewer;
					break;
				}
				case RSS:
				{
					if (null == mImageLoaderForRss)
					{
						mImageLoaderForRss = new ImageLoader(context);
					}
					imageLoader = mImageLoaderForRss;
					break;
				}
				case CONTENT_TOC:
				{
					if (null == mImageLoaderForContentTOC)
					{
						mImageLoaderForContentTOC = new ImageLoader(context);
					}
					imageLoader = mImageLoaderForContentTOC;
					break;
				}
				case SLIDESHOW_1:
				{
					if (null == mImageLoaderForSlideShowType1)
					{
						mImageLoaderForSlideShowType1 = new ImageLoader(context);
					}
					
					imageLoader = mImageLoaderForSlideShowType1;
					break;
				}
				case SLIDESHOW_2:
				{
					if (null == mImageLoaderForSlideShowType2)
					{
						mImageLoaderForSlideShowType2 = new ImageLoader(context);
					}
					
					imageLoader = mImageLoaderForSlideShowType2;
					break;
				}
				case SLIDESHOW_3:
				{
					if (null == mImageLoaderForSlideShowType3)
					{
						mImageLoaderForSlideShowType3 = new ImageLoader(context);
					}
					
					imageLoader = mImageLoaderForSlideShowType3;
					break;
				}
				case SLIDESHOW_4:
				{
					if (null == mImageLoaderForSlideShowType4)
					{
						mImageLoaderForSlideShowType4 = new ImageLoader(context);
					}
					
					imageLoader = mImageLoaderForSlideShowType4;
					break;
				}
			}
		}
		
		return imageLoader;
	}
	
	/**
	 * Same lazy pattern as the issue overload, for the single PREVIEW loader.
	 */
	public static ImageLoader getImageLoaderFor(PREVIEW_IMG_LOADER_TYPE type, Context context)
	{
		LogHelper.handleLog(Log.DEBUG, TAG, "getImageLoaderFor(), type:" + type);
		ImageLoader imageLoader = null;
		
		if (null != type)
		{
			switch (type)
			{
				case PREVIEW:
					if (null == mImageLoaderForPreview)
					{
						mImageLoaderForPreview = new ImageLoader(context);
					}
					imageLoader = mImageLoaderForPreview;
					break;			
			}
		}
		
		return imageLoader;
	}
	
	/**
	 * Does nothing when no pages loader exists yet.
	 */
	public static void clearImageLoaderCacheForPages()
	{
		if (null != mImageLoaderForPages)
		{
			mImageLoaderForPages.clearCache();
			// Nulling after clearCache means the next getImageLoaderForPages call creates a fresh
			// loader instead of reusing the cleared one.
			mImageLoaderForPages = null;
		}
	}
	
	/**
	 * Clears and drops the loader for one type; a type whose loader was never created is left as
	 * is.
	 */
	public static void clearImageLoaderCacheFor(ISSUE_IMG_LOADER_TYPE type)
	{
		LogHelper.handleLog(Log.DEBUG, TAG, "clearImageLoaderCacheFor(), type:" + type);
		
		// A null type does nothing.
		if (null != type)
		{
			switch (type)
			{
				case VIEWER:
				{
					if (null != mImageLoaderForViewer)
					{
						mImageLoaderForViewer.clearCache();
						mImageLoaderForViewer = null;
					}
					break;
				}
				case RSS:
				{
					if (null != mImageLoaderForRss)
					{
						mImageLoaderForRss.clearCache();
						mImageLoaderForRss = null;
					}
					break;
				}
				case CONTENT_TOC:
				{
					if (null != mImageLoaderForContentTOC)
					{
						mImageLoaderForContentTOC.clearCache();
						mImageLoaderForContentTOC = null;
					}
					break;
				}
				case SLIDESHOW_1:
				{
					if (null != mImageLoaderForSlideShowType1)
					{
						mImageLoaderForSlideShowType1.clearCache();	
						mImageLoaderForSlideShowType1 = null;
					}
					
					break;
				}
				case SLIDESHOW_2:
				{
					if (null != mImageLoaderForSlideShowType2)
					{
						mImageLoaderForSlideShowType2.clearCache();	
						mImageLoaderForSlideShowType2 = null;
					}
					
					break;
				}
				case SLIDESHOW_3:
				{
					if (null != mImageLoaderForSlideShowType3)
					{
						mImageLoaderForSlideShowType3.clearCache();	
						mImageLoaderForSlideShowType3 = null;
					}
					
					break;
				}
				case SLIDESHOW_4:
				{
					if (null != mImageLoaderForSlideShowType4)
					{
						mImageLoaderForSlideShowType4.clearCache();
						mImageLoaderForSlideShowType4 = null;
					}
					
					break;
				}
			}
		}
	}
	
	public static void clearImageLoaderCacheFor(PREVIEW_IMG_LOADER_TYPE type)
	{
		LogHelper.handleLog(Log.DEBUG, TAG, "clearImageLoaderCacheFor(), type:" + type);
		
		if (null != type)
		{
			switch (type)
			{
				case PREVIEW:
					if (null != mImageLoaderForPreview)
					{
						mImageLoaderForPreview.clearCache();
						mImageLoaderForPreview = null;
					}
					break;
			}
		}
	}
	
	/**
	 * Walks values(), so any constant that has a case in clearImageLoaderCacheFor is covered
	 * without editing this loop.
	 */
	public static void clearAllIssueImageLoaderCache()
	{
		ISSUE_IMG_LOADER_TYPE[] typeArray = ImageLoaderManager.ISSUE_IMG_LOADER_TYPE.values();
		for (ISSUE_IMG_LOADER_TYPE type : typeArray)
		{
			clearImageLoaderCacheFor(type);
		}
	}
	
	/**
	 * Clears only the preview loaders; the issue and pages loaders keep their caches.
	 */
	public static void clearAllPreviewImageLoaderCache()
	{
		PREVIEW_IMG_LOADER_TYPE[] typeArray = ImageLoaderManager.PREVIEW_IMG_LOADER_TYPE.values();
		for (PREVIEW_IMG_LOADER_TYPE type : typeArray)
		{
			clearImageLoaderCacheFor(type);
		}
	}
}
