/*
 * Plays MIDI music through Player objects held in one static array, one slot per track, with a
 * single slot loaded from sfx/main.mid at construction. Each slot is realized once on load and
 * then kept. play starts a slot with a loop count, first stopping whichever other slot
 * currentTrack names, and stopTrack rewinds and releases a slot. currentTrack is -1 after
 * construction and after any successful stopTrack. mute is checked on each play call, while
 * setVolume pushes its level into each loaded player's VolumeControl.
 */
import java.io.InputStream;

import javax.microedition.media.Control;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class MidiPlayer {
    public short volume = 48;
    public int mute = 0;
    /**
     * Static, so every MidiPlayer shares these players; each constructor call replaces the array
     * and loads it again.
     */
    private static Player[] players;
    public int currentTrack;
    
    public MidiPlayer() {
        MidiPlayer.players = new Player[1];
        this.loadTrack(0, "sfx/main.mid");
        // Set after loading so the first play call has no previous track to stop.
        this.currentTrack = -1;
        this.setVolume(this.volume);
    }
    
    private void loadTrack(final int track, final String path) {
        // On any failure the slot is closed and left null, and play, stopTrack and setVolume each
        // skip a null slot.
        try {
            final InputStream resourceAsStream = this.getClass().getResourceAsStream(path);
            MidiPlayer.players[track] = Manager.createPlayer(resourceAsStream, "audio/midi");
            MidiPlayer.players[track].realize();
            System.out.println("sfxLoad: OK: " + track);
        }
        catch (Exception ex) {
            System.out.println("sfxLoad: ERROR: " + track);
            if (MidiPlayer.players[track] != null) {
                MidiPlayer.players[track].close();
                MidiPlayer.players[track] = null;
            }
        }
    }
    
    public void setVolume(final short volume) {
        this.volume = volume;
        for (int i = 0; i < MidiPlayer.players.length; ++i) {
            // A track that failed to load has no player to set.
            if (MidiPlayer.players[i] == null) {
                continue;
            }
            final Control[] controls = MidiPlayer.players[i].getControls();
            for (int j = 0; j < controls.length; ++j) {
                // VolumeControl levels run from 0 to 100, so the default 48 is a little under half
                // volume.
                if (controls[j] instanceof VolumeControl) {
                    ((VolumeControl)controls[j]).setLevel(volume);
                }
            }
        }
    }
    
    public void play(final int currentTrack, final int loopCount) {
        // mute only blocks new starts. A track that is already playing keeps playing. A track that
        // failed to load plays nothing.
        if (this.mute > 0 || MidiPlayer.players[currentTrack] == null) {
            return;
        }
        try {
            // Asking for the current track again restarts it only if it is no longer STARTED, for
            // example after its loops ran out; while it is playing, the call is ignored and
            // loopCount is not applied.
            if (this.currentTrack != -1 && this.currentTrack == currentTrack) {
                if (MidiPlayer.players[this.currentTrack].getState() == Player.STARTED) {
                    return;
                }
            }
            else if (this.currentTrack != -1) {
                // A different track replaces the current one, which is rewound and released first.
                this.stopTrack(this.currentTrack);
            }
            MidiPlayer.players[currentTrack].setLoopCount(loopCount);
            MidiPlayer.players[currentTrack].start();
            // Reached only when start succeeds; a MediaException skips this and is swallowed.
            this.currentTrack = currentTrack;
        }
        catch (MediaException ex) {}
    }
    
    public void stopTrack(final int track) {
        if (MidiPlayer.players[track] == null) {
            return;
        }
        try {
            MidiPlayer.players[track].stop();
            // Rewinding makes the next start begin at the top, and deallocate moves the player
            // back to REALIZED, so the next start acquires its resources again.
            MidiPlayer.players[track].setMediaTime(0L);
            MidiPlayer.players[track].deallocate();
            // Cleared for whichever track index was passed, not only when it equals currentTrack.
            this.currentTrack = -1;
        }
        catch (MediaException ex) {}
    }
    
    public void stopAll() {
        for (int i = 0; i < MidiPlayer.players.length; ++i) {
            this.stopTrack(i);
        }
    }
}
