/*
 * Swaps System.out for a UTF-8 buffer while the action runs, restores the old stream even when the
 * action throws, and decodes the captured bytes as UTF-8.
 */
package info.fentevik.mixi;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/**
 * What a piece of code prints to System.out.
 */
class Printed {

	interface Action {
		void run() throws Exception;
	}

	static String by(Action action) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true, StandardCharsets.UTF_8));
		try {
			action.run();
		}
		finally {
			System.setOut(old);
		}
		return bytes.toString(StandardCharsets.UTF_8);
	}
}
