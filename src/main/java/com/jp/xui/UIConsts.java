package com.jp.xui;

public final class UIConsts 
{
	public static final class ScreenType
	{
		/**
		 * Screen size is of a phone.
		 */
		public static final int PHONE 		  = 1;
		/**
		 * Screen size is of a small tablet.
		 */
		public static final int SMALL_TABLET  = 2;
		/**
		 * Screen size is of a big tablet.
		 */
		public static final int BIG_TABLET	  = 3;
	}
}
