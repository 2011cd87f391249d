package javax.microedition.media;

/**
 * Stand-in for the phone's media device (see Manager): the Player members the game calls.
 */
public interface Player {
    int UNREALIZED = 100;
    int REALIZED = 200;
    int PREFETCHED = 300;
    int STARTED = 400;
    int CLOSED = 0;

    void realize() throws MediaException;

    void start() throws MediaException;

    void stop() throws MediaException;

    void deallocate();

    void close();

    long setMediaTime(long now) throws MediaException;

    int getState();

    void setLoopCount(int count);

    Control[] getControls();
}
