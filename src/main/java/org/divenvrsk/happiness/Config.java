package org.divenvrsk.happiness;

public final class Config
{
	/**
	 * Handed to platformRequest by "More".
	 */
	public static final String moreGamesUrl = "http://localhost/";
}
