// Stand-in for the chat SDK's pinyin helper (com.hyphenate.util.HanziToPinyin). Each Chinese
// character of the common GB2312 set (whose codes run in pinyin order) becomes a PINYIN token whose
// target is the upper-case initial of its pinyin, found from the first code of each initial; Latin
// letters become LATIN tokens; anything else is UNKNOWN with an empty target.
package com.hyphenate.util;

import java.nio.charset.Charset;
import java.util.ArrayList;

public class HanziToPinyin {
	private static final HanziToPinyin instance = new HanziToPinyin();

	private static final int[] FIRST_CODES = { 0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE,
			0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA,
			0xCEF4, 0xD1B9, 0xD4D1 };
	private static final String INITIALS = "ABCDEFGHJKLMNOPQRSTWXYZ";
	private static final int LAST_CODE = 0xD7F9;

	public static class Token {
		public static final int LATIN = 1;
		public static final int PINYIN = 2;
		public static final int UNKNOWN = 3;

		public int type;
		public String source;
		public String target;

		public Token(int type, String source, String target) {
			this.type = type;
			this.source = source;
			this.target = target;
		}
	}

	public static HanziToPinyin getInstance() {
		return instance;
	}

	public ArrayList<Token> get(String input) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		if (input == null) {
			return tokens;
		}
		for (int i = 0; i < input.length(); i++) {
			String source = input.substring(i, i + 1);
			char c = input.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
				tokens.add(new Token(Token.LATIN, source, source));
				continue;
			}
			String initial = initialOf(source);
			if (initial != null) {
				tokens.add(new Token(Token.PINYIN, source, initial));
			} else {
				tokens.add(new Token(Token.UNKNOWN, source, ""));
			}
		}
		return tokens;
	}

	private static String initialOf(String character) {
		byte[] bytes = character.getBytes(Charset.forName("GB2312"));
		if (bytes.length != 2) {
			return null;
		}
		int code = ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
		if (code < FIRST_CODES[0] || code > LAST_CODE) {
			return null;
		}
		for (int i = FIRST_CODES.length - 1; i >= 0; i--) {
			if (code >= FIRST_CODES[i]) {
				return INITIALS.substring(i, i + 1);
			}
		}
		return null;
	}
}
