/*
 * Runs Start through JUnitCore with System.out captured, then requires that it passed, printed the
 * login form's email, password and sign-in rows in that order, and wrote a non-empty picture.
 */
package de.welletra.cloupload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

public class StartTest {

	@Test
	public void theStartShowsTheLoginScreenAndWritesItsPicture() {
		File png = new File(Start.PNG);
		// Deleting the old picture first means the length check can only pass on a file written by
		// this run.
		png.delete();
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		Result result;
		try {
			result = JUnitCore.runClasses(Start.class);
		} finally {
			// Restores the real output stream even when the run throws, so later tests print
			// normally.
			System.setOut(out);
		}
		assertEquals(String.valueOf(result.getFailures()), 0, result.getFailureCount());
		assertTrue(printed.toString(), printed.toString().contains("EditText: [Email]\nEditText: [Password]\nButton: Sign in"));
		// File.length gives 0 for a missing file, so this also checks that the file exists.
		assertTrue(png.length() > 0);
	}
}
