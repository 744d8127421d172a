package com.nx.commons.cache.redis;

/**
 * Redis位图：第i位即 `GETBIT key i` 的结果（从第0字节的最高位开始编号）
 */
public class BitSet extends java.util.BitSet {

    private static final long serialVersionUID = 1L;

    /**
     * 把Redis字符串的原始字节转成位集，null得到空位集
     * 
     * @param bytes
     *            the raw value of the key
     * @return the bits of the value
     */
    public static BitSet valueOf(byte[] bytes) {
        final BitSet bits = new BitSet();
        if (bytes != null) {
            for (int i = 0; i < bytes.length * 8; i++) {
                if ((bytes[i / 8] & (0x80 >>> (i % 8))) != 0) {
                    bits.set(i);
                }
            }
        }
        return bits;
    }

}
