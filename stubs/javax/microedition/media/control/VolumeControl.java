package javax.microedition.media.control;

import javax.microedition.media.Control;

/**
 * Stand-in for the phone's media device (see Manager): a player's volume, 0 to 100.
 */
public interface VolumeControl extends Control {
    int setLevel(int level);

    int getLevel();
}
