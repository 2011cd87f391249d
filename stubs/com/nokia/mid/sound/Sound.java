package com.nokia.mid.sound;

/**
 * Stand-in for the Nokia sound device, which no package registry serves. It plays nothing: it
 * reports playing from play until stop, or until the clip's length, read from its WAV header,
 * has passed once per loop (0 loops plays until stop).
 */
public class Sound {
    public static final int FORMAT_WAV = 5;
    public static final int SOUND_PLAYING = 0;
    public static final int SOUND_STOPPED = 1;

    private final long length;
    private long endTime = -1;

    public Sound(byte[] data, int type) {
        // Canonical WAV: byte rate at offset 28, sample bytes from offset 44.
        long byteRate = data.length >= 44 ? (data[28] & 0xff) | (data[29] & 0xff) << 8
                | (data[30] & 0xff) << 16 | (long) (data[31] & 0xff) << 24 : 0;
        length = byteRate > 0 ? (data.length - 44) * 1000L / byteRate : 0;
    }

    public void play(int loops) {
        endTime = loops <= 0 ? Long.MAX_VALUE : System.currentTimeMillis() + length * loops;
    }

    public void stop() {
        endTime = -1;
    }

    public int getState() {
        return System.currentTimeMillis() < endTime ? SOUND_PLAYING : SOUND_STOPPED;
    }

    public void setGain(int gain) {
        // a silent device has no volume to set
    }
}
