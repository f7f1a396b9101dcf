package com.lanveria;

import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the backend replacement, stubs/server.py, on a free port of 127.0.0.1 for the tests of
 * one JVM, and lets a test wait for a request it answered.
 */
public final class Stub {
	public static final String APP = "2001";
	public static final String KEY = "lanveria-demo-key";
	private static String url;
	private static final List<String> requests = new ArrayList<String>();

	private Stub() {
	}

	/** The stub's address, "http://127.0.0.1:PORT"; starts it on first use. */
	public static synchronized String url() throws Exception {
		if (url == null) {
			final Process process = new ProcessBuilder("python3", "stubs/server.py", "--port", "0")
					.directory(new File(System.getProperty("user.dir"))).start();
			Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
			String line = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8)).readLine();
			if (line == null || !line.startsWith("listening on ")) {
				fail("stub server did not start: " + line);
			}
			url = line.substring("listening on ".length());
			Thread log = new Thread(() -> {
				try (BufferedReader err = new BufferedReader(new InputStreamReader(process.getErrorStream(), StandardCharsets.UTF_8))) {
					for (String request; (request = err.readLine()) != null;) {
						synchronized (requests) {
							requests.add(request);
						}
					}
				} catch (Exception e) {
					// the server stopped
				}
			});
			log.setDaemon(true);
			log.start();
		}
		return url;
	}

	/** Forgets the requests answered so far. */
	public static void forget() {
		synchronized (requests) {
			requests.clear();
		}
	}

	/** How many answered requests hold part. */
	public static int answers(String part) {
		synchronized (requests) {
			int count = 0;
			for (String request : requests) {
				if (request.contains(part)) {
					count++;
				}
			}
			return count;
		}
	}

	/** Waits until the stub has answered a request whose line holds part with that status. */
	public static void awaitAnswer(String part, int status) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			synchronized (requests) {
				for (String request : requests) {
					if (request.contains(part) && request.contains("\" " + status + " ")) {
						return;
					}
				}
			}
			Thread.sleep(20);
		}
		fail("the stub answered no " + part + " with " + status);
	}
}
