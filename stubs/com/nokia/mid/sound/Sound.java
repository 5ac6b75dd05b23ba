package com.nokia.mid.sound;

/**
 * Stand-in for the Nokia UI API's tone player, a device that no package registry serves. It keeps
 * its tone data, gain and playing or stopped state and tells its listener of each change of that
 * state; it makes no audio.
 */
public class Sound {
	private static final int PLAYING = 0;
	private static final int STOPPED = 1;

	private byte[] data;
	private int type;
	private int gain;
	private int state = STOPPED;
	private SoundListener listener;

	public Sound(byte[] data, int type) {
		init(data, type);
	}

	public void init(byte[] data, int type) {
		this.data = data;
		this.type = type;
	}

	public void setGain(int gain) {
		this.gain = gain;
	}

	public void setSoundListener(SoundListener listener) {
		this.listener = listener;
	}

	/**
	 * The loop count is ignored, and the state stays playing until stop(), whereas Nokia's Sound
	 * reports stopped when playback ends.
	 */
	public void play(int loop) {
		setState(PLAYING);
	}

	public void stop() {
		setState(STOPPED);
	}

	private void setState(int newState) {
		if (state != newState) {
			state = newState;
			if (listener != null)
				listener.soundStateChanged(this, newState);
		}
	}
}
