/*
 * Starts the MIDlet in MicroEmulator and follows its screens to the main menu, then turns audio
 * off and checks the menu items. Last, it pauses and resumes the app through MIDletAccess.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/** Job 1: the phone starts Midlet; splash screens, the audio question, the title, the main menu; a pause and resume. */
public class StartTest {

    @Test
    public void startsThroughSplashesAndAudioQuestionToTheMainMenu() throws Exception {
        Phone phone = new Phone();
        List<Integer> seen = new ArrayList<Integer>();
        // Polls every 10 ms. Screen 0 is skipped and repeats are merged, so the list holds each
        // screen shown before the menu, in order.
        while (phone.match.screenId != 2) {
            int screen = phone.match.screenId;
            if (screen != 0 && (seen.isEmpty() || seen.get(seen.size() - 1) != screen)) {
                seen.add(screen);
            }
            Thread.sleep(10);
        }
        assertEquals("[1, 34]", seen.toString());

        phone.press(Phone.RIGHT); // DESLIGAR
        phone.press(Phone.FIRE);
        Phone.waitFor("title", () -> phone.match.screenId == 3);
        // Turning audio off sets both music and effects indexes, the game's muteLevel and the
        // cursor's mute flag to 1.
        assertEquals(1, phone.match.musicIndex);
        assertEquals(1, phone.match.sfxIndex);
        assertEquals(1, phone.game.muteLevel);
        assertEquals(1, phone.match.cursor.mute);

        phone.waitScreen(4);
        phone.waitMenuReady();
        assertArrayEquals(new String[] { "PARTIDA", "COPA", "OPcpES", "SOBRE", "SAIR" },
                (String[]) Phone.get(phone.match, "menuItems"));

        // the phone pauses the app and resumes it: the same game goes on
        MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        // pauseApp and startApp are called directly, as the phone would. assertSame then proves
        // that startApp kept the existing game object rather than building a new one.
        MIDletAccess access = MIDletBridge.getMIDletAccess(midlet);
        access.pauseApp();
        access.startApp();
        assertSame(phone.game, Phone.get(midlet, "game"));
    }
}
