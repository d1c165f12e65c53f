package app.crypto.des;

import m.a.a.e_2;

public class ByteHasher {

    public static byte[] defaultIv = {
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00
    };
    public m.a.a.c_2 cipher
            = new m.a.a.c_2(
            new m.a.a.l.a_2(
                    new m.a.a.j.a_2()));

    public m.a.a.k.a_2 keyGenerator = new m.a.a.k.a_2(new m.a.a.h.a_2());
    public m.a.a.m.c_2 key;

    public byte[] process(byte[] body) {
        m.a.a.c_2 s = cipher;
        m.a.a.m.c_2 cipherParameters = key;
        s.a();
        s.c.b(true, cipherParameters);

        int outLength = body.length + s.b;
        byte[] array = new byte[outLength];
        int remaining = body.length;
        if (remaining < 0) {
            throw new IllegalArgumentException("Can't have a negative input length!");
        }
        int blockSize = s.c.e();
        int total = s.b + remaining;
        int required = total - (s.e ? total % s.a.length - (s.c.e() + 2) : total % s.a.length);
        if (required > 0 && required > array.length) {
            throw new e_2("output buffer too short");
        }
        // fill the buffered block first, then process whole blocks straight from the input
        int gap = s.a.length - s.b;
        int written;
        int inOff;
        if (remaining > gap) {
            System.arraycopy(body, 0, s.a, s.b, gap);
            written = s.c.d(s.a, 0, array, 0);
            s.b = 0;
            remaining -= gap;
            inOff = gap;
            while (remaining > s.a.length) {
                written += s.c.d(body, inOff, array, written);
                remaining -= blockSize;
                inOff += blockSize;
            }
        } else {
            written = 0;
            inOff = 0;
        }
        System.arraycopy(body, inOff, s.a, s.b, remaining);
        s.b += remaining;
        if (s.b == s.a.length) {
            written += s.c.d(s.a, 0, array, written);
            s.b = 0;
        }
        // finish with whatever is left in the buffer
        if (written + s.b > array.length) {
            throw new e_2("output buffer too short for doFinal()");
        }
        if (s.b != 0 && s.d) {
            s.c.d(s.a, 0, s.a, 0);
            int rest = s.b;
            s.b = 0;
            System.arraycopy(s.a, 0, array, written, rest);
        } else if (s.b != 0) {
            throw new e_2("data not block size aligned");
        }
        s.a();
        return array;
    }

    public void init(String k) {

        char[] chars = k.toCharArray();
        byte[] password = new byte[chars.length];
        for (int i = 0; i != chars.length; i++) {
            password[i] = (byte) chars[i];
        }
        keyGenerator.a = password;
        keyGenerator.b = defaultIv;
        keyGenerator.c = 19;

        byte[] keyBytes = keyGenerator.a(1, 16);
        byte[] ivBytes = keyGenerator.a(2, 16);
        m.a.a.m.c_2 key = new m.a.a.m.c_2(keyBytes, 0, 16);
        byte[] hashKeyArray = new byte[16];
        System.arraycopy(ivBytes, 0, hashKeyArray, 0, hashKeyArray.length);
        this.key = key;
    }
}
