/*
 * Robolectric tests for the name entry after a game, the per-level high score list and the store
 * beneath them. Entries go straight into HighScoreOpenHelper. EingabeNameActivity is started with
 * a score and a level, and the intent it starts is fed into HighScoreActivity.
 */
package de.bravitro.klaus.android.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 5 and 6: the name entry and the high score list, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class HighScoreTest {

    /**
     * Built on the test application, so entries put here are the ones the activities read.
     */
    private final HighScoreOpenHelper hsoh = new HighScoreOpenHelper(RuntimeEnvironment.getApplication());

    /**
     * Starts the name entry as a finished game would, with the time in tenths of a second as the
     * long "Score" and the level as the int "type".
     */
    private EingabeNameActivity enter(long score, int type) {
        Intent in = new Intent().putExtra("Score", score).putExtra("type", type);
        return Robolectric.buildActivity(EingabeNameActivity.class, in).setup().get();
    }

    @Test
    public void chosenNameIsStoredAndTheLevelsListShowsIt() {
        hsoh.putEntry(new HighScoreEntry("Bert", 900, 2));
        hsoh.putEntry(new HighScoreEntry("Zoe", 500, 3));
        EingabeNameActivity entry = enter(754, 2);

        ListView names = (ListView) entry.findViewById(R.id.nameListView);
        // Only Bert is offered, because Zoe was stored for level 3 and this game is level 2.
        assertEquals(1, names.getAdapter().getCount());
        names.performItemClick(null, 0, 0);
        assertEquals("Bert", ((EditText) entry.findViewById(R.id.editText1)).getText().toString());
        entry.findViewById(R.id.buttonFertig).performClick();
        assertTrue(entry.isFinishing());

        Intent toList = shadowOf(entry).getNextStartedActivity();
        assertEquals(2, toList.getIntExtra("type", 0));
        HighScoreActivity list = Robolectric.buildActivity(HighScoreActivity.class, toList).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.HighscorelistView);
        // Rows run from the lowest time up: the new 754 tenths reads 1:15,4 and Bert's older 900
        // reads 1:30,0. Each time is followed by two spaces and the name.
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("1:15,4  Bert", rows.getAdapter().getItem(0));
        assertEquals("1:30,0  Bert", rows.getAdapter().getItem(1));
        list.findViewById(R.id.buttonClose).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void blankNameShowsTheErrorAndStoresNothing() {
        EingabeNameActivity entry = enter(754, 2);
        ((EditText) entry.findViewById(R.id.editText1)).setText("   ");
        entry.findViewById(R.id.buttonFertig).performClick();
        assertEquals(entry.getString(R.string.nameLeerFehler), ShadowToast.getTextOfLatestToast());
        assertFalse(entry.isFinishing());
        // A name of only spaces counts as empty, so nothing reaches the level-2 list.
        assertEquals(0, hsoh.getHighScoreCount(2));
    }

    @Test
    public void deletelastKeepsTheLevelsThirtyBestWithTies() {
        for (int score = 1; score <= 31; score++) hsoh.putEntry(new HighScoreEntry("A", score, 1));
        hsoh.putEntry(new HighScoreEntry("B", 30, 1));
        hsoh.putEntry(new HighScoreEntry("C", 99, 2));
        // Level 1 holds 32 entries: 1 to 31 and a second 30. Keeping the thirty best drops only
        // the 31 and keeps both 30s, so 31 are left and the largest time is 30. Level 2 is
        // untouched.
        hsoh.deletelast(1);
        assertEquals(31, hsoh.getHighScoreCount(1));
        assertEquals(30, hsoh.getHighScore(false, 1));
        assertEquals(1, hsoh.getHighScoreCount(2));
    }

    @Test
    public void uhrFormatsTenthsAsMinutesSecondsAndTenths() {
        // 754 tenths is 75,4 s, that is 1 min 15,4 s; 6050 tenths is 605,0 s, that is 10 min 05,0
        // s, with the seconds padded to two digits.
        assertEquals("1:15,4", Uhr.toString(754));
        assertEquals("10:05,0", Uhr.toString(6050));
    }
}
