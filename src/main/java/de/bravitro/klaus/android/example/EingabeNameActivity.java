/*
 * Collects a player name for a new score and offers names already stored for the same type as
 * tap-to-fill suggestions. The score and type arrive as intent extras. On confirm, the entry is
 * saved through HighScoreOpenHelper, the ranking for that type is trimmed, and this screen is
 * replaced by HighScoreActivity showing the same type.
 */
package de.bravitro.klaus.android.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.List;

public class EingabeNameActivity extends Activity {
    Button buttonFertig;
    EditText editText;
    /**
     * Backs the suggestion list; the item click listener reads from it, so it must stay the same
     * list that is given to the adapter.
     */
    List<String> stringList;
    private HighScoreOpenHelper hsoh;
    private int type;
    
    /** Called when the activity is first created. */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nameeingabe);        
        hsoh = new HighScoreOpenHelper(this);
        // Falls back to 99999 when the caller passes no "Score" extra.
        final long score = getIntent().getLongExtra("Score", 99999);
        type = getIntent().getIntExtra("type", 0);
   
        stringList = hsoh.getNames(type); 
        ListAdapter aa = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, stringList);      
        ListView lv = (ListView)findViewById(R.id.nameListView);
        lv.setAdapter(aa);
        
        lv.setOnItemClickListener(new MyOnItemClickListener());
        
        editText = (EditText) findViewById(R.id.editText1);
        buttonFertig = (Button)findViewById(R.id.buttonFertig);
        buttonFertig.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Editable e = editText.getText();
                String s = e.toString().trim();
                // Only a name that is non-empty after trimming is saved; blank or whitespace-only
                // input shows a toast and keeps the screen open.
                if (s.length()>0) {
                    // The long score is narrowed to int to fit the entry and the int column.
                    hsoh.putEntry(new HighScoreEntry(s, (int)score, type));
                    // Trimming runs after the insert so the new entry is ranked with the others
                    // before anything beyond the kept count is removed.
                    hsoh.deletelast(type);
                    // Finishing before starting the list means Back from the list does not return
                    // to this form.
                    finish();
                    Intent in = new Intent(EingabeNameActivity.this, HighScoreActivity.class);
                    in.putExtra("type", type);
                    startActivity(in);
                } else {
                        String nameString = getString(R.string.nameLeerFehler);
                        Toast t1 = Toast.makeText(EingabeNameActivity.this, nameString,  Toast.LENGTH_LONG);
                        t1.show();
                      }
            }
        });
    }
    
    private class MyOnItemClickListener implements AdapterView.OnItemClickListener{

        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // ArrayAdapter reports each row's position as its id, so id indexes stringList
            // directly.
            editText.setText(stringList.get((int)id)); 
        }    
    }
}
