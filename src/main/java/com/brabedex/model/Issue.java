/*
 * Combines one issue's catalogue data, stored as strings, with the Android views that display it
 * and its download status. The metadata fields describe the issue. The view fields hold references
 * to widgets, so the issue's row can be updated in place through this object.
 */
package com.brabedex.model;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class Issue 
{
	 
	public String id;  								// : "2",
	public String appId;    						// : "16555",
	public String name; 							// : "MF Test iPad Newsstand",
    public String description;  					// :"This is a test issue",
    public String timestamp;    					// : "2011-07-05 10:34:19",
    public String date;     						// : "22 Jun 12",
    public String price;    						// : "$4.99",{Free,$2.99,$3.99,$4.99,$5.99,$6.99,$7.99,$8.99,$9.99}
    public String fullimg;  						// : "images/issue_001.png",{thumb,jpg and png}
    public String thumbimg; 						// : "images/ad_001.png",{thumb,jpg and png}
    public String newsstand;
    public Previews previews;   					// Previews[1]
    public String purchaseid;   					// , INAPPPURCHASE_TAG
    
    /**
     * These widget references keep the views reachable for as long as this Issue object is
     * reachable.
     */
    public TextView nameTxtView;			
    public TextView descpTxtView;	
    
    public ImageView imageView;
    
    public Button downloadButton;
    public String downloadThumbPath;
    
    public ImageView ivDownloadStatus;
    public TextView tvDownloadStatus;  
    
    public Button btnDownloadStatus;
    public ProgressBar pbDownloadStatus;
    public int status;					//	0 --> Not Downloaded,	1 --> Downloading,	2 --> Downloaded
}
