/*
 * Shows the stored scores of one type, read through HighScoreOpenHelper.getList, as plain text
 * rows, with a button that closes the screen. The type comes from the "type" intent extra and
 * defaults to 0.
 */
package de.bravitro.klaus.android.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class HighScoreActivity extends Activity { 
    private Button buttonClose;
    private HighScoreOpenHelper hsoh;
    private int type;
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra("type", 0);
        setContentView(R.layout.highscoreliste);
        
        hsoh = new HighScoreOpenHelper(this);
        
        // Rows come back in ascending score order, so the smallest score is listed first.
        List<HighScoreEntry> hsel = hsoh.getList(type);
       
        List<String> stringList = new ArrayList<String>();        
        for (HighScoreEntry hse: hsel) {
            // Each row reads as the score formatted by Uhr.toString, then two spaces, then the
            // name.
            stringList.add(Uhr.toString(hse.getScore())+"  "+hse.getName());
        }
        
        ListAdapter aa = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, stringList);      
        ListView lv = (ListView)findViewById(R.id.HighscorelistView);
        lv.setAdapter(aa);
        MyOnClickListener ocl = new MyOnClickListener();
        
        buttonClose = (Button)findViewById(R.id.buttonClose); 
        buttonClose.setOnClickListener(ocl);
    }
    
    private class MyOnClickListener implements View.OnClickListener{
        public void onClick(View v) {
            finish();
        }  
    }
}
