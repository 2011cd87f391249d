/*
 * Drives Animator's rules directly on one match, kicked off once for the whole class with the
 * audio answer 1, and with the loop stopped so that each test calls private methods itself through
 * reflection and Phone's field access. The static phone, game and match are shared by every test,
 * so each test first writes the fields it reads (clock, scores, stage, seed, group rows) instead
 * of relying on what an earlier test left. tick moves game.now a second ahead before each
 * reflective call, and clockAt puts the clock at a known point. The seed sweeps try each seed from
 * 0 to 32767.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.BeforeClass;
import org.junit.Test;

/** The match clock, the shootout, the cup's simulated results and tables, and the random numbers. */
public class AnimatorRulesTest {
    static Phone phone;
    static Animator game;
    static SoccerScreen match;

    /**
     * Runs once; stopLoop comes after kickOff so that no frame can run between a test's own calls
     * and overwrite the fields it has just set.
     */
    @BeforeClass
    public static void matchInPlay() throws Exception {
        phone = Phone.toMenu(1).kickOff();
        phone.stopLoop();
        game = phone.game;
        match = phone.match;
    }

    /**
     * Advances game.now by 1000 before invoking the named no-argument method, so each updateClock
     * call sees one second gone by, as the asserts on seconds show.
     */
    static void tick(String method) throws Exception {
        Method m = Animator.class.getDeclaredMethod(method);
        m.setAccessible(true);
        game.now += 1000;
        m.invoke(game);
    }

    /**
     * The extraTime flag is written to the penaltyShootout field, and nextPhase, phase and the
     * pause are cleared so the next tick alone decides whether the period ends.
     */
    static void clockAt(boolean firstHalf, boolean extraTime, int minutes, int seconds) throws Exception {
        game.firstHalf = firstHalf;
        Phone.set(game, "penaltyShootout", extraTime);
        Phone.set(game, "nextPhase", 0);
        game.clockPaused = false;
        game.phase = 0;
        game.minutes = minutes;
        game.seconds = seconds;
    }

    @Test
    public void theClockEndsEachHalfAndExtraTime() throws Exception {
        // From 44:59 one tick gives 45:00, and only the following tick sets nextPhase to 2, so
        // 45:00 is shown before the half ends.
        clockAt(true, false, 44, 59);
        tick("updateClock");
        assertEquals(45, game.minutes);
        assertEquals(0, game.seconds);
        tick("updateClock");
        assertEquals("half-time after 45:00", 2, Phone.get(game, "nextPhase"));

        // A second half that starts at 45:00 keeps running (seconds becomes 1), while 90:00 in the
        // second half gives nextPhase 4.
        clockAt(false, false, 45, 0);
        tick("updateClock");
        assertEquals("the second half goes on from 45", 1, game.seconds);
        clockAt(false, false, 90, 0);
        tick("updateClock");
        assertEquals(4, Phone.get(game, "nextPhase"));

        // With penaltyShootout set, the periods end at 15 and 30 instead of 45 and 90, with the
        // same nextPhase values 2 and 4.
        clockAt(true, true, 15, 0);
        tick("updateClock");
        assertEquals(2, Phone.get(game, "nextPhase"));
        clockAt(false, true, 30, 0);
        tick("updateClock");
        assertEquals(4, Phone.get(game, "nextPhase"));

        clockAt(true, false, 10, 0);
        game.clockPaused = true;
        tick("updateClock");
        assertEquals("a paused clock stands", 0, game.seconds);
    }

    @Test
    public void theShootoutIsDecidedAfterNineKicksAndATieStartsAnotherSeries() throws Exception {
        // Score 1:1 after eight kicks at two each; a penaltyTimer above zero holds the ninth kick
        // back, so round 8 stays.
        game.state = 9;
        game.phase = 0;
        Phone.set(game, "nextPhase", 0);
        game.homeScore = 1;
        game.awayScore = 1;
        Phone.set(game, "penaltyRound", 8);
        Phone.set(game, "homePenalties", 2);
        Phone.set(game, "awayPenalties", 2);
        Phone.set(game, "penaltyTimer", 5);
        game.nextPenalty();
        assertEquals("nothing while the interval runs", 8, Phone.get(game, "penaltyRound"));

        // With the timer at zero the ninth kick is taken, and the field goes to whichever of
        // states 19 and 20 penaltyKind did not hold before the call.
        Phone.set(game, "penaltyTimer", 0);
        int kind = (Integer) Phone.get(game, "penaltyKind");
        game.nextPenalty();
        assertEquals(kind == 19 ? 20 : 19, game.field.state);
        assertEquals("a tie restarts the series", 0, Phone.get(game, "penaltyRound"));
        assertEquals(0, Phone.get(game, "homePenalties"));
        assertEquals(1, game.homeScore);

        // Home's tally is 0 after the reset and away's is set to 1, so after round 8 away leads:
        // awayScore becomes 2 for a 1:2 result and nextPhase becomes 4.
        Phone.set(game, "penaltyRound", 8);
        Phone.set(game, "awayPenalties", 1);
        Phone.set(game, "penaltyTimer", 0);
        game.nextPenalty();
        assertEquals(1, game.homeScore);
        assertEquals(2, game.awayScore);
        assertEquals(4, Phone.get(game, "nextPhase"));
        Phone.set(game, "penaltyTimer", 0);
        game.nextPenalty();
        assertEquals("a decided shootout takes no more kicks while its end is shown", 2, game.awayScore);
    }

    @Test
    public void groupRoundsRecordEveryMatchAndSortTheGroups() throws Exception {
        // stage 1 with fresh groups makes startTournament record the played 3:1 of team 11 over
        // team 4 and fill in results for every other team of the round.
        Phone.set(match, "tournamentType", 0);
        match.initGroups(true);
        match.stage = 1;
        game.homeTeam = 11;
        game.awayTeam = 4;
        game.homeScore = 3;
        game.awayScore = 1;
        game.startTournament();
        assertEquals(2, match.entryMode);
        // Each stats row is checked as wins, draws, losses, goals for, goals against and points:
        // one match each, points equal to 3 per win plus 1 per draw, and total goals scored equal
        // to total goals conceded.
        int goalsFor = 0;
        int goalsAgainst = 0;
        for (byte[] s : match.teamStats) {
            assertEquals(1, s[0] + s[1] + s[2]);
            assertEquals(3 * s[0] + s[1], s[5]);
            goalsFor += s[3];
            goalsAgainst += s[4];
        }
        assertEquals(goalsFor, goalsAgainst);
        assertArrayEquals(new byte[] { 1, 0, 0, 3, 1, 3 }, match.teamStats[11]);
        assertEquals(3, match.goals[11]);
        assertEquals(1, match.goals[4]);

        // whatever the rolls, a simulated group match counts once for both teams
        Method play = Animator.class.getDeclaredMethod("playMatch", int.class, int.class);
        play.setAccessible(true);
        // Both rows are replaced by zeroed ones before each seed, so the count checked comes from
        // that one simulated match alone.
        for (int seed = 0; seed < 32768; seed++) {
            Phone.set(game, "seed", seed);
            match.teamStats[14] = new byte[6];
            match.teamStats[18] = new byte[6];
            play.invoke(game, 14, 18);
            assertEquals(1, match.teamStats[14][0] + match.teamStats[14][1] + match.teamStats[14][2]);
            assertEquals(1, match.teamStats[18][0] + match.teamStats[18][1] + match.teamStats[18][2]);
        }

        // points first, then goal difference, then goals scored
        byte[][] stats = { { 1, 0, 0, 1, 0, 3 }, { 1, 0, 0, 3, 1, 3 }, { 1, 0, 0, 4, 2, 3 }, { 0, 1, 0, 0, 0, 1 } };
        // Teams 20, 21 and 22 all have 3 points; their goal differences are 1, 2 and 2, and 4
        // goals against 3 puts 22 above 21, while team 23's 1 point puts it last, giving 22, 21,
        // 20, 23.
        match.groupDraw[0] = new byte[] { 20, 21, 22, 23 };
        for (int i = 0; i < 4; i++) {
            match.teamStats[20 + i] = stats[i];
        }
        Method sort = Animator.class.getDeclaredMethod("sortGroup");
        sort.setAccessible(true);
        sort.invoke(game);
        assertArrayEquals(new byte[] { 22, 21, 20, 23 }, match.groupDraw[0]);
    }

    @Test
    public void knockoutRoundsAdvanceThePlayedResultAndTheSimulatedWinners() throws Exception {
        Phone.set(match, "tournamentType", 0);
        match.initGroups(true);
        // At stage 4 the played 0:2 sends the away team (second in groupDraw[1]) into
        // knockoutTeams[0], and entryMode becomes 5.
        match.stage = 4;
        game.homeTeam = match.groupDraw[0][0];
        game.awayTeam = match.groupDraw[1][1];
        game.homeScore = 0;
        game.awayScore = 2;
        game.startTournament();
        assertEquals(5, match.entryMode);
        assertEquals("the played match's winner goes through", game.awayTeam, match.knockoutTeams[0]);
        // whatever the rolls, one of the two teams of a simulated knockout match goes through
        Method play = Animator.class.getDeclaredMethod("playMatch", int.class, int.class);
        play.setAccessible(true);
        // At stage 5 playMatch returns a team id, which must be one of its two arguments whatever
        // the seed.
        match.stage = 5;
        for (int seed = 0; seed < 32768; seed++) {
            Phone.set(game, "seed", seed);
            int winner = (Integer) play.invoke(game, 14, 18);
            assertTrue(winner == 14 || winner == 18);
        }

        // a final won by the team in the second slot: results, then the trophy
        match.gameType = 2;
        // Team 24 sits in knockoutTeams[1] and wins 1:0 as the selected team; changeScreen(12)
        // sets entryMode 9, and one update from screen 11 moves on to screen 14.
        match.stage = 7;
        match.knockoutTeams[0] = 3;
        match.knockoutTeams[1] = 24;
        match.selectedTeam = game.homeTeam = 24;
        match.opponentTeam = game.awayTeam = 3;
        game.homeScore = 1;
        game.awayScore = 0;
        match.changeScreen(12);
        assertEquals(9, match.entryMode);
        match.changeScreen(11);
        match.update();
        assertEquals(14, match.screenId);
    }

    @Test
    public void randomNumbersStayInTheirBounds() throws Exception {
        // Each bound is drawn 1000 times and every draw must lie in 0 to max - 1; a bound of 1
        // must always give 0.
        for (int max : new int[] { 1, 7, 32 }) {
            for (int i = 0; i < 1000; i++) {
                int r = game.nextRandom(max);
                assertTrue(r >= 0 && r < max);
            }
        }
        int seed = (Integer) Phone.get(game, "seed");
        assertEquals(0, game.nextRandom(0));
        assertEquals("nextRandom(0) leaves the sequence as it was", seed, Phone.get(game, "seed"));
    }
}
