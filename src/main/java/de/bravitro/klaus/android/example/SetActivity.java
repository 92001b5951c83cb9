/*
 * Hosts the game screen. It builds an Uhr bound to the time text view and a Zaehler bound to the
 * points text view, then hands both, the new-game button and the type from the intent to the
 * SetView in the layout. The clock is stopped through uhr.beenden when the activity is destroyed.
 */
package de.bravitro.klaus.android.example;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class SetActivity extends Activity {
    private Zaehler zaehler;
    private Uhr uhr;
    private int mX;
    private int mY;
    private Button neuButton;
    private TextView punktTextView;
    public TextView zeitTextView;
    int type;
    private SetView setView;
    
    /**
     * Lets other code replace the time text shown on screen.
     */
    public void setZeit(String zeit){
        zeitTextView.setText(zeit);
    }
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);    
        type = getIntent().getIntExtra("type", 0);
        
        // Window features must be requested before setContentView, so this call has to stay above
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        setContentView(R.layout.main);
        
        punktTextView = (TextView)findViewById(R.id.punktTextView);
        zeitTextView = (TextView)findViewById(R.id.zeitTextView);
        zeitTextView.setText("Text");
        neuButton = (Button)findViewById(R.id.neuButton);
        
        // SetView gets its collaborators only after the layout is inflated and both text views
        // have been found.
        setView = (SetView)findViewById(R.id.setView1);
        uhr = new Uhr(zeitTextView);
        zaehler = new Zaehler(punktTextView);
        setView.setUhr(uhr);
        setView.setZaehler(zaehler);
        setView.setNeuButton(neuButton);
        setView.setType(type);
    }

    @Override
    protected void onDestroy() {
        // beenden is called on the clock before super.onDestroy, while the activity is still being
        // torn down.
        uhr.beenden();
        super.onDestroy();
    }
}
