/*
 * Turns an issue XML stream into an IssueList model tree. runParse builds a DOM, takes the first
 * <response> element and reads its msg and ver attributes. It then passes each section's element
 * list to a private extract method, which walks the nested tags and copies their attributes into
 * new model objects held in Vectors. The extract methods share no state: each takes a NodeList and
 * returns a fresh object, so the call order only decides which IssueList fields are already filled
 * if a later step throws. Values stay as strings, apart from the isadvert and istextonly flags,
 * which are parsed as booleans, and the links count, which goes through CommonUtil.getIntSafely.
 */
package com.brabedex.parser;

import android.util.Log;
import com.brabedex.common.CommonUtil;
import com.brabedex.log.LogHelper;
import com.brabedex.model.Action;
import com.brabedex.model.Article;
import com.brabedex.model.Chooser;
import com.brabedex.model.ChooserTriggerTarget;
import com.brabedex.model.ChooserWidget;
import com.brabedex.model.Choosers;
import com.brabedex.model.Contart;
import com.brabedex.model.Content;
import com.brabedex.model.Cover;
import com.brabedex.model.Embed;
import com.brabedex.model.EmbedMedia;
import com.brabedex.model.EmbedMedias;
import com.brabedex.model.EmbedText;
import com.brabedex.model.EmbedTexts;
import com.brabedex.model.Favourite;
import com.brabedex.model.Favourites;
import com.brabedex.model.Feed;
import com.brabedex.model.FeedInfo;
import com.brabedex.model.Feeds;
import com.brabedex.model.HotSpot;
import com.brabedex.model.HotSpotInfo;
import com.brabedex.model.HotSpots;
import com.brabedex.model.Image;
import com.brabedex.model.IssueList;
import com.brabedex.model.Link;
import com.brabedex.model.LinkInfo;
import com.brabedex.model.Links;
import com.brabedex.model.ListItem;
import com.brabedex.model.ListItems;
import com.brabedex.model.ListWidget;
import com.brabedex.model.ListWidgetItem;
import com.brabedex.model.Page;
import com.brabedex.model.PhotoAction;
import com.brabedex.model.SlideImage;
import com.brabedex.model.SlideShowInfo;
import com.brabedex.model.Slideshow;
import com.brabedex.model.Slideshows;
import com.brabedex.model.Social;
import com.brabedex.model.SocialInfo;
import com.brabedex.model.Socials;
import com.brabedex.model.Survey;
import com.brabedex.model.SurveyAnswer;
import com.brabedex.model.SurveyQuestion;
import com.brabedex.model.SurveyWidget;
import com.brabedex.model.Surveys;
import com.brabedex.model.Target;
import com.brabedex.model.Text;
import com.brabedex.model.Toc;
import com.brabedex.model.Trigger;
import com.brabedex.model.TriggerTarget;
import com.brabedex.model.TriggerTargetInfo;
import com.brabedex.model.TriggersTargets;
import com.brabedex.model.TypeInfo;
import com.brabedex.model.WebLink;
import com.brabedex.model.WebLinks;
import com.brabedex.model.WebUrl;

import java.io.InputStream;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class is responsible for Parsing the Issue.xml data into respective POJO.
 */
public class IssueParser {

    /** The Constant TAG. */
    private static final String TAG = IssueParser.class.getSimpleName();

    /**
     * Run parse.
     *
     * @param inputStream the response
     * @return the issue list
     */
    public static IssueList runParse(InputStream inputStream) {
        // The IssueList is created before the try so that it is returned even when parsing fails.
        // Any section assigned before an exception stays filled, and later sections keep
        // IssueList's own defaults. For example, a stream that is not well-formed XML fails inside
        // parse, so the caller gets an IssueList on which this method set nothing.
        IssueList issueList = new IssueList();
        try {
            // A new factory is created on every call, so the feature settings below apply only to
            // this parse and are not shared with other callers.
            DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
            // Keep external entities from being resolved where the parser allows it
            try {
                // Features have to be set on the factory before newDocumentBuilder is called,
                // because the builder takes its configuration when it is created. Both calls sit
                // in one try, so if the first one throws, the second is skipped as well and the
                // factory keeps its defaults for both.
                docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException ignored) {
            }
            DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
            // parse reads the whole stream into an in-memory DOM tree. Every section below is then
            // read from that tree, and the stream is not read again after this call.
            Document doc = docBuilder.parse(inputStream);
            // getElementsByTagName on the document searches the whole tree, so the first
            // <response> in document order is used wherever it sits. When there is none, no
            // section is read and the IssueList comes back with nothing set by this method.
            NodeList nodeList = doc.getElementsByTagName("response");
            if (nodeList.getLength() > 0) {
                // Every section lookup below uses getElementsByTagName on this element, which
                // matches descendants at any depth, not only direct children. Most extract methods
                // then read only item 0 of the container list they receive; extractCover is the
                // exception and scans every <cover>.
                Element responseEle = (Element) nodeList.item(0);
                // getAttribute returns an empty string, never null, for an attribute the element
                // lacks, so msg and ver are at least empty strings once a response element is
                // found.
                issueList.msg = responseEle.getAttribute("msg");
                issueList.ver = responseEle.getAttribute("ver");

                // Issue wise TypeInfo
                issueList.typeInfo = extractIssueInfo(responseEle.getElementsByTagName("issue"));

                // Cover
                issueList.cover = extractCover(responseEle.getElementsByTagName("cover"));

                // Slideshows
                issueList.slideshows = extractSlideShows(responseEle.getElementsByTagName("slideshows"));

                // Feeds
                issueList.feeds = extractFeeds(responseEle.getElementsByTagName("feeds"));

                // Choosers
                issueList.choosers = extractChoosers(responseEle.getElementsByTagName("choosers"));

                // Embedmedias
                issueList.embedmedias = extractEmbedMedias(responseEle.getElementsByTagName("embedmedias"));

                // Embedtexts
                issueList.embedtexts = extractEmbedTexts(responseEle.getElementsByTagName("embedtexts"));

                // Toc
                issueList.toc = extractToc(responseEle.getElementsByTagName("toc"));

                // Content
                issueList.content = extractContent(responseEle.getElementsByTagName("content"));

                // HotSpots
                issueList.hotspots = extractHotSpots(responseEle.getElementsByTagName("hotspots"));

                // TriggersTargets
                issueList.triggerstargets = extractTriggersTargets(responseEle.getElementsByTagName("triggerstargets"));

                // List Items
                issueList.listItems = extractListItems(responseEle.getElementsByTagName("listitems"));

                // Survey
                issueList.surveys = extractSurveys(responseEle.getElementsByTagName("surveys"));

                // Favourites
                issueList.favourites = extractFavourites(responseEle.getElementsByTagName("favourites"));

                // Links
                issueList.links = extractLinks(responseEle.getElementsByTagName("links"));

                //Social LinkS
                issueList.socials=extractSocials(responseEle.getElementsByTagName("socials"));
            }

        } catch (Exception e) {
            // The stack trace is printed only when debug logging is on. Otherwise the failure is
            // silent, and the caller can only see it as sections that were left unset.
            if (LogHelper.isDebugLoggingEnabled) {
                e.printStackTrace();
            }
        }

        return issueList;
    }

    /**
     * Extract Social Links Information from the given nodes.
     * @param nodeSocials
     * @return obj of Socials
     */
    private static Socials extractSocials(NodeList nodeSocials){
        // Stays null when there is no <socials> element, so callers must null-check
        // issueList.socials. An empty <socials> element instead gives a Socials object with an
        // empty socialList.
        Socials socials=null;

        if (nodeSocials!=null && nodeSocials.getLength()>0){
            socials=new Socials();
            socials.socialList=new Vector<Social>();
            // Only the first <socials> element is read; any later ones are ignored.
            Element elementSocials=(Element)nodeSocials.item(0);
            // Every <social> element below the container is collected, at any depth, in document
            // order.
            NodeList nodeSocial=elementSocials.getElementsByTagName("social");
            if (nodeSocial!=null && nodeSocial.getLength()>0){
                Social social = null;
                SocialInfo socialInfo;
                for (int i=0;i<nodeSocial.getLength();i++){
                    // Each social gets its own socialInfoList, filled from the <socialinfo> tags
                    // under it. A social with none is still added, with an empty list.
                    social=new Social();
                    social.socialInfoList=new Vector<SocialInfo>();
                    Element elementSocial=(Element)nodeSocial.item(i);
                    // pageid is stored as the raw attribute text; a missing attribute gives an
                    // empty string.
                    social.pageid=elementSocial.getAttribute("pageid");
                    NodeList nodeSocialInfo=elementSocial.getElementsByTagName("socialinfo");
                    if (nodeSocialInfo!=null && nodeSocialInfo.getLength()>0){
                        for (int is=0;is<nodeSocialInfo.getLength();is++){
                            socialInfo=new SocialInfo();
                            Element elementSocialInfo=(Element)nodeSocialInfo.item(is);
                            socialInfo.type=elementSocialInfo.getAttribute("type");
                            socialInfo.name=elementSocialInfo.getAttribute("name");
                            socialInfo.url=elementSocialInfo.getAttribute("url");

                            // Entries are appended in document order, so the list index follows
                            // the order of the <socialinfo> tags.
                            social.socialInfoList.add(socialInfo);
                        }
                    }
                    socials.socialList.add(social);
                }

            }
        }else{
            // This log entry is the only trace of the missing section; the caller just receives
            // null.
            LogHelper.handleLog(Log.ERROR,TAG,"extractSocials(),No <Socials> found..");
            return socials;
        }
        return socials;
    }
    /**
     * Extract Links Information from the given nodes.
     * @param nodeLinks
     * @return obj of Links
     */
    private static Links extractLinks(NodeList nodeLinks){
        // Same contract as extractSocials: null without a <links> element, otherwise a Links
        // object whose linkList may be empty.
        Links links = null;
        if (nodeLinks!=null && nodeLinks.getLength()>0){
            links = new Links();
            links.linkList=new Vector<Link>();
            // Only the first <links> element is read, and all <link> tags under it at any depth
            // are collected.
            Element elemLink=(Element)nodeLinks.item(0);
            NodeList nodeLink=elemLink.getElementsByTagName("link");
            Link link;
            LinkInfo linkInfo;
            if (nodeLink!=null && nodeLink.getLength()>0)
            {
                for (int il=0;il<nodeLink.getLength();il++){
                    link=new Link();
                    link.linkInfoList=new Vector<LinkInfo>();

                    Element elemLinkInfo=(Element)nodeLink.item(il);
                    // count is stored as converted and does not depend on how many <linkinfo> tags
                    // follow. For example, count="5" with two linkinfo children keeps 5 next to a
                    // two-entry linkInfoList.
                    link.count=CommonUtil.getIntSafely(elemLinkInfo.getAttribute("count"));
                    link.pageId=elemLinkInfo.getAttribute("pageid");
                    // A link with no <linkinfo> children is still added to linkList, with an empty
                    // linkInfoList.
                    NodeList nodeLinkInfo=elemLinkInfo.getElementsByTagName("linkinfo");
                    if (nodeLinkInfo!=null && nodeLinkInfo.getLength()>0){
                        for(int ii=0;ii<nodeLinkInfo.getLength();ii++){
                            linkInfo=new LinkInfo();
                            Element elemLI=(Element)nodeLinkInfo.item(ii);
                            // Only name and url are copied for each link info; any other
                            // attributes or text content of the tag are ignored.
                            linkInfo.name=elemLI.getAttribute("name");
                            linkInfo.url=elemLI.getAttribute("url");
                            link.linkInfoList.add(linkInfo);
                        }
                    }
                    links.linkList.add(link);
                }
            }

        }else{
            LogHelper.handleLog(Log.ERROR,TAG,"extractLinks(),No <Links> found..");
            return links;
        }
        return links;
    }
    /**
     * Extract Favourites Information from the given nodes.
     * @param favouritesNodes
     * @return obj of Favourites
     */
    private static Favourites extractFavourites(NodeList favouritesNodes) {
        // Null without a <favourites> element. Otherwise favouriteList is always assigned,
        // possibly as an empty Vector.
        Favourites favourites=null;
        if (null!=favouritesNodes && favouritesNodes.getLength()>0){
            favourites=new Favourites();
            Element ele=(Element)favouritesNodes.item(0);
            // count is kept as the raw attribute string, unlike Links, where it is converted
            // through getIntSafely. It is an empty string when the attribute is absent.
            favourites.count=ele.getAttribute("count");
            NodeList fnodes=ele.getElementsByTagName("favourite");
            // The list is built locally and attached after the loop, so favouriteList is set even
            // when the container holds no <favourite> tags.
            Vector<Favourite> vFavourite=new Vector<Favourite>();
            Favourite favourite;
            Element felement;
            if (null!=fnodes && fnodes.getLength()>0){
                for(int i=0;i<fnodes.getLength();i++){
                    favourite=new Favourite();
                    felement=(Element)fnodes.item(i);
                    // linkedpageid, pageid and title are copied as raw strings; a missing one
                    // becomes an empty string.
                    favourite.linkedpageid=felement.getAttribute("linkedpageid");
                    favourite.pageid=felement.getAttribute("pageid");
                    favourite.title=felement.getAttribute("title");

                    // For favourites, abstract is a child element holding text, not an attribute.
                    // Only the first <abstract> under each favourite is used.
                    NodeList finodes = felement.getElementsByTagName("abstract");
                    // The debug log reports a length of 0 when the lookup gives no list at all.
                    LogHelper.handleLog(Log.DEBUG,TAG,"Fav , abstract node length:"+(finodes==null? 0:finodes.getLength()));
                    if (null != finodes && finodes.getLength() > 0) {
                        Element elementFavAbstract = (Element) finodes.item(0);
                        Node mNodeAbstract=null;
                        // An empty abstract tag has no child node
                        if ((mNodeAbstract = elementFavAbstract.getFirstChild()) != null) {
                            // Only the first child node is read. For <abstract>Hello</abstract>
                            // the value is "Hello". If the first child is an element, getNodeValue
                            // returns null. If the text is split across several nodes, such as
                            // plain text followed by a CDATA section, only the first part is kept.
                            favourite.abstractValue = mNodeAbstract.getNodeValue();
                        }
                    }

                    // This is logged even when no abstract was found; the log then shows the
                    // default value of Favourite's field.
                    LogHelper.handleLog(Log.DEBUG,TAG,"Fav , abstract:"+favourite.abstractValue);
                    vFavourite.add(favourite);
                }
            }
            favourites.favouriteList=vFavourite;
            // Shows the declared count beside the actual list size. For example,
            // "item>>>favourites:3:2" means the count attribute said 3 but only two <favourite>
            // tags were found.
            LogHelper.handleLog(Log.DEBUG,TAG, "item>>>favourites:" + favourites.count + ":" + favourites.favouriteList.size());
        }else{
            // Logs at error level and returns null; no Favourites object is created in this case.
            LogHelper.handleLog(Log.ERROR,TAG,"extractFavourites(),No <Favourites> tags found..");
            return favourites;
        }
        return favourites;
    }

    /**
     * Extract Issue Information from the given nodes.
     * @param issueNode
     * @return TypeInfo Pojo
     */
    private static TypeInfo extractIssueInfo(NodeList issueNode) {

        // Unlike most extract methods, this one always returns a TypeInfo, so issueList.typeInfo
        // is set whenever a <response> element exists.
        TypeInfo typeInfo =new TypeInfo();
        if (issueNode != null && issueNode.getLength() > 0) {
            typeInfo =new TypeInfo();
            // Only the first <issue> element is read. Its attributes are copied as strings, and a
            // missing attribute gives an empty string rather than null.
            Element ele = (Element) issueNode.item(0);
            typeInfo.orgwh = ele.getAttribute("orgwh");
            typeInfo.cropInfo = ele.getAttribute("cropxywh");
            // The model field names differ from the XML: pdfFileName comes from pdfname, and
            // cropInfo comes from cropxywh.
            typeInfo.pdfFileName = ele.getAttribute("pdfname");
            typeInfo.type = ele.getAttribute("type");
        } else {
            // With no <issue> element, type falls back to "0" and the other three fields are null.
            // A missing issue element (null fields) can therefore be told apart from an issue that
            // lacks the attribute (empty string).
            typeInfo.type = "0";
            LogHelper.handleLog(Log.DEBUG,TAG,"Issue type:"+typeInfo.type);
            typeInfo.pdfFileName = null;
            typeInfo.cropInfo = null;
            typeInfo.orgwh = null;
        }
        return typeInfo;
    }

    /**
     * Extract Cover Information from the given nodes.
     * @param nodes
     * @return Cover Pojo
     */
    private static Cover extractCover(NodeList nodes) {

        // Always returns a Cover. When no <cover> has landscape orientation, its fields keep
        // Cover's own defaults.
        Cover cover = new Cover();
        if (nodes != null && nodes.getLength() > 0) {
            // Unlike the other sections, every <cover> element found under the response is
            // examined, not just the first one.
            for(int k=0;k<nodes.getLength();k++)
            {
                Element ele=(Element)nodes.item(k);
                // The comparison ignores case, so "Landscape" and "LANDSCAPE" also match, while
                // other orientations are skipped. When several covers match, each one overwrites
                // the previous, so the last landscape cover in document order supplies the fields
                // and the image list.
                if(ele.getAttribute("orientation").equalsIgnoreCase("landscape")){
                    cover.name = ele.getAttribute("name");
                    cover.orientation = ele.getAttribute("orientation");
                    cover.pageid = ele.getAttribute("pageid");
                    cover.type = ele.getAttribute("type");
                    // Images are searched only under this cover element, but at any depth below
                    // it.
                    NodeList cnodes = ele.getElementsByTagName("image");
                    Vector<Image> vImage = new Vector<Image>();
                    if(cnodes != null && cnodes.getLength() > 0) {
                        Image oImage; Element celement;
                        for(int i=0;i<cnodes.getLength();i++)
                        {
                            // exists is set to true as soon as any landscape cover yields an image
                            // and is never set back. It therefore tells whether some landscape
                            // cover had at least one image.
                            cover.exists=true;
                            oImage = new Image();
                            celement = (Element)cnodes.item(i);
                            // fullimg and thumbimg go through CommonUtil.extractFileName, while
                            // pageid is stored as given. Slideshow images keep their raw attribute
                            // values instead.
                            oImage.fullimg = CommonUtil.extractFileName(celement.getAttribute("fullimg"));
                            oImage.pageid = celement.getAttribute("pageid");
                            oImage.thumbimg = CommonUtil.extractFileName(celement.getAttribute("thumbimg"));
                            vImage.add(oImage);
                        }
                    }
                    // A landscape cover without images still replaces vImage, with an empty
                    // Vector.
                    cover.vImage = vImage;
                }

            }
        }

        return cover;
    }

    /**
     * Extract Slideshows Information from the given nodes.
     * @param nodes
     * @return Slideshows Pojo
     */
    private static Slideshows extractSlideShows(NodeList nodes) {

        // Null without a <slideshows> element. Otherwise the slideshow list is set, possibly
        // empty.
        Slideshows slideshows = null;
        if (nodes != null && nodes.getLength() > 0) {
            slideshows = new Slideshows();
            Element ele = (Element)nodes.item(0);
            // Four levels are walked (slideshow, slideshowinfo, image, photoaction), each looked
            // up under the element one level up.
            NodeList snodes = ele.getElementsByTagName("slideshow");
            Vector<Slideshow> vSlideshow = new Vector<Slideshow>();
            if(snodes != null && snodes.getLength() > 0) {
                Slideshow slideshow;Element selement;
                for(int i=0;i<snodes.getLength();i++)
                {
                    slideshow = new Slideshow();
                    selement = (Element)snodes.item(i);
                    slideshow.orientation = selement.getAttribute("orientation");
                    slideshow.pageid = selement.getAttribute("pageid");
                    NodeList sinodes = selement.getElementsByTagName("slideshowinfo");
                    Vector<SlideShowInfo> vSlideShowInfo = new Vector<SlideShowInfo>();
                    if(sinodes != null && sinodes.getLength() > 0 ) {
                        SlideShowInfo slideShowInfo;Element sielement;
                        for(int j=0;j<sinodes.getLength();j++)
                        {
                            slideShowInfo = new SlideShowInfo();
                            sielement = (Element)sinodes.item(j);
                            slideShowInfo.id = sielement.getAttribute("id");
                            slideShowInfo.name = sielement.getAttribute("name");
                            // The info attributes are copied verbatim. totalimages is not compared
                            // with the number of <image> tags actually collected below.
                            slideShowInfo.interactivity = sielement.getAttribute("interactivity");;
                            slideShowInfo.totalimages = sielement.getAttribute("totalimages");;
                            slideShowInfo.type = sielement.getAttribute("type");;
                            slideShowInfo.swipedirection = sielement.getAttribute("swipedirection");;
                            // x1y1x2y2 is kept as the raw attribute string; it is not split into
                            // numbers here.
                            slideShowInfo.x1y1x2y2 = sielement.getAttribute("x1y1x2y2");;

                            // Images are searched below this slideshowinfo only, and each list
                            // starts empty, so an info without images gets an empty slideImage
                            // list.
                            NodeList inodes = sielement.getElementsByTagName("image");
                            Vector<SlideImage> vSlideImage = new Vector<SlideImage>();
                            if(inodes != null && inodes.getLength() > 0) {
                                SlideImage slideImage;Element ielement;
                                for(int k=0;k<inodes.getLength();k++)
                                {
                                    slideImage = new SlideImage();
                                    ielement = (Element)inodes.item(k);
                                    slideImage.caption = ielement.getAttribute("caption");
                                    // Slide images keep the raw fullimg and thumbimg values,
                                    // unlike cover images, which go through
                                    // CommonUtil.extractFileName.
                                    slideImage.fullimg = ielement.getAttribute("fullimg");
                                    slideImage.thumbimg = ielement.getAttribute("thumbimg");

                                    // Photo actions belong to the image they sit under. An image
                                    // without any still gets an empty photoaction Vector, never
                                    // null.
                                    NodeList photoActionNodes = ielement.getElementsByTagName("photoaction");
                                    Vector<PhotoAction> vPhotoAction = new Vector<PhotoAction>();
                                    if(photoActionNodes != null && photoActionNodes.getLength() > 0) {
                                        PhotoAction photoAction; Element paElement;
                                        for(int l=0;l<photoActionNodes.getLength();l++)
                                        {
                                            photoAction = new PhotoAction();
                                            paElement = (Element)photoActionNodes.item(l);
                                            photoAction.id = paElement.getAttribute("id");
                                            photoAction.xywh = paElement.getAttribute("xywh");
                                            photoAction.action = paElement.getAttribute("action");
                                            // isshowiphone is read for photo actions here and in
                                            // embeds. In choosers and trigger targets it is not
                                            // read, so there the field keeps PhotoAction's
                                            // default.
                                            photoAction.isshowiphone = paElement.getAttribute("isshowiphone");
                                            vPhotoAction.add(photoAction);
                                        }
                                    }
                                    slideImage.photoaction = vPhotoAction;
                                    vSlideImage.add(slideImage);
                                }
                            }
                            slideShowInfo.slideImage = vSlideImage;
                            vSlideShowInfo.add(slideShowInfo);
                        }
                    }
                    slideshow.slideshowinfo = vSlideShowInfo;
                    vSlideshow.add(slideshow);
                }
            }
            slideshows.slideshow = vSlideshow;
        }

        return slideshows;
    }

    /**
     * Extract Feeds Information from the given nodes.
     * @param nodes
     * @return Feeds POJO
     */
    private static Feeds extractFeeds(NodeList nodes) {

        // Same shape as slideshows: null without a <feeds> element, otherwise a feed list that may
        // be empty.
        Feeds feeds = null;
        if (nodes != null && nodes.getLength() > 0) {
            feeds = new Feeds();
            Element ele = (Element)nodes.item(0);
            NodeList fnodes = ele.getElementsByTagName("feed");
            Vector<Feed> vfeed = new Vector<Feed>();
            if (fnodes != null && fnodes.getLength() > 0) {
                Feed feed;Element felement;
                for (int i = 0; i < fnodes.getLength(); i++) {
                    feed = new Feed();
                    felement = (Element)fnodes.item(i);
                    feed.pageid = felement.getAttribute("pageid");
                    // The feedinfo lookup runs under each feed separately, so every feed lists
                    // only the infos nested inside it.
                    NodeList finodes = felement.getElementsByTagName("feedinfo");
                    Vector<FeedInfo> vfeedInfos = new Vector<FeedInfo>();
                    if (finodes != null && finodes.getLength() > 0) {
                        FeedInfo feedInfo;Element fielement;
                        for (int j = 0; j < finodes.getLength(); j++) {
                            feedInfo = new FeedInfo();
                            fielement = (Element)finodes.item(j);
                            feedInfo.id = fielement.getAttribute("id");
                            feedInfo.name = fielement.getAttribute("name");
                            feedInfo.type = fielement.getAttribute("type");
                            // Only id, name, type and url are copied; any text content inside
                            // <feedinfo> is ignored.
                            feedInfo.url = fielement.getAttribute("url");
                            vfeedInfos.add(feedInfo);
                        }
                    }
                    // Every feed carries a feedinfo Vector, empty when it has no <feedinfo> tags.
                    feed.feedinfo = vfeedInfos;
                    vfeed.add(feed);
                }
            }
            feeds.feed = vfeed;
        }
        return feeds;
    }

    /**
     * Extract Chooser Information from the given nodes.
     * @param nodes
     * @return Choosers POJO
     */
    private static Choosers extractChoosers(NodeList nodes) {
        // Null both when the list reference is null and when no <choosers> element exists.
        Choosers choosers = null;
        if (nodes != null ) {
            if(nodes.getLength() > 0) {
                choosers = new Choosers();
                Element ele = (Element)nodes.item(0);
                // Five kinds of tag are walked: chooser, chooserwidget and choosertriggertarget,
                // and under each trigger target both action and photoaction.
                NodeList chnodes = ele.getElementsByTagName("chooser");
                Vector<Chooser> vChooser = new Vector<Chooser>();
                if (chnodes != null && chnodes.getLength() > 0) {
                    Chooser chooser;Element chelement;
                    for (int i = 0; i < chnodes.getLength(); i++) {
                        chooser = new Chooser();
                        chelement = (Element)chnodes.item(i);
                        chooser.pageid = chelement.getAttribute("pageid");
                        chooser.orientation = chelement.getAttribute("orientation");
                        NodeList cwnodes = chelement.getElementsByTagName("chooserwidget");
                        Vector<ChooserWidget> vChooserWidget = new Vector<ChooserWidget>();
                        if(cwnodes != null && cwnodes.getLength() > 0) {
                            ChooserWidget chooserWidget;Element cwelement;
                            for(int j=0;j<cwnodes.getLength();j++)
                            {
                                chooserWidget = new ChooserWidget();
                                cwelement = (Element)cwnodes.item(j);
                                chooserWidget.id = cwelement.getAttribute("id");
                                chooserWidget.name = cwelement.getAttribute("name");
                                // Boolean.parseBoolean gives true only for "true" in any letter
                                // case. A missing attribute (empty string) or any other text such
                                // as "yes" or "1" gives false.
                                chooserWidget.isadvert = Boolean.parseBoolean(cwelement.getAttribute("isadvert"));
                                chooserWidget.targetxywh = cwelement.getAttribute("targetxywh");
                                // speed and translation stay strings; no number parsing happens
                                // here.
                                chooserWidget.speed = cwelement.getAttribute("speed");
                                chooserWidget.translation = cwelement.getAttribute("translation");

                                NodeList cttnodes = cwelement.getElementsByTagName("choosertriggertarget");
                                Vector<ChooserTriggerTarget> vChooserTriggerTarget = new Vector<ChooserTriggerTarget>();
                                if(cttnodes != null && cttnodes.getLength() > 0) {
                                    ChooserTriggerTarget chooserTriggerTarget;Element cttelement;

                                    for(int k=0;k<cttnodes.getLength();k++)
                                    {
                                        chooserTriggerTarget = new ChooserTriggerTarget();
                                        cttelement = (Element)cttnodes.item(k);
                                        // XML attribute names are case-sensitive, so targettype,
                                        // imgurl, activeimgurl and targeturl are found only when
                                        // written in lower case.
                                        chooserTriggerTarget.targetType = cttelement.getAttribute("targettype");
                                        chooserTriggerTarget.triggerxywh = cttelement.getAttribute("triggerxywh");
                                        chooserTriggerTarget.imgUrl = cttelement.getAttribute("imgurl");
                                        chooserTriggerTarget.activeImgUrl = cttelement.getAttribute("activeimgurl");
                                        chooserTriggerTarget.targetUrl = cttelement.getAttribute("targeturl");
                                        // getElementsByTagName matches whole tag names, so
                                        // <action> and <photoaction> fall into separate lists
                                        // without overlap.
                                        NodeList acnodes = cttelement.getElementsByTagName("action");
                                        Vector<Action> vAction = new Vector<Action>();
                                        if( acnodes != null && acnodes.getLength() > 0) {
                                            Action action;Element acelement;
                                            for(int l=0;l<acnodes.getLength();l++)
                                            {
                                                action = new Action();
                                                acelement = (Element)acnodes.item(l);
                                                action.id = acelement.getAttribute("id");
                                                action.xywh = acelement.getAttribute("xywh");
                                                action.url = acelement.getAttribute("url");
                                                vAction.add(action);
                                            }
                                        }

                                        // Set even when empty, so each chooser trigger target
                                        // carries a non-null action Vector.
                                        chooserTriggerTarget.action = vAction;

                                        // Photo Action
                                        NodeList photoActionNodes = cttelement.getElementsByTagName("photoaction");
                                        // Photo actions here copy only id, xywh and action.
                                        Vector<PhotoAction> vPhotoAction = new Vector<PhotoAction>();
                                        if(photoActionNodes != null && photoActionNodes.getLength() > 0) {
                                            PhotoAction photoAction; Element paElement;
                                            for(int l=0;l<photoActionNodes.getLength();l++)
                                            {
                                                photoAction = new PhotoAction();
                                                paElement = (Element)photoActionNodes.item(l);
                                                photoAction.id = paElement.getAttribute("id");
                                                photoAction.xywh = paElement.getAttribute("xywh");
                                                photoAction.action = paElement.getAttribute("action");
                                                vPhotoAction.add(photoAction);
                                            }
                                        }
                                        chooserTriggerTarget.photoaction = vPhotoAction;
                                        vChooserTriggerTarget.add(chooserTriggerTarget);

                                    }
                                }
                                // Each widget gets its trigger-target list after the inner loop,
                                // possibly empty.
                                chooserWidget.chooserTriggerTarget = vChooserTriggerTarget;
                                vChooserWidget.add(chooserWidget);
                            }
                        }
                        chooser.chooserWidget = vChooserWidget;
                        vChooser.add(chooser);

                    }
                }
                // Set only when a <choosers> element exists; the list may be empty.
                choosers.chooser = vChooser;
            }

        }
        return choosers;
    }

    /**
     * Extract Embed Information from the given nodes.
     * @param nodes
     * @return Embed POJO
     */
    private static EmbedMedias extractEmbedMedias(NodeList nodes) {

        // Null without an <embedmedias> element; otherwise the embedmedia list is set, possibly
        // empty.
        EmbedMedias embedmedias = null;
        if (nodes != null && nodes.getLength() > 0) {
            embedmedias = new EmbedMedias();
            Element elementEmbedMedias = (Element)nodes.item(0);
            NodeList nodesEmbedMedia = elementEmbedMedias.getElementsByTagName("embedmedia");
            Vector<EmbedMedia> vEmbedMedia = new Vector<EmbedMedia>();
            if (nodesEmbedMedia != null && nodesEmbedMedia.getLength() > 0) {
                EmbedMedia embedmedia;Element elementEmbedMedia;
                for (int i = 0; i < nodesEmbedMedia.getLength(); i++) {
                    embedmedia = new EmbedMedia();
                    elementEmbedMedia = (Element)nodesEmbedMedia.item(i);
                    embedmedia.pageid = elementEmbedMedia.getAttribute("pageid");
                    embedmedia.orientation = elementEmbedMedia.getAttribute("orientation");
                    // Each embedmedia collects only the <embed> tags nested under it, in document
                    // order.
                    NodeList nodesEmbed = elementEmbedMedia.getElementsByTagName("embed");
                    Vector<Embed> vEmbed = new Vector<Embed>();
                    if (nodesEmbed != null && nodesEmbed.getLength() > 0) {
                        Embed embed;Element elementEmbed;
                        for (int j = 0; j < nodesEmbed.getLength(); j++) {
                            embed = new Embed();
                            elementEmbed = (Element)nodesEmbed.item(j);
                            embed.id = elementEmbed.getAttribute("id");
                            embed.type = elementEmbed.getAttribute("type");
                            embed.name = elementEmbed.getAttribute("name");
                            embed.x1y1x2y2 = elementEmbed.getAttribute("x1y1x2y2");
                            embed.fileurl = elementEmbed.getAttribute("fileurl");
                            embed.streamurl = elementEmbed.getAttribute("streamurl");
                            // Only isadvert is turned into a boolean here. continous, scrollable,
                            // swipedirection and isshowiphone remain the raw attribute strings.
                            embed.isadvert = Boolean.parseBoolean(elementEmbed.getAttribute("isadvert"));
                            embed.continous = elementEmbed.getAttribute("continous");
                            embed.scrollable = elementEmbed.getAttribute("scrollable");
                            embed.swipedirection = elementEmbed.getAttribute("swipedirection");
                            embed.isshowiphone = elementEmbed.getAttribute("isshowiphone");
                            // Photo Action
                            NodeList photoActionNodes = elementEmbed.getElementsByTagName("photoaction");
                            Vector<PhotoAction> vPhotoAction = new Vector<PhotoAction>();
                            if(photoActionNodes != null && photoActionNodes.getLength() > 0) {
                                PhotoAction photoAction; Element paElement;
                                for(int l=0;l<photoActionNodes.getLength();l++)
                                {
                                    photoAction = new PhotoAction();
                                    paElement = (Element)photoActionNodes.item(l);
                                    photoAction.id = paElement.getAttribute("id");
                                    photoAction.xywh = paElement.getAttribute("xywh");
                                    photoAction.action = paElement.getAttribute("action");
                                    photoAction.isshowiphone = paElement.getAttribute("isshowiphone");
                                    vPhotoAction.add(photoAction);
                                }
                            }
                            embed.photoaction = vPhotoAction;
                            vEmbed.add(embed);
                        }
                    }
                    embedmedia.embed = vEmbed;
                    vEmbedMedia.add(embedmedia);
                }
            }
            embedmedias.embedmedia = vEmbedMedia;
        }
        return embedmedias;
    }

    /**
     * Extract EmbedText Information from the given nodes.
     * @param nodes
     * @return EmbedText POJO
     */
    private static EmbedTexts extractEmbedTexts(NodeList nodes) {

        // Null without an <embedtexts> element; otherwise the embedtext list is set, possibly
        // empty.
        EmbedTexts embedTexts = null;
        if (nodes != null && nodes.getLength() > 0) {
            embedTexts = new EmbedTexts();
            Element ele = (Element)nodes.item(0);
            NodeList etnodes  = ele.getElementsByTagName("embedtext");
            Vector<EmbedText> vEmbedText = new Vector<EmbedText>();
            if (etnodes != null && etnodes.getLength()> 0) {
                EmbedText embedText;Element etelement;
                for (int i = 0; i < etnodes.getLength(); i++) {
                    embedText = new EmbedText();
                    etelement = (Element)etnodes.item(i);
                    embedText.orientation = etelement.getAttribute("orientation");
                    embedText.pageid = etelement.getAttribute("pageid");
                    // Only the attributes of each <text> are read; any character content inside
                    // the tag is ignored.
                    NodeList tnodes = etelement.getElementsByTagName("text");
                    Vector<Text> vText = new Vector<Text>();
                    if (tnodes != null && tnodes.getLength() > 0) {
                        Text text;Element telement;
                        for (int j = 0; j < tnodes.getLength(); j++) {
                            text = new Text();
                            telement = (Element)tnodes.item(j);
                            text.id = telement.getAttribute("id");
                            text.name = telement.getAttribute("name");
                            text.x1y1x2y2 = telement.getAttribute("x1y1x2y2");
                            vText.add(text);
                        }
                    }
                    embedText.text = vText;
                    vEmbedText.add(embedText);
                }
            }
            embedTexts.embedtext = vEmbedText;
        }
        return embedTexts;
    }

    /**
     * Extract Toc Information from the given nodes.
     * @param nodes
     * @return TOC POJO
     */
    private static Toc extractToc(NodeList nodes) {

        // Null without a <toc> element; otherwise varticle is set, possibly empty.
        Toc toc = null;
        if (nodes != null && nodes.getLength() > 0) {
            toc = new Toc();
            Element ele = (Element)nodes.item(0);
            // Every <article> under the first <toc> is collected at any depth, in document order.
            NodeList tocnodes = ele.getElementsByTagName("article");
            Vector<Article> vArticle = new Vector<Article>();
            if (tocnodes != null && tocnodes.getLength() > 0) {
                Article article;Element aelement;
                for (int i = 0; i < tocnodes.getLength(); i++) {
                    article = new Article();
                    aelement = (Element)tocnodes.item(i);
                    // artno, name, color and description are copied as raw strings; artno is not
                    // converted to a number.
                    article.artno = aelement.getAttribute("artno");
                    article.name = aelement.getAttribute("name");
                    article.color = aelement.getAttribute("color");
                    article.description = aelement.getAttribute("description");
                    article.ishidden = aelement.getAttribute("ishidden");

                    if (article.ishidden==null){
                        article.ishidden="false";
                    }
                    article.isupdated=aelement.getAttribute("isupdated");
                    // onlyAdvertImage and articleUpdateOn are mixed-case attribute names and must
                    // match the XML exactly.
                    article.onlyAdvertImage= aelement.getAttribute("onlyAdvertImage");
                    article.articleUpdateOn=aelement.getAttribute("articleUpdateOn");
                     vArticle.add(article);
                }
            }
            toc.varticle = vArticle;
        }
        return toc;
    }

    /**
     * Extract Content Information from the given nodes.
     * @param nodes
     * @return Content POJO
     */
    private static Content extractContent(NodeList nodes) {

        // Null without a <content> element; otherwise the contart list is set, possibly empty.
        Content content = null;
        if (nodes != null && nodes.getLength() > 0) {
            content = new Content();
            Element ele = (Element)nodes.item(0);
            // Each <contart> groups pages under one article number. pgstart and pgend stay strings
            // and are not checked against the pages found.
            NodeList conodes = ele.getElementsByTagName("contart");
            Vector<Contart> vContart = new Vector<Contart>();
            if (conodes != null && conodes.getLength() > 0) {
                Contart contart;Element coelement;
                for (int i = 0; i < conodes.getLength(); i++) {
                    contart = new Contart();
                    coelement = (Element)conodes.item(i);
                    contart.artno = coelement.getAttribute("artno");
                    contart.pgstart = coelement.getAttribute("pgstart");
                    contart.pgend = coelement.getAttribute("pgend");
                    contart.description = coelement.getAttribute("description");
                    // The value comes from the attribute spelled adURL. Attribute names are
                    // case-sensitive, so an attribute written adurl in the XML would not be read.
                    contart.adurl = coelement.getAttribute("adURL");
                    // Pages are collected under each contart only, in document order.
                    NodeList pnodes = coelement.getElementsByTagName("page");
                    Vector<Page> vpage = new Vector<Page>();
                    if (pnodes != null && pnodes.getLength() > 0) {
                        Page page;Element pelement;
                        for (int j = 0; j < pnodes.getLength(); j++) {
                            page = new Page();
                            pelement = (Element)pnodes.item(j);
                            page.id = pelement.getAttribute("id");
                            page.name = pelement.getAttribute("name");
                            // For example, isadvert="True" gives true, while "yes" or a missing
                            // attribute gives false.
                            page.isadvert = Boolean.parseBoolean(pelement.getAttribute("isadvert"));
                            page.description = pelement.getAttribute("description");
                            page.ishidden = pelement.getAttribute("ishidden");
                            if(page.ishidden==null){
                                page.ishidden = "false";
                            }
                            // Text-only only when the xml says istextonly="true"
                            page.isTextOnly = false;
                            try {
                                // For example, istextonly="TRUE" gives true, and a missing
                                // attribute gives false.
                                page.isTextOnly = Boolean.parseBoolean(pelement.getAttribute("istextonly"));
                            } catch (Exception e) {
                                if (LogHelper.isDebugLoggingEnabled) {
                                    e.printStackTrace();
                                }
                            }
                            // keywords is kept as one raw string; it is not split here.
                            page.keywords = pelement.getAttribute("keywords");
                            vpage.add(page);
                        }
                    }
                    contart.page = vpage;
                    vContart.add(contart);
                }
            }
            content.contart = vContart;
        }
        return content;
    }

    /**
     * Extract HotSpots Information from the given nodes.
     * @param nodes
     * @return HotSpots POJO
     */
    private static HotSpots extractHotSpots(NodeList nodes) {

        // Null without a <hotspots> element; otherwise the hotspot list is set, possibly empty.
        HotSpots hotSpots = null;
        if (nodes != null && nodes.getLength() > 0) {
            hotSpots = new HotSpots();
            Element ele = (Element)nodes.item(0);
            NodeList hsnodes = ele.getElementsByTagName("hotspot");
            Vector<HotSpot> vHotSpot = new Vector<HotSpot>();
            if (hsnodes != null && hsnodes.getLength() > 0) {
                HotSpot hotSpot;Element hselement;
                for (int i = 0; i < hsnodes.getLength(); i++) {
                    hotSpot = new HotSpot();
                    hselement = (Element)hsnodes.item(i);
                    hotSpot.pageid = hselement.getAttribute("pageid");
                    hotSpot.artno = hselement.getAttribute("artno");
                    hotSpot.orientation = hselement.getAttribute("orientation");
                    // The three values are joined with no separator. For example, pageid "12",
                    // artno "3" and orientation "landscape" log as "HOT SPOT--->>>123landscape".
                    LogHelper.handleLog(1, "Parser", "HOT SPOT--->>>" + hotSpot.pageid + hotSpot.artno + hotSpot.orientation);
                    NodeList hinodes = hselement.getElementsByTagName("hotspotinfo");
                    Vector<HotSpotInfo> vHotSpotInfo = new Vector<HotSpotInfo>();
                    if (hinodes != null && hinodes.getLength() > 0) {
                        HotSpotInfo hotSpotInfo;Element hielement;
                        for (int j = 0; j < hinodes.getLength(); j++) {
                            hotSpotInfo = new HotSpotInfo();
                            hielement = (Element)hinodes.item(j);
                            hotSpotInfo.id = hielement.getAttribute("id");
                            hotSpotInfo.type = hielement.getAttribute("type");
                            // color and opacity stay strings; nothing here checks their format or
                            // range.
                            hotSpotInfo.color = hielement.getAttribute("color");
                            hotSpotInfo.opacity = hielement.getAttribute("opacity");
                            hotSpotInfo.isshowiphone = hielement.getAttribute("isshowiphone");
                            hotSpotInfo.x1y1x2y2 = hielement.getAttribute("x1y1x2y2");
                            hotSpotInfo.url = hielement.getAttribute("url");
                            // As elsewhere, only "true" in any letter case sets isadvert.
                            hotSpotInfo.isadvert = Boolean.parseBoolean(hielement.getAttribute("isadvert"));
                            vHotSpotInfo.add(hotSpotInfo);
                        }
                    }
                    hotSpot.hotspotinfo = vHotSpotInfo;
                    vHotSpot.add(hotSpot);
                }
            }
            hotSpots.hotspot = vHotSpot;
        }
        return hotSpots;
    }

    /**
     * Extract TriggersTargets Information from the given nodes.
     * @param nodes
     * @return TriggersTargets POJO
     */
    private static TriggersTargets extractTriggersTargets(NodeList nodes) {

        // Null without a <triggerstargets> element; otherwise the triggertarget list is set,
        // possibly empty.
        TriggersTargets triggersTargets = null;
        if (nodes != null && nodes.getLength() > 0) {
            triggersTargets = new TriggersTargets();
            Element ele = (Element)nodes.item(0);
            NodeList ttsnodes = ele.getElementsByTagName("triggertarget");
            Vector<TriggerTarget> vTriggertarget = new Vector<TriggerTarget>();
            if (ttsnodes != null && ttsnodes.getLength() > 0) {
                TriggerTarget triggertarget;Element ttselement;
                for (int i = 0; i < ttsnodes.getLength(); i++) {
                    triggertarget = new TriggerTarget();
                    ttselement = (Element)ttsnodes.item(i);
                    triggertarget.pageid = ttselement.getAttribute("pageid");
                    triggertarget.artno = ttselement.getAttribute("artno");
                    triggertarget.orientation = ttselement.getAttribute("orientation");
                    // Triggers and targets are collected in two separate passes over the same
                    // triggertarget element. Each list keeps document order, and the index pairing
                    // below relies on that order.
                    NodeList trnodes = ttselement.getElementsByTagName("trigger");
                    Vector<Trigger> vTrigger = new Vector<Trigger>();
                    if (trnodes != null && trnodes.getLength() > 0) {
                        Trigger trigger;Element trelement;
                        for (int j = 0; j < trnodes.getLength(); j++) {
                            trigger = new Trigger();
                            trelement = (Element)trnodes.item(j);
                            trigger.id = trelement.getAttribute("id");
                            trigger.style = trelement.getAttribute("style");
                            // isadvert is read for triggers only; targets carry no such field
                            // here.
                            trigger.isadvert = Boolean.parseBoolean(trelement.getAttribute("isadvert"));
                            trigger.x1y1x2y2 = trelement.getAttribute("x1y1x2y2");
                            trigger.color = trelement.getAttribute("color");
                            trigger.opacity = trelement.getAttribute("opacity");
                            trigger.normalimg = trelement.getAttribute("normalimg");
                            trigger.activeimgurl = trelement.getAttribute("activeimgurl");
                            vTrigger.add(trigger);
                        }
                    }

                    // Tag matching is exact, so this finds <target> elements and not
                    // <triggertarget> elements.
                    NodeList tanodes = ttselement.getElementsByTagName("target");
                    Vector<Target> vTarget = new Vector<Target>();
                    if (tanodes != null && tanodes.getLength() > 0) {

                        Target target;Element taelement;
                        for (int j = 0; j < tanodes.getLength(); j++) {

                            target = new Target();
                            taelement = (Element)tanodes.item(j);
                            target.id = taelement.getAttribute("id");
                            target.style = taelement.getAttribute("style");
                            target.x1y1x2y2 = taelement.getAttribute("x1y1x2y2");
                            target.color = taelement.getAttribute("color");
                            target.opacity = taelement.getAttribute("opacity");
                            target.fileurl = taelement.getAttribute("fileurl");
                            target.targettype = taelement.getAttribute("targettype");
                            target.streamurl = taelement.getAttribute("streamurl");
                            // Photo Action
                            NodeList photoActionNodes = taelement.getElementsByTagName("photoaction");
                            // Photo actions are looked up under each target and copy only id, xywh
                            // and action.
                            Vector<PhotoAction> vPhotoAction = new Vector<PhotoAction>();
                            if(photoActionNodes != null && photoActionNodes.getLength() > 0) {
                                PhotoAction photoAction; Element paElement;
                                for(int l=0;l<photoActionNodes.getLength();l++)
                                {
                                    photoAction = new PhotoAction();
                                    paElement = (Element)photoActionNodes.item(l);
                                    photoAction.id = paElement.getAttribute("id");
                                    photoAction.xywh = paElement.getAttribute("xywh");
                                    photoAction.action = paElement.getAttribute("action");
                                    vPhotoAction.add(photoAction);
                                }
                            }
                            target.photoaction = vPhotoAction;
                            vTarget.add(target);
                        }
                    }
                    // The full trigger and target lists are kept, including any entries the index
                    // pairing below leaves out.
                    triggertarget.trigger = vTrigger;
                    triggertarget.target = vTarget;

                    // Pair each target with the trigger at the same position
                    Vector<TriggerTargetInfo> vTriggerTargetInfoList = new Vector<TriggerTargetInfo>();
                    TriggerTargetInfo objTriggerInfo;
                    // The loop is driven by the number of targets, and stops when no trigger
                    // exists at the same index, so extra targets get no pairing entry. Extra
                    // triggers get no pairing entry. For example, 3 triggers and 2 targets give
                    // 2 pairs.
                    for(int z=0;z<vTarget.size() && z<vTrigger.size();z++){
                        objTriggerInfo = new TriggerTargetInfo();
                        // Each pair copies its parent's pageid, so it can be used without the
                        // enclosing TriggerTarget.
                        objTriggerInfo.pageId = triggertarget.pageid;
                        objTriggerInfo.target = vTarget.get(z);
                        objTriggerInfo.trigger = vTrigger.get(z);
                        vTriggerTargetInfoList.add(objTriggerInfo);

                    }
                    // The pair list is always set, empty when either triggers or targets are
                    // missing.
                    triggertarget.triggerTagretInfo = vTriggerTargetInfoList;
                    vTriggertarget.add(triggertarget);
                }
            }
            triggersTargets.triggertarget = vTriggertarget;
        }
        return triggersTargets;
    }

    /**
     * Extract WebSite Links Information from the given nodes.
     * @param nodes
     * @return Website Pojo
     */
    private static WebLinks extractWebLinks(NodeList nodes) {

        // Starts from a new object and marks tagPresent "yes" once a container element is found.
        WebLinks webLinks = new WebLinks();
        if (nodes != null && nodes.getLength() > 0) {
            webLinks.tagPresent = "yes";
            Element ele = (Element)nodes.item(0);
            // Only the first container element is read, and every <weblink> under it is collected.
            NodeList wnodes = ele.getElementsByTagName("weblink");
            Vector<WebLink> vWebLink = new Vector<WebLink>();
            if (wnodes != null && wnodes.getLength() > 0) {
                WebLink webLink;Element welement;
                for (int i = 0; i < wnodes.getLength(); i++) {
                    webLink = new WebLink();
                    welement = (Element)wnodes.item(i);
                    webLink.pageid = welement.getAttribute("pageid");
                    LogHelper.handleLog(1, "Parser", "WEB Link---->>>" + webLink.pageid);
                    // The child tag name webUrl is mixed case and must match the XML exactly.
                    NodeList wunodes = welement.getElementsByTagName("webUrl");
                    Vector<WebUrl> vWebUrl = new Vector<WebUrl>();
                    if (wunodes != null && wunodes.getLength() > 0) {
                        WebUrl webUrl;Element wuelement;
                        for (int j = 0; j < wunodes.getLength(); j++) {
                            webUrl = new WebUrl();
                            wuelement = (Element)wunodes.item(j);
                            webUrl.url = wuelement.getAttribute("url");
                            webUrl.type = wuelement.getAttribute("type");
                            webUrl.name = wuelement.getAttribute("name");
                            vWebUrl.add(webUrl);
                        }
                    }
                    webLink.weburl = vWebUrl;
                    vWebLink.add(webLink);
                }
            }
            webLinks.weblink = vWebLink;
        }else{
            webLinks.tagPresent="no";
            // Without any container element the method returns null.
            webLinks = null;
        }
        return webLinks;
    }

    /* **************** Begin : List Items Parse *************** */
    /**
     * Extract list items info.
     *
     * @param nodeList the node list
     * @return the list items
     */
    private static ListItems extractListItems(NodeList nodeList) {
        // Returns null in three cases: a null list, no <listitems> element, or a container without
        // <listitem> tags. Only the last case is logged.
        ListItems listItems = null;

        // getLength is never negative, so the != 0 test has the same effect as > 0.
        if ((nodeList != null) && (nodeList.getLength() != 0)) {
            Element listItemsElement = (Element) nodeList.item(0);
            NodeList listItemNodeList = listItemsElement.getElementsByTagName("listitem");

            if ((listItemNodeList != null) && (listItemNodeList.getLength() > 0)) {
                // ListItems is created only once at least one <listitem> exists, unlike most other
                // sections, which return an empty container.
                listItems = new ListItems();
                listItems.listItem = new Vector<ListItem>();

                for (int index = 0; index < listItemNodeList.getLength(); index++) {
                    Element listItemElement = (Element) listItemNodeList.item(index);
                    ListItem listItem = new ListItem();
                    listItem.orientation = listItemElement.getAttribute("orientation");
                    listItem.pageid = listItemElement.getAttribute("pageid");
                    // listWidgets is null, not empty, when a list item has no <listwidget> tags,
                    // because extractListWidgets returns null in that case.
                    listItem.listWidgets = extractListWidgets(listItemElement
                            .getElementsByTagName("listwidget"));
                    listItems.listItem.add(listItem);
                }
            } else {
                LogHelper.handleLog(Log.ERROR, TAG, "extractListItems(),No <listitem> tags found..");
                return listItems;
            }
        }
        return listItems;
    }

    /**
     * Extract list widgets.
     *
     * @param listWidgetsNodeList the list widgets node list
     * @return the vector
     */
    private static Vector<ListWidget> extractListWidgets(NodeList listWidgetsNodeList) {
        // Null when there are no widget tags; otherwise one ListWidget per tag, in document order.
        Vector<ListWidget> listWidgets = null;

        if ((listWidgetsNodeList != null) && (listWidgetsNodeList.getLength() > 0)) {
            listWidgets = new Vector<ListWidget>();

            for (int index = 0; index < listWidgetsNodeList.getLength(); index++) {
                Element listWidgetElement = (Element) listWidgetsNodeList.item(index);
                ListWidget listWidget = new ListWidget();
                listWidget.id = listWidgetElement.getAttribute("id");
                listWidget.name = listWidgetElement.getAttribute("name");
                // background, filename, opacity, scrolling, vertical and xywh are all kept as raw
                // strings.
                listWidget.background = listWidgetElement.getAttribute("background");
                listWidget.filename = listWidgetElement.getAttribute("filename");
                listWidget.opacity = listWidgetElement.getAttribute("opacity");
                listWidget.scrolling = listWidgetElement.getAttribute("scrolling");
                listWidget.vertical = listWidgetElement.getAttribute("vertical");
                listWidget.xywh = listWidgetElement.getAttribute("xywh");
                // listWidgetItems is null when the widget has no <listwidgetitem> tags.
                listWidget.listWidgetItems = extractListWidgetItems(listWidgetElement
                        .getElementsByTagName("listwidgetitem"));
                listWidgets.add(listWidget);
            }
        } else {
            // Logged for every list item that lacks widgets, so one document can produce several
            // of these entries.
            LogHelper.handleLog(Log.ERROR, TAG, "extractListWidgets(),No <listwidget> tags found..");
            return listWidgets;
        }
        return listWidgets;
    }

    /**
     * Extract list widget items.
     *
     * @param listWidgetItemsNodeList the list widget items node list
     * @return the vector
     */
    private static Vector<ListWidgetItem> extractListWidgetItems(
                NodeList listWidgetItemsNodeList) {
        // Null when there are no <listwidgetitem> tags; otherwise one item per tag, in document
        // order.
        Vector<ListWidgetItem> listWidgetItems = null;

        if ((listWidgetItemsNodeList != null) && (listWidgetItemsNodeList.getLength() > 0)) {
            listWidgetItems = new Vector<ListWidgetItem>();

            for (int index = 0; index < listWidgetItemsNodeList.getLength(); index++) {
                Element listWidgetItemElement = (Element) listWidgetItemsNodeList.item(index);

                ListWidgetItem listWidgetItem = new ListWidgetItem();
                listWidgetItem.id = listWidgetItemElement.getAttribute("id");
                // Here abstract is an attribute of the item, while a favourite's abstract is read
                // from a child element's text.
                listWidgetItem.abstractContent = listWidgetItemElement.getAttribute("abstract");
                listWidgetItem.action = listWidgetItemElement.getAttribute("action");
                listWidgetItem.heading = listWidgetItemElement.getAttribute("heading");
                // imgurl is stored as given; it is not passed through CommonUtil.extractFileName
                // as cover images are.
                listWidgetItem.imgurl = listWidgetItemElement.getAttribute("imgurl");
                listWidgetItem.subheading = listWidgetItemElement.getAttribute("subheading");
                listWidgetItems.add(listWidgetItem);
            }
        } else {
            LogHelper.handleLog(Log.ERROR, TAG,
                    "extractListWidgetItems(),No <listwidgetitem> tags found..");
            return listWidgetItems;
        }
        return listWidgetItems;
    }

    /* **************** End : List Items Parse *************** */

    /* **************** Begin : Surveys Parse *************** */
    /**
     * Extract surveys.
     *
     * @param nodeList the node list
     * @return the surveys
     */
    private static Surveys extractSurveys(NodeList nodeList) {
        // Follows the same contract as extractListItems: null for a null list, a missing
        // container, or a container without <survey> tags, and only the last case is logged.
        Surveys surveys = null;

        if ((nodeList != null) && (nodeList.getLength() != 0)) {
            Element surveysElement = (Element) nodeList.item(0);
            NodeList surveyNodeList = surveysElement.getElementsByTagName("survey");
            if ((surveyNodeList != null) && (surveyNodeList.getLength() > 0)) {
                surveys = new Surveys();
                surveys.surveyList = new Vector<Survey>();
                Element surveyElement;
                Survey survey;
                for (int index = 0; index < surveyNodeList.getLength(); index++) {
                    surveyElement = (Element) surveyNodeList.item(index);
                    survey = new Survey();
                    survey.orientation = surveyElement.getAttribute("orientation");
                    survey.pageid = surveyElement.getAttribute("pageid");
                    // surveyWidgetList is null, not empty, when the survey has no <surveywidget>
                    // tags.
                    survey.surveyWidgetList = extractSurveyWidgets(surveyElement
                            .getElementsByTagName("surveywidget"));
                    surveys.surveyList.add(survey);
                }
            } else {
                LogHelper.handleLog(Log.ERROR, TAG, "extractSurveys(),No <survey> tags found..");
                return surveys;
            }
        }
        return surveys;
    }

    /**
     * Extract survey widgets.
     *
     * @param surveyWidgetNodeList the survey widget node list
     * @return the vector
     */
    private static Vector<SurveyWidget> extractSurveyWidgets(NodeList surveyWidgetNodeList) {
        // Null when there are no <surveywidget> tags; otherwise one widget per tag, in document
        // order.
        Vector<SurveyWidget> surveyWidgetList = null;

        if ((surveyWidgetNodeList != null) && (surveyWidgetNodeList.getLength() > 0)) {

            surveyWidgetList = new Vector<SurveyWidget>();
            Element surveyWidgetElement;
            SurveyWidget surveyWidget;

            for (int index = 0; index < surveyWidgetNodeList.getLength(); index++) {
                surveyWidgetElement = (Element) surveyWidgetNodeList.item(index);
                surveyWidget = new SurveyWidget();

                surveyWidget.id = surveyWidgetElement.getAttribute("id");
                surveyWidget.name = surveyWidgetElement.getAttribute("name");
                // doneImageUrl and doneImagexywh are mixed-case attribute names and are stored as
                // raw strings.
                surveyWidget.doneImageUrl = surveyWidgetElement.getAttribute("doneImageUrl");
                surveyWidget.doneImagexywh = surveyWidgetElement.getAttribute("doneImagexywh");
                // The attribute and the field share the name mulitple, so the XML must use that
                // exact spelling for the value to be read.
                surveyWidget.mulitple = surveyWidgetElement.getAttribute("mulitple");

                // Questions are collected under this widget only, at any depth; the result is null
                // when there are none.
                surveyWidget.surveyQuestionList = extractSurveyQuestions(surveyWidgetElement
                        .getElementsByTagName("question"));

                surveyWidgetList.add(surveyWidget);
            }
        } else {
            LogHelper.handleLog(Log.ERROR, TAG,
                    "extractSurveyWidgets(),No <surveywidget> tags found..");
            return surveyWidgetList;
        }

        return surveyWidgetList;
    }

    /**
     * Extract survey questions.
     *
     * @param surveyQuestionNodeList the survey question node list
     * @return the vector
     */
    private static Vector<SurveyQuestion> extractSurveyQuestions(
            NodeList surveyQuestionNodeList) {
        // Null when there are no <question> tags; otherwise one SurveyQuestion per tag.
        Vector<SurveyQuestion> surveyQuestionList = null;

        if ((surveyQuestionNodeList != null) && (surveyQuestionNodeList.getLength() > 0)) {
            surveyQuestionList = new Vector<SurveyQuestion>();
            Element surveyQuestionElement;
            SurveyQuestion surveyQuestion;

            for (int index = 0; index < surveyQuestionNodeList.getLength(); index++) {
                surveyQuestionElement = (Element) surveyQuestionNodeList.item(index);
                surveyQuestion = new SurveyQuestion();

                surveyQuestion.id = surveyQuestionElement.getAttribute("id");
                surveyQuestion.name = surveyQuestionElement.getAttribute("name");
                // singleAnswer stays a raw string rather than a boolean.
                surveyQuestion.singleAnswer = surveyQuestionElement.getAttribute("singleAnswer");
                surveyQuestion.xywh = surveyQuestionElement.getAttribute("xywh");

                // surveryAnswerList is null, not empty, for a question without <answer> tags.
                surveyQuestion.surveryAnswerList = extractSurveyAnsweres(surveyQuestionElement
                        .getElementsByTagName("answer"));

                surveyQuestionList.add(surveyQuestion);
            }
        } else {
            LogHelper.handleLog(Log.ERROR, TAG,
                    "extractSurveyQuestions(),No <question> tags found..");
            return surveyQuestionList;
        }

        return surveyQuestionList;
    }

    /**
     * Extract survey ansewers.
     *
     * @param surveyAnswerNodeList the survey answer node list
     * @return the vector
     */
    private static Vector<SurveyAnswer> extractSurveyAnsweres(NodeList surveyAnswerNodeList) {
        // Null when there are no <answer> tags; otherwise one SurveyAnswer per tag, in document
        // order.
        Vector<SurveyAnswer> surveyAnswerList = null;

        if ((surveyAnswerNodeList != null) && (surveyAnswerNodeList.getLength() > 0)) {
            surveyAnswerList = new Vector<SurveyAnswer>();
            Element surveyQuestionElement;
            SurveyAnswer surveyAnswer;

            for (int index = 0; index < surveyAnswerNodeList.getLength(); index++) {
                // Despite its name, surveyQuestionElement holds an <answer> element at this point.
                surveyQuestionElement = (Element) surveyAnswerNodeList.item(index);
                surveyAnswer = new SurveyAnswer();

                // Only id and name are copied; any text inside the <answer> tag is ignored.
                surveyAnswer.id = surveyQuestionElement.getAttribute("id");
                surveyAnswer.name = surveyQuestionElement.getAttribute("name");

                surveyAnswerList.add(surveyAnswer);
            }
        } else {
            // Logged once for each question that has no answers.
            LogHelper.handleLog(Log.ERROR, TAG,
                    "extractSurveyAnsweres(),No <answer> tags found..");
            return surveyAnswerList;
        }

        return surveyAnswerList;
    }

    /* **************** End : Surveys Parse *************** */
}
