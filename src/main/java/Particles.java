/*
 * Animates a fixed pool of 50 coloured rectangles that fall down a 176 by 208 area, each pulsing
 * in width as it falls. The constructor seeds every particle with a random column, start height,
 * colour from a five-entry table, fall speed and width. renderAndUpdate then draws each live
 * particle and moves it once per call. Without wrap, a particle that passes the bottom is nulled
 * out for good, so the pool empties over time; with wrap it comes back in from above.
 */
import javax.microedition.lcdui.Graphics;

public class Particles {
    private int[] color;
    private int count;
    Particle[] particles;
    
    public Particles(final Animator game) {
        this.color = new int[] { 16777215, 16769809, 16696837, 16746245, 12522762 };
        this.count = 50;
        this.particles = new Particle[this.count];
        for (int i = 0; i < this.count; ++i) {
            (this.particles[i] = new Particle()).init(game.nextRandom(176), game.nextRandom(208), this.color[game.nextRandom(this.color.length)], game.nextRandom(3) + 2, game.nextRandom(5), 208);
        }
    }
    
    public void render(final Graphics graphics) {
        // Drawing here also moves the particles, and with wrap false each one is removed once it
        // falls past the bottom.
        this.renderAndUpdate(graphics, false);
    }
    
    public void renderAndUpdate(final Graphics graphics, final boolean wrap) {
        for (int i = 0; i < this.count; ++i) {
            if (this.particles[i] != null) {
                this.particles[i].render(graphics);
                this.particles[i].update(wrap);
                // A finished slot is set to null and never refilled, so later calls skip it.
                if (this.particles[i].done) {
                    this.particles[i] = null;
                }
            }
        }
    }
    
    private class Particle
    {
        private int color;
        private int maxSize;
        private int height;
        private int size;
        private int minSize;
        private int baseX;
        private int y;
        private int fallSpeed;
        private boolean growing;
        private int x;
        private int step;
        private int frame;
        private int drift;
        private int bottom;
        public boolean done;
        
        {
            this.drift = 2;
        }
        
        public void init(final int baseX, final int y, final int color, final int fallSpeed, final int size, final int bottom) {
            this.color = color;
            this.maxSize = 5;
            this.height = 7;
            this.size = size;
            this.frame = 0;
            this.step = 1;
            // The parity of the column picks the starting direction of the width pulse, so
            // neighbouring columns pulse out of step.
            this.growing = (baseX % 2 == 0);
            this.minSize = 1;
            this.baseX = baseX;
            // Example: y 100 with bottom 208 starts at -108, which takes 27 updates at speed 4 to
            // reach the top edge.
            this.y = y - bottom;
            this.fallSpeed = fallSpeed;
            this.bottom = bottom;
            this.done = false;
        }
        
        // wrap: restart from the top after passing the bottom instead of finishing
        public void update(final boolean wrap) {
            // Once past the bottom, a particle neither moves nor draws.
            if (this.y > this.bottom) {
                return;
            }
            ++this.frame;
            this.frame = 0;
            // When growing is true the width shrinks. Width runs between 1 and 5 and holds each
            // limit for one extra step, for example 4, 5, 5, 4, 3, 2, 1, 1, 2.
            if (this.growing) {
                this.size -= this.step;
                if (this.size < this.minSize) {
                    this.size = this.minSize;
                    this.growing = !this.growing;
                }
            }
            else {
                this.size += this.step;
                if (this.size > this.maxSize) {
                    this.size = this.maxSize;
                    this.growing = !this.growing;
                }
            }
            // Subtracting half the width keeps the rectangle centred on baseX as it pulses.
            this.x = this.baseX - (this.size >> 1);
            this.y += this.fallSpeed;
            if (this.y > this.bottom) {
                if (wrap) {
                    // Restarting at minus the height puts the whole rectangle just above the top
                    // edge.
                    this.y = -this.height;
                }
                else {
                    this.done = true;
                }
            }
        }
        
        public void render(final Graphics graphics) {
            if (this.y > this.bottom) {
                return;
            }
            // The clip is left set to this rectangle, so whatever draws next must set its own
            // clip.
            graphics.setClip(this.x, this.y, this.size, this.height);
            graphics.setColor(this.color);
            graphics.fillRect(this.x, this.y, this.size, this.height);
        }
    }
}
