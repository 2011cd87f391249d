/*
 * Tests the smaller parts on a phone whose loop is stopped right after start, so nothing runs
 * between calls: TextPanel wrapping, menu bounds and scroll thumb, MidiPlayer without its tune
 * file, TileMap loading and clamping, ResourceReader padding, MathUtil's sqrt and sin, and
 * Animator's image cache and key mapping. Only the static game is shared; each test builds its own
 * panel, player, map or reader.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** Text panels, the music, the tile map, resource reading, integer maths, and the image cache. */
public class PartsTest {
    static Animator game;

    @BeforeClass
    public static void phone() throws Exception {
        Phone phone = new Phone();
        phone.stopLoop();
        game = phone.game;
    }

    @Test
    public void textPanelWrapsAtSpacesAndHashesAndItsMenuStopsAtTheEnds() throws Exception {
        // '#' forces a line break and stays at the start of the next line, even when no space
        // comes before it.
        TextPanel panel = new TextPanel(0, 0, 60, 40, 0, 0, 0, 0, 0);
        panel.setGlyphs(GameData.charCodes, GameData.smallWidths, (byte) 7, null);
        panel.wrapText("AB CD #EF", 0, 2, 1);
        assertArrayEquals(new String[] { "AB CD", "#EF" }, (String[]) Phone.get(panel, "lines"));
        panel.wrapText("AB CD #EF#GH", 0, 2, 1); // a break with no space since the last one
        assertArrayEquals(new String[] { "AB CD", "#EF", "GH" }, (String[]) Phone.get(panel, "lines"));
        // Each four-letter word measures 24 px, so two words with a 3 px space take 51 px; a third
        // word would go past the 60 px line.
        panel.wrapText("AAAA BBBB CCCC DDDD", 0, 2, 1); // 24 px a word, 60 px a line
        assertArrayEquals(new String[] { "AAAA BBBB", "CCCC DDDD" }, (String[]) Phone.get(panel, "lines"));
        assertEquals(2, panel.getPageCount());
        assertEquals(6 * 4 + 6 * 4 + 3, panel.measureWidth("AAAA BBBB"));

        // With two items, selectNext stops at index 1 and two selectPrevious calls stop at 0, so
        // the menu does not wrap round.
        panel.initMenu(GameData.yesNoLabels, 88, 100, 1, 2, game.loadImage("ma.png"), 1, 2);
        panel.selectNext();
        assertEquals(1, panel.getSelectedIndex());
        panel.selectPrevious();
        panel.selectPrevious();
        assertEquals(0, panel.getSelectedIndex());
    }

    @Test
    public void theScrollThumbStaysOnItsBarAfterThePanelMoves() throws Exception {
        // Eight one-letter lines, each broken by '#', give a getPageCount of 8.
        TextPanel panel = new TextPanel(0, 0, 60, 40, 0, 0, 0, 0, 8); // 4 lines a page, a bar 8 px wide
        panel.setGlyphs(GameData.charCodes, GameData.smallWidths, (byte) 7, null);
        panel.wrapText("A #B #C #D #E #F #G #H", 0, 2, 1);
        assertEquals(8, panel.getPageCount());
        // After the panel moves to y 20, the thumb must follow it: a scroll at the top puts it at
        // 20 + 6 for the arrow + 2, which is 28, and one step down adds thumbStep.
        panel.setPanelY(20);
        panel.scrollUp();
        assertEquals("just below the bar's top arrow", 20 + 6 + 2, Phone.get(panel, "thumbY"));
        panel.scrollDown();
        assertEquals("one step down", 28 + (Integer) Phone.get(panel, "thumbStep"), Phone.get(panel, "thumbY"));
    }

    @Test
    public void aMissingTuneLeavesTheMusicSilent() throws Exception {
        // The tune file is renamed for the duration of the test and renamed back in finally, so
        // later tests still find it; play then has to leave currentTrack at -1.
        File tune = new File(MidiPlayer.class.getResource("sfx/main.mid").toURI());
        File away = new File(tune.getPath() + ".away");
        assertTrue(tune.renameTo(away));
        try {
            MidiPlayer music = new MidiPlayer();
            music.play(0, -1);
            assertEquals(-1, music.currentTrack);
            music.stopAll();
        } finally {
            away.renameTo(tune);
        }
    }

    @Test
    public void tileMapReadsItsLevelAndClampsTileIndices() throws Exception {
        // t2.mob gives a level 64 wide and 48 high; tileIndex is x + y * 64, so (3, 2) gives 131,
        // and a coordinate outside the level gives 0.
        TileMap map = new TileMap(16, 16, 11, 14);
        map.loadLevel(null, null, null, "t2.mob", 0, 0, 4, 4);
        assertEquals(64, Phone.get(map, "levelWidth"));
        assertEquals(48, Phone.get(map, "levelHeight"));
        assertEquals(3 + 2 * 64, map.tileIndex(3, 2));
        assertEquals(0, map.tileIndex(-1, 0));
        assertEquals(0, map.tileIndex(0, 48));
    }

    @Test
    public void resourceReaderReadsTheWholeFileAndZeroPastItsEnd() {
        // 0.dat is 2 bytes long: readInto for 3 writes zeros into the first two and leaves the
        // third at 9, and a read past the end returns 0.
        ResourceReader reader = new ResourceReader("0.dat", (short) 0);
        assertEquals(2, reader.size());
        byte[] into = { 9, 9, 9 };
        reader.readInto(into, 3);
        assertArrayEquals(new byte[] { 0, 0, 9 }, into);
        assertEquals(0, reader.read());
        ResourceReader wav = new ResourceReader("sfx/kick.wav", (short) 1);
        assertEquals('F', wav.read()); // mode 1 skips "RIF"
    }

    @Test
    public void integerSquareRootAndSine() {
        // sqrt rounds down, so 15 gives 3 and 10000000 gives 3162 (3162² is 9998244); sin works
        // modulo 360, so 450 gives the same value as 90.
        assertEquals(0, MathUtil.sqrt(0));
        assertEquals(3, MathUtil.sqrt(15));
        assertEquals(4, MathUtil.sqrt(16));
        assertEquals(3162, MathUtil.sqrt(10000000));
        assertEquals(46340, MathUtil.sqrt(Integer.MAX_VALUE));
        assertEquals(0, MathUtil.sin(0));
        assertEquals(32768, MathUtil.sin(90));
        assertEquals(-32768, MathUtil.sin(270));
        assertEquals(32768, MathUtil.sin(450));
    }

    @Test
    public void aMissingImageIsNullAndTakesNoCacheSlot() {
        // A failed load returns null and leaves imageCount as it was; loading f.png a second time
        // returns the same Image and adds only one slot.
        int count = game.imageCount;
        assertNull(game.loadImage("missing.png"));
        assertEquals(count, game.imageCount);
        Image flags = game.loadImage("f.png");
        assertSame(flags, game.loadImage("f.png"));
        assertEquals(count + 1, game.imageCount);
    }

    @Test
    public void anUnknownKeySetsNothing() {
        // After resetInput, '#' matches none of the keys the game maps, so all five flags stay
        // false.
        game.resetInput();
        game.keyPressed('#');
        assertFalse(game.pressedMenu || game.pressedBack || game.pressedNum5 || game.pressedFire || game.pressedSpecial);
    }
}
