/*
 * Shows short pop-up messages through AppMsg and keeps at most one message from this class on
 * screen. Each show method first cancels the message held in the shared static field, then builds
 * a new general-style message centred vertically, shows it and stores it as the new previous
 * message. All three show methods run identical steps, so the same text looks the same whichever
 * one is called.
 */
package com.lorretro.qdw.utils;

import android.app.Activity;
import android.view.Gravity;

import com.lorretro.qdw.appmsg.AppMsg;

public class AppMsgUtils extends AppMsg{
	/**
	 * Static, so it is shared by every instance and every activity: showing from one screen
	 * cancels the message last shown from any other.
	 */
	private static AppMsg appMsgPrevious;
	private Activity activity;
	
	public AppMsgUtils(Activity context) {
		super(context);
		this.activity = context;
	}

	public void show(String msg) {
		// The old message is cancelled even when activity is null below, so a call with no
		// activity clears the screen without showing anything.
		if (appMsgPrevious != null) {
			appMsgPrevious.cancel();
			appMsgPrevious = null;
		}
		// With a null activity nothing is shown and the previous message stays cleared.
		if (activity != null) {
			AppMsg appMsg = makeText(activity, msg, STYLE_GENERAL);
			appMsg.setLayoutGravity(Gravity.CENTER_VERTICAL);
			appMsg.show();
			appMsgPrevious = appMsg;
		}
	}
	
	public void showAlert(String msg) {
		if (appMsgPrevious != null) {
			appMsgPrevious.cancel();
			appMsgPrevious = null;
		}
		if (activity != null) {
			AppMsg appMsg = makeText(activity, msg, STYLE_GENERAL);
			appMsg.setLayoutGravity(Gravity.CENTER_VERTICAL);
			appMsg.show();
			appMsgPrevious = appMsg;
		}
	}

	public void showInfo(String msg) {
		if (appMsgPrevious != null) {
			appMsgPrevious.cancel();
			appMsgPrevious = null;
		}
		if (activity != null) {
			AppMsg appMsg = makeText(activity, msg, STYLE_GENERAL);
			appMsg.setLayoutGravity(Gravity.CENTER_VERTICAL);
			appMsg.show();
			appMsgPrevious = appMsg;
		}
	}
}
