/*
 * Single callback that components implement to respond when help is requested.
 */
package com.obvezo.tm1data.ui.common;

public  interface HelpListener {

	public void invokeHelp();
}
