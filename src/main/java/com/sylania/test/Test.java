/*
 * Holds two constant boolean flags, both set to false.
 */
package com.sylania.test;

public class Test {
	
	public static final boolean isshowLogin=false;
	public static final boolean isshowShowPsd=false;

}
