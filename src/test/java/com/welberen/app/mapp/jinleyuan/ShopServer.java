package com.welberen.app.mapp.jinleyuan;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.net.Socket;
import java.util.function.BooleanSupplier;

/**
 * Starts the shop server stand-in (stubs/shop_server.py) once for the test JVM, or uses one that
 * already listens on port 80, and waits for the app's callbacks on the paused main looper.
 */
class ShopServer {
	private static Process process;

	static synchronized void start() throws Exception {
		// process is set only when this JVM started the server; listening() also accepts one
		// started outside.
		if (process != null || listening()) {
			return;
		}
		process = new ProcessBuilder("python3", "stubs/shop_server.py").inheritIO().start();
		// Only a process this JVM started is destroyed on exit.
		Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
		// Startup gets ten seconds, polled every 100 ms.
		long deadline = System.currentTimeMillis() + 10000;
		while (!listening()) {
			if (System.currentTimeMillis() > deadline) {
				throw new IllegalStateException("the shop server stand-in did not start");
			}
			Thread.sleep(100);
		}
	}

	private static boolean listening() {
		try (Socket socket = new Socket("127.0.0.1", 80)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Runs the main looper until done holds, for at most twenty seconds. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 20000;
		while (true) {
			// Answers from background HTTP threads are posted to the paused main looper and run
			// only when it idles. The sleep gives those threads time.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out waiting for the app");
			}
			Thread.sleep(20);
		}
	}
}
