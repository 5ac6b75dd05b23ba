/*
 * Tests the card rules on the running GameCanvas. tryPlay sets up a human turn, raises cards,
 * fires and returns the error banner, while other tests call the comparison, conversion,
 * compaction and turn-order methods directly. The ScoreStore tests write records and read them
 * back through a new instance, as a restart would.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the jobs rest on. Cards are {suit, value}: suit 1 beats 2, 3 and 4; value 2 is a
 * three, 12 a king, 0 an ace and 1 a two, the highest.
 */
public class RulesTest {
	static GameCanvas g;

	/**
	 * The five-card categories, weakest first, as the ladder test ranks them.
	 */
	static final int[][] STRAIGHT = { { 4, 3 }, { 3, 4 }, { 2, 5 }, { 1, 6 }, { 4, 7 } };
	static final int[][] FLUSH = { { 3, 2 }, { 3, 4 }, { 3, 7 }, { 3, 9 }, { 3, 11 } };
	static final int[][] FULL_HOUSE = { { 4, 5 }, { 3, 5 }, { 2, 5 }, { 4, 8 }, { 3, 8 } };
	static final int[][] FOUR = { { 4, 6 }, { 3, 6 }, { 2, 6 }, { 1, 6 }, { 4, 9 } };
	static final int[][] STRAIGHT_FLUSH = { { 2, 3 }, { 2, 4 }, { 2, 5 }, { 2, 6 }, { 2, 7 } };

	@BeforeClass
	public static void startProgram() {
		g = MidletRunner.start().gameCanvas;
	}

	/**
	 * The human raises the cards at these positions and presses Fire; returns the error banner,
	 * after checking that an error leaves the hand and the turn alone and a play passes the turn.
	 */
	static String tryPlay(int[][] hand, int[][] toBeat, int seat0Cards, int... positions) {
		// Seats 1 and 2 always hold 13 cards. seat0Cards sets how many seat 0, which plays next,
		// holds, and so whether the opening rule and the last-card rule apply.
		MidletRunner.humanTurn(hand, toBeat, new int[seat0Cards][2], new int[13][2], new int[13][2]);
		MidletRunner.play(positions);
		if (g.text.length() > 0) {
			assertArrayEquals(MidletRunner.cards(hand, 13), g.myCards);
			assertEquals(hand.length, g.groupsOfCards[3][0]);
			assertEquals(4, g.phase);
		} else {
			assertEquals(hand.length - positions.length, g.groupsOfCards[3][0]);
			assertEquals(1, g.phase);
		}
		return g.text;
	}

	static int[][] with(int[][] five, int[] extra) {
		// The sixth card keeps a five-card play from emptying the hand, which would score the
		// round instead.
		return new int[][] { five[0], five[1], five[2], five[3], five[4], extra };
	}

	@Test
	public void eachInvalidPlayIsRefusedWithItsMessage() {
		int[][] none = new int[0][];
		// Positions 0 to 5 hold {4,5}, {3,5}, {4,6}, {3,7}, {2,9} and {1,1}. A free lead with
		// nothing raised is refused.
		int[][] low = { { 4, 5 }, { 3, 5 }, { 4, 6 }, { 3, 7 }, { 2, 9 }, { 1, 1 } };
		assertEquals("At least play 1 card.", tryPlay(low, none, 10));
		int[][] diamonds = new int[13][];
		for (int i = 0; i < 13; i++)
			diamonds[i] = new int[] { 4, (i + 2) % 13 };
		// diamonds runs {4,2}, {4,3} and up, so position 1 is not the three of diamonds while seat
		// 0 still holds 13 cards.
		assertEquals("Must play diamond 3.", tryPlay(diamonds, none, 13, 1));
		assertEquals("Have to play 2 card(s).", tryPlay(low, new int[][] { { 4, 8 }, { 3, 8 } }, 10, 0));
		// {3,5} and {4,6} differ in value, and so do the three cards at positions 0, 1 and 2.
		assertEquals("2 cards must be the same", tryPlay(low, none, 10, 1, 2));
		assertEquals("3 cards must be the same", tryPlay(low, none, 10, 0, 1, 2));
		assertEquals("Can't play 4 cards", tryPlay(low, none, 10, 0, 1, 2, 3));
		// Positions 0, 2, 3, 4 and 5 form neither a straight, a flush, a full house nor a four of
		// a kind.
		assertEquals("Can't play these 5 cards", tryPlay(low, none, 10, 0, 2, 3, 4, 5));
		// With one card left in seat 0, a single lead must be the human's highest card, so {1,1}
		// at position 5 is accepted.
		assertEquals("Must play largest card", tryPlay(low, none, 1, 0));
		// {4,5} is under the ace {1,0}, while the two {1,1} beats it.
		assertEquals("Smaller than previous card", tryPlay(low, new int[][] { { 1, 0 } }, 10, 0));
		assertEquals("", tryPlay(low, new int[][] { { 1, 0 } }, 10, 5));
		assertEquals("", tryPlay(low, none, 1, 5));
		assertEquals("", tryPlay(diamonds, none, 13, 0));
	}

	@Test
	public void upRaisesAtMostFiveCardsAndDownLowersOne() {
		MidletRunner.humanTurn(new int[][] { { 4, 2 }, { 4, 3 }, { 4, 4 }, { 4, 5 }, { 4, 6 }, { 4, 7 }, { 4, 8 } },
				new int[0][], new int[9][2], new int[9][2], new int[9][2]);
		// Six Ups on seven cards raise only the first five; the sixth press is ignored.
		for (int i = 0; i < 6; i++) {
			g.cursorPosition = i;
			MidletRunner.pressAction(Canvas.UP);
		}
		assertArrayEquals(new int[] { 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0 }, g.selectedCards);
		g.cursorPosition = 2;
		MidletRunner.pressAction(Canvas.DOWN);
		assertEquals(0, g.selectedCards[2]);
	}

	@Test
	public void fiveCardCategoriesBeatOnlyWeakerCategories() {
		int[][][] ladder = { STRAIGHT, FLUSH, FULL_HOUSE, FOUR, STRAIGHT_FLUSH };
		int[] two = { 1, 1 };
		for (int i = 1; i < ladder.length; i++) {
			// Seat 0 holds 9 cards, so neither the opening rule nor the last-card rule interferes.
			assertEquals("category " + i + " beats " + (i - 1), "", tryPlay(with(ladder[i], two), ladder[i - 1], 9, 0, 1, 2, 3, 4));
			assertEquals("category " + (i - 1) + " loses to " + i, "Smaller than previous card",
					tryPlay(with(ladder[i - 1], two), ladder[i], 9, 0, 1, 2, 3, 4));
		}
	}

	@Test
	public void withinACategoryTheTopCardDecidesWithTwoAndAceAboveTheKing() {
		int[][] king = { { 1, 12 } }, ace = { { 4, 0 } }, two = { { 4, 1 } };
		// cannotBeat is true when the first hand does not beat the second
		assertTrue(g.cannotBeat(1, king, ace));
		assertFalse(g.cannotBeat(1, ace, king));
		assertFalse(g.cannotBeat(1, two, ace));
		assertTrue(g.cannotBeat(1, ace, two));
		assertFalse("spades over diamonds", g.cannotBeat(1, new int[][] { { 1, 5 } }, new int[][] { { 4, 5 } }));
		assertTrue(g.cannotBeat(1, new int[][] { { 4, 5 } }, new int[][] { { 1, 5 } }));
		// Values decide first, so aces in weak suits beat kings in the two strongest suits.
		assertFalse(g.cannotBeat(2, new int[][] { { 4, 0 }, { 3, 0 } }, new int[][] { { 2, 12 }, { 1, 12 } }));
		int[][] higherStraight = { { 3, 4 }, { 2, 5 }, { 1, 6 }, { 4, 7 }, { 4, 8 } };
		// Straights compare by their top card: {4,8} beats {4,7}.
		assertFalse(g.cannotBeat(5, higherStraight, STRAIGHT));
		assertTrue(g.cannotBeat(5, STRAIGHT, higherStraight));

		// isLowerHand is true when the first full house's triple is the lower one
		int[][] kings = { { 4, 12 }, { 3, 12 }, { 2, 12 }, { 4, 3 }, { 3, 3 } };
		// Here the pair comes first, so the triple is found wherever it sits. Aces rank above
		// kings, and twos above aces.
		int[][] acesPairFirst = { { 4, 3 }, { 3, 3 }, { 4, 0 }, { 3, 0 }, { 2, 0 } };
		int[][] twos = { { 4, 1 }, { 3, 1 }, { 2, 1 }, { 4, 4 }, { 3, 4 } };
		assertTrue(g.isLowerHand(FULL_HOUSE, kings));
		assertFalse(g.isLowerHand(kings, FULL_HOUSE));
		assertTrue(g.isLowerHand(kings, acesPairFirst));
		assertFalse(g.isLowerHand(acesPairFirst, kings));
		assertTrue(g.isLowerHand(acesPairFirst, twos));
		assertFalse(g.isLowerHand(kings, kings));
	}

	@Test
	public void deckNumbersMapToCardsInRankOrder() {
		// toCardArray turns 13 deck numbers starting at off into cards. Numbers 9 to 60 run from
		// {4,2} to {1,1}, with a value's four suits before the next value.
		int[] deck = new int[52];
		for (int i = 0; i < 52; i++)
			deck[i] = i + 9;
		int[][] cards = new int[52][];
		for (int off = 0; off < 52; off += 13)
			System.arraycopy(g.toCardArray(deck, off), 0, cards, off, 13);
		assertArrayEquals(new int[] { 4, 2 }, cards[0]);
		assertArrayEquals(new int[] { 1, 2 }, cards[3]);
		assertArrayEquals(new int[] { 4, 3 }, cards[4]);
		assertArrayEquals(new int[] { 1, 12 }, cards[43]);
		assertArrayEquals(new int[] { 4, 0 }, cards[44]);
		assertArrayEquals(new int[] { 1, 1 }, cards[51]);
		// Each card must beat the one before it, so the mapping follows rank order.
		for (int i = 1; i < 52; i++)
			assertTrue("card " + i + " is above card " + (i - 1), g.cannotBeat(1, new int[][] { cards[i - 1] },
					new int[][] { cards[i] }));
	}

	@Test
	public void compactHandClosesGapsInTheMiddleAndAtTheEnds() {
		int[][] hand = new int[13][];
		for (int i = 0; i < 13; i++)
			hand[i] = new int[] { 4, i };
		for (int i : new int[] { 0, 5, 6, 12 })
			hand[i] = new int[] { 0, 0 };
		// 9 is the number of cards left. The kept cards move up in order, and the other four slots
		// become {0,0}.
		int[][] compacted = g.compactHand(hand, 9);
		int[] kept = { 1, 2, 3, 4, 7, 8, 9, 10, 11 };
		for (int i = 0; i < 13; i++)
			assertArrayEquals(i < 9 ? new int[] { 4, kept[i] } : new int[] { 0, 0 }, compacted[i]);
	}

	@Test
	public void getHandSkipsSeatsThatPassed() {
		MidletRunner.humanTurn(new int[][] { { 4, 5 } }, new int[][] { { 2, 9 } }, new int[5][2], new int[5][2],
				new int[5][2]);
		g.lastPlayedCards = MidletRunner.cards(new int[][] { { 3, 3 } }, 5);
		g.lastHand1 = MidletRunner.cards(new int[][] { { 3, 7 } }, 5);
		g.lastHand2 = MidletRunner.cards(new int[][] { { 3, 8 } }, 5);
		// Turn numbers 1 to 4 are seats 0, 1, 2 and the human. getHand(n) gives the very array of
		// the nearest earlier seat that has not passed, since assertEquals on arrays checks
		// identity.
		assertEquals(g.lastPlayedCards, g.getHand(1));
		assertEquals(g.lastHand3, g.getHand(4));
		g.isHandPassed = new boolean[] { false, false, true, true };
		// isHandPassed is indexed by seat, with the human at 3, so with seat 2 and the human
		// passed, seat 0 must beat seat 1.
		assertEquals(g.lastHand2, g.getHand(1));
		assertEquals(g.lastHand2, g.getHand(4));
		assertEquals(g.lastHand1, g.getHand(2));
		g.isHandPassed = new boolean[] { true, false, true, true };
		assertEquals(g.lastHand2, g.getHand(3));
		g.isHandPassed = new boolean[] { true, true, true, false };
		assertArrayEquals("all others passed: a free lead", new int[5][2], g.getHand(4));
	}

	@Test
	public void scoreStoreSavesAndLoadsEveryField() {
		ScoreStore s = new ScoreStore();
		int[][][] t = new int[9][][];
		for (int i = 0; i < 9; i++)
			t[i] = new int[][] { { i + 1, i + 10 }, { i, 3 }, { 13, 5 }, { 0, 1 } };
		boolean[] flags = { true, false, false, true, false };
		// The tables after the flags go in the order 4, 1, 2, 3, 5, 6, 7, 8. The second save
		// carries a lower best score.
		s.save(70, 4, 3, t[0], flags, t[4], t[1], t[2], t[3], t[5], t[6], t[7], t[8]);
		s.save(20, 5, 2, t[0], flags, t[4], t[1], t[2], t[3], t[5], t[6], t[7], t[8]);

		ScoreStore loaded = new ScoreStore();
		assertFalse(loaded.needsReset);
		assertEquals("the best score only rises", 70, loaded.bestScore);
		assertEquals(5, loaded.progress);
		assertEquals(2, loaded.level);
		assertEquals("1,10|0,3|13,5|0,1|", loaded.scoreTable);
		for (int i = 0; i < 9; i++)
			assertArrayEquals(t[i], loaded.getTable(i));
		assertArrayEquals(flags, loaded.parseFlags());
	}

	@Test
	public void tablesAndFlagsParseFromTheirTextForms() {
		ScoreStore s = new ScoreStore();
		s.scoreTable = "13,1000|7,50|";
		s.table4 = "1,2|";
		s.passFlags = "1|0|1";
		assertArrayEquals(new int[][] { { 13, 1000 }, { 7, 50 } }, s.getTable(0));
		// Only values followed by a bar count, and the other entries of the five stay false.
		assertArrayEquals("unlisted tables read table 4", new int[][] { { 1, 2 } }, s.getTable(9));
		assertArrayEquals("text after the last bar is ignored", new boolean[] { true, false, false, false, false },
				s.parseFlags());
	}

	@Test
	public void needsResetWithoutARecordOrWithAPlayerOutOfPoints() throws Exception {
		MidletRunner.eraseRecords();
		assertTrue(new ScoreStore().needsReset);
		ScoreStore s = new ScoreStore();
		int[][] empty = new int[0][];
		boolean[] flags = new boolean[4];
		// Seat 1 at 0 points makes the second save unusable, while 1 point is enough in the first.
		s.save(0, 0, 1, new int[][] { { 13, 5 }, { 13, 1 }, { 13, 9 }, { 13, 30 } }, flags, empty, empty, empty,
				empty, empty, empty, empty, empty);
		assertFalse(new ScoreStore().needsReset);
		s.save(0, 0, 1, new int[][] { { 13, 5 }, { 13, 0 }, { 13, 9 }, { 13, 30 } }, flags, empty, empty, empty,
				empty, empty, empty, empty, empty);
		assertTrue(new ScoreStore().needsReset);
	}
}
