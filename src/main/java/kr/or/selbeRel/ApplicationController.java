package kr.or.selbeRel;

import android.app.Application;

import kr.or.selbeRel.player.RadioManager;

/**
 * Holds the live radio player that every screen reaches, bound to RadioService once at start.
 */
public class ApplicationController extends Application {

	public static RadioManager radio;

	@Override
	public void onCreate() {
		super.onCreate();
		radio = RadioManager.with(this);
		radio.bind();
	}
}
