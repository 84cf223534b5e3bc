// Stand-in for Minecraft's JOrbisAudioStream (host engine, not on Maven Central): reads the Ogg Vorbis header for the format; audio is not decoded.
package net.minecraft.client.sounds;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import javax.sound.sampled.AudioFormat;

public class JOrbisAudioStream implements AutoCloseable {
    private final byte[] data;
    private final AudioFormat format;

    /** Channels and rate come from the Vorbis identification header ("\u0001vorbis", version, channels, rate). */
    public JOrbisAudioStream(InputStream input) throws IOException {
        data = input.readAllBytes();
        int at = indexOf("\u0001vorbis".getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
        if (at < 0 || at + 16 > data.length) throw new IOException("Not an Ogg Vorbis stream");
        int channels = data[at + 11] & 0xFF;
        int rate = (data[at + 12] & 0xFF) | (data[at + 13] & 0xFF) << 8 | (data[at + 14] & 0xFF) << 16 | (data[at + 15] & 0xFF) << 24;
        format = new AudioFormat(rate, 16, channels, true, false);
    }

    private int indexOf(byte[] pattern) {
        outer:
        for (int i = 0; i + pattern.length <= data.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    public AudioFormat getFormat() { return format; }
    public ByteBuffer readAll() { return ByteBuffer.wrap(data); }
    @Override public void close() {}
}
