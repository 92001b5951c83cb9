/*
 * Opens the menu screen and starts the game, high score, settings or help screen for the tapped
 * button, passing each the current game type. The type starts at 4 and changes only when the
 * settings screen, which is started for a result, returns OK.
 */
package de.bravitro.klaus.android.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class StartActivity extends Activity {

	Button startButton;
	Button highscoreButton;
	Button settingsButton;
	Button hilfeButton;

	private final int STARTCODE = 1;
	
	int type;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		type = 4;

		setContentView(R.layout.start);

		// finde die Buttons
		startButton = (Button) findViewById(R.id.buttonStart);
		highscoreButton = (Button) findViewById(R.id.buttonHighscore);
		settingsButton = (Button) findViewById(R.id.buttonSettings);
		hilfeButton = (Button) findViewById(R.id.buttonHelp);

		// erzeuge das OnClickListener Objekt
		StartOnClickListener onClickListener = new StartOnClickListener();

		// weise das OnClickListener Objekt den Buttons zu
		startButton.setOnClickListener(onClickListener);
		highscoreButton.setOnClickListener(onClickListener);
		settingsButton.setOnClickListener(onClickListener);
		hilfeButton.setOnClickListener(onClickListener);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent in) {
		// An OK result replaces the type, with 4 used when the extra is missing; Back keeps it.
		if (resultCode == RESULT_OK)
			type = in.getIntExtra("type", 4);
	}

	/**
	 * One listener serves all four buttons and tells them apart by comparing the clicked view with
	 * the stored references.
	 */
	private class StartOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v == startButton) {
				Intent in = new Intent(StartActivity.this, SetActivity.class);
				in.putExtra("type", type);
				startActivity(in);
			} else if (v == highscoreButton) {
				Intent in = new Intent(StartActivity.this, HighScoreActivity.class);
				in.putExtra("type", type);
				startActivity(in);
			} else if (v == settingsButton) {
				Intent in = new Intent(StartActivity.this, OptionsActivity.class);
				in.putExtra("type", type);
				// Only this screen reports back, through onActivityResult, which accepts any
				// request code.
				startActivityForResult(in, STARTCODE);
			} else if (v == hilfeButton) {
				Intent in = new Intent(StartActivity.this, HilfeActivity.class);
				in.putExtra("type", type);
				startActivity(in);
			}
		}

	}

}
