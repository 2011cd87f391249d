package javax.microedition.media;

/**
 * Stand-in for the phone's media device (see Manager): a control a Player hands out.
 */
public interface Control {
}
