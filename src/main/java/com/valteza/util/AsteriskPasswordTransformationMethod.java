/*
 * Set on a TextView as its transformation method, the view reads the returned sequence instead of
 * the text. The source is never changed; only charAt is replaced.
 */
package com.valteza.util;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

/**
 * Masks every character as '*' instead of the platform's dot.
 */
public class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        return new AsteriskCharSequence(source);
    }

    /**
     * Same length as the source, but every character reads as '*'.
     */
    private static class AsteriskCharSequence implements CharSequence {

        private CharSequence source;

        AsteriskCharSequence(CharSequence source) {
            this.source = source;
        }

        @Override
        public int length() {
            // Reads the source's length on every call, so characters typed later still each show
            // one '*'.
            return source.length();
        }

        @Override
        public char charAt(int index) {
            return '*';
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            // Sub-ranges stay masked: subSequence(1, 3) of "abcd" reads as "**".
            return new AsteriskCharSequence(source.subSequence(start, end));
        }
    }
}
