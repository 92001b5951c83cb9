/*
 * Lets the player pick one of four levels with radio buttons and hands the choice back to the
 * launching activity as the "type" result extra, numbered 1 to 4. The incoming "type" extra
 * preselects a button.
 */
package de.bravitro.klaus.android.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

public class OptionsActivity extends Activity {
    private Button readyButton;
    private RadioButton[] levelRadioButton;
    private int type;
    
   /** Called when the activity is first created. */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.optionen);        
        levelRadioButton = new RadioButton[4];
        levelRadioButton[0] = (RadioButton) findViewById(R.id.radioSchwer1);
        levelRadioButton[1] = (RadioButton) findViewById(R.id.radioSchwer2);
        levelRadioButton[2] = (RadioButton) findViewById(R.id.radioSchwer3);
        levelRadioButton[3] = (RadioButton) findViewById(R.id.radioSchwer4);
        
        // Defaults to 4 when no extra is given. The value must be 1 to 4 because it indexes the
        // button array as type-1; for example, type 2 checks levelRadioButton[1].
        type = getIntent().getIntExtra("type", 4);
        
        levelRadioButton[type-1].setChecked(true);
        
        readyButton = (Button)findViewById(R.id.buttonOptionReady);
        readyButton.setOnClickListener(new OptionsOnClickListener());
    }
    
    private class OptionsOnClickListener implements View.OnClickListener{
        @Override public void onClick(View v) {
            Intent returnIntent = new Intent();
            // Falls back to 4 if no button is checked; otherwise a checked button at index i
            // yields type i+1.
            type = 4;
            
            for (int i=0;i<4;i++) {
                if (levelRadioButton[i].isChecked()) type = i+1; 
            }
            
            returnIntent.putExtra("type", type);
            
            // RESULT_OK and the intent reach the caller only if it started this screen for a
            // result.
            setResult(RESULT_OK, returnIntent);
            finish();
        }          
    }
}
