/*
 * Two smoke tests on a fresh AppHost: the launcher entry resolves to KeypadSplashActivity, which
 * starts KeypadWelcomeActivity, and the keyboard bound to a plain text field types a word into it.
 */
package keyboards.indiankeyboard.alllanguageskeyboard;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app starts from the launcher, and its keyboard types into a field.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartsTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void launcherActivityStartsAndOpensTheTutorial() {
        Intent launcher = host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName());
        assertEquals(KeypadSplashActivity.class.getName(), launcher.getComponent().getClassName());
        KeypadSplashActivity splash = host.launch(KeypadSplashActivity.class);
        // The intent is read straight from the queue, so the splash must start the welcome screen
        // by the time launch has idled the looper.
        assertEquals(KeypadWelcomeActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void keyboardTypesIntoAField() {
        ImeHost ime = new ImeHost();
        ime.type("namaste ");
        // The first letter at the start of the field is capitalized, and the trailing space is
        // kept after committing the word.
        assertEquals("Namaste ", ime.text());
    }
}
