/*
 * Mutable holder of four public floats; toString prints only x and y, as "x, y".
 */
package com.lorrito.stickermaker.utils;

public class Pointer {
    public float x, y, dx, dy;

    public Pointer() {

    }

    @Override
    public String toString() {
        return this.x + ", " + this.y;
    }
}
