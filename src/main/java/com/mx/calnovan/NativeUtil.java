package com.mx.calnovan;

public final class NativeUtil {

    public static byte[] encode(byte[] data) {
        return RfcDecoder.encode(data);
    }
}
