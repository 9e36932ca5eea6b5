/*
 * Drives the app end to end in one test, moving through screens with host.follow on the activity
 * that launched each one, so the clicks must happen in this order. It launches the splash screen
 * and steps through the welcome tutorial and the enable-keyboard setup to the home screen. It then
 * opens each home button's screen and, for the sticker store, prints its packs. Next it binds the
 * keyboard to a field, prints the visible top-bar buttons, types a word, prints the strip and the
 * field, and taps the first suggestion. The finally block stops the host even when a step throws.
 */
package keyboards.indiankeyboard.alllanguageskeyboard;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import keyboards.indiankeyboard.alllanguageskeyboard.keypadstickers.KeypadOnlineStickerActivity;

/**
 * The README's start command: runs the app in Robolectric as a user would, from the launcher
 * through the screens it opens, then types into a field with the keyboard, printing what it sees.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        try {
            Activity splash = host.launch(KeypadSplashActivity.class);
            Activity welcome = host.follow(splash);
            // Next is pressed only after the tutorial has loaded, and then until the activity
            // finishes itself; idling after each click lets its work run before isFinishing is
            // read again.
            AppHost.waitFor(() -> ((KeypadWelcomeActivity) welcome).tutorialLoaded);
            while (!welcome.isFinishing()) {
                welcome.findViewById(R.id.btn_next).performClick();
                AppHost.idle();
            }
            Activity setup = host.follow(welcome);
            setup.findViewById(R.id.btnEnableKeyboard).performClick();
            // The first follow takes whatever the enable button opened; only after the keyboard is
            // enabled does the second follow from the same setup activity give the home screen.
            host.follow(setup);
            host.enableKeyboard(true);
            Activity home = host.follow(setup);
            for (int button : new int[]{R.id.ivbtn_themes, R.id.ivbtn_settings, R.id.ivbtn_sticker, R.id.ivbtn_gif}) {
                home.findViewById(button).performClick();
                Activity screen = host.follow(home);
                if (screen instanceof KeypadOnlineStickerActivity) {
                    Adapter packs = ((GridView) screen.findViewById(R.id.gvonlinestk)).getAdapter();
                    // The store's packs arrive after the screen opens, so the count is polled
                    // until it is above zero before the items are printed.
                    AppHost.waitFor(() -> packs.getCount() > 0);
                    for (int i = 0; i < packs.getCount(); i++) {
                        System.out.println("   store pack: " + packs.getItem(i));
                    }
                }
            }

            System.out.println("== keyboard bound to a text field");
            ImeHost ime = new ImeHost();
            AppHost.frame(ime.window());
            List<CharSequence> buttons = new ArrayList<>();
            ViewGroup bar = ime.window().findViewById(R.id.menuview);
            for (int i = 0; i < bar.getChildCount(); i++) {
                // Only children that are shown are listed, so buttons hidden in the bar are left
                // out of the printout.
                if (bar.getChildAt(i).isShown()) buttons.add(bar.getChildAt(i).getContentDescription());
            }
            System.out.println("top bar shows: " + buttons);
            ime.type("namaste");
            // More than one candidate is awaited because the strip can hold the typed text alone
            // before the lookup answers.
            AppHost.waitFor(() -> ime.candidates().size() > 1);
            System.out.println("typed \"namaste\", suggestion strip: " + ime.candidates());
            System.out.println("field: \"" + ime.text() + "\"");
            String first = ime.candidates().get(0);
            ime.tap(first);
            System.out.println("tapped \"" + first + "\" in the strip, field: \"" + ime.text() + "\"");
        } finally {
            host.stop();
        }
    }
}
