/*
 * Checks that RESUMO restores saved play. Each test saves through the game's own menus, overwrites
 * the live fields the save should restore, then picks RESUMO (two DOWN presses from the main menu)
 * and compares the restored values with the saved ones.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 9: RESUMO brings back a match saved from the pause menu, or a cup saved between matches. */
public class ResumeTest {

    @Test
    public void aMatchSavedFromThePauseMenuComesBackAtItsScoreClockAndHalf() throws Exception {
        Phone phone = Phone.toMenu(0).kickOff();
        Animator game = phone.game;
        game.homeScore = 2;
        game.awayScore = 1;
        game.minutes = 30;
        phone.press(Phone.BACK);
        Phone.waitFor("pause menu", () -> game.state == 7);
        // The clock is read only once the pause menu is up, so later ticks don't change the
        // expected value.
        int seconds = game.seconds;
        phone.press(Phone.DOWN, 4);
        phone.press(Phone.FIRE); // SAIR DA PARTIDA
        phone.waitScreen(4);
        // Overwriting the score and clock after leaving proves the values that come back are read
        // from the save, not left over in memory.
        game.homeScore = 0;
        game.minutes = 0;

        phone.waitMenuReady();
        phone.press(Phone.DOWN, 2);
        phone.press(Phone.FIRE); // RESUMO
        Phone.waitFor("the match is back", () -> game.state == 1 && game.field != null);
        assertEquals(2, game.homeScore);
        assertEquals(1, game.awayScore);
        assertEquals(30, game.minutes);
        assertEquals(seconds, game.seconds);
        assertTrue(game.firstHalf);
        assertEquals(0, game.homeSide);
        assertFalse(phone.match.inMatch);
        assertNotNull("the HUD's small font", game.smallFont);
    }

    @Test
    public void aCupSavedBetweenMatchesComesBackAtItsTable() throws Exception {
        Phone phone = Phone.toMenu(0);
        SoccerScreen match = phone.match;
        phone.toCup();
        phone.press(Phone.FIRE);
        phone.waitScreen(11);
        phone.press(Phone.FIRE);
        phone.waitScreen(8);
        phone.play(1, 0);
        phone.press(Phone.FIRE);
        phone.waitScreen(7);
        byte[][] stats = copy(match.teamStats);
        phone.press(Phone.BACK); // saves the cup
        phone.waitScreen(4);
        // The saved session holds 7, the screen the cup was left on, as a short at offset 6.
        assertEquals(7, match.store.readShort(6));
        // Zeroing the table and stage means the asserts after RESUMO pass only if both are read
        // back from the store.
        for (byte[] row : match.teamStats) {
            java.util.Arrays.fill(row, (byte) 0);
        }
        match.stage = 0;

        phone.waitMenuReady();
        phone.press(Phone.DOWN, 2);
        phone.press(Phone.FIRE); // RESUMO
        phone.waitScreen(7);
        assertEquals(2, match.entryMode);
        assertEquals(2, match.gameType);
        for (int i = 0; i < 32; i++) {
            assertArrayEquals(stats[i], match.teamStats[i]);
        }
        // Going on from the restored table must still reach screen 11 with the cup at stage 2.
        phone.press(Phone.FIRE);
        phone.waitScreen(11);
        assertEquals(2, match.stage);
    }

    /**
     * Each row is cloned, because cloning only the outer array would share rows with the live
     * table, and the zeroing before RESUMO would wipe the expected values too.
     */
    static byte[][] copy(byte[][] table) {
        byte[][] copy = new byte[table.length][];
        for (int i = 0; i < table.length; i++) {
            copy[i] = table[i].clone();
        }
        return copy;
    }
}
