/*
 * Wraps one sampled WAV sound loaded whole from a resource. It plays that sound through the game's
 * shared game.sound slot, which records the one sound most recently started. Both play methods do
 * nothing while game.muteLevel is above zero.
 */
import com.nokia.mid.sound.Sound;

public class SoundEffect {
    private Sound sound;
    private Animator game;
    private byte[] data;
    
    public SoundEffect(final Animator game, final String path) {
        this.game = game;
        final ResourceReader resourceReader = new ResourceReader(path, (short)0);
        final int size = resourceReader.size();
        this.data = new byte[size];
        resourceReader.readInto(this.data, size);
        this.sound = new Sound(this.data, Sound.FORMAT_WAV);
    }
    
    public void playIfIdle(final int loops) {
        if (this.game.muteLevel > 0) {
            return;
        }
        // Never cuts off a sound that is still playing, whichever effect it belongs to; otherwise
        // this effect becomes the current one.
        if (this.game.sound != null) {
            if (this.game.sound.getState() == Sound.SOUND_PLAYING) {
                return;
            }
            this.game.sound = this.sound;
            this.sound.play(loops);
        }
        else {
            this.game.sound = this.sound;
            this.sound.play(loops);
        }
    }
    
    public void playSound(final int loops) {
        if (this.game.muteLevel == 0) {
            // Unlike playIfIdle, this stops any playing sound first so the new one always starts.
            if (this.game.sound != null && this.game.sound.getState() == Sound.SOUND_PLAYING) {
                this.game.sound.stop();
                this.game.sound = null;
            }
            this.game.sound = this.sound;
            this.sound.play(loops);
        }
    }
}
