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
        phone.toFormation();
        phone.lineUp();
        Phone.waitFor("PRIMEIRO TEMPO", () -> game.firstHalf);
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

        game.keyPressed(Phone.JOY_LEFT); // the kicker turns, a step a frame, and runs left with the ball
        for (int i = 0; i < 20 && kicker.pose != 0; i++) {
            game.updateGame();
        }
        assertEquals(0, kicker.pose);
        int x = kicker.aimX;
        game.updateGame();
        assertEquals(10, kicker.state);
        assertTrue(kicker.aimX < x);
        game.keyReleased(Phone.JOY_LEFT);
        game.keyReleased(Phone.JOY_FIRE);
        game.updateGame();
        assertFalse("the kicker passes on release", kicker.attacking);
        assertEquals(-1, field.activeIndex);
        assertTrue(field.velocityX != 0 || field.velocityY != 0);

        for (int i = 0; i < 7; i++) {
            game.updateGame();
        }
        assertFalse(field.inputPending);
        game.keyPressed(Phone.JOY_LEFT);
        game.updateGame();
        game.keyReleased(Phone.JOY_LEFT);
        game.updateGame();
        game.keyPressed(Phone.JOY_LEFT); // a second tap within five frames sprints
        game.updateGame();
        assertTrue(field.inputPending);
        game.keyReleased(Phone.JOY_LEFT);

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
        // { home team's event, away team's event, HUD phase, statistics row or -1 }
        int[][] events = { { 3, 5, 11, 1 }, { 7, 8, 12, 3 }, { 11, 12, 10, 2 }, { 22, 23, 5, -1 }, { 24, 25, 8, -1 },
            { 31, 32, 9, -1 } };
        for (int[] e : events) {
            int before = e[3] < 0 ? 0 : game.homeStats[e[3]];
            game.onEvent(e[0]);
            assertEquals(e[2], game.phase);
            assertEquals(home, Phone.get(game, "messageText"));
            if (e[3] >= 0) {
                assertEquals(before + 1, game.homeStats[e[3]]);
            }
            game.onEvent(e[1]);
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
}
