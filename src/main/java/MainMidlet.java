/*
 * The MIDlet entry point holds the state the screens reach through it: the display, the menu, game
 * and instructions canvases, the score store, the logo image and a fixed 176x208 screen size. The
 * constructor builds only the menu canvas and the score store. showMenu starts the menu's loader
 * thread, and that thread creates the game and instructions canvases, so those two fields stay
 * null until it has run. Start, pause and exit first call AppHooks, and fall back to the default
 * action only when the hook returns false.
 */
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class MainMidlet extends MIDlet implements CommandListener {
	public GameCanvas gameCanvas;
	public MenuCanvas menuCanvas;
	public GameScreen instructionsCanvas;

	public ScoreStore scores;
	public Image logoImage;

	public Display display;

	/**
	 * The screen size is fixed rather than read from the device; MenuCanvas sizes its off-screen
	 * buffer and its centre point from it.
	 */
	public int screenWidth = 176;
	public int screenHeight = 208;

	public MainMidlet() {
		this.display = Display.getDisplay(this);
		this.menuCanvas = new MenuCanvas(this);
		try {
			this.logoImage = Image.createImage("/CompanyLogo.png");
		} catch (IOException ie) {
			System.out.println("logo image not found\n" + ie);
		}
		this.scores = new ScoreStore();
	}

	public final void commandAction(Command c, Displayable s) {
	}

	public final void showMenu() throws MIDletStateChangeException {
		// Each call makes and starts a new thread, so each call reloads the menu images and
		// rebuilds the game and instructions canvases.
		this.menuCanvas.loaderThread = new Thread(this.menuCanvas);
		this.menuCanvas.loaderThread.start();
		this.display.setCurrent(this.menuCanvas);
	}

	public final void suspendGame() {
	}

	public final void stopGame(boolean unconditional) throws MIDletStateChangeException {
		try {
			// gameCanvas is still null if the loader thread has not finished; the empty catch
			// absorbs that case along with any other failure.
			this.gameCanvas.gameTimer.cancel();
		} catch (Exception e) {
		}
		System.gc();
	}

	public final void startApp() throws MIDletStateChangeException {
		if (!AppHooks.onStart(this)) {
			this.showMenu();
		}
	}

	public final void pauseApp() {
		if (!AppHooks.onPause()) {
			this.suspendGame();
		}
	}

	protected final void destroyApp(boolean unconditional) {
		this.stopGameQuietly(unconditional);
	}

	public final void stopGameQuietly(boolean unconditional) {
		try {
			this.stopGame(unconditional);
		} catch (MIDletStateChangeException e) {
		}
	}

	public final void exitIfAllowed() {
		if (!AppHooks.onExit()) {
			this.notifyDestroyed();
		}
	}

	public final void setOption(String key, boolean enabled) {
		AppHooks.setOption(key, enabled);
	}

	public final boolean getFlag() {
		return AppHooks.flag;
	}
}
