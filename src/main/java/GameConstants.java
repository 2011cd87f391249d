public interface GameConstants {

    static final int INT_TABLE[][] = new int[0][];
    static final char CHAR_TABLE[][] = new char[0][];
    static final int INT_GRID[][] = new int[0][];
    static final int INT_MATRIX[][] = new int[0][];
    static final byte BYTE_TABLE[][] = new byte[0][];
    static final byte BYTE_DATA[] = new byte[0];
    static final String FORMATIONS[] = {
        "3-2-3-2", "3-4-1-2", "3-4-2-1", "3-4-3", "3-5-2", "4-2-3-1", "4-3-1-2", "4-4-2", "4-5-1", "4-3-3"
    };
    static final int PLAYER_LEVELS[][] = {
        {
            255, 64, 64, 64, 64, 64, 64, 64, 64, 64, 
            64
        }, {
            255, 144, 144, 144, 144, 144, 144, 144, 144, 144, 
            144
        }
    };
    static final int PLAYER_PARAMETERS[][] = {
        {
            96, 160, 160, 160, 160, 160, 160, 160, 160, 176, 
            176
        }, {
            144, 217, 217, 217, 217, 217, 217, 217, 217, 217, 
            217
        }
    };
    static final int INT_ROWS[][] = new int[0][];
    static final int PLAYER_SPACING[][] = {
        {
            112, 32, 32, 32, 32, 32, 32, 32, 32, 32, 
            32
        }, {
            64, 32, 32, 32, 32, 32, 32, 32, 32, 32, 
            32
        }
    };
    static final int PLAYER_POSITION_LIMITS[][] = {
        {
            944, 784, 784, 784, 784, 784, 784, 784, 784, 784, 
            784
        }, {
            1072, 1024, 1024, 1024, 1024, 1024, 1024, 1024, 1024, 1024, 
            1024
        }
    };


}
