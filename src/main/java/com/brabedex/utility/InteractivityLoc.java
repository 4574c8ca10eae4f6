/*
 * Holds a rectangle parsed from a comma-separated "x,y,width,height" string and scaled to the
 * current page. Orientation 1 means portrait and 2 landscape, and it selects the factor from
 * ConfigurationParams. The zoom-aware constructor forces portrait for issue type "2" and can scale
 * the result again by a zoom factor.
 */
package com.brabedex.utility;

import android.util.Log;

import com.brabedex.common.CommonUtil;
import com.brabedex.config.ConfigurationParams;
import com.brabedex.db.GeneralDAO;
import com.brabedex.log.LogHelper;
import com.brabedex.manager.IssueManager;
import com.jalnotra.magMaker.IssueActivity;

public class InteractivityLoc {

private static final String TAG = InteractivityLoc.class.getSimpleName();
	

	private String locationValue;

	private int x1;
	private int y1;
	private int width;
	private int height;
	
	private int mOrientation;
	
	
	private void init(String _l,int orientation)
	{
		this.locationValue = _l;
		mOrientation=orientation;
		calculate();
	}
	


	public InteractivityLoc(String _l, String orientation) {
		
		// "landscape" in any letter case maps to 2; any other string maps to 1.
		init(_l,orientation.equalsIgnoreCase("landscape")?2:1);
		

	}
	
	public InteractivityLoc(String _l,int orientation) {
		
		init(_l,orientation);
		

	}
	public InteractivityLoc(String _l,int orientation,boolean isZoomed) {
		
		// this(...) has already computed the rectangle once; both branches below call init again,
		// which overwrites that result.
		this(_l,orientation);
		LogHelper.handleLog(Log.DEBUG, TAG, "InteractivityLoc("+_l+"," + orientation+"," + isZoomed +")");
		if(IssueManager.getCurrentIssueType().equalsIgnoreCase("2")){
			
			// this issue type is always located in portrait
			init(_l,1);
			if(isZoomed){
				float scaleFactor=GeneralDAO.getImagePageScaleFactor();
				if(IssueActivity.orientation==2){
					// In landscape the DAO factor is replaced by a ratio of page widths plus 0.17;
					// widths of 1024 (false) and 768 (true) give 1024/768 + 0.17 ≈ 1.503.
					scaleFactor=((float)ConfigurationParams.getPageWidthForCurrentDevice(false)/ConfigurationParams.getPageWidthForCurrentDevice(true))+0.17f;
					
				}

				// Scales values that calculate already scaled and truncated, so the fractional
				// parts are cut off twice.
				scaleForIrZoomedPage(scaleFactor);
			}
			
		}else{
			
			init(_l,orientation);
			
		}
		

	}
	
	
	
	
	private void calculate() {
		
		String[] allXYPair = locationValue.split(",");
		// The string must hold at least four values; with fewer, the indexing below throws
		// ArrayIndexOutOfBoundsException.
		int[] p = CommonUtil.convertStringIntArray(allXYPair);
		
		
		float scaleFactor=ConfigurationParams.getScaleFactorWrtBasePage(mOrientation==1);
		
		// Each product is truncated toward zero, e.g. 101 × 0.75 = 75.75 becomes 75.
		x1 = (int)(p[0]*scaleFactor);
		y1 = (int)(p[1]*scaleFactor);
		width = (int)(p[2]*scaleFactor);
		height = (int)(p[3]*scaleFactor);
		
	}
	

	private void scaleForIrZoomedPage(float scaleFactor){
		
		LogHelper.handleLog(Log.DEBUG, TAG,"scaleForIrZoomedPage(" + scaleFactor +")");
		x1 = (int)(x1*scaleFactor);
		y1 = (int)(y1*scaleFactor);
		width = (int)(width*scaleFactor);
		height = (int)(height*scaleFactor);
	}

	public String getLandscape() {
		return locationValue;
	}
	
	public void setLandscape(String landscape) {
		this.locationValue = landscape;
	}
	
	public int getX1() {
		return x1;
	}
	
	public void setX1(int x1) {
		this.x1 = x1;
	}
	
	public int getY1() {
		return y1;
	}
	
	public void setY1(int y1) {
		this.y1 = y1;
	}
	
	public int getWidth() {
		return width;
	}
	
	public void setWidth(int width) {
		this.width = width;
	}
	
	public int getHeight() {
		return height;
	}
	
	public void setHeight(int height) {
		this.height = height;
	}
	
	@Override
	public String toString() {
		
		return "x:" + getX1() + ",y:" + getY1() + ",width:" + getWidth()
				+ ",height:" + getHeight();
		
	} 

}
