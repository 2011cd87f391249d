/*
 * Walks the options screen with music on and checks that each row changes both its index and its
 * effect at once. It also checks that CONTROLES opens the scrolling help on screen 16, and that
 * SAIR writes the settings so that a new SoccerScreen built on the same game reads them back.
 * After every BACK it waits for the menu panel to finish opening, since keys pressed earlier would
 * be missed.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 2: the options screen, its controls help, and settings kept in "WorldSoccer". */
public class OptionsTest {

    @Test
    public void changesSettingsMusicAndControlsAndKeepsThemForTheNextStart() throws Exception {
        Phone phone = Phone.toMenu(0);
        SoccerScreen match = phone.match;
        assertEquals("music plays after LIGAR", 0, match.cursor.currentTrack);

        phone.press(Phone.DOWN, 2);
        phone.press(Phone.FIRE);
        phone.waitScreen(5);
        phone.waitMenuReady();
        assertEquals("TEMPO starts at 05", 1, match.timeIndex);
        phone.press(Phone.RIGHT); // TEMPO 07
        assertEquals(2, match.timeIndex);
        phone.press(Phone.DOWN);
        phone.press(Phone.RIGHT, 3); // DIF. stops at DIFiCIL
        // Three presses to the right end at index 2, and DIF. does not wrap back to the first
        // value.
        assertEquals(2, match.difficultyIndex);
        phone.press(Phone.DOWN);
        phone.press(Phone.RIGHT); // MFX DESLIGAR stops the music
        assertEquals(1, match.musicIndex);
        // currentTrack -1 means no tune is playing, and going back to LIGAR restarts track 0.
        assertEquals(-1, match.cursor.currentTrack);
        phone.press(Phone.LEFT); // MFX LIGAR starts it again
        assertEquals(0, match.musicIndex);
        assertEquals(0, match.cursor.currentTrack);
        phone.press(Phone.DOWN);
        phone.press(Phone.RIGHT); // SFX DESLIGAR
        assertEquals(1, match.sfxIndex);
        // Turning SFX off shows up on the game as muteLevel 1.
        assertEquals(1, phone.game.muteLevel);

        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE); // CONTROLES
        phone.waitScreen(16);
        phone.press(Phone.DOWN);
        // One DOWN on the help text scrolls its firstLine to 1.
        assertEquals(1, Phone.get(match.textFont, "firstLine"));
        phone.press(Phone.BACK);
        phone.waitScreen(5);
        phone.waitMenuReady();
        phone.press(Phone.BACK);
        phone.waitScreen(4);
        phone.waitMenuReady();

        phone.press(Phone.DOWN, 4);
        phone.press(Phone.FIRE); // SAIR saves the settings
        Phone.waitFor("the app closes", () -> !(org.microemu.MIDletBridge.getCurrentMIDlet() instanceof Midlet));
        // The constructor of a new SoccerScreen loads the stored rows, so this instance reads the
        // settings as the next start of the app would.
        SoccerScreen nextStart = new SoccerScreen(phone.game);
        assertEquals(2, nextStart.timeIndex);
        assertEquals(2, nextStart.difficultyIndex);
        assertEquals(0, nextStart.musicIndex);
        assertEquals(1, nextStart.sfxIndex);
    }
}
