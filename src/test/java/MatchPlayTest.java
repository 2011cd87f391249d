import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 5: kick-off, steering, passing and shooting, sprint, and the restarts with their HUD messages. */
public class MatchPlayTest {

    @Test
    public void kickOffSteerShootSprintAndRestarts() throws Exception {
        Phone phone = Phone.toMenu(0);
        Animator game = phone.game;
        phone.press(Phone.FIRE);
        phone.waitScreen(6);
        phone.press(Phone.FIRE);
        phone.waitScreen(11);
        phone.press(Phone.FIRE);
        phone.waitScreen(8);
        phone.press(Phone.FIRE);
        Phone.waitFor("line-up", () -> game.state == 1 && game.field != null && game.field.state == 21);
        Phone.waitFor("PRIMEIRO TEMPO", () -> game.firstHalf);
        phone.press(Phone.FIRE);
        Phone.waitFor("kick-off position", () -> game.field.state == 0);
        phone.stopLoop(); // frames are now the test's, through the loop's own call
        BattleScene field = game.field;

        Soldier kicker = field.activeUnit;
        assertTrue(kicker.attacking);
        game.keyPressed(Phone.JOY_FIRE);
        game.updateGame();
        assertEquals("one frame of fire is not a kick-off", 0, field.state);
        game.updateGame();
        assertEquals(2, field.state);
        assertFalse(game.clockPaused);
        game.keyReleased(Phone.JOY_FIRE);
        game.updateGame();
        assertFalse("the kicker passes on release", kicker.attacking);
        assertEquals(-1, field.activeIndex);
        assertTrue(field.velocityX != 0 || field.velocityY != 0);

        game.keyPressed(Phone.JOY_RIGHT);
        game.updateGame();
        Soldier runner = controlled(field);
        int x = runner.aimX;
        for (int i = 0; i < 8; i++) {
            game.updateGame();
        }
        assertEquals(3, runner.pose);
        assertTrue(runner.aimX > x);
        game.keyReleased(Phone.JOY_RIGHT);
        game.updateGame();
        game.keyPressed(Phone.JOY_RIGHT); // a second tap within five frames sprints
        game.updateGame();
        assertTrue(field.inputPending);
        game.keyReleased(Phone.JOY_RIGHT);

        // a throw-in near the right corner: the receiver stands on the pitch
        for (int i = 0; i < 20; i++) {
            field.savedCameraX = field.fieldWidth << 8;
            field.setState(8);
            int receiver = 1;
            while (!field.sideTwoUnits[receiver].enabled || field.sideTwoUnits[receiver] == field.activeUnit) {
                receiver++;
            }
            assertTrue(field.sideTwoUnits[receiver].aimX <= field.fieldWidth - 16 << 8);
            assertTrue(field.sideTwoUnits[receiver].aimY < field.fieldHeight << 8);
        }

        // HUD messages of the restarts, credited by the side the home team plays on
        String home = GameData.countryCodes[game.homeTeam];
        String away = GameData.countryCodes[game.awayTeam];
        int[][] events = { { 3, 11, 1 }, { 7, 12, 3 }, { 11, 10, 2 }, { 22, 5, -1 }, { 24, 8, -1 }, { 31, 9, -1 } };
        for (int[] e : events) {
            int before = e[2] < 0 ? 0 : game.homeStats[e[2]];
            game.onEvent(e[0]);
            assertEquals(e[1], game.phase);
            assertEquals(home, Phone.get(game, "messageText"));
            if (e[2] >= 0) {
                assertEquals(before + 1, game.homeStats[e[2]]);
            }
            game.onEvent(e[0] + 1);
            assertEquals(away, Phone.get(game, "messageText"));
        }
        game.onEvent(17);
        assertEquals(1, game.awayStats[0]);

        int score = game.homeScore;
        game.onEvent(15); // in the right-hand goal: side one, the home team, scores
        assertEquals(score + 1, game.homeScore);
        assertEquals(6, game.phase);
        assertEquals(score + 1 + ":" + game.awayScore, Phone.get(game, "clockText"));
    }

    static Soldier controlled(BattleScene field) {
        for (Soldier unit : field.humanUnits) {
            if (unit.state == 10) {
                return unit;
            }
        }
        throw new AssertionError("no player under control");
    }
}
