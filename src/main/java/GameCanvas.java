/*
 * Runs the in-game screen of a four-player card game in which the human plays against three
 * computer hands, drawing every frame into MenuCanvas's shared off-screen buffer before copying it
 * to the screen. A repeating Timer task takes computer turns through computerPlay and asks for
 * repaints. keyPressed handles the human's card cursor, the pass prompt and the options menu, and
 * playSelectedCards checks each human play against the last live hand found by getHand. The state
 * shared by all of these is groupsOfCards (cards left and score per seat), phase (whose turn) and
 * animationCounter, which paint counts down through the round-end sequence. Nearly every change is
 * persisted through midlet.scores.save, and newGame must run before the first paint because paint
 * reads the hand arrays without null checks.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Seats are array indexes 0–2 for computer players 1–3 and 3 for the human, while phase and
 * playerNumber use 1–4, so a player's seat is its number minus one and the human's turn is phase
 * 4.
 */
public final class GameCanvas extends FullCanvas {

	/**
	 * cardsImage is a sheet cut into 14x23 cells by drawCard. arrowImage is a strip of four equal
	 * frames; paint clips to one quarter of its width and shifts the image left by whole frames to
	 * choose one.
	 */
	private Image cardsImage, arrowImage;

	/**
	 * cardBackImage forms the nine-tile progress board that paint draws during the round-end
	 * sequence.
	 */
	private Image topBoxImage, middleBoxImage, cardBackImage;

	/**
	 * Loaded per level as "/Image" + level + ".png" by newGame and nextLevel; it stays null until
	 * then, which paint checks before drawing it.
	 */
	private Image backgroundImage;

	/**
	 * Created only once, in the first newGame call, so later games reuse the same running task.
	 */
	public Timer gameTimer;

	/**
	 * Milliseconds between timer ticks, about twelve per second; a computerPlayDelay of 5
	 * therefore spaces computer moves roughly 415 ms apart.
	 */
	private int timerPeriod = 83;

	/**
	 * phase 1–3 means that computer player is to move and 4 means the human. animationCounter is
	 * set to 100 when a round ends and paint lowers it by one per frame: 100–85 shows result
	 * arrows, 84–15 the progress board, 14–2 the banner, and 1 starts the next deal. messageTimer
	 * counts frames for the error text. n_menu is 0 for none, 1 for options and 2 for the pass
	 * prompt. progress is raised or lowered once per round and moves level on at 9.
	 */
	public int score = 0, phase = 0, cursorPosition = 0, messageTimer = 0,
			animationCounter = 0, computerPlayDelay = 0, n_menu = 0,
			n_selectedMenu = 0, progress;

	/**
	 * Screen size copied from the midlet; level runs from 1, and paint treats level 5 with
	 * progress 9 or more as the final win.
	 */
	public int gW, gH, level;

	public MainMidlet midlet;

	/**
	 * Set by hideNotify and the menus; while it is true the timer task neither moves computer
	 * players nor repaints.
	 */
	public boolean isPaused = false;

	/**
	 * The highlighted answer in the pass prompt; keyPressed resets it to Yes before each prompt
	 * opens.
	 */
	public boolean isYesSelected = true;

	public static boolean isGameOver = false;

	/**
	 * The order matters: keyPressed branches on n_selectedMenu 0 to 3 in exactly this order, and
	 * LEFT/RIGHT wrap over its length.
	 */
	public String menuItems[];

	/**
	 * Shown in the message banner while messageTimer is positive, and cleared once that timer
	 * reaches zero.
	 */
	public String text = "";

	/**
	 * groupsOfCards[seat] is {cards left, score}. The four 13-row hands hold {suit, value} rows in
	 * which suit 0 marks an empty slot, and compactHand keeps real cards at the front. The 5-row
	 * last-hand arrays hold the most recent play of the human (lastPlayedCards) and of players
	 * 1–3; all zero rows mean nothing live.
	 */
	public int groupsOfCards[][], myCards[][], cards1[][], cards2[][],
			cards3[][], lastPlayedCards[][], lastHand1[][], lastHand2[][],
			lastHand3[][];

	/**
	 * One entry per myCards slot, 1 when that card is raised; keyPressed allows at most five 1s.
	 */
	public int selectedCards[];

	public static SoundBase sound;

	/**
	 * Replaced by each newGame call and read only by shuffleDeal.
	 */
	public Random random;

	/**
	 * Indexed by seat; true means that seat passed. getHand and isPlayAllowed skip passed seats,
	 * and paint draws a marker for each one.
	 */
	public boolean isHandPassed[];

	/**
	 * Copies the screen size only; loadResources and newGame must still run before the canvas is
	 * shown.
	 */
	public GameCanvas(MainMidlet midlet) {
		super();
		this.midlet = midlet;
		this.gW = midlet.screenWidth;
		this.gH = midlet.screenHeight;
		menuItems = new String[] { "New Game", "Sound On/Off", "Main Screen",
				"Exit" };
	}

	/**
	 * Composes one frame on MenuCanvas.bufferGraphics in layers: board and hands, the round-end
	 * sequence, pass markers, the message banner, the game-over or pause banner, any open menu,
	 * and the soft key label. The last step copies MenuCanvas.buffer to g. Parts of the game logic
	 * run here as well: the round-end counter is lowered, progress is adjusted, and saves,
	 * nextLevel and messageTimer all advance once per painted frame.
	 */
	public final void paint(Graphics g) {
		if (backgroundImage != null)
			MenuCanvas.bufferGraphics.drawImage(backgroundImage, gW / 2, 0,
					Graphics.TOP | Graphics.HCENTER);
		if (topBoxImage != null)
			MenuCanvas.bufferGraphics.drawImage(topBoxImage, 132, 3, Graphics.TOP
					| Graphics.LEFT);

		if (middleBoxImage != null)
			MenuCanvas.bufferGraphics.drawImage(middleBoxImage, this.gW / 2, 70,
					Graphics.TOP | Graphics.HCENTER);
		MenuCanvas.bufferGraphics.setClip(0, 0, this.getWidth(), this.getHeight());

		// The top-right figure is re-read from midlet.scores.bestScore on every frame, so score
		// only mirrors the stored best value.
		score = midlet.scores.bestScore;
		TextRenderer.setColor(236, 247, 255);
		TextRenderer.drawText(MenuCanvas.bufferGraphics, String.valueOf(score), gW - 8,
				6, 2, 2);

		// Render hand counts.
		TextRenderer.setColor(236, 247, 255);
		TextRenderer.drawText(MenuCanvas.bufferGraphics, String
				.valueOf(groupsOfCards[0][0]), 36, 104, 2, 0);
		TextRenderer.drawText(MenuCanvas.bufferGraphics, String
				.valueOf(groupsOfCards[1][0]), 120, 104, 2, 0);
		TextRenderer.drawText(MenuCanvas.bufferGraphics, String
				.valueOf(groupsOfCards[2][0]), 120, 149, 2, 0);
		TextRenderer.drawText(MenuCanvas.bufferGraphics, String
				.valueOf(groupsOfCards[3][0]), 36, 149, 2, 0);
		// The human's own score, groupsOfCards[3][1], is drawn in the middle of the lower row.
		TextRenderer.drawText(MenuCanvas.bufferGraphics, String
				.valueOf(groupsOfCards[3][1]), 85, 149, 2, 2);

		// Hands are hidden only while the banner phase (counts 1–14) is running, so the "Next
		// game" or result banner appears on a clean board.
		if (animationCounter == 0 || animationCounter >= 15) {
			drawHandRow(MenuCanvas.bufferGraphics, 13, myCards, 9, 165, true);
			drawHandRow(MenuCanvas.bufferGraphics, 13, lastPlayedCards, 21, 120, false);
			drawHandRow(MenuCanvas.bufferGraphics, 13, lastHand1, 21, 75, false);
			drawHandRow(MenuCanvas.bufferGraphics, 13, lastHand2, 105, 75, false);
			drawHandRow(MenuCanvas.bufferGraphics, 13, lastHand3, 105, 120, false);
		}
		MenuCanvas.bufferGraphics.setClip(0, 0, this.getWidth(), this.getHeight());

		// The round-end sequence runs only above count 1 and stops as soon as isGameOver is set;
		// after that the game-over branch further down lowers the counter.
		if (animationCounter > 1 && !isGameOver) {
			if (animationCounter < 15) {
				// The final win is detected here at count 14, before nextLevel could deal again,
				// and it is saved once.
				if (animationCounter == 14 && level == 5 && progress >= 9) {
					isGameOver = true;
					midlet.scores.save(getScore(), progress, level,
							groupsOfCards, isHandPassed, myCards, cards1,
							cards2, cards3, lastPlayedCards, lastHand1,
							lastHand2, lastHand3);
				} else if (groupsOfCards[3][1] > 0 && groupsOfCards[2][1] > 0
						&& groupsOfCards[1][1] > 0 && groupsOfCards[0][1] > 0) {
					// Every seat still has a positive score, so play goes on; the sound plays only
					// on the single frame at count 14.
					MenuCanvas.bufferGraphics.setColor(236, 247, 255);
					MenuCanvas.bufferGraphics.fillRect(0, this.gH / 2 - 12, this.gW, 30);

					TextRenderer.setColor(236, 247, 255);
					TextRenderer.drawText(MenuCanvas.bufferGraphics, "Next game",
							this.gW / 2, this.gH / 2 - 1, 3, 1);
					if (animationCounter == 14) {
						try {
							sound.playSound(8, 100, 1, 1);
						} catch (Exception e) {
						}
					}
				} else {
					// Some seat's score has dropped to zero. isGameOver is set at count 14; the
					// decrement below then makes it 13, which is the frame where the game-over
					// branch plays its result sound.
					isGameOver = true;
					if (animationCounter == 14) {
						midlet.scores.save(getScore(), progress, level,
								groupsOfCards, isHandPassed, myCards, cards1,
								cards2, cards3, lastPlayedCards, lastHand1,
								lastHand2, lastHand3);
					}
				}
			} else if (animationCounter < 85) {
				// Counts 84 to 15: the background is drawn over the board so that only the
				// progress grid shows.
				if (backgroundImage != null)
					MenuCanvas.bufferGraphics.drawImage(backgroundImage, gW / 2, 0,
							Graphics.TOP | Graphics.HCENTER);
				// This runs exactly once per round. phase is still 4 only when the human emptied
				// their hand, because neither winning path advances phase. Example: progress 3
				// becomes 4 after a human win, or 2 after a computer win, and it never drops below
				// 0.
				if (animationCounter == 84) {
					if (phase == 4)
						progress++;
					else if (progress > 0)
						progress--;
				}
				MenuCanvas.bufferGraphics.setColor(0, 0, 0);
				// The grid is three columns (x 4, 60, 116) by three rows (y 70, 111, 152), and
				// each progress step removes one back. The left column goes first from top to
				// bottom, then the right column, then the middle top, middle bottom and centre.
				// Example: progress 4 leaves five backs, and progress 9 or more leaves none.
				if (progress <= 0) {
					MenuCanvas.bufferGraphics.drawImage(cardBackImage, 4, 70, Graphics.TOP
							| Graphics.LEFT);
					MenuCanvas.bufferGraphics.drawImage(cardBackImage, 4, 70 + 41,
							Graphics.TOP | Graphics.LEFT);
					MenuCanvas.bufferGraphics.drawImage(cardBackImage, 4, 70 + 41 + 41,
							Graphics.TOP | Graphics.LEFT);

					MenuCanvas.bufferGraphics.drawImage(cardBackImage, 4 + 112, 70,
							Graphics.TOP | Graphics.LEFT);
					MenuCanvas.bufferGraphics.drawImage(cardBackImage, 4 + 112, 70 + 41,
							Graphics.TOP | Graphics.LEFT);
					MenuCanvas.bufferGraphics.drawImage(cardBackImage, 4 + 112, 70 + 41
							+ 41, Graphics.TOP | Graphics.LEFT);

					MenuCanvas.bufferGraphics.drawImage(cardBackImage, 4 + 56, 70,
							Graphics.TOP | Graphics.LEFT);
					MenuCanvas.bufferGraphics.drawImage(cardBackImage, 4 + 56, 70 + 41
							+ 41, Graphics.TOP | Graphics.LEFT);
					MenuCanvas.bufferGraphics.drawImage(cardBackImage, 4 + 56, 70 + 41,
							Graphics.TOP | Graphics.LEFT);
				} else if (progress == 1) {
					MenuCanvas.bufferGraphics.drawImage(cardBackImage, 4, 70 + 41,
							Graphics.TOP | Graphics.LEFT);
					MenuCanvas.bufferGraphics.drawImage(cardBackImage, 4, 70 + 41 + 41,
							Graphics.TOP | Graphics.LEFT);

					MenuCanvas.bufferGraphics.drawImage(cardBackImage, 4 + 112, 70,
							Graphics.TOP | Graphics.LEFT);
					MenuCanvas.bufferGraphics.drawImage(cardBackImage, 4 + 112, 70 + 41,
							Graphics.TOP | Graphics.LEFT);
					MenuCanvas.bufferGraphics.drawImage(cardBackImage, 4 + 112, 70 + 41
							+ 41, Graphics.TOP | Graphics.LEFT);

					MenuCanvas.bufferGraphics.drawImage(cardBackImage, 4 + 56, 70,
							Graphics.TOP | Graphics.LEFT);
					MenuCanvas.bufferGraphics.drawImage(cardBackImage, 4 + 56, 70 + 41 + 41,
							Graphics.TOP | Graphics.LEFT);
					MenuCanvas.bufferGraphics.drawImage(cardBackImage, 4 + 56, 70 + 41,
							Graphics.TOP | Graphics.LEFT);
				} else if (progress == 2) {
					MenuCanvas.bufferGraphics.drawImage(cardBackImage, 4, 70 + 41 + 41,
							Graphics.TOP | Graphics.LEFT);

					MenuCanvas.bufferGraphics.drawImage(cardBackImage, 4 + 112, 70,
							Graphics.TOP | Graphics.LEFT);
					MenuCanvas.bufferGraphics.drawImage(cardBackImage, 4 + 112, 70 + 41,
							Graphics.TOP | Graphics.LEFT);
					MenuCanvas.bufferGraphics.drawImage(cardBackImage, 4 + 112, 70 + 41
							+ 41, Graphics.TOP | Graphics.LEFT);

					MenuCanvas.bufferGraphics.drawImage(cardBackImage, 4 + 56, 70,
							Graphics.TOP | Graphics.LEFT);
					MenuCanvas.bufferGraphics.drawImage(cardBackImage, 4 + 56, 70 + 41 + 41,
							Graphics.TOP | Graphics.LEFT);
					MenuCanvas.bufferGraphics.drawImage(cardBackImage, 4 + 56, 70 + 41,
							Graphics.TOP | Graphics.LEFT);
				} else if (progress == 3) {
					MenuCanvas.bufferGraphics.drawImage(cardBackImage, 4 + 112, 70,
							Graphics.TOP | Graphics.LEFT);
					MenuCanvas.bufferGraphics.drawImage(cardBackImage, 4 + 112, 70 + 41,
							Graphics.TOP | Graphics.LEFT);
					MenuCanvas.bufferGraphics.drawImage(cardBackImage, 4 + 112, 70 + 41
							+ 41, Graphics.TOP | Graphics.LEFT);

					MenuCanvas.bufferGraphics.drawImage(cardBackImage, 4 + 56, 70,
							Graphics.TOP | Graphics.LEFT);
					MenuCanvas.bufferGraphics.drawImage(cardBackImage, 4 + 56, 70 + 41 + 41,
							Graphics.TOP | Graphics.LEFT);
					MenuCanvas.bufferGraphics.drawImage(cardBackImage, 4 + 56, 70 + 41,
							Graphics.TOP | Graphics.LEFT);
				} else if (progress == 4) {
					MenuCanvas.bufferGraphics.drawImage(cardBackImage, 4 + 112, 70 + 41,
							Graphics.TOP | Graphics.LEFT);
					MenuCanvas.bufferGraphics.drawImage(cardBackImage, 4 + 112, 70 + 41 + 41,
							Graphics.TOP | Graphics.LEFT);

					MenuCanvas.bufferGraphics.drawImage(cardBackImage, 4 + 56, 70,
							Graphics.TOP | Graphics.LEFT);
					MenuCanvas.bufferGraphics.drawImage(cardBackImage, 4 + 56, 70 + 41 + 41,
							Graphics.TOP | Graphics.LEFT);
					MenuCanvas.bufferGraphics.drawImage(cardBackImage, 4 + 56, 70 + 41,
							Graphics.TOP | Graphics.LEFT);
				} else if (progress == 5) {
					MenuCanvas.bufferGraphics.drawImage(cardBackImage, 4 + 112, 70 + 41
							+ 41, Graphics.TOP | Graphics.LEFT);

					MenuCanvas.bufferGraphics.drawImage(cardBackImage, 4 + 56, 70,
							Graphics.TOP | Graphics.LEFT);
					MenuCanvas.bufferGraphics.drawImage(cardBackImage, 4 + 56, 70 + 41 + 41,
							Graphics.TOP | Graphics.LEFT);
					MenuCanvas.bufferGraphics.drawImage(cardBackImage, 4 + 56, 70 + 41,
							Graphics.TOP | Graphics.LEFT);
				} else if (progress == 6) {
					MenuCanvas.bufferGraphics.drawImage(cardBackImage, 4 + 56, 70,
							Graphics.TOP | Graphics.LEFT);
					MenuCanvas.bufferGraphics.drawImage(cardBackImage, 4 + 56, 70 + 41 + 41,
							Graphics.TOP | Graphics.LEFT);
					MenuCanvas.bufferGraphics.drawImage(cardBackImage, 4 + 56, 70 + 41,
							Graphics.TOP | Graphics.LEFT);
				} else if (progress == 7) {
					MenuCanvas.bufferGraphics.drawImage(cardBackImage, 4 + 56, 70 + 41 + 41,
							Graphics.TOP | Graphics.LEFT);
					MenuCanvas.bufferGraphics.drawImage(cardBackImage, 4 + 56, 70 + 41,
							Graphics.TOP | Graphics.LEFT);
				} else if (progress == 8) {
					MenuCanvas.bufferGraphics.drawImage(cardBackImage, 4 + 56, 70 + 41,
							Graphics.TOP | Graphics.LEFT);
				}

			} else if (animationCounter >= 85) {
				// Counts 100 to 85 show one arrow slot per seat: frame 1 for the seat matching
				// phase (the round's winner) and frame 2 for the others. The human's slot is at
				// (22,118), seat 0 at (22,73), seat 1 at (106,73) and seat 2 at (106,118).
				// Example: with a 40-pixel strip, phase 4 draws at x 22 - 10 = 12, so the clip
				// exposes the second frame.
				MenuCanvas.bufferGraphics.setClip(22, 118, arrowImage.getWidth() / 4,
						arrowImage.getHeight());
				MenuCanvas.bufferGraphics.drawImage(arrowImage, 22 - ((phase == 4 ? 1 : 2)
						* arrowImage.getWidth() / 4), 118, Graphics.TOP
						| Graphics.LEFT);
				MenuCanvas.bufferGraphics.setClip(22, 73, arrowImage.getWidth() / 4,
						arrowImage.getHeight());
				MenuCanvas.bufferGraphics.drawImage(arrowImage, 22 - ((phase == 1 ? 1 : 2)
						* arrowImage.getWidth() / 4), 73, Graphics.TOP
						| Graphics.LEFT);
				MenuCanvas.bufferGraphics.setClip(106, 73, arrowImage.getWidth() / 4,
						arrowImage.getHeight());
				MenuCanvas.bufferGraphics.drawImage(arrowImage, 106 - ((phase == 2 ? 1 : 2)
						* arrowImage.getWidth() / 4), 73, Graphics.TOP
						| Graphics.LEFT);
				MenuCanvas.bufferGraphics.setClip(106, 118, arrowImage.getWidth() / 4,
						arrowImage.getHeight());
				MenuCanvas.bufferGraphics.drawImage(arrowImage, 106 - ((phase == 3 ? 1 : 2)
						* arrowImage.getWidth() / 4), 118, Graphics.TOP
						| Graphics.LEFT);
				MenuCanvas.bufferGraphics.setClip(0, 0, this.getWidth(), this.getHeight());
			}
			// The counter falls by one per paint; the timer keeps requesting repaints while it is
			// positive, so the sequence advances about once per tick.
			animationCounter--;

			// Count 1 deals the next round; when isGameOver is set no new deal starts.
			if (animationCounter == 1 && !isGameOver)
				nextLevel();
		}
		MenuCanvas.bufferGraphics.setClip(0, 0, this.getWidth(), this.getHeight());
		// Frame 0 of the arrow strip marks a passed seat, at the same slot positions used by the
		// round-end arrows.
		if (isHandPassed[3]) {
			MenuCanvas.bufferGraphics.setClip(22, 118, arrowImage.getWidth() / 4,
					arrowImage.getHeight());
			MenuCanvas.bufferGraphics.drawImage(arrowImage, 22, 118, Graphics.TOP
					| Graphics.LEFT);
			MenuCanvas.bufferGraphics.setClip(0, 0, this.getWidth(), this.getHeight());
		}
		if (isHandPassed[0]) {
			MenuCanvas.bufferGraphics.setClip(22, 73, arrowImage.getWidth() / 4,
					arrowImage.getHeight());
			MenuCanvas.bufferGraphics.drawImage(arrowImage, 22, 73, Graphics.TOP
					| Graphics.LEFT);
			MenuCanvas.bufferGraphics.setClip(0, 0, this.getWidth(), this.getHeight());
		}
		if (isHandPassed[1]) {
			MenuCanvas.bufferGraphics.setClip(106, 73, arrowImage.getWidth() / 4,
					arrowImage.getHeight());
			MenuCanvas.bufferGraphics.drawImage(arrowImage, 106, 73, Graphics.TOP
					| Graphics.LEFT);
			MenuCanvas.bufferGraphics.setClip(0, 0, this.getWidth(), this.getHeight());
		}
		if (isHandPassed[2]) {
			MenuCanvas.bufferGraphics.setClip(106, 118, arrowImage.getWidth() / 4,
					arrowImage.getHeight());
			MenuCanvas.bufferGraphics.drawImage(arrowImage, 106, 118, Graphics.TOP
					| Graphics.LEFT);
			MenuCanvas.bufferGraphics.setClip(0, 0, this.getWidth(), this.getHeight());
		}
		// Frame 3 is drawn in the human's slot together with the red message. The banner lasts
		// messageTimer frames, which playSelectedCards sets to 15 on a rejected play.
		if (messageTimer > 0) {
			MenuCanvas.bufferGraphics.setClip(22, 118, arrowImage.getWidth() / 4,
					arrowImage.getHeight());
			MenuCanvas.bufferGraphics.drawImage(arrowImage, 22 - (3
					* arrowImage.getWidth() / 4), 118, Graphics.TOP
					| Graphics.LEFT);
			MenuCanvas.bufferGraphics.setClip(0, 0, this.getWidth(), this.getHeight());
			MenuCanvas.bufferGraphics.setColor(236, 247, 255);
			MenuCanvas.bufferGraphics.fillRect(0, this.gH / 2 - 12, this.gW, 30);

			MenuCanvas.bufferGraphics.setColor(0, 0, 0);
			MenuCanvas.bufferGraphics.drawRect(-1, this.gH / 2 - 12, this.gW + 1, 30);

			TextRenderer.setColor(255, 0, 0);
			TextRenderer.drawText(MenuCanvas.bufferGraphics, text, this.gW / 2, this.gH / 2,
					2, 1);
			messageTimer--;

			if (messageTimer == 0) {
				text = "";
			}
		}
		MenuCanvas.bufferGraphics.setClip(0, 0, this.getWidth(), this.getHeight());
		// The result is "won" only when the human's score is strictly above all three others, or
		// when the final level is complete; a tie counts as lost. isPaused is cleared so the soft
		// key label and key handling treat the screen as not paused.
		if (isGameOver) {
			isPaused = false;
			MenuCanvas.bufferGraphics.setColor(236, 247, 255);
			MenuCanvas.bufferGraphics.fillRect(0, this.gH / 2 - 25, this.gW, 50);
			TextRenderer.setColor(236, 247, 255);
			if (level == 5 && progress >= 9)
				TextRenderer.drawText(MenuCanvas.bufferGraphics, "Congratulation !!!",
						this.gW / 2, this.gH / 2 - 12, 3, 1);
			else
				TextRenderer.drawText(MenuCanvas.bufferGraphics, "Game Over", this.gW / 2,
						this.gH / 2 - 12, 3, 1);
			TextRenderer.setColor(255, 255, 255);
			if ((groupsOfCards[3][1] > groupsOfCards[0][1]
					&& groupsOfCards[3][1] > groupsOfCards[1][1] && groupsOfCards[3][1] > groupsOfCards[2][1])
					|| (level == 5 && progress >= 9)) {
				if (animationCounter == 13) {
					try {
						sound.playSound(6, 100, 1, 1);
					} catch (Exception e) {
					}
				}
				TextRenderer.drawText(MenuCanvas.bufferGraphics, "You have Won.",
						this.gW / 2, this.gH / 2 + 5, 2, 1);
			} else {
				TextRenderer.drawText(MenuCanvas.bufferGraphics, "You have lost.",
						this.gW / 2, this.gH / 2 + 5, 2, 1);
				if (animationCounter == 13) {
					try {
						sound.playSound(7, 100, 1, 1);
					} catch (Exception e) {
					}
				}
			}

			// The counter keeps falling to 0 here, so each result sound plays on the single frame
			// at count 13.
			if (animationCounter > 0)
				animationCounter--;
		} else if (isPaused && n_menu == 0) {
			MenuCanvas.bufferGraphics.setColor(255, 255, 255);
			MenuCanvas.bufferGraphics.fillRect(0, this.gH / 2 - 12, this.gW, 30);
			TextRenderer.setColor(255, 0, 0);
			TextRenderer.drawText(MenuCanvas.bufferGraphics, "PAUSE", this.gW / 2,
					this.gH / 2 - 1, 3, 1);
		}
		MenuCanvas.bufferGraphics.setClip(0, 0, this.getWidth(), this.getHeight());
		// The options menu shows one item at a time between the arrow image, and LEFT/RIGHT in
		// keyPressed cycle through menuItems.
		if (n_menu == 1) {
			MenuCanvas.bufferGraphics.setColor(236, 247, 255);
			MenuCanvas.bufferGraphics.fillRect(0, gH / 2 - 3, gW, 14);
			MenuCanvas.bufferGraphics.setColor(0, 0, 0);
			MenuCanvas.bufferGraphics.drawRect(-1, gH / 2 - 3 - 1, gW + 1, 14 + 1);
			MenuCanvas.bufferGraphics.drawImage(MenuCanvas.arrowsImage, gW / 2, gH / 2 - 2,
					Graphics.TOP | Graphics.HCENTER);

			TextRenderer.setColor(100, 255, 255);
			TextRenderer.drawText(MenuCanvas.bufferGraphics, menuItems[n_selectedMenu],
					gW / 2 - 1, gH / 2 - 1, 3, 1);
		} else if (n_menu == 2) {
			MenuCanvas.bufferGraphics.setColor(236, 247, 255);
			MenuCanvas.bufferGraphics.fillRect(0, gH / 2 - 12, gW, 30);
			MenuCanvas.bufferGraphics.setColor(0, 0, 0);
			MenuCanvas.bufferGraphics.drawRect(-1, gH / 2 - 12, gW + 1, 30);
			TextRenderer.setColor(255, 255, 255);
			TextRenderer.drawText(MenuCanvas.bufferGraphics, "Do you want to pass?",
					gW / 2, gH / 2 - 6, 2, 1);
			if (isYesSelected) {
				TextRenderer.setColor(80, 200, 250);
				TextRenderer.drawText(MenuCanvas.bufferGraphics, "Yes", gW / 2 - 30,
						gH / 2 + 6, 2, 1);
				TextRenderer.setColor(255, 255, 255);
				TextRenderer.drawText(MenuCanvas.bufferGraphics, "No", gW / 2 + 30,
						gH / 2 + 6, 2, 1);
			} else {
				TextRenderer.setColor(255, 255, 255);
				TextRenderer.drawText(MenuCanvas.bufferGraphics, "Yes", gW / 2 - 30,
						gH / 2 + 6, 2, 1);
				TextRenderer.setColor(80, 200, 250);
				TextRenderer.drawText(MenuCanvas.bufferGraphics, "No", gW / 2 + 30,
						gH / 2 + 6, 2, 1);
			}
		}
		MenuCanvas.bufferGraphics.setClip(0, 0, this.getWidth(), this.getHeight());
		// Left soft key label
		TextRenderer.setColor(255, 255, 255);
		// The label matches what the left soft key does: it skips the animation, resumes, or
		// opens options.
		if (animationCounter >= 15 && animationCounter < 85 && !isPaused)
			TextRenderer.drawText(MenuCanvas.bufferGraphics, "Next", 2, gH - 9, 1, 0);
		else if (isPaused && n_menu <= 0)
			TextRenderer.drawText(MenuCanvas.bufferGraphics, "Resume", 2, gH - 9, 1, 0);
		else
			TextRenderer.drawText(MenuCanvas.bufferGraphics, "Options", 2, gH - 9, 1, 0);

		MenuCanvas.bufferGraphics.setClip(0, 0, this.getWidth(), this.getHeight());
		// Clear the area outside the game screen.
		MenuCanvas.bufferGraphics.setColor(255, 255, 255);
		// Anything outside the gW by gH game area is painted white, in case the canvas is larger
		// than the game screen.
		MenuCanvas.bufferGraphics.fillRect(gW, 0, 100, this.getHeight());
		MenuCanvas.bufferGraphics.fillRect(0, gH, this.getWidth(), 100);

		MenuCanvas.bufferGraphics.setColor(0, 0, 0);
		MenuCanvas.bufferGraphics.drawRect(0, 0, gW - 1, gH - 1);
		// Draw the buffer.
		g.drawImage(MenuCanvas.buffer, 0, 0, 0);
	}

	/**
	 * Cards are laid out 12 pixels apart from XOFF. Raised cards in the selectable row sit 5
	 * pixels higher, and only on the human's turn is the cursor card drawn highlighted. Any
	 * exception, for example from a hand not yet created, ends the row without drawing the rest.
	 */
	public final void drawHandRow(final Graphics g, final int SPACE,
			final int cards[][], final int XOFF, final int YOFF,
			final boolean SELECTABLE) {
		try {
			for (int n = 0; n < cards.length; n++) {
				if (SELECTABLE) {
					if (n == cursorPosition && phase == 4)
						drawCard(g, XOFF + (n * 12), YOFF
								- (selectedCards[n] * 5), cards[n][0],
								cards[n][1], SPACE, true);
					else
						drawCard(g, XOFF + (n * 12), YOFF
								- (selectedCards[n] * 5), cards[n][0],
								cards[n][1], SPACE, false);
				} else
					drawCard(g, XOFF + (n * 12), YOFF, cards[n][0],
							cards[n][1], SPACE, false);
			}
			// The clip is restored because drawCard leaves it narrowed to the last card's cell.
			g.setClip(0, 0, this.getWidth(), this.getHeight());
		} catch (final Exception e) {
		}
	}

	/**
	 * Suit 0 is an empty slot and draws nothing. Each suit is a row of the sheet 23 pixels apart
	 * (suit 1 at 0, 2 at 23, 3 at 46, 4 at 69), and each value is a column 14 pixels apart. The
	 * card face is filled white, or yellow when selected, before the sheet cell is drawn over it.
	 */
	public final void drawCard(final Graphics g, final int x, final int y,
			final int suit, final int value, final int SPACE,
			final boolean SELECTED) {
		if (suit != 0) {
			if (SELECTED)
				g.setColor(255, 255, 0);
			else
				g.setColor(255, 255, 255);
			int offset = 0;
			if (suit == 2)
				offset = 23;
			else if (suit == 3)
				offset = 46;
			else if (suit == 4)
				offset = 69;
			g.setClip(x, y, 13, 22);
			g.fillRect(x, y, 13, 22);
			g.setClip(x, y, 14, 23);
			// Example: value 3, suit 2 draws the sheet at (x - 42, y - 23).
			g.drawImage(cardsImage, x - (value * 14), y - offset, Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * The sound player and sound data load first, and a failure there is ignored. Any failure
	 * while loading the images stops the remaining images from loading and leaves them null.
	 */
	public final void loadResources() {
		// Load audio.
		sound = createSoundPlayer();
		new SoundData();
		try {
			sound.loadSounds(SoundData.soundData);
		} catch (final Exception ex) {
			// Fail silently
		}
		try {
			cardsImage = Image.createImage("/Cards.png");
			arrowImage = Image.createImage("/PWLE.png");
			topBoxImage = Image.createImage("/Box1.png");
			middleBoxImage = Image.createImage("/Box2.png");
			cardBackImage = Image.createImage("/Box3.png");
		} catch (IOException ioe) {
			System.err.println("Failed loading images!");
		}
	}

	/**
	 * A repaint restores the frame when the canvas becomes visible again.
	 */
	public final void showNotify() {
		this.repaint();
	}

	/**
	 * Pausing when the canvas is hidden stops the timer task from taking computer turns in the
	 * background.
	 */
	public final void hideNotify() {
		isPaused = true;
		this.repaint();
	}

	/**
	 * Keys are handled in a fixed order: the left soft key first, then an open menu or pass
	 * prompt, which takes every key and returns, then the human's card controls on their turn.
	 */
	public final void keyPressed(final int keyCode) {
		final int action = getGameAction(keyCode);

		// The left soft key between counts 84 and 15 jumps straight to the banner phase of the
		// round-end sequence.
		if (animationCounter >= 15 && animationCounter < 85
				&& keyCode == KEY_SOFTKEY1 && !isPaused) {
			// Skip the rest of the round animation.
			animationCounter = 14;
		} else if ((phase == 4 && keyCode == KEY_SOFTKEY1 && n_menu != 2)
				|| (isGameOver && keyCode == KEY_SOFTKEY1 && n_menu != 2)
				|| (isPaused && keyCode == KEY_SOFTKEY1 && n_menu == 0)) {
			// The left soft key resumes from a plain pause. Otherwise it opens the options menu, or
			// closes it if open.
			if (n_menu <= 0 && isPaused && !isGameOver) {
				isPaused = false;
			} else {
				// Opening the menu pauses the game; closing it resets the highlighted item to the
				// first entry.
				if (n_menu == 0) {
					n_menu = 1;
					isPaused = true;
				} else {
					n_menu = 0;
					n_selectedMenu = 0;
					isPaused = false;
				}
			}
			this.repaint();
		}

		// While the options menu is open, no key reaches the cards. Selection wraps around: LEFT
		// on item 0 moves to item 3.
		if (n_menu == 1) {
			if (action == LEFT || keyCode == '4') {
				n_selectedMenu--;
				if (n_selectedMenu < 0)
					n_selectedMenu = menuItems.length - 1;
			} else if (action == RIGHT || keyCode == '6') {
				n_selectedMenu++;
				if (n_selectedMenu > menuItems.length - 1)
					n_selectedMenu = 0;
			} else if (action == FIRE || keyCode == '5') {
				// The first item switches to the instructions canvas, with screen 5 and its text
				// lines loaded, before showing it.
				if (n_selectedMenu == 0) {
					midlet.instructionsCanvas.setScreen(5);
					midlet.instructionsCanvas.loadTextLines();
					midlet.display.setCurrent(midlet.instructionsCanvas);
				} else if (n_selectedMenu == 1) {
					// Sound 0 is stopped before sound is disabled; the exception handler keeps a
					// sound failure from blocking the toggle.
					try {
						if (sound.enabled) {
							sound.stopSound(0, 0);
							sound.enabled = false;
						} else {
							sound.enabled = true;
						}
					} catch (Exception e) {
					}
					isPaused = false;
				} else if (n_selectedMenu == 2) {
					// The game is saved before going back to the main menu, so newGame(true) can
					// resume it later.
					midlet.scores.save(getScore(), progress, level,
							groupsOfCards, isHandPassed, myCards, cards1,
							cards2, cards3, lastPlayedCards, lastHand1,
							lastHand2, lastHand3);
					try {
						MenuCanvas.mainLogo = Image
								.createImage("/MainLogo.png");
					} catch (Exception e) {
					}
					midlet.display.setCurrent(midlet.menuCanvas);
					try {
						sound.playSound(0, 255, 1, 1);
					} catch (Exception e) {
					}
				} else {
					// The last item also saves first, then shows instructions screen 2.
					midlet.scores.save(getScore(), progress, level,
							groupsOfCards, isHandPassed, myCards, cards1,
							cards2, cards3, lastPlayedCards, lastHand1,
							lastHand2, lastHand3);
					midlet.instructionsCanvas.setScreen(2);
					midlet.display.setCurrent(midlet.instructionsCanvas);
				}
				// Any confirmed item closes the menu.
				n_menu = 0;
				n_selectedMenu = 0;
			}
			this.repaint();
			return;
		} else if (n_menu == 2) {
			// The prompt keeps the game paused. Yes calls playSelectedCards with nothing raised,
			// which marks the human as passed; No closes the prompt and leaves the turn with the
			// human.
			isPaused = true;
			if (action == RIGHT || action == LEFT) {
				isYesSelected = !isYesSelected;
				this.repaint();
			} else if (action == FIRE) {
				if (isYesSelected)
					playSelectedCards();
				n_menu = 0;
				isPaused = false;
			}
			this.repaint();
			return;
		}
		// Card keys work only on the human's turn, with no round-end sequence running and neither
		// pause nor game over.
		if (!isGameOver && !isPaused && animationCounter <= 0) {
			if (phase == 4) {
				// The card is raised only while fewer than five are raised, but the sound and the
				// message clearing happen either way.
				if (action == UP) {
					int n_selected = 0;
					for (int n = 0; n < 13; n++)
						if (selectedCards[n] == 1)
							n_selected++;
					if (n_selected < 5)
						selectedCards[cursorPosition] = 1;
					try {
						sound.playSound(4, 100, 1, 1);
					} catch (Exception e) {
					}
					messageTimer = 0;
					text = "";
				} else if (action == DOWN) {
					selectedCards[cursorPosition] = 0;
					messageTimer = 0;
					text = "";

					try {
						sound.playSound(3, 100, 1, 1);
					} catch (Exception e) {
					}
				} else if (action == LEFT) {
					// Wrapping uses the human's card count rather than 13, because the hand is
					// kept compacted. Example: with 7 cards left, LEFT from slot 0 moves to slot
					// 6.
					if (cursorPosition > 0)
						cursorPosition--;
					else if (cursorPosition == 0)
						cursorPosition = groupsOfCards[3][0] - 1;
					try {
						sound.playSound(2, 100, 1, 1);
					} catch (Exception e) {
					}
					messageTimer = 0;
					text = "";
				} else if (action == RIGHT) {
					if (cursorPosition < groupsOfCards[3][0] - 1)
						cursorPosition++;
					else if (cursorPosition == groupsOfCards[3][0] - 1)
						cursorPosition = 0;
					try {
						sound.playSound(2, 100, 1, 1);
					} catch (Exception e) {
					}
					messageTimer = 0;
					text = "";
				} else if (action == FIRE) {
					// A FIRE with nothing raised opens the pass prompt only when there is a live
					// hand to answer. On a free lead it goes to playSelectedCards, which reports
					// that at least one card must be played.
					isYesSelected = true;
					int n_selected = 0;
					for (int n = 0; n < 13; n++)
						if (selectedCards[n] == 1)
							n_selected++;
					int n_hand = 0;
					// n_hand counts the leading non-empty rows of the hand the human must beat.
					int handCards[][] = getHand(4);
					for (int n = 0; n < 5; n++)
						if (handCards[n][0] != 0)
							n_hand++;
						else
							break;
					if (n_selected == 0 && n_hand != 0) {
						System.gc();
						n_menu = 2;
						isPaused = true;
						this.repaint();
						try {
							sound.playSound(10, 100, 1, 1);
						} catch (Exception e) {
						}
					} else
						playSelectedCards();
				}
				this.repaint();
				return;
			}
		}
	}

	/**
	 * Collects the raised cards, in myCards order, into a 5-row local hand and checks them against
	 * the rules. The count must match any live hand, and four cards are never allowed. The first
	 * play of a deal must start with suit 4 value 2, and pairs and triples need equal values. A
	 * five-card hand beats any hand of a weaker category (straight, flush, full house, four of a
	 * kind, straight flush, in rising order), while hands of the same category are compared by
	 * value. A rejected play changes nothing but the message.
	 */
	public final void playSelectedCards() {
		int selectedCards[][] = { { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 },
				{ 0, 0 } };
		// 99 marks an unused position, so only the slots really taken are cleared afterwards.
		int cardsPositions[] = { 99, 99, 99, 99, 99 };
		int selectedCardCount = 0;
		int n = 0;
		boolean isError = false;
		for (n = 0; n < 13; n++) {
			if (this.selectedCards[n] == 1) {
				selectedCards[selectedCardCount][0] = myCards[n][0];
				selectedCards[selectedCardCount][1] = myCards[n][1];
				cardsPositions[selectedCardCount] = n;
				selectedCardCount++;
			}
		}

		int n_hand = 0;
		int handcards[][] = getHand(4);
		for (n = 0; n < 5; n++) {
			if (handcards[n][0] == 0)
				break;
			n_hand++;
		}


		// Raising nothing counts as a pass when a live hand exists, and as an error on a free
		// lead.
		if (selectedCardCount == 0 && n_hand == 0) {
			isError = true;
			text = "At least play 1 card.";
		} else if (selectedCardCount == 0 && n_hand != 0) {
			isError = false;
			isHandPassed[3] = true;
		} else if (n_hand != 0 && n_hand != selectedCardCount) {
			isError = true;
			text = "Have to play " + n_hand + " card(s).";
		}
		// 1 card
		else if (selectedCardCount == 1) {
			if (isOpeningHand()
					&& (selectedCards[0][1] != 2 || selectedCards[0][0] != 4)) {
				isError = true;
				text = "Must play diamond 3.";
			} else {
				// Seat 0 plays next. When it holds a single card, a single from the human must be
				// the human's highest card as ranked by findHighestCard.
				if (groupsOfCards[0][0] == 1) {
					int c[] = findHighestCard(myCards);
					if (!(selectedCards[0][1] == c[1] && selectedCards[0][0] == c[0])) {
						isError = true;
						text = "Must play largest card";
					} else {
						if (n_hand > 0) {
							isError = cannotBeat(selectedCardCount, selectedCards,
									handcards);
							if (isError)
								text = "Smaller than previous card";
						} else
							isError = false;
					}
				} else if (n_hand != 0) {
					isError = cannotBeat(selectedCardCount, selectedCards,
							handcards);
					if (isError)
						text = "Smaller than previous card";
				} else
					isError = false;
			}
		}
		// all 4
		else if (selectedCardCount == 4) {
			isError = true;
			text = "Can't play 4 cards";
		}
		// 2 cards
		else if (selectedCardCount == 2) {
			if (isOpeningHand()
					&& (selectedCards[0][1] != 2 || selectedCards[0][0] != 4)) {
				isError = true;
				text = "Must play diamond 3.";
			} else {
				if (selectedCards[0][1] != selectedCards[1][1]) {
					isError = true;
					text = "2 cards must be the same";
				} else {
					if (n_hand != 0) {
						isError = cannotBeat(selectedCardCount, selectedCards,
								handcards);
						if (isError)
							text = "Smaller than previous card";
					} else
						isError = false;
				}
			}
		}
		// 3 cards
		else if (selectedCardCount == 3) {
			if (isOpeningHand()
					&& (selectedCards[0][1] != 2 || selectedCards[0][0] != 4)) {
				isError = true;
				text = "Must play diamond 3.";
			} else {
				if (!(selectedCards[0][1] == selectedCards[1][1]
						&& selectedCards[0][1] == selectedCards[2][1] && selectedCards[1][1] == selectedCards[2][1])) {
					isError = true;
					text = "3 cards must be the same";
				} else {
					if (n_hand != 0) {
						isError = cannotBeat(selectedCardCount, selectedCards,
								handcards);
						if (isError)
							text = "Smaller than previous card";
					} else
						isError = false;
				}
			}
		}
		// 5 cards
		else if (selectedCardCount == 5) {
			if (isOpeningHand()
					&& (selectedCards[0][1] != 2 || selectedCards[0][0] != 4)) {
				isError = true;
				text = "Must play diamond 3.";
			} else {
				// Against a weaker category the check succeeds without comparing cards; against
				// the same category it uses cannotBeat for straight flushes, flushes and
				// straights, and isLowerHand for fours and full houses.
				if (isStraightFlush(selectedCards)) {
					if (n_hand != 0) {
						if (isStraightFlush(handcards)) {
							isError = cannotBeat(selectedCardCount, selectedCards,
									handcards);
							if (isError)
								text = "Smaller than previous card";
						} else
							isError = false;
					} else
						isError = false;
				} else if (isFourOfAKind(selectedCards)) {
					if (n_hand != 0) {
						if (isStraightFlush(handcards)) {
							isError = true;
							text = "Smaller than previous card";
						} else if (isFourOfAKind(handcards)) {
							isError = isLowerHand(selectedCards, handcards);
							if (isError)
								text = "Smaller than previous card";
						} else
							isError = false;
					} else
						isError = false;
				} else if (isFullHouse(selectedCards)) {
					if (n_hand != 0) {
						if (isStraightFlush(handcards)
								|| isFourOfAKind(handcards)) {
							isError = true;
							text = "Smaller than previous card";
						} else if (isFullHouse(handcards)) {
							isError = isLowerHand(selectedCards, handcards);
							if (isError)
								text = "Smaller than previous card";
						} else
							isError = false;
					} else
						isError = false;
				} else if (isFlush(selectedCards)) {
					if (n_hand != 0) {
						if (isStraightFlush(handcards)
								|| isFourOfAKind(handcards)
								|| isFullHouse(handcards)) {
							isError = true;
							text = "Smaller than previous card";
						} else if (isFlush(handcards)) {
							isError = cannotBeat(selectedCardCount, selectedCards,
									handcards);
							if (isError)
								text = "Smaller than previous card";
						} else
							isError = false;
					} else
						isError = false;
				} else if (isStraight(selectedCards)) {
					if (n_hand != 0) {
						if (isStraightFlush(handcards)
								|| isFourOfAKind(handcards)
								|| isFullHouse(handcards)
								|| isFlush(handcards)) {
							isError = true;
							text = "Smaller than previous card";
						} else if (isStraight(handcards)) {
							isError = cannotBeat(selectedCardCount, selectedCards,
									handcards);
							if (isError)
								text = "Smaller than previous card";
						} else
							isError = false;
					} else
						isError = false;
				} else {
					isError = true;
					text = "Can't play these 5 cards";
				}
			}
		}
		// On an error the hand and turn stay unchanged, and the message shows for 15 frames.
		if (isError) {
			messageTimer = 15;
			try {
				sound.playSound(9, 100, 1, 1);
			} catch (Exception e) {
			}
		} else {
			cursorPosition = 0;
			// The count is lowered before compactHand, which scans only that many leading slots.
			groupsOfCards[3][0] -= selectedCardCount;
			// lastPlayedCards now refers to the local array; on a pass this is all zeros, so
			// nothing live remains for the next seat to beat.
			lastPlayedCards = selectedCards;
			for (n = 0; n < 5; n++) {
				if (cardsPositions[n] != 99) {
					myCards[cardsPositions[n]][0] = 0;
					myCards[cardsPositions[n]][1] = 0;
				}
			}
			myCards = compactHand(myCards, groupsOfCards[3][0]);
			this.selectedCards = new int[13];
			// The human has emptied their hand. Scores are settled with the human as winner, pass
			// flags are cleared and the 100-frame round-end sequence starts. phase stays 4, which
			// paint reads at count 84 to raise progress.
			if (groupsOfCards[3][0] <= 0) {
				updateScores(3, 0, 1, 2);
				isHandPassed[0] = false;
				isHandPassed[1] = false;
				isHandPassed[2] = false;
				isHandPassed[3] = false;
				animationCounter = 100;
				midlet.scores.save(getScore(), progress, level, groupsOfCards,
						isHandPassed, myCards, cards1, cards2, cards3,
						lastPlayedCards, lastHand1, lastHand2, lastHand3);
				try {
					sound.playSound(6, 100, 1, 1);
				} catch (Exception e) {
				}
			} else {
				// Otherwise the turn passes to computer player 1, and the timer task makes its
				// move after the delay.
				phase = 1;
				if (isHandPassed[3]) {
					try {
						sound.playSound(10, 100, 1, 1);
					} catch (Exception e) {
					}
				} else {
					try {
						sound.playSound(5, 100, 1, 1);
					} catch (Exception e) {
					}
				}
				midlet.scores.save(getScore(), progress, level, groupsOfCards,
						isHandPassed, myCards, cards1, cards2, cards3,
						lastPlayedCards, lastHand1, lastHand2, lastHand3);
			}
		}
	}

	/**
	 * The human's score, which is also what every save stores as the score.
	 */
	public final int getScore() {
		return groupsOfCards[3][1];
	}

	/**
	 * True only before the first play of a deal, while all four seats still hold 13 cards.
	 */
	public final boolean isOpeningHand() {
		if (groupsOfCards[0][0] == 13 && groupsOfCards[1][0] == 13
				&& groupsOfCards[2][0] == 13 && groupsOfCards[3][0] == 13)
			return true;
		return false;
	}

	/**
	 * The five rows must already be in ascending order. It accepts one suit with values rising by
	 * one in row order, or one of three wrap-around orders: 9,10,11,12,0; 2,3,4,5,1; and
	 * 2,3,4,0,1.
	 */
	public final boolean isStraightFlush(int[][] hand) {
		if (((hand[0][0] == hand[1][0] && hand[0][0] == hand[2][0]
				&& hand[0][0] == hand[3][0] && hand[0][0] == hand[4][0])
				&& ((hand[0][1] == hand[1][1] - 1)
						&& (hand[0][1] == hand[2][1] - 2)
						&& (hand[0][1] == hand[3][1] - 3) && (hand[0][1] == hand[4][1] - 4)))
				|| (hand[0][0] == hand[1][0] && hand[0][0] == hand[2][0]
						&& hand[0][0] == hand[3][0] && hand[0][0] == hand[4][0]
						&& hand[0][1] == 9 && hand[1][1] == 10
						&& hand[2][1] == 11 && hand[3][1] == 12 && hand[4][1] == 0)
				|| (hand[0][0] == hand[1][0] && hand[0][0] == hand[2][0]
						&& hand[0][0] == hand[3][0] && hand[0][0] == hand[4][0]
						&& hand[0][1] == 2 && hand[1][1] == 3
						&& hand[2][1] == 4 && hand[3][1] == 5 && hand[4][1] == 1)
				|| (hand[0][0] == hand[1][0] && hand[0][0] == hand[2][0]
						&& hand[0][0] == hand[3][0] && hand[0][0] == hand[4][0]
						&& hand[0][1] == 2 && hand[1][1] == 3
						&& hand[2][1] == 4 && hand[3][1] == 0 && hand[4][1] == 1))
			return true;
		return false;
	}

	/**
	 * The four equal values may be rows 0–3 or rows 1–4, matching the two layouts findFourOfAKind
	 * builds.
	 */
	public final boolean isFourOfAKind(int[][] hand) {
		if ((hand[0][1] == hand[1][1] && hand[0][1] == hand[2][1] && hand[0][1] == hand[3][1])
				|| (hand[1][1] == hand[2][1] && hand[1][1] == hand[3][1] && hand[1][1] == hand[4][1]))
			return true;
		return false;
	}

	/**
	 * Accepts a pair in rows 0–1 with a triple in rows 2–4, or a triple in rows 0–2 with a pair in
	 * rows 3–4.
	 */
	public final boolean isFullHouse(int[][] hand) {
		if ((hand[0][1] == hand[1][1] && hand[2][1] == hand[3][1] && hand[2][1] == hand[4][1])
				|| (hand[0][1] == hand[1][1] && hand[0][1] == hand[2][1] && hand[3][1] == hand[4][1]))
			return true;
		return false;
	}

	/**
	 * Compares suits only, so a straight flush also passes; callers test isStraightFlush first.
	 */
	public final boolean isFlush(int[][] hand) {
		if (hand[0][0] == hand[1][0] && hand[0][0] == hand[2][0]
				&& hand[0][0] == hand[3][0] && hand[0][0] == hand[4][0])
			return true;
		return false;
	}

	/**
	 * Same order rules as isStraightFlush but without the suit check.
	 */
	public final boolean isStraight(int[][] hand) {
		if (((hand[0][1] == hand[1][1] - 1) && (hand[0][1] == hand[2][1] - 2)
				&& (hand[0][1] == hand[3][1] - 3) && (hand[0][1] == hand[4][1] - 4))
				|| (hand[0][1] == 2 && hand[1][1] == 3 && hand[2][1] == 4
						&& hand[3][1] == 5 && hand[4][1] == 1)
				|| (hand[0][1] == 2 && hand[1][1] == 3 && hand[2][1] == 4
						&& hand[3][1] == 0 && hand[4][1] == 1)
				|| (hand[0][1] == 9 && hand[1][1] == 10 && hand[2][1] == 11
						&& hand[3][1] == 12 && hand[4][1] == 0))
			return true;
		return false;
	}

	// Compares the triple of two full houses, or the four of two fours of a kind (the same
	// positions hold them); true when the first is lower.
	public final boolean isLowerHand(int[][] cards, int otherCards[][]) {
		int value1 = 0, value2 = 0;
		if (cards[0][1] == cards[1][1] && cards[0][1] == cards[2][1])
			value1 = cards[0][1];
		else
			value1 = cards[4][1];
		if (otherCards[0][1] == otherCards[1][1]
				&& otherCards[0][1] == otherCards[2][1])
			value2 = otherCards[0][1];
		else
			value2 = otherCards[4][1];


		boolean isLower = false;
		// Values 0 and 1 rank above every other value, so a triple of 0 against a triple of 11 is
		// not lower, while 5 against 8 is lower. Equal values give false.
		if (value1 < 2 && value2 >= 2)
			isLower = false;
		else if (value1 >= 2 && value2 < 2)
			isLower = true;
		else if (value1 < value2) {
			isLower = true;
		}


		return isLower;
	}

	/**
	 * Returns the highest {suit, value} card. Values 0 and 1 beat every other value, and 1 beats
	 * 0; on equal values the lower suit number ranks higher. It starts from suit 4 value 2, the
	 * lowest card, and skips empty slots. Example: (3,12), (1,0), (2,0) gives (3,12), then (1,0)
	 * because 0 outranks 12, and (2,0) does not replace it because suit 2 is not below 1.
	 */
	public final int[] findHighestCard(final int hand[][]) {
		int c[] = { 4, 2 };
		for (int n = 0; n < hand.length; n++) {
			if (hand[n][0] != 0) {
				if (hand[n][1] < 2 && c[1] >= 2) {
					c[1] = hand[n][1];
					c[0] = hand[n][0];
				} else if (hand[n][1] >= 2 && c[1] < 2) {

				} else if ((hand[n][1] == c[1])
						&& (hand[n][0] < c[0])) {
					c[1] = hand[n][1];
					c[0] = hand[n][0];
				} else if (hand[n][1] > c[1]) {
					c[1] = hand[n][1];
					c[0] = hand[n][0];
				}
			}
		}
		return c;
	}

	// Returns true when the selected cards do not beat the other cards.
	public final boolean cannotBeat(final int n_cards,
			final int selectedCards[][], final int other[][]) {
		// Both sides start at suit 4 value 2, the lowest card, and only the first n_cards rows of
		// each hand are scanned. The highest cards are then compared with the same ranking as
		// findHighestCard. Example: selected best (1,12) against other best (3,12) has equal
		// values and suit 1 is lower, so the result is false and the play beats it. Identical best
		// cards also give false.
		int maxValue2 = 2;
		int suit2 = 4;
		int maxValue1 = 2;
		int suit1 = 4;
		// Five cards of one value are never accepted.
		if (n_cards == 5 && selectedCards[0][1] == selectedCards[1][1]
				&& selectedCards[0][1] == selectedCards[2][1]
				&& selectedCards[0][1] == selectedCards[3][1]
				&& selectedCards[0][1] == selectedCards[4][1]) {
			return true;
		}
		for (int n = 0; n < n_cards; n++) {

			if (selectedCards[n][1] < 2 && maxValue1 >= 2) {
				maxValue1 = selectedCards[n][1];
				suit1 = selectedCards[n][0];
			} else if (selectedCards[n][1] >= 2 && maxValue1 < 2) {
			} else if ((selectedCards[n][1] == maxValue1)
					&& (selectedCards[n][0] < suit1)) {
				maxValue1 = selectedCards[n][1];
				suit1 = selectedCards[n][0];
			} else if (selectedCards[n][1] > maxValue1) {
				maxValue1 = selectedCards[n][1];
				suit1 = selectedCards[n][0];
			}

			if (other[n][1] < 2 && maxValue2 >= 2) {
				maxValue2 = other[n][1];
				suit2 = other[n][0];
			} else if (other[n][1] >= 2 && maxValue2 < 2) {
			} else if ((other[n][1] == maxValue2) && (other[n][0] < suit2)) {
				maxValue2 = other[n][1];
				suit2 = other[n][0];
			} else if (other[n][1] > maxValue2) {
				maxValue2 = other[n][1];
				suit2 = other[n][0];
			}
		}
		if (maxValue1 < 2 && maxValue2 >= 2)
			return false;
		else if (maxValue1 >= 2 && maxValue2 < 2)
			return true;
		else if ((maxValue1 == maxValue2) && (suit1 > suit2))
			return true;
		else if (maxValue1 < maxValue2)
			return true;
		else
			return false;
	}

	// Moves the remaining cards to the front of the hand.
	public final int[][] compactHand(final int selectedCards[][],
			final int n_cards) {
		// Every empty slot in the first n_cards positions shifts all later rows one place left and
		// blanks row 12; the same index is then checked again. Example: [A, empty, B] with 2 cards
		// becomes [A, B] after one shift.
		int n = 0, k = 0;
		for (n = 0; n < n_cards; n++) {
			if (selectedCards[n][0] == 0) {
				for (k = n; k < 13; k++) {
					if (k == 12) {
						selectedCards[k][0] = 0;
						selectedCards[k][1] = 0;
					} else {
						selectedCards[k][0] = selectedCards[k + 1][0];
						selectedCards[k][1] = selectedCards[k + 1][1];
					}
				}
				if (n != n_cards)
					n--;
			}
		}
		return selectedCards;
	}

	/**
	 * Either deals a fresh game (resume false, or a stored level past 5) or restores the saved
	 * tables. The tables are numbered 0 for groupsOfCards, 1–3 for computer hands, 4 for the
	 * human's hand, 5 for lastPlayedCards and 6–8 for the computer last hands. A resumed game
	 * always restarts on the human's turn.
	 */
	public final void newGame(boolean resume) {
		random = new Random();
		computerPlayDelay = 0;
		text = "";
		n_menu = 0;
		n_selectedMenu = 0;
		isPaused = false;
		isYesSelected = true;
		if (!resume || level > 5) {
			score = midlet.scores.bestScore;
			// Each computer seat starts with score 99999 and the human with 30; a seat whose score
			// reaches 0 ends the game.
			groupsOfCards = new int[][] { { 13, 99999 }, { 13, 99999 },
					{ 13, 99999 }, { 13, 30 } };
			myCards = new int[13][2];
			cards1 = new int[13][2];
			cards2 = new int[13][2];
			cards3 = new int[13][2];
			lastPlayedCards = new int[5][2];
			lastHand1 = new int[5][2];
			lastHand2 = new int[5][2];
			lastHand3 = new int[5][2];
			isHandPassed = new boolean[] { false, false, false, false };
			progress = 0;
			level = 1;
			shuffleDeal();
			midlet.scores.save(getScore(), progress, level, groupsOfCards,
					isHandPassed, myCards, cards1, cards2, cards3,
					lastPlayedCards, lastHand1, lastHand2, lastHand3);
			try {
				backgroundImage = Image.createImage("/Image1.png");
			} catch (Exception e) {
				System.out.println("Image not found\n" + e);
			}
		} else {
			score = midlet.scores.bestScore;
			groupsOfCards = midlet.scores.getTable(0);
			isHandPassed = midlet.scores.parseFlags();
			myCards = midlet.scores.getTable(4);
			cards1 = midlet.scores.getTable(1);
			cards2 = midlet.scores.getTable(2);
			cards3 = midlet.scores.getTable(3);
			lastPlayedCards = midlet.scores.getTable(5);
			lastHand1 = midlet.scores.getTable(6);
			lastHand2 = midlet.scores.getTable(7);
			lastHand3 = midlet.scores.getTable(8);
			progress = midlet.scores.progress;
			level = midlet.scores.level;
			phase = 4;
			try {
				backgroundImage = Image.createImage("/Image" + level
						+ ".png");
			} catch (Exception e) {
				System.out.println("Image not found\n" + e);
			}
		}
		animationCounter = 0;
		messageTimer =	0;
		selectedCards =	new int[13];
		isPaused = false;
		// isGameOver is recomputed from the loaded scores, so resuming a finished game goes
		// straight back to the game-over screen.
		if (groupsOfCards[3][1] > 0 && groupsOfCards[2][1] > 0
				&& groupsOfCards[1][1] > 0 && groupsOfCards[0][1] > 0
				&& !(level == 5 && progress >= 9))
			isGameOver = false;
		else
			isGameOver = true;

		cursorPosition = 0;
		if (gameTimer == null) {
			gameTimer = new Timer();
			// Each tick does nothing while paused. Otherwise, with no round-end sequence and no
			// game over, it counts computerPlayDelay down and, when it reaches 0 on a computer
			// turn, makes that player's move and waits 5 ticks. Phase 4 waits for keys. A repaint
			// is requested only while a message, the round-end sequence or a computer delay is
			// active.
			gameTimer.schedule(new TimerTask() {

				public final void run() {
					if (!isPaused) {
						if (animationCounter <= 0 && !isGameOver) {
							if (computerPlayDelay > 0)
								computerPlayDelay--;
							if (computerPlayDelay <= 0) {
								if (phase == 1) {
									cards1 = computerPlay(phase, cards1);
									computerPlayDelay = 5;
								} else if (phase == 2) {
									cards2 = computerPlay(phase, cards2);
									computerPlayDelay = 5;
								} else if (phase == 3) {
									cards3 = computerPlay(phase, cards3);
									computerPlayDelay = 5;
								}
							}
						}
						if ((messageTimer > 0) || (animationCounter > 0)
								|| (computerPlayDelay > 0)) {
							GameCanvas.this.repaint();
						}
					}
				}

			}, 0, timerPeriod);

		}
		sound.stopSound(1, 0);
		System.gc();
	}

	/**
	 * Starts the next deal but keeps the scores, which are read back from the saved table 0
	 * written at round end, and resets every count to 13.
	 */
	public final void nextLevel() {
		text = "";
		computerPlayDelay = 0;
		score = midlet.scores.bestScore;
		groupsOfCards = midlet.scores.getTable(0);
		groupsOfCards[0][0] = 13;
		groupsOfCards[1][0] = 13;
		groupsOfCards[2][0] = 13;
		groupsOfCards[3][0] = 13;

		myCards = new int[13][2];
		cards1 = new int[13][2];
		cards2 = new int[13][2];
		cards3 = new int[13][2];
		lastPlayedCards = new int[5][2];
		lastHand1 = new int[5][2];
		lastHand2 = new int[5][2];
		lastHand3 = new int[5][2];
		isHandPassed = new boolean[] { false, false, false, false };
		shuffleDeal();
		// Nine round steps move to the next level with a new background and progress reset. The
		// final-level win is caught earlier in paint at count 14, before this method runs.
		if (progress >= 9) {
			progress = 0;
			level++;
			if (level > 5)
				isGameOver = true;
			else {
				try {
					backgroundImage = Image.createImage("/Image"
							+ level + ".png");
				} catch (Exception e) {
					System.out.println("Image not found\n" + e);
				}
			}
		}
		midlet.scores.save(getScore(), progress, level, groupsOfCards,
				isHandPassed, myCards, cards1, cards2, cards3, lastPlayedCards,
				lastHand1, lastHand2, lastHand3);

		animationCounter = 0;
		messageTimer = 0;
		selectedCards = new int[13];
		isPaused = false;
		isGameOver = false;

		cursorPosition = 0;
		this.repaint();
	}

	/**
	 * Draws 52 distinct numbers from 9 to 60, redrawing any number already taken; the empty deck
	 * slots hold 0, which can never match. sortDeck then deals them round-robin into four sorted
	 * quarters, toCardArray turns each quarter into a hand, and the player whose first card is
	 * suit 4 value 2 leads.
	 */
	public final void shuffleDeal() {
		// Draw 52 distinct card numbers.
		int n;
		int deck[] = new int[52];
		for (n = 0; n < 52; n++) {
			boolean isDuplicate = true;
			int card = 0;
			while (isDuplicate) {
				isDuplicate = false;
				card = (Math.abs(random.nextInt()) % 52) + 9;
				for (int k = 0; k < 52; k++)
					if (card == deck[k])
						isDuplicate = true;
			}
			deck[n] = card;
		}

		deck = sortDeck(deck);
		// Deal the cards.
		myCards = toCardArray(deck, 0);

		cards1 = toCardArray(deck, 13);

		cards2 = toCardArray(deck, 26);

		cards3 = toCardArray(deck, 39);

		// The holder of the diamond 3 starts.
		if (myCards[0][0] == 4 && myCards[0][1] == 2) {
			// Number 9, the smallest that can be drawn, converts to suit 4 value 2 in toCardArray,
			// so sorting puts that card in slot 0 of its holder's hand; only slot 0 needs
			// checking.
			phase = 4;
		} else if (cards1[0][0] == 4 && cards1[0][1] == 2)
			phase = 1;
		else if (cards2[0][0] == 4 && cards2[0][1] == 2)
			phase = 2;
		else if (cards3[0][0] == 4 && cards3[0][1] == 2)
			phase = 3;
	}

	/**
	 * Walks back through the seats before the given player, in turn order 1, 2, 3, human, and
	 * skips any that passed. Example: for player 2 it tries player 1, then the human, then player
	 * 3. When all three passed it returns a new zero hand, which callers treat as a free lead.
	 */
	public final int[][] getHand(int playerNumber) {
		// Returns the last hand played before the given player's turn.
		int hand[][] = new int[5][2];

		if (playerNumber == 1) {
			if (!isHandPassed[3])
				hand = lastPlayedCards;
			else if (!isHandPassed[2])
				hand = lastHand3;
			else if (!isHandPassed[1])
				hand = lastHand2;
		} else if (playerNumber == 2) {
			if (!isHandPassed[0])
				hand = lastHand1;
			else if (!isHandPassed[3])
				hand = lastPlayedCards;
			else if (!isHandPassed[2])
				hand = lastHand3;
		} else if (playerNumber == 3) {
			if (!isHandPassed[1])
				hand = lastHand2;
			else if (!isHandPassed[0])
				hand = lastHand1;
			else if (!isHandPassed[3])
				hand = lastPlayedCards;
		}else if (playerNumber == 4) {
			if (!isHandPassed[2])
				hand = lastHand3;
			else if (!isHandPassed[1])
				hand = lastHand2;
			else if (!isHandPassed[0])
				hand = lastHand1;
		}
		return hand;
	}

	/**
	 * Plays one computer turn and returns the updated hand, which the timer task stores back into
	 * that player's array. Each find method either plays and clears the pass flag or marks the
	 * seat as passed, so each following attempt runs only while the seat is still marked passed.
	 * On a free lead the order is straight, flush, full house, four of a kind, straight flush,
	 * triple, pair, single. Against a five-card hand it tries the same category and then stronger
	 * ones, and against 1–3 cards a group of that size.
	 */
	public final int[][] computerPlay(int playerNumber, int cards[][]) {
		int handCards[][] = getHand(playerNumber);
		int n = 0, n_hand = 0;
		for (n = 0; n < 5; n++) {
			if (!(handCards[n][0] == 0))
				n_hand++;
			else
				break;
		}
		if (n_hand == 0) {
			cards = findStraight(cards, handCards, playerNumber, true);
			if (isHandPassed[playerNumber - 1])
				cards = findFlush(cards, handCards, playerNumber, true);
			if (isHandPassed[playerNumber - 1])
				cards = findFullHouse(cards, handCards, playerNumber, true);
			if (isHandPassed[playerNumber - 1])
				cards = findFourOfAKind(cards, handCards, playerNumber, true);
			if (isHandPassed[playerNumber - 1])
				cards = findStraightFlush(cards, handCards, playerNumber, true);
			if (isHandPassed[playerNumber - 1])
				cards = findGroup(3, cards, handCards, playerNumber, true);
			if (isHandPassed[playerNumber - 1])
				cards = findGroup(2, cards, handCards, playerNumber, true);
			if (isHandPassed[playerNumber - 1])
				cards = findGroup(1, cards, handCards, playerNumber, true);
		} else {
			if (n_hand == 5) {
				if (isStraightFlush(handCards)) {
					cards = findStraightFlush(cards, handCards,
							playerNumber, false);
				} else if (isFourOfAKind(handCards)) {
					cards = findFourOfAKind(cards, handCards,
							playerNumber, false);
					if (isHandPassed[playerNumber - 1])
						cards = findStraightFlush(cards, handCards, playerNumber,
								false);
				} else if (isFullHouse(handCards)) {
					cards = findFullHouse(cards, handCards, playerNumber, false);
					if (isHandPassed[playerNumber - 1])
						cards = findFourOfAKind(cards, handCards, playerNumber,
								false);
					if (isHandPassed[playerNumber - 1])
						cards = findStraightFlush(cards, handCards, playerNumber,
								false);
				} else if (isFlush(handCards)) {
					cards = findFlush(cards, handCards, playerNumber, false);
					if (isHandPassed[playerNumber - 1])
						cards = findFullHouse(cards, handCards, playerNumber,
								false);
					if (isHandPassed[playerNumber - 1])
						cards = findFourOfAKind(cards, handCards, playerNumber,
								false);
					if (isHandPassed[playerNumber - 1])
						cards = findStraightFlush(cards, handCards, playerNumber,
								false);
				} else if (isStraight(handCards)) {
					cards = findStraight(cards, handCards, playerNumber, false);
					if (isHandPassed[playerNumber - 1])
						cards = findFlush(cards, handCards, playerNumber, false);
					if (isHandPassed[playerNumber - 1])
						cards = findFullHouse(cards, handCards, playerNumber,
								false);
					if (isHandPassed[playerNumber - 1])
						cards = findFourOfAKind(cards, handCards, playerNumber,
								false);
					if (isHandPassed[playerNumber - 1])
						cards = findStraightFlush(cards, handCards, playerNumber,
								false);
				}
			} else if (n_hand <= 3) {
				cards = findGroup(n_hand, cards, handCards, playerNumber, false);
			}
		}

		// The hand is compacted with the seat's already-lowered count, so played slots disappear
		// before the next turn.
		cards = compactHand(cards, groupsOfCards[playerNumber - 1][0]);
		if (groupsOfCards[playerNumber - 1][0] <= 0) {

			// The first argument is the winner's seat and the rest are the losers', taken in turn
			// order after the winner.
			if(playerNumber == 1)
				updateScores(0,1,2,3); 
			else if(playerNumber == 2)
				updateScores(1,2,3,0);
			else if(playerNumber == 3)
				updateScores(2,3,0,1);

			// A computer win starts the round-end sequence without changing phase, which paint
			// later reads to lower progress.
			animationCounter = 100;
			isHandPassed[0] = false;
			isHandPassed[1] = false;
			isHandPassed[2] = false;
			isHandPassed[3] = false;
			midlet.scores.save(getScore(), progress, level, groupsOfCards,
					isHandPassed, myCards, cards1, cards2, cards3,
					lastPlayedCards, lastHand1, lastHand2, lastHand3);
			try {
				sound.playSound(7, 100, 1, 1);
			} catch (Exception e) {
			}

		}
		else
		{
			if (isHandPassed[playerNumber - 1]) {
				try {
					sound.playSound(10, 100, 1, 1);
				} catch (Exception e) {
				}
			} else {
				try {
					sound.playSound(5, 100, 1, 1);
				} catch (Exception e) {
				}
			}

			// Turns go 1, 2, 3, then the human. When the human's turn arrives, their pass flag and
			// lastPlayedCards are cleared before saving.
			phase++;
			if (phase == 4) {
				isHandPassed[3] = false;
				lastPlayedCards = new int[5][2];
				midlet.scores.save(getScore(), progress, level, groupsOfCards,
						isHandPassed, myCards, cards1, cards2, cards3,
						lastPlayedCards, lastHand1, lastHand2, lastHand3);
			}
		}
		return cards;
	}

	/**
	 * Looks for n_group_size adjacent cards of equal value, so it depends on the hand keeping
	 * equal values next to each other. The first valid group wins on a lead; when following, the
	 * first group that cannotBeat accepts wins. On success it zeroes the used slots, lowers the
	 * card count once per card and records the play in that player's last hand; otherwise it marks
	 * a pass and clears that last hand.
	 */
	public final int[][] findGroup(int n_group_size, int cards[][],
			int handCards[][], int playerNumber, boolean isFirstPlay) {
		int n_cards = 0;

		for (int n = 0; n < 13; n++) {
			if (!(cards[n][0] == 0))
				n_cards++;
			else
				break;
		}
		int selectedCards[][] = new int[][] { { 0, 0 }, { 0, 0 }, { 0, 0 },
				{ 0, 0 }, { 0, 0 } };
		int selectedCardsPositions[] = { 99, 99, 99, 99, 99 };
		int n = 0, k = 0;
		boolean canPlay = false;
		if (n_cards >= n_group_size) {
			n = 0;
			// The window start stops early enough that n + n_group_size - 1 stays inside the real
			// cards.
			while (n < n_cards - (n_group_size - 1)) {
				canPlay = false;
				selectedCards = new int[][] { { 0, 0 }, { 0, 0 }, { 0, 0 },
						{ 0, 0 }, { 0, 0 } };
				selectedCardsPositions = new int[] { 99, 99, 99, 99, 99 };

				// Find three of a kind
				if (n_group_size == 3
						&& (cards[n][1] == cards[n + 1][1] && cards[n][1] == cards[n + 2][1])) {
					selectedCards[0][0] = cards[n][0];
					selectedCards[0][1] = cards[n][1];

					selectedCards[1][0] = cards[n + 1][0];
					selectedCards[1][1] = cards[n + 1][1];

					selectedCards[2][0] = cards[n + 2][0];
					selectedCards[2][1] = cards[n + 2][1];

					selectedCardsPositions[0] = n;
					selectedCardsPositions[1] = n + 1;
					selectedCardsPositions[2] = n + 2;
					canPlay = true;
					// High cards are only played when isPlayAllowed permits it.
					if ((selectedCards[0][1] == 1 || selectedCards[0][1] == 0 || selectedCards[0][1] == 12)
							&& !isPlayAllowed(isFirstPlay, n_cards, 3))
						canPlay = false;
					// For opening hand, check for 3 diamond.
					if (isOpeningHand()
							&& (selectedCards[0][1] != 2 || selectedCards[0][0] != 4)) {
						// On the opening play only a group starting with slot 0's suit 4 value 2
						// can qualify, so any other group ends the search at once.
						canPlay = false;
						break;
					}
				}

				// Find a pair
				else if (n_group_size == 2
						&& (cards[n][1] == cards[n + 1][1])) {
					canPlay = true;
					// On a lead with exactly three cards, pair first, the remaining single is
					// played instead when no other hand holds a higher card.
					if (isFirstPlay && n_cards == 3 && n == 0
							&& canPlaySingle(cards[2][0], cards[2][1])) {
						selectedCards[0][0] = cards[2][0];
						selectedCards[0][1] = cards[2][1];
						selectedCardsPositions[0] = 2;
					} else {
						selectedCards[0][0] = cards[n][0];
						selectedCards[0][1] = cards[n][1];

						selectedCards[1][0] = cards[n + 1][0];
						selectedCards[1][1] = cards[n + 1][1];
						selectedCardsPositions[0] = n;
						selectedCardsPositions[1] = n + 1;
					}
					// On a first play, hold back a pair of value 0 while the
					// human player has more than 2 cards.
					if (isFirstPlay && selectedCards[0][1] == 0
							&& groupsOfCards[3][0] > 2)
						canPlay = false;

					// High cards are only played when isPlayAllowed permits it.
					if ((selectedCards[0][1] == 1 || selectedCards[0][1] == 0 || selectedCards[0][1] == 12)
							&& !isPlayAllowed(isFirstPlay, n_cards, 2))
						canPlay = false;

					// For opening hand, check for 3 diamond.
					if (isOpeningHand()
							&& (selectedCards[0][1] != 2 || selectedCards[0][0] != 4)) {
						canPlay = false;
						break;
					}
				}
				// Find a single
				else if (n_group_size == 1) {
					canPlay = true;

					// The next player has one card left: play the highest card.
					if (groupsOfCards[playerNumber][0] == 1) {
						// groupsOfCards[playerNumber] is the next seat in turn, with the human as
						// next after player 3. The chosen card is this player's last occupied
						// slot, for example slot 5 with 6 cards, whatever n is.
						selectedCards[0][0] = cards[groupsOfCards[playerNumber - 1][0] - 1][0];
						selectedCards[0][1] = cards[groupsOfCards[playerNumber - 1][0] - 1][1];
						selectedCardsPositions[0] = groupsOfCards[playerNumber - 1][0] - 1;
					}
					else if (n_cards == 2 && canPlaySingle(cards[1][0], cards[1][1]) ) {
						selectedCards[0][0] = cards[1][0];
						selectedCards[0][1] = cards[1][1];
						selectedCardsPositions[0] = 1;
					} else if (!isPlayAllowed(isFirstPlay, n_cards, 1)) {
						// Do not break up pairs.
						try {
							// Without isPlayAllowed's permission, a single that shares its value
							// with the card after it or the card before it is not played, so pairs
							// and triples stay together.
							if (n == n_cards - 1
									|| cards[n][1] != cards[n + 1][1]) {
								selectedCards[0][0] = cards[n][0];
								selectedCards[0][1] = cards[n][1];
								selectedCardsPositions[0] = n;
							} else
								canPlay = false;
						} catch (Exception e) {
						}
						try {
							if (n == 0 || cards[n][1] != cards[n - 1][1]) {
								selectedCards[0][0] = cards[n][0];
								selectedCards[0][1] = cards[n][1];
								selectedCardsPositions[0] = n;
							} else
								canPlay = false;
						} catch (Exception e) {
						}
					} else {
						selectedCards[0][0] = cards[n][0];
						selectedCards[0][1] = cards[n][1];
						selectedCardsPositions[0] = n;
					}
					// A single of value 1 is held back unless isPlayAllowed permits it.
					if (canPlay && selectedCards[0][1] == 1
							&& !isPlayAllowed(isFirstPlay, n_cards, 1))
						canPlay = false;
				}
				// On a lead the first valid group is taken, otherwise the first one that beats the
				// last hand.
				if (canPlay) {
					// If this is first play, just let first be played
					if (isFirstPlay) {
						break;
					}
					// Otherwise play only cards that beat the last hand
					else if (!cannotBeat(n_group_size, selectedCards, handCards)) {
						break;
					}
					canPlay = false;
				}
				n++;
			}
		}

		if (canPlay) {
			isHandPassed[playerNumber - 1] = false;
			if (playerNumber == 1) {
				lastHand1 = selectedCards;
			} else if (playerNumber == 2) {
				lastHand2 = selectedCards;
			} else if (playerNumber == 3) {
				lastHand3 = selectedCards;
			}
			// Remove cards for the hand
			for (k = 0; k < 5; k++)
				if (selectedCardsPositions[k] != 99) {
					cards[selectedCardsPositions[k]][0] = 0;
					cards[selectedCardsPositions[k]][1] = 0;
					groupsOfCards[playerNumber - 1][0]--;
				}
		} else {
			if (playerNumber == 1) {
				lastHand1 = new int[5][2];
			} else if (playerNumber == 2) {
				lastHand2 = new int[5][2];
			} else if (playerNumber == 3) {
				lastHand3 = new int[5][2];
			}
			isHandPassed[playerNumber - 1] = true;
		}
		return cards;
	}

	/**
	 * Builds a flush from each start card n: the start card plus the first four other cards of its
	 * suit in slot order, so the start card is row 0 and the rest follow by slot. A follow is
	 * accepted only when cannotBeat, which compares the single highest card, says it beats the
	 * last hand.
	 */
	public final int[][] findFlush(int cards[][], int[][] handCards,
			int playerNumber, boolean isFirstPlay) {
		int n_cards = 0;
		int n = 0, k = 0;
		for (n = 0; n < 13; n++)
			if (!(cards[n][0] == 0))
				n_cards++;
			else
				break;
		int selectedCards[][] = new int[][] { { 0, 0 }, { 0, 0 }, { 0, 0 },
				{ 0, 0 }, { 0, 0 } };
		int selectedCardsPositions[] = { 99, 99, 99, 99, 99 };

		boolean canPlay = true;
		if (n_cards >= 5) {
			n = 0;
			while (n < n_cards) {
				canPlay = false;
				selectedCards = new int[][] { { 0, 0 }, { 0, 0 }, { 0, 0 },
						{ 0, 0 }, { 0, 0 } };
				selectedCardsPositions = new int[] { 99, 99, 99, 99, 99 };
				selectedCards[0][0] = cards[n][0];
				selectedCards[0][1] = cards[n][1];
				selectedCardsPositions[0] = n;

				if (isOpeningHand()
						&& (selectedCards[0][1] != 2 || selectedCards[0][0] != 4)) {
					canPlay = false;
					break;
				}

				// Look for four more cards of the same suit.
				for (int second = 0; second < n_cards; second++) {
					if (second != n && cards[second][0] == cards[n][0]) {
						selectedCards[1][0] = cards[second][0];
						selectedCards[1][1] = cards[second][1];
						selectedCardsPositions[1] = second;
						for (int third = second + 1; third < n_cards; third++) {
							if (third != n && cards[third][0] == cards[n][0]) {
								selectedCards[2][0] = cards[third][0];
								selectedCards[2][1] = cards[third][1];
								selectedCardsPositions[2] = third;
								for (int fourth = third + 1; fourth < n_cards; fourth++) {
									if (fourth != n
											&& cards[fourth][0] == cards[n][0]) {
										selectedCards[3][0] = cards[fourth][0];
										selectedCards[3][1] = cards[fourth][1];
										selectedCardsPositions[3] = fourth;
										for (int fifth = fourth + 1; fifth < n_cards; fifth++) {
											if (fifth != n
													&& cards[fifth][0] == cards[n][0]) {
												selectedCards[4][0] = cards[fifth][0];
												selectedCards[4][1] = cards[fifth][1];
												selectedCardsPositions[4] = fifth;
												canPlay = true;
												break;
											}
										}
									}
									if (canPlay)
										break;
								}
							}
							if (canPlay)
								break;
						}
					}
					if (canPlay)
						break;
				}
				if (canPlay) {
					// If this is first play, just let first be played
					if (isFirstPlay) {
						break;
					}
					// Otherwise play only cards that beat the last hand
					else if (!cannotBeat(5, selectedCards, handCards)) {
						break;
					}
					canPlay = false;
				}
				n++;
			}
		} else
			canPlay = false;

		if (canPlay) {
			isHandPassed[playerNumber - 1] = false;
			if (playerNumber == 1)
				lastHand1 = selectedCards;
			else if (playerNumber == 2)
				lastHand2 = selectedCards;
			else if (playerNumber == 3)
				lastHand3 = selectedCards;

			// Remove cards for the hand
			for (k = 0; k < 5; k++)
				if (selectedCardsPositions[k] != 99) {
					cards[selectedCardsPositions[k]][0] = 0;
					cards[selectedCardsPositions[k]][1] = 0;
				}

			// Five cards are removed in one step, unlike findGroup, which counts cards one by one.
			groupsOfCards[playerNumber - 1][0] -= 5;
		} else {
			if (playerNumber == 1)
				lastHand1 = new int[5][2];
			else if (playerNumber == 2)
				lastHand2 = new int[5][2];
			else if (playerNumber == 3)
				lastHand3 = new int[5][2];
			isHandPassed[playerNumber - 1] = true;
		}
		return cards;
	}

	/**
	 * Takes a triple at n..n+2 and the first adjacent equal pair outside those three slots. On a
	 * follow it compares triple values through isLowerHand.
	 */
	public final int[][] findFullHouse(int cards[][], int[][] handCards,
			int playerNumber, boolean isFirstPlay) {
		int n_cards = 0;
		int n = 0, k = 0;
		for (n = 0; n < 13; n++)
			if (!(cards[n][0] == 0))
				n_cards++;
			else
				break;
		int selectedCards[][] = new int[][] { { 0, 0 }, { 0, 0 }, { 0, 0 },
				{ 0, 0 }, { 0, 0 } };
		int selectedCardsPositions[] = { 99, 99, 99, 99, 99 };

		boolean canPlay = true;
		if (n_cards >= 5) {
			n = 0;
			while (n < n_cards - 2) {
				canPlay = false;
				selectedCards = new int[][] { { 0, 0 }, { 0, 0 }, { 0, 0 },
						{ 0, 0 }, { 0, 0 } };
				selectedCardsPositions = new int[] { 99, 99, 99, 99, 99 };

				// 3 of a kind
				if (cards[n][1] != cards[n + 1][1]
						|| cards[n][1] != cards[n + 2][1]) {
					canPlay = false;
				} else {
					// Pair
					canPlay = false;
					for (k = 0; k < n_cards - 1; k++) {
						if ((k == n || k == n + 1 || k == n + 2)
								|| cards[k][1] != cards[k + 1][1])
							continue;
						canPlay = true;
						// The five cards are stored lower group first, so the selection stays
						// ordered weakest first, which isFullHouse and isLowerHand expect.
						if (k > n) {
							selectedCards[0][0] = cards[n][0];
							selectedCards[0][1] = cards[n][1];
							selectedCards[1][0] = cards[n + 1][0];
							selectedCards[1][1] = cards[n + 1][1];
							selectedCards[2][0] = cards[n + 2][0];
							selectedCards[2][1] = cards[n + 2][1];
							selectedCards[3][0] = cards[k][0];
							selectedCards[3][1] = cards[k][1];
							selectedCards[4][0] = cards[k + 1][0];
							selectedCards[4][1] = cards[k + 1][1];

							selectedCardsPositions[0] = n;
							selectedCardsPositions[1] = n + 1;
							selectedCardsPositions[2] = n + 2;
							selectedCardsPositions[3] = k;
							selectedCardsPositions[4] = k + 1;
						} else {
							selectedCards[0][0] = cards[k][0];
							selectedCards[0][1] = cards[k][1];
							selectedCards[1][0] = cards[k + 1][0];
							selectedCards[1][1] = cards[k + 1][1];
							selectedCards[2][0] = cards[n][0];
							selectedCards[2][1] = cards[n][1];
							selectedCards[3][0] = cards[n + 1][0];
							selectedCards[3][1] = cards[n + 1][1];
							selectedCards[4][0] = cards[n + 2][0];
							selectedCards[4][1] = cards[n + 2][1];

							selectedCardsPositions[0] = k;
							selectedCardsPositions[1] = k + 1;
							selectedCardsPositions[2] = n;
							selectedCardsPositions[3] = n + 1;
							selectedCardsPositions[4] = n + 2;
						}
						if (isOpeningHand()
								&& (selectedCards[0][1] != 2 || selectedCards[0][0] != 4)) {
							canPlay = false;
							break;
						}
						// High cards are only played when isPlayAllowed permits it.
						if (selectedCards[0][1] == 1
								|| selectedCards[4][1] == 1
								|| selectedCards[4][1] == 0
								|| selectedCards[4][1] == 0) {
							// A full house whose first or last row holds value 0 or 1 needs
							// isPlayAllowed; without it the search for this triple stops.
							if (!isPlayAllowed(isFirstPlay, n_cards, 5)) {
								canPlay = false;
								break;
							}
						}
						break;
					}
				}
				if (canPlay) {
					// If this is first play, just let first be played
					if (isFirstPlay) {
						break;
					}
					// Otherwise play only cards that beat the last hand
					else if (!isLowerHand(selectedCards, handCards)) {
						break;
					}
					canPlay = false;
				}
				n++;
			}
		} else
			canPlay = false;

		if (canPlay) {
			isHandPassed[playerNumber - 1] = false;
			if (playerNumber == 1)
				lastHand1 = selectedCards;
			else if (playerNumber == 2)
				lastHand2 = selectedCards;
			else if (playerNumber == 3)
				lastHand3 = selectedCards;

			// Remove cards for the hand
			for (k = 0; k < 5; k++)
				if (selectedCardsPositions[k] != 99) {
					cards[selectedCardsPositions[k]][0] = 0;
					cards[selectedCardsPositions[k]][1] = 0;
				}

			groupsOfCards[playerNumber - 1][0] -= 5;
		} else {
			if (playerNumber == 1)
				lastHand1 = new int[5][2];
			else if (playerNumber == 2)
				lastHand2 = new int[5][2];
			else if (playerNumber == 3)
				lastHand3 = new int[5][2];
			isHandPassed[playerNumber - 1] = true;
		}
		return cards;
	}

	/**
	 * From each start card n it looks for cards of the same suit with values n+1 to n+4. Value 0
	 * is also accepted as the fifth card after 12, which builds the 9,10,11,12,0 run that
	 * isStraightFlush accepts.
	 */
	public final int[][] findStraightFlush(int cards[][], int[][] handCards,
			int playerNumber, boolean isFirstPlay) {
		int n_cards = 0;
		int n = 0, k = 0;
		for (n = 0; n < 13; n++)
			if (!(cards[n][0] == 0))
				n_cards++;
			else
				break;
		int selectedCards[][] = new int[][] { { 0, 0 }, { 0, 0 }, { 0, 0 },
				{ 0, 0 }, { 0, 0 } };
		int selectedCardsPositions[] = { 99, 99, 99, 99, 99 };

		boolean canPlay = true;
		if (n_cards >= 5) {
			n = 0;
			while (n < n_cards) {
				canPlay = false;
				selectedCards = new int[][] { { 0, 0 }, { 0, 0 }, { 0, 0 },
						{ 0, 0 }, { 0, 0 } };
				selectedCardsPositions = new int[] { 99, 99, 99, 99, 99 };
				selectedCards[0][0] = cards[n][0];
				selectedCards[0][1] = cards[n][1];
				selectedCardsPositions[0] = n;
				if (isOpeningHand()
						&& (selectedCards[0][1] != 2 || selectedCards[0][0] != 4)) {
					canPlay = false;
					break;
				}

				k = 0;
				while (k < n_cards) {
					if (cards[k][1] == cards[n][1] + 1
							&& cards[k][0] == cards[n][0]) {
						canPlay = true;
						selectedCards[1][0] = cards[k][0];
						selectedCards[1][1] = cards[k][1];
						selectedCardsPositions[1] = k;
						break;
					}
					k++;
				}
				if (canPlay) {
					canPlay = false;
					for (k = 0; k < n_cards; k++) {
						if (cards[k][1] == cards[n][1] + 2
								&& cards[k][0] == cards[n][0]) {
							canPlay = true;
							selectedCards[2][0] = cards[k][0];
							selectedCards[2][1] = cards[k][1];
							selectedCardsPositions[2] = k;
							break;
						}
					}
				}
				if (canPlay) {
					canPlay = false;
					for (k = 0; k < n_cards; k++) {
						if (cards[k][1] == cards[n][1] + 3
								&& cards[k][0] == cards[n][0]) {
							canPlay = true;
							selectedCards[3][0] = cards[k][0];
							selectedCards[3][1] = cards[k][1];
							selectedCardsPositions[3] = k;
							break;
						}
					}
				}
				if (canPlay) {
					canPlay = false;
					for (k = 0; k < n_cards; k++) {
						if (cards[k][1] == cards[n][1] + 4
								&& cards[k][0] == cards[n][0]) {
							canPlay = true;
							selectedCards[4][0] = cards[k][0];
							selectedCards[4][1] = cards[k][1];
							selectedCardsPositions[4] = k;
							break;
						} else if (cards[k][1] == 0
								&& selectedCards[3][1] == 12
								&& cards[k][0] == cards[n][0]) {
							canPlay = true;
							selectedCards[4][0] = cards[k][0];
							selectedCards[4][1] = cards[k][1];
							selectedCardsPositions[4] = k;
							break;
						}
					}
				}
				if (canPlay) {
					// If this is first play, just let first be played
					if (isFirstPlay) {
						break;
					}
					// Otherwise play only cards that beat the last hand
					else if (!cannotBeat(5, selectedCards, handCards)) {
						break;
					}
					canPlay = false;
				}
				n++;
			}
		} else
			canPlay = false;

		if (canPlay) {
			isHandPassed[playerNumber - 1] = false;
			if (playerNumber == 1)
				lastHand1 = selectedCards;
			else if (playerNumber == 2)
				lastHand2 = selectedCards;
			else if (playerNumber == 3)
				lastHand3 = selectedCards;

			// Remove cards for the hand
			for (k = 0; k < 5; k++)
				if (selectedCardsPositions[k] != 99) {
					cards[selectedCardsPositions[k]][0] = 0;
					cards[selectedCardsPositions[k]][1] = 0;
				}

			groupsOfCards[playerNumber - 1][0] -= 5;
		} else {
			if (playerNumber == 1)
				lastHand1 = new int[5][2];
			else if (playerNumber == 2)
				lastHand2 = new int[5][2];
			else if (playerNumber == 3)
				lastHand3 = new int[5][2];
			isHandPassed[playerNumber - 1] = true;
		}
		return cards;
	}

	/**
	 * Finds four equal values at n..n+3 and adds one extra card. When the four are not at the
	 * front, or end on the last card, the extra card is slot 0, placed first. Otherwise it is the
	 * card right after them, placed last. Example with 6 cards: four at slots 2–5 take slot 0;
	 * four at slots 0–3 take slot 4.
	 */
	public final int[][] findFourOfAKind(int cards[][], int[][] handCards,
			int playerNumber, boolean isFirstPlay) {
		int n_cards = 0;
		int n = 0, k = 0;
		for (n = 0; n < 13; n++)
			if (!(cards[n][0] == 0))
				n_cards++;
			else
				break;
		int selectedCards[][] = new int[][] { { 0, 0 }, { 0, 0 }, { 0, 0 },
				{ 0, 0 }, { 0, 0 } };
		int selectedCardsPositions[] = { 99, 99, 99, 99, 99 };

		boolean canPlay = true;
		if (n_cards >= 5) {
			n = 0;
			while (n < n_cards - 3) {
				canPlay = false;
				selectedCards = new int[][] { { 0, 0 }, { 0, 0 }, { 0, 0 },
						{ 0, 0 }, { 0, 0 } };
				selectedCardsPositions = new int[] { 99, 99, 99, 99, 99 };

				if (cards[n][1] == cards[n + 1][1]
						&& cards[n][1] == cards[n + 2][1]
						&& cards[n][1] == cards[n + 3][1]) {
					if (n > 0 || n + 3 == n_cards - 1) {
						selectedCards[0][0] = cards[0][0];
						selectedCards[0][1] = cards[0][1];
						selectedCards[1][0] = cards[n][0];
						selectedCards[1][1] = cards[n][1];
						selectedCards[2][0] = cards[n + 1][0];
						selectedCards[2][1] = cards[n + 1][1];
						selectedCards[3][0] = cards[n + 2][0];
						selectedCards[3][1] = cards[n + 2][1];
						selectedCards[4][0] = cards[n + 3][0];
						selectedCards[4][1] = cards[n + 3][1];

						selectedCardsPositions[0] = 0;
						selectedCardsPositions[1] = n;
						selectedCardsPositions[2] = n + 1;
						selectedCardsPositions[3] = n + 2;
						selectedCardsPositions[4] = n + 3;
					} else {
						selectedCards[0][0] = cards[n][0];
						selectedCards[0][1] = cards[n][1];
						selectedCards[1][0] = cards[n + 1][0];
						selectedCards[1][1] = cards[n + 1][1];
						selectedCards[2][0] = cards[n + 2][0];
						selectedCards[2][1] = cards[n + 2][1];
						selectedCards[3][0] = cards[n + 3][0];
						selectedCards[3][1] = cards[n + 3][1];
						selectedCards[4][0] = cards[n + 4][0];
						selectedCards[4][1] = cards[n + 4][1];

						selectedCardsPositions[0] = n;
						selectedCardsPositions[1] = n + 1;
						selectedCardsPositions[2] = n + 2;
						selectedCardsPositions[3] = n + 3;
						selectedCardsPositions[4] = n + 4;
					}
					canPlay = true;
					if ((selectedCards[1][1] == 1 || selectedCards[1][1] == 0)
							&& !isPlayAllowed(isFirstPlay, n_cards, 5))
						canPlay = false;

					// For opening hand, check for 3 diamond.
					if (isOpeningHand()
							&& (selectedCards[0][1] != 2 || selectedCards[0][0] != 4)) {
						canPlay = false;
						break;
					}
				}
				if (canPlay) {
					// If this is first play, just let first be played
					if (isFirstPlay) {
						break;
					}
					// Otherwise play only cards that beat the last hand
					else if (!(isFourOfAKind(handCards) ? isLowerHand(selectedCards, handCards)
							: cannotBeat(5, selectedCards, handCards))) {
						break;
					}
					canPlay = false;
				}
				n++;
			}
		} else
			canPlay = false;

		if (canPlay) {
			isHandPassed[playerNumber - 1] = false;
			if (playerNumber == 1)
				lastHand1 = selectedCards;
			else if (playerNumber == 2)
				lastHand2 = selectedCards;
			else if (playerNumber == 3)
				lastHand3 = selectedCards;

			// Remove cards for the hand
			for (k = 0; k < 5; k++)
				if (selectedCardsPositions[k] != 99) {
					cards[selectedCardsPositions[k]][0] = 0;
					cards[selectedCardsPositions[k]][1] = 0;
				}

			groupsOfCards[playerNumber - 1][0] -= 5;
		} else {
			if (playerNumber == 1)
				lastHand1 = new int[5][2];
			else if (playerNumber == 2)
				lastHand2 = new int[5][2];
			else if (playerNumber == 3)
				lastHand3 = new int[5][2];
			isHandPassed[playerNumber - 1] = true;
		}
		return cards;
	}

	/**
	 * Same search as findStraightFlush without the suit check: it takes the first card found with
	 * each next value, in any suit.
	 */
	public final int[][] findStraight(int cards[][], int[][] handCards,
			int playerNumber, boolean isFirstPlay) {
		int n_cards = 0;
		int n = 0, k = 0;
		for (n = 0; n < 13; n++)
			if (!(cards[n][0] == 0))
				n_cards++;
			else
				break;
		int selectedCards[][] = new int[][] { { 0, 0 }, { 0, 0 }, { 0, 0 },
				{ 0, 0 }, { 0, 0 } };
		int selectedCardsPositions[] = { 99, 99, 99, 99, 99 };

		boolean canPlay = true;
		if (n_cards >= 5) {
			n = 0;
			while (n < n_cards) {
				canPlay = false;
				selectedCards = new int[][] { { 0, 0 }, { 0, 0 }, { 0, 0 },
						{ 0, 0 }, { 0, 0 } };
				selectedCardsPositions = new int[] { 99, 99, 99, 99, 99 };
				selectedCards[0][0] = cards[n][0];
				selectedCards[0][1] = cards[n][1];
				selectedCardsPositions[0] = n;

				// For opening hand, check for 3 diamond.
				if (isOpeningHand()
						&& (selectedCards[0][1] != 2 || selectedCards[0][0] != 4)) {
					canPlay = false;
					break;
				}
				k = 0;
				while (k < n_cards) {
					if (cards[k][1] == cards[n][1] + 1) {
						canPlay = true;
						selectedCards[1][0] = cards[k][0];
						selectedCards[1][1] = cards[k][1];
						selectedCardsPositions[1] = k;
						break;
					}
					k++;
				}
				if (canPlay) {
					canPlay = false;
					for (k = 0; k < n_cards; k++) {
						if (cards[k][1] == cards[n][1] + 2) {
							canPlay = true;
							selectedCards[2][0] = cards[k][0];
							selectedCards[2][1] = cards[k][1];
							selectedCardsPositions[2] = k;
							break;
						}
					}
				}
				if (canPlay) {
					canPlay = false;
					for (k = 0; k < n_cards; k++) {
						if (cards[k][1] == cards[n][1] + 3) {
							canPlay = true;
							selectedCards[3][0] = cards[k][0];
							selectedCards[3][1] = cards[k][1];
							selectedCardsPositions[3] = k;
							break;
						}
					}
				}
				if (canPlay) {
					canPlay = false;
					for (k = 0; k < n_cards; k++) {
						if (cards[k][1] == cards[n][1] + 4) {
							canPlay = true;
							selectedCards[4][0] = cards[k][0];
							selectedCards[4][1] = cards[k][1];
							selectedCardsPositions[4] = k;
							break;
						} else if (cards[k][1] == 0
								&& selectedCards[3][1] == 12) {
							canPlay = true;
							selectedCards[4][0] = cards[k][0];
							selectedCards[4][1] = cards[k][1];
							selectedCardsPositions[4] = k;
							break;
						}
					}
				}
				if (canPlay) {
					// If this is first play, just let first be played
					if (isFirstPlay) {
						break;
					}
					// Otherwise play only cards that beat the last hand
					else if (!cannotBeat(5, selectedCards, handCards)) {
						break;
					}
					canPlay = false;
				}
				n++;
			}
		} else
			canPlay = false;

		if (canPlay) {
			isHandPassed[playerNumber - 1] = false;
			if (playerNumber == 1)
				lastHand1 = selectedCards;
			else if (playerNumber == 2)
				lastHand2 = selectedCards;
			else if (playerNumber == 3)
				lastHand3 = selectedCards;

			// Remove cards for the hand
			for (k = 0; k < 5; k++)
				if (selectedCardsPositions[k] != 99) {
					cards[selectedCardsPositions[k]][0] = 0;
					cards[selectedCardsPositions[k]][1] = 0;
				}

			groupsOfCards[playerNumber - 1][0] -= 5;
		} else {
			if (playerNumber == 1)
				lastHand1 = new int[5][2];
			else if (playerNumber == 2)
				lastHand2 = new int[5][2];
			else if (playerNumber == 3)
				lastHand3 = new int[5][2];
			isHandPassed[playerNumber - 1] = true;
		}
		return cards;
	}

	// True when no other hand holds a card higher than the given one.
	public final boolean canPlaySingle(int cardSuit, int cardValue) {
		boolean isOk = true;
		for (int n = 0; n < groupsOfCards[0][0]; n++) {
			if (cards1[n][1] < 2 && cardValue >= 2)
			{
				isOk = false;
				break;
			} else if (cards1[n][1] >= 2 && cardValue < 2) {
			} else if ((cards1[n][1] == cardValue) && (cards1[n][0] < cardSuit))
			{
				isOk = false;
				break;
			} else if (cards1[n][1] > cardValue) {
				isOk = false;
				break;
			}
		}
		if (isOk) {
			for (int n = 0; n < groupsOfCards[1][0]; n++) {
				if (cards2[n][1] < 2 && cardValue >= 2)
				{
					isOk = false;
					break;
				} else if (cards2[n][1] >= 2 && cardValue < 2) {

				} else if ((cards2[n][1] == cardValue) && cards2[n][0] < cardSuit)
				{
					isOk = false;
					break;
				} else if (cards2[n][1] > cardValue) {
					isOk = false;
					break;
				}
			}

		}
		if (isOk) {
			for (int n = 0; n < groupsOfCards[2][0]; n++) {
				if (cards3[n][1] < 2 && cardValue >= 2)
				{
					isOk = false;
					break;
				} else if (cards3[n][1] >= 2 && cardValue < 2) {

				} else if ((cards3[n][1] == cardValue) && (cards3[n][0] < cardSuit))
				{
					isOk = false;
					break;
				} else if (cards3[n][1] > cardValue) {
					isOk = false;
					break;
				}
			}

		}
		// Finally compare against the human player's cards.
		if (isOk) {
			for (int n = 0; n < groupsOfCards[3][0]; n++) {
				if ((cardValue + 11) % 13 < (myCards[n][1] + 11) % 13) {
					isOk = false;
					break;
				} else if (cardValue == myCards[n][1] && cardSuit > myCards[n][0]) {
					isOk = false;
					break;
				}
			}
		}
		return isOk;
	}

	/**
	 * Decides whether a high card or a group may be played now. It is allowed when the group uses
	 * nearly the whole hand, for example a pair with 3 or fewer cards left or a five-card hand
	 * with 6 or fewer. It is also allowed when the next live player (found in getHand's order, 13
	 * if all passed) has 3 or fewer cards, or when the human holds 6, 5, 3, 2 or 1 cards.
	 */
	public final boolean isPlayAllowed(boolean isFirstPlay, int n_cards,
			int n_group_size) {
		int n_next_player_cards = 13;
		if (phase == 1)
		{
			if (!isHandPassed[3])
				n_next_player_cards = groupsOfCards[3][0];
			else if (!isHandPassed[2])
				n_next_player_cards = groupsOfCards[2][0];
			else if (!isHandPassed[1])
				n_next_player_cards = groupsOfCards[1][0];
		} else if (phase == 2)
		{
			if (!isHandPassed[0])
				n_next_player_cards = groupsOfCards[0][0];
			else if (!isHandPassed[3])
				n_next_player_cards = groupsOfCards[3][0];
			else if (!isHandPassed[2])
				n_next_player_cards = groupsOfCards[2][0];
		} else if (phase == 3)
		{
			if (!isHandPassed[1])
				n_next_player_cards = groupsOfCards[1][0];
			else if (!isHandPassed[0])
				n_next_player_cards = groupsOfCards[0][0];
			else if (!isHandPassed[3])
				n_next_player_cards = groupsOfCards[3][0];
		}
		boolean canPlay = false;
		if (n_group_size == 5 && n_cards <= 6)
			canPlay = true;
		else if (n_group_size == 3 && n_cards <= 4)
			canPlay = true;
		else if (n_group_size == 2 && n_cards <= 3)
			canPlay = true;
		else if (n_group_size == 1 && n_cards <= 2)
			canPlay = true;
		if (n_next_player_cards <= 3)
			canPlay = true;
		else if (groupsOfCards[3][0] == 6)
			canPlay = true;
		else if (groupsOfCards[3][0] == 5)
			canPlay = true;
		else if (groupsOfCards[3][0] == 3)
			canPlay = true;
		else if (groupsOfCards[3][0] == 2)
			canPlay = true;
		else if (groupsOfCards[3][0] == 1)
			canPlay = true;
		return canPlay;
	}

	/**
	 * The winner gains every card left in the losers' hands, and each loser loses their own count,
	 * floored at 0. Example: losers holding 3, 5 and 0 cards give the winner 8 points and lose 3,
	 * 5 and 0.
	 */
	public final void updateScores(int winner, int pos1, int pos2, int pos3) {
		groupsOfCards[winner][1] = groupsOfCards[winner][1] + groupsOfCards[pos1][0] + groupsOfCards[pos2][0] + groupsOfCards[pos3][0];

		groupsOfCards[pos1][1] = groupsOfCards[pos1][1] - groupsOfCards[pos1][0];
		if(groupsOfCards[pos1][1] <= 0)
			groupsOfCards[pos1][1] = 0;

		groupsOfCards[pos2][1] = groupsOfCards[pos2][1] - groupsOfCards[pos2][0];
		if(groupsOfCards[pos2][1] <= 0)
			groupsOfCards[pos2][1] = 0;

		groupsOfCards[pos3][1] = groupsOfCards[pos3][1] - groupsOfCards[pos3][0];
		if(groupsOfCards[pos3][1] <= 0)
			groupsOfCards[pos3][1] = 0;
	}

	/**
	 * Deals the drawn numbers round-robin, so slots 0, 4, 8… go to the first hand and so on. It
	 * sorts each hand ascending and writes them back in quarters: slots 0–12 for the human, then
	 * players 1, 2 and 3.
	 */
	public final int[] sortDeck(final int deck[])
	{
		int deckOnes[] = new int[13];
		int deckTwos[] = new int[13];
		int deckThrees[] = new int[13];
		int deckFours[] = new int[13];
		for (int n = 0; n < 13; n++) {
			deckOnes[n] = deck[(n * 4)];

			deckTwos[n] = deck[(n * 4) + 1];

			deckThrees[n] = deck[(n * 4) + 2];

			deckFours[n] = deck[(n * 4) + 3];
		}
		deckOnes = insertionSort(deckOnes);
		deckTwos = insertionSort(deckTwos);
		deckThrees = insertionSort(deckThrees);
		deckFours = insertionSort(deckFours);

		for (int n = 0; n < 13; n++) {
			deck[n] = deckOnes[n];
			deck[n + 13] = deckTwos[n];
			deck[n + 26] = deckThrees[n];
			deck[n + 39] = deckFours[n];
		}
		return deck;
	}

	public final int[] insertionSort(final int[] a)
	{
		for (int j = 1; j < a.length; j++) {
			int current;
			// Elements already in order are skipped; the drawn numbers are distinct, so equal
			// values do not occur here.
			if (a[j] <= a[j - 1]) {
				current = a[j];
				int i = j - 1;
				for (; i >= 0 && a[i] > current; i--)
					a[i + 1] = a[i];
				a[i + 1] = current;
			}
		}
		return a;
	}

	// Converts 13 deck numbers starting at off into {suit, value} pairs.
	public final int[][] toCardArray(final int cards[], final int off)
	{
		int newCards[][] = new int[13][2];
		for (int n = off; n < 13 + off; n++) {
			int tmpType = 0;
			int tmpValue = 0;
			if ((cards[n] - 1) % 4 == 0) {
				tmpType = 4;
				if (cards[n] > 52)
					tmpValue = (cards[n] - 53) / 4;
				else
					tmpValue = ((cards[n] - 7) / 4) + ((cards[n] - 7) % 4);

			} else if ((cards[n] - 2) % 4 == 0) {
				tmpType = 3;
				if (cards[n] > 52)
					tmpValue = (cards[n] - 54) / 4;
				else
					tmpValue = ((cards[n] - 8) / 4) + ((cards[n] - 8) % 4);

			} else if ((cards[n] - 3) % 4 == 0) {
				tmpType = 2;
				if (cards[n] > 52)
					tmpValue = (cards[n] - 55) / 4;
				else
					tmpValue = ((cards[n] - 9) / 4) + ((cards[n] - 9) % 4);

			} else {
				tmpType = 1;
				if (cards[n] > 52)
					tmpValue = (cards[n] - 56) / 4;
				else
					tmpValue = ((cards[n] - 10) / 4) + ((cards[n] - 10) % 4);

			}
			newCards[n - off][0] = tmpType;
			newCards[n - off][1] = tmpValue;
		}
		return newCards;
	}

	/**
	 * SoundPlayer is reached only through Class.forName and only after the platform sound class is
	 * found, so this class has no direct reference to it.
	 */
	private static SoundBase createSoundPlayer() {
		SoundBase sound;
		// Any exception from either class lookup, the instantiation or the cast falls back to a
		// plain SoundBase.
		try {
			Class.forName("com.nokia.mid.sound.Sound");
			Class nokiaSound = Class.forName("SoundPlayer");

			sound = (SoundBase) nokiaSound.newInstance();
		} catch (Exception e) {
			// Falls back to a plain SoundBase object.
			sound = new SoundBase();
		}
		return sound;
	}

}
