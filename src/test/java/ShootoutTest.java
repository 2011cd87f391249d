import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 8: a drawn knockout match goes to extra time, then to a penalty shootout. */
public class ShootoutTest {

    @Test
    public void drawnKnockoutMatchGoesToExtraTimeThenPenalties() throws Exception {
        Phone phone = Phone.toMenu(0).kickOff();
        Animator game = phone.game;
        SoccerScreen match = phone.match;
        match.gameType = 2; // a round-of-16 cup match, as the cup sets it up
        match.stage = 4;

        phone.endHalf(45);
        phone.press(Phone.FIRE);
        phone.kickOffHalf();
        phone.endHalf(90);
        game.homeScore = 1;
        game.awayScore = 1;
        phone.press(Phone.FIRE);

        Phone.waitFor("extra time", () -> game.state == 1 && (Boolean) Phone.get(game, "penaltyShootout"));
        assertEquals(0, game.minutes);
        assertEquals(1, game.homeScore);
        assertEquals(1, game.awayScore);
        phone.kickOffHalf();
        phone.endHalf(15);
        assertEquals(15, game.minutes);
        phone.press(Phone.FIRE);
        phone.kickOffHalf();
        phone.endHalf(30);
        assertEquals(4, game.phase);
        game.homeScore = 1;
        game.awayScore = 1;
        Phone.set(game, "penaltyRound", 9); // as an earlier match's shootout left it
        phone.press(Phone.FIRE);

        Phone.waitFor("penalty shootout", () -> game.state == 9);
        assertTrue((Boolean) Phone.get(game, "penaltyActive"));
        assertEquals("the shootout starts at its first kick", 0, Phone.get(game, "penaltyRound"));
        assertEquals(20, game.field.state);

        // after nine kicks, three scored against two: the home team wins the shootout
        phone.stopLoop();
        Phone.set(game, "penaltyRound", 8);
        Phone.set(game, "homePenalties", 3);
        Phone.set(game, "awayPenalties", 2);
        Phone.set(game, "penaltyTimer", 0);
        int score = game.homeScore;
        game.nextPenalty();
        assertEquals(score + 1, game.homeScore);
        game.startThread();
        Phone.waitFor("FIM DO TEMPO", () -> game.state == 4 && game.phase == 4 && (Boolean) Phone.get(game, "showPenaltyPanel"));
        phone.press(Phone.FIRE);
        phone.waitScreen(12);
        assertEquals(score + 1, match.goals[game.homeTeam]);
    }
}
