/*
 * Checks the two ways out of the app and what each writes to match.store before the MIDlet goes.
 * SAIR in the main menu keeps timeIndex and the audio answer. In the match, NbO in the exit dialog
 * returns to the pause menu; after LEFT moves to SIM, the game thread ends, a saved session is
 * flagged and 9 is stored as short 6.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 10: SAIR in the main menu, and SIM in the in-match exit dialog, save and close the app. */
public class ExitTest {

    @Test
    public void sairInTheMainMenuSavesTheSettingsAndCloses() throws Exception {
        Phone phone = Phone.toMenu(1);
        // timeIndex 3 and the audio answer 1 from toMenu(1) are the values expected back as shorts
        // 1 and 3.
        phone.match.timeIndex = 3;
        phone.press(Phone.DOWN, 4);
        phone.press(Phone.FIRE);
        Phone.waitFor("the app closes", () -> !(MIDletBridge.getCurrentMIDlet() instanceof Midlet));
        assertEquals(3, phone.match.store.readShort(1));
        assertEquals(1, phone.match.store.readShort(3));
    }

    @Test
    public void simInTheExitDialogSavesTheSessionAndCloses() throws Exception {
        Phone phone = Phone.toMenu(0).kickOff();
        Animator game = phone.game;
        phone.press(Phone.BACK);
        Phone.waitFor("pause menu", () -> game.state == 7);
        phone.press(Phone.DOWN, 5);
        phone.press(Phone.FIRE); // SAIR DO JOGO
        Phone.waitFor("exit dialog", () -> game.state == 6);
        assertEquals("NbO", GameData.yesNoLabels[game.scoreFont.getSelectedIndex()]);
        phone.press(Phone.FIRE);
        Phone.waitFor("NbO goes back to the pause menu", () -> game.state == 7);

        phone.press(Phone.FIRE); // SAIR DO JOGO again
        Phone.waitFor("exit dialog", () -> game.state == 6);
        phone.press(Phone.LEFT);
        assertEquals("SIM", GameData.yesNoLabels[game.scoreFont.getSelectedIndex()]);
        // The thread is kept in a local so it can be joined after the key, and keyPressed is
        // called directly, because press waits for the key flags to clear and so relies on a loop
        // that keeps running.
        Thread loop = game.gameThread;
        phone.waitIdle();
        game.keyPressed(Phone.FIRE);
        loop.join(5000);
        assertFalse("the game loop ends", loop.isAlive());
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof Midlet);
        assertTrue(phone.match.store.readBoolean(5));
        assertEquals(9, phone.match.store.readShort(6));
    }
}
