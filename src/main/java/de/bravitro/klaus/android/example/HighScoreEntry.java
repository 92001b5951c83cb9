/*
 * Holds one score record: the name, the score, the type and a timestamp, plus the database row id
 * when the record is read back.
 */
package de.bravitro.klaus.android.example;

public class HighScoreEntry {
    private int id;
    private String name;
    private int datum; // minuten seit 1970
    private int score;
    private int type;


    /**
     * Used for new scores; id stays 0 because the database assigns it on insert, and datum is
     * stamped from the current clock.
     */
    public HighScoreEntry(String name, int score, int type) {
        super();
        this.name = name;
        this.score = score;
        this.type = type;
        // Dividing milliseconds by 1000 and then by 60 gives whole minutes; for example, 120000 ms
        // becomes 2.
        this.datum = (int)(System.currentTimeMillis()/1000/60);
    }

    /**
     * Used when loading a stored row, so every field comes from the database.
     */
    public HighScoreEntry(int id, String name, int datum, int score, int type) {
        super();
        this.id = id;
        this.name = name;
        this.datum = datum;
        this.score = score;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getScore() {
        return score;
    }

    public int getDatum() {
        return datum;
    }

    public int getType() {
        return type;
    }

    public int getId() {
        return id;
    }
    
    @Override
    public String toString(){
        return getScore()+" "+getName();
    }   
}
