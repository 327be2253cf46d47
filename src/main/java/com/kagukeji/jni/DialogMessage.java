/*
 * Plain holder of two ints and three strings; each sender decides which fields carry what.
 */
package com.kagukeji.jni;

/** The data that travels with a handler message between the game and AppActivity. */
public class DialogMessage {
	public int i0;
	public int i1;
	public String str0;
	public String str1;
	public String str2;
}
