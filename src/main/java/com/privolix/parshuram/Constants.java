/*
 * Byte sizes of float and short values, for buffer layout arithmetic.
 */
package com.privolix.parshuram;

public class Constants {
    public static final int BYTES_PER_FLOAT = 4;
    public static final int BYTES_PER_SHORT = 2;
}
