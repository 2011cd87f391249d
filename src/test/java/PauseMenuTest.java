/*
 * Kicks off a friendly with music on and tries the six pause-menu entries in order, through the
 * live loop. RESUMO resumes play, OPcpES switches SFX, ESTRATfGIA changes the formation and attack
 * level and moves side one's units, ESTATjSTICAS swaps the list for the statistics, and SAIR DA
 * PARTIDA saves the match and returns to the main menu. Each entry is reached with DOWN from the
 * one before it, so the steps have to stay in this order.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 6: the pause menu in a match and each of its entries. */
public class PauseMenuTest {

    @Test
    public void pauseMenuEntriesAct() throws Exception {
        Phone phone = Phone.toMenu(0).kickOff();
        Animator game = phone.game;
        SoccerScreen match = phone.match;

        // Hiding the screen puts the game into state 7, the pause menu, before showNotify brings
        // the screen back.
        game.hideNotify(); // the screen being hidden pauses play
        assertEquals(7, game.state);
        game.showNotify();
        assertArrayEquals(new String[] { "RESUMO", "OPcpES", "ESTRATfGIA", "ESTATjSTICAS", "SAIR DA PARTIDA", "SAIR DO JOGO" },
                (String[]) Phone.get(match, "menuItems"));
        phone.press(Phone.FIRE); // RESUMO
        Phone.waitFor("play again", () -> game.state == 1);
        phone.press(Phone.BACK);
        Phone.waitFor("pause menu", () -> game.state == 7);

        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE); // OPcpES: controls help, SFX, VOLTAR
        // OPcpES opens with the cursor on the SFX row at index 1, and RIGHT sets muteLevel to 1.
        assertTrue((Boolean) Phone.get(match, "controlsOpen"));
        assertEquals("the SFX row", 1, Phone.get(match, "selectedIndex"));
        phone.press(Phone.RIGHT);
        assertEquals(1, game.muteLevel);
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE); // VOLTAR
        assertEquals(false, Phone.get(match, "controlsOpen"));

        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE); // ESTRATfGIA
        phone.press(Phone.DOWN, 2);
        // From formation 9 the test presses LEFT to reach 8, and from any other formation it
        // presses RIGHT to reach formation + 1.
        int formation = match.formation == 9 ? 8 : match.formation + 1;
        phone.press(match.formation == 9 ? Phone.LEFT : Phone.RIGHT);
        phone.press(Phone.UP, 2);
        phone.press(Phone.RIGHT); // one attack level up
        phone.press(Phone.FIRE);
        assertEquals(formation, match.formation);
        // All 11 units of side one take homeX from row formation*6+1 scaled to 1024 and homeY from
        // row formation*6 scaled to 768, each shifted 8 bits into fixed point.
        for (int i = 0; i < 11; i++) {
            assertEquals(GameConstants.FORMATION_POINTS[formation * 6 + 1][i] * 1024 / 100 << 8, game.field.sideOneUnits[i].homeX);
            assertEquals(GameConstants.FORMATION_POINTS[formation * 6][i] * 768 / 100 << 8, game.field.sideOneUnits[i].homeY);
        }

        phone.press(Phone.DOWN);
        // homeScore is set just before the statistics open, and homeStats[4] shows it as 2.
        game.homeScore = 2;
        phone.press(Phone.FIRE); // ESTATjSTICAS
        assertTrue((Boolean) Phone.get(match, "statsOpen"));
        assertEquals(2, game.homeStats[4]);
        assertEquals("CHUTES", ((String[]) Phone.get(match, "menuItems"))[0]);
        // Fire in the statistics brings back the pause list with the cursor left on ESTATjSTICAS,
        // at index 3.
        phone.press(Phone.FIRE);
        assertEquals("RESUMO", ((String[]) Phone.get(match, "menuItems"))[0]);
        assertEquals(3, Phone.get(match, "selectedIndex"));

        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE); // SAIR DA PARTIDA
        phone.waitScreen(4);
        // Leaving the match sets hasSavedGame and stores 9 as short 6; once the main menu has
        // opened, its third item is RESUMO.
        assertTrue(match.hasSavedGame);
        assertEquals(9, match.store.readShort(6));
        phone.waitMenuReady();
        assertEquals("RESUMO", ((String[]) Phone.get(match, "menuItems"))[2]);
    }
}
