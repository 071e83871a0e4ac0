/*
 * Static palette of packed ARGB colour ints for Android views. Each call either builds the value
 * afresh with Color.argb or returns a platform Color constant. ON_COLOR and OFF_COLOR map the two
 * switch states onto two shades of gray.
 */
package com.norbelor.falcon.utils;

import android.graphics.Color;

public class DmColor {
	
	public static final int greenColor() {
		// Color.argb packs alpha, red, green and blue as one byte each, so 255, 60, 127, 87 gives
		// 0xFF3C7F57.
		return Color.argb(255, 60, 127, 87);
	}
	
	public static final int blueColor() {
		return Color.argb(255, 00, 82, 171);
	}
	
	public static final int redColor() {
		return Color.argb(255, 197, 0, 2);
	}
	
	public static final int orangeColor() {
		return Color.argb(255, 255, 165, 0);
	}
	
	public static final int brownColor() {
		return Color.argb(255, 139, 69, 19);
	}
	
	public static final int grayColor() {
		return Color.GRAY;
	}
	
	public static final int lightGrayColor() {
		return Color.LTGRAY;
	}
	
	public static final int darkGrayColor() {
		return Color.DKGRAY;
	}
	
	public static final int whiteColor() {
		return Color.WHITE;
	}
	
	public static final int clearColor() {
		return Color.TRANSPARENT;
	}
	
	public static final int blackColor() {
		return Color.BLACK;
	}
	
	public static final int yellowColor() {
		return Color.YELLOW;
	}
	
	public static final int yellowLightColor() {
		// The RGB is 205, 205, 0, not the 255, 255, 0 of yellowColor, so this is a darker yellow
		// as well as a translucent one.
		return Color.argb(128, 205, 205, 0); // 50% transparency
	}
	
	public static final int greenLightColor() {
		// Same RGB as greenColor with only the alpha lowered, so it shows as a tint of that green
		// over whatever lies beneath.
		return Color.argb(128, 60, 127, 87); // 50% transparency
	}
	
	public static final int redLightColor() {
		return Color.argb(128, 197, 0, 2); // 50% transparency
	}
	
	public static final int directedBlueColor() {
		return Color.argb(255, 65, 122, 172);
	}
	
	public static final int lightOrangeColor() {
		// Alpha 85 is one third of 255, so the colour keeps about a third of its own strength over
		// the background.
		return Color.argb(85, 255, 125, 00); // 66% transparency
	}
	
	public static final int lightDirectedBlueColor() {
		return Color.argb(85, 65, 122, 172); // 66% transparency
	}

	public static int ON_COLOR() {
		return darkGrayColor();
	}

	public static int OFF_COLOR() {
		return grayColor();
	}
}
