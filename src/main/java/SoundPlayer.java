/*
 * Plays clips through the Nokia Sound API. loadSounds wraps each byte array in a Sound, registers
 * this object as its listener and initializes it. playSound and stopSound then address those
 * Sounds by their array index. Unlike the base class, sound starts enabled.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.sound.SoundListener;

public final class SoundPlayer extends SoundBase implements SoundListener {

	private Sound[] sounds;

	public SoundPlayer() {
		enabled = true;
	}

	// Plays only when sound is on and the play argument is 1.
	public final void playSound(int index, int volume, int play, int loopCount) {
		if (enabled && play == 1) {
			sounds[index].setGain(100);
			sounds[index].play(loopCount);
		}
	}

	public final void soundStateChanged(Sound sound, int event) {
	}

	public final void stopSound(int index, int reset) {
		try {
			// Only a reset of 0 stops the clip; any error, such as an index out of range or sounds
			// that are not loaded yet, is swallowed.
			if (reset == 0)
				sounds[index].stop();
		} catch (Exception e) {
		}
	}

	public final void loadSounds(byte[][] sounds) {
		this.sounds = new Sound[sounds.length];

		for (int i = 0; i < sounds.length; i++) {
			this.sounds[i] = new Sound(sounds[i], 1);
			this.sounds[i].setSoundListener(this);
			this.sounds[i].init(sounds[i], 1);
		}
	}
}
