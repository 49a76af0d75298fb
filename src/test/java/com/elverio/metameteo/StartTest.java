/*
 * Drives the app's start-up under Robolectric through the AppHost rule and checks what first and
 * later runs leave behind. Several tests store a preference with _put and _savedata, end the
 * process and start main again, so only what was saved reaches the second start.
 */
package com.elverio.metameteo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public final AppHost host = new AppHost();

    /**
     * Looks a page up by id through main.processBA, so it is called only after host.startMain().
     */
    static Object page(String id) throws Exception {
        return b4xpages._getpage(main.processBA, id);
    }

    @Test
    public void firstStartShowsTheTutorialOnceThenTheMainPage() throws Exception {
        main m = host.startMain();
        tutorialpage tutorial = (tutorialpage) page("TutorialPage");
        assertTrue(tutorial._root.getVisible());
        assertEquals(11, tutorial._numpages);
        // The pager starts at index 0, so ten clicks reach index 10, the last of the 11 pages, and
        // the eleventh click ends the tutorial.
        for (int i = 0; i < 10; i++) {
            tutorial._lbl_next_click();
            AppHost.idle();
        }
        assertEquals(10, tutorial._asvp_tutorial._getcurrentindex());
        tutorial._lbl_next_click();
        // host.run() lets the work queued by the last click finish before the main page is read.
        host.run();
        b4xmainpage mainPage = (b4xmainpage) page("MainPage");
        assertFalse(tutorial._root.getVisible());
        String screen = AppHost.texts(m.getWindow().getDecorView());
        assertTrue(screen, screen.contains("Roma"));
        assertEquals("MetaMeteo", mainPage._lbl_appname.getText());
        assertEquals("Versione 1", mainPage._lbl_appversion.getText());
        assertEquals(12, mainPage._clv_meteo._getsize());
        // The locations database counts the places every provider knows.
        assertEquals(globals._allowedlocations.getSize(), globals._locationsdb._getrows());

        host.endProcess();
        host.startMain();
        // After a restart the tutorial root may be uninitialized or only hidden; either passes,
        // and the && reads getVisible only from an initialized root.
        assertFalse(((tutorialpage) page("TutorialPage"))._root.IsInitialized() && ((tutorialpage) page("TutorialPage"))._root.getVisible());
    }

    @Test
    public void settingsAreKeptAcrossARestart() throws Exception {
        host.startMain();
        preferences._put(main.processBA, preferences._opt_startatboot, false);
        preferences._savedata(main.processBA);
        host.endProcess();
        host.startMain();
        // ObjectToString gives "false" whether the Boolean false or the string "false" comes back.
        assertEquals("false", anywheresoftware.b4a.BA.ObjectToString(preferences._get(main.processBA, preferences._opt_startatboot)));
    }

    @Test
    public void allowedPlacesComeFromLocationsDb() throws Exception {
        host.startMain();
        assertEquals(6, globals._allowedlocations.getSize());
        assertTrue(globals._allowedlocations.IndexOf("Roma") >= 0);
        // Bari has an ilmeteo.it code only.
        assertEquals(-1, globals._allowedlocations.IndexOf("Bari"));
    }

    @Test
    public void aSavedHomeThatIsNotAllowedBecomesRoma() throws Exception {
        host.startMain();
        // Bari is not an allowed place, so the next start must replace it with Roma.
        preferences._put(main.processBA, preferences._opt_home, "Bari");
        preferences._savedata(main.processBA);
        host.endProcess();
        host.startMain();
        assertEquals("Roma", anywheresoftware.b4a.BA.ObjectToString(preferences._get(main.processBA, preferences._opt_home)));
    }
}
