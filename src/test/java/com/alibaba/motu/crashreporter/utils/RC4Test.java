package com.alibaba.motu.crashreporter.utils;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class RC4Test {

    @Test
    public void encryptsToTheKnownStreamAndBack() {
        byte[] cipher = RC4.rc4("Plaintext".getBytes(UTF_8), "Key");
        assertArrayEquals(new byte[] {(byte) 0xBB, (byte) 0xF3, 0x16, (byte) 0xE8, (byte) 0xD9, 0x40, (byte) 0xAF,
                0x0A, (byte) 0xD3}, cipher);
        // RC4 XORs with a key-derived stream, so applying it again with the same key restores the
        // text.
        assertArrayEquals("Plaintext".getBytes(UTF_8), RC4.rc4(cipher, "Key"));
    }

    @Test
    public void noKeyOrNoDataGivesNull() {
        assertNull(RC4.rc4("data".getBytes(UTF_8), null));
        assertNull(RC4.rc4(null, "Key"));
        assertNull(RC4.rc4("data".getBytes(UTF_8), ""));
    }
}
