/*
 * Shows elapsed time as minutes, seconds and tenths in a text view, refreshed every 100 ms by a
 * task that reposts itself. start sets the zero point and runs, stopp freezes the time, and reset
 * shows zero until the next start; display reads the clock only while it is running.
 */
package de.bravitro.klaus.android.example;

import android.os.Handler;
import android.widget.TextView;

public class Uhr {

	private long startzeit;
	private long jetztzeit;

	private int STOP = 0;
	private int RUN = 1;
	private int RESET = 2;

	private int status;
	private TextView tv;
	private final Handler myHandler = new Handler();

	/**
	 * Reposts itself every 100 ms, so the display refreshes until beenden() removes it.
	 */
	private Runnable mMyRunnable = new Runnable() {
		public void run() {
			myHandler.postDelayed(mMyRunnable, 100);
			display();
		}
	};

	public Uhr(TextView tv) {
		this.tv = tv;
		this.start();
		reset();
		myHandler.postDelayed(mMyRunnable, 100);
		
	}

	/**
	 * Removes the pending refresh, so the clock lets go of its text view when the screen closes.
	 */
	public void beenden() {
		myHandler.removeCallbacks(mMyRunnable);
	}

	public void start() {
		startzeit = System.nanoTime();
		jetztzeit = startzeit;
		status = RUN;
	}

	public void stopp() {
		jetztzeit = System.nanoTime();
		status = STOP;
	}

	public void reset() {
		jetztzeit = startzeit;
		status = RESET;
	}

	public void display() {
		if (status == RUN) {
			jetztzeit = System.nanoTime();
		}
		tv.setText(this.toString());
	}

	public long getZeit() {
		// Converts nanoseconds to tenths of a second, so 83.4 s gives 834.
		return (jetztzeit - startzeit) / 100000000L;
	}
	
	/**
	 * 834 tenths give 83 seconds and 4 tenths, then 1 minute and 23 seconds, printed as 1:23,4
	 * with the seconds padded to two digits.
	 */
	public static String toString(long zehntel) {
		long sekunden = zehntel / 10L;
		long l = zehntel % 10L;
		long minuten = sekunden / 60;
		sekunden = sekunden % 60;
		long sek10 = sekunden / 10L;
		sekunden = sekunden % 10;
		return minuten + ":" + sek10 + sekunden + "," + l;
	}

	@Override
	public String toString() {
		long zehntel = (jetztzeit - startzeit) / 100000000L;
		return Uhr.toString(zehntel);
	}
}
