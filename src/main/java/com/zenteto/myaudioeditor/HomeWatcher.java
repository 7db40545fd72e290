package com.zenteto.myaudioeditor;

/**
 * Watches the home key for a screen. No screen starts a watch, so stopping one has nothing to
 * release.
 */
public class HomeWatcher {

	public void stopWatch() {
	}
}
