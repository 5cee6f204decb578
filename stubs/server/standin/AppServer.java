/*
 * Stand-in for the app's own server, which can't be had: the JSON API at http://server.example/
 * (reached through six.dream.util.ApiClient) and the avatar upload at
 * http://api.example/userinfoct/uploadicon, plus the images, web pages and APK whose URLs it
 * hands out. Specified by ../shared/notes/api.md (drawn from the client code).
 *
 * Plain JDK (com.sun.net.httpserver), no other library. It listens on 127.0.0.1:80; stubs/hosts
 * (127.0.0.1 server.example api.example) with -Djdk.net.hosts.file points the app at it.
 * Data is seeded in memory at start (and by reset()); every reply is computed from the request
 * and the stored data. Images are small PNGs in a solid colour derived from their name.
 *
 * In-process (tests, Launcher): AppServer.start(). Alone (as root, port 80):
 *   java stubs/server/standin/AppServer.java
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class AppServer {

	public static final String HOST = "http://server.example/";
	public static final String IMAGE_HOST = HOST + "images/";
	public static final int PAGE_SIZE = 6;
	public static final int DEFAULT_VERSION_CODE = 2;

	static final int FREE = 0, LOGIN = 1, VIP = 2;
	static final String[] TITLES = { "新手", "学徒", "达人", "高手", "大师" };
	static final int[] LEVEL_CREDIT = { 0, 6, 20, 50, 100 };

	private static AppServer running;

	// ---------------------------------------------------------------- seeded state

	static final class Group { int gid, top; String name; }
	static final class Series { int sid, gid, access; String name, tags, type; }
	static final class Pic { long id; int sid, gid, access; boolean home; String name, tags, content, author, adText, adLink; long edited; }
	static final class Category { int id; String name, summary, tag; }
	static final class Question { int id, rightId; long picId; String text; List<Map<String, Object>> answers = new ArrayList<>(); }
	static final class Account {
		int id, sex, level = 1, credit, currentCredit, examScore, upgrade, answerRight, answerWrong;
		String account, password, userName, icon = "", vipStart = "", vipEnd = "", examTitle = TITLES[0];
		String resolution = "", machine = "", quizDay = "";
		byte[] avatar;
	}

	private final List<Map<String, Object>> topGroups = new ArrayList<>();
	private final List<Group> groups = new ArrayList<>();
	private final List<Series> series = new ArrayList<>();
	private final List<Pic> pics = new ArrayList<>();
	private final List<Category> categories = new ArrayList<>();
	private final Map<Integer, List<Map<String, Object>>> slides = new HashMap<>();
	private final Map<Integer, List<Map<String, Object>>> partners = new HashMap<>();
	private final List<Map<String, Object>> hotWords = new ArrayList<>();
	private final List<Map<String, Object>> helps = new ArrayList<>();
	private final List<Question> questions = new ArrayList<>();
	private final Map<String, Account> accounts = new LinkedHashMap<>();
	private final Map<String, String> tokens = new HashMap<>();
	private final List<String> feedbacks = new ArrayList<>();
	private int versionCode;
	private final Map<String, byte[]> drawn = new ConcurrentHashMap<>();

	private AppServer() {
		reset();
	}

	/** Drops everything stored since the start (accounts, tokens, feedback, avatars, version) and seeds again. */
	public synchronized void reset() {
		topGroups.clear(); groups.clear(); series.clear(); pics.clear(); categories.clear();
		slides.clear(); partners.clear(); hotWords.clear(); helps.clear(); questions.clear();
		accounts.clear(); tokens.clear(); feedbacks.clear();
		versionCode = DEFAULT_VERSION_CODE;

		topGroups.add(obj("id", 1, "name", "时尚", "type", 0));
		topGroups.add(obj("id", 2, "name", "最新", "type", 0));
		topGroups.add(obj("id", 3, "name", "精品", "type", 0));
		topGroups.add(obj("id", 9, "name", "VIP", "type", 1));

		String[] groupNames = { "花卉", "风景", "动物", "城市", "美食", "星空", "海洋", "建筑" };
		for (int i = 0; i < groupNames.length; i++) {
			Group g = new Group();
			g.gid = 142 + i; g.name = groupNames[i]; g.top = i < 4 ? 2 : 4;
			groups.add(g);
		}
		// sid, gid, name, tags, type (c/h), access, pictures
		Object[][] rows = {
			{ 1, 142, "春日花园", "花\r\n春天", "h", FREE, 8 },
			{ 2, 142, "荷塘清晨", "花\r\n荷花", "c", FREE, 2 },
			{ 3, 142, "樱花小径", "花\r\n樱花", "h", FREE, 2 },
			{ 4, 142, "向日葵田", "花\r\n夏天", "h", FREE, 2 },
			{ 5, 142, "郁金香", "花\r\n郁金香", "c", FREE, 2 },
			{ 6, 142, "玫瑰园", "花\r\n玫瑰", "h", FREE, 2 },
			{ 7, 142, "秋菊", "花\r\n秋天", "c", FREE, 2 },
			{ 8, 143, "山川湖泊", "风景\r\n山", "c", FREE, 3 },
			{ 9, 148, "海边日落", "海\r\n日落", "h", LOGIN, 3 },
			{ 10, 144, "萌宠猫咪", "猫\r\n动物", "h", FREE, 3 },
			{ 11, 145, "城市夜景", "城市\r\n夜色", "c", FREE, 3 },
			{ 12, 146, "家常美食", "美食", "h", FREE, 2 },
			{ 13, 147, "银河星空", "星空\r\n夜色", "c", FREE, 2 },
			{ 14, 149, "古典建筑", "建筑\r\n城市", "h", FREE, 2 },
			{ 15, 147, "极光典藏", "星空\r\n极光", "c", VIP, 3 },
			{ 16, 143, "雪山典藏", "风景\r\n雪山", "h", VIP, 3 },
		};
		String[] authors = { "林风", "小雨", "阿木" };
		long nextId = 1001;
		for (Object[] r : rows) {
			Series s = new Series();
			s.sid = (Integer) r[0]; s.gid = (Integer) r[1]; s.name = (String) r[2]; s.tags = (String) r[3];
			s.type = (String) r[4]; s.access = (Integer) r[5];
			series.add(s);
			for (int k = 0; k < (Integer) r[6]; k++) {
				Pic p = new Pic();
				p.id = nextId++; p.sid = s.sid; p.gid = s.gid; p.access = s.access;
				p.name = s.name + " " + (k + 1); p.tags = s.tags;
				p.content = "「" + s.name + "」第" + (k + 1) + "张";
				p.author = authors[(int) (p.id % authors.length)];
				p.edited = 1400000000000L + (p.id - 1000) * 3600000L;
				p.home = k < 2 && s.access != VIP;
				if (p.id % 5 == 0) {
					int partner = (int) (p.id % 8) + 1;
					p.adText = "合作推荐：商家" + partner;
					p.adLink = HOST + "pages/partner/" + partner + ".html";
				}
				pics.add(p);
			}
		}
		// id, name, summary, tag whose pictures the category holds
		String[][] cats = { { "花卉专题", "百花盛开", "花" }, { "风景专题", "山水之间", "风景" }, { "夜色专题", "城市与星空的夜", "夜色" },
			{ "萌宠专题", "可爱的小动物", "动物" }, { "城市专题", "都市风光", "城市" }, { "星空专题", "仰望星空", "星空" },
			{ "美食专题", "舌尖上的美味", "美食" }, { "海洋专题", "海边的风", "海" }, { "春天专题", "春天的花", "春天" },
			{ "夏天专题", "夏日阳光", "夏天" }, { "秋天专题", "秋日私语", "秋天" }, { "雪山专题", "雪山之巅", "雪山" },
			{ "极光专题", "北国极光", "极光" }, { "建筑专题", "古典与现代", "建筑" } };
		for (int i = 0; i < cats.length; i++) {
			Category c = new Category();
			c.id = i + 1; c.name = cats[i][0]; c.summary = cats[i][1]; c.tag = cats[i][2];
			categories.add(c);
		}
		// ad type 1: splash and home carousel; ad type 2: Look tab
		slides.put(1, new ArrayList<>(List.of(
			slide(1, "春日花园", "1", 4), slide(2, "花卉专题", "1", 2), slide(3, "活动公告", HOST + "pages/slide/3.html", 1))));
		slides.put(2, new ArrayList<>(List.of(
			slide(4, "风景", "143", 3), slide(5, "VIP典藏", "", 5), slide(6, "合作推荐", HOST + "pages/slide/6.html", 1))));
		String[] stores = { "花店", "相框定制", "摄影工作室", "旅行社", "宠物店", "咖啡馆", "书店", "画廊", "壁纸设计", "打印店" };
		for (int i = 0; i < stores.length; i++) {
			int id = i + 1;
			partners.computeIfAbsent(i < 8 ? 0 : 1, t -> new ArrayList<>()).add(obj("id", id, "storeName", stores[i],
				"content", stores[i] + "：精选好物，欢迎光临。", "imgUrl", IMAGE_HOST + "biz/" + id + ".jpg",
				"link", (id == 2 ? "https://server.example/" : HOST) + "pages/partner/" + id + ".html"));
		}
		String[] words = { "花", "风景", "猫", "夜色", "海", "城市", "美食", "星空", "雪山", "复古" };
		for (int i = 0; i < words.length; i++) hotWords.add(obj("id", i + 1, "word", words[i]));
		String[][] qa = { { "如何设置壁纸？", "打开图片详情，点击“设为壁纸”即可。" }, { "下载的图片保存在哪里？", "保存在存储卡的下载目录，可在“下载管理”中查看。" },
			{ "如何成为VIP？", "登录后进入个人中心开通VIP，即可查看全部典藏套图。" }, { "忘记密码怎么办？", "在登录页点击“忘记密码”，密码将发送到您的邮箱。" } };
		for (int i = 0; i < qa.length; i++) helps.add(obj("id", i + 1, "ask", qa[i][0], "answer", qa[i][1], "create_time", "2014-05-0" + (i + 1)));
		int[] quizSeries = { 1, 8, 10, 11, 13 };
		for (int i = 0; i < quizSeries.length; i++) {
			Question q = new Question();
			q.id = 11 + i; q.text = "这张图片出自哪个套图？";
			q.picId = picsOf(quizSeries[i]).get(0).id;
			int right = i % 4;
			for (int k = 0, other = 1; k < 4; k++) {
				int sid = k == right ? quizSeries[i] : quizSeries[(i + other++) % quizSeries.length];
				q.answers.add(obj("id", q.id * 10 + k + 1, "content", seriesById(sid).name));
			}
			q.rightId = q.id * 10 + right + 1;
			questions.add(q);
		}
		Account demo = newAccount("demo@example.com", "123456", "演示用户");
		demo.icon = "icon/" + demo.id + ".png";
		Account vip = newAccount("vip@example.com", "123456", "会员用户");
		vip.icon = "icon/" + vip.id + ".png";
		vip.vipStart = "2014-01-01"; vip.vipEnd = "2099-12-31";
	}

	private Map<String, Object> slide(int id, String title, String link, int type) {
		return obj("id", id, "title", title, "imgUrl", IMAGE_HOST + "slide/" + id + ".jpg", "link", link, "type", type);
	}

	private Account newAccount(String account, String password, String userName) {
		Account a = new Account();
		a.id = accounts.size() + 1; a.account = account; a.password = password; a.userName = userName;
		accounts.put(account, a);
		return a;
	}

	// ---------------------------------------------------------------- inspectors for tests

	/** Feedback messages stored by SystemCt/userResponse, oldest first. */
	public synchronized List<String> feedbacks() {
		return new ArrayList<>(feedbacks);
	}

	/** Bytes of the avatar last uploaded for the account, or null. */
	public synchronized byte[] avatar(String account) {
		Account a = accounts.get(account);
		return a == null ? null : a.avatar;
	}

	/** What is stored for the account (password, userName, sex, credit, level, icon, vipEndTime...), or null. */
	public synchronized Map<String, String> account(String account) {
		Account a = accounts.get(account);
		if (a == null) return null;
		Map<String, String> m = new LinkedHashMap<>();
		userJson(a, "").forEach((k, v) -> m.put(k, String.valueOf(v)));
		m.remove("token");
		m.put("password", a.password); m.put("sex", "" + a.sex);
		m.put("resolution", a.resolution); m.put("machineName", a.machine);
		return m;
	}

	/** Makes the account VIP from today for a year, or not VIP. */
	/** The top groups that the group bar offers, for a test to change. */
	public synchronized List<Map<String, Object>> topGroups() {
		return topGroups;
	}

	public synchronized void setVip(String account, boolean vip) {
		Account a = accounts.get(account);
		a.vipStart = vip ? LocalDate.now().toString() : "";
		a.vipEnd = vip ? LocalDate.now().plusYears(1).toString() : "";
	}

	/** The version code ApkCt/fetchLastVersion offers (default DEFAULT_VERSION_CODE). */
	public synchronized void setLatestVersion(int code) {
		versionCode = code;
	}

	/** RGB of the solid colour the image at this URL (or path under images/) is drawn in. */
	public static int imageColour(String url) {
		String rest = url.contains("/images/") ? url.substring(url.indexOf("/images/") + 8) : url;
		return Color.HSBtoRGB((imageKey(rest).hashCode() * 0x9E3779B9 >>> 16) / 65536f, 0.55f, 0.9f) & 0xFFFFFF;
	}

	// ---------------------------------------------------------------- start

	/** Starts the stand-in once per JVM on port 80 of server.example's address, or returns the one already started. */
	public static synchronized AppServer start() {
		if (running != null) return running;
		System.setProperty("java.awt.headless", "true");
		AppServer s = new AppServer();
		HttpServer http = null;
		BindException busy = null;
		// listens where the hosts file points the app's host names (127.0.0.1 in stubs/hosts)
		String address;
		try {
			address = InetAddress.getByName("server.example").getHostAddress();
		} catch (UnknownHostException e) {
			address = "127.0.0.1";
		}
		for (int i = 0; i < 50 && http == null; i++) {
			try {
				http = HttpServer.create(new InetSocketAddress(address, 80), 50);
			} catch (BindException e) {
				busy = e;
				try { Thread.sleep(200); } catch (InterruptedException ie) { Thread.currentThread().interrupt(); break; }
			} catch (IOException e) {
				throw new IllegalStateException("server stand-in: cannot listen on " + address + ":80", e);
			}
		}
		if (http == null)
			throw new IllegalStateException("server stand-in: " + address + ":80 is still taken by another process after 10 s"
				+ " (a stand-in run alone, or another web server?); stop it and retry", busy);
		http.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "standin-http"); t.setDaemon(true); return t; }));
		http.createContext("/", s::handle);
		// started from a daemon thread, so that its dispatcher thread does not keep the JVM alive
		HttpServer h = http;
		Thread starter = new Thread(h::start);
		starter.setDaemon(true);
		starter.start();
		try { starter.join(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
		running = s;
		return s;
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("server stand-in listening on 127.0.0.1:80 (server.example, api.example); Ctrl-C stops it");
		new CountDownLatch(1).await();
	}

	// ---------------------------------------------------------------- dispatch

	private void handle(HttpExchange ex) throws IOException {
		try {
			byte[] body = ex.getRequestBody().readAllBytes();
			String path = ex.getRequestURI().getRawPath();
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			Object reply;
			synchronized (this) {
				reply = api(path.toLowerCase(), q, body, ex.getRequestHeaders().getFirst("Content-Type"));
			}
			if (reply != null) send(ex, 200, "application/json;charset=UTF-8", json(reply).getBytes(StandardCharsets.UTF_8));
			else if (path.startsWith("/images/")) image(ex, path.substring(8));
			else if (path.toLowerCase().startsWith("/apk/")) apk(ex, path.substring(5));
			else page(ex, path, ex.getRequestURI().getRawQuery());
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The 28 endpoints of notes/api.md §3; null when the path is none of them. */
	private Object api(String path, Map<String, String> q, byte[] body, String contentType) {
		Account user = accounts.get(tokens.get(q.getOrDefault("token", "")));
		int pageNo = Math.max(1, num(q.get("pageNo"), 1));
		switch (path) {
		case "/advertct/fetchadlist":
			return ok(slides.getOrDefault(num(q.get("type"), -1), List.of()));
		case "/advertct/fetchotherslink":
			return ok(page(partners.getOrDefault(num(q.get("type"), -1), List.of()), pageNo));
		case "/picturect/fetchhotwords":
			return ok(hotWords);
		case "/picturect/fetchbycategory": {
			Category c = categories.stream().filter(x -> x.id == num(q.get("cid"), -1)).findFirst().orElse(null);
			return picList(c == null ? List.of() : picsTagged(c.tag), pageNo);
		}
		case "/picturect/search": {
			String kw = q.getOrDefault("keyword", "").trim().toLowerCase();
			return picList(kw.isEmpty() ? List.of() : filter(pics, p -> (p.name + "\n" + p.tags + "\n" + p.content).toLowerCase().contains(kw)), pageNo);
		}
		case "/picturect/fetchbyid":
			return fetchById(num(q.get("id"), -1), user);
		case "/picturect/fetchcategoryv2":
			return ok(page(categories, pageNo).stream().map(this::categoryJson).collect(Collectors.toList()));
		case "/picturect/fetchhomepic":
			return picList(filter(pics, p -> p.home), pageNo);
		case "/picturect/fetchgroups": {
			Map<String, Object> r = ok(List.of());
			r.put("attach", page(topGroups, pageNo));
			return r;
		}
		case "/picturect/fetchgroupsbar":
			return ok(groups.stream().map(g -> obj("gid", g.gid, "name", g.name)).collect(Collectors.toList()));
		case "/picturect/fetchgrouppics":
			return picList(filter(pics, p -> p.gid == num(q.get("gid"), -1)), pageNo);
		case "/picturect/fetchvippic":
			return seriesList(filter(series, s -> s.access == VIP), pageNo);
		case "/picturect/fetchsecondarygroups": {
			int top = num(q.get("topGroupId"), 0);
			return withHost(ok(page(filter(groups, g -> top == 0 || g.top == top), pageNo).stream()
				.map(g -> obj("id", g.gid, "gid", g.gid, "name", g.name, "tags", g.name, "uri", "g/" + g.gid + "_195x195.jpg"))
				.collect(Collectors.toList())));
		}
		case "/picturect/fetchseries": {
			String type = q.get("type");
			return seriesList(filter(series, s -> s.access != VIP && (type == null || type.equals(s.type))), pageNo);
		}
		case "/picturect/fetchseriespics":
			return picList(picsOf(num(q.get("sid"), -1)), pageNo);
		case "/picturect/fetchgroupseries":
			return seriesList(filter(series, s -> s.gid == num(q.get("groupId"), -1)), pageNo);
		case "/examinationct/fetchquestions":
			return ok(user != null && user.quizDay.equals(LocalDate.now().toString()) ? List.of()
				: questions.stream().map(x -> obj("id", x.id, "question", x.text, "picUrl", IMAGE_HOST + "p/" + x.picId + ".jpg",
					"picId", (int) x.picId, "rightId", x.rightId, "answer", x.answers)).collect(Collectors.toList()));
		case "/examinationct/postpaper":
			return postPaper(new String(body, StandardCharsets.UTF_8), user);
		case "/apkct/fetchlastversion":
			if (versionCode <= num(q.get("ver"), 0)) return fail(1, "已经是最新版本");
			return ok(obj("vernum", "" + versionCode, "version", "1." + versionCode,
				"description", "版本 1." + versionCode + "\\n修复若干问题\\n优化浏览体验", "downLoadUrl", apkUrl()));
		case "/systemct/userresponse": {
			String m = q.getOrDefault("message", "").trim();
			if (m.isEmpty()) return fail(-1, "反馈内容不能为空");
			feedbacks.add(m);
			return done("感谢您的反馈");
		}
		case "/systemct/fetchhelp":
			return ok(helps);
		case "/userinfoct/login": {
			Account a = accounts.get(q.getOrDefault("account", ""));
			if (a == null || !a.password.equals(q.get("password"))) return fail(-1, "用户名或密码错误");
			return userReply(a, newToken(a));
		}
		case "/userinfoct/register": {
			String account = q.getOrDefault("account", ""), pw = q.getOrDefault("passwd", "");
			if (account.isEmpty() || pw.isEmpty()) return fail(-1, "账号和密码不能为空");
			if (accounts.containsKey(account)) return fail(-1, "该邮箱已注册");
			Account a = newAccount(account, pw, account.substring(0, Math.max(0, account.indexOf('@'))));
			a.sex = num(q.get("sex"), 0); a.resolution = q.getOrDefault("resolution", ""); a.machine = q.getOrDefault("machineName", "");
			return userReply(a, newToken(a));
		}
		case "/userinfoct/findpassword":
			// In this stub the password reset only checks that the account exists and sends
			// nothing anywhere, although the reply says the password went to the mailbox.
			return accounts.containsKey(q.getOrDefault("account", "")) ? done("密码已发送到您的邮箱") : fail(-1, "该邮箱未注册");
		case "/userinfoct/updatepassword": {
			if (user == null) return fail(-1, "请先登录");
			if (!user.password.equals(q.get("oldPassword"))) return fail(-1, "原密码错误");
			String pw = q.getOrDefault("newPassword", "");
			if (pw.isEmpty()) return fail(-1, "新密码不能为空");
			user.password = pw;
			return done("修改成功");
		}
		case "/userinfoct/updateusername": {
			String name = q.getOrDefault("userName", "").trim();
			if (user == null || name.isEmpty()) return obj("status", -1, "message", user == null ? "请先登录" : "昵称不能为空", "data", false);
			user.userName = name;
			return obj("status", 0, "message", "修改成功", "data", true);
		}
		case "/userinfoct/fetchuserinfo":
			return user == null ? fail(-1, "请先登录") : userReply(user, q.get("token"));
		case "/userinfoct/uploadicon":
			return uploadIcon(user, body, contentType);
		default:
			return null;
		}
	}

	private Map<String, Object> fetchById(long id, Account user) {
		Pic p = pics.stream().filter(x -> x.id == id).findFirst().orElse(null);
		if (p == null) return fail(-1, "图片不存在");
		if (p.access != FREE && user == null) return fail(-2, p.access == VIP ? "该图片为VIP专享，请先登录" : "请先登录后查看该图片");
		if (p.access == VIP && !isVip(user)) return fail(-3, "该图片为VIP专享，是否开通VIP？");
		Map<String, Object> d = picJson(p);
		d.put("uri", "p/" + p.id + ".jpg");
		d.put("author", p.author);
		d.put("lastEditTime", p.edited);
		if (p.adText != null) { d.put("advertContent", p.adText); d.put("advertLink", p.adLink); }
		return withHost(ok(d));
	}

	private static final Pattern ANSWER = Pattern.compile("\\{\\s*\"?id\"?\\s*:\\s*\"?(-?\\d+)\"?\\s*,\\s*\"?selectId\"?\\s*:\\s*\"?(-?\\d+)\"?\\s*\\}");

	private Map<String, Object> postPaper(String body, Account user) {
		String today = LocalDate.now().toString();
		if (user != null && user.quizDay.equals(today)) return fail(-1, "今天已经答过题了，明天再来吧");
		int right = 0, wrong = 0;
		Matcher m = ANSWER.matcher(body);
		while (m.find()) {
			int qid = Integer.parseInt(m.group(1)), sel = Integer.parseInt(m.group(2));
			Question qn = questions.stream().filter(x -> x.id == qid).findFirst().orElse(null);
			if (qn == null) continue;
			if (qn.rightId == sel) right++; else wrong++;
		}
		int score = right * 100 / questions.size(), add = right * 2;
		int before = user == null ? 0 : user.credit;
		int levelBefore = level(before), level = level(before + add);
		if (user != null) {
			user.quizDay = today; user.credit += add; user.currentCredit = add; user.examScore = score;
			user.level = level; user.examTitle = TITLES[level - 1]; user.upgrade = level > levelBefore ? 1 : 0;
			user.answerRight += right; user.answerWrong += wrong;
		}
		return ok(obj("addScore", add, "score", score, "upgrade", user != null && level > levelBefore ? 1 : 0, "title", TITLES[level - 1]));
	}

	private Map<String, Object> uploadIcon(Account user, byte[] body, String contentType) {
		if (user == null) return fail(-1, "请先登录");
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
		String text = new String(body, StandardCharsets.ISO_8859_1); // byte-for-byte
		int part = b.find() ? text.indexOf("name=\"file\"") : -1;
		int start = part < 0 ? -1 : text.indexOf("\r\n\r\n", part);
		int end = start < 0 ? -1 : text.indexOf("\r\n--" + b.group(1), start + 4);
		if (end < 0) return fail(-1, "没有收到头像文件");
		Matcher f = Pattern.compile("filename=\"[^\"]*?(\\.[A-Za-z0-9]+)?\"").matcher(text.substring(part, start));
		String ext = f.find() && f.group(1) != null ? f.group(1).toLowerCase() : ".png";
		user.avatar = Arrays.copyOfRange(body, start + 4, end);
		user.icon = "icon/" + user.id + ext;
		return withHost(ok(obj("icon", user.icon)));
	}

	// ---------------------------------------------------------------- data helpers

	private List<Pic> picsOf(int sid) {
		return filter(pics, p -> p.sid == sid);
	}

	private List<Pic> picsTagged(String tag) {
		return filter(pics, p -> Arrays.asList(p.tags.split("\r\n")).contains(tag));
	}

	private Series seriesById(int sid) {
		return series.stream().filter(s -> s.sid == sid).findFirst().orElse(null);
	}

	private Map<String, Object> picList(List<Pic> list, int pageNo) {
		return withHost(ok(page(list, pageNo).stream().map(this::picJson).collect(Collectors.toList())));
	}

	private Map<String, Object> seriesList(List<Series> list, int pageNo) {
		return withHost(ok(page(list, pageNo).stream().map(s -> obj("id", s.sid, "sid", s.sid, "gid", s.gid, "name", s.name,
			"tags", s.tags, "uri", "s/" + s.sid + "_195x195.jpg", "content", "「" + s.name + "」共" + picsOf(s.sid).size() + "张"))
			.collect(Collectors.toList())));
	}

	private Map<String, Object> picJson(Pic p) {
		return obj("id", p.id, "sid", p.sid, "gid", p.gid, "name", p.name, "uri", "p/" + p.id + "_195x195.jpg",
			"tags", p.tags, "content", p.content);
	}

	private Map<String, Object> categoryJson(Category c) {
		String imgs = picsTagged(c.tag).stream().limit(4).map(p -> IMAGE_HOST + "p/" + p.id + "_195x195.jpg").collect(Collectors.joining(","));
		return obj("id", c.id, "name", c.name, "type", 0, "summary", c.summary, "openMore", 0, "isWap", 1, "imgs", imgs);
	}

	private static boolean isVip(Account a) {
		return !a.vipEnd.isEmpty() && a.vipEnd.compareTo(LocalDate.now().toString()) >= 0;
	}

	private static int level(int credit) {
		int l = 1;
		while (l < LEVEL_CREDIT.length && credit >= LEVEL_CREDIT[l]) l++;
		return l;
	}

	private String newToken(Account a) {
		String t = UUID.randomUUID().toString().replace("-", "");
		tokens.put(t, a.account);
		return t;
	}

	private Map<String, Object> userReply(Account a, String token) {
		return withHost(ok(userJson(a, token)));
	}

	private Map<String, Object> userJson(Account a, String token) {
		return obj("id", a.id, "account", a.account, "userName", a.userName, "level", a.level, "icon", a.icon, "token", token,
			"credit", a.credit, "currentcredit", a.currentCredit, "examScore", a.examScore, "examTitle", a.examTitle,
			"upgrade", a.upgrade, "answerRight", a.answerRight, "answerWrong", a.answerWrong,
			"vipStartTime", a.vipStart, "vipEndTime", a.vipEnd, "feeUrl", "", "feeTip", isVip(a) ? "VIP有效期至" + a.vipEnd : "开通VIP可查看全部典藏套图");
	}

	private String apkUrl() {
		return HOST + "apk/six.dream-" + versionCode + ".apk";
	}

	private static <T> List<T> page(List<T> all, int pageNo) {
		int from = (pageNo - 1) * PAGE_SIZE;
		return from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
	}

	private static <T> List<T> filter(List<T> all, Predicate<T> p) {
		return all.stream().filter(p).collect(Collectors.toList());
	}

	private static Map<String, Object> ok(Object data) {
		return obj("status", 0, "message", "", "data", data);
	}

	private static Map<String, Object> done(String message) {
		return obj("status", 0, "message", message);
	}

	private static Map<String, Object> fail(int status, String message) {
		return obj("status", status, "message", message);
	}

	private static Map<String, Object> withHost(Map<String, Object> reply) {
		reply.put("imageHost", IMAGE_HOST);
		return reply;
	}

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	// ---------------------------------------------------------------- HTTP helpers

	/** Form decoding (UTF-8, '+' is a space) of every value, as the client's URLs are read (notes/api.md §1.2). */
	static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw == null) return q;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				q.putIfAbsent(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
			} catch (IllegalArgumentException e) {
				q.putIfAbsent(k, v);
			}
		}
		return q;
	}

	static int num(String s, int fallback) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return fallback;
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	static String json(Object v) {
		StringBuilder sb = new StringBuilder();
		write(sb, v);
		return sb.toString();
	}

	private static void write(StringBuilder sb, Object v) {
		if (v instanceof Map) {
			sb.append('{');
			String sep = "";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				sb.append(sep); write(sb, e.getKey()); sb.append(':'); write(sb, e.getValue()); sep = ",";
			}
			sb.append('}');
		} else if (v instanceof List) {
			sb.append('[');
			String sep = "";
			for (Object o : (List<?>) v) { sb.append(sep); write(sb, o); sep = ","; }
			sb.append(']');
		} else if (v instanceof Number || v instanceof Boolean) {
			sb.append(v);
		} else if (v == null) {
			sb.append("null");
		} else {
			sb.append('"');
			for (char c : v.toString().toCharArray()) {
				if (c == '"' || c == '\\') sb.append('\\').append(c);
				else if (c == '\n') sb.append("\\n");
				else if (c == '\r') sb.append("\\r");
				else if (c == '\t') sb.append("\\t");
				else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
				else sb.append(c);
			}
			sb.append('"');
		}
	}

	// ---------------------------------------------------------------- images, APK, pages

	/** "p/1001_195x195.jpg" and "p/1001.jpg" share the key "p/1001" (the client cuts from the first '_'). */
	static String imageKey(String rest) {
		int slash = rest.lastIndexOf('/') + 1, us = rest.indexOf('_', slash), dot = rest.lastIndexOf('.');
		int end = us >= 0 ? us : dot >= slash ? dot : rest.length();
		return rest.substring(0, end);
	}

	/**
	 * In this stub every path under images/ that is not an uploaded avatar gets a generated PNG,
	 * never a stored photo and never a 404. A name ending in .jpg is still answered as image/png.
	 * Only a "_WxH" size in the name changes the picture, and it is clamped to 1..256 pixels.
	 */
	private void image(HttpExchange ex, String rest) throws IOException {
		synchronized (this) {
			for (Account a : accounts.values())
				if (a.avatar != null && rest.equals(a.icon)) {
					send(ex, 200, a.avatar.length > 3 && a.avatar[1] == 'P' ? "image/png" : "image/jpeg", a.avatar);
					return;
				}
		}
		Matcher m = Pattern.compile("_(\\d+)x(\\d+)").matcher(rest.substring(rest.lastIndexOf('/') + 1));
		int w = 64, h = 64;
		if (m.find()) { w = Math.max(1, Math.min(256, num(m.group(1), 64))); h = Math.max(1, Math.min(256, num(m.group(2), 64))); }
		int rgb = imageColour(rest), fw = w, fh = h;
		byte[] png = drawn.computeIfAbsent(rgb + ":" + w + "x" + h, k -> {
			System.setProperty("java.awt.headless", "true");
			BufferedImage img = new BufferedImage(fw, fh, BufferedImage.TYPE_INT_RGB);
			int[] px = new int[fw * fh];
			Arrays.fill(px, rgb);
			img.setRGB(0, 0, fw, fh, px, 0, fw);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try { ImageIO.write(img, "png", out); } catch (IOException e) { throw new IllegalStateException(e); }
			return out.toByteArray();
		});
		send(ex, 200, "image/png", png);
	}

	/**
	 * In this stub the update package is a zip holding only a binary manifest and a text note,
	 * with no code, resources or signature. Android can read its version code from it but will not
	 * install it, unlike a real update package.
	 */
	private void apk(HttpExchange ex, String name) throws IOException {
		int code;
		synchronized (this) { code = versionCode; }
		if (!name.equals("six.dream-" + code + ".apk")) { page(ex, "/apk/" + name, null); return; }
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
			zip.write(manifest(code));
			zip.putNextEntry(new ZipEntry("README.txt"));
			zip.write(("six.dream update " + code + " (server stand-in)\n").getBytes(StandardCharsets.UTF_8));
		}
		send(ex, 200, "application/vnd.android.package-archive", out.toByteArray());
	}

	/** A compiled (binary XML) manifest: <manifest package="six.dream" android:versionCode=code android:versionName="1.code"/>, which Android's package parser reads. */
	static byte[] manifest(int code) {
		String[] strings = { "versionCode", "versionName", "android", "http://schemas.android.com/apk/res/android", "package", "manifest", "six.dream", "1." + code };
		ByteBuffer pool = ByteBuffer.allocate(4096).order(ByteOrder.LITTLE_ENDIAN);
		int dataSize = 0;
		for (String t : strings) { pool.putInt(dataSize); dataSize += 4 + 2 * t.length(); }
		for (String t : strings) { pool.putShort((short) t.length()); for (char c : t.toCharArray()) pool.putChar(c); pool.putShort((short) 0); }
		while (pool.position() % 4 != 0) pool.put((byte) 0);
		int poolSize = 28 + pool.position(), size = 8 + poolSize + 16 + 24 + 16 + 20 + 3 * 20 + 24 + 24;
		ByteBuffer b = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
		b.putShort((short) 0x0003).putShort((short) 8).putInt(size);
		b.putShort((short) 0x0001).putShort((short) 28).putInt(poolSize).putInt(strings.length).putInt(0).putInt(0).putInt(28 + 4 * strings.length).putInt(0);
		b.put(pool.array(), 0, pool.position());
		b.putShort((short) 0x0180).putShort((short) 8).putInt(16).putInt(0x0101021b).putInt(0x0101021c);
		b.putShort((short) 0x0100).putShort((short) 16).putInt(24).putInt(1).putInt(-1).putInt(2).putInt(3);
		b.putShort((short) 0x0102).putShort((short) 16).putInt(16 + 20 + 3 * 20).putInt(1).putInt(-1).putInt(-1).putInt(5)
			.putShort((short) 20).putShort((short) 20).putShort((short) 3).putShort((short) 0).putShort((short) 0).putShort((short) 0);
		b.putInt(3).putInt(0).putInt(-1).putShort((short) 8).put((byte) 0).put((byte) 0x10).putInt(code);
		b.putInt(3).putInt(1).putInt(7).putShort((short) 8).put((byte) 0).put((byte) 0x03).putInt(7);
		b.putInt(-1).putInt(4).putInt(6).putShort((short) 8).put((byte) 0).put((byte) 0x03).putInt(6);
		b.putShort((short) 0x0103).putShort((short) 16).putInt(24).putInt(1).putInt(-1).putInt(-1).putInt(5);
		b.putShort((short) 0x0101).putShort((short) 16).putInt(24).putInt(1).putInt(-1).putInt(2).putInt(3);
		return b.array();
	}

	/** Web pages the app opens: slide and partner links, the subject page of a category (any path ending in its id), the home page. */
	private synchronized void page(HttpExchange ex, String path, String rawQuery) throws IOException {
		String full = path + (rawQuery == null ? "" : "?" + rawQuery);
		Matcher m = Pattern.compile("(\\d+)(\\.html?)?$").matcher(full);
		int id = m.find() ? num(m.group(1), -1) : -1;
		String title = null, body = "";
		if (path.equals("/")) {
			title = "six.dream";
			body = categories.stream().map(c -> "<li>" + c.name + "</li>").collect(Collectors.joining());
		} else if (path.startsWith("/pages/slide/")) {
			for (List<Map<String, Object>> l : slides.values())
				for (Map<String, Object> s : l) if (s.get("id").equals(id)) title = (String) s.get("title");
		} else if (path.startsWith("/pages/partner/")) {
			for (List<Map<String, Object>> l : partners.values())
				for (Map<String, Object> s : l) if (s.get("id").equals(id)) { title = (String) s.get("storeName"); body = (String) s.get("content"); }
		} else {
			Category c = categories.stream().filter(x -> x.id == id).findFirst().orElse(null);
			if (c != null) {
				title = c.name;
				body = "<p>" + c.summary + "</p>" + picsTagged(c.tag).stream()
					.map(p -> "<img src=\"" + IMAGE_HOST + "p/" + p.id + "_195x195.jpg\" alt=\"" + p.name + "\">").collect(Collectors.joining());
			}
		}
		String html = title == null ? "<html><body><h1>404</h1></body></html>"
			: "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
		send(ex, title == null ? 404 : 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
	}
}
