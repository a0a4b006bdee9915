/*
 * Declares an empty model class that has no fields or methods.
 */
package com.lorrito.stickermaker.model;

public class StickerModel {
}
