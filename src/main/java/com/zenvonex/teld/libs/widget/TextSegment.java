/*
 * Mutable holder for one word's text and pixel span; the constructor sets only left and word, so
 * right stays 0 until setRight is called.
 */
package com.zenvonex.teld.libs.widget;

/**
 * One selectable word of a TeldTextView line: its text and its horizontal extent in pixels.
 */
class TextSegment {
    private float left;
    private float right;
    private String word;

    TextSegment(float left, String word) {
        this.left = left;
        this.word = word;
    }

    float getLeft() {
        return left;
    }

    void setLeft(float left) {
        this.left = left;
    }

    float getRight() {
        return right;
    }

    void setRight(float right) {
        this.right = right;
    }

    String getWord() {
        return word;
    }

    void setWord(String word) {
        this.word = word;
    }
}
