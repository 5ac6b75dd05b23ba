package com.nokia.mid.sound;

/**
 * Stand-in for the Nokia UI API's sound listener, which no package registry serves.
 */
public interface SoundListener {
	void soundStateChanged(Sound sound, int event);
}
