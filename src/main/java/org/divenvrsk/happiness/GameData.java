package org.divenvrsk.happiness;

import java.io.IOException;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.Cell;

/**
 * The screen's size, the images and the balloon grid, shared by GameCanvas and its screens.
 */
public final class GameData
{
	public static int screenWidth;
	public static int screenHeight;
	/**
	 * GameCanvas paints "Loading..." with it before load.
	 */
	public static Font font = Font.getDefaultFont();
	/**
	 * Where the "More" button ends and the "Exit" button begins.
	 */
	public static int buttonSplitX;
	public static int columns;
	public static int rows;
	/**
	 * Indexed [column][row].
	 */
	public static Cell[][] cells;
	public static int cellWidth;
	public static int cellHeight;
	/**
	 * Frame 0 is a whole balloon and frame 1 a popped one.
	 */
	public static Sprite balloonSprite;
	public static Image cursorImage;
	public static boolean hideCursor = false;
	public static boolean loaded = false;
	
	public static void load(final Displayable displayable)
	{
		GameData.resize(displayable.getWidth(), displayable.getHeight());
		try
		{
			final Image balloons = Image.createImage("/balloon.png");
			GameData.balloonSprite = new Sprite(balloons, balloons.getWidth() / 2, balloons.getHeight());
			GameData.cursorImage = Image.createImage("/cursor.png");
		}
		catch (IOException ex) { ex.printStackTrace(); return; }
		GameData.cellWidth = GameData.balloonSprite.getWidth();
		GameData.cellHeight = GameData.balloonSprite.getHeight();
		GameData.columns = GameData.screenWidth / GameData.cellWidth;
		// The balloons fill the area above the bottom strip, which is two font heights tall.
		GameData.rows = (GameData.screenHeight - (GameData.font.getHeight() << 1)) / GameData.cellHeight;
		GameData.cells = new Cell[GameData.columns][GameData.rows];
		for (int col = 0; col < GameData.columns; ++col)
		{
			for (int i = 0; i < GameData.rows; ++i) GameData.cells[col][i] = new Cell(col, i);
		}
		GameData.cells[0][0].selected = true;
		GameData.loaded = true;
	}
	
	/**
	 * Sets what the screens' layoutButtons reads; the host calls it before load too.
	 */
	public static void resize(final int width, final int height)
	{
		GameData.screenWidth = width;
		GameData.screenHeight = height;
		GameData.buttonSplitX = width / 2;
	}
}
