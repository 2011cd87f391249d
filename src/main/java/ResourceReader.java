/*
 * Loads a whole resource into a byte array, then hands it out in order through read and readInto.
 * The stream is opened twice: once to count the bytes, since the length is not known in advance,
 * and again to fill an array of exactly that size.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ResourceReader {
    private int space;
    private int tab;
    private int carriageReturn;
    private int lineFeed;
    private int zero;
    private int nine;
    private int minus;
    /**
     * Set when either pass throws IOException; data may then still be null while size holds
     * however many bytes were counted.
     */
    private boolean error;
    private String path;
    private int pos;
    private int size;
    private byte[] data;
    private short mode;
    
    public ResourceReader(final String path, final short mode) {
        this.size = 0;
        this.space = 32;
        this.tab = 9;
        this.carriageReturn = 13;
        this.lineFeed = 10;
        this.zero = 48;
        this.nine = 57;
        this.minus = 45;
        this.pos = 0;
        this.error = false;
        this.path = path;
        this.mode = mode;
        try {
            // The leading slash makes the path absolute rather than relative to this class's
            // package.
            InputStream is = this.getClass().getResourceAsStream("/" + this.path);
            this.size = 0;
            // mode 1 skips the first three bytes
            if (this.mode == 1) {
                is.read();
                is.read();
                is.read();
            }
            int value;
            while ((value = is.read()) != -1) {
                ++this.size;
            }
            is.close();
            System.out.println("file: [" + this.path + "] size = " + this.size);
            this.data = new byte[this.size];
            is = this.getClass().getResourceAsStream("/" + this.path);
            // The second pass must skip the same bytes as the first, so that data lines up with
            // the counted size.
            if (this.mode == 1) {
                is.read();
                is.read();
                is.read();
            }
            // A stream may hand out fewer bytes than asked in one read, so it is read until full.
            new DataInputStream(is).readFully(this.data, 0, this.size);
            is.close();
        }
        catch (IOException ex) {
            this.error = true;
            System.out.println("Reader ERROR: " + this.path);
        }
    }
    
    public byte read() {
        if (this.pos >= this.size) {
            // Past the end it returns 0 and pos stays put; callers that need to detect the end
            // compare against size.
            return 0;
        }
        return this.data[this.pos++];
    }
    
    public void readInto(final byte[] array, int count) {
        int index = 0;
        while (count-- > 0) {
            // Stops early at the end of data and leaves the rest of array untouched; writing
            // always starts at array index 0.
            if (this.pos >= this.size) {
                break;
            }
            array[index++] = this.data[this.pos++];
        }
    }
    
    public int size() {
        return this.size;
    }
}
