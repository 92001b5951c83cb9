/*
 * Robolectric tests for the start screen and the screens it opens. Each click's intent is read
 * back from StartActivity. The options result is handed back with receiveResult, and the type
 * carried by later intents shows which level the start screen kept.
 */
package de.bravitro.klaus.android.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 1 to 3: the start screen, the options and the help. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * JUnit makes a new instance for each test, so each test begins with a fresh start screen.
     */
    private final StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();

    /**
     * The click may be on another activity, but the started intent is always taken from the start
     * screen and removed from its queue.
     */
    private Intent press(Activity activity, int buttonId) {
        activity.findViewById(buttonId).performClick();
        return shadowOf(start).getNextStartedActivity();
    }

    @Test
    public void eachButtonOpensItsScreenWithTheDefaultType() {
        int[] buttons = {R.id.buttonStart, R.id.buttonHighscore, R.id.buttonSettings, R.id.buttonHelp};
        Class<?>[] screens = {SetActivity.class, HighScoreActivity.class, OptionsActivity.class,
            HilfeActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            Intent in = press(start, buttons[i]);
            assertEquals(screens[i].getName(), in.getComponent().getClassName());
            // With no level chosen, every screen receives 4.
            assertEquals(4, in.getIntExtra("type", 0));
        }
    }

    @Test
    public void chosenLevelReachesTheNextGameAndTheOptions() {
        Intent toOptions = press(start, R.id.buttonSettings);
        OptionsActivity options = Robolectric.buildActivity(OptionsActivity.class, toOptions).setup().get();
        // The options screen checks the radio button for the level it was given.
        assertTrue(((RadioButton) options.findViewById(R.id.radioSchwer4)).isChecked());

        options.findViewById(R.id.radioSchwer2).performClick();
        options.findViewById(R.id.buttonOptionReady).performClick();
        assertTrue(options.isFinishing());
        // Robolectric does not return the result by itself, so it is passed back with the same
        // intent that opened the options.
        shadowOf(start).receiveResult(toOptions, shadowOf(options).getResultCode(),
            shadowOf(options).getResultIntent());

        assertEquals(2, press(start, R.id.buttonStart).getIntExtra("type", 0));
        options = Robolectric.buildActivity(OptionsActivity.class, press(start, R.id.buttonSettings))
            .setup().get();
        assertTrue(((RadioButton) options.findViewById(R.id.radioSchwer2)).isChecked());
    }

    @Test
    public void backFromTheOptionsKeepsTheLevel() {
        Intent toOptions = press(start, R.id.buttonSettings);
        OptionsActivity options = Robolectric.buildActivity(OptionsActivity.class, toOptions).setup().get();
        // Leaving by back, whatever result that sets, must not change the level.
        options.onBackPressed();
        assertTrue(options.isFinishing());
        shadowOf(start).receiveResult(toOptions, shadowOf(options).getResultCode(),
            shadowOf(options).getResultIntent());
        assertEquals(4, press(start, R.id.buttonStart).getIntExtra("type", 0));
    }

    @Test
    public void helpShowsTheRulesAndClosesOnItsButton() {
        HilfeActivity hilfe = Robolectric.buildActivity(HilfeActivity.class, press(start, R.id.buttonHelp))
            .setup().get();
        View button = hilfe.findViewById(R.id.buttonHilfeReady);
        // The help text is the first child of the first view beside the close button, so a change
        // to that layout breaks this lookup.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) button.getParent()).getChildAt(0);
        String text = ((TextView) scroll.getChildAt(0)).getText().toString();
        assertEquals(hilfe.getString(R.string.hilfetext), text);
        // The rules must name the same 25 that a game is played to.
        assertTrue(text.contains("25 Treffer"));
        button.performClick();
        assertTrue(hilfe.isFinishing());
    }
}
