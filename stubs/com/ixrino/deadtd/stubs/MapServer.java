// Stand-in for the game's map server (Init.php, Upload.php, GetMaps.php, GetMap.php) on the JDK's
// HTTP server. Point the game at it with -Ddeadtd.mapserver=http://localhost:<port>.
// Usage: MapServer <port> <folder>. The folder holds users.txt (one user ID per line), one
// <id>.xml per uploaded map (the ID is the uploaded file's name) and owners.txt ("<id> <user>"
// per upload).
package com.ixrino.deadtd.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;
import static java.nio.file.StandardOpenOption.APPEND;
import static java.nio.file.StandardOpenOption.CREATE;

public class MapServer
{
	// A map's file name: its signed ID and ".xml"; nothing else is read or written as a map.
	static final String MAP_FILE = "-?[0-9]{1,10}\\.xml";

	public static void main(String[] args) throws IOException
	{
		HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("Map server on port " + server.getAddress().getPort() + ", storing in " + args[1]);
	}

	/**
	 * Starts the server on port (0 picks a free one; see getAddress().getPort()). Requests are
	 * handled one at a time on the server's own thread; stop it with stop(0).
	 */
	public static HttpServer start(int port, File folder) throws IOException
	{
		folder.mkdirs();
		HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/Init.php", exchange -> init(exchange, folder));
		server.createContext("/Upload.php", exchange -> upload(exchange, folder));
		server.createContext("/GetMaps.php", exchange -> getMaps(exchange, folder));
		server.createContext("/GetMap.php", exchange -> getMap(exchange, folder));
		server.start();
		return server;
	}

	// Form body "user=<id>"; a user not yet in users.txt is appended to it.
	static void init(HttpExchange exchange, File folder) throws IOException
	{
		String user = "";
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&"))
			if (pair.startsWith("user="))
				user = URLDecoder.decode(pair.substring(5), UTF_8);
		if (!user.matches("[^\r\n]+"))
		{
			send(exchange, 400, "text/plain; charset=utf-8", "missing user\n".getBytes(UTF_8));
			return;
		}
		Path users = folder.toPath().resolve("users.txt");
		boolean known = Files.exists(users) && Files.readAllLines(users, UTF_8).contains(user);
		if (!known)
			Files.writeString(users, user + "\n", UTF_8, CREATE, APPEND);
		send(exchange, 200, "text/plain; charset=utf-8", ((known ? "known " : "registered ") + user + "\n").getBytes(UTF_8));
	}

	// Multipart fields "user" and "fileToUpload"; the map is stored under its file name
	// ("<id>.xml", the id a signed number), replacing an earlier upload of the same id.
	static void upload(HttpExchange exchange, File folder) throws IOException
	{
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		int at = type == null ? -1 : type.indexOf("boundary=");
		String user = null;
		String name = null;
		byte[] map = null;
		if (at >= 0)
		{
			// ISO-8859-1 maps every byte to one char, so the file's bytes survive unchanged.
			String body = new String(exchange.getRequestBody().readAllBytes(), ISO_8859_1);
			for (String part : body.split(Pattern.quote("--" + type.substring(at + 9))))
			{
				// Skips the empty preamble and the closing "--\r\n".
				int end = part.indexOf("\r\n\r\n");
				if (end < 0 || !part.endsWith("\r\n"))
					continue;
				String headers = part.substring(0, end);
				byte[] content = part.substring(end + 4, part.length() - 2).getBytes(ISO_8859_1);
				if (headers.contains("; name=\"user\""))
					user = new String(content, UTF_8);
				else if (headers.contains("; name=\"fileToUpload\""))
				{
					map = content;
					int from = headers.indexOf("filename=\"");
					if (from >= 0)
						name = headers.substring(from + 10, headers.indexOf('"', from + 10));
				}
			}
		}
		if (user == null || map == null || name == null || !name.matches(MAP_FILE))
		{
			send(exchange, 400, "text/plain; charset=utf-8", "expected multipart fields user and fileToUpload (<id>.xml)\n".getBytes(UTF_8));
			return;
		}
		// Written as the number reads back (no leading zeros), so the list and GetMap agree.
		String id = String.valueOf(Long.parseLong(name.substring(0, name.length() - 4)));
		Files.write(folder.toPath().resolve(id + ".xml"), map);
		Files.writeString(folder.toPath().resolve("owners.txt"), id + " " + user + "\n", UTF_8, CREATE, APPEND);
		send(exchange, 200, "text/plain; charset=utf-8", (id + "\n").getBytes(UTF_8));
	}

	// The stored map IDs in ascending order, one per line.
	static void getMaps(HttpExchange exchange, File folder) throws IOException
	{
		StringBuilder list = new StringBuilder();
		for (long id : mapIDs(folder))
			list.append(id).append('\n');
		send(exchange, 200, "text/plain; charset=utf-8", list.toString().getBytes(UTF_8));
	}

	// GetMap.php?q=<id>.xml returns the stored bytes, or 404.
	static void getMap(HttpExchange exchange, File folder) throws IOException
	{
		String query = exchange.getRequestURI().getRawQuery();
		String name = query != null && query.startsWith("q=") ? query.substring(2) : "";
		File file = new File(folder, name);
		if (!name.matches(MAP_FILE) || !file.isFile())
		{
			send(exchange, 404, "text/plain; charset=utf-8", ("no map " + name + "\n").getBytes(UTF_8));
			return;
		}
		send(exchange, 200, "application/xml", Files.readAllBytes(file.toPath()));
	}

	static List<Long> mapIDs(File folder)
	{
		List<Long> ids = new ArrayList<Long>();
		for (String name : folder.list())
			if (name.matches(MAP_FILE))
				ids.add(Long.valueOf(name.substring(0, name.length() - 4)));
		Collections.sort(ids);
		return ids;
	}

	static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException
	{
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}
}
