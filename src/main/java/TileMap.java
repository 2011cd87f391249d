/*
 * Keeps a scrolling tile background for a MIDP canvas: loadLevel reads a level resource into
 * per-tile offsets into a wall image, setScroll turns a scroll position into a start tile and a
 * pixel remainder, and draw paints the visible grid and then white field markings. loadLevel must
 * run before draw, because draw indexes tileOffsetPixels, which loadLevel allocates. The markings
 * and the two panel images use the raw scroll, while the tile grid uses the scroll shifted by a
 * fixed (256, 288).
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TileMap {

    /**
     * Sizes the viewport one tile larger than columns by rows in each direction, so a view
     * scrolled part of a tile still covers its right and bottom edges. For example, 10 by 12 with
     * 16-pixel tiles gives an 11 by 13 grid of 176 by 208 pixels.
     */
    protected TileMap(int tileWidth, int tileHeight, int columns, int rows)
    {
        tileType = null;
        tileOffsetPixels = null;
        xMap = 0;
        yMap = 0;
        xStartTile = 0;
        yStartTile = 0;
        xOffsetPixels = 0;
        yOffsetPixels = 0;
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        iTileCntX = columns + 1;
        iTileCntY = rows + 1;
        iPixelCntX = iTileCntX * tileWidth;
        iPixelCntY = iTileCntY * tileHeight;
    }

    /**
     * Converts map coordinates to a row-major index. Any index outside 0 to tileCount-1 falls back
     * to tile 0 instead of throwing.
     */
    public int tileIndex(int x, int y)
    {
        int index = x + y * levelWidth;
        if(index < 0)
            index = 0;
        if(index >= tileCount)
            index = 0;
        return index;
    }

    /**
     * Keeps the raw scroll for the markings and panels, then adds (256, 288) and splits the result
     * into a start tile and a pixel remainder in 16-pixel steps. For example, x = 40 becomes 296,
     * giving start tile 18 and offset 8.
     */
    public void setScroll(int x, int y)
    {
        xMap = x;
        yMap = y;
        x += 256;
        y += 288;
        xStartTile = x >> 4;
        xOffsetPixels = x - (xStartTile << 4);
        yStartTile = y >> 4;
        yOffsetPixels = y - (yStartTile << 4);
    }

    /**
     * Reads and parses the level, then sets the scroll. On a read or parse error it prints a
     * message and returns without calling setScroll.
     */
    public void loadLevel(Image wall, Image left, Image right, String path, int x, int y, int width, int height)
    {
        backLeft = left;
        backRight = right;
        backWall = wall;
        w = width;
        h = height;
        try
        {
            // first pass only counts the bytes of the resource
            int size = 0;
            int c;
            InputStream inputstream = getClass().getResourceAsStream("/" + path);
            // The resource length is not known in advance, so the stream is read once to count the
            // bytes and then reopened to fill a buffer of exactly that size.
            while((c = inputstream.read()) != -1) 
                size++;
            inputstream.close();
            System.out.println("file: [" + path + "] size = " + Integer.toString(size));
            fileData = new byte[size];
            inputstream = getClass().getResourceAsStream("/" + path);
            new DataInputStream(inputstream).readFully(fileData, 0, size);
            inputstream.close();
        }
        catch(IOException ioexception)
        {
            System.out.println("InitTile>Read from file: ERROR");
            return;
        }
        try
        {
            // Width and height are two-byte little-endian values; for example, bytes 0x40, 0x00
            // give 64.
            levelWidth = fileData[0] & 255;
            levelWidth |= (fileData[1] & 255) << 8;
            System.out.println("levelWidth = " + Integer.toString(levelWidth));
            levelHeight = fileData[2] & 255;
            levelHeight |= (fileData[3] & 255) << 8;
            System.out.println("levelHeight = " + Integer.toString(levelHeight));
            mapPixelWidth = levelWidth * tileWidth;
            mapPixelHeight = levelHeight * tileHeight;
            tileCount = levelWidth * levelHeight;
            tileOffsetPixels = new short[tileCount];
            tileType = new byte[tileCount];
            for(int y1 = 0; y1 < levelHeight; y1++)
            {
                for(int x1 = 0; x1 < levelWidth; x1++)
                {
                    int pos1 = x1 + y1 * levelWidth;
                    // Tile bytes follow the four-byte header in row order, and each one selects a
                    // column of the wall image. For example, value 3 with 16-pixel tiles gives a
                    // 48-pixel offset.
                    int val1 = fileData[4 + pos1] & 255;
                    tileOffsetPixels[pos1] = (short)(val1 * tileWidth);
                }

            }

            // Releasing the buffer lets the raw file data be collected once parsing is done.
            fileData = null;
        }
        catch(Exception exception)
        {
            System.out.println("Tile->Init: " + exception.getMessage());
            return;
        }
        setScroll(x, y);
    }

    /**
     * Fills the viewport, then draws each grid cell by clipping to the cell and drawing the whole
     * wall image shifted left by that tile's offset, so only that tile's slice shows. The markings
     * are drawn last, on top of the tiles.
     */
    public void draw(Graphics g)
    {
        g.setColor(0x4400);
        g.setClip(0, 0, iPixelCntX, iPixelCntY);
        g.fillRect(0, 0, iPixelCntX, iPixelCntY);
        for(int y1 = 0; y1 < iTileCntY; y1++)
        {
            for(int x1 = 0; x1 < iTileCntX; x1++)
            {
                int xP = x1 << 4;
                xP -= xOffsetPixels;
                int yP = y1 << 4;
                yP -= yOffsetPixels;
                g.setClip(xP, yP, tileWidth, tileHeight);
                int tIdx = tileIndex(x1 + xStartTile, y1 + yStartTile);
                xP -= tileOffsetPixels[tIdx];
                g.drawImage(backWall, xP, yP, Graphics.TOP | Graphics.LEFT);
            }

        }

        drawPitchMarkings(g);
    }

    /**
     * Draws in field coordinates minus the raw scroll: a 1024 by 768 outline, a pair of nested
     * boxes with an arc and a spot at each end, a centre line with a circle and a spot, and
     * quarter arcs at the four corners. Arc angles are in degrees, counter-clockwise from three
     * o'clock.
     */
    private void drawPitchMarkings(Graphics g)
    {
        int dx = xMap;
        int dy = yMap;
        g.setClip(0, 0, iPixelCntX, iPixelCntY);
        g.setColor(0xffffff);
        g.drawRect(0 - dx, 0 - dy, 1024, 768);
        g.drawRect(0 - dx, 199 - dy, 155, 370);
        g.drawRect(0 - dx, 293 - dy, 55, 181);
        g.drawArc(17 - dx, 300 - dy, 168, 168, 311, 98);
        g.fillArc(98 - dx, 381 - dy, 6, 6, 0, 360);
        g.drawRect(869 - dx, 199 - dy, 155, 370);
        g.drawRect(969 - dx, 293 - dy, 55, 181);
        g.drawArc(839 - dx, 300 - dy, 168, 168, 130, 100);
        g.fillArc(920 - dx, 381 - dy, 6, 6, 0, 360);
        g.drawLine(512 - dx, 0 - dy, 512 - dx, 768 - dy);
        g.drawArc(428 - dx, 300 - dy, 168, 168, 0, 360);
        g.fillArc(509 - dx, 381 - dy, 6, 6, 0, 360);
        g.drawArc(-14 - dx, 754 - dy, 28, 28, 0, 90);
        g.drawArc(1010 - dx, 754 - dy, 28, 28, 90, 90);
        g.drawArc(-14 - dx, -14 - dy, 28, 28, 270, 90);
        g.drawArc(1010 - dx, -14 - dy, 28, 28, 180, 90);
    }

    /**
     * Places the left image at a fixed field position so it scrolls with the markings; resetting
     * the clip to the full viewport undoes the per-tile clip that draw leaves behind.
     */
    public void drawLeftPanel(Graphics g)
    {
        g.setClip(0, 0, iPixelCntX, iPixelCntY);
        g.drawImage(backLeft, -67 - xMap, 308 - yMap, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Places the right image starting at x = 1024, the right edge of the marked field.
     */
    public void drawRightPanel(Graphics g)
    {
        g.setClip(0, 0, iPixelCntX, iPixelCntY);
        g.drawImage(backRight, 1024 - xMap, 308 - yMap, Graphics.TOP | Graphics.LEFT);
    }

    private Image backWall;
    private Image backLeft;
    private Image backRight;
    private int tileWidth;
    private int tileHeight;
    private int iTileCntX;
    private int iTileCntY;
    private int iPixelCntX;
    private int iPixelCntY;
    private int levelWidth;
    private int levelHeight;
    private int mapPixelWidth;
    private int mapPixelHeight;
    private int tileCount;
    private int xStartTile;
    private int yStartTile;
    private int xOffsetPixels;
    private int yOffsetPixels;
    private int w = 0;
    private int h = 0;
    private int xMap;
    private int yMap;
    /**
     * Per-tile horizontal pixel offsets into the wall image, filled by loadLevel and indexed
     * through tileIndex.
     */
    private short tileOffsetPixels[];
    private byte tileType[];
    private byte fileData[];
}
