/**
 * Integer maths for the match.
 */
class MathUtil {

    /**
     * Integer square root, rounded down; 0 for negative values.
     */
    static int sqrt(int value) {
        int root = 0;
        for (int bit = 1 << 30; bit > 0; bit >>= 2) {
            if (value >= root + bit) {
                value -= root + bit;
                root = (root >> 1) + bit;
            } else {
                root >>= 1;
            }
        }
        return root;
    }

    /**
     * Sine of an angle in whole degrees, scaled by 32768.
     */
    static int sin(int degrees) {
        return (int) (Math.sin(Math.toRadians(degrees % 360)) * 32768);
    }
}
