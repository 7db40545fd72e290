package com.elvania.ffmpeg;

/**
 * The paths of the job in hand, shared between servicestart and the progress screen.
 */
public class MyResources {
	/** The job's source file. */
	public static String strVidPath;
	/** The job's output file, which the progress screen plays, shares or deletes. */
	public static String strname;
	public static String Myoutputpath;
}
