/*
 * Plays the shared MainMidlet through MidletRunner's key presses, then checks the current screen,
 * the GameCanvas fields and what a fresh ScoreStore reads back from the record store. One MIDlet
 * serves every test and JUnit's order is not fixed, so each test first builds its own state with
 * humanTurn, knownDeal, showMenu or eraseRecords. Where the computer seats must act, a test sets
 * computerPlayDelay to 0 and polls with await.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * One test for each job of the program, driven through MainMidlet as MicroEmulator runs it.
 * Cards are {suit, value}: suit 4 is the weakest, value 2 the lowest (a three), then up to 12,
 * then 0 and 1 (ace and two).
 */
public class JobsTest {
	static MainMidlet m;

	@BeforeClass
	public static void startProgram() {
		m = MidletRunner.start();
	}

	static void press(int keyCode) {
		MidletRunner.press(keyCode);
	}

	static void pressAction(int gameAction) {
		MidletRunner.pressAction(gameAction);
	}

	/** Seat 0 beats a single, seat 1 cannot, seat 2 beats again; the human holds the top card. */
	static GameCanvas knownDeal() {
		// Trace: the human leads {4,3}. Seat 0 answers {3,6}, because its {4,2} is lower. Seat 1's
		// {4,4} and {1,5} both sit under a six, so it passes. Seat 2 beats with {2,10}.
		return MidletRunner.humanTurn(new int[][] { { 4, 3 }, { 4, 7 }, { 3, 8 }, { 1, 0 }, { 1, 1 } }, new int[0][],
				new int[][] { { 4, 2 }, { 3, 6 }, { 2, 9 } }, new int[][] { { 4, 4 }, { 1, 5 } },
				new int[][] { { 2, 10 }, { 1, 12 } });
	}

	/**
	 * The options items, as these tests use them: 0 asks for a new game, 1 toggles sound, 2 saves
	 * and shows the menu, and 3 exits.
	 */
	static void openOptionsAndChoose(int item) {
		press(FullCanvas.KEY_SOFTKEY1);
		for (int i = 0; i < item; i++)
			pressAction(Canvas.RIGHT);
		MidletRunner.fire();
	}

	@Test
	public void startLoadsEverythingAndShowsTheMenu() {
		assertEquals(1, m.menuCanvas.screenState);
		assertNotNull(m.gameCanvas);
		assertNotNull(m.instructionsCanvas);
		assertTrue(GameCanvas.sound instanceof SoundPlayer);
		assertEquals(11, SoundData.soundData.length);
		// released by the first menu paint
		assertNull(m.logoImage);
	}

	@Test
	public void menuWrapsBothWaysAndOffersContinueOnlyAfterASave() throws Exception {
		// The records are erased and m.scores is reloaded, so the menu sees no save and opens as
		// menuType 1, without Continue.
		MidletRunner.eraseRecords();
		m.scores = new ScoreStore();
		MidletRunner.showMenu();
		MenuCanvas menu = m.menuCanvas;
		assertEquals(1, menu.menuType);
		// Left from item 0 wraps to the last item. Key 6 moves right and wraps back to 0, key 4
		// moves left, and key 5 acts as Fire.
		pressAction(Canvas.LEFT);
		assertEquals("Exit", menu.menuItems[menu.selectedIndex]);
		press(Canvas.KEY_NUM6);
		assertEquals(0, menu.selectedIndex);
		press(Canvas.KEY_NUM4);
		assertEquals(3, menu.selectedIndex);
		pressAction(Canvas.RIGHT);
		// With no save, item 0 starts a game, and the game saves, so the next menu is menuType 2
		// with Continue first.
		press(Canvas.KEY_NUM5);
		assertSame(m.gameCanvas, m.display.getCurrent());

		MidletRunner.showMenu();
		assertEquals(2, menu.menuType);
		assertEquals(0, menu.selectedIndex);
		pressAction(Canvas.LEFT);
		assertEquals("Exit", menu.continueMenuItems[menu.selectedIndex]);
		pressAction(Canvas.RIGHT);
		assertEquals("Continue", menu.continueMenuItems[menu.selectedIndex]);
	}

	@Test
	public void newGameDealsOneDeckAndTheDiamondThreeLeads() throws Exception {
		MidletRunner.eraseRecords();
		m.scores = new ScoreStore();
		MidletRunner.showMenu();
		MidletRunner.chooseMenuItem("New Game");
		GameCanvas g = m.gameCanvas;
		assertSame(g, m.display.getCurrent());

		ScoreStore saved = new ScoreStore();
		assertFalse(saved.needsReset);
		// Column 0 is each seat's card count and column 1 its points: 99999 for each computer seat
		// and 30 for the human.
		assertArrayEquals(new int[][] { { 13, 99999 }, { 13, 99999 }, { 13, 99999 }, { 13, 30 } }, saved.getTable(0));
		assertEquals(0, saved.progress);
		assertEquals(1, saved.level);
		// seats 0, 1, 2 and the human, as dealt
		int[][][] hands = { saved.getTable(1), saved.getTable(2), saved.getTable(3), saved.getTable(4) };
		Set<Integer> deck = new HashSet<Integer>();
		int holder = -1;
		for (int seat = 0; seat < 4; seat++) {
			assertEquals(13, hands[seat].length);
			for (int i = 0; i < 13; i++) {
				int suit = hands[seat][i][0], value = hands[seat][i][1];
				assertTrue(suit >= 1 && suit <= 4 && value >= 0 && value <= 12);
				// suit * 100 + value gives each card its own key, so 52 distinct keys mean a whole
				// deck with no card twice.
				deck.add(suit * 100 + value);
				if (i > 0)
					assertTrue("hand sorted weakest first", rank(hands[seat][i - 1]) < rank(hands[seat][i]));
				if (suit == 4 && value == 2)
					holder = seat;
			}
		}
		assertEquals(52, deck.size());
		MidletRunner.await("the human's turn", () -> g.phase == 4);
		// Seats before the holder must still hold 13 cards, and the holder's last hand must start
		// with {4,2}. When the human holds that card, neither check applies.
		for (int seat = 0; seat < 3 && seat < holder; seat++)
			assertEquals("seats before the holder did not play", 13, g.groupsOfCards[seat][0]);
		if (holder < 3)
			assertArrayEquals(new int[] { 4, 2 }, new int[][][] { g.lastHand1, g.lastHand2, g.lastHand3 }[holder][0]);
	}

	/** The order the deck deals in: values 2 to 12, 0, 1; within a value suit 4 first. */
	static int rank(int[] card) {
		// Trace: {4,2} gives ((2+11)%13)*4+0 = 0, the lowest; {4,0} gives 11*4+0 = 44; {1,1} gives
		// 12*4+3 = 51, the highest.
		return ((card[1] + 11) % 13) * 4 + (4 - card[0]);
	}

	@Test
	public void newGameOverASavedGameAsksFirst() {
		GameCanvas g = knownDeal();
		// The saved points then tell whether the save was kept (25) or replaced (30).
		g.groupsOfCards[3][1] = 25;
		openOptionsAndChoose(2);
		assertSame(m.menuCanvas, m.display.getCurrent());
		MidletRunner.showMenu();

		// With a save present, New Game first asks in state 4, and softkey 2 declines with the
		// save untouched.
		MidletRunner.chooseMenuItem("New Game");
		assertSame(m.instructionsCanvas, m.display.getCurrent());
		assertEquals(4, m.instructionsCanvas.screenState);
		press(FullCanvas.KEY_SOFTKEY2);
		assertSame(m.menuCanvas, m.display.getCurrent());
		assertEquals(25, new ScoreStore().getTable(0)[3][1]);

		MidletRunner.chooseMenuItem("New Game");
		// Softkey 1 confirms, and the fresh deal of 13 cards and 30 points is written to the
		// record at once.
		press(FullCanvas.KEY_SOFTKEY1);
		assertSame(g, m.display.getCurrent());
		assertEquals(13, g.groupsOfCards[3][0]);
		assertEquals(30, g.groupsOfCards[3][1]);
		assertEquals(30, new ScoreStore().getTable(0)[3][1]);

		g = knownDeal();
		// In the game, options item 0 asks in state 5. Softkey 2 goes back to the same five cards,
		// and softkey 1 deals anew.
		openOptionsAndChoose(0);
		assertEquals(5, m.instructionsCanvas.screenState);
		press(FullCanvas.KEY_SOFTKEY2);
		assertSame(g, m.display.getCurrent());
		assertEquals(5, g.groupsOfCards[3][0]);
		openOptionsAndChoose(0);
		press(FullCanvas.KEY_SOFTKEY1);
		assertSame(g, m.display.getCurrent());
		assertEquals(13, g.groupsOfCards[3][0]);
	}

	@Test
	public void continueRestoresTheSavedGame() {
		GameCanvas g = knownDeal();
		// These are values no fresh deal gives, so only a restore from the save can pass the
		// asserts.
		g.isHandPassed[1] = true;
		g.lastHand1 = MidletRunner.cards(new int[][] { { 2, 3 } }, 5);
		g.progress = 3;
		g.level = 2;
		g.groupsOfCards[3][1] = 21;
		int[][] hand = g.myCards, counts = g.groupsOfCards, seat1 = g.cards2, last1 = g.lastHand1;
		openOptionsAndChoose(2);

		// Every field is overwritten, three of them with one shared array, so only reading the
		// record brings the values back.
		g.myCards = g.cards2 = g.lastHand1 = new int[13][2];
		g.groupsOfCards = new int[4][2];
		g.isHandPassed = new boolean[4];
		g.progress = g.level = 0;
		g.phase = 1;
		MidletRunner.showMenu();
		MidletRunner.chooseMenuItem("Continue");
		assertSame(g, m.display.getCurrent());
		assertArrayEquals(hand, g.myCards);
		assertArrayEquals(counts, g.groupsOfCards);
		assertArrayEquals(seat1, g.cards2);
		assertArrayEquals(last1, g.lastHand1);
		// The restored flags have five entries, as parseFlags gives, although humanTurn set four.
		assertArrayEquals(new boolean[] { false, true, false, false, false }, g.isHandPassed);
		assertEquals(3, g.progress);
		assertEquals(2, g.level);
		assertEquals(4, g.phase);
	}

	@Test
	public void instructionsScrollByAPageAndBackReturnsToTheMenu() {
		MidletRunner.showMenu();
		MidletRunner.chooseMenuItem("Instructions");
		GameScreen s = m.instructionsCanvas;
		assertSame(s, m.display.getCurrent());
		assertEquals(1, s.screenState);
		pressAction(Canvas.DOWN);
		// Down moves one page of 165 pixels. The second Down stays put because the text has no
		// further page.
		assertEquals(-165, s.scrollOffset);
		pressAction(Canvas.DOWN);
		assertEquals("no page past the text", -165, s.scrollOffset);
		pressAction(Canvas.UP);
		assertEquals(0, s.scrollOffset);
		press(FullCanvas.KEY_SOFTKEY2);
		assertSame(m.menuCanvas, m.display.getCurrent());
	}

	@Test
	public void soundOnOffTogglesInTheMenuAndInTheGame() {
		MidletRunner.showMenu();
		// The starting state is read, not assumed, because sound is static and other tests may
		// have toggled it.
		boolean on = GameCanvas.sound.enabled;
		MidletRunner.chooseMenuItem("Sound On/Off");
		assertEquals(!on, GameCanvas.sound.enabled);
		MidletRunner.showMenu();
		MidletRunner.chooseMenuItem("Sound On/Off");
		assertEquals(on, GameCanvas.sound.enabled);

		GameCanvas g = knownDeal();
		openOptionsAndChoose(1);
		assertEquals(!on, GameCanvas.sound.enabled);
		assertFalse(g.isPaused);
		openOptionsAndChoose(1);
		assertEquals(on, GameCanvas.sound.enabled);
	}

	@Test
	public void aValidPlayLeavesTheHandAndPassesTheTurn() {
		GameCanvas g = knownDeal();
		pressAction(Canvas.LEFT);
		// knownDeal gives five cards, so Left from 0 wraps to 4 and Right wraps back to 0. The
		// second Right then rests on {4,7}.
		assertEquals("cursor wraps to the last card", 4, g.cursorPosition);
		pressAction(Canvas.RIGHT);
		assertEquals(0, g.cursorPosition);
		pressAction(Canvas.RIGHT);
		pressAction(Canvas.UP);
		MidletRunner.fire();

		assertEquals("", g.text);
		// The cards after the played one shift left, and the freed last slot becomes {0,0}.
		assertArrayEquals(new int[][] { { 4, 3 }, { 3, 8 }, { 1, 0 }, { 1, 1 } },
				new int[][] { g.myCards[0], g.myCards[1], g.myCards[2], g.myCards[3] });
		assertEquals(0, g.myCards[4][0]);
		assertEquals(4, g.groupsOfCards[3][0]);
		// lastPlayedCards holds the human's play, phase 1 hands the turn to the computer seats,
		// and the play is saved at once.
		assertArrayEquals(new int[] { 4, 7 }, g.lastPlayedCards[0]);
		assertEquals(1, g.phase);
		assertArrayEquals(g.myCards, new ScoreStore().getTable(4));
	}

	@Test
	public void passAsksAndYesMarksTheHumanPassed() {
		// {4,3} and {4,7} cannot beat {1,1}, so Fire with nothing raised asks whether to pass
		// (n_menu 2) and pauses the game.
		GameCanvas g = MidletRunner.humanTurn(new int[][] { { 4, 3 }, { 4, 7 } }, new int[][] { { 1, 1 } },
				new int[5][2], new int[5][2], new int[5][2]);
		MidletRunner.fire();
		assertEquals(2, g.n_menu);
		assertTrue(g.isPaused);
		// Right turns the choice to No. Firing on No closes the question and keeps the human's
		// turn.
		pressAction(Canvas.RIGHT);
		assertFalse(g.isYesSelected);
		MidletRunner.fire();
		assertEquals(0, g.n_menu);
		assertFalse(g.isHandPassed[3]);
		assertEquals(4, g.phase);

		MidletRunner.fire();
		// Left then Right must end on Yes. Passing marks seat 3, hands the turn on and keeps both
		// cards.
		pressAction(Canvas.LEFT);
		pressAction(Canvas.RIGHT);
		assertTrue(g.isYesSelected);
		MidletRunner.fire();
		assertTrue(g.isHandPassed[3]);
		assertEquals(1, g.phase);
		assertEquals(2, g.groupsOfCards[3][0]);
	}

	@Test
	public void computerSeatsBeatOrPassInTurn() {
		GameCanvas g = knownDeal();
		MidletRunner.play(0);
		g.computerPlayDelay = 0;
		MidletRunner.await("the human's turn", () -> g.phase == 4);
		assertArrayEquals("seat 0 beats with its lowest single", new int[] { 3, 6 }, g.lastHand1[0]);
		assertTrue("seat 1 cannot beat", g.isHandPassed[1]);
		assertArrayEquals("seat 2 beats seat 0", new int[] { 2, 10 }, g.lastHand3[0]);
		assertEquals(2, g.groupsOfCards[0][0]);
		assertEquals(2, g.groupsOfCards[1][0]);
		assertEquals(1, g.groupsOfCards[2][0]);
		// Seat 2's hand closes up after playing, so its remaining {1,12} moves to slot 0.
		assertArrayEquals(new int[] { 1, 12 }, g.cards3[0]);

		// Leading with three cards, a pair under an unbeatable top card: the top card goes alone.
		MidletRunner.humanTurn(new int[][] { { 4, 3 } }, new int[0][], new int[][] { { 4, 5 }, { 3, 5 }, { 1, 1 } },
				new int[][] { { 4, 4 } }, new int[][] { { 4, 6 } });
		// Setting phase 1 with no hand to beat hands a free lead to seat 0.
		g.phase = 1;
		g.computerPlayDelay = 0;
		MidletRunner.await("the human's turn", () -> g.phase == 4);
		assertArrayEquals(new int[] { 1, 1 }, g.lastHand1[0]);
		assertEquals(2, g.groupsOfCards[0][0]);
		assertArrayEquals(new int[] { 3, 5 }, g.cards1[1]);
	}

	@Test
	public void emptyingTheHandScoresTheRoundAndDealsAgainOrEndsTheGame() {
		GameCanvas g = MidletRunner.humanTurn(new int[][] { { 2, 5 } }, new int[0][], new int[4][2], new int[7][2],
				new int[2][2]);
		g.progress = 8;
		MidletRunner.play(0);
		// Each seat loses one point per card left: 99999-4 = 99995, 99999-7 = 99992, 99999-2 =
		// 99997. The human gains 4+7+2 = 13, so 30 becomes 43.
		assertArrayEquals(new int[][] { { 4, 99995 }, { 7, 99992 }, { 2, 99997 }, { 0, 43 } }, g.groupsOfCards);
		MidletRunner.await("the round-end cards", () -> g.animationCounter < 84);
		press(FullCanvas.KEY_SOFTKEY1);
		MidletRunner.await("the next deal", () -> g.animationCounter == 0);
		assertEquals(13, g.groupsOfCards[3][0]);
		assertEquals(43, g.groupsOfCards[3][1]);
		assertEquals("nine wins finish level 1", 2, g.level);
		assertEquals(0, g.progress);
		assertFalse(GameCanvas.isGameOver);

		MidletRunner.humanTurn(new int[][] { { 2, 5 } }, new int[0][], new int[4][2], new int[7][2], new int[2][2]);
		// Seat 0 now has 3 points and 4 cards left. Its score stops at 0 instead of going below,
		// and that ends the game.
		g.groupsOfCards[0][1] = 3;
		MidletRunner.play(0);
		MidletRunner.await("the round-end cards", () -> g.animationCounter < 84);
		press(FullCanvas.KEY_SOFTKEY1);
		MidletRunner.await("game over", () -> GameCanvas.isGameOver);
		assertEquals(0, g.groupsOfCards[0][1]);
		assertTrue("a seat without points makes the save unusable", new ScoreStore().needsReset);
		MidletRunner.pause(300);
		assertEquals("no new deal", 0, g.groupsOfCards[3][0]);
	}

	@Test
	public void optionsMainScreenSavesAndShowsTheMenu() {
		GameCanvas g = knownDeal();
		// Softkey 1 opens the options menu (n_menu 1). Key 6 moves to item 1, and two Lefts wrap
		// from 0 to 3.
		press(FullCanvas.KEY_SOFTKEY1);
		assertEquals(1, g.n_menu);
		press(Canvas.KEY_NUM6);
		assertEquals(1, g.n_selectedMenu);
		pressAction(Canvas.LEFT);
		pressAction(Canvas.LEFT);
		assertEquals("wraps to Exit", 3, g.n_selectedMenu);
		press(FullCanvas.KEY_SOFTKEY1);
		assertEquals(0, g.n_menu);
		assertFalse(g.isPaused);

		g.myCards[4] = new int[] { 1, 2 };
		openOptionsAndChoose(2);
		assertSame(m.menuCanvas, m.display.getCurrent());
		assertArrayEquals(g.myCards, new ScoreStore().getTable(4));
	}

	@Test
	public void hidingTheGamePausesComputerPlayUntilResumed() {
		GameCanvas g = knownDeal();
		MidletRunner.play(0);
		// hideNotify pauses the game. With the delay at 0, seat 0 would otherwise play at once, so
		// its 3 cards and phase 1 show that play is held.
		g.hideNotify();
		g.computerPlayDelay = 0;
		MidletRunner.pause(500);
		assertEquals(1, g.phase);
		assertEquals(3, g.groupsOfCards[0][0]);
		press(FullCanvas.KEY_SOFTKEY1);
		assertFalse(g.isPaused);
		MidletRunner.await("the computer seats", () -> g.phase == 4);
	}

	@Test
	public void aSavedGameIsReadByANewStart() {
		GameCanvas g = knownDeal();
		g.progress = 5;
		g.level = 3;
		MidletRunner.play(1);
		m.scores = new ScoreStore();
		assertFalse(m.scores.needsReset);
		assertArrayEquals(g.myCards, m.scores.getTable(4));
		// Table 1 is seat 0's hand, table 4 the human's, table 0 the counts and points, and table
		// 5 the human's last play.
		assertArrayEquals(g.cards1, m.scores.getTable(1));
		assertArrayEquals(g.groupsOfCards, m.scores.getTable(0));
		assertArrayEquals(g.lastPlayedCards, m.scores.getTable(5));
		assertEquals(5, m.scores.progress);
		assertEquals(3, m.scores.level);
		MidletRunner.showMenu();
		assertEquals(2, m.menuCanvas.menuType);
		MidletRunner.chooseMenuItem("Continue");
		assertEquals(4, g.groupsOfCards[3][0]);
		assertEquals(3, g.level);
	}
}
