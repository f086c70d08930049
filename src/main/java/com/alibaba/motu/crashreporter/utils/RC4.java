/*
 * Implements RC4 as a symmetric stream cipher. rc4 builds a fresh key schedule from the string key
 * and XORs the keystream into the data, so applying it twice with the same key restores the input.
 * The array passed in is modified in place and returned. Null data, a null key or a failed
 * schedule yields null.
 */
package com.alibaba.motu.crashreporter.utils;

/**
 * RC4加密
 */
public class RC4 {

    private static class RC4Key {
        public int   x;
        public int   y;
        /**
         * Starts as the identity permutation of 0 to 255 and stays a permutation, since it is only
         * ever changed by swaps.
         */
        public int[] state = new int[256];
    }

    private static RC4Key _prepareKey(String pPrivateKey) {
        if (null == pPrivateKey) {
            return null;
        }

        RC4Key lKey = new RC4Key();
        for (int counter = 0; counter < 256; counter++) {
            lKey.state[counter] = counter;
        }
        lKey.x = 0;
        lKey.y = 0;
        int index1 = 0;
        int index2 = 0;
        try {
            for (int lCounter = 0; lCounter < 256; lCounter++) {
                // Each key character's code is mixed in, cycling through the key; an empty key
                // makes charAt throw, and the catch turns that into null.
                index2 = ((pPrivateKey.charAt(index1) + lKey.state[lCounter] + index2) % 256);

                // 置换值
                int lSwapInt = lKey.state[lCounter];
                lKey.state[lCounter] = lKey.state[index2];
                lKey.state[index2] = lSwapInt;

                index1 = ((index1 + 1) % pPrivateKey.length());
            }
        } catch (Exception e) {
            return null;
        }

        return lKey;
    }

    private static byte[] _rc4(byte[] pData, RC4Key pKey) {
        if (pData == null || pKey == null) {
            return null;
        }

        int x = pKey.x;
        int y = pKey.y;

        for (int counter = 0; counter < pData.length; counter++) {
            // x and y are saved back into the key, but rc4 builds a new key on every call, so each
            // call starts the keystream from its beginning.
            x = (x + 1) % 256;
            y = (pKey.state[x] + y) % 256;
            int lSwapInt = pKey.state[x];
            pKey.state[x] = pKey.state[y];
            pKey.state[y] = lSwapInt;
            int xorIndex = (pKey.state[x] + pKey.state[y]) % 256;

            pData[counter] = (byte) (pData[counter] ^ pKey.state[xorIndex]);
        }
        pKey.x = x;
        pKey.y = y;

        return pData;
    }

    public static byte[] rc4(byte[] pData, String pPrivateKey) {
        byte[] lRetData = null;
        if (pData != null && pPrivateKey != null) {
            RC4Key lRC4Key = _prepareKey(pPrivateKey);
            if (lRC4Key != null) {
                lRetData = _rc4(pData, lRC4Key);
            }
        }
        return lRetData;
    }

}
