import javax.microedition.midlet.MIDlet;

/**
 * startApp runs again on resume after pauseApp; only the first call builds the Animator, so a
 * resumed game goes on where it was.
 */
public class Midlet extends MIDlet {
    private Animator game;

    @Override
    public void startApp() {
        if (this.game == null) {
            this.game = new Animator(this);
        }
    }

    @Override
    public void pauseApp() {
    }

    @Override
    public void destroyApp(final boolean unconditional) {
        this.notifyDestroyed();
    }
}
