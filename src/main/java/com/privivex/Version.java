/*
 * Holds the privivex library version as a string constant.
 */
package com.privivex;

public class Version {
	public static final String VER = "1.5";
}
