/*
 * drawText picks a bold proportional font, turns align into a TOP-anchored x, paints the outline,
 * then paints the text in the static colour that setColor last stored.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws one line of text in the colour set last, with a one-pixel black outline so that pale text
 * stays readable on pale fills. size 1, 2, 3 is a small, medium, large font; align 0, 1, 2 puts x at
 * the text's left edge, centre, right edge; y is the line's vertical middle.
 */
public final class TextRenderer {
	private static int color = 0xFFFFFF;

	public static final void setColor(int r, int g, int b) {
		// Each component must be 0 to 255, since shifts without masks let a larger value spill
		// into the next component.
		color = (r << 16) | (g << 8) | b;
	}

	public static final void drawText(Graphics g, String text, int x, int y, int size, int align) {
		Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
				size == 1 ? Font.SIZE_SMALL : (size == 2 ? Font.SIZE_MEDIUM : Font.SIZE_LARGE));
		int anchor = Graphics.TOP | (align == 0 ? Graphics.LEFT : (align == 1 ? Graphics.HCENTER : Graphics.RIGHT));
		int top = y - font.getHeight() / 2;

		g.setFont(font);
		g.setColor(0, 0, 0);
		// The eight copies, with the centre skipped, are drawn first so that the coloured copy
		// drawn last covers them.
		for (int dx = -1; dx <= 1; dx++) {
			for (int dy = -1; dy <= 1; dy++) {
				if (dx != 0 || dy != 0)
					g.drawString(text, x + dx, top + dy, anchor);
			}
		}
		g.setColor(color);
		g.drawString(text, x, top, anchor);
	}
}
