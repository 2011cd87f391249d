package javax.microedition.media;

/**
 * Stand-in for the phone's media device (see Manager).
 */
public class MediaException extends Exception {
    public MediaException(String message) {
        super(message);
    }
}
