package com.brabedex.model;

/**
 * Root of one issue's content; each section may be null if absent.
 */
public class IssueList
{
	public String ver; 					//": "2.1",
	/**
	 * Reader mode and PDF layout data; orgwh and cropInfo are optional.
	 */
	public TypeInfo typeInfo;	 		//{ "pdfFileName":"Fashion2Wardrobe.pdf","type":"ICE","orgwh":"612,792", "cropInfo":"3,4,5,2"},
	//link tag
	public Links links;                 //LinkList[1]
	public WebLinks weblinks;
	
	/**
	 * The trailing comments show the expected JSON shape of each section.
	 */
	public Content content; //   Content    { Contart = [artno,description,pgstart,pgend,page[]]     {"contart":[{"artno":"15","description":"Technogoly","pgstart":"3","pgend":"4","page":[{"orientation":"LAND"}]}]}
	public Cover cover; //  Cover    { "pageid": "1",    "name": "issue_cover_landscape.jpg",    "orientation": "LAND",    "type": "image",    "exists": true    }
    public HotSpots hotspots;   		// HotSpot[1]   //{    "hotspot":[{"pageid":"10","orientation":"LAND","artno":"","hotspotinfo":[{"id":"1","type":"square","url":"http://www.europa.eu/","color":"none","x1y1x2y2":"25.83%,56.16%,46.51%,60.09%","isadvert":false},{"id":"2","type":"square","url":"http://www.europa2.eu/","color":"none","x1y1x2y2":"7.83%,26.16%,26.51%,40.09%","isadvert":true}]              }    ]    }
    public Choosers choosers;			//{ "chooser":[{ "pageid" : "1","orientation" : "LAND" , "chooserWidget" : [{ "id": "1", "name": "This is demo Trigger / Target Widget", "isadvert": false, "translation": "65%,75%,20%,10%", "targetxywh": "0.1%,0.1%,0.1%,0.1%", "speed": "2500", "chooserTriggerTarget": [{"triggerxywh": "15%,12%,10%,5%","targetType": "image", "targetUrl": "image2.png", "activeImgUrl": "", "imgUrl": "image1.png", "action": [{"id": "10","url": "","xywh": "","isshowiphone": "1"}], "photoaction": []},
	public Socials socials;
	/**
	 * Built from the "triggertarget" array; the "goggles" key has no field here.
	 */
	public TriggersTargets triggerstargets; 	    // TriggerTarget[1]     {    "goggles":[],      "triggertarget":[{"pageid":"16","orientation":"LAND","artno":"","trigger":[{"id":"1","color":"none","opacity":"1","x1y1x2y2":"0.1%,0.1%,0.1%,0.1%","style":"circle","normalimg":"","activeimgurl":"","isadvert":false}],"target":[{"id":"1","targettype":"image","color":"none","opacity":"1","style":"circle","x1y1x2y2":"5%,9%,19.16%,12.53%","streamurl":"","fileurl":"","photoaction":[{"id":"1","url":"","xywh":"5%,4%,100%,100%","isshowiphone":"1"}]}]}]    }
    public Toc toc; //    Toc        {"varticle": [ {"artno":"1","name":"ISSUE COVER","description":"Tutorial for KR magazine","color":"#00A651","onlyAdvertImage":"0"},--Title, Heading, Author Name--!--Title,Heading,"Facebook Feed" ,Twitter Post,Pintrest--   
	public Slideshows slideshows;			// Slideshows    {"slideshow":[{"pageid":"2","orientation":"LAND","slideshowinfo":[{"id":"1","name":"awsl","type":"autoplay","totalimages":"3","interactivity":"none","x1y1x2y2":"3.3%,41.06%,42.93%,68.43%","swipedirection":"LR","slideimage":[{"fullimg":"JUMP_BIKE_id_070313-270z9yi.jpg","thumbimg":"t_JUMP_BIKE_id_070313-270z9yi.jpg","caption":"JUMP_BIKE_id_070313-270z9yi.jpg","photoaction":[{"id":"1","url":"2","xywh":"","isshowiphone":"1"}]},
	public EmbedTexts embedtexts;  			// PEmbed Text EmbedText[0]         {    "embedtexts": {      "embedtext":[]                 } }
	public EmbedMedias embedmedias;			// EmbedMedia[2]
	public Surveys surveys;
	public Favourites favourites;
	public Feeds feeds;
	public ListItems listItems;
	/**
	 * Message text from the server, set alongside or instead of content.
	 */
	public String msg;
	
}
