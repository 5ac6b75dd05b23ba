/*
 * Plays Exit from the in-game options menu, then checks the instructions canvas in state 2, the
 * saved hand count, the end of the MIDlet and the cancelled game timer.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.Timer;
import java.util.TimerTask;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Exit ends the MIDlet, so it runs in a JVM of its own. */
public class ExitTest {
	@Test
	public void optionsExitSavesThanksTheUserThenDestroysTheMidlet() {
		MainMidlet m = MidletRunner.start();
		GameCanvas g = MidletRunner.humanTurn(new int[][] { { 4, 3 }, { 2, 9 } }, new int[0][], new int[6][2],
				new int[6][2], new int[6][2]);
		MidletRunner.press(FullCanvas.KEY_SOFTKEY1);
		// Left from the first item wraps to the last one, Exit.
		MidletRunner.pressAction(Canvas.LEFT);
		MidletRunner.fire();
		assertSame(m.instructionsCanvas, m.display.getCurrent());
		assertEquals(2, m.instructionsCanvas.screenState);
		assertEquals(2, new ScoreStore().getTable(0)[3][0]);

		MidletRunner.await("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != m);
		Timer timer = g.gameTimer;
		try {
			// Timer.schedule throws IllegalStateException once a timer is cancelled, so reaching
			// fail means the game timer still runs.
			timer.schedule(new TimerTask() {
				public void run() {
				}
			}, 1000);
			fail("the game timer still runs");
		} catch (IllegalStateException cancelled) {
		}
	}
}
