/*
 * Draws a full-screen canvas that shows, by screenState, a scrollable page of instructions, a
 * closing screen or a confirmation to overwrite saved data. Everything is drawn into the shared
 * MenuCanvas back buffer, which is then copied to the display. Key presses only change state:
 * softkeys raise navigate and UP/DOWN move scrollOffset, then the repaint runs paint at once, and
 * paint performs the switch to the menu or game canvas. The closing screen starts a thread that
 * waits two seconds, stops the game and asks the midlet to exit. loadTextLines must run before the
 * instructions are painted or scrolled, since textLines starts null.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

public final class GameScreen extends FullCanvas implements Runnable {

    // 1 = instructions, 2 = exit screen, 4/5 = overwrite confirmation
    public int screenState;
    public int halfWidth;
    public int halfHeight;
    public int lineHeight;
    /**
     * Pixels of scroll, zero or negative, moved in whole pages; the first visible line is
     * -scrollOffset/lineHeight, e.g. -165/11 = 15.
     */
    public int scrollOffset;
    public int visibleLineCount;
    public MainMidlet midlet;
    /**
     * Created on the first paint of state 2 and never cleared, so at most one exit thread starts
     * per instance.
     */
    public Thread thread;
    /**
     * Set by a softkey and consumed by the next paint, which then switches displayables instead of
     * drawing this screen.
     */
    public boolean navigate = false;
    public String[] textLines;

    public GameScreen(MainMidlet midlet) {
        this.midlet = midlet;

        // The midlet's screen size must be set before construction; an odd size loses a pixel
        // here, which the end of paint covers in white.
        this.halfWidth = this.midlet.screenWidth / 2;
        this.halfHeight = this.midlet.screenHeight / 2;
        this.lineHeight = 11;
        this.visibleLineCount = 16;
        setScreen(1);
    }

    public final void setScreen(int screenState) {
        // Each screen change starts with the text at its first line.
        this.scrollOffset = 0;
        this.screenState = screenState;
    }

    public final void paint(Graphics g) {
        MenuCanvas.bufferGraphics.setColor(236, 247, 255);
        MenuCanvas.bufferGraphics.fillRect(0, 0, this.halfWidth * 2, this.halfHeight * 2);
        
        // With navigate set, only the switch happens and the screen's contents are not drawn; in
        // state 2 the flag is just cleared.
        if(navigate) {
            navigate = false;
            if(this.screenState == 1 || this.screenState == 4) {
                // A failing sound is ignored so the return to the menu still happens.
                try {
                    GameCanvas.sound.playSound(0, 255, 1, 1);
                } catch(Exception e) {}
                this.midlet.display.setCurrent(this.midlet.menuCanvas);
            }
            else if(this.screenState == 3 || this.screenState == 5) {
                this.midlet.display.setCurrent(this.midlet.gameCanvas);
            }
        }
        else if (this.screenState == 1) {
            int i = -this.scrollOffset / this.lineHeight + this.visibleLineCount;
            
            if(i > textLines.length)
                i = textLines.length;

            // headings (first line and lines after a blank one) are drawn highlighted
            for (int j = -this.scrollOffset / this.lineHeight; j < i; j++) {
                if (j == 0) {
                    TextRenderer.setColor(80, 200, 250);
                    // y is 11*j + scrollOffset + 12, so the first visible line sits at y 12 on
                    // every page (11*15 - 165 + 12 = 12).
                    TextRenderer.drawText(MenuCanvas.bufferGraphics, textLines[j], this.halfWidth, this.lineHeight * j + this.scrollOffset + 2 + 10, 3, 1);
                } else if (textLines[j-1].equals("")) {
                    TextRenderer.setColor(80, 200, 250);
                    TextRenderer.drawText(MenuCanvas.bufferGraphics, textLines[j], this.halfWidth, this.lineHeight * j + this.scrollOffset + 2 + 10, 2, 1);
                } else {
                    TextRenderer.setColor(255, 255, 255);
                    TextRenderer.drawText(MenuCanvas.bufferGraphics, textLines[j], this.halfWidth, this.lineHeight * j + this.scrollOffset + 3 + 10, 1, 1);
                }
            }

            MenuCanvas.bufferGraphics.setClip(0, 0, 2 * this.halfWidth, 2 * this.halfHeight);
            MenuCanvas.bufferGraphics.setColor(0, 0, 0);
            // k, m and n place the arrows just left of centre inside the bottom 15-pixel strip;
            // each arrow is two side-by-side one-pixel chevrons.
            int k = this.halfWidth + 8;
            int m = 2 * this.halfHeight - 15;
            int n = 2 * this.halfHeight - 15;

            // up arrow
            if (this.scrollOffset < 0) {
                // Shown whenever the page is scrolled away from the top.
                MenuCanvas.bufferGraphics.drawLine(k - 10, m + 3, k - 7, m + 6);
                MenuCanvas.bufferGraphics.drawLine(k - 9, m + 3, k - 6, m + 6);
                MenuCanvas.bufferGraphics.drawLine(k - 9, m + 3, k - 12, m + 6);
                MenuCanvas.bufferGraphics.drawLine(k - 10, m + 3, k - 13, m + 6);
            }

            // down arrow
            if (this.visibleLineCount - 1 - this.scrollOffset/ this.lineHeight < textLines.length - 1) {
                // Equivalent to the DOWN key test in handleKeyAction: with 23 lines it holds at
                // offset 0 (15 < 22) and fails at -165 (30 < 22).
                MenuCanvas.bufferGraphics.drawLine(k - 7, n + 8, k - 10, n + 11);
                MenuCanvas.bufferGraphics.drawLine(k - 6, n + 8, k - 9, n + 11);
                MenuCanvas.bufferGraphics.drawLine(k - 12, n + 8, k - 9, n + 11);
                MenuCanvas.bufferGraphics.drawLine(k - 13, n + 8, k - 10, n + 11);
            }

            TextRenderer.setColor(255, 255, 255);
            TextRenderer.drawText(MenuCanvas.bufferGraphics, "Back", 2 * this.halfWidth - 2, 2 * this.halfHeight - 9, 1, 2);
            MenuCanvas.bufferGraphics.setClip(0, 0, 2 * this.halfWidth, 2 * this.halfHeight);
        }
        else if(this.screenState == 2) {
            
                // Both sound channels are stopped on every paint of this screen, not just the
                // first.
                GameCanvas.sound.stopSound(0, 0);
                GameCanvas.sound.stopSound(1, 0);
            

            // The first paint in state 2 starts the thread that ends the game after its delay.
            if (thread == null) {
                thread = new Thread(this);
                thread.start();
            }

            TextRenderer.setColor(255, 255, 255);
            TextRenderer.drawText(MenuCanvas.bufferGraphics, "Thanks for playing", this.halfWidth- 1, this.halfHeight- 18, 2, 1);
            TextRenderer.setColor(80, 200, 250);
            TextRenderer.drawText(MenuCanvas.bufferGraphics, "Big2 Babes", this.halfWidth- 1, this.halfHeight- 6, 3, 1);
            TextRenderer.setColor(255, 255, 255);
            TextRenderer.drawText(MenuCanvas.bufferGraphics, "Powered by Examplesoft", this.halfWidth, this.halfHeight + this.lineHeight * 1 + 2, 1, 1);
            TextRenderer.setColor(255, 153, 0);
            TextRenderer.drawText(MenuCanvas.bufferGraphics, "www.examplesoft.example", this.halfWidth, this.halfHeight + this.lineHeight * 2 + 1, 2, 1);
            MenuCanvas.bufferGraphics.setClip(0, 0, 2 * this.halfWidth, 2 * this.halfHeight);
        }
        else if(this.screenState == 4 || this.screenState == 5) {
            MenuCanvas.bufferGraphics.setColor(236, 247, 255);
            // The box keeps a 3-pixel margin and ends above the 15-pixel softkey bar.
            MenuCanvas.bufferGraphics.fillRect(3, 3, 2 * this.halfWidth - 6, 2 * this.halfHeight - 21);
            MenuCanvas.bufferGraphics.setColor(0, 0, 0);
            MenuCanvas.bufferGraphics.drawRect(3, 3, 2 * this.halfWidth - 6, 2 * this.halfHeight - 21);
            TextRenderer.setColor(80, 200, 250);
            TextRenderer.drawText(MenuCanvas.bufferGraphics, "Previous saved data", this.halfWidth, this.halfHeight - 24, 3, 1);
            TextRenderer.drawText(MenuCanvas.bufferGraphics, "will be erased.", this.halfWidth, this.halfHeight - 12, 3, 1);
            TextRenderer.setColor(255, 255, 255);
            TextRenderer.drawText(MenuCanvas.bufferGraphics, "Do you want to continue?", this.halfWidth, this.halfHeight + 8, 2, 1);
            MenuCanvas.bufferGraphics.setClip(0, 0, 2 * this.halfWidth, 2 * this.halfHeight);
            MenuCanvas.bufferGraphics.setColor(80, 200, 250);
            MenuCanvas.bufferGraphics.fillRect(0, 2*this. halfHeight - 15, 2*this.halfWidth, 15);
            MenuCanvas.bufferGraphics.setColor(0, 0, 0);
            MenuCanvas.bufferGraphics.drawLine(0, 2 * this.halfHeight - 15, 2 * this.halfWidth, 2 * this.halfHeight - 15);
            TextRenderer.setColor(255, 255, 255);
            // Yes sits over the left softkey and No over the right, matching KEY_SOFTKEY1 and
            // KEY_SOFTKEY2 in handleKeyAction.
            TextRenderer.drawText(MenuCanvas.bufferGraphics, "Yes", 3, 2* this.halfHeight - 11, 2, 0);
            TextRenderer.drawText(MenuCanvas.bufferGraphics, "No", 2* this.halfWidth - 3, 2* this. halfHeight - 11, 2, 2);
            MenuCanvas.bufferGraphics.setClip(0, 0, 2 * this.halfWidth, 2 * this.halfHeight);
        }

        MenuCanvas.bufferGraphics.setColor(255, 255, 255);
        // Whitens up to 100 pixels past the 2*halfWidth by 2*halfHeight area, covering the pixel
        // lost to an odd size and any canvas beyond the midlet's reported size.
        MenuCanvas.bufferGraphics.fillRect(2*this.halfWidth, 0, 100, getHeight());
        MenuCanvas.bufferGraphics.fillRect(0, 2*this.halfHeight, getWidth(), 100);
        MenuCanvas.bufferGraphics.setColor(0, 0, 0);
        MenuCanvas.bufferGraphics.drawRect(0, 0, 2*this.halfWidth - 1, 2*this.halfHeight - 1);
        // Everything above drew into the shared buffer; only this call touches g.
        g.drawImage(MenuCanvas.buffer, 0, 0, 0);
        System.gc();
    }

    public final void keyPressed(int keyCode) {
        handleKeyAction(keyCode);
    }

    public final void handleKeyAction(int keyCode) {
        int action = getGameAction(keyCode);

        if (keyCode == KEY_SOFTKEY2) {
            // The right softkey leaves on the next paint and clears the game's pause flag,
            // whatever the state.
            navigate = true;
            this.midlet.gameCanvas.isPaused = false;
        }
        else if(keyCode == KEY_SOFTKEY1)
        {
            navigate = true;
            // In state 4 a new game starts and the state becomes 5, so the paint below switches to
            // the game canvas instead of the menu; in state 1 this key returns to the menu like
            // the right one.
            if(this.screenState == 4) {
                this.midlet.gameCanvas.newGame(false);
                this.screenState = 5;
            }
            else if(this.screenState == 5) {
                this.midlet.gameCanvas.newGame(false);
            }
        }

        if (this.screenState == 1) {
            switch (action) {
                case UP:
                    if (this.scrollOffset < 0) {
                        // One page is 15 lines, 165 pixels; since only whole pages are subtracted,
                        // this never lifts the offset above zero.
                        this.scrollOffset += this.lineHeight * (this.visibleLineCount - 1);
                    }
                    break;

                case DOWN:
                    // Moves on only while lines remain past the page: with 23 lines, 16 - 0 < 23
                    // holds at offset 0, while at -165 the test is 31 < 23 and fails.
                    if (this.visibleLineCount - this.scrollOffset / this.lineHeight < textLines.length) {
                        this.scrollOffset -= this.lineHeight * (this.visibleLineCount - 1);
                    }
                    break;

                default:
                    break;
            }
        }

        // serviceRepaints runs paint before returning, so a navigate request is acted on within
        // this key event.
        repaint();
        serviceRepaints();
    }

    public final void run() {
        try {
            // The closing screen stays up for two seconds; an interrupted sleep just ends the wait
            // early.
            Thread.sleep(2000);
        } catch (Exception exception) {
        }
        
        this.midlet.stopGameQuietly(false);
        this.midlet.exitIfAllowed();
    }

    public final void loadTextLines() {
        // Blank strings split the text into sections; paint draws the line after each blank as a
        // heading and the first line in the title style.
        textLines = (new String[]{
                    "Big2 Babes 1.0",
                    "",
                    "Instructions",
                    "There will be 9 blank tiles.",
                    "Each time you win a round, a",
                    "blank tile will reveal a",
                    "section of a beautiful,",
                    "seducing babes in swimsuit",
                    "picture. Lose a round and",
                    "the section will be blank",
                    "again. Cards will be shuffled",
                    "and given out. All you got to",
                    "do is select card(s) by using",
                    "keypad 4(left) & keypad 6(right)",
                    "press keypad 8 to highlight the",
                    "choosen card. Once you are happy",
                    "with your selection then you",
                    "can press keypad 5 to finalize",
                    "and so on and so forth.",
                    "",
                    "Powered by:",
                    "Examplesoft Pte. Ltd.",
                    "www.examplesoft.example"
                });
    }
}
