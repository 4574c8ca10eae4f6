package com.brabedex.model;

/**
 * Magazine app settings with its issues; most values are raw strings.
 */
public class Magazine 
{
	public String platform;   			// : "IOS"  or "ANDROID"
    public String name;   				// : "MF Test iPad Newsstand",
    public String description;			//: "This is a test coverfly magazine for newsstand.",
    public String appkey;     			// : "YOUR_APP_KEY",
    public String id;	   				//: 1,
    public String logo; 				// : "assets/desert_logo.png",
    public String pcdDesUrl; 
    /**
     * Orientation is used on the Android platform, per the field comment.
     */
    public String orientation;			// : "LAND"if platform android 
    /**
     * The field name is spelled issueFuctions; renaming it changes any reflective mapping.
     */
    public IssueFunctions issueFuctions; // : IssueFunctions
    public Subscriptions subscriptions; // {    "imgurl": "assets/subscriptions.png",    "offers": "This will be a larger text if required.",    "subscriptions": [      {        "id": "1",        "subscriptionid": "YOUR_SUBSCRIPTION_ID",        "months": "1",        "price": "$0.99"      },	
    public Analytics analytics; 		// : {      "flurry": "YOUR_FLURRY_KEY",      "omniture": "YOUR_OMNITURE_ID"    }
    public Splash splash;				//  : {      "iphone4": "assets/iphone4_splash.jpg",      "iphone5": "assets/iphone5_splash.jpg",      "tablet_portrait": "",      "tablet_landscape": ""    }
    public Screens screens; 			// : {      "strore": "fr",   "library": "wr"    }
    public Issues issues;				//  : Issues
}
