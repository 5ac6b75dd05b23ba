/*
 * Runs MainMidlet in a headless MicroEmulator and gives the tests one way in. Keys go through
 * MIDletBridge's display access to whatever is current, sync and await wait for their effects, and
 * humanTurn swaps in a chosen deal. Every helper reads the static midlet, so start must run first.
 */
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts MainMidlet once per test JVM the way the host does (MicroEmulator, headless, records in
 * memory) and presses keys through the display's event queue, as the emulator's keypad does.
 */
final class MidletRunner {
	static MainMidlet midlet;

	static MainMidlet start() {
		if (midlet == null) {
			// In-memory record stores vanish with the JVM. The system class loader lets the cast
			// to MainMidlet succeed and shares static fields such as GameCanvas.sound with the
			// tests.
			Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "MainMidlet" });
			await("the MIDlet to start", () -> MIDletBridge.getCurrentMIDlet() instanceof MainMidlet);
			midlet = (MainMidlet) MIDletBridge.getCurrentMIDlet();
			await("the menu", () -> midlet.menuCanvas.screenState == 1);
			sync();
		}
		return midlet;
	}

	/** Presses a key on whatever is current, then lets the events it causes run. */
	static void press(int keyCode) {
		MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(keyCode);
		sync();
	}

	static void pressAction(int gameAction) {
		// The key code comes from the menu canvas even when another screen is current.
		press(midlet.menuCanvas.getKeyCode(gameAction));
	}

	static void fire() {
		pressAction(Canvas.FIRE);
	}

	/** Waits until the display's event queue has run what was queued, and what that queued. */
	static void sync() {
		// callSerially runs in order, so once the marker runs, everything queued before it has
		// run. Three rounds also catch work queued by that work. A stalled round gives up after 5
		// seconds without failing.
		for (int i = 0; i < 3; i++) {
			final boolean[] done = { false };
			midlet.display.callSerially(new Runnable() {
				public void run() {
					synchronized (done) {
						done[0] = true;
						done.notifyAll();
					}
				}
			});
			synchronized (done) {
				long end = System.currentTimeMillis() + 5000;
				while (!done[0] && System.currentTimeMillis() < end) {
					try {
						done.wait(100);
					} catch (InterruptedException e) {
					}
				}
			}
		}
	}

	static void await(String what, BooleanSupplier condition) {
		// Polls every 20 ms for up to 15 seconds, then fails with a message naming what it waited
		// for.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			pause(20);
		}
	}

	/** Shows the menu as the game's Main Screen item does and waits for its first paint. */
	static void showMenu() {
		midlet.display.setCurrent(midlet.menuCanvas);
		sync();
		await("the menu", () -> midlet.display.getCurrent() == midlet.menuCanvas && midlet.menuCanvas.menuType > 0);
	}

	/** Removes every record store, as on a phone where the game never ran. */
	static void eraseRecords() throws Exception {
		String[] names = RecordStore.listRecordStores();
		for (int i = 0; names != null && i < names.length; i++)
			RecordStore.deleteRecordStore(names[i]);
	}

	/** Steps Right through the menu until the named item is shown, then acts on it. */
	static void chooseMenuItem(String item) {
		MenuCanvas menu = midlet.menuCanvas;
		// There are at most five Right presses, one more than the menu's four items. If the item
		// never shows, Fire acts on whatever is selected.
		for (int i = 0; i < 5 && !item.equals((menu.menuType == 1 ? menu.menuItems : menu.continueMenuItems)[menu.selectedIndex]); i++)
			pressAction(Canvas.RIGHT);
		fire();
	}

	/**
	 * Shows the game on the human's turn, unpaused, holding the given cards; seats 0 to 2 hold
	 * theirs, and seat 2's last play is the hand to beat (none: a free lead). The computer seats
	 * wait until computerPlayDelay is set back to 0.
	 */
	static GameCanvas humanTurn(int[][] hand, int[][] toBeat, int[][] seat0, int[][] seat1, int[][] seat2) {
		GameCanvas g = midlet.gameCanvas;
		if (g.gameTimer == null)
			g.newGame(false);
		// A huge delay holds the computer seats. The fields below get new arrays, so arrays held
		// by earlier tests stay as they were.
		g.computerPlayDelay = 1000000;
		g.animationCounter = 0;
		pause(250);
		GameCanvas.isGameOver = false;
		// The counts come from the array lengths, so a seat given new int[4][2] holds four {0,0}
		// cards.
		g.groupsOfCards = new int[][] { { seat0.length, 99999 }, { seat1.length, 99999 }, { seat2.length, 99999 },
				{ hand.length, 30 } };
		g.myCards = cards(hand, 13);
		g.cards1 = cards(seat0, 13);
		g.cards2 = cards(seat1, 13);
		g.cards3 = cards(seat2, 13);
		g.lastPlayedCards = new int[5][2];
		g.lastHand1 = new int[5][2];
		g.lastHand2 = new int[5][2];
		// An empty toBeat leaves five {0,0} rows, which means a free lead.
		g.lastHand3 = cards(toBeat, 5);
		g.isHandPassed = new boolean[4];
		g.selectedCards = new int[13];
		g.cursorPosition = 0;
		g.n_menu = 0;
		g.messageTimer = 0;
		g.text = "";
		g.progress = 0;
		g.level = 1;
		g.phase = 4;
		if (midlet.display.getCurrent() != g) {
			midlet.display.setCurrent(g);
			sync();
		}
		// Cleared after the display change, so a hide or show that the change caused cannot leave
		// the game paused.
		g.isPaused = false;
		return g;
	}

	/** Raises the cards at these positions with Up, then plays them with Fire. */
	static void play(int... positions) {
		for (int i = 0; i < positions.length; i++) {
			midlet.gameCanvas.cursorPosition = positions[i];
			pressAction(Canvas.UP);
		}
		fire();
	}

	static int[][] cards(int[][] rows, int size) {
		// Rows are copied one by one, so the caller's arrays are never shared, and slots past
		// rows.length stay {0,0}.
		int[][] c = new int[size][2];
		for (int i = 0; i < rows.length; i++)
			c[i] = new int[] { rows[i][0], rows[i][1] };
		return c;
	}

	static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
		}
	}
}
