package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A screen that GameCanvas paints and hands its key and pointer events to.
 */
public abstract class Screen
{
	/**
	 * Returns 0 when the key is consumed and 1 when it is ignored.
	 */
	public abstract int handleKey(final int keyCode);
	
	public abstract void drawBoard(final Graphics g);
	
	/**
	 * Returns 0 when a button lies under the point and 1 otherwise.
	 */
	public abstract int checkPress(final int x, final int y);
	
	/**
	 * Returns 0 when the tap is consumed and 1 when it is ignored.
	 */
	public abstract int handleTap(final int x, final int y);
	
	public abstract void layoutButtons();
}
