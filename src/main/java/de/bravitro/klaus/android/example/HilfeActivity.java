/*
 * Shows the help layout until its button is pressed, which closes the screen.
 */
package de.bravitro.klaus.android.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class HilfeActivity extends Activity {
    Button buttonFertig;
            
   /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hilfe);        
        
        buttonFertig = (Button)findViewById(R.id.buttonHilfeReady);
        buttonFertig.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // finish returns to whichever screen launched the help.
                finish();
            }
            
        });
    }
}
