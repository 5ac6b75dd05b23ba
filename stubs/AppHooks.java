import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for an outside lifecycle hook of the kind a distribution or ad wrapper adds. It handles
 * no event, so MainMidlet shows its menu, suspends and destroys itself; options are only kept.
 */
public final class AppHooks {
	public static boolean flag = false;

	private static Hashtable options = new Hashtable();

	public static boolean onStart(MIDlet midlet) {
		return false;
	}

	public static boolean onPause() {
		return false;
	}

	public static boolean onExit() {
		return false;
	}

	public static void setOption(String key, boolean enabled) {
		options.put(key, new Boolean(enabled));
	}
}
