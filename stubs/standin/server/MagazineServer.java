/*
 * Stands in for the magazine publisher's servers that the app talks to (MCT token, catalogue of an
 * app key, issue download info and issue zips, RSS, DES sign-in page and store requests,
 * subscription info, push registration, PCD-DES entitlements) and for the part of the Twitter API
 * that twitter4j uses. Plain Java on the loopback address; every answer is built from the data
 * folder (stubs/server-data, see its README.txt) and the request. The app finds it through
 * com.brabedex.config.RequestURL (system property "magazine.server.url").
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class MagazineServer {

	private static final String TAG = MagazineServer.class.getSimpleName();

	/** Data folder used when none is given: relative to the repository root. */
	public static final String DEFAULT_DATA_DIR = "stubs/server-data";

	private static final String[] ISSUE_FUNCTIONS = { "twitterfeed", "facebookfeed", "facebooklike", "pinterest", "search",
			"bookmark", "rss", "social", "contents", "viewer", "reader" };
	private static final Set<String> DES_EVENTS = new LinkedHashSet<String>(Arrays.asList("issue_viewed", "issue_preview",
			"issue_purchased", "issue_downoad_completed"));
	private static final Pattern SAFE_NAME = Pattern.compile("[A-Za-z0-9_.-]+");
	private static final Pattern OAUTH_PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");

	private final HttpServer mServer;
	private final File mDataDir;
	private final String mBaseUrl;

	private final Set<String> mMctTokens = Collections.synchronizedSet(new LinkedHashSet<String>());
	private final Map<String, byte[]> mZips = new ConcurrentHashMap<String, byte[]>();
	private final List<String> mPushRegistrations = Collections.synchronizedList(new ArrayList<String>());
	private final List<String> mDesRequests = Collections.synchronizedList(new ArrayList<String>());
	private final Map<String, Set<String>> mDesPurchases = new ConcurrentHashMap<String, Set<String>>();
	private final List<String> mPcdDownloads = Collections.synchronizedList(new ArrayList<String>());
	// Twitter: request token -> {callback, verifier, screen name}; access token -> screen name
	private final Map<String, String[]> mTwitterRequestTokens = new ConcurrentHashMap<String, String[]>();
	private final Map<String, String> mTwitterAccessTokens = new ConcurrentHashMap<String, String>();
	private final Map<String, List<String[]>> mTweetsPosted = new ConcurrentHashMap<String, List<String[]>>();

	private MagazineServer(int port, File dataDir) throws IOException {
		mDataDir = dataDir;
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mBaseUrl = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + mServer.getAddress().getPort();
		mServer.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		mServer.setExecutor(Executors.newCachedThreadPool());
	}

	/** Starts a server on the loopback address (port 0 = a free port) with the default data folder. */
	public static MagazineServer start(int port) throws IOException {
		return start(port, new File(System.getProperty("standin.server.data", DEFAULT_DATA_DIR)));
	}

	public static MagazineServer start(int port, File dataDir) throws IOException {
		if (!new File(dataDir, "magazines").isDirectory()) {
			throw new IOException("No server data in " + dataDir.getAbsolutePath());
		}
		MagazineServer server = new MagazineServer(port, dataDir);
		server.mServer.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		MagazineServer server = args.length > 1 ? start(port, new File(args[1])) : start(port);
		System.out.println(TAG + " listening at " + server.baseUrl() + " (data: " + server.mDataDir.getAbsolutePath() + ")");
	}

	/** e.g. "http://127.0.0.1:41234", the value for RequestURL's setting. */
	public String baseUrl() {
		return mBaseUrl;
	}

	public void stop() {
		mServer.stop(0);
		((java.util.concurrent.ExecutorService) mServer.getExecutor()).shutdownNow();
	}

	/** Tweets an account posted here, as their text plus " [picture: N bytes]" when one came with it. */
	public List<String> tweetsPosted(String screenName) {
		List<String> tweets = new ArrayList<String>();
		List<String[]> posted = mTweetsPosted.containsKey(screenName) ? mTweetsPosted.get(screenName) : new ArrayList<String[]>();
		synchronized (posted) {
			for (String[] tweet : posted) {
				tweets.add(tweet[0] + (tweet[2] == null ? "" : " [picture: " + tweet[2] + " bytes]"));
			}
		}
		return tweets;
	}

	/** DES store requests received, as "request userid issueid". */
	public List<String> desRequests() {
		synchronized (mDesRequests) {
			return new ArrayList<String>(mDesRequests);
		}
	}

	// ---------------------------------------------------------------- dispatch

	private static final class Answer {
		final int status;
		final String type;
		final byte[] body;
		final Map<String, String> headers = new LinkedHashMap<String, String>();

		Answer(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	private void serve(HttpExchange exchange) throws IOException {
		Answer answer;
		try {
			Map<String, String> params = new HashMap<String, String>();
			parseParams(exchange.getRequestURI().getRawQuery(), params);
			String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
			if ("POST".equals(exchange.getRequestMethod()) && contentType != null && contentType.startsWith("multipart/form-data")) {
				parseMultipart(readAll(exchange.getRequestBody()), contentType.substring(contentType.indexOf("boundary=") + 9), params);
			} else if ("POST".equals(exchange.getRequestMethod())) {
				parseParams(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
			}
			answer = route(exchange, exchange.getRequestURI().getPath(), params);
		} catch (Exception e) {
			answer = text(500, "text/plain", "Server error: " + e);
		}
		for (Map.Entry<String, String> header : answer.headers.entrySet()) {
			exchange.getResponseHeaders().set(header.getKey(), header.getValue());
		}
		if (answer.type != null) {
			exchange.getResponseHeaders().set("Content-Type", answer.type);
		}
		// -1: no body, sent with "Content-Length: 0"
		exchange.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(answer.body);
		out.close();
	}

	private Answer route(HttpExchange exchange, String path, Map<String, String> params) throws IOException {
		String[] parts = path.substring(1).split("/");
		String method = exchange.getRequestMethod();
		if (path.equals("/auth") && method.equals("POST")) {
			return mctToken(exchange.getRequestHeaders().getFirst("Authorization"), params);
		} else if ((path.equals("/api/issues") || path.equals("/api/issueinfo")) && !hasMctToken(exchange)) {
			// no <mct>: the app saves nothing from it
			return xml(401, "<error msg=\"UNAUTHORIZED\"/>");
		} else if (path.equals("/api/issues")) {
			return catalogue(params);
		} else if (path.equals("/api/issueinfo")) {
			return issueDownloadInfo(params);
		} else if (parts.length == 3 && parts[0].equals("zip")) {
			return issueZip(parts[1], parts[2], exchange.getRequestHeaders().getFirst("Range"));
		} else if (parts.length == 4 && parts[0].equals("content")) {
			return issueFile(parts[1], parts[2], parts[3]);
		} else if (parts.length == 3 && parts[0].equals("rss")) {
			return rssFeed(parts[1], parts[2]);
		} else if (parts.length == 4 && parts[0].equals("rss")) {
			return rssArticle(parts[1], parts[2], parts[3]);
		} else if (path.equals("/des/Login")) {
			return desLogin(method, params);
		} else if (parts.length == 3 && parts[0].equals("api") && parts[1].equals("des")) {
			return desRequest(parts[2], params);
		} else if (path.equals("/api/subscription")) {
			// no billing here takes a payment, so no token stands for a subscription
			return xml(200, "<mct msg=\"NOT_SUBSCRIBED\"/>");
		} else if (path.equals("/api/push/register")) {
			return pushRegistration(params);
		} else if (path.equals("/mobile.do")) {
			return pcdDes(params);
		} else if (parts.length > 1 && parts[0].equals("twitter")) {
			return twitter(exchange, path.substring("/twitter".length()), params);
		}
		return text(404, "text/plain", "Not found: " + path);
	}

	// ---------------------------------------------------------------- MCT token, catalogue, issues

	private Answer mctToken(String authorization, Map<String, String> params) {
		String[] client = basicCredentials(authorization);
		if (!"client_credentials".equals(params.get("grant_type"))) {
			return xml(400, "<mct msg=\"INVALID_GRANT\" access_token=\"\"/>");
		}
		String secret = client == null ? null : load(new File(mDataDir, "clients.properties")).getProperty(client[0]);
		if (secret == null || !secret.equals(client[1])) {
			return xml(401, "<mct msg=\"UNAUTHORIZED\" access_token=\"\"/>");
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		mMctTokens.add(token);
		return xml(200, "<mct msg=\"AUTHORIZED\" access_token=\"" + token + "\" token_type=\"bearer\"/>");
	}

	/** The catalogue and the download info go to clients that show a token this server gave out. */
	private boolean hasMctToken(HttpExchange exchange) {
		String authorization = exchange.getRequestHeaders().getFirst("Authorization");
		return authorization != null && authorization.startsWith("Bearer ") && mMctTokens.contains(authorization.substring(7).trim());
	}

	private Answer catalogue(Map<String, String> params) {
		String appKey = params.get("appkey");
		File magDir = magazineDir(appKey);
		if (magDir == null) {
			// no <mct>: the app takes the key as invalid and keeps its saved catalogue
			return xml(404, "<error msg=\"INVALID_APPKEY\" appkey=\"" + esc(appKey) + "\"/>");
		}
		Properties mag = load(new File(magDir, "magazine.properties"));
		List<String> functions = list(mag.getProperty("functions"));
		StringBuilder sb = new StringBuilder("<mct msg=\"SUCCESS\">\n");
		sb.append("<magazine name=\"").append(esc(mag.getProperty("name"))).append("\" id=\"").append(esc(mag.getProperty("id")))
				.append("\" appkey=\"").append(esc(appKey)).append("\" orientation=\"").append(esc(mag.getProperty("orientation")))
				.append("\" platform=\"").append(esc(params.get("platform"))).append("\" logo=\"\">\n");
		sb.append("<screens library=\"true\" store=\"true\"/>\n<analytics flurry=\"\" omniture=\"\"/>\n<issue_functions");
		for (String function : ISSUE_FUNCTIONS) {
			sb.append(' ').append(function).append("=\"").append(functions.contains(function)).append('"');
		}
		sb.append("/>\n<des>").append(esc(sub(mag.getProperty("des", "")))).append("</des>\n");
		sb.append("<description>").append(esc(mag.getProperty("description"))).append("</description>\n");
		sb.append("<splash iphone4=\"\" iphone5=\"\" tablet-portrait=\"\" tablet-landscape=\"\"/>\n");
		sb.append("<subscriptions offers=\"").append(esc(mag.getProperty("offers", ""))).append("\" imgurl=\"\">\n");
		List<String> subscriptions = list(mag.getProperty("subscriptions"));
		for (int i = 0; i < subscriptions.size(); i++) {
			String[] sub = subscriptions.get(i).split(":");
			sb.append("<subscription id=\"").append(i + 1).append("\" subscriptionid=\"").append(esc(sub[0])).append("\" months=\"")
					.append(esc(sub[1])).append("\" price=\"").append(esc(sub[2])).append("\"/>\n");
		}
		sb.append("</subscriptions>\n");
		List<String> issueIds = list(mag.getProperty("issues"));
		sb.append("<issues count=\"").append(issueIds.size()).append("\">\n");
		for (String issueId : issueIds) {
			Properties issue = load(new File(magDir, "issues/" + issueId + "/issue.properties"));
			String content = mBaseUrl + "/content/" + appKey + "/" + issueId + "/";
			// a name of its own: the app keeps covers on the device by file name
			String cover = content + "cover_" + issueId + ".png";
			sb.append("<issue id=\"").append(esc(issueId)).append("\" name=\"").append(esc(issue.getProperty("name")))
					.append("\" date=\"").append(esc(issue.getProperty("date"))).append("\" timestamp=\"")
					.append(esc(issue.getProperty("timestamp"))).append("\" purchaseid=\"").append(esc(issue.getProperty("purchaseid")))
					.append("\" price=\"").append(esc(issue.getProperty("price"))).append("\" thumbimg=\"").append(cover)
					.append("\" fullimg=\"").append(cover).append("\" newsstand=\"false\">\n");
			sb.append("<description>").append(esc(issue.getProperty("description"))).append("</description>\n<previews>");
			for (String preview : list(issue.getProperty("previews"))) {
				String[] fileAndCaption = preview.split(":", 2);
				sb.append("<preview caption=\"").append(esc(fileAndCaption[1])).append("\" url=\"").append(content)
						.append(esc(fileAndCaption[0])).append("\" lurl=\"").append(content).append(esc(fileAndCaption[0])).append("\"/>");
			}
			sb.append("</previews>\n</issue>\n");
		}
		sb.append("</issues>\n</magazine>\n<rss>");
		for (String feed : list(mag.getProperty("rss"))) {
			Properties rss = load(new File(magDir, "rss/" + feed + ".properties"));
			sb.append("<feed title=\"").append(esc(rss.getProperty("title"))).append("\" url=\"").append(mBaseUrl).append("/rss/")
					.append(appKey).append('/').append(feed).append(".xml\"/>");
		}
		sb.append("</rss>\n</mct>");
		return xml(200, sb.toString());
	}

	private Answer issueDownloadInfo(Map<String, String> params) {
		String appKey = params.get("appkey");
		String issueId = params.get("issueid");
		File issueDir = issueDir(magazineDir(appKey), issueId);
		if (issueDir == null) {
			return xml(404, "<mct msg=\"NOT_FOUND\"/>");
		}
		Properties issue = load(new File(issueDir, "issue.properties"));
		return xml(200, "<mct msg=\"SUCCESS\"><download issueID=\"" + esc(issueId) + "\" ver=\"" + esc(issue.getProperty("ver", "1"))
				+ "\" zipurl=\"" + mBaseUrl + "/zip/" + appKey + "/" + issueId + ".zip\"/></mct>");
	}

	/** The issue package zipped on first request; Range "bytes=N-" answers 206, or 416 past the end. */
	private Answer issueZip(String appKey, String zipName, String range) throws IOException {
		File issueDir = zipName.endsWith(".zip") ? issueDir(magazineDir(appKey), zipName.substring(0, zipName.length() - 4)) : null;
		if (issueDir == null) {
			return text(404, "text/plain", "No such issue");
		}
		File packageDir = new File(issueDir, "package");
		byte[] zip = mZips.get(packageDir.getPath());
		if (zip == null) {
			zip = zipFolder(packageDir);
			mZips.put(packageDir.getPath(), zip);
		}
		Matcher rangeMatcher = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range.trim());
		if (rangeMatcher == null || !rangeMatcher.matches()) {
			Answer answer = new Answer(200, "application/zip", zip);
			answer.headers.put("Accept-Ranges", "bytes");
			return answer;
		}
		long first = Long.parseLong(rangeMatcher.group(1));
		if (first >= zip.length) {
			Answer answer = new Answer(416, null, new byte[0]);
			answer.headers.put("Content-Range", "bytes */" + zip.length);
			return answer;
		}
		int last = rangeMatcher.group(2).isEmpty() ? zip.length - 1 : (int) Math.min(zip.length - 1, Long.parseLong(rangeMatcher.group(2)));
		Answer answer = new Answer(206, "application/zip", Arrays.copyOfRange(zip, (int) first, last + 1));
		answer.headers.put("Content-Range", "bytes " + first + "-" + last + "/" + zip.length);
		return answer;
	}

	private byte[] zipFolder(File packageDir) throws IOException {
		List<String> names = new ArrayList<String>();
		listFiles(packageDir, "", names);
		Collections.sort(names);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		for (String name : names) {
			ZipEntry entry = new ZipEntry(name);
			entry.setTime(0);
			zip.putNextEntry(entry);
			byte[] data = Files.readAllBytes(new File(packageDir, name).toPath());
			if (name.endsWith(".xml") || name.endsWith(".html")) {
				data = sub(new String(data, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
			}
			zip.write(data);
			zip.closeEntry();
		}
		zip.close();
		return bytes.toByteArray();
	}

	private static void listFiles(File dir, String prefix, List<String> names) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					listFiles(file, prefix + file.getName() + "/", names);
				} else {
					names.add(prefix + file.getName());
				}
			}
		}
	}

	/** Covers and previews: the files beside issue.properties. */
	private Answer issueFile(String appKey, String issueId, String fileName) throws IOException {
		File issueDir = issueDir(magazineDir(appKey), issueId);
		File file = issueDir == null || !SAFE_NAME.matcher(fileName).matches() ? null : new File(issueDir, fileName);
		if (file == null || !file.isFile() || fileName.endsWith(".properties")) {
			return text(404, "text/plain", "No such file");
		}
		return new Answer(200, fileName.endsWith(".png") ? "image/png" : "application/octet-stream", Files.readAllBytes(file.toPath()));
	}

	// ---------------------------------------------------------------- RSS

	private Answer rssFeed(String appKey, String feedFile) {
		File magDir = magazineDir(appKey);
		String feed = feedFile.endsWith(".xml") ? feedFile.substring(0, feedFile.length() - 4) : "";
		File feedProps = magDir == null || !SAFE_NAME.matcher(feed).matches() ? null : new File(magDir, "rss/" + feed + ".properties");
		if (feedProps == null || !feedProps.isFile()) {
			return text(404, "text/plain", "No such feed");
		}
		Properties rss = load(feedProps);
		String feedUrl = mBaseUrl + "/rss/" + appKey + "/" + feed;
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>\n");
		sb.append("<title>").append(esc(rss.getProperty("title"))).append("</title><link>").append(feedUrl).append(".xml</link><description>")
				.append(esc(rss.getProperty("description"))).append("</description>\n");
		for (int n = 1; rss.getProperty("item." + n + ".title") != null; n++) {
			String html = rss.getProperty("item." + n + ".text", "");
			String image = rss.getProperty("item." + n + ".image");
			if (image != null) {
				html = "<img src=\"" + sub(image) + "\"/>" + html;
			}
			// the CDATA must be the first child of <description>
			sb.append("<item><title>").append(esc(rss.getProperty("item." + n + ".title"))).append("</title><link>").append(feedUrl)
					.append('/').append(n).append(".html</link><description><![CDATA[").append(html).append("]]></description>");
			if (rss.getProperty("item." + n + ".imgSrc") != null) {
				sb.append("<imgSrc>").append(esc(sub(rss.getProperty("item." + n + ".imgSrc")))).append("</imgSrc>");
			}
			sb.append("</item>\n");
		}
		sb.append("</channel></rss>");
		return text(200, "application/rss+xml; charset=UTF-8", sb.toString());
	}

	private Answer rssArticle(String appKey, String feed, String page) {
		File magDir = magazineDir(appKey);
		Properties rss = magDir == null || !SAFE_NAME.matcher(feed).matches() ? new Properties()
				: load(new File(magDir, "rss/" + feed + ".properties"));
		String n = page.replace(".html", "");
		String title = rss.getProperty("item." + n + ".title");
		if (title == null) {
			return text(404, "text/html", "<html><body>No such article</body></html>");
		}
		return text(200, "text/html; charset=UTF-8", "<html><body><h1>" + esc(title) + "</h1>" + rss.getProperty("item." + n + ".text", "")
				+ "</body></html>");
	}

	// ---------------------------------------------------------------- DES, subscription, push

	private Answer desLogin(String method, Map<String, String> params) {
		String device = params.get("device") == null ? "" : params.get("device");
		String message = "";
		if ("POST".equals(method)) {
			String userId = desUserId(params.get("login"), params.get("password"));
			if (userId != null) {
				Answer answer = text(302, "text/html", "<html><body>Signed in</body></html>");
				answer.headers.put("Location", "http://magmaker_auth//" + userId);
				return answer;
			}
			message = "<p>Sign-in failed: unknown login or wrong password.</p>";
		}
		return text(200, "text/html; charset=UTF-8", "<html><body><h2>Sign in</h2>" + message
				+ "<form method=\"post\" action=\"/des/Login\"><input type=\"hidden\" name=\"device\" value=\"" + esc(device)
				+ "\"/>Login <input name=\"login\"/><br/>Password <input type=\"password\" name=\"password\"/><br/>"
				+ "<input type=\"submit\" value=\"Sign in\"/></form></body></html>");
	}

	private String desUserId(String login, String password) {
		Properties users = load(new File(mDataDir, "des-users.properties"));
		for (int n = 1; users.getProperty("user." + n + ".login") != null; n++) {
			if (users.getProperty("user." + n + ".login").equals(login) && users.getProperty("user." + n + ".password").equals(password)) {
				return users.getProperty("user." + n + ".id");
			}
		}
		return null;
	}

	private boolean isDesUser(String userId) {
		Properties users = load(new File(mDataDir, "des-users.properties"));
		for (int n = 1; users.getProperty("user." + n + ".id") != null; n++) {
			if (users.getProperty("user." + n + ".id").equals(userId)) {
				return true;
			}
		}
		return false;
	}

	/** Store requests of a signed-in DES user; the purchase history lists the issues it registered as purchased. */
	private Answer desRequest(String request, Map<String, String> params) {
		String userId = params.get("userid");
		if (!isDesUser(userId)) {
			return xml(403, "<mct msg=\"UNKNOWN_USER\"/>");
		}
		if (!mDesPurchases.containsKey(userId)) {
			mDesPurchases.put(userId, Collections.synchronizedSet(new LinkedHashSet<String>()));
		}
		Set<String> purchases = mDesPurchases.get(userId);
		if (request.equals("user_purchase_history")) {
			StringBuilder products = new StringBuilder("[");
			synchronized (purchases) {
				for (String issueId : purchases) {
					products.append(products.length() > 1 ? "," : "").append('"').append(issueId).append('"');
				}
			}
			return xml(200, "<mct msg=\"SUCCESS\" products='" + esc(products.append(']').toString()) + "'/>");
		}
		String issueId = params.get("issueid");
		if (!DES_EVENTS.contains(request) || issueId == null || issueId.isEmpty()) {
			return xml(400, "<mct msg=\"INVALID_REQUEST\"/>");
		}
		mDesRequests.add(request + " " + userId + " " + issueId);
		if (request.equals("issue_purchased")) {
			purchases.add(issueId);
		}
		return xml(200, "<mct msg=\"SUCCESS\" request=\"" + request + "\" issueid=\"" + esc(issueId) + "\"/>");
	}

	private Answer pushRegistration(Map<String, String> params) {
		String regId = params.get("regid");
		if (regId == null || regId.isEmpty() || magazineDir(params.get("appkey")) == null) {
			return xml(400, "<mct msg=\"INVALID_REGISTRATION\"/>");
		}
		mPushRegistrations.add(regId + " " + params.get("appkey") + " " + params.get("udid") + " " + params.get("platform"));
		return xml(200, "<mct msg=\"SUCCESS\" registrations=\"" + mPushRegistrations.size() + "\"/>");
	}

	// ---------------------------------------------------------------- PCD-DES

	private Answer pcdDes(Map<String, String> params) {
		Properties pcd = load(new File(mDataDir, "pcd.properties"));
		String op = String.valueOf(params.get("op"));
		if (op.equals("entitlementFetchForm")) {
			StringBuilder sb = new StringBuilder("<mct msg=\"SUCCESS\">");
			for (String section : new String[] { "users", "devices", "downloads" }) {
				sb.append('<').append(section).append('>');
				for (String field : list(pcd.getProperty(section))) {
					String[] f = field.split(":");
					sb.append("<field key=\"").append(esc(f[0])).append("\" title=\"").append(esc(f[1])).append("\" type=\"").append(esc(f[2]))
							.append("\" mandatory=\"").append(esc(f[3])).append("\"/>");
				}
				sb.append("</").append(section).append('>');
			}
			return xml(200, sb.append("</mct>").toString());
		} else if (op.equals("entitlementSubmitRequest")) {
			for (int n = 1; pcd.getProperty("account." + n + ".email") != null; n++) {
				if (pcd.getProperty("account." + n + ".email").equals(params.get("email"))
						&& pcd.getProperty("account." + n + ".password").equals(params.get("password"))) {
					StringBuilder products = new StringBuilder("[");
					for (String product : list(pcd.getProperty("account." + n + ".products"))) {
						products.append(products.length() > 1 ? "," : "").append('"').append(product).append('"');
					}
					return xml(200, "<mct msg=\"SUCCESS\" message=\"Signed in\" productid='" + esc(products.append(']').toString()) + "'/>");
				}
			}
			return xml(200, "<mct msg=\"FAILURE\" message=\"Unknown account or wrong password\" productid=\"\"/>");
		} else if (op.equals("entitlementTrackDownload")) {
			if (params.get("issueId") == null || params.get("uuid") == null) {
				return xml(400, "<mct msg=\"FAILURE\"/>");
			}
			mPcdDownloads.add(params.get("issueId") + " " + params.get("uuid"));
			return xml(200, "<mct msg=\"SUCCESS\"/>");
		} else if (op.equals("settings")) {
			StringBuilder sb = new StringBuilder("<html><body><h2>Print subscriber settings</h2><p>Fields asked at sign-in:</p><ul>");
			for (String field : list(pcd.getProperty("users"))) {
				sb.append("<li>").append(esc(field.split(":")[1])).append("</li>");
			}
			return text(200, "text/html; charset=UTF-8", sb.append("</ul></body></html>").toString());
		}
		return xml(400, "<mct msg=\"UNKNOWN_OPERATION\"/>");
	}

	// ---------------------------------------------------------------- Twitter (paths below /twitter)

	private Answer twitter(HttpExchange exchange, String path, Map<String, String> params) throws IOException {
		Map<String, String> oauth = oauthParams(exchange.getRequestHeaders().getFirst("Authorization"));
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (param.getKey().startsWith("oauth_") && !oauth.containsKey(param.getKey())) {
				oauth.put(param.getKey(), param.getValue());
			}
		}
		if (path.equals("/oauth2/token")) {
			String[] consumer = basicCredentials(exchange.getRequestHeaders().getFirst("Authorization"));
			// Only a non-empty consumer key is needed and the secret is never looked at; Twitter
			// checks key and secret against a registered app.
			if (consumer == null || consumer[0].isEmpty() || !"client_credentials".equals(params.get("grant_type"))) {
				return json(403, "{\"errors\":[{\"code\":99,\"message\":\"Unable to verify your credentials\"}]}");
			}
			// A new token each call, and it is not stored, so no later request is checked against
			// it; Twitter hands back the app's single bearer token until it is invalidated.
			return json(200, "{\"token_type\":\"bearer\",\"access_token\":\"" + UUID.randomUUID().toString().replace("-", "") + "\"}");
		} else if (path.equals("/oauth/request_token")) {
			// Nothing here checks an OAuth signature, timestamp or nonce, on this or any later
			// request; Twitter refuses with 401 a request whose signature does not verify.
			if (oauth.get("oauth_consumer_key") == null || oauth.get("oauth_callback") == null) {
				return text(401, "text/plain", "Missing consumer key or callback");
			}
			String requestToken = UUID.randomUUID().toString().replace("-", "");
			mTwitterRequestTokens.put(requestToken, new String[] { oauth.get("oauth_callback"), null, null });
			return text(200, "text/plain", "oauth_token=" + requestToken + "&oauth_token_secret=" + requestToken.substring(0, 16)
					+ "&oauth_callback_confirmed=true");
		} else if (path.equals("/oauth/authorize") || path.equals("/oauth/authenticate")) {
			return twitterAuthorize(exchange.getRequestMethod(), params);
		} else if (path.equals("/oauth/access_token")) {
			String[] request = oauth.get("oauth_token") == null ? null : mTwitterRequestTokens.get(oauth.get("oauth_token"));
			if (request == null || request[1] == null || !request[1].equals(oauth.get("oauth_verifier"))) {
				return text(401, "text/plain", "Invalid request token or verifier");
			}
			mTwitterRequestTokens.remove(oauth.get("oauth_token"));
			Properties account = twitterAccount(request[2]);
			String accessToken = account.getProperty("id") + "-" + UUID.randomUUID().toString().replace("-", "");
			mTwitterAccessTokens.put(accessToken, request[2]);
			return text(200, "text/plain", "oauth_token=" + accessToken + "&oauth_token_secret=" + accessToken.substring(5, 21) + "&user_id="
					+ account.getProperty("id") + "&screen_name=" + request[2]);
		} else if (path.equals("/1.1/statuses/user_timeline.json")) {
			// Only screen_name picks the account, user_id is not read, and no token is asked for;
			// Twitter's 1.1 API takes either parameter and answers authenticated requests only.
			String screenName = params.get("screen_name");
			if (screenName == null || twitterAccount(screenName) == null) {
				return json(404, "{\"errors\":[{\"code\":34,\"message\":\"Sorry, that page does not exist.\"}]}");
			}
			// Not capped, while Twitter returns at most 200 tweets a request; e.g. count=500 for
			// an account with 300 tweets gives all 300 here.
			int count = params.get("count") == null ? 20 : Integer.parseInt(params.get("count"));
			return json(200, timeline(screenName, count));
		} else if ((path.equals("/1.1/statuses/update.json") || path.equals("/1.1/statuses/update_with_media.json") && params.containsKey("media[]"))
				&& exchange.getRequestMethod().equals("POST")) {
			String screenName = oauth.get("oauth_token") == null ? null : mTwitterAccessTokens.get(oauth.get("oauth_token"));
			if (screenName == null) {
				return json(401, "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
			}
			String text = params.get("status");
			if (text == null || text.isEmpty()) {
				return json(403, "{\"errors\":[{\"code\":170,\"message\":\"Missing required parameter: status.\"}]}");
			}
			// No length limit and no duplicate check: Twitter refuses a status over its length
			// limit with error 186 and one repeating a recent tweet with error 187.
			if (!mTweetsPosted.containsKey(screenName)) {
				mTweetsPosted.put(screenName, Collections.synchronizedList(new ArrayList<String[]>()));
			}
			// Only the picture's size is kept, so the status answered carries no media entities,
			// which Twitter adds to an update_with_media tweet.
			String[] tweet = { text, String.valueOf(System.currentTimeMillis() / 1000), params.get("media[]") };
			mTweetsPosted.get(screenName).add(tweet);
			return json(200, statusJson(twitterAccount(screenName), tweet, 1000 + mTweetsPosted.get(screenName).size()));
		} else if (path.startsWith("/profile_images/") && path.endsWith(".png")) {
			Properties account = twitterAccount(path.substring("/profile_images/".length(), path.length() - 4));
			if (account == null) {
				return text(404, "text/plain", "No such image");
			}
			return new Answer(200, "image/png", Files.readAllBytes(new File(mDataDir, account.getProperty("image")).toPath()));
		}
		return json(404, "{\"errors\":[{\"code\":34,\"message\":\"Sorry, that page does not exist.\"}]}");
	}

	/** Sign-in page; a right screen name and password send the browser to the callback with a verifier. */
	private Answer twitterAuthorize(String method, Map<String, String> params) {
		String requestToken = params.get("oauth_token");
		String[] request = requestToken == null ? null : mTwitterRequestTokens.get(requestToken);
		if (request == null) {
			return text(401, "text/html", "<html><body>Invalid request token</body></html>");
		}
		String message = "";
		if ("POST".equals(method)) {
			Properties account = twitterAccount(params.get("screen_name"));
			if (params.get("cancel") != null) {
				return redirect(request[0] + (request[0].contains("?") ? "&" : "?") + "denied=" + requestToken);
			} else if (account != null && account.getProperty("password").equals(params.get("password"))) {
				request[1] = UUID.randomUUID().toString().substring(0, 8);
				request[2] = params.get("screen_name");
				return redirect(request[0] + (request[0].contains("?") ? "&" : "?") + "oauth_token=" + requestToken + "&oauth_verifier="
						+ request[1]);
			}
			message = "<p>Wrong screen name or password.</p>";
		}
		return text(200, "text/html; charset=UTF-8", "<html><body><h2>Authorize app</h2>" + message
				+ "<form method=\"post\"><input type=\"hidden\" name=\"oauth_token\" value=\"" + requestToken
				+ "\"/>Screen name <input name=\"screen_name\"/><br/>Password <input type=\"password\" name=\"password\"/><br/>"
				+ "<input type=\"submit\" value=\"Authorize\"/> <input type=\"submit\" name=\"cancel\" value=\"Cancel\"/></form></body></html>");
	}

	/** The account's tweets (data file and those posted here), newest first. */
	private String timeline(String screenName, int count) {
		Properties account = twitterAccount(screenName);
		Properties tweets = load(new File(mDataDir, "twitter/" + screenName + ".properties"));
		List<String[]> all = new ArrayList<String[]>();
		for (int n = 1; tweets.getProperty("tweet." + n + ".text") != null; n++) {
			all.add(new String[] { tweets.getProperty("tweet." + n + ".text"), tweets.getProperty("tweet." + n + ".time"), String.valueOf(n) });
		}
		List<String[]> posted = mTweetsPosted.get(screenName);
		if (posted != null) {
			synchronized (posted) {
				for (int i = 0; i < posted.size(); i++) {
					all.add(new String[] { posted.get(i)[0], posted.get(i)[1], String.valueOf(1001 + i) });
				}
			}
		}
		StringBuilder sb = new StringBuilder("[");
		for (int i = all.size() - 1; i >= 0 && all.size() - i <= count; i--) {
			sb.append(sb.length() > 1 ? "," : "").append(statusJson(account, all.get(i), Integer.parseInt(all.get(i)[2])));
		}
		return sb.append(']').toString();
	}

	private String statusJson(Properties account, String[] tweet, int number) {
		SimpleDateFormat twitterDate = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
		twitterDate.setTimeZone(TimeZone.getTimeZone("UTC"));
		String created = twitterDate.format(new Date(Long.parseLong(tweet[1]) * 1000));
		// Ids are the account id times 100000 plus the tweet number, not Twitter's time-based ids:
		// account 42's second tweet posted here is number 1002, giving 4201002, and the data
		// file's tweet 3 gives 4200003.
		long id = Long.parseLong(account.getProperty("id")) * 100000 + number;
		// The same http link also fills profile_image_url_https, which on Twitter is an https link
		// on its image host.
		String image = mBaseUrl + "/twitter/profile_images/" + account.getProperty("screen_name") + ".png";
		// Only these fields are filled; Twitter's status objects also carry entities, counts,
		// flags and many more user fields.
		return "{\"created_at\":\"" + created + "\",\"id\":" + id + ",\"id_str\":\"" + id + "\",\"text\":\"" + jsonEsc(tweet[0])
				+ "\",\"user\":{\"id\":" + account.getProperty("id") + ",\"id_str\":\"" + account.getProperty("id") + "\",\"name\":\""
				+ jsonEsc(account.getProperty("name")) + "\",\"screen_name\":\"" + account.getProperty("screen_name")
				+ "\",\"profile_image_url\":\"" + image + "\",\"profile_image_url_https\":\"" + image + "\"}}";
	}

	/** The account's properties without their "account.N." prefix, or null. */
	private Properties twitterAccount(String screenName) {
		Properties accounts = load(new File(mDataDir, "twitter/accounts.properties"));
		for (int n = 1; accounts.getProperty("account." + n + ".screen_name") != null; n++) {
			if (accounts.getProperty("account." + n + ".screen_name").equals(screenName)) {
				Properties account = new Properties();
				for (String key : accounts.stringPropertyNames()) {
					if (key.startsWith("account." + n + ".")) {
						account.setProperty(key.substring(("account." + n + ".").length()), accounts.getProperty(key));
					}
				}
				return account;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- helpers

	private File magazineDir(String appKey) {
		if (appKey == null || !SAFE_NAME.matcher(appKey).matches()) {
			return null;
		}
		File magDir = new File(mDataDir, "magazines/" + appKey);
		return new File(magDir, "magazine.properties").isFile() ? magDir : null;
	}

	private File issueDir(File magDir, String issueId) {
		if (magDir == null || issueId == null || !list(load(new File(magDir, "magazine.properties")).getProperty("issues")).contains(issueId)) {
			return null;
		}
		File issueDir = new File(magDir, "issues/" + issueId);
		return issueDir.isDirectory() ? issueDir : null;
	}

	private static Properties load(File file) {
		Properties properties = new Properties();
		if (file.isFile()) {
			try (InputStreamReader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
				properties.load(reader);
			} catch (IOException e) {
				System.err.println(TAG + ": cannot read " + file + ": " + e);
			}
		}
		return properties;
	}

	private static List<String> list(String csv) {
		List<String> items = new ArrayList<String>();
		if (csv != null) {
			for (String item : csv.split(",")) {
				if (!item.trim().isEmpty()) {
					items.add(item.trim());
				}
			}
		}
		return items;
	}

	private String sub(String text) {
		return text.replace("{server}", mBaseUrl);
	}

	private static String[] basicCredentials(String authorization) {
		if (authorization == null || !authorization.startsWith("Basic ")) {
			return null;
		}
		String decoded = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
		int colon = decoded.indexOf(':');
		return colon < 0 ? null : new String[] { decoded.substring(0, colon), decoded.substring(colon + 1) };
	}

	private static Map<String, String> oauthParams(String authorization) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		if (authorization != null && authorization.startsWith("OAuth ")) {
			Matcher matcher = OAUTH_PARAM.matcher(authorization);
			while (matcher.find()) {
				params.put(matcher.group(1), URLDecoder.decode(matcher.group(2), "UTF-8"));
			}
		}
		return params;
	}

	/** The parts of a multipart form: a text part by its value, a file part as the size of its data. */
	private static void parseMultipart(byte[] body, String boundary, Map<String, String> params) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + Pattern.quote(boundary))) {
			int end = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("name=\"([^\"]*)\"(; filename=)?").matcher(part);
			if (end < 0 || !name.find()) {
				continue;
			}
			String value = part.substring(end + 4, Math.max(end + 4, part.length() - 2));
			params.put(name.group(1), name.group(2) != null ? String.valueOf(value.length())
					: new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
		}
	}

	private static void parseParams(String encoded, Map<String, String> params) throws IOException {
		if (encoded != null && !encoded.isEmpty()) {
			for (String pair : encoded.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static String esc(String value) {
		return value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}

	private static String jsonEsc(String value) {
		return value.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	private static Answer xml(int status, String body) {
		return text(status, "text/xml; charset=UTF-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + body);
	}

	private static Answer json(int status, String body) {
		return text(status, "application/json; charset=UTF-8", body);
	}

	private static Answer text(int status, String type, String body) {
		return new Answer(status, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static Answer redirect(String location) {
		Answer answer = text(302, "text/html", "<html><body>Redirecting</body></html>");
		answer.headers.put("Location", location);
		return answer;
	}
}
