/*
 * Loads issue thumbnail bitmaps into ImageViews on a pool of five worker threads, trying in order
 * the file cache keyed by remote URL, a given local file, then an HTTP download.
 * displayIssueThumbImage records which URL each view should show, then either sets a bitmap from
 * the memory cache at once or shows a placeholder and queues a PhotosLoader. The worker calls
 * getBitmap, stores the result in the memory cache and posts a BitmapDisplayer to the view's
 * Activity UI thread. imageViewReused is checked before the fetch, after it and again on the UI
 * thread, so a view rebound to another URL never gets an older image. One instance is shared
 * through getInstance.
 */
package com.brabedex.utility.image.issues;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import com.brabedex.common.CommonUtil;
import com.brabedex.db.GeneralDAO;
import com.brabedex.log.LogHelper;
import com.velrefen.expatlivinghk.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ImageLoaderForIssueThumb {
	
	private static final String TAG = ImageLoaderForIssueThumb.class.getSimpleName();

	/**
	 * Replaced with a new instance after an OutOfMemoryError in getBitmap.
	 */
	MemoryCache memoryCache = new MemoryCache();
	FileCache fileCache;
	
	/**
	 * Static and overwritten by every display call, so the placeholder shown is the one given in
	 * the latest call.
	 */
	private static int defImgLoaderIconResId = R.drawable.def_image_loader_icon;

	/**
	 * Weak keys let views that are no longer referenced elsewhere drop out; synchronized because
	 * the caller, the worker threads and the UI thread all read or write it.
	 */
	private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	ExecutorService executorService; 
	/**
	 * Shared by all pending jobs and read only at display time, so the value from the most recent
	 * display call applies to every job still in flight.
	 */
	private int imageResIdWhenBitmapLoadingFails;
	
	/**
	 * Created once by getInstance and never reset, including by clearCache.
	 */
	private static ImageLoaderForIssueThumb self;
	
	private ImageLoaderForIssueThumb(Context context)
	{
		fileCache = new FileCache(context);
		// At most five loads run at once; further jobs wait in the executor's queue.
		executorService = Executors.newFixedThreadPool(5);
	}
	
	public final static ImageLoaderForIssueThumb getInstance(Context context)
	{
		// The context is used only on the first call, to build the FileCache.
		if (null == self)
		{
			self = new ImageLoaderForIssueThumb(context);
		}
		
		return self;
	}
	
	public void displayIssueThumbImage(String remoteUrl,
			String localPath, ImageView imageView,
			int defInitialImgRes, int defFinalImgRes)
	{		
		this.imageResIdWhenBitmapLoadingFails = defFinalImgRes;	
		// Zero or a negative id falls back to the default loader icon.
		ImageLoaderForIssueThumb.defImgLoaderIconResId = defInitialImgRes > 0 ? defInitialImgRes : R.drawable.def_image_loader_icon;
		
		// Recording the URL first makes any earlier job for this view see a different URL and
		// abandon its result.
		imageViews.put(imageView, remoteUrl);
		Bitmap bitmap = memoryCache.get(remoteUrl);
		if (null != bitmap)
		{
			imageView.setImageBitmap(bitmap);
		}
		else
		{
			queuePhoto(remoteUrl, localPath, imageView);
			// The placeholder stays until BitmapDisplayer replaces it.
			imageView.setImageResource(defImgLoaderIconResId);
		}
	}
	
	private void loadImage(String remoteUrl,
			String localPath, ImageView imageView,
			int defInitialImgRes, int defFinalImgRes) {
	
	}
	
	private void queuePhoto(String remoteUrl,
			String localPath, ImageView imageView)
	{
		PhotoToLoad photoToLoad =
			new PhotoToLoad(remoteUrl, localPath, imageView);
		executorService.submit(new PhotosLoader(photoToLoad));
	}	
	
	/**
	 * Returns null for an empty URL; tryCount only appears in logs and grows by one on each retry
	 * after an OutOfMemoryError.
	 */
	private Bitmap getBitmap(String remoteUrl, String localPath, int tryCount)
	{
		LogHelper.handleLog(Log.DEBUG, TAG, "getBitmap()-" + tryCount + ",remoteUrl:" + remoteUrl);
		LogHelper.handleLog(Log.DEBUG, TAG, "getBitmap()-" + tryCount + ",localPath:" + localPath);
		
		Bitmap bitmap = null;
		
		if (CommonUtil.isEmptyString(remoteUrl))
		{
			return bitmap;
		}
		
		try
		{
			// This cache file is also the target of the local copy and the download, so a later
			// call decodes it directly.
			File fileRefFromFileCache = fileCache.getFile(remoteUrl);
			//from file cache
			bitmap = decodeFile(fileRefFromFileCache);
			if (null == bitmap)
			{
				// Copies the local file into the cache file and decodes the copy, so the local
				// file itself is only read.
				File localRef = new File(localPath);
				if (localRef.exists())
				{					
					 InputStream is = new FileInputStream(localRef);

					 OutputStream os = new FileOutputStream(fileRefFromFileCache);
			         new Utils().CopyStream(is, os);
			         bitmap = decodeFile(fileRefFromFileCache);
			         
			         if (null != os)
			         {
			        	 os.close();
			         }
			         
			         if (null != is)
			         {
			        	 is.close();
			         }
				}
				
			}
			
			// Only URLs containing "http" are fetched; other URLs return null when neither file
			// source decoded.
			if (null == bitmap && (remoteUrl.contains("http")
					|| remoteUrl.contains("https")))
			{
				//from web
		        URL imageUrl = new URL(remoteUrl);
		        HttpURLConnection conn = (HttpURLConnection)imageUrl.openConnection();
		        // Connect and read each time out after 30 seconds, and redirects are followed.
		        conn.setConnectTimeout(30000);
		        conn.setReadTimeout(30000);
		        conn.setInstanceFollowRedirects(true);
		        InputStream is = conn.getInputStream();
		        
		         OutputStream os = new FileOutputStream(fileRefFromFileCache);
		         new Utils().CopyStream(is, os);
		         	         
		         bitmap = decodeFile(fileRefFromFileCache);
				
				// Only a download that decodes is copied to localPath, so undecodable data never
				// reaches the local store.
				if (null != bitmap)
				{
					LogHelper.handleLog(Log.DEBUG, TAG, "getBitmap(),Saving just fetched bitmap from remote loc to local file system.. ");
					//save to local file system
					saveToLocalFileSystem(fileRefFromFileCache, localPath);
				}
				if (null != os)
		         {
		        	 os.close();
		         }
		         
		         if (null != is)
		         {
		        	 is.close();
		         }
			}
		}
		catch(Throwable ex)
		{
			// Any failure is swallowed and the method returns whatever bitmap was decoded before
			// it, usually null.
			if (LogHelper.isDebugLoggingEnabled)
			{
				ex.printStackTrace();
			}
			// On OutOfMemoryError the memory cache is emptied and the whole lookup runs again with
			// tryCount plus one.
			if(ex instanceof OutOfMemoryError)
			{
				memoryCache.clear();
				memoryCache = new MemoryCache();
				bitmap = getBitmap(remoteUrl, localPath, tryCount+1);
			}
		}
		return bitmap;
	}
	
	/**
	 * Decodes in two passes: one reads only the size, the second decodes at a power-of-two
	 * downscale.
	 */
	private Bitmap decodeFile(File f){
        Bitmap bitmap = null;
		try {
	        //decode image size
	        BitmapFactory.Options o = new BitmapFactory.Options();
	        // Fills outWidth and outHeight without allocating pixels.
	        o.inJustDecodeBounds = true;
	        FileInputStream boundsStream = new FileInputStream(f);
	        try {
	        	BitmapFactory.decodeStream(boundsStream,null,o);
	        } finally {
	        	boundsStream.close();
	        }
	        
	        //Find the correct scale value. It should be the power of 2.
	        int REQUIRED_SIZE = 0;		
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
	        int scale = 1;
	        
	        // The target edge is 250 pixels on tablets and 150 otherwise.
	        if (GeneralDAO.getIsTablet())
	        {
	            REQUIRED_SIZE = 250;
	        }
	        else
	        {
	            REQUIRED_SIZE = 150;
	        }
	        
	        // Halves while both halves stay at or above the target; for 1200x900 with target 150
	        // it goes 600x450, then 300x225, then stops because 225/2 is 112, giving scale 4. An
	        // image under twice the target keeps scale 1.
	        while(true){
	            if(width_tmp/2 < REQUIRED_SIZE || height_tmp/2 < REQUIRED_SIZE)
	                break;
	            width_tmp/=2;
	            height_tmp/=2;
	            scale*=2;
	        } 
	        //decode with inSampleSize
	        BitmapFactory.Options o2 = new BitmapFactory.Options();
	        o2.inSampleSize=scale;
	        FileInputStream decodeStream = new FileInputStream(f);
	        try {
	        	bitmap = BitmapFactory.decodeStream(decodeStream, null, o2);
	        } finally {
	        	decodeStream.close();
	        }
		}
		catch (Exception e)
		{
			if (LogHelper.isDebugLoggingEnabled)
			{
				e.printStackTrace();
			}
		}
		return bitmap;
    }
	
	/**
	 * Copies the cached file to localPath only when no file exists there, so an existing local
	 * copy is never overwritten.
	 */
	private void saveToLocalFileSystem(File fileToBeSaved, String localPath)
	{
		LogHelper.handleLog(Log.DEBUG, TAG, "saveToLocalFileSystem(),localPath:" + localPath);
		
		try
		{
			File targetFile = new File(localPath);
			
			if (null == fileToBeSaved)
			{
				LogHelper.handleLog(Log.DEBUG, TAG, "saveToLocalFileSystem(),fileToBeSaved is null!So returning..");
				
				return;
			}
			
			if (!targetFile.exists())
			{
				targetFile.createNewFile();
				
				//---read from source
				BufferedInputStream bis = new BufferedInputStream(new FileInputStream(fileToBeSaved));
				//---save to target
				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(targetFile));
			
				byte[] data = new byte[1024];
				int x = 0;
				
				// Copies in 1024-byte chunks until read returns -1 at end of stream.
				while ((x = bis.read(data, 0, 1024)) > 0)
				{
					bos.write(data, 0, x);
				}
				
				bos.close();
				bis.close();				
			}
			else
			{
				LogHelper.handleLog(Log.DEBUG, TAG, "saveToLocalFileSystem(),target file already exists..So returning.");
			}
		}
		catch (Exception e)
		{
			if (LogHelper.isDebugLoggingEnabled)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * True when the view has no entry or now maps to a different URL, meaning this job's result
	 * must be dropped.
	 */
	boolean imageViewReused(PhotoToLoad photoToLoad)
	{
		String tag = imageViews.get(photoToLoad.imageView);
		if(tag == null || !tag.equals(photoToLoad.remoteUrl))
			return true;
		return false;
	}
	
	//Image to be loaded into a view
	private class PhotoToLoad
	{
        public String remoteUrl;
        public String localPath;
        public ImageView imageView;
        
        public PhotoToLoad(String url, String locPath, ImageView i){
            remoteUrl=url;
            localPath=locPath;
            imageView=i;
        }
    }
	
	//Image loader
	class PhotosLoader implements Runnable
	{
        PhotoToLoad photoToLoad;
        
        PhotosLoader(PhotoToLoad photoToLoad){
            this.photoToLoad=photoToLoad;
        }
        
        @Override
        public void run() {
            // Skips the fetch entirely if the view was rebound while the job sat in the queue.
            if(imageViewReused(photoToLoad))
                return;
            Bitmap bmp = getBitmap(photoToLoad.remoteUrl, photoToLoad.localPath, 1);
            memoryCache.put(photoToLoad.remoteUrl, bmp);
            if(imageViewReused(photoToLoad))
                return;
            BitmapDisplayer bd=new BitmapDisplayer(bmp, photoToLoad);
            // The view's context must be an Activity, since the result is posted through
            // runOnUiThread.
            Activity activity=(Activity)photoToLoad.imageView.getContext();
            activity.runOnUiThread(bd);
        }
    }
	
	//Used to display bitmap in the UI thread
    class BitmapDisplayer implements Runnable
    {
        Bitmap bitmap;
        PhotoToLoad photoToLoad;
        public BitmapDisplayer(Bitmap b, PhotoToLoad p){bitmap=b;photoToLoad=p;}
        public void run()
        {
            // Checked again on the UI thread because the view may have been rebound after the job
            // was posted.
            if(imageViewReused(photoToLoad))
                return;
            if(bitmap!=null)
            {
            	photoToLoad.imageView.setImageBitmap(bitmap);
            }
            else
            {
            	// A failed load shows the fallback resource when one above zero was given,
            	// otherwise clears the view.
            	if (imageResIdWhenBitmapLoadingFails > 0)
            	{
            		photoToLoad.imageView.setImageResource(imageResIdWhenBitmapLoadingFails);
            	}
            	else
            	{
            		photoToLoad.imageView.setImageBitmap(null);
            	}
            }
        }
    }


	/**
	 * Empties both caches but keeps the singleton and its thread pool, so later display calls
	 * reload images from the local file or the network.
	 */
	public void clearCache() {
        memoryCache.clear();
        fileCache.clear();
    }
}
