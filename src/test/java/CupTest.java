/*
 * Plays a full MUNDIAL cup through the live loop with audio off: the draw must equal GROUP_DRAW,
 * three group matches against fixed opponents are won 2:0 and four knockout matches are won 1:0,
 * ending at screen 14 with stage 9. After each group match, all 32 teams must have played as many
 * matches as there have been rounds, and every group must be ordered by points.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 7: a MUNDIAL cup played through its group rounds and knockout rounds to the trophy. */
public class CupTest {

    @Test
    public void playsTheCupToTheTrophy() throws Exception {
        Phone phone = Phone.toMenu(1);
        SoccerScreen match = phone.match;
        phone.toCup(); // Angola, group D
        for (int g = 0; g < 8; g++) {
            assertArrayEquals(GameConstants.GROUP_DRAW[g], match.groupDraw[g]);
        }
        assertEquals(3, Phone.get(match, "groupIndex"));
        // Each group round then runs screen 11 (stage and opponent), screen 8, the played match
        // and screen 12, and goes back through screen 7.
        phone.press(Phone.FIRE);

        int[] opponents = { 21, 13, 17 }; // Portugal, Iran, Mexico
        for (int round = 1; round <= 3; round++) {
            phone.waitScreen(11);
            assertEquals(round, match.stage);
            assertEquals(opponents[round - 1], match.opponentTeam);
            phone.press(Phone.FIRE);
            phone.waitScreen(8);
            phone.play(2, 0);
            for (int team = 0; team < 32; team++) {
                byte[] s = match.teamStats[team];
                assertEquals("every team has played each round", round, s[0] + s[1] + s[2]);
                assertEquals(3 * s[0] + s[1], s[5]);
            }
            for (int g = 0; g < 8; g++) {
                for (int slot = 0; slot < 3; slot++) {
                    assertTrue("group sorted by points",
                            match.teamStats[match.groupDraw[g][slot]][5] >= match.teamStats[match.groupDraw[g][slot + 1]][5]);
                }
            }
            phone.press(Phone.FIRE);
            phone.waitScreen(7);
            phone.press(Phone.FIRE);
        }
        // Three wins put team 0 at the top of groupDraw[3], the group index read before the first
        // round.
        assertEquals("three wins top the group", 0, match.groupDraw[3][0]);
        for (int stage = 4; stage <= 7; stage++) {
            phone.waitScreen(11);
            assertEquals(stage, match.stage);
            phone.press(Phone.FIRE);
            phone.waitScreen(8);
            phone.play(1, 0);
            // goals is indexed by team, as the group checks in AnimatorRulesTest show, so team 0's
            // entry holds the 1 it scored in the match just played.
            assertEquals(1, match.goals[0]);
            phone.press(Phone.FIRE);
        }
        phone.waitScreen(14);
        assertEquals(9, match.stage);
    }
}
