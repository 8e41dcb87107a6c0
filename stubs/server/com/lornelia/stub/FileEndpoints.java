package com.lornelia.stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stand-in server's calls for the file manager and downloads: a cloud computer's web port.
 * It keeps a small disk for each user (VMDIR/<user>/ with drives C, D and E, and the user folders
 * Videos, Pictures, Documents and Music under C/Users/<user>), lists its folders and files, lists
 * the user's files of one type, and serves a file from any byte on, at an uplink's pace.
 */
final class FileEndpoints {

	/** The uplink: this many bytes, then a pause of PAUSE_MS. */
	static final int BLOCK = 64 * 1024;
	static final int PAUSE_MS = 40;

	static final Map<String, String> TYPES = Map.of(
			"video", "mp4|3gp|avi|mkv|flv|wmv|mov|rmvb|rm",
			"image", "jpg|jpeg|png|gif|bmp",
			"document", "txt|pdf|doc|docx|xls|xlsx|ppt|pptx",
			"music", "mp3|wav|wma|aac");

	static void register(StubServer s) {
		Map<String, TreeMap<String, byte[]>> disks = new ConcurrentHashMap<>();
		s.on("getFileList", form -> {
			String user = form.get("uname");
			String dir = form.getOrDefault("dir", "");
			return list(disk(disks, user), dir.isEmpty() ? "VMDIR/" + user : trim(dir));
		});
		s.on("getFilesByType", form -> {
			String pattern = TYPES.get(form.get("type"));
			List<Map<String, String>> files = new ArrayList<>();
			for (Map.Entry<String, byte[]> e : disk(disks, form.get("uname")).entrySet()) {
				if (pattern != null && e.getValue() != null && e.getKey().toLowerCase().matches(".*\\.(" + pattern + ")")) {
					files.add(file(e.getKey(), e.getValue()));
				}
			}
			return StubServer.json("folder", new StubServer.RawJson("null"), "file", files.isEmpty()
					? new StubServer.RawJson("null") : StubServer.array(files));
		});
		s.onRaw("/vmfile", exchange -> serve(exchange, disks));
	}

	/** The user's disk, made on first use: folders map to null, files to their bytes. */
	static TreeMap<String, byte[]> disk(Map<String, TreeMap<String, byte[]>> disks, String user) {
		return disks.computeIfAbsent(user, u -> {
			TreeMap<String, byte[]> disk = new TreeMap<>();
			String home = "VMDIR/" + u + "/C/Users/" + u;
			add(disk, home + "/Videos/holiday.mp4", 200 * 1024);
			add(disk, home + "/Pictures/photo.jpg", 20 * 1024);
			add(disk, home + "/Documents/readme.txt", 3 * 1024);
			add(disk, home + "/Documents/report.zip", 30 * 1024);
			add(disk, home + "/Music/song.mp3", 50 * 1024);
			add(disk, "VMDIR/" + u + "/D/setup.exe", 1024 * 1024);
			add(disk, "VMDIR/" + u + "/E/notes.rar", 10 * 1024);
			return disk;
		});
	}

	/** A file of the given size, its parent folders with it. */
	static void add(TreeMap<String, byte[]> disk, String path, int size) {
		byte[] bytes = new byte[size];
		for (int i = 0; i < size; i++) {
			bytes[i] = (byte) (i * 31 + path.length());
		}
		disk.put(path, bytes);
		for (int slash = path.lastIndexOf('/'); slash > 0; slash = path.lastIndexOf('/', slash - 1)) {
			disk.putIfAbsent(path.substring(0, slash), null);
		}
	}

	static String trim(String dir) {
		return dir.endsWith("/") ? dir.substring(0, dir.length() - 1) : dir;
	}

	/** A folder's direct folders and files; a section without entries is null. */
	static String list(TreeMap<String, byte[]> disk, String dir) {
		List<Map<String, String>> folders = new ArrayList<>();
		List<Map<String, String>> files = new ArrayList<>();
		TreeSet<String> seen = new TreeSet<>();
		for (Map.Entry<String, byte[]> e : disk.tailMap(dir + "/").entrySet()) {
			String path = e.getKey();
			if (!path.startsWith(dir + "/") || path.indexOf('/', dir.length() + 1) >= 0 || !seen.add(path)) {
				continue;
			}
			if (e.getValue() == null) {
				Map<String, String> folder = new LinkedHashMap<>();
				folder.put("foldername", path.substring(dir.length() + 1));
				folder.put("inputDirRoot", path);
				folders.add(folder);
			} else {
				files.add(file(path, e.getValue()));
			}
		}
		return StubServer.json("folder", folders.isEmpty() ? new StubServer.RawJson("null") : StubServer.array(folders),
				"file", files.isEmpty() ? new StubServer.RawJson("null") : StubServer.array(files));
	}

	static Map<String, String> file(String path, byte[] bytes) {
		Map<String, String> file = new LinkedHashMap<>();
		file.put("filename", path.substring(path.lastIndexOf('/') + 1));
		file.put("filesize", String.valueOf(bytes.length));
		file.put("inputDirRoot", path);
		return file;
	}

	/** GET /vmfile?path=...: the file, from the byte that a "Range: bytes=N-" header asks for. */
	static void serve(HttpExchange exchange, Map<String, TreeMap<String, byte[]>> disks) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		String path = query == null || !query.startsWith("path=") ? ""
				: URLDecoder.decode(query.substring(5), StandardCharsets.UTF_8);
		String[] parts = path.split("/");
		byte[] bytes = parts.length > 1 && parts[0].equals("VMDIR") ? disk(disks, parts[1]).get(path) : null;
		if (bytes == null) {
			StubServer.send(exchange, 404, "no such file: " + path);
			return;
		}
		String range = exchange.getRequestHeaders().getFirst("Range");
		int from = range != null && range.matches("bytes=\\d+-") ? Integer.parseInt(range.replaceAll("\\D", "")) : 0;
		if (from > bytes.length) {
			StubServer.send(exchange, 416, "");
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
		if (range != null) {
			exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
		}
		exchange.sendResponseHeaders(range != null ? 206 : 200, bytes.length - from == 0 ? -1 : bytes.length - from);
		try (OutputStream out = exchange.getResponseBody()) {
			for (int at = from; at < bytes.length; at += BLOCK) {
				out.write(bytes, at, Math.min(BLOCK, bytes.length - at));
				out.flush();
				Thread.sleep(PAUSE_MS);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (IOException e) {
			// the app stopped the download
		}
	}
}
