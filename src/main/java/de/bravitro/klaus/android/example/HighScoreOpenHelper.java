/*
 * Stores score entries in one SQLite table, keyed by an integer type so that each type keeps its
 * own ranking. Writers insert with putEntry and then call deletelast to cap the ranking. Readers
 * fetch a type's entries sorted by score, or its distinct names. Each read and write opens the
 * database from the helper, and most of them close it again before returning.
 */
package de.bravitro.klaus.android.example;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class HighScoreOpenHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "HighScore";
    private static final String TAB_NAME = "highscore";
    private static final int DB_VERSION = 6;
    /**
     * Number of ranked entries that deletelast keeps per type.
     */
    public static final int maxentries = 30;
      
    public HighScoreOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // getList reads SELECT * by column index, so it relies on the column order _id, name,
        // date, score, type.
        String sql = "CREATE TABLE "
            +TAB_NAME+" (_id integer primary key autoincrement, name varchar(25), date int, score int, type int);";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,  int newVersion) {
        // Any version change drops the table, so all stored scores are lost on upgrade.
        db.execSQL("DROP TABLE IF EXISTS "+TAB_NAME);
        onCreate(db);
    }
    
    public void putEntry(HighScoreEntry hse){
        SQLiteDatabase db = this.getWritableDatabase(); 
        ContentValues values = new ContentValues();
        values.put("name", hse.getName());
        values.put("date", hse.getDatum());
        values.put("score", hse.getScore());
        values.put("type", hse.getType());
        // Einfügen der neuen Zeile
        db.insert(TAB_NAME, null, values);
        db.close(); 
    }
    
    public int getHighScoreCount(int type){
        // Counts by fetching every matching row and reading the cursor size.
        String countQuery = "SELECT  * FROM " + TAB_NAME+" WHERE type="+type;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
    
    public int getHighScore(boolean min, int type){
        // With min true the query returns the lowest score of the type; otherwise it returns the
        // highest.
        String query = "SELECT "+(min?"min":"max")+"(score) FROM " + TAB_NAME+" WHERE type="+type;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        
        cursor.moveToFirst();
        // With no rows of that type the aggregate is NULL, so parseInt receives null and throws
        // NumberFormatException; callers need at least one entry.
        int highscore = Integer.parseInt(cursor.getString(0));
        
        cursor.close();
        
        return highscore;
    }
    
    public List<HighScoreEntry> getList(int type){
        List<HighScoreEntry> tempList = new ArrayList<HighScoreEntry>();
        SQLiteDatabase db = this.getWritableDatabase();
        // deletelast depends on this ascending score order as the ranking order.
        String query = "SELECT * FROM "+TAB_NAME+" WHERE type="+type+" ORDER BY score";
        Cursor cursor = db.rawQuery(query, null);
        // moveToFirst is false on an empty result, so an empty list is returned without reading
        // any row.
        if (cursor.moveToFirst()) {
            do {
                HighScoreEntry hse = new HighScoreEntry(
                    Integer.parseInt(cursor.getString(0)),
                    cursor.getString(1),
                    Integer.parseInt(cursor.getString(2)),
                    Integer.parseInt(cursor.getString(3)),
                    Integer.parseInt(cursor.getString(4))
                );
                tempList.add(hse);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return tempList;
    }
    
    public List<String> getNames(int type){
        List<String> tempList = new ArrayList<String>();
        SQLiteDatabase db = this.getWritableDatabase();
        // DISTINCT collapses repeated names, and the list comes back in alphabetical order.
        String query = "SELECT DISTINCT name FROM "+TAB_NAME+" WHERE type="+type+" ORDER BY name";
        Cursor cursor = db.rawQuery(query, null);
        
        if (cursor.moveToFirst()) {
            do {              
                String name = cursor.getString(0);
                tempList.add(name);
                
            } while (cursor.moveToNext());
        }
        
        cursor.close();
        db.close();
        return tempList;
    }
    
    public void deletelast(int type) {
        List<HighScoreEntry> tl = getList(type);
        
        // Nothing is deleted while the type has maxentries rows or fewer.
        if (tl.size()>maxentries) { 
            // The score at index 29 is the cut-off, and every row of the type with a higher score
            // is deleted. With 31 rows whose 30th and 31st scores are 500 and 520, the 520 row
            // goes. If both were 500, none would be deleted, so ties can leave more than 30 rows.
            int maxzeit = tl.get(maxentries-1).getScore();
            SQLiteDatabase db = this.getWritableDatabase();
            db.delete(TAB_NAME, "score>"+maxzeit+" AND type="+type, null);
            db.close();
        }
        
    }
}
