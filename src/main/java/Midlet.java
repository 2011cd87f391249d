import javax.microedition.midlet.MIDlet;

/**
 * startApp runs again on resume after pauseApp, and each call builds a new Animator.
 */
public class Midlet extends MIDlet {
    private Animator game;

    @Override
    public void startApp() {
        this.game = new Animator(this);
    }

    @Override
    public void pauseApp() {
    }

    @Override
    public void destroyApp(final boolean unconditional) {
        this.notifyDestroyed();
    }
}
