/*
 * Plays a friendly through the live loop with music on and checks each hand-off: the grid choice
 * reaches the pre-match screen at stage 8, the attack level and formation reach the pitch, the
 * clock is moved close to 45:00 and to 90:00 to end each half, and the result screen leads back to
 * the menu. Between the halves, the canvas is painted into an image and one pixel is compared with
 * the flag sheet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Job 4: a friendly match from the team grid through both halves to the result screen. */
public class FriendlyMatchTest {

    @Test
    public void playsBothHalvesAndReturnsToTheMenu() throws Exception {
        Phone phone = Phone.toMenu(0);
        Animator game = phone.game;
        SoccerScreen match = phone.match;

        phone.press(Phone.FIRE); // PARTIDA
        phone.waitScreen(6);
        phone.press(Phone.RIGHT);
        // From team 0, RIGHT gives 1 and DOWN adds 8, so one grid row holds 8 teams.
        phone.press(Phone.DOWN); // team 9, one grid row down
        assertEquals(9, match.selectedTeam);
        phone.press(Phone.FIRE);
        phone.waitScreen(11);
        assertEquals(8, match.stage);
        assertTrue(match.opponentTeam != 9);
        phone.press(Phone.FIRE);
        phone.waitScreen(8);
        phone.press(Phone.RIGHT); // attack meter one level up
        // One step right makes the chosen ATTACK_LEVELS entry equal team 9's TEAM_RATINGS column 3
        // plus 10.
        assertEquals(GameConstants.ATTACK_LEVELS[match.formationIndex], GameConstants.TEAM_RATINGS[9][3] + 10);
        phone.press(Phone.FIRE);

        Phone.waitFor("formation line-up", () -> game.state == 1 && game.field != null && game.field.state == 21);
        Phone.waitFor("PRIMEIRO TEMPO", () -> game.firstHalf);
        assertEquals(9, game.homeTeam);
        assertEquals(match.opponentTeam, game.awayTeam);
        // FORMATION_POINTS row formation*6+1 gives x as a part of 100, scaled to 1024 and shifted
        // 8 bits: a value of 50, for example, becomes 512, then 131072.
        int keeperX = GameConstants.FORMATION_POINTS[match.formation * 6 + 1][0] * 1024 / 100 << 8;
        assertEquals(keeperX, game.field.sideOneUnits[0].homeX);
        phone.press(Phone.FIRE);
        Phone.waitFor("line-up over", () -> game.field.state == 0);
        phone.kickOffHalf();
        // 44:58 leaves two ticks to 45:00; the half-time panel then follows as state 4 with phase
        // 2.
        game.minutes = 44;
        game.seconds = 58;
        Phone.waitFor("half-time", () -> game.state == 4 && game.phase == 2);
        assertEquals(45, game.minutes);
        Phone.waitFor("statistics panel", () -> (Boolean) Phone.get(game, "showPenaltyPanel"));
        assertEquals("GOLS", ((String[]) Phone.get(match, "menuItems"))[4]);
        Image screen = Image.createImage(176, 208);
        game.paint(screen.getGraphics());
        int[] drawn = new int[1];
        int[] flag = new int[1];
        // Pixel (30, 63) must match the flag sheet at team 9's cell: column 9 % 8 = 1 and row 9 /
        // 8 = 1, with 14 by 12 cells and an offset of 3, so (17, 15).
        screen.getRGB(drawn, 0, 1, 30, 63, 1, 1);
        game.loadImage("f.png").getRGB(flag, 0, 1, 9 % 8 * 14 + 3, 9 / 8 * 12 + 3, 1, 1);
        assertEquals("the statistics panel shows the home flag", flag[0], drawn[0]);
        phone.press(Phone.FIRE);

        Phone.waitFor("second half", () -> game.state == 1 && !game.firstHalf);
        // In the second half the home team plays as side 1, and the human-controlled units are no
        // longer sideOneUnits.
        assertEquals(1, game.homeSide);
        assertFalse(game.field.humanUnits == game.field.sideOneUnits);
        phone.kickOffHalf();
        game.minutes = 89;
        game.seconds = 58;
        Phone.waitFor("full time", () -> game.state == 4 && game.phase == 4);
        Phone.waitFor("statistics panel", () -> (Boolean) Phone.get(game, "showPenaltyPanel"));
        phone.press(Phone.FIRE);

        phone.waitScreen(12);
        phone.press(Phone.FIRE);
        phone.waitScreen(4);
    }
}
