// Stand-in for the app's backend servers: placeholder pictures. Each image is a PNG computed from
// its name: a background in a colour taken from the name's hash and a lighter disc in the middle,
// so different names give different pictures and the same name always the same one.
package backend;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Png {
    private Png() {
    }

    static byte[] picture(String name, int w, int h) {
        float hue = (name.hashCode() & 0xffff) / 65536f;
        int back = hsb(hue, 0.55f, 0.75f);
        int disc = hsb(hue, 0.25f, 0.95f);
        byte[] raw = new byte[h * (1 + 3 * w)];
        int k = 0;
        float r = Math.min(w, h) / 3f;
        for (int y = 0; y < h; y++) {
            raw[k++] = 0; // filter: none
            for (int x = 0; x < w; x++) {
                float dx = x - w / 2f, dy = y - h / 2f;
                int c = dx * dx + dy * dy <= r * r ? disc : back;
                raw[k++] = (byte) (c >> 16);
                raw[k++] = (byte) (c >> 8);
                raw[k++] = (byte) c;
            }
        }
        try {
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
                d.write(raw);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Hue, saturation, brightness (0..1) to 0xRRGGBB. */
    private static int hsb(float h, float s, float v) {
        float f = h * 6 - (int) (h * 6), p = v * (1 - s), q = v * (1 - s * f), t = v * (1 - s * (1 - f));
        float[][] rgb = {{v, t, p}, {q, v, p}, {p, v, t}, {p, q, v}, {t, p, v}, {v, p, q}};
        float[] c = rgb[(int) (h * 6) % 6];
        return (int) (c[0] * 255) << 16 | (int) (c[1] * 255) << 8 | (int) (c[2] * 255);
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws java.io.IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
