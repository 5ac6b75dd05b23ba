/*
 * A full-screen Nokia canvas that shows a loading screen, then a menu that displays one item at a
 * time, browsed with left and right and chosen with fire. run executes on the thread that
 * MainMidlet.showMenu starts. It loads images, builds the game and instructions canvases, plays
 * sound 0, and then moves screenState from 0 to 1, which makes paint draw the menu and keyPressed
 * accept keys. All drawing goes to one static off-screen image, copied to the screen at the end of
 * paint. ScoreStore.needsReset picks the list: four items when it is true, or five items starting
 * with Continue when it is false.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuCanvas extends FullCanvas implements Runnable {
	public MainMidlet midlet;
	/**
	 * 0 while loading, when keys are ignored and the loading screen is drawn; 1 once run has
	 * finished.
	 */
	public int screenState;
	public int centerX;
	public int centerY;
	/**
	 * 0 means no list is active; paint sets it to 1 (menuItems) or 2 (continueMenuItems), and a
	 * selection resets it to 0.
	 */
	public int menuType = 0;
	public int selectedIndex = 0;
	public Thread loaderThread;

	public String[] menuItems;
	public String[] continueMenuItems;
	public static Image mainLogo;
	public static Image arrowsImage;
	public static Image buffer;
	public static Graphics bufferGraphics;

	public MenuCanvas(MainMidlet midlet) {
		this.midlet = midlet;
		screenState = 0;
		centerX = midlet.screenWidth / 2;
		centerY = midlet.screenHeight / 2;

		menuItems = new String[] { "New Game", "Instructions", "Sound On/Off", "Exit" };
		continueMenuItems = new String[] { "Continue", "New Game", "Instructions", "Sound On/Off", "Exit" };

		// The buffer is static, so only the first construction creates it, sized from the midlet's
		// fixed screen size.
		if (bufferGraphics == null) {
			buffer = Image.createImage(midlet.screenWidth, midlet.screenHeight);
			bufferGraphics = buffer.getGraphics();
		}
	}

	public final void paint(Graphics g) {
		if (screenState == 0) {
			bufferGraphics.setColor(255, 255, 255);
			bufferGraphics.fillRect(0, 0, centerX * 2, centerY * 2);

			if (midlet.logoImage != null) {
				bufferGraphics.drawImage(midlet.logoImage, centerX, centerY + midlet.logoImage.getHeight() / 2,
						Graphics.BOTTOM | Graphics.HCENTER);
			}

			TextRenderer.setColor(255, 255, 255);
			TextRenderer.drawText(bufferGraphics, "Loading ...", centerX * 2 - 3, centerY * 2 - 10,
					1, 2);
			bufferGraphics.setClip(0, 0, centerX * 2, centerY * 2);
		} else {
			if (mainLogo != null) {
				bufferGraphics.drawImage(mainLogo, centerX, 0, Graphics.TOP | Graphics.HCENTER);
			}

			// This is checked again on every paint, so a save that clears needsReset switches the
			// menu to the Continue list on the next frame.
			if (midlet.scores.needsReset) {
				menuType = 1;
			} else {
				menuType = 2;
			}


			// With the 208-pixel height, the arrows start at y 157 and the item text one pixel
			// below, at 158.
			bufferGraphics.drawImage(arrowsImage, centerX, centerY * 2 - 51, Graphics.TOP | Graphics.HCENTER);

			if (menuType == 1) {
				TextRenderer.setColor(100, 255, 255);
				TextRenderer.drawText(bufferGraphics, menuItems[selectedIndex], centerX - 1, centerY * 2 - 50,
						3, 1);
			} else if (menuType == 2) {
				TextRenderer.setColor(100, 255, 255);
				TextRenderer.drawText(bufferGraphics, continueMenuItems[selectedIndex], centerX - 1, centerY * 2 - 50,
						3, 1);
			}

			bufferGraphics.setClip(0, 0, centerX * 2, centerY * 2);
			// The splash logo is dropped after the first menu frame; the loading branch checks for
			// null, so it stays safe to draw later.
			midlet.logoImage = null;
			System.gc();
		}

		bufferGraphics.setColor(255, 255, 255);
		// These fills whiten the strips to the right of and below the fixed 176x208 area for a
		// larger canvas, then outline that area in black.
		bufferGraphics.fillRect(centerX * 2, 0, 100, getHeight());
		bufferGraphics.fillRect(0, centerY * 2, getWidth(), 100);
		bufferGraphics.setColor(0, 0, 0);
		bufferGraphics.drawRect(0, 0, centerX * 2 - 1, centerY * 2 - 1);
		g.drawImage(buffer, 0, 0, 0);
	}

	public final void keyPressed(int keyCode) {
		if (screenState == 1) {
			handleKey(keyCode);
		}
	}

	public final void handleKey(int keyCode) {
		// Both the game action and the raw key code are tested, so either the navigation keys or
		// the 4, 5 and 6 number keys work.
		int gameAction = getGameAction(keyCode);

		if (screenState == 1 && menuType > 0) {
			if (gameAction == Canvas.LEFT || keyCode == Canvas.KEY_NUM4) {
				selectedIndex--;
				if (selectedIndex < 0) {
					// Moving left from the first item wraps to the last one: with menuType 2,
					// index 0 becomes 4 (Exit).
					selectedIndex = menuType == 1 ? (menuItems.length - 1) : (continueMenuItems.length - 1);
				}
			} else {
				if (gameAction != Canvas.RIGHT && keyCode != Canvas.KEY_NUM6) {
					if (gameAction == Canvas.FIRE || keyCode == Canvas.KEY_NUM5) {
						if (menuType == 1) {
							if (selectedIndex == 0) {
								mainLogo = null;
								// The first list starts a game with false, and Continue in the
								// second list passes true.
								midlet.gameCanvas.newGame(false);
								midlet.display.setCurrent(midlet.gameCanvas);
							} else if (selectedIndex == 1) {
								midlet.instructionsCanvas.setScreen(1);
								midlet.instructionsCanvas.loadTextLines();
								midlet.display.setCurrent(midlet.instructionsCanvas);
							} else if (selectedIndex == 2) {
								try {
									if (GameCanvas.sound.enabled) {
										GameCanvas.sound.stopSound(0, 0);
										GameCanvas.sound.enabled = false;
									} else {
										GameCanvas.sound.enabled = true;
									}
								} catch (Exception e) {
								}
							} else {
								midlet.instructionsCanvas.setScreen(2);
								midlet.display.setCurrent(midlet.instructionsCanvas);
							}
						} else if (menuType == 2) {
							if (selectedIndex == 0) {
								mainLogo = null;
								midlet.gameCanvas.newGame(true);
								midlet.display.setCurrent(midlet.gameCanvas);
							} else if (selectedIndex == 1) {
								// In the second list, New Game sits at index 1 and opens screen 4,
								// while Instructions at index 2 opens screen 1 as in the first
								// list.
								midlet.instructionsCanvas.setScreen(4);
								midlet.instructionsCanvas.loadTextLines();
								midlet.display.setCurrent(midlet.instructionsCanvas);
							} else if (selectedIndex == 2) {
								midlet.instructionsCanvas.setScreen(1);
								midlet.instructionsCanvas.loadTextLines();
								midlet.display.setCurrent(midlet.instructionsCanvas);
							} else if (selectedIndex == 3) {
								try {
									if (GameCanvas.sound.enabled) {
										GameCanvas.sound.stopSound(0, 0);
										GameCanvas.sound.enabled = false;
									} else {
										GameCanvas.sound.enabled = true;
									}
								} catch (Exception e) {
								}
							} else {
								// The last item, Exit, switches to screen 2 of the instructions
								// canvas in both lists.
								midlet.instructionsCanvas.setScreen(2);
								midlet.display.setCurrent(midlet.instructionsCanvas);
							}
						}

						// With menuType cleared, no further key is handled until the repaint below
						// lets paint choose a list again; the next menu starts at the first item.
						menuType = 0;
						selectedIndex = 0;
					}
				} else {
					selectedIndex++;
					// Moving right from the last item wraps to 0: with menuType 1, index 3 becomes
					// 0.
					if (selectedIndex > (menuType == 1 ? (menuItems.length - 1) : (continueMenuItems.length - 1))) {
						selectedIndex = 0;
					}
				}
			}
		}

		repaint();
	}

	public final void run() {
		// Resetting the state first keeps the loading screen up and keys ignored while everything
		// below is built.
		screenState = 0;
		menuType = 0;
		selectedIndex = 0;

		try {
			mainLogo = Image.createImage("/MainLogo.png");
			arrowsImage = Image.createImage("/LeftRight.png");
		} catch (Exception e) {
			System.out.println("Image not found\n" + e);
		}

		// Both canvases are created here on the loader thread, so MainMidlet's fields for them are
		// null until this line and the one after it have run.
		midlet.gameCanvas = new GameCanvas(midlet);
		midlet.gameCanvas.loadResources();
		midlet.instructionsCanvas = new GameScreen(midlet);

		try {
			// This keeps the loading screen up for at least another 500 ms after loading ends.
			Thread.sleep(500L);
		} catch (Exception e) {
		}

		try {
			// Any failure while playing, including a missing player, is swallowed so that the menu
			// still appears.
			GameCanvas.sound.playSound(0, 255, 1, 1);
		} catch (Exception e) {
		}

		// Only now are keys accepted and the menu drawn; serviceRepaints forces that frame out
		// before the thread ends.
		screenState = 1;
		repaint();
		serviceRepaints();
		System.gc();
	}
}
