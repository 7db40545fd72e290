package com.elvania.ffmpeg;

import android.support.annotation.NonNull;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the ffmpeg executable. It is "ffmpeg" on the PATH unless the system property
 * "ffmpeg.path" or the environment variable FFMPEG_PATH names another.
 */
public class NativeKit {

	private static final String TAG = "NativeKit";
	private static NativeKit instance;

	@NonNull
	public static synchronized NativeKit getInstance() {
		if (instance == null) {
			instance = new NativeKit();
		}
		return instance;
	}

	/**
	 * Runs ffmpeg with exactly these arguments, waits for it and logs what it printed. True when it
	 * exited with 0.
	 */
	public boolean process(@NonNull String[] args) {
		List<String> command = new ArrayList<>();
		command.add(executable());
		command.addAll(Arrays.asList(args));
		Log.d(TAG, "run " + command);
		try {
			Process process = new ProcessBuilder(command).redirectErrorStream(true)
					.redirectInput(new File("/dev/null")).start();
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			while ((line = reader.readLine()) != null) {
				Log.d(TAG, line);
			}
			int exitCode = process.waitFor();
			Log.d(TAG, "exit " + exitCode);
			return exitCode == 0;
		} catch (Exception e) {
			Log.e(TAG, "ffmpeg did not run", e);
			return false;
		}
	}

	@NonNull
	private static String executable() {
		String path = System.getProperty("ffmpeg.path");
		if (path == null) {
			path = System.getenv("FFMPEG_PATH");
		}
		return path == null ? "ffmpeg" : path;
	}
}
