/*
 * Stand-in for the app's servers, which can't be had here: the base data, the province/city
 * service and a city's venue server, all as one HTTP server on a loopback port. Its answers are
 * computed from its own state and stubs/venue-data.json (provinces, cities, venues and the people
 * registered at a venue's counter). The carrier (an SMS that reaches the server) and the venue's
 * counter (a card swipe) reach it through receiveSms and swipeCard.
 */
package stubs;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VenueServer implements Runnable {
	/** the port the base data requests reach as their proxy (pom.xml: http.proxyPort) */
	public static final int PORT = Integer.getInteger("http.proxyPort", 18006);

	private final ServerSocket socket;
	private final JSONObject data;
	private final String host;
	private final Random random = new Random();
	private final Map<String, Person> byUid = new HashMap<String, Person>();
	private int nextUid = 10001;
	/** the base data's "code"; higher than the app's versionCode offers the update */
	public int apkCode = 1;
	/** paths that answer 503, as a server that is down */
	public final Set<String> refused = Collections.synchronizedSet(new HashSet<String>());
	/** answers with no Content-Length, read to the connection's end, as a streaming server does */
	public boolean unsized = false;
	/** every path asked for, in order */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	static class Person {
		JSONObject entry;
		String uid, code, did, password = "", time = "";
		int status = 2;
	}

	public VenueServer() throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/venue-data.json")), StandardCharsets.UTF_8));
		socket = new ServerSocket();
		socket.setReuseAddress(true);
		socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT));
		host = "127.0.0.1:" + PORT;
		Thread t = new Thread(this, "VenueServer");
		t.setDaemon(true);
		t.start();
	}

	public void close() throws IOException {
		socket.close();
	}

	@Override
	public void run() {
		while (!socket.isClosed()) {
			try {
				final Socket s = socket.accept();
				new Thread(() -> serve(s)).start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket s) {
		try (Socket c = s) {
			BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8));
			String line = in.readLine();
			for (String h = line; h != null && !h.isEmpty(); h = in.readLine()) {
			}
			// a proxied request names the whole url
			String path = line.split(" ")[1].replaceFirst("^http://[^/]*", "");
			requests.add(path);
			String type = "application/json; charset=utf-8";
			byte[] body = null;
			if (!refused.contains(path)) {
				if (path.endsWith(".png")) {
					type = "image/png";
					body = image();
				} else if (path.endsWith(".apk")) {
					type = "application/vnd.android.package-archive";
					body = apk();
				} else {
					String reply = answer(path.split("/", -1));
					body = reply == null ? null : reply.getBytes(StandardCharsets.UTF_8);
				}
			}
			String status = refused.contains(path) ? "503 Service Unavailable" : body == null ? "404 Not Found" : "200 OK";
			if (body == null)
				body = new byte[0];
			OutputStream out = c.getOutputStream();
			out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + (unsized ? "" : "\r\nContent-Length: " + body.length)
					+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			out.write(body);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private synchronized String answer(String[] p) throws Exception {
		for (int i = 0; i < p.length; i++)
			p[i] = URLDecoder.decode(p[i], "UTF-8");
		String path = String.join("/", p);
		if (path.equals("/shoujixuncha/hbnb.js") || path.equals("/appstart/hbnb.js")) {
			return new JSONObject().put("version", "1." + apkCode).put("code", apkCode).put("name", "hbnb.apk").put("host", host)
					.put("isfresh", false).put("isfresher", false).put("downurl", "http://" + host + "/download/hbnb.apk")
					.put("erurl", "http://" + host + "/erweima.png").toString();
		}
		if (p.length < 4 || !p[1].equals("appmsg") || !p[2].equals("api"))
			return null;
		JSONArray provinces = data.getJSONArray("provinces");
		if (path.equals("/appmsg/api/provinces")) {
			JSONArray list = new JSONArray();
			for (int i = 0; i < provinces.length(); i++) {
				JSONObject pr = provinces.getJSONObject(i);
				list.put(new JSONObject().put("provincecode", pr.getString("provincecode")).put("provincename", pr.getString("provincename")));
			}
			return list.toString();
		}
		if (p[3].equals("citys") && p.length == 5) {
			for (int i = 0; i < provinces.length(); i++) {
				if (provinces.getJSONObject(i).getString("provincecode").equals(p[4])) {
					JSONArray citys = provinces.getJSONObject(i).getJSONArray("citys");
					JSONArray list = new JSONArray();
					for (int j = 0; j < citys.length(); j++) {
						JSONObject ci = citys.getJSONObject(j);
						list.put(new JSONObject(ci.toString()).put("hostip", host).put("callno", ci.getString("telno")));
					}
					return list.toString();
				}
			}
			return null;
		}
		if (p[3].equals("uid") && p.length == 6) {
			JSONArray people = data.getJSONArray("people");
			for (int i = 0; i < people.length(); i++) {
				JSONObject entry = people.getJSONObject(i);
				if (String.valueOf(entry.getInt("type")).equals(p[4]) && entry.getString("id").equals(p[5])) {
					Person person = null;
					for (Person known : byUid.values())
						if (known.entry == entry)
							person = known;
					if (person == null) {
						person = new Person();
						person.entry = entry;
						person.uid = String.valueOf(nextUid++);
						byUid.put(person.uid, person);
					}
					person.status = 2;
					person.did = null;
					person.code = String.valueOf(1000 + random.nextInt(9000));
					return new JSONObject().put("flag", 1).put("uid", person.uid).put("code", person.code).toString();
				}
			}
			return new JSONObject().put("flag", 0).put("msg", "not registered").toString();
		}
		if (p[3].equals("phonemsg") && p.length == 5) {
			Person person = byUid.get(p[4]);
			JSONObject reply = new JSONObject().put("status", person == null ? 0 : person.status).put("isfresh", false);
			if (person != null && person.status == 1)
				reply.put("password", person.password).put("passworddate", person.time).put("number", person.entry.getString("bar"));
			return reply.toString();
		}
		if (p[3].equals("hardware") && p.length == 6) {
			Person person = byUid.get(p[4]);
			if (person != null && (person.status == 3 || person.status == 1)) {
				person.did = p[5];
				person.status = 1;
				return new JSONObject().put("flag", 1).toString();
			}
			return new JSONObject().put("flag", 0).put("msg", "unknown uid").toString();
		}
		if (p[3].equals("bar") && p.length == 5) {
			JSONArray bars = data.getJSONArray("bars");
			for (int i = 0; i < bars.length(); i++)
				if (bars.getJSONObject(i).getString("number").equals(p[4]))
					return bars.getJSONObject(i).toString();
			return null;
		}
		return null;
	}

	/**
	 * The carrier hands on an SMS: "0"+code+uid from the person's registered number verifies the
	 * phone (status 3); from another number the registration fails (status 21).
	 */
	public synchronized void receiveSms(String from, String text) throws JSONException {
		for (Person person : byUid.values()) {
			if (person.status == 2 && text.equals("0" + person.code + person.uid)) {
				person.status = person.entry.getString("phone").equals(from) ? 3 : 21;
			}
		}
	}

	/**
	 * A card swipe at the venue's counter gives the person a new password.
	 */
	public synchronized void swipeCard(String uid) {
		Person person = byUid.get(uid);
		if (person != null) {
			person.password = String.valueOf(100000 + random.nextInt(900000));
			person.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		}
	}

	private static byte[] image() throws IOException {
		// a plain black square stands for the QR code
		BufferedImage img = new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static byte[] apk() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
			zip.write(new byte[4096]);
		}
		return out.toByteArray();
	}
}
