/*
 * Robolectric tests that play a game on SetView by touching card positions and reading the score
 * and time text views. The main looper's clock is advanced by hand, so every wait is exact and the
 * final time can be computed. The card arithmetic of missingcard, solutioncount and newcard is
 * also checked on boards set up directly.
 */
package de.bravitro.klaus.android.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Job 4: a whole game, and the rules that it rests on. */
@RunWith(RobolectricTestRunner.class)
// The app's own classes read the clock that the looper advances.
@Config(instrumentedPackages = "de.bravitro.klaus.android.example")
public class SetActivityTest {

    /**
     * Set by open before each test uses them.
     */
    private ActivityController<SetActivity> controller;
    private SetActivity activity;
    private SetView view;
    private Button neuButton;

    /**
     * The view is drawn once into an off-screen bitmap of its own size before any touch lands on
     * it.
     */
    private void open(int type) {
        controller = Robolectric.buildActivity(SetActivity.class,
            new Intent().putExtra("type", type)).setup();
        activity = controller.get();
        view = (SetView) activity.findViewById(R.id.setView1);
        neuButton = (Button) activity.findViewById(R.id.neuButton);
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(),
            Bitmap.Config.ARGB_8888)));
        // The test clock starts near zero, and touches within 200 ms of the last are ignored.
        idle(1000);
    }

    /**
     * Moves the test clock forward and runs every task that falls due on the main looper.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Touches card nr of a board with three rows where onDraw puts it, then waits 250 ms. */
    private void touch(int nr) {
        // Cards fill columns first: nr / 3 picks the column and nr % 3 picks the row. With a width
        // of 1000, card is 200 and gap is 40, so card 4 is centred at x = 40 + 240 + 100 = 380, in
        // the middle row.
        float card = view.getWidth() * 0.20f;
        float gap = view.getWidth() * 0.04f;
        float height = (view.getHeight() - 4 * gap) / 3;
        float x = gap + (card + gap) * (nr / 3) + card / 2;
        float y = gap + (height + gap) * (nr % 3) + height / 2;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // 250 ms is past the 200 ms window, so the next touch counts.
        idle(250);
    }

    /** Positions of the first match on the 12-card board, or of a wrong triple. */
    private int[] triple(boolean match) {
        // Scans i < j < k in order. For a match it returns the first k whose card equals the one
        // that completes i and j; otherwise it returns the first k that does not.
        for (int i = 0; i < 12; i++) {
            for (int j = i + 1; j < 12; j++) {
                int third = view.missingcard(view.cardpos[i].cardnr, view.cardpos[j].cardnr);
                for (int k = j + 1; k < 12; k++) {
                    if ((view.cardpos[k].cardnr == third) == match) {
                        return new int[] {i, j, k};
                    }
                }
            }
        }
        throw new AssertionError("no triple");
    }

    private List<Integer> marked() {
        List<Integer> marked = new ArrayList<Integer>();
        for (int i = 0; i < 12; i++) {
            if (view.cardpos[i].marked) marked.add(i);
        }
        return marked;
    }

    @Test
    public void wholeGameEndsInTheNameEntryWithScoreAndType() {
        open(4);
        neuButton.performClick();
        assertEquals(activity.getString(R.string.buttonNeueKarteText), neuButton.getText());

        // Three wrong touches leave the score at 0, and 300 ms later the marks are gone.
        for (int nr : triple(false)) touch(nr);
        assertEquals("0", text(R.id.punktTextView));
        idle(300);
        assertTrue(marked().isEmpty());

        // During a game the button shows a match: it marks three cards, the third completing the
        // first two. The marks clear after 2600 ms and give no point.
        neuButton.performClick();
        List<Integer> shown = marked();
        assertEquals(3, shown.size());
        assertEquals(view.cardpos[shown.get(2)].cardnr,
            view.missingcard(view.cardpos[shown.get(0)].cardnr, view.cardpos[shown.get(1)].cardnr));
        idle(2600);
        assertTrue(marked().isEmpty());
        assertEquals("0", text(R.id.punktTextView));

        // Each of the 25 rounds finds a match, touches it and raises the score by one.
        for (int round = 1; round <= 25; round++) {
            assertTrue(view.solutioncount(-1) > 0);
            for (int nr : triple(true)) touch(nr);
            assertEquals("" + round, text(R.id.punktTextView));
            if (round < 25) idle(900);
        }
        // 750 + 300 for the wrong triple, 2600 for the shown match, 24 rounds of 750 + 900, and
        // the last round until its third touch stops the clock: 500 ms.
        long score = (1050 + 2600 + 24 * 1650 + 500) / 100;
        // The 25th match ends the game and opens the name entry.
        Intent entry = shadowOf(activity).getNextStartedActivity();
        assertEquals(EingabeNameActivity.class.getName(), entry.getComponent().getClassName());
        assertEquals(score, entry.getLongExtra("Score", 0));
        assertEquals(4, entry.getIntExtra("type", 0));
        assertEquals(Uhr.toString(score), text(R.id.zeitTextView));
        assertEquals(activity.getString(R.string.buttonNeuesSpiel), neuButton.getText());

        // A second later the time has not moved, so the clock has stopped.
        idle(1000);
        assertEquals(Uhr.toString(score), text(R.id.zeitTextView));
        // After a game the button resets the time, the score and its own label.
        neuButton.performClick();
        idle(100);
        assertEquals("0:00,0", text(R.id.zeitTextView));
        assertEquals("0", text(R.id.punktTextView));
        assertEquals(activity.getString(R.string.buttonStartText), neuButton.getText());
    }

    @Test
    public void clockStopsRefreshingWhenTheGameScreenCloses() {
        open(4);
        neuButton.performClick();
        controller.pause().stop().destroy();
        TextView zeit = (TextView) activity.findViewById(R.id.zeitTextView);
        // Nothing writes to the time view after destroy, so the marker stays through a second of
        // looper time.
        zeit.setText("x");
        idle(1000);
        assertEquals("x", zeit.getText().toString());
    }

    @Test
    public void missingcardCompletesEachDigit() {
        open(4);
        // Equal digits stay, different ones take the third value: 2101 and 0112 in base 3 give
        // 1120.
        assertEquals(42, view.missingcard(64, 14));
    }

    @Test
    public void solutioncountCountsEachMatchOnceAndMarksTheChosenOne() {
        open(4);
        int[] cards = {0, 1, 2, 3, 6, 9, 80, 79, 40, 13, 26, 50};
        for (int i = 0; i < 12; i++) view.cardpos[i].cardnr = cards[i];
        // Matches by position: 0 1 2, 0 3 4, 0 6 8, 0 9 10 and 1 7 8.
        assertEquals(5, view.solutioncount(-1));
        assertTrue(marked().isEmpty());
        // The argument picks a match by its zero-based index in the order above; index 1 is 0 3 4.
        view.solutioncount(1);
        assertEquals(Arrays.asList(0, 3, 4), marked());
    }

    @Test
    public void newcardInA27CardGameKeepsOneDigitFixed() {
        // In a 27-card game the first nine positions and eighteen more draws give 27 different
        // cards. The place loop checks the digits for 1, 3, 9 and 27, and one of them is the same
        // on every card.
        open(2);
        neuButton.performClick();
        Set<Integer> deck = new HashSet<Integer>();
        for (int i = 0; i < 9; i++) deck.add(view.cardpos[i].cardnr);
        for (int i = 0; i < 18; i++) deck.add(view.newcard());
        assertEquals(27, deck.size());
        boolean fixed = false;
        for (int place = 1; place <= 27; place *= 3) {
            Set<Integer> digits = new HashSet<Integer>();
            for (int card : deck) digits.add(card / place % 3);
            fixed |= digits.size() == 1;
        }
        assertTrue(fixed);
    }
}
