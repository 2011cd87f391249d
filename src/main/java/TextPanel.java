/*
 * Draws a rounded panel of word-wrapped, scrollable text with a scrollbar, plus a one-line option
 * selector flanked by pulsing arrows. Text comes from a bitmap font: setGlyphs records each
 * character's width and its x offset within one image strip, and each glyph is drawn by clipping
 * to its cell and drawing the strip shifted left. wrapText splits a string into lines against the
 * panel width, paint draws the lines from firstLine onward, and scrollUp and scrollDown move
 * firstLine and the thumb together. Glyphs and panel bounds must be set before wrapText or
 * initMenu, and wrapText must run before paint.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TextPanel {
    private Font font = Font.getDefaultFont();
    private boolean useFont;
    private int textColor;
    
    private int panelHeight;
    private int panelWidth;
    private int panelX;
    private int panelY;
    private int cornerRadius;
    private int textOffsetY;
    private int textOffsetX;
    private int fillColor;
    private int borderColor;
    private int inset;
    
    private boolean showBackground;
    private boolean showScrollbar;
    
    private boolean scrolling;
    private int scrollbarX;
    private int scrollbarY;
    private int scrollPadding;
    private int scrollbarWidth;
    private int thumbSize;
    private int trackColor;
    private int accentColor;
    private int thumbColor;
    private int thumbY;
    /**
     * Height of the thumb and also the distance it moves per scroll; both are set by wrapText.
     */
    private int thumbStep;
    private int scrollStep;
    private int scrollbarHeight;
    
    private int charSpacing;
    private int lineHeight;
    /**
     * Lines split only at wordSeparator, a space, and lineBreakChar, a '#', which always ends a
     * line and is not kept in the stored text.
     */
    private static char wordSeparator;
    private static char lineBreakChar;
    /**
     * Number of wrapped lines stored in lines.
     */
    private int lineCount;
    private int visibleLines;
    /**
     * Index in lines of the top visible line, which the scroll methods keep between 0 and
     * lineCount minus visibleLines.
     */
    private int firstLine;
    private int scrollAmount;
    private String[] lines;
    private byte glyphHeight;
    private Image glyphImage;
    /**
     * Indexed by character code, so every drawn or measured character must be below 256;
     * characters never given to setGlyphs have width 0 and draw nothing.
     */
    private byte[] glyphWidths;
    private short[] glyphOffsets;
    private boolean ready;
    private int index;
    
    private String[] menuItems;
    private int menuTextY;
    private int menuX;
    private int menuArrowRightX;
    private int menuTextX;
    private int menuY;
    private int menuWidth;
    private int menuPadding;
    private int selected;
    private int blinkDelay;
    private int blinkCounter;
    private int menuSpacing;


    private Image arrowImage;
    private int arrowWidth;
    private int arrowHeight;
    private int arrowPhase;
    
    /**
     * Returns the count of wrapped lines, not of screens.
     */
    public int getPageCount() {
        return this.lineCount;
    }
    
    public void toggleBackground() {
        this.showBackground = !this.showBackground;
    }
    
    public void toggleScrollbar() {
        this.showScrollbar = !this.showScrollbar;
    }
    
    /**
     * Moves the scrollbar with the panel; thumbY keeps its old position until wrapText sets it
     * from panelY again.
     */
    public void setPanelY(final int panelY) {
        this.panelY = panelY;
        this.scrollbarY = panelY;
    }
    
    public int getPanelX() {
        return this.panelX;
    }
    
    public int getPanelY() {
        return this.panelY;
    }
    
    public int getPanelWidth() {
        return this.panelWidth;
    }
    
    public int getPanelHeight() {
        return this.panelHeight;
    }
    
    /**
     * Font-only constructor: panel bounds stay zero until init is called.
     */
    public TextPanel(final int[] chars, final int[] widths, final byte height, final Image image) {
        this.ready = true;
        this.index = 0;
        this.glyphWidths = new byte[256];
        this.glyphOffsets = new short[256];
        this.setGlyphs(chars, widths, height, image);
    }
    
    /**
     * Panel-only constructor: glyph tables stay empty until setGlyphs runs. wrapText divides by
     * glyphHeight plus lineHeight, so if both are zero it throws ArithmeticException.
     */
    public TextPanel(final int x, final int y, final int width, final int height, final int cornerRadius, final int inset, final int fillColor, final int borderColor, final int scrollbarWidth) {
        this.ready = true;
        this.index = 0;
        this.glyphWidths = new byte[256];
        this.glyphOffsets = new short[256];
        this.scrolling = false;
        this.init(x, y, width, height, cornerRadius, inset, fillColor, borderColor, scrollbarWidth);
    }
    
    public void init(final int panelX, final int panelY, final int panelWidth, final int panelHeight, final int cornerRadius, final int inset, final int fillColor, final int borderColor, final int scrollbarWidth) {
        this.panelX = panelX;
        this.panelY = panelY;
        this.panelHeight = panelHeight;
        this.panelWidth = panelWidth;
        this.cornerRadius = cornerRadius;
        this.fillColor = fillColor;
        this.borderColor = borderColor;
        this.inset = inset;
        this.setTextOffsetY(this.inset);
        this.setTextOffsetX(this.inset);
        this.scrollPadding = 1;
        this.scrollbarWidth = scrollbarWidth;
        // The thumb and end squares are the bar's width minus one padding on each side, so a bar 7
        // wide gives squares of 5.
        this.thumbSize = this.scrollbarWidth - (this.scrollPadding << 1);
        this.scrollbarY = this.panelY;
        this.scrollbarHeight = this.panelHeight;
        // The bar sits inside the panel's right edge, which is why text wraps against panelWidth
        // minus scrollbarWidth.
        this.scrollbarX = this.panelX + this.panelWidth - this.scrollbarWidth;
        this.trackColor = 1118481;
        this.accentColor = 16626731;
        this.thumbColor = this.accentColor;
        this.showBackground = true;
        this.showScrollbar = true;
    }
    
    public void wrapText(final String s, final int charSpacing, final int lineHeight, final int scrollAmount) {
        this.charSpacing = charSpacing;
        this.lineHeight = lineHeight;
        this.scrollAmount = scrollAmount;
        // Counts whole lines that fit: a height of 80 with glyphs 8 high and 2 pixels of leading
        // shows 8 lines.
        this.visibleLines = this.panelHeight / (this.glyphHeight + this.lineHeight);
        this.firstLine = 0;
        // Starts the thumb just under the top square, which spans padding plus thumbSize, leaving
        // one more padding as a gap.
        this.thumbY = this.panelY + this.thumbSize + (this.scrollPadding << 1);
        final int panelWidth = this.panelWidth;
        final int scrollbarWidth = this.scrollbarWidth;
        String text = s;
        int lineWidth = 0;
        int lineStart = 0;
        int lastBreak = 0;
        this.lineCount = 0;
        // first pass counts the wrapped lines, the second pass stores them
        for (int i = 0; i < text.length(); ++i) {
            // Width grows by each glyph plus the spacing, but a line is only judged at a
            // separator, so a single word wider than the panel stays on one line.
            lineWidth += this.glyphWidths[text.charAt(i)] + this.charSpacing;
            if (text.charAt(i) == TextPanel.wordSeparator || text.charAt(i) == TextPanel.lineBreakChar) {
                // Once the width reaches the free space, the line is cut at the last separator
                // seen before it. With 92 pixels free, if the width is 60 at one space and 95 at
                // the next, the line ends at the first space.
                if (lineWidth >= panelWidth - scrollbarWidth || text.charAt(i) == TextPanel.lineBreakChar) {
                    // With no separator since the line start, the line ends at this one.
                    if (lastBreak <= lineStart) {
                        lastBreak = i;
                    }
                    System.out.println(text.substring(lineStart, lastBreak));
                    lineWidth = 0;
                    lineStart = lastBreak + 1;
                    // Scanning restarts from the new line start, so the text after the cut is
                    // measured again as part of the next line.
                    i = lineStart;
                    ++this.lineCount;
                }
                else {
                    lastBreak = i;
                }
            }
        }
        // Text left after the last cut becomes one final line, or two when it overflows: the part
        // up to the last separator and the rest.
        if (lineWidth > 0) {
            if (lineWidth > panelWidth - scrollbarWidth) {
                System.out.println(text.substring(lineStart, lastBreak));
                System.out.println(text.substring(lastBreak + 1, text.length()));
                this.lineCount += 2;
            }
            else {
                System.out.println(text.substring(lineStart, text.length()));
                ++this.lineCount;
            }
        }
        // The second pass repeats the first one decision for decision, so the two loops must be
        // changed together or the stored lines will not match lineCount.
        this.lines = new String[this.lineCount];
        int width = 0;
        int start = 0;
        int breakAt = 0;
        if (this.lineCount - this.visibleLines > 0) {
            // The span between the two end squares is shared among the scroll positions plus one.
            // With height 80, padding 1 and thumbSize 5, that leaves 66; 20 lines, 8 visible and
            // scrollAmount 2 give 7 shares, so thumbStep is 9.
            this.thumbStep = (this.panelHeight - (this.scrollPadding << 2) - (this.thumbSize << 1)) / ((this.lineCount - this.visibleLines) / this.scrollAmount + 1);
        }
        else {
            // All lines fit, so the thumb has zero height.
            this.thumbStep = 0;
        }
        int lineIndex = 0;
        for (int j = 0; j < text.length(); ++j) {
            width += this.glyphWidths[text.charAt(j)] + this.charSpacing;
            if (text.charAt(j) == TextPanel.wordSeparator || text.charAt(j) == TextPanel.lineBreakChar) {
                if (width >= panelWidth - scrollbarWidth || text.charAt(j) == TextPanel.lineBreakChar) {
                    if (breakAt <= start) {
                        breakAt = j;
                    }
                    this.lines[lineIndex] = text.substring(start, breakAt);
                    width = 0;
                    start = breakAt + 1;
                    j = start;
                    ++lineIndex;
                }
                else {
                    breakAt = j;
                }
            }
        }
        if (width > 0) {
            if (width > panelWidth - scrollbarWidth) {
                this.lines[this.lineCount - 2] = text.substring(start, breakAt);
                this.lines[this.lineCount - 1] = text.substring(breakAt + 1, text.length());
            }
            else {
                this.lines[this.lineCount - 1] = text.substring(start, text.length());
            }
        }
    }
    
    /**
     * Offsets build up in the order of chars, so the image must hold the glyphs left to right in
     * that order: chars A and B with widths 5 and 4 give A offset 0 and B offset 5. Widths are
     * stored as bytes and offsets as shorts, so they must stay below 128 and 32768.
     */
    public void setGlyphs(final int[] chars, final int[] widths, final byte glyphHeight, final Image glyphImage) {
        this.glyphImage = glyphImage;
        this.glyphHeight = glyphHeight;
        int offset = 0;
        for (int i = 0; i < chars.length; ++i) {
            final int code = chars[i];
            this.glyphWidths[code] = (byte)widths[i];
            this.glyphOffsets[code] = (short)offset;
            offset += this.glyphWidths[code];
        }
    }
    
    /**
     * Draws one line glyph by glyph, each clipped to its own cell and to the panel, so text partly
     * outside the panel is cut at the edges.
     */
    public void drawTextClipped(final Graphics graphics, final int x, final int y, final String s, final int spacing) {
        int offset = 0;
        final int startX = x;
        final int right = this.panelX + this.panelWidth;
        final int bottom = this.panelY + this.panelHeight;
        if (!this.useFont) {
            for (int i = 0; i < s.length(); ++i) {
                final byte charWidth = this.glyphWidths[s.charAt(i)];
                final int charX = x + offset;
                int clipWidth = charWidth;
                int clipHeight = this.glyphHeight;
                int clipY = y;
                // A glyph starting left of the panel ends the whole string, not just that glyph.
                if (charX < this.panelX) {
                    return;
                }
                // Trims the part past the right edge: a 6-pixel glyph at 95 with the edge at 98
                // keeps 3 pixels.
                if (charX + clipWidth > right) {
                    clipWidth -= charX + clipWidth - right;
                }
                // A line crossing the top edge loses its top; otherwise a line crossing the bottom
                // loses its bottom.
                if (y < this.panelY) {
                    clipY += this.panelY - y;
                    clipHeight -= this.panelY - y;
                }
                else if (y + clipHeight > bottom) {
                    clipHeight -= y + clipHeight - bottom;
                }
                graphics.setClip(charX, clipY, clipWidth, clipHeight);
                // The whole strip is drawn shifted left by this glyph's offset, and the clip
                // leaves only this glyph visible.
                graphics.drawImage(this.glyphImage, charX - this.glyphOffsets[s.charAt(i)], y, Graphics.TOP | Graphics.LEFT);
                offset += charWidth + spacing;
            }
        }
        else {
            // Font path: the same clipping, with widths taken from the Font while glyphHeight
            // still gives the cell height.
            for (int j = 0; j < s.length(); ++j) {
                final int charWidth = this.font.charWidth(s.charAt(j));
                final int charX = x + offset;
                int clipWidth = charWidth;
                int clipHeight = this.glyphHeight;
                int clipY = y;
                if (charX < this.panelX) {
                    return;
                }
                if (charX + clipWidth > right) {
                    clipWidth -= charX + clipWidth - right;
                }
                if (y < this.panelY) {
                    clipY += this.panelY - y;
                    clipHeight -= this.panelY - y;
                }
                else if (y + clipHeight > bottom) {
                    clipHeight -= y + clipHeight - bottom;
                }
                graphics.setClip(charX, clipY, clipWidth, clipHeight);
                graphics.drawChar(s.charAt(j), charX, y, Graphics.TOP | Graphics.LEFT);
                offset += charWidth + spacing;
            }
        }
    }
    
    /**
     * Draws without any panel bounds and clips only each glyph cell; drawMenu uses it for the
     * selected item.
     */
    public void drawTextPlain(final Graphics graphics, final int x, final int y, final String s, final int spacing) {
        int offset = 0;
        final int startX = x;
        int lineOffset = 0;
        for (int i = 0; i < s.length(); ++i) {
            final byte charWidth = this.glyphWidths[s.charAt(i)];
            final int charX = x + offset;
            graphics.setClip(charX, y, charWidth, this.glyphHeight);
            graphics.drawImage(this.glyphImage, charX - this.glyphOffsets[s.charAt(i)], y, Graphics.TOP | Graphics.LEFT);
            offset += charWidth + spacing;
        }
    }
    
    public void paint(final Graphics graphics) {
        this.drawPanel(graphics);
        int visibleLines = this.visibleLines;
        // With fewer lines than fit, only those are drawn, so lines is never read past its end.
        if (this.lineCount < this.visibleLines) {
            visibleLines = this.lineCount;
        }
        for (int i = 0; i < visibleLines; ++i) {
            // Each row steps down by glyph height plus leading, starting inset pixels inside the
            // panel.
            this.drawTextClipped(graphics, this.panelX + this.textOffsetX, this.panelY + this.textOffsetY + i * (this.glyphHeight + this.lineHeight), this.lines[this.firstLine + i], this.charSpacing);
        }
    }
    
    public void paintWithFont(final Graphics graphics) {
        this.drawPanel(graphics);
        int visibleLines = this.visibleLines;
        if (this.lineCount < this.visibleLines) {
            visibleLines = this.lineCount;
        }
        graphics.setColor(this.textColor);
        graphics.setFont(this.font);
        int lineX = 0;
        int lineY = 0;
        for (int i = 0; i < visibleLines; ++i) {
            // Each line is centred in the text area to the left of the scrollbar.
            this.drawTextClipped(graphics, this.panelX + this.textOffsetX + this.centerOffset(this.lines[this.firstLine + i]), this.panelY + this.textOffsetY + i * (this.glyphHeight + this.lineHeight), this.lines[this.firstLine + i], this.charSpacing);
        }
    }
    
    /**
     * Spacing is added after the last character too: widths 5 and 4 with spacing 1 measure 11.
     */
    public int measureWidth(final String s) {
        int width = 0;
        if (!this.useFont) {
            for (int i = 0; i < s.length(); ++i) {
                width += this.glyphWidths[s.charAt(i)] + this.charSpacing;
            }
        }
        else {
            for (int j = 0; j < s.length(); ++j) {
                width += this.font.charWidth(s.charAt(j)) + this.charSpacing;
            }
        }
        return width;
    }
    
    public int measureWidthSpaced(final String s, final int spacing) {
        int width = 0;
        if (!this.useFont) {
            for (int i = 0; i < s.length(); ++i) {
                width += this.glyphWidths[s.charAt(i)] + spacing;
            }
        }
        else {
            for (int j = 0; j < s.length(); ++j) {
                width += this.font.charWidth(s.charAt(j)) + spacing;
            }
        }
        return width;
    }
    
    /**
     * Subtraction binds tighter than the shift, so this halves the free width: panel 100, bar 8
     * and text 40 give 26. Text wider than the area gives a negative offset.
     */
    private int centerOffset(final String s) {
        return this.panelWidth - this.scrollbarWidth - this.measureWidth(s) >> 1;
    }
    
    public void scrollUp() {
        // Does nothing until wrapText has set a positive scrollAmount.
        if (this.scrollAmount <= 0) {
            return;
        }
        this.firstLine -= this.scrollAmount;
        // The thumb moves up by thumbStep plus scrollStep, then is held at the top position that
        // wrapText started it from.
        this.thumbY -= this.thumbStep + this.scrollStep;
        if (this.firstLine < 0) {
            this.firstLine = 0;
        }
        if (this.thumbY < this.scrollbarY + this.thumbSize + (this.scrollPadding << 1)) {
            this.thumbY = this.scrollbarY + this.thumbSize + (this.scrollPadding << 1);
        }
    }
    
    public void scrollDown() {
        if (this.scrollAmount <= 0) {
            return;
        }
        this.firstLine += this.scrollAmount;
        this.thumbY += this.thumbStep + this.scrollStep;
        // The first clamp keeps the last screen full. The second covers text shorter than the
        // panel, where lineCount minus visibleLines is negative, as with 5 lines and 8 visible.
        if (this.lineCount - (this.firstLine + this.visibleLines) <= 0) {
            this.firstLine = this.lineCount - this.visibleLines;
        }
        if (this.firstLine < 0) {
            this.firstLine = 0;
        }
        // Lowest thumb position: the thumb's bottom edge stops one padding above the bottom
        // square.
        final int maxThumbY = this.scrollbarY + this.scrollbarHeight - (this.thumbStep + this.scrollPadding) - (this.thumbSize + this.scrollPadding);
        if (this.thumbY > maxThumbY) {
            this.thumbY = maxThumbY;
        }
    }
    
    public void setTextOffsetY(final int textOffsetY) {
        this.textOffsetY = textOffsetY;
    }
    
    public void setTextOffsetX(final int textOffsetX) {
        this.textOffsetX = textOffsetX;
    }
    
    public void drawPanel(final Graphics graphics) {
        // With the background hidden, the scrollbar is still drawn.
        if (!this.showBackground) {
            this.drawScrollbar(graphics);
            return;
        }
        // One pixel of margin on each side, because the drawRoundRect outline reaches x plus width
        // and y plus height.
        graphics.setClip(this.panelX - 1, this.panelY - 1, this.panelWidth + 2, this.panelHeight + 2);
        graphics.setColor(this.fillColor);
        graphics.fillRoundRect(this.panelX, this.panelY, this.panelWidth, this.panelHeight, this.cornerRadius, this.cornerRadius);
        graphics.setColor(this.borderColor);
        graphics.drawRoundRect(this.panelX, this.panelY, this.panelWidth, this.panelHeight, this.cornerRadius, this.cornerRadius);
        this.drawScrollbar(graphics);
    }
    
    private void drawScrollbar(final Graphics graphics) {
        if (!this.showScrollbar) {
            return;
        }
        graphics.setClip(this.scrollbarX, this.scrollbarY, this.scrollbarWidth, this.panelHeight);
        // Draws the track, then an accent square at each end, then the thumb between them with
        // height thumbStep.
        graphics.setColor(this.trackColor);
        graphics.fillRect(this.scrollbarX, this.scrollbarY, this.scrollbarWidth, this.scrollbarHeight);
        graphics.setColor(this.accentColor);
        graphics.fillRect(this.scrollbarX + this.scrollPadding, this.scrollbarY + this.scrollPadding, this.thumbSize, this.thumbSize);
        graphics.fillRect(this.scrollbarX + this.scrollPadding, this.scrollbarY + this.scrollbarHeight - this.thumbSize - this.scrollPadding, this.thumbSize, this.thumbSize);
        final int trackEnd = this.scrollbarY + this.scrollbarHeight - (this.thumbSize + (this.scrollPadding << 1));
        final int thumbEnd = this.thumbY + this.thumbStep;
        graphics.setColor(this.thumbColor);
        graphics.fillRect(this.scrollbarX + this.scrollPadding, this.thumbY, this.thumbSize, this.thumbStep);
    }
    
    public void initMenu(final String[] menuItems, final int menuX, final int menuY, final int menuSpacing, final int menuPadding, final Image arrowImage, final int selected, final int blinkDelay) {
        this.menuItems = menuItems;
        this.menuPadding = menuPadding;
        this.menuWidth = 0;
        this.arrowImage = arrowImage;
        this.selected = selected;
        this.blinkDelay = blinkDelay;
        this.menuSpacing = menuSpacing;
        // The arrow image holds two frames side by side, left arrow then right arrow, so each
        // frame is half its width.
        this.arrowWidth = this.arrowImage.getWidth() >> 1;
        this.arrowHeight = 7;
        this.blinkCounter = 0;
        for (int i = 0; i < this.menuItems.length; ++i) {
            if (this.measureWidthSpaced(this.menuItems[i], menuSpacing) > this.menuWidth) {
                this.menuWidth = this.measureWidthSpaced(this.menuItems[i], menuSpacing);
            }
        }
        // Leaves room for the widest item, padding on both sides and both half-width arrows.
        this.menuWidth += (menuPadding << 1) + this.arrowImage.getWidth();
        this.menuY = menuY;
        // Centres the selected item inside menuWidth; selected must be a valid index into
        // menuItems.
        this.menuTextX = menuX + (this.menuWidth - this.measureWidthSpaced(this.menuItems[this.selected], menuSpacing) >> 1);
        this.menuX = menuX;
        this.menuArrowRightX = menuX + this.menuWidth - this.arrowWidth;
        // Centres the 7-pixel arrows on the text: glyphs 11 high put them 2 pixels down.
        this.menuTextY = this.menuY + (this.glyphHeight - 7 >> 1);
    }
    
    public void drawMenu(final Graphics graphics, final boolean showArrows) {
        if (showArrows) {
            graphics.setClip(this.menuX + this.arrowPhase, this.menuTextY, this.arrowWidth, this.arrowHeight);
            graphics.drawImage(this.arrowImage, this.menuX + this.arrowPhase, this.menuTextY, Graphics.TOP | Graphics.LEFT);
            // The right arrow is drawn one frame width further left so its clip shows the image's
            // right half; arrowPhase nudges both arrows one pixel inward.
            graphics.setClip(this.menuArrowRightX - this.arrowPhase, this.menuTextY, this.arrowWidth, this.arrowHeight);
            graphics.drawImage(this.arrowImage, this.menuArrowRightX - this.arrowPhase - this.arrowWidth, this.menuTextY, Graphics.TOP | Graphics.LEFT);
        }
        this.drawTextPlain(graphics, this.menuTextX, this.menuY, this.menuItems[this.selected], this.menuSpacing);
        // blinkCounter counts down once per call and flips arrowPhase between 0 and 1 when it
        // drops below zero, so with blinkDelay 3 the arrows move every 5 calls.
        if (this.blinkCounter-- < 0) {
            this.blinkCounter = this.blinkDelay;
            ++this.arrowPhase;
            this.arrowPhase &= 0x1;
        }
    }
    
    public void selectNext() {
        ++this.selected;
        // Stops at the last item instead of wrapping.
        this.selected = ((this.selected > this.menuItems.length - 1) ? (this.menuItems.length - 1) : this.selected);
        this.menuTextX = this.menuX + (this.menuWidth - this.measureWidthSpaced(this.menuItems[this.selected], this.menuSpacing) >> 1);
    }
    
    public void selectPrevious() {
        --this.selected;
        // Stops at the first item instead of wrapping.
        this.selected = ((this.selected < 0) ? 0 : this.selected);
        this.menuTextX = this.menuX + (this.menuWidth - this.measureWidthSpaced(this.menuItems[this.selected], this.menuSpacing) >> 1);
    }
    
    public int getMenuWidth() {
        return this.menuWidth;
    }
    
    public int getSelectedIndex() {
        return this.selected;
    }
    
    public void setMenuX(final int menuX) {
        this.menuX = menuX;
        // Moving the menu also moves the centred text and the right arrow.
        this.menuTextX = menuX + (this.menuWidth - this.measureWidthSpaced(this.menuItems[this.selected], this.menuSpacing) >> 1);
        this.menuArrowRightX = menuX + this.menuWidth - this.arrowWidth;
    }
    
    public void setMenuY(final int menuY) {
        this.menuY = menuY;
        this.menuTextY = this.menuY + (this.glyphHeight - 7 >> 1);
    }
    
    static {
        TextPanel.wordSeparator = ' ';
        TextPanel.lineBreakChar = '#';
    }
}
