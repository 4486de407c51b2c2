/*
 * Masks every character of a password field with a bullet while keeping the source length, through
 * one shared instance created on first use.
 */
package com.selnovo.dovera.mp.ui.view;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

public class SingleDigitPasswordTransformationMethod extends PasswordTransformationMethod {

	private static char DOT = '•';
	private static SingleDigitPasswordTransformationMethod sInstance;

	public static SingleDigitPasswordTransformationMethod getInstance() {
		if (sInstance != null)
			return sInstance;
		return sInstance = new SingleDigitPasswordTransformationMethod();
	}

	@Override
	public CharSequence getTransformation(CharSequence source, View view) {
		// A new wrapper is returned on each call. It keeps a reference to the source, so its
		// length follows that object.
		return new PasswordCharSequence(source);
	}

	private static class PasswordCharSequence implements CharSequence {

		private CharSequence mSource;

		PasswordCharSequence(CharSequence source) {
			mSource = source;
		}

		@Override
		public char charAt(int index) {
			// Every index maps to the bullet, whatever the source holds.
			return DOT;
		}

		@Override
		public int length() {
			return mSource.length();
		}

		@Override
		public CharSequence subSequence(int start, int end) {
			// subSequence, and toString through it, return the source characters rather than
			// bullets.
			return mSource.subSequence(start, end);
		}

		@Override
		public String toString() {
			return subSequence(0, length()).toString();
		}
	}
}
