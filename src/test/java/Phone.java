import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts Midlet as the phone does, in MicroEmulator's headless device with its RecordStore in
 * memory, and presses the phone's keys on the game's canvas. One phone per test JVM.
 */
class Phone {
    static final int UP = Canvas.KEY_NUM2;
    static final int DOWN = Canvas.KEY_NUM8;
    static final int LEFT = Canvas.KEY_NUM4;
    static final int RIGHT = Canvas.KEY_NUM6;
    static final int FIRE = Canvas.KEY_NUM5;
    /** The joystick's fire: the game action FIRE that play reads (MicroEmulator maps it to -5). */
    static final int JOY_FIRE = -5;
    static final int JOY_LEFT = -3;
    static final int BACK = FullCanvas.KEY_SOFTKEY2;

    final Animator game;
    final SoccerScreen match;

    Phone() throws Exception {
        Headless.main(new String[] { "--appclassloader", "system", "Midlet" });
        Animator found = null;
        for (long end = System.currentTimeMillis() + 20000; found == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            MIDlet midlet = MIDletBridge.getCurrentMIDlet();
            Displayable current = midlet == null ? null : Display.getDisplay(midlet).getCurrent();
            if (current instanceof Animator) {
                found = (Animator) current;
            }
        }
        assertTrue("the game's canvas is on the display", found != null);
        game = found;
        match = game.match;
    }

    /** Starts the phone and answers the audio question (0 LIGAR, 1 DESLIGAR); waits for the menu. */
    static Phone toMenu(int audio) throws Exception {
        Phone phone = new Phone();
        phone.waitScreen(2);
        if (audio == 1) {
            phone.press(RIGHT);
        }
        phone.press(FIRE);
        phone.waitScreen(4);
        phone.waitMenuReady();
        return phone;
    }

    /** From the main menu: a friendly match with the first team, kicked off and in play. */
    Phone kickOff() throws Exception {
        toFormation();
        lineUp();
        kickOffHalf();
        return this;
    }

    /** From the main menu: PARTIDA with the first team, to the formation screen (8). */
    void toFormation() throws Exception {
        press(FIRE);
        waitScreen(6);
        press(FIRE);
        waitScreen(11);
        press(FIRE);
        waitScreen(8);
    }

    /** From screen 8: loads the match and ends its line-up. */
    void lineUp() throws Exception {
        press(FIRE);
        waitFor("the match is loaded", () -> game.state == 1 && game.field != null && game.field.state == 21);
        press(FIRE);
        waitFor("line-up over", () -> game.field.state == 0);
    }

    /** Once the HUD's wipe has shown the half's name, holds fire to kick off; the clock runs. */
    void kickOffHalf() throws Exception {
        waitFor("the half is named", () -> game.state == 1 && (game.phase == 1 || game.phase == 3));
        hold(JOY_FIRE, 300);
        waitFor("kick-off", () -> game.field.state == 2 && !game.clockPaused);
    }

    /** Sets the clock a second before the given minute and waits for the panel that ends the half. */
    void endHalf(int minute) throws Exception {
        game.minutes = minute - 1;
        game.seconds = 59;
        waitFor("the end of the half", () -> (Boolean) get(game, "showPenaltyPanel"));
    }

    /** From screen 8: plays the match through both halves, ending it home:away, to the results. */
    void play(int home, int away) throws Exception {
        lineUp();
        kickOffHalf();
        endHalf(45);
        press(FIRE);
        kickOffHalf();
        game.homeScore = home;
        game.awayScore = away;
        endHalf(90);
        game.homeScore = home; // as it stands at the final whistle
        game.awayScore = away;
        press(FIRE);
        waitScreen(12);
    }

    /** From the main menu: a MUNDIAL cup with the first team, Angola, at its group table. */
    void toCup() throws Exception {
        press(DOWN);
        press(FIRE); // COPA
        waitFor("cup menu", () -> match.screenId == 17);
        press(FIRE); // MUNDIAL
        waitScreen(6);
        press(FIRE);
        waitScreen(7);
    }

    /** Holds a key down for some milliseconds, as a player does in a match. */
    void hold(int key, long ms) throws Exception {
        game.keyPressed(key);
        Thread.sleep(ms);
        game.keyReleased(key);
    }

    /** Presses and releases a key on a frame boundary, and waits until the game has taken it. */
    void press(int key) throws Exception {
        waitIdle();
        game.keyPressed(key);
        waitFor("key " + key + " taken", () -> !(game.pressedNum2 || game.pressedNum4 || game.pressedNum6 || game.pressedNum5
                || game.pressedNum8 || game.pressedBack || game.pressedMenu || game.pressedFire));
        game.keyReleased(key);
    }

    /** Presses a key n times. */
    void press(int key, int times) throws Exception {
        for (int i = 0; i < times; i++) {
            press(key);
        }
    }

    /** Waits until the game loop sleeps between two frames. */
    void waitIdle() throws Exception {
        Thread loop = game.gameThread;
        for (int i = 0; i < 500 && loop != null && loop.getState() != Thread.State.TIMED_WAITING; i++) {
            Thread.sleep(1);
        }
    }

    void waitScreen(int screen) throws Exception {
        try {
            waitFor("screen " + screen, () -> match.screenId == screen && game.state == 2);
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + ", at screen " + match.screenId + " in state " + game.state);
        }
    }

    /** The menu panel opens and reveals its items before it takes a key. */
    void waitMenuReady() throws Exception {
        waitFor("menu panel open", () -> (Boolean) get(match, "panelOpen")
                && (Integer) get(match, "visibleItems") == ((String[]) get(match, "menuItems")).length);
    }

    /** Stops the game loop, so a test can call the game's own methods frame by frame. */
    void stopLoop() throws Exception {
        Thread loop = game.gameThread;
        game.gameThread = null;
        loop.join(5000);
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    static void waitFor(String what, Condition condition) throws Exception {
        for (long end = System.currentTimeMillis() + 30000; !condition.holds(); Thread.sleep(10)) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
        }
    }

    /** Reads a field that the game keeps private. */
    static Object get(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    static void set(Object owner, String name, Object value) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }
}
