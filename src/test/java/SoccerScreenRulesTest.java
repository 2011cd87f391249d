/*
 * Runs SoccerScreen's rules directly on one phone, stopped at the main menu: settings and session
 * records saved and loaded back, group draws, and which group or fixture a stage menu opens on.
 * The fields are static and set once, so one test's changes stay visible to the next. That is why
 * each test sets tournamentType before it calls initGroups.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Settings and session records, the group draws and the stage menus of the cup. */
public class SoccerScreenRulesTest {
    static Phone phone;
    static Animator game;
    static SoccerScreen match;

    @BeforeClass
    public static void phoneAtTheMenu() throws Exception {
        phone = Phone.toMenu(0);
        // Stopping the game loop leaves these tests as the only writers of the game's fields.
        phone.stopLoop();
        game = phone.game;
        match = phone.match;
    }

    @Test
    public void settingsAreStoredAndReadBack() {
        // Each value differs from 2, which the next step writes over all four, so a round trip
        // that stored nothing would fail.
        match.timeIndex = 3;
        match.difficultyIndex = 0;
        match.musicIndex = 1;
        match.sfxIndex = 1;
        match.hasSavedGame = true;
        match.saveSettings();
        match.timeIndex = match.difficultyIndex = match.musicIndex = match.sfxIndex = 2;
        match.hasSavedGame = false;
        match.loadSettings();
        assertEquals(3, match.timeIndex);
        assertEquals(0, match.difficultyIndex);
        assertEquals(1, match.musicIndex);
        assertEquals(1, match.sfxIndex);
        assertTrue(match.hasSavedGame);
    }

    @Test
    public void theSessionComesBackFieldByField() throws Exception {
        // The values are listed in the same order as the back array read after loading, so one
        // array compare checks all thirteen fields.
        int[] values = { 2, 1, 5, 6, 13, 7, 4, 3, 21, 2, 67, 41, 3 };
        match.gameType = values[0];
        Phone.set(match, "tournamentType", values[1]);
        match.stage = values[2];
        match.entryMode = values[3];
        match.selectedTeam = values[4];
        match.formation = values[5];
        match.formationIndex = values[6];
        game.homeScore = values[7];
        match.opponentTeam = values[8];
        game.awayScore = values[9];
        game.minutes = values[10];
        game.seconds = values[11];
        game.stadiumIndex = values[12];
        // The opposite of the reset value, so the flag must come from the record.
        game.firstHalf = false;
        for (int i = 0; i < 5; i++) {
            game.homeStats[i] = i + 1;
            game.awayStats[i] = 10 + i;
        }
        for (int t = 0; t < 32; t++) {
            for (int c = 0; c < 6; c++) {
                // Each cell gets its own value, for example team 3, column 2 holds 3 - 14 = -11,
                // so negative bytes must survive the record too.
                match.teamStats[t][c] = (byte) (t - c * 7);
            }
        }
        Phone.set(match, "tournamentType", 1);
        // This call makes the draw that is saved and then compared with the copy taken from
        // groupDraw.
        match.initGroups(true);
        Phone.set(match, "tournamentType", values[1]);
        byte[][] draw = ResumeTest.copy(match.groupDraw);
        // Changing one cell after the draw makes the table differ from the draw, so both arrays
        // must be stored on their own.
        match.groupTable[2][3] = 31;
        byte[][] table = ResumeTest.copy(match.groupTable);
        match.saveGameSession();

        match.gameType = match.stage = match.entryMode = 0;
        Phone.set(match, "tournamentType", 0);
        match.selectedTeam = match.formation = match.formationIndex = match.opponentTeam = 0;
        game.homeScore = game.awayScore = game.minutes = game.seconds = game.stadiumIndex = 0;
        game.firstHalf = true;
        game.homeStats = new int[5];
        game.awayStats = new int[5];
        // New zeroed arrays replace the live ones, so the checks pass only if loadGameSession
        // fills them from the record.
        byte[][] stats = ResumeTest.copy(match.teamStats);
        match.teamStats = new byte[32][6];
        match.groupDraw = new byte[8][4];
        match.groupTable = new byte[8][4];
        match.loadGameSession();

        int[] back = { match.gameType, (Integer) Phone.get(match, "tournamentType"), match.stage, match.entryMode, match.selectedTeam, match.formation,
                match.formationIndex, game.homeScore, match.opponentTeam, game.awayScore, game.minutes, game.seconds,
                game.stadiumIndex };
        assertArrayEquals(values, back);
        // homeTeam and awayTeam are never set here: loading takes them from selectedTeam 13 and
        // opponentTeam 21.
        assertEquals(13, game.homeTeam);
        assertEquals(21, game.awayTeam);
        assertFalse(game.firstHalf);
        assertFalse(game.halfStarted);
        assertArrayEquals(new int[] { 1, 2, 3, 4, 5 }, game.homeStats);
        assertArrayEquals(new int[] { 10, 11, 12, 13, 14 }, game.awayStats);
        for (int t = 0; t < 32; t++) {
            assertArrayEquals(stats[t], match.teamStats[t]);
        }
        for (int g = 0; g < 8; g++) {
            assertArrayEquals(draw[g], match.groupDraw[g]);
            assertArrayEquals(table[g], match.groupTable[g]);
        }
    }

    @Test
    public void groupsAreTheFixedDrawOrARandomDrawOfEveryTeamOnce() throws Exception {
        Phone.set(match, "tournamentType", 0);
        // tournamentType 0 uses the fixed GROUP_DRAW, and the table starts as a copy of the draw.
        match.initGroups(true);
        for (int g = 0; g < 8; g++) {
            assertArrayEquals(GameConstants.GROUP_DRAW[g], match.groupDraw[g]);
            assertArrayEquals(match.groupDraw[g], match.groupTable[g]);
        }
        Phone.set(match, "tournamentType", 1);
        // Five random draws: 8 groups of 4 fill 32 slots, and no team is seen twice, so each of
        // the 32 teams lands in exactly one slot.
        for (int draw = 0; draw < 5; draw++) {
            match.initGroups(true);
            boolean[] seen = new boolean[32];
            for (int g = 0; g < 8; g++) {
                assertArrayEquals(match.groupDraw[g], match.groupTable[g]);
                for (byte team : match.groupDraw[g]) {
                    assertFalse(seen[team]);
                    seen[team] = true;
                }
            }
        }
        Phone.set(match, "tournamentType", 0);
        match.initGroups(true);
        // The fixed constant itself is checked to list every team once.
        boolean[] seen = new boolean[32];
        for (byte[] group : GameConstants.GROUP_DRAW) {
            for (byte team : group) {
                assertFalse("each team once in the fixed draw", seen[team]);
                seen[team] = true;
            }
        }
    }

    @Test
    public void stageMenusOpenOnThePlayersOwnFixture() throws Exception {
        Phone.set(match, "tournamentType", 0);
        match.initGroups(true);
        match.selectedTeam = 24; // Spain, group H, row 7
        assertEquals(7, match.findGroupOf(1));
        assertEquals(3, match.findGroupOf(4));
        // With team 24 at index 6 of the eight knockout entries, findGroupOf(5) gives 1.
        match.knockoutTeams = new byte[] { 1, 2, 3, 4, 5, 6, 24, 8 };
        assertEquals(1, match.findGroupOf(5));
        match.selectedTeam = 31;
        match.knockoutTeams = new byte[8];
        // Team 31 is absent from the list, and the result is 0, the same value as a real first
        // group.
        assertEquals("not found", 0, match.findGroupOf(5));

        match.gameType = 2;
        match.selectedTeam = match.groupDraw[5][1]; // runner-up of group F meets the winner of E
        match.entryMode = 4;
        // Entering screen 11 with entryMode 4 picks stage 4, fixture row 4 and the winner of group
        // E as the opponent.
        match.changeScreen(11);
        assertEquals(4, match.stage);
        assertEquals("the fixture rows of groups E and F", 4, Phone.get(match, "groupIndex"));
        assertEquals(match.groupDraw[4][0], match.opponentTeam);
        assertFalse(match.tournamentOver);
    }
}
