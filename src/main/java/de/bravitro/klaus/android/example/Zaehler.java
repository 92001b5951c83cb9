/*
 * Holds a count and writes it to its text view whenever set or inc changes it.
 */
package de.bravitro.klaus.android.example;

import android.widget.TextView;

public class Zaehler {

	private int zaehler;
	private TextView tv;

	public Zaehler(TextView tv) {
		this.tv = tv;
		zaehler = 0;
	}
	
	public void set(int wert){
		zaehler=wert;
		display();
	}
	
	public int get(){
		return zaehler;
	}
	public void inc(){
		zaehler++;
		display();
	}

	public void display(){
		tv.setText(""+zaehler);
	}

}
