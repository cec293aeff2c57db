// Stand-in for the vendor's API server: records and prints every request it gets, lists them on GET /received.
// Alone: java stubs/server/stub/ApiServer.java PORT
package stub;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

public class ApiServer {

	/** each request as "METHOD /path body" */
	public final List<String> received = Collections.synchronizedList(new ArrayList<String>());
	private final HttpServer server;

	public ApiServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			Scanner body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
			String request = exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + (body.hasNext() ? body.next() : "");
			if (!request.startsWith("GET /received ")) {
				received.add(request);
				System.out.println(request);
			}
			byte[] answer = String.join("\n", received).getBytes("UTF-8");
			exchange.sendResponseHeaders(200, answer.length);
			OutputStream out = exchange.getResponseBody();
			out.write(answer);
			out.close();
		});
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** @return the first request that starts with the given text, URL decoded, waiting up to 10 s for it, or null */
	public String await(String start) throws Exception {
		for (int i = 0; i < 200; i++, Thread.sleep(50))
			for (String request : received.toArray(new String[0]))
				if (request.startsWith(start))
					return URLDecoder.decode(request, "UTF-8");
		return null;
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		System.out.println("listening at " + new ApiServer(Integer.parseInt(args[0])).url());
	}
}
