package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.control.VolumeControl;

/**
 * Stand-in for the phone's media device. MicroEmulator's own MIDI player has no controls and
 * needs a sound line that these machines lack, so this one plays nothing: it reads the clip,
 * then keeps the player's state and volume level as a device would.
 */
public final class Manager {

    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        if (stream == null) {
            throw new MediaException("no data for " + type);
        }
        while (stream.read() != -1) {
            // the clip is read, as a device would, and not decoded
        }
        return new SilentPlayer();
    }

    private static class SilentPlayer implements Player, VolumeControl {
        private int state = UNREALIZED;
        private int level = 100;

        public void realize() throws MediaException {
            check();
            if (state == UNREALIZED) {
                state = REALIZED;
            }
        }

        public void start() throws MediaException {
            check();
            state = STARTED;
        }

        public void stop() throws MediaException {
            check();
            if (state == STARTED) {
                state = PREFETCHED;
            }
        }

        public void deallocate() {
            if (state == PREFETCHED || state == STARTED) {
                state = REALIZED;
            }
        }

        public void close() {
            state = CLOSED;
        }

        public long setMediaTime(long now) throws MediaException {
            check();
            return now < 0 ? 0 : now;
        }

        public int getState() {
            return state;
        }

        public void setLoopCount(int count) {
            if (state == STARTED) {
                throw new IllegalStateException("player started");
            }
        }

        public Control[] getControls() {
            return new Control[] { this };
        }

        public int setLevel(int level) {
            this.level = level < 0 ? 0 : level > 100 ? 100 : level;
            return this.level;
        }

        public int getLevel() {
            return level;
        }

        private void check() throws MediaException {
            if (state == CLOSED) {
                throw new MediaException("player closed");
            }
        }
    }
}
