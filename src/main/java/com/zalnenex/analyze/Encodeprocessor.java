package com.zalnenex.analyze;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Encodes a string as one byte per character through one of eleven character-to-byte tables,
 * chosen by a language number. A character that is a key in the chosen table is replaced by that
 * table's byte. Any other character keeps the byte that the caller's charset produced for it.
 * initChararcterSet must have run before HandlerFunction gets a non-empty string, because with an
 * empty list the first table lookup throws IndexOutOfBoundsException.
 */
public class Encodeprocessor {
	
	/**
	 * Position n holds the table for language n + 4, so position 0 serves language 4 and position
	 * 10 serves language 14. Keys are UTF-16 chars. Values of 0x80 and above are stored as
	 * negative Java bytes, so (byte) 0x80 and (byte) -128 are the same value. The field is static,
	 * so tables loaded through one instance serve every other instance.
	 */
	@SuppressWarnings("serial")
	private static final List<Map<Character, Byte>> CharacterSet_map = new ArrayList<Map<Character, Byte>>();
	/**
	 * Holds the array from the latest HandlerFunction call. Each call assigns a new array here, so
	 * an array handed out earlier is not overwritten by a later call, but this field stops
	 * pointing at it.
	 */
	private byte[] buffer;	
	
	/**
	 * Builds the eleven tables. The adds run in index order 0 to 10, which keeps List.add(index,
	 * element) within its rule that index may not exceed the current size. A second call inserts a
	 * fresh set at positions 0 to 10 and moves the existing tables up to positions 11 to 21, so
	 * positions 0 to 10 always hold the set from the latest call. Each map is filled by the
	 * instance initializer of an anonymous HashMap subclass. The order of the puts does not affect
	 * lookups, and a put on a key already present replaces the earlier value.
	 */
	public void initChararcterSet()
	{
		// Table 0, used for language 4. Printable ASCII maps to itself except 0x5E, 0x60 and 0x7C,
		// which have no entry and so keep whatever byte charSet gives them. The upper half of this
		// table is written in signed decimal: a value v below zero stands for byte v + 256, e.g.
		// -23 + 256 = 233 = 0xE9.
		CharacterSet_map.add(0, new HashMap<Character, Byte>() {{
			put((char)0x20,(byte) 0x20);
			put((char)0x21,(byte) 0x21);
			put((char)0x22,(byte) 0x22);
			put((char)0x23,(byte) 0x23);
			put((char)0x24,(byte) 0x24);
			put((char)0x25,(byte) 0x25);
			put((char)0x26,(byte) 0x26);
			put((char)0x27,(byte) 0x27);
			put((char)0x28,(byte) 0x28);
			put((char)0x29,(byte) 0x29);
			put((char)0x2a,(byte) 0x2a);
			put((char)0x2b,(byte) 0x2b);
			put((char)0x2c,(byte) 0x2c);
			put((char)0x2d,(byte) 0x2d);
			put((char)0x2e,(byte) 0x2e);
			put((char)0x2f,(byte) 0x2f);
			put((char)0x30,(byte) 0x30);
			put((char)0x31,(byte) 0x31);
			put((char)0x32,(byte) 0x32);
			put((char)0x33,(byte) 0x33);
			put((char)0x34,(byte) 0x34);
			put((char)0x35,(byte) 0x35);
			put((char)0x36,(byte) 0x36);
			put((char)0x37,(byte) 0x37);
			put((char)0x38,(byte) 0x38);
			put((char)0x39,(byte) 0x39);
			put((char)0x3a,(byte) 0x3a);
			put((char)0x3b,(byte) 0x3b);
			put((char)0x3c,(byte) 0x3c);
			put((char)0x3d,(byte) 0x3d);
			put((char)0x3e,(byte) 0x3e);
			put((char)0x3f,(byte) 0x3f);
			put((char)0x40,(byte) 0x40);
			put((char)0x41,(byte) 0x41);
			put((char)0x42,(byte) 0x42);
			put((char)0x43,(byte) 0x43);
			put((char)0x44,(byte) 0x44);
			put((char)0x45,(byte) 0x45);
			put((char)0x46,(byte) 0x46);
			put((char)0x47,(byte) 0x47);
			put((char)0x48,(byte) 0x48);
			put((char)0x49,(byte) 0x49);
			put((char)0x4a,(byte) 0x4a);
			put((char)0x4b,(byte) 0x4b);
			put((char)0x4c,(byte) 0x4c);
			put((char)0x4d,(byte) 0x4d);
			put((char)0x4e,(byte) 0x4e);
			put((char)0x4f,(byte) 0x4f);
			put((char)0x50,(byte) 0x50);
			put((char)0x51,(byte) 0x51);
			put((char)0x52,(byte) 0x52);
			put((char)0x53,(byte) 0x53);
			put((char)0x54,(byte) 0x54);
			put((char)0x55,(byte) 0x55);
			put((char)0x56,(byte) 0x56);
			put((char)0x57,(byte) 0x57);
			put((char)0x58,(byte) 0x58);
			put((char)0x59,(byte) 0x59);
			put((char)0x5a,(byte) 0x5a);
			put((char)0x5b,(byte) 0x5b);
			put((char)0x5c,(byte) 0x5c);
			put((char)0x5d,(byte) 0x5d);
			put((char)0x5f,(byte) 0x5f);
			put((char)0x61,(byte) 0x61);
			put((char)0x62,(byte) 0x62);
			put((char)0x63,(byte) 0x63);
			put((char)0x64,(byte) 0x64);
			put((char)0x65,(byte) 0x65);
			put((char)0x66,(byte) 0x66);
			put((char)0x67,(byte) 0x67);
			put((char)0x68,(byte) 0x68);
			put((char)0x69,(byte) 0x69);
			put((char)0x6a,(byte) 0x6a);
			put((char)0x6b,(byte) 0x6b);
			put((char)0x6c,(byte) 0x6c);
			put((char)0x6d,(byte) 0x6d);
			put((char)0x6e,(byte) 0x6e);
			put((char)0x6f,(byte) 0x6f);
			put((char)0x70,(byte) 0x70);
			put((char)0x71,(byte) 0x71);
			put((char)0x72,(byte) 0x72);
			put((char)0x73,(byte) 0x73);
			put((char)0x74,(byte) 0x74);
			put((char)0x75,(byte) 0x75);
			put((char)0x76,(byte) 0x76);
			put((char)0x77,(byte) 0x77);
			put((char)0x78,(byte) 0x78);
			put((char)0x79,(byte) 0x79);
			put((char)0x7a,(byte) 0x7a);
			put((char)0x7b,(byte) 0x7b);
			put((char)0x7d,(byte) 0x7d);
			put((char)0x7e,(byte) 0x7e);
			// Every table maps a line feed to 0x0D. No table has a key for 0x0D itself or for any
			// other control character, so a carriage return passes through with charSet's byte.
			// With a charset that writes it as 0x0D, the pair "\r\n" comes out as 0x0D 0x0D.
			put((char)0x0a,(byte) 0x0d);

			// This run fills -128 to -97, that is bytes 0x80 to 0x9F. No key here produces -127,
			// -115, -113, -112 or -99 (0x81, 0x8D, 0x8F, 0x90 and 0x9D).
			put((char)0x20ac,(byte) -128);
			put((char)0x201a,(byte) -126);
			put((char)0x192,(byte) -125);
			put((char)0x201e,(byte) -124);
			put((char)0x2026,(byte) -123);
			put((char)0x2020,(byte) -122);
			put((char)0x2021,(byte) -121);
			put((char)0x2c6,(byte) -120);
			put((char)0x2030,(byte) -119);
			put((char)0x160,(byte) -118);
			put((char)0x2039,(byte) -117);
			put((char)0x152,(byte) -116);
			put((char)0x17d,(byte) -114);
			put((char)0x2018,(byte) -111);
			put((char)0x2019,(byte) -110);
			put((char)0x201c,(byte) -109);
			put((char)0x201d,(byte) -108);
			put((char)0x2022,(byte) -107);
			put((char)0x2013,(byte) -106);
			put((char)0x2014,(byte) -105);
			put((char)0x2dc,(byte) -104);
			put((char)0x2122,(byte) -103);
			put((char)0x161,(byte) -102);
			put((char)0x203a,(byte) -101);
			put((char)0x153,(byte) -100);
			put((char)0x17e,(byte) -98);
			put((char)0x178,(byte) -97);

			// From here the key mostly equals the unsigned byte, e.g. 0xA1 gives -95, which is
			// 0xA1. Two keys break that pattern: U+03BC takes 0xB5 and U+03B2 takes 0xDF. As a
			// result, the characters U+00B5 and U+00DF have no entry in this table and fall
			// through to charSet's byte. Keys 0xA0, 0xAD, 0xAF, 0xB1 and 0xBA are also absent.
			put((char)0xA1,(byte) -95); // INVERTED EXCLAMATION MARK
			put((char)0xA2,(byte) -94); // CENT SIGN
			put((char)0xA3,(byte) -93); // POUND SIGN
			put((char)0xA4,(byte) -92); // CURRENCY SIGN
			put((char)0xA5,(byte) -91); // YEN SIGN
			put((char)0xA6,(byte) -90); // BROKEN BAR
			put((char)0xA7,(byte) -89); // SECTION SIGN
			put((char)0xA8,(byte) -88); // DIAERESIS
			put((char)0xA9,(byte) -87); // COPYRIGHT SIGN
			put((char)0xAA,(byte) -86); // FEMININE ORDINAL INDICATOR
			put((char)0xAB,(byte) -85); // LEFT-POINTING DOUBLE ANGLE QUOTATION MARK
			put((char)0xAC,(byte) -84); // NOT SIGN
			put((char)0xAE,(byte) -82); // REGISTERED SIGN
			put((char)0xB0,(byte) -80); // DEGREE SIGN
			put((char)0xB2,(byte) -78); // SUPERSCRIPT TWO
			put((char)0xB3,(byte) -77); // SUPERSCRIPT THREE
			put((char)0xB4,(byte) -76); // ACUTE ACCENT
			put((char)0x3BC,(byte) -75); // GREEK SMALL LETTER MU
			put((char)0xB6,(byte) -74); // PILCROW SIGN
			put((char)0xB7,(byte) -73); // MIDDLE DOT
			put((char)0xB8,(byte) -72); // CEDILLA
			put((char)0xB9,(byte) -71); // SUPERSCRIPT ONE
			put((char)0xBB,(byte) -69); // RIGHT-POINTING DOUBLE ANGLE QUOTATION MARK
			put((char)0xBC,(byte) -68); // VULGAR FRACTION ONE QUARTER
			put((char)0xBD,(byte) -67); // VULGAR FRACTION ONE HALF
			put((char)0xBE,(byte) -66); // VULGAR FRACTION THREE QUARTERS
			put((char)0xBF,(byte) -65); // INVERTED QUESTION MARK
			put((char)0xC0,(byte) -64); // LATIN CAPITAL LETTER A WITH GRAVE
			put((char)0xC1,(byte) -63); // LATIN CAPITAL LETTER A WITH ACUTE
			put((char)0xC2,(byte) -62); // LATIN CAPITAL LETTER A WITH CIRCUMFLEX
			put((char)0xC3,(byte) -61); // LATIN CAPITAL LETTER A WITH TILDE
			put((char)0xC4,(byte) -60); // LATIN CAPITAL LETTER A WITH DIAERESIS
			put((char)0xC5,(byte) -59); // LATIN CAPITAL LETTER A WITH RING ABOVE
			put((char)0xC6,(byte) -58); // LATIN CAPITAL LETTER AE
			put((char)0xC7,(byte) -57); // LATIN CAPITAL LETTER C WITH CEDILLA
			put((char)0xC8,(byte) -56); // LATIN CAPITAL LETTER E WITH GRAVE
			put((char)0xC9,(byte) -55); // LATIN CAPITAL LETTER E WITH ACUTE
			put((char)0xCA,(byte) -54); // LATIN CAPITAL LETTER E WITH CIRCUMFLEX
			put((char)0xCB,(byte) -53); // LATIN CAPITAL LETTER E WITH DIAERESIS
			put((char)0xCC,(byte) -52); // LATIN CAPITAL LETTER I WITH GRAVE
			put((char)0xCD,(byte) -51); // LATIN CAPITAL LETTER I WITH ACUTE
			put((char)0xCE,(byte) -50); // LATIN CAPITAL LETTER I WITH CIRCUMFLEX
			put((char)0xCF,(byte) -49); // LATIN CAPITAL LETTER I WITH DIAERESIS
			put((char)0xD0,(byte) -48); // LATIN CAPITAL LETTER ETH
			put((char)0xD1,(byte) -47); // LATIN CAPITAL LETTER N WITH TILDE
			put((char)0xD2,(byte) -46); // LATIN CAPITAL LETTER O WITH GRAVE
			put((char)0xD3,(byte) -45); // LATIN CAPITAL LETTER O WITH ACUTE
			put((char)0xD4,(byte) -44); // LATIN CAPITAL LETTER O WITH CIRCUMFLEX
			put((char)0xD5,(byte) -43); // LATIN CAPITAL LETTER O WITH TILDE
			put((char)0xD6,(byte) -42); // LATIN CAPITAL LETTER O WITH DIAERESIS
			put((char)0xD7,(byte) -41); // MULTIPLICATION SIGN
			put((char)0xD8,(byte) -40); // LATIN CAPITAL LETTER O WITH STROKE
			put((char)0xD9,(byte) -39); // LATIN CAPITAL LETTER U WITH GRAVE
			put((char)0xDA,(byte) -38); // LATIN CAPITAL LETTER U WITH ACUTE
			put((char)0xDB,(byte) -37); // LATIN CAPITAL LETTER U WITH CIRCUMFLEX
			put((char)0xDC,(byte) -36); // LATIN CAPITAL LETTER U WITH DIAERESIS
			put((char)0xDD,(byte) -35); // LATIN CAPITAL LETTER Y WITH ACUTE
			put((char)0xDE,(byte) -34); // LATIN CAPITAL LETTER THORN
			put((char)0x3B2,(byte) -33); // GREEK SMALL LETTER BETA
			put((char)0xE0,(byte) -32); // LATIN SMALL LETTER A WITH GRAVE
			put((char)0xE1,(byte) -31); // LATIN SMALL LETTER A WITH ACUTE
			put((char)0xE2,(byte) -30); // LATIN SMALL LETTER A WITH CIRCUMFLEX
			put((char)0xE3,(byte) -29); // LATIN SMALL LETTER A WITH TILDE
			put((char)0xE4,(byte) -28); // LATIN SMALL LETTER A WITH DIAERESIS
			put((char)0xE5,(byte) -27); // LATIN SMALL LETTER A WITH RING ABOVE
			put((char)0xE6,(byte) -26); // LATIN SMALL LETTER AE
			put((char)0xE7,(byte) -25); // LATIN SMALL LETTER C WITH CEDILLA
			put((char)0xE8,(byte) -24); // LATIN SMALL LETTER E WITH GRAVE
			put((char)0xE9,(byte) -23); // LATIN SMALL LETTER E WITH ACUTE
			put((char)0xEA,(byte) -22); // LATIN SMALL LETTER E WITH CIRCUMFLEX
			put((char)0xEB,(byte) -21); // LATIN SMALL LETTER E WITH DIAERESIS
			put((char)0xEC,(byte) -20); // LATIN SMALL LETTER I WITH GRAVE
			put((char)0xED,(byte) -19); // LATIN SMALL LETTER I WITH ACUTE
			put((char)0xEE,(byte) -18); // LATIN SMALL LETTER I WITH CIRCUMFLEX
			put((char)0xEF,(byte) -17); // LATIN SMALL LETTER I WITH DIAERESIS
			put((char)0xF0,(byte) -16); // LATIN SMALL LETTER ETH
			put((char)0xF1,(byte) -15); // LATIN SMALL LETTER N WITH TILDE
			put((char)0xF2,(byte) -14); // LATIN SMALL LETTER O WITH GRAVE
			put((char)0xF3,(byte) -13); // LATIN SMALL LETTER O WITH ACUTE
			put((char)0xF4,(byte) -12); // LATIN SMALL LETTER O WITH CIRCUMFLEX
			put((char)0xF5,(byte) -11); // LATIN SMALL LETTER O WITH TILDE
			put((char)0xF6,(byte) -10); // LATIN SMALL LETTER O WITH DIAERESIS
			put((char)0xF7,(byte) -9);  // DIVISION SIGN
			put((char)0xF8,(byte) -8);  // LATIN SMALL LETTER O WITH STROKE
			put((char)0xF9,(byte) -7);  // LATIN SMALL LETTER U WITH GRAVE
			put((char)0xFA,(byte) -6);  // LATIN SMALL LETTER U WITH ACUTE
			put((char)0xFB,(byte) -5);  // LATIN SMALL LETTER U WITH CIRCUMFLEX
			put((char)0xFC,(byte) -4);  // LATIN SMALL LETTER U WITH DIAERESIS
			put((char)0xFD,(byte) -3);  // LATIN SMALL LETTER Y WITH ACUTE
			put((char)0xFE,(byte) -2);  // LATIN SMALL LETTER THORN
			put((char)0xFF,(byte) -1);  // LATIN SMALL LETTER Y WITH DIAERESIS
			}});
		// Table 1, used for language 5. Unlike every other table, printable ASCII does not keep
		// its own codes here; space, for one, becomes 0x40. Every printable character from 0x20 to
		// 0x7E has an entry, so none of them falls through to charSet's byte. Values 0x80 and
		// above wrap to negative bytes through the cast, e.g. (byte) 0x81 is -127.
		CharacterSet_map.add(1, new HashMap<Character, Byte>() {{
			put((char)0x20,(byte) 0x40);
			put((char)0xe2,(byte) 0x42);
			put((char)0xe4,(byte) 0x43);
			put((char)0x40,(byte) 0x44);
			put((char)0xe1,(byte) 0x45);
			put((char)0xe3,(byte) 0x46);
			put((char)0xe5,(byte) 0x47);
			put((char)0x5c,(byte) 0x48);
			put((char)0xf1,(byte) 0x49);
			put((char)0xb0,(byte) 0x4a);
			put((char)0x2e,(byte) 0x4b);
			put((char)0x3c,(byte) 0x4c);
			put((char)0x28,(byte) 0x4d);
			put((char)0x2b,(byte) 0x4e);
			put((char)0x21,(byte) 0x4f);
			put((char)0x26,(byte) 0x50);
			put((char)0x7b,(byte) 0x51);
			put((char)0xea,(byte) 0x52);
			put((char)0xeb,(byte) 0x53);
			put((char)0x7d,(byte) 0x54);
			put((char)0xed,(byte) 0x55);
			put((char)0xee,(byte) 0x56);
			put((char)0xef,(byte) 0x57);
			put((char)0xec,(byte) 0x58);
			put((char)0x3b2,(byte) 0x59);
			put((char)0xa7,(byte) 0x5a);
			put((char)0x24,(byte) 0x5b);
			put((char)0x2a,(byte) 0x5c);
			put((char)0x29,(byte) 0x5d);
			put((char)0x3b,(byte) 0x5e);
			put((char)0x5e,(byte) 0x5f);
			put((char)0x2d,(byte) 0x60);
			put((char)0x2f,(byte) 0x61);
			put((char)0xc2,(byte) 0x62);
			put((char)0xc4,(byte) 0x63);
			put((char)0xc0,(byte) 0x64);
			put((char)0xc1,(byte) 0x65);
			put((char)0xc3,(byte) 0x66);
			put((char)0xc5,(byte) 0x67);
			put((char)0xc7,(byte) 0x68);
			put((char)0xd1,(byte) 0x69);
			put((char)0xf9,(byte) 0x6a);
			put((char)0x2c,(byte) 0x6b);
			put((char)0x25,(byte) 0x6c);
			put((char)0x5f,(byte) 0x6d);
			put((char)0x3e,(byte) 0x6e);
			put((char)0x3f,(byte) 0x6f);
			put((char)0xf8,(byte) 0x70);
			put((char)0xc9,(byte) 0x71);
			put((char)0xca,(byte) 0x72);
			put((char)0xcb,(byte) 0x73);
			put((char)0xc8,(byte) 0x74);
			put((char)0xcd,(byte) 0x75);
			put((char)0xce,(byte) 0x76);
			put((char)0xcf,(byte) 0x77);
			put((char)0xcc,(byte) 0x78);
			put((char)0xb5,(byte) 0x79);
			put((char)0x3a,(byte) 0x7a);
			put((char)0xa3,(byte) 0x7b);
			put((char)0xe0,(byte) 0x7c);
			put((char)0x27,(byte) 0x7d);
			put((char)0x3d,(byte) 0x7e);
			put((char)0x22,(byte) 0x7f);
			
			// Letters sit in runs with gaps between them. Lower-case a to i take 0x81 to 0x89, j
			// to r take 0x91 to 0x99, and s to z take 0xA2 to 0xA9, so 'i' is 0x89 but 'j' is
			// 0x91. Upper case follows the same pattern 0x40 higher, e.g. 'A' is 0xC1, 'J' is 0xD1
			// and 'S' is 0xE2.
			put((char)0xd8,(byte) 0x80); // LATIN CAPITAL LETTER O WITH STROKE
			put((char)0x61,(byte) 0x81); // LATIN SMALL LETTER A
			put((char)0x62,(byte) 0x82); // LATIN SMALL LETTER B
			put((char)0x63,(byte) 0x83); // LATIN SMALL LETTER C
			put((char)0x64,(byte) 0x84); // LATIN SMALL LETTER D
			put((char)0x65,(byte) 0x85); // LATIN SMALL LETTER E
			put((char)0x66,(byte) 0x86); // LATIN SMALL LETTER F
			put((char)0x67,(byte) 0x87); // LATIN SMALL LETTER G
			put((char)0x68,(byte) 0x88); // LATIN SMALL LETTER H
			put((char)0x69,(byte) 0x89); // LATIN SMALL LETTER I
			put((char)0xab,(byte) 0x8A); // LEFT-POINTING DOUBLE ANGLE QUOTATION MARK
			put((char)0xbb,(byte) 0x8B); // RIGHT-POINTING DOUBLE ANGLE QUOTATION MARK
			put((char)0xf0,(byte) 0x8C); // LATIN SMALL LETTER ETH
			put((char)0xfd,(byte) 0x8D); // LATIN SMALL LETTER Y WITH ACUTE
			put((char)0xfe,(byte) 0x8E); // LATIN SMALL LETTER THORN
			put((char)0xb1,(byte) 0x8F); // PLUS-MINUS SIGN
			put((char)0x5b,(byte) 0x90); // LEFT SQUARE BRACKET
			put((char)0x6a,(byte) 0x91); // LATIN SMALL LETTER J
			put((char)0x6b,(byte) 0x92); // LATIN SMALL LETTER K
			put((char)0x6c,(byte) 0x93); // LATIN SMALL LETTER L
			put((char)0x6d,(byte) 0x94); // LATIN SMALL LETTER M
			put((char)0x6e,(byte) 0x95); // LATIN SMALL LETTER N
			put((char)0x6f,(byte) 0x96); // LATIN SMALL LETTER O
			put((char)0x70,(byte) 0x97); // LATIN SMALL LETTER P
			put((char)0x71,(byte) 0x98); // LATIN SMALL LETTER Q
			put((char)0x72,(byte) 0x99); // LATIN SMALL LETTER R
			put((char)0xaa,(byte) 0x9A); // FEMININE ORDINAL INDICATOR
			put((char)0xba,(byte) 0x9B); // MASCULINE ORDINAL INDICATOR
			put((char)0xe6,(byte) 0x9C); // LATIN SMALL LETTER AE
			put((char)0xb8,(byte) 0x9D); // CEDILLA
			put((char)0xc6,(byte) 0x9E); // LATIN CAPITAL LETTER AE
			put((char)0xa4,(byte) 0x9F); // CURRENCY SIGN
			put((char)0x60,(byte) 0xA0); // GRAVE ACCENT
			put((char)0xa8,(byte) 0xA1); // DIAERESIS
			put((char)0x73,(byte) 0xA2); // LATIN SMALL LETTER S
			put((char)0x74,(byte) 0xA3); // LATIN SMALL LETTER T
			put((char)0x75,(byte) 0xA4); // LATIN SMALL LETTER U
			put((char)0x76,(byte) 0xA5); // LATIN SMALL LETTER V
			put((char)0x77,(byte) 0xA6); // LATIN SMALL LETTER W
			put((char)0x78,(byte) 0xA7); // LATIN SMALL LETTER X
			put((char)0x79,(byte) 0xA8); // LATIN SMALL LETTER Y
			put((char)0x7a,(byte) 0xA9); // LATIN SMALL LETTER Z
			put((char)0xa1,(byte) 0xAA); // INVERTED EXCLAMATION MARK
			put((char)0xbf,(byte) 0xAB); // INVERTED QUESTION MARK
			put((char)0xd0,(byte) 0xAC); // LATIN CAPITAL LETTER ETH
			put((char)0xdd,(byte) 0xAD); // LATIN CAPITAL LETTER Y WITH ACUTE
			put((char)0xde,(byte) 0xAE); // LATIN CAPITAL LETTER THORN
			put((char)0xae,(byte) 0xAF); // REGISTERED SIGN
			put((char)0xa2,(byte) 0xB0); // CENT SIGN
			put((char)0x23,(byte) 0xB1); // NUMBER SIGN
			put((char)0xa5,(byte) 0xB2); // YEN SIGN
			put((char)0xb7,(byte) 0xB3); // MIDDLE DOT
			put((char)0xa9,(byte) 0xB4); // COPYRIGHT SIGN
			put((char)0x5d,(byte) 0xB5); // RIGHT SQUARE BRACKET
			put((char)0xb6,(byte) 0xB6); // PILCROW SIGN
			put((char)0xbc,(byte) 0xB7); // VULGAR FRACTION ONE QUARTER
			put((char)0xbd,(byte) 0xB8); // VULGAR FRACTION ONE HALF
			put((char)0xbe,(byte) 0xB9); // VULGAR FRACTION THREE QUARTERS
			put((char)0xac,(byte) 0xBA); // NOT SIGN
			put((char)0x7c,(byte) 0xBB); // VERTICAL LINE
			put((char)0xaf,(byte) 0xBC); // MACRON
			put((char)0x7e,(byte) 0xBD); // TILDE
			put((char)0xb4,(byte) 0xBE); // ACUTE ACCENT
			put((char)0xd7,(byte) 0xBF); // MULTIPLICATION SIGN
			put((char)0xe9,(byte) 0xC0); // LATIN SMALL LETTER E WITH ACUTE
			put((char)0x41,(byte) 0xC1); // LATIN CAPITAL LETTER A
			put((char)0x42,(byte) 0xC2); // LATIN CAPITAL LETTER B
			put((char)0x43,(byte) 0xC3); // LATIN CAPITAL LETTER C
			put((char)0x44,(byte) 0xC4); // LATIN CAPITAL LETTER D
			put((char)0x45,(byte) 0xC5); // LATIN CAPITAL LETTER E
			put((char)0x46,(byte) 0xC6); // LATIN CAPITAL LETTER F
			put((char)0x47,(byte) 0xC7); // LATIN CAPITAL LETTER G
			put((char)0x48,(byte) 0xC8); // LATIN CAPITAL LETTER H
			put((char)0x49,(byte) 0xC9); // LATIN CAPITAL LETTER I
			put((char)0xf4,(byte) 0xCB); // LATIN SMALL LETTER O WITH CIRCUMFLEX
			put((char)0xf6,(byte) 0xCC); // LATIN SMALL LETTER O WITH DIAERESIS
			put((char)0xf2,(byte) 0xCD); // LATIN SMALL LETTER O WITH GRAVE
			put((char)0xf3,(byte) 0xCE); // LATIN SMALL LETTER O WITH ACUTE
			put((char)0xf5,(byte) 0xCF); // LATIN SMALL LETTER O WITH TILDE
			put((char)0xe8,(byte) 0xD0); // LATIN SMALL LETTER E WITH GRAVE
			put((char)0x4a,(byte) 0xD1); // LATIN CAPITAL LETTER J
			put((char)0x4b,(byte) 0xD2); // LATIN CAPITAL LETTER K
			put((char)0x4c,(byte) 0xD3); // LATIN CAPITAL LETTER L
			put((char)0x4d,(byte) 0xD4); // LATIN CAPITAL LETTER M
			put((char)0x4e,(byte) 0xD5); // LATIN CAPITAL LETTER N
			put((char)0x4f,(byte) 0xD6); // LATIN CAPITAL LETTER O
			put((char)0x50,(byte) 0xD7); // LATIN CAPITAL LETTER P
			put((char)0x51,(byte) 0xD8); // LATIN CAPITAL LETTER Q
			put((char)0x52,(byte) 0xD9); // LATIN CAPITAL LETTER R
			put((char)0xb9,(byte) 0xDA); // SUPERSCRIPT ONE
			put((char)0xfb,(byte) 0xDB); // LATIN SMALL LETTER U WITH CIRCUMFLEX
			put((char)0xfc,(byte) 0xDC); // LATIN SMALL LETTER U WITH DIAERESIS
			put((char)0xa6,(byte) 0xDD); // BROKEN BAR
			put((char)0xfa,(byte) 0xDE); // LATIN SMALL LETTER U WITH ACUTE
			put((char)0xff,(byte) 0xDF); // LATIN SMALL LETTER Y WITH DIAERESIS
			put((char)0xe7,(byte) 0xE0); // LATIN SMALL LETTER C WITH CEDILLA
			put((char)0xf7,(byte) 0xE1); // DIVISION SIGN
			put((char)0x53,(byte) 0xE2); // LATIN CAPITAL LETTER S
			put((char)0x54,(byte) 0xE3); // LATIN CAPITAL LETTER T
			put((char)0x55,(byte) 0xE4); // LATIN CAPITAL LETTER U
			put((char)0x56,(byte) 0xE5); // LATIN CAPITAL LETTER V
			put((char)0x57,(byte) 0xE6); // LATIN CAPITAL LETTER W
			put((char)0x58,(byte) 0xE7); // LATIN CAPITAL LETTER X
			put((char)0x59,(byte) 0xE8); // LATIN CAPITAL LETTER Y
			put((char)0x5a,(byte) 0xE9); // LATIN CAPITAL LETTER Z
			put((char)0xb2,(byte) 0xEA); // SUPERSCRIPT TWO
			put((char)0xd4,(byte) 0xEB); // LATIN CAPITAL LETTER O WITH CIRCUMFLEX
			put((char)0xd6,(byte) 0xEC); // LATIN CAPITAL LETTER O WITH DIAERESIS
			put((char)0xd2,(byte) 0xED); // LATIN CAPITAL LETTER O WITH GRAVE
			put((char)0xd3,(byte) 0xEE); // LATIN CAPITAL LETTER O WITH ACUTE
			put((char)0xd5,(byte) 0xEF); // LATIN CAPITAL LETTER O WITH TILDE
			// Digit d maps to 0xF0 + d, e.g. '7' (0x37) gives 0xF7. In Java these are the negative
			// bytes -16 to -7.
			put((char)0x30,(byte) 0xF0); // DIGIT ZERO
			put((char)0x31,(byte) 0xF1); // DIGIT ONE
			put((char)0x32,(byte) 0xF2); // DIGIT TWO
			put((char)0x33,(byte) 0xF3); // DIGIT THREE
			put((char)0x34,(byte) 0xF4); // DIGIT FOUR
			put((char)0x35,(byte) 0xF5); // DIGIT FIVE
			put((char)0x36,(byte) 0xF6); // DIGIT SIX
			put((char)0x37,(byte) 0xF7); // DIGIT SEVEN
			put((char)0x38,(byte) 0xF8); // DIGIT EIGHT
			put((char)0x39,(byte) 0xF9); // DIGIT NINE
			put((char)0xb3,(byte) 0xFA); // SUPERSCRIPT THREE
			put((char)0xdb,(byte) 0xFB); // LATIN CAPITAL LETTER U WITH CIRCUMFLEX
			put((char)0xdc,(byte) 0xFC); // LATIN CAPITAL LETTER U WITH DIAERESIS
			put((char)0xd9,(byte) 0xFD); // LATIN CAPITAL LETTER U WITH GRAVE
			put((char)0xda,(byte) 0xFE); // LATIN CAPITAL LETTER U WITH ACUTE
			// Line feed maps to 0x0D here as in every other table, even though the rest of this
			// table moves ASCII characters away from their own codes.
			put((char)0x0a,(byte) 0x0d);
			}});
		// Table 2, used for language 6. Printable ASCII from 0x20 to 0x7E maps to itself with no
		// gaps. Language 6 is one of the three languages for which HandlerFunction never takes the
		// two-byte branch, so its read position advances exactly one byte per character.
		CharacterSet_map.add(2,new HashMap<Character, Byte>() {{
			put((char)0x20,(byte) 0x20);
			put((char)0x21,(byte) 0x21);
			put((char)0x22,(byte) 0x22);
			put((char)0x23,(byte) 0x23);
			put((char)0x24,(byte) 0x24);
			put((char)0x25,(byte) 0x25);
			put((char)0x26,(byte) 0x26);
			put((char)0x27,(byte) 0x27);
			put((char)0x28,(byte) 0x28);
			put((char)0x29,(byte) 0x29);
			put((char)0x2a,(byte) 0x2a);
			put((char)0x2b,(byte) 0x2b);
			put((char)0x2c,(byte) 0x2c);
			put((char)0x2d,(byte) 0x2d);
			put((char)0x2e,(byte) 0x2e);
			put((char)0x2f,(byte) 0x2f);
			put((char)0x30,(byte) 0x30);
			put((char)0x31,(byte) 0x31);
			put((char)0x32,(byte) 0x32);
			put((char)0x33,(byte) 0x33);
			put((char)0x34,(byte) 0x34);
			put((char)0x35,(byte) 0x35);
			put((char)0x36,(byte) 0x36);
			put((char)0x37,(byte) 0x37);
			put((char)0x38,(byte) 0x38);
			put((char)0x39,(byte) 0x39);
			put((char)0x3a,(byte) 0x3a);
			put((char)0x3b,(byte) 0x3b);
			put((char)0x3c,(byte) 0x3c);
			put((char)0x3d,(byte) 0x3d);
			put((char)0x3e,(byte) 0x3e);
			put((char)0x3f,(byte) 0x3f);
			put((char)0x40,(byte) 0x40);
			put((char)0x41,(byte) 0x41);
			put((char)0x42,(byte) 0x42);
			put((char)0x43,(byte) 0x43);
			put((char)0x44,(byte) 0x44);
			put((char)0x45,(byte) 0x45);
			put((char)0x46,(byte) 0x46);
			put((char)0x47,(byte) 0x47);
			put((char)0x48,(byte) 0x48);
			put((char)0x49,(byte) 0x49);
			put((char)0x4a,(byte) 0x4a);
			put((char)0x4b,(byte) 0x4b);
			put((char)0x4c,(byte) 0x4c);
			put((char)0x4d,(byte) 0x4d);
			put((char)0x4e,(byte) 0x4e);
			put((char)0x4f,(byte) 0x4f);
			put((char)0x50,(byte) 0x50);
			put((char)0x51,(byte) 0x51);
			put((char)0x52,(byte) 0x52);
			put((char)0x53,(byte) 0x53);
			put((char)0x54,(byte) 0x54);
			put((char)0x55,(byte) 0x55);
			put((char)0x56,(byte) 0x56);
			put((char)0x57,(byte) 0x57);
			put((char)0x58,(byte) 0x58);
			put((char)0x59,(byte) 0x59);
			put((char)0x5a,(byte) 0x5a);
			put((char)0x5b,(byte) 0x5b);
			put((char)0x5c,(byte) 0x5c);
			put((char)0x5d,(byte) 0x5d);
			put((char)0x5e,(byte) 0x5e);
			put((char)0x5f,(byte) 0x5f);
			put((char)0x60,(byte) 0x60);
			put((char)0x61,(byte) 0x61);
			put((char)0x62,(byte) 0x62);
			put((char)0x63,(byte) 0x63);
			put((char)0x64,(byte) 0x64);
			put((char)0x65,(byte) 0x65);
			put((char)0x66,(byte) 0x66);
			put((char)0x67,(byte) 0x67);
			put((char)0x68,(byte) 0x68);
			put((char)0x69,(byte) 0x69);
			put((char)0x6a,(byte) 0x6a);
			put((char)0x6b,(byte) 0x6b);
			put((char)0x6c,(byte) 0x6c);
			put((char)0x6d,(byte) 0x6d);
			put((char)0x6e,(byte) 0x6e);
			put((char)0x6f,(byte) 0x6f);
			put((char)0x70,(byte) 0x70);
			put((char)0x71,(byte) 0x71);
			put((char)0x72,(byte) 0x72);
			put((char)0x73,(byte) 0x73);
			put((char)0x74,(byte) 0x74);
			put((char)0x75,(byte) 0x75);
			put((char)0x76,(byte) 0x76);
			put((char)0x77,(byte) 0x77);
			put((char)0x78,(byte) 0x78);
			put((char)0x79,(byte) 0x79);
			put((char)0x7a,(byte) 0x7a);
			put((char)0x7b,(byte) 0x7b);
			put((char)0x7c,(byte) 0x7c);
			put((char)0x7d,(byte) 0x7d);
			put((char)0x7e,(byte) 0x7e);
			put((char)0x0a,(byte) 0x0d);
			
			// Capital Cyrillic letters fill bytes from 0x80 upward in code order, with U+0401
			// slotted in after U+0415. 0x415 gives 0x85 and 0x401 takes 0x86, so 0x416 lands on
			// 0x87, one past its plain offset from 0x410. The capitals end with 0x42F at 0xA0, and
			// lower case continues at 0xA1.
			put((char)0x410,(byte) 0x80);
			put((char)0x411,(byte) 0x81);
			put((char)0x412,(byte) 0x82);
			put((char)0x413,(byte) 0x83);
			put((char)0x414,(byte) 0x84);
			put((char)0x415,(byte) 0x85);
			put((char)0x401,(byte) 0x86);
			put((char)0x416,(byte) 0x87);
			put((char)0x417,(byte) 0x88);
			put((char)0x418,(byte) 0x89);
			put((char)0x419,(byte) 0x8a);
			put((char)0x41a,(byte) 0x8b);
			put((char)0x41b,(byte) 0x8c);
			put((char)0x41c,(byte) 0x8d);
			put((char)0x41d,(byte) 0x8e);
			put((char)0x41e,(byte) 0x8f);
			put((char)0x41f,(byte) 0x90);
			put((char)0x420,(byte) 0x91);
			put((char)0x421,(byte) 0x92);
			put((char)0x422,(byte) 0x93);
			put((char)0x423,(byte) 0x94);
			put((char)0x424,(byte) 0x95);
			put((char)0x425,(byte) 0x96);
			put((char)0x426,(byte) 0x97);
			put((char)0x427,(byte) 0x98);
			put((char)0x428,(byte) 0x99);
			put((char)0x429,(byte) 0x9a);
			put((char)0x42a,(byte) 0x9b);
			put((char)0x42b,(byte) 0x9c);
			put((char)0x42c,(byte) 0x9d);
			put((char)0x42d,(byte) 0x9e);
			put((char)0x42e,(byte) 0x9f);
			put((char)0x42f,(byte) 0xa0);
			put((char)0x430,(byte) 0xa1);
			put((char)0x431,(byte) 0xa2);
			put((char)0x432,(byte) 0xa3);
			put((char)0x433,(byte) 0xa4);
			put((char)0x434,(byte) 0xa5);
			put((char)0x435,(byte) 0xa6);
			// U+0451 is slotted in after U+0435 the same way U+0401 is among the capitals, which
			// pushes U+0436 to 0xA8.
			put((char)0x451,(byte) 0xa7);
			put((char)0x436,(byte) 0xa8);
			put((char)0x437,(byte) 0xa9);
			put((char)0x438,(byte) 0xaa);
			put((char)0x439,(byte) 0xab);
			put((char)0x43a,(byte) 0xac);
			put((char)0x43b,(byte) 0xad);
			put((char)0x43c,(byte) 0xae);
			put((char)0x43d,(byte) 0xaf);
			put((char)0x43e,(byte) 0xb0);
			put((char)0x43f,(byte) 0xb1);
			// Lower case splits into two runs: U+043F stops at 0xB1 and U+0440 resumes at 0xE2. No
			// key in this table produces bytes 0xB2 to 0xE1.
			put((char)0x440,(byte) 0xe2);
			put((char)0x441,(byte) 0xe3);
			put((char)0x442,(byte) 0xe4);
			put((char)0x443,(byte) 0xe5);
			put((char)0x444,(byte) 0xe6);
			put((char)0x445,(byte) 0xe7);
			put((char)0x446,(byte) 0xe8);
			put((char)0x447,(byte) 0xe9);
			put((char)0x448,(byte) 0xea);
			put((char)0x449,(byte) 0xeb);
			put((char)0x44a,(byte) 0xec);
			put((char)0x44b,(byte) 0xed);
			put((char)0x44c,(byte) 0xee);
			put((char)0x44d,(byte) 0xef);
			put((char)0x44e,(byte) 0xf0);
			put((char)0x44f,(byte) 0xf1);
			put((char)0xb0,(byte) 0xf8);
			put((char)0x2116,(byte) 0xfc);
			put((char)0x3bc,(byte) 0xe8);
			}});
				// Table 3, used for language 7. Printable ASCII from 0x20 to 0x7E maps to itself
				// with no gaps.
				CharacterSet_map.add(3, new HashMap<Character, Byte>() {{
			put((char)0x20,(byte) 0x20);
			put((char)0x21,(byte) 0x21);
			put((char)0x22,(byte) 0x22);
			put((char)0x23,(byte) 0x23);
			put((char)0x24,(byte) 0x24);
			put((char)0x25,(byte) 0x25);
			put((char)0x26,(byte) 0x26);
			put((char)0x27,(byte) 0x27);
			put((char)0x28,(byte) 0x28);
			put((char)0x29,(byte) 0x29);
			put((char)0x2a,(byte) 0x2a);
			put((char)0x2b,(byte) 0x2b);
			put((char)0x2c,(byte) 0x2c);
			put((char)0x2d,(byte) 0x2d);
			put((char)0x2e,(byte) 0x2e);
			put((char)0x2f,(byte) 0x2f);
			put((char)0x30,(byte) 0x30);
			put((char)0x31,(byte) 0x31);
			put((char)0x32,(byte) 0x32);
			put((char)0x33,(byte) 0x33);
			put((char)0x34,(byte) 0x34);
			put((char)0x35,(byte) 0x35);
			put((char)0x36,(byte) 0x36);
			put((char)0x37,(byte) 0x37);
			put((char)0x38,(byte) 0x38);
			put((char)0x39,(byte) 0x39);
			put((char)0x3a,(byte) 0x3a);
			put((char)0x3b,(byte) 0x3b);
			put((char)0x3c,(byte) 0x3c);
			put((char)0x3d,(byte) 0x3d);
			put((char)0x3e,(byte) 0x3e);
			put((char)0x3f,(byte) 0x3f);
			put((char)0x40,(byte) 0x40);
			put((char)0x41,(byte) 0x41);
			put((char)0x42,(byte) 0x42);
			put((char)0x43,(byte) 0x43);
			put((char)0x44,(byte) 0x44);
			put((char)0x45,(byte) 0x45);
			put((char)0x46,(byte) 0x46);
			put((char)0x47,(byte) 0x47);
			put((char)0x48,(byte) 0x48);
			put((char)0x49,(byte) 0x49);
			put((char)0x4a,(byte) 0x4a);
			put((char)0x4b,(byte) 0x4b);
			put((char)0x4c,(byte) 0x4c);
			put((char)0x4d,(byte) 0x4d);
			put((char)0x4e,(byte) 0x4e);
			put((char)0x4f,(byte) 0x4f);
			put((char)0x50,(byte) 0x50);
			put((char)0x51,(byte) 0x51);
			put((char)0x52,(byte) 0x52);
			put((char)0x53,(byte) 0x53);
			put((char)0x54,(byte) 0x54);
			put((char)0x55,(byte) 0x55);
			put((char)0x56,(byte) 0x56);
			put((char)0x57,(byte) 0x57);
			put((char)0x58,(byte) 0x58);
			put((char)0x59,(byte) 0x59);
			put((char)0x5a,(byte) 0x5a);
			put((char)0x5b,(byte) 0x5b);
			put((char)0x5c,(byte) 0x5c);
			put((char)0x5d,(byte) 0x5d);
			put((char)0x5e,(byte) 0x5e);
			put((char)0x5f,(byte) 0x5f);
			put((char)0x60,(byte) 0x60);
			put((char)0x61,(byte) 0x61);
			put((char)0x62,(byte) 0x62);
			put((char)0x63,(byte) 0x63);
			put((char)0x64,(byte) 0x64);
			put((char)0x65,(byte) 0x65);
			put((char)0x66,(byte) 0x66);
			put((char)0x67,(byte) 0x67);
			put((char)0x68,(byte) 0x68);
			put((char)0x69,(byte) 0x69);
			put((char)0x6a,(byte) 0x6a);
			put((char)0x6b,(byte) 0x6b);
			put((char)0x6c,(byte) 0x6c);
			put((char)0x6d,(byte) 0x6d);
			put((char)0x6e,(byte) 0x6e);
			put((char)0x6f,(byte) 0x6f);
			put((char)0x70,(byte) 0x70);
			put((char)0x71,(byte) 0x71);
			put((char)0x72,(byte) 0x72);
			put((char)0x73,(byte) 0x73);
			put((char)0x74,(byte) 0x74);
			put((char)0x75,(byte) 0x75);
			put((char)0x76,(byte) 0x76);
			put((char)0x77,(byte) 0x77);
			put((char)0x78,(byte) 0x78);
			put((char)0x79,(byte) 0x79);
			put((char)0x7a,(byte) 0x7a);
			put((char)0x7b,(byte) 0x7b);
			put((char)0x7c,(byte) 0x7c);
			put((char)0x7d,(byte) 0x7d);
			put((char)0x7e,(byte) 0x7e);
			put((char)0x0a,(byte) 0x0d);

			// The upper half mixes keys that equal their byte, such as 0xC1 to 0xC1, with keys
			// above U+00FF that take the bytes in between. A character below U+0100 whose byte is
			// taken by another key has no entry. For example, U+00C3 is absent because U+0102
			// takes 0xC3, so U+00C3 keeps charSet's byte.
			put((char)0x20ac,(byte) 0x80); 
			put((char)0x201a,(byte) 0x82); 
			put((char)0x201e,(byte) 0x84); 
			put((char)0x2026,(byte) 0x85); 
			put((char)0x2020,(byte) 0x86); 
			put((char)0x2021,(byte) 0x87); 
			put((char)0x2030,(byte) 0x89); 
			put((char)0x160,(byte) 0x8A);  
			put((char)0x2039,(byte) 0x8B); 
			put((char)0x15A,(byte) 0x8C);  
			put((char)0x164,(byte) 0x8D);  
			put((char)0x17D,(byte) 0x8E);  
			put((char)0x179,(byte) 0x8F);  
			put((char)0x2018,(byte) 0x91); 
			put((char)0x2019,(byte) 0x92); 
			put((char)0x201c,(byte) 0x93); 
			put((char)0x201d,(byte) 0x94); 
			put((char)0x2022,(byte) 0x95); 
			put((char)0x2013,(byte) 0x96); 
			put((char)0x2014,(byte) 0x97); 
			put((char)0x2122,(byte) 0x99); 
			put((char)0x161,(byte) 0x9A);  
			put((char)0x203a,(byte) 0x9B); 
			put((char)0x15b,(byte) 0x9C);  
			put((char)0x165,(byte) 0x9D);  
			put((char)0x17e,(byte) 0x9E);  
			put((char)0x17a,(byte) 0x9F);  
			// No key in this table produces 0xA0, 0xAD or 0xFF, and the 0x80 to 0x9F run also
			// leaves 0x81, 0x83, 0x88, 0x90 and 0x98 unused.
			put((char)0x2C7,(byte) 0xA1);
			put((char)0x2D8,(byte) 0xA2);
			put((char)0x141,(byte) 0xA3);
			put((char)0xA4,(byte) 0xA4);
			put((char)0x104,(byte) 0xA5);
			put((char)0xA6,(byte) 0xA6);
			put((char)0xA7,(byte) 0xA7);
			put((char)0xA8,(byte) 0xA8);
			put((char)0xA9,(byte) 0xA9);
			put((char)0x15E,(byte) 0xAA);
			put((char)0xAB,(byte) 0xAB);
			put((char)0xAC,(byte) 0xAC);
			put((char)0xAE,(byte) 0xAE);
			put((char)0x17B,(byte) 0xAF);
			put((char)0xB0,(byte) 0xB0);
			put((char)0xB1,(byte) 0xB1);
			put((char)0x2DB,(byte) 0xB2);
			put((char)0x142,(byte) 0xB3);
			put((char)0xB4,(byte) 0xB4);
			// Here U+00B5 itself is the key for 0xB5, unlike tables 0, 4, 5 and 7, which give that
			// byte to U+03BC.
			put((char)0xB5,(byte) 0xB5);
			put((char)0xB6,(byte) 0xB6);
			put((char)0xB7,(byte) 0xB7);
			put((char)0xB8,(byte) 0xB8);
			put((char)0x105,(byte) 0xB9);
			put((char)0x15F,(byte) 0xBA);
			put((char)0xBB,(byte) 0xBB);
			put((char)0x13D,(byte) 0xBC);
			put((char)0x2DD,(byte) 0xBD);
			put((char)0x13E,(byte) 0xBE);
			put((char)0x17C,(byte) 0xBF);
			put((char)0x154,(byte) 0xC0);
			put((char)0xC1,(byte) 0xC1);
			put((char)0xC2,(byte) 0xC2);
			put((char)0x102,(byte) 0xC3);
			put((char)0xC4,(byte) 0xC4);
			put((char)0x139,(byte) 0xC5);
			put((char)0x106,(byte) 0xC6);
			put((char)0xC7,(byte) 0xC7);
			put((char)0x10C,(byte) 0xC8);
			put((char)0xC9,(byte) 0xC9);
			put((char)0x118,(byte) 0xCA);
			put((char)0xCB,(byte) 0xCB);
			put((char)0x11A,(byte) 0xCC);
			put((char)0xCD,(byte) 0xCD);
			put((char)0xCE,(byte) 0xCE);
			put((char)0x10E,(byte) 0xCF);
			put((char)0x110,(byte) 0xD0);
			put((char)0x143,(byte) 0xD1);
			put((char)0x147,(byte) 0xD2);
			put((char)0xD3,(byte) 0xD3);
			put((char)0xD4,(byte) 0xD4);
			put((char)0x150,(byte) 0xD5);
			put((char)0xD6,(byte) 0xD6);
			put((char)0xD7,(byte) 0xD7);
			put((char)0x158,(byte) 0xD8);
			put((char)0x16E,(byte) 0xD9);
			put((char)0xDA,(byte) 0xDA);
			put((char)0x170,(byte) 0xDB);
			put((char)0xDC,(byte) 0xDC);
			put((char)0xDD,(byte) 0xDD);
			put((char)0x162,(byte) 0xDE);
			put((char)0x3B2,(byte) 0xDF);
			put((char)0x155,(byte) 0xE0);
			put((char)0xE1,(byte) 0xE1);
			put((char)0xE2,(byte) 0xE2);
			put((char)0x103,(byte) 0xE3);
			put((char)0xE4,(byte) 0xE4);
			put((char)0x13A,(byte) 0xE5);
			put((char)0x107,(byte) 0xE6);
			put((char)0xE7,(byte) 0xE7);
			put((char)0x10D,(byte) 0xE8);
			put((char)0xE9,(byte) 0xE9);
			put((char)0x119,(byte) 0xEA);
			put((char)0xEB,(byte) 0xEB);
			put((char)0x11B,(byte) 0xEC);
			put((char)0xED,(byte) 0xED);
			put((char)0xEE,(byte) 0xEE);
			put((char)0x10F,(byte) 0xEF);
			put((char)0x111,(byte) 0xF0);
			put((char)0x144,(byte) 0xF1);
			put((char)0x148,(byte) 0xF2);
			put((char)0xF3,(byte) 0xF3);
			put((char)0xF4,(byte) 0xF4);
			put((char)0x151,(byte) 0xF5);
			put((char)0xF6,(byte) 0xF6);
			put((char)0xF7,(byte) 0xF7);
			put((char)0x159,(byte) 0xF8);
			put((char)0x16F,(byte) 0xF9);
			put((char)0xFA,(byte) 0xFA);
			put((char)0x171,(byte) 0xFB);
			put((char)0xFC,(byte) 0xFC);
			put((char)0xFD,(byte) 0xFD);
			put((char)0x163,(byte) 0xFE);
			put((char)0x2D9,(byte) 0xFE);
			}});
		// Table 4, used for language 8. It holds the same pairs as table 0, written as unsigned
		// hex instead of signed decimal; (byte) 0xE9 here and (byte) -23 there are the same value.
		// Like table 0, it has no entry for 0x5E, 0x60 or 0x7C. The two tables are separate maps,
		// so an edit to one is not seen through the other.
		CharacterSet_map.add(4, new HashMap<Character, Byte>() {{
			put((char)0x20,(byte) 0x20);
			put((char)0x21,(byte) 0x21);
			put((char)0x22,(byte) 0x22);
			put((char)0x23,(byte) 0x23);
			put((char)0x24,(byte) 0x24);
			put((char)0x25,(byte) 0x25);
			put((char)0x26,(byte) 0x26);
			put((char)0x27,(byte) 0x27);
			put((char)0x28,(byte) 0x28);
			put((char)0x29,(byte) 0x29);
			put((char)0x2a,(byte) 0x2a);
			put((char)0x2b,(byte) 0x2b);
			put((char)0x2c,(byte) 0x2c);
			put((char)0x2d,(byte) 0x2d);
			put((char)0x2e,(byte) 0x2e);
			put((char)0x2f,(byte) 0x2f);
			put((char)0x30,(byte) 0x30);
			put((char)0x31,(byte) 0x31);
			put((char)0x32,(byte) 0x32);
			put((char)0x33,(byte) 0x33);
			put((char)0x34,(byte) 0x34);
			put((char)0x35,(byte) 0x35);
			put((char)0x36,(byte) 0x36);
			put((char)0x37,(byte) 0x37);
			put((char)0x38,(byte) 0x38);
			put((char)0x39,(byte) 0x39);
			put((char)0x3a,(byte) 0x3a);
			put((char)0x3b,(byte) 0x3b);
			put((char)0x3c,(byte) 0x3c);
			put((char)0x3d,(byte) 0x3d);
			put((char)0x3e,(byte) 0x3e);
			put((char)0x3f,(byte) 0x3f);
			put((char)0x40,(byte) 0x40);
			put((char)0x41,(byte) 0x41);
			put((char)0x42,(byte) 0x42);
			put((char)0x43,(byte) 0x43);
			put((char)0x44,(byte) 0x44);
			put((char)0x45,(byte) 0x45);
			put((char)0x46,(byte) 0x46);
			put((char)0x47,(byte) 0x47);
			put((char)0x48,(byte) 0x48);
			put((char)0x49,(byte) 0x49);
			put((char)0x4a,(byte) 0x4a);
			put((char)0x4b,(byte) 0x4b);
			put((char)0x4c,(byte) 0x4c);
			put((char)0x4d,(byte) 0x4d);
			put((char)0x4e,(byte) 0x4e);
			put((char)0x4f,(byte) 0x4f);
			put((char)0x50,(byte) 0x50);
			put((char)0x51,(byte) 0x51);
			put((char)0x52,(byte) 0x52);
			put((char)0x53,(byte) 0x53);
			put((char)0x54,(byte) 0x54);
			put((char)0x55,(byte) 0x55);
			put((char)0x56,(byte) 0x56);
			put((char)0x57,(byte) 0x57);
			put((char)0x58,(byte) 0x58);
			put((char)0x59,(byte) 0x59);
			put((char)0x5a,(byte) 0x5a);
			put((char)0x5b,(byte) 0x5b);
			put((char)0x5c,(byte) 0x5c);
			put((char)0x5d,(byte) 0x5d);
			put((char)0x5f,(byte) 0x5f);
			put((char)0x61,(byte) 0x61);
			put((char)0x62,(byte) 0x62);
			put((char)0x63,(byte) 0x63);
			put((char)0x64,(byte) 0x64);
			put((char)0x65,(byte) 0x65);
			put((char)0x66,(byte) 0x66);
			put((char)0x67,(byte) 0x67);
			put((char)0x68,(byte) 0x68);
			put((char)0x69,(byte) 0x69);
			put((char)0x6a,(byte) 0x6a);
			put((char)0x6b,(byte) 0x6b);
			put((char)0x6c,(byte) 0x6c);
			put((char)0x6d,(byte) 0x6d);
			put((char)0x6e,(byte) 0x6e);
			put((char)0x6f,(byte) 0x6f);
			put((char)0x70,(byte) 0x70);
			put((char)0x71,(byte) 0x71);
			put((char)0x72,(byte) 0x72);
			put((char)0x73,(byte) 0x73);
			put((char)0x74,(byte) 0x74);
			put((char)0x75,(byte) 0x75);
			put((char)0x76,(byte) 0x76);
			put((char)0x77,(byte) 0x77);
			put((char)0x78,(byte) 0x78);
			put((char)0x79,(byte) 0x79);
			put((char)0x7a,(byte) 0x7a);
			put((char)0x7b,(byte) 0x7b);
			put((char)0x7d,(byte) 0x7d);
			put((char)0x7e,(byte) 0x7e);
			put((char)0x0a,(byte) 0x0d);

			put((char)0x20ac,(byte) 0x80); 
			put((char)0x201a,(byte) 0x82); 
			put((char)0x192,(byte) 0x83);
			put((char)0x201e,(byte) 0x84); 
			put((char)0x2026,(byte) 0x85); 
			put((char)0x2020,(byte) 0x86); 
			put((char)0x2021,(byte) 0x87); 
			put((char)0x2c6,(byte) 0x88);
			put((char)0x2030,(byte) 0x89); 
			put((char)0x160,(byte) 0x8A);
			put((char)0x2039,(byte) 0x8B);
			put((char)0x152,(byte) 0x8C);
			put((char)0x17d,(byte) 0x8E);
			put((char)0x2018,(byte) 0x91);
			put((char)0x2019,(byte) 0x92);
			put((char)0x201c,(byte) 0x93);
			put((char)0x201d,(byte) 0x94);
			put((char)0x2022,(byte) 0x95);
			put((char)0x2013,(byte) 0x96);
			put((char)0x2014,(byte) 0x97);
			put((char)0x2dc,(byte) 0x98);
			put((char)0x2122,(byte) 0x99);
			put((char)0x161,(byte) 0x9A);
			put((char)0x203a,(byte) 0x9B);
			put((char)0x153,(byte) 0x9C);
			put((char)0x17e,(byte) 0x9E);
			put((char)0x178,(byte) 0x9F);
			put((char)0xA1,(byte) 0xA1);
			put((char)0xA2,(byte) 0xA2);
			put((char)0xA3,(byte) 0xA3);
			put((char)0xA4,(byte) 0xA4);
			put((char)0xA5,(byte) 0xA5);
			put((char)0xA6,(byte) 0xA6); // BROKEN BAR
			put((char)0xA7,(byte) 0xA7); // SECTION SIGN
			put((char)0xA8,(byte) 0xA8); // DIAERESIS
			put((char)0xA9,(byte) 0xA9); // COPYRIGHT SIGN
			put((char)0xAA,(byte) 0xAA);	// FEMININE ORDINAL INDICATOR
			put((char)0xAB,(byte) 0xAB);	// LEFT-POINTING DOUBLE ANGLE QUOTATION MARK
			put((char)0xAC,(byte) 0xAC); // NOT SIGN
			put((char)0xAE,(byte) 0xAE); // REGISTERED SIGN
			put((char)0xB0,(byte) 0xB0); // DEGREE SIGN
			put((char)0xB2,(byte) 0xB2); // SUPERSCRIPT TWO
			put((char)0xB3,(byte) 0xB3); // SUPERSCRIPT THREE
			put((char)0xB4,(byte) 0xB4); // ACUTE ACCENT
			// Byte 0xB5 comes from U+03BC, and 0xDF further down comes from U+03B2. The characters
			// U+00B5 and U+00DF therefore keep charSet's byte in this table.
			put((char)0x3BC,(byte) 0xB5); // GREEK SMALL LETTER MU
			put((char)0xB6,(byte) 0xB6); // PILCROW SIGN
			put((char)0xB7,(byte) 0xB7); // MIDDLE DOT
			put((char)0xB8,(byte) 0xB8);
			put((char)0xB9,(byte) 0xB9);
			put((char)0xBB,(byte) 0xBB); // RIGHT-POINTING DOUBLE ANGLE QUOTATION MARK
			put((char)0xBC,(byte) 0xBC); // VULGAR FRACTION ONE QUARTER
			put((char)0xBD,(byte) 0xBD); // VULGAR FRACTION ONE HALF
			put((char)0xBE,(byte) 0xBE); // VULGAR FRACTION THREE QUARTERS
			put((char)0xBF,(byte) 0xBF); // INVERTED QUESTION MARK
			put((char)0xC0,(byte) 0xC0); // LATIN CAPITAL LETTER A WITH GRAVE
			put((char)0xC1,(byte) 0xC1); // LATIN CAPITAL LETTER A WITH ACUTE
			put((char)0xC2,(byte) 0xC2); // LATIN CAPITAL LETTER A WITH CIRCUMFLEX
			put((char)0xC3,(byte) 0xC3); // LATIN CAPITAL LETTER A WITH TILDE
			put((char)0xC4,(byte) 0xC4); // LATIN CAPITAL LETTER A WITH DIAERESIS
			put((char)0xC5,(byte) 0xC5); // LATIN CAPITAL LETTER A WITH RING ABOVE
			put((char)0xC6,(byte) 0xC6);	// LATIN CAPITAL LETTER AE
			put((char)0xC7,(byte) 0xC7); // LATIN CAPITAL LETTER C WITH CEDILLA
			put((char)0xC8,(byte) 0xC8); // LATIN CAPITAL LETTER E WITH GRAVE
			put((char)0xC9,(byte) 0xC9); // LATIN CAPITAL LETTER E WITH ACUTE
			put((char)0xCA,(byte) 0xCA); // LATIN CAPITAL LETTER E WITH CIRCUMFLEX
			put((char)0xCB,(byte) 0xCB); // LATIN CAPITAL LETTER E WITH DIAERESIS
			put((char)0xCC,(byte) 0xCC); // LATIN CAPITAL LETTER I WITH GRAVE
			put((char)0xCD,(byte) 0xCD); // LATIN CAPITAL LETTER I WITH ACUTE
			put((char)0xCE,(byte) 0xCE); // LATIN CAPITAL LETTER I WITH CIRCUMFLEX
			put((char)0xCF,(byte) 0xCF); // LATIN CAPITAL LETTER I WITH DIAERESIS
			put((char)0xD0,(byte) 0xD0); // LATIN CAPITAL LETTER ETH
			put((char)0xD1,(byte) 0xD1); // LATIN CAPITAL LETTER N WITH TILDE
			put((char)0xD2,(byte) 0xD2); // LATIN CAPITAL LETTER O WITH GRAVE
			put((char)0xD3,(byte) 0xD3); // LATIN CAPITAL LETTER O WITH ACUTE
			put((char)0xD4,(byte) 0xD4); // LATIN CAPITAL LETTER O WITH CIRCUMFLEX
			put((char)0xD5,(byte) 0xD5); // LATIN CAPITAL LETTER O WITH TILDE
			put((char)0xD6,(byte) 0xD6); // LATIN CAPITAL LETTER O WITH DIAERESIS
			put((char)0xD7,(byte) 0xD7); // MULTIPLICATION SIGN
			put((char)0xD8,(byte) 0xD8); // LATIN CAPITAL LETTER O WITH STROKE
			put((char)0xD9,(byte) 0xD9); // LATIN CAPITAL LETTER U WITH GRAVE
			put((char)0xDA,(byte) 0xDA); // LATIN CAPITAL LETTER U WITH ACUTE
			put((char)0xDB,(byte) 0xDB); // LATIN CAPITAL LETTER U WITH CIRCUMFLEX
			put((char)0xDC,(byte) 0xDC); // LATIN CAPITAL LETTER U WITH DIAERESIS
			put((char)0xDD,(byte) 0xDD); // LATIN CAPITAL LETTER Y WITH ACUTE
			put((char)0xDE,(byte) 0xDE); // LATIN CAPITAL LETTER THORN
			put((char)0x3B2,(byte) 0xDF); // GREEK SMALL LETTER BETA
			put((char)0xE0,(byte) 0xE0); // LATIN SMALL LETTER A WITH GRAVE
			put((char)0xE1,(byte) 0xE1); // LATIN SMALL LETTER A WITH ACUTE
			put((char)0xE2,(byte) 0xE2); // LATIN SMALL LETTER A WITH CIRCUMFLEX
			put((char)0xE3,(byte) 0xE3); // LATIN SMALL LETTER A WITH TILDE
			put((char)0xE4,(byte) 0xE4); // LATIN SMALL LETTER A WITH DIAERESIS
			put((char)0xE5,(byte) 0xE5); // LATIN SMALL LETTER A WITH RING ABOVE
			put((char)0xE6,(byte) 0xE6); // LATIN SMALL LETTER AE
			put((char)0xE7,(byte) 0xE7); // LATIN SMALL LETTER C WITH CEDILLA
			put((char)0xE8,(byte) 0xE8); // LATIN SMALL LETTER E WITH GRAVE
			put((char)0xE9,(byte) 0xE9); // LATIN SMALL LETTER E WITH ACUTE
			put((char)0xEA,(byte) 0xEA); // LATIN SMALL LETTER E WITH CIRCUMFLEX
			put((char)0xEB,(byte) 0xEB); // LATIN SMALL LETTER E WITH DIAERESIS
			put((char)0xEC,(byte) 0xEC); // LATIN SMALL LETTER I WITH GRAVE
			put((char)0xED,(byte) 0xED); // LATIN SMALL LETTER I WITH ACUTE
			put((char)0xEE,(byte) 0xEE); // LATIN SMALL LETTER I WITH CIRCUMFLEX
			put((char)0xEF,(byte) 0xEF); // LATIN SMALL LETTER I WITH DIAERESIS
			put((char)0xF0,(byte) 0xF0); // LATIN SMALL LETTER ETH
			put((char)0xF1,(byte) 0xF1); // LATIN SMALL LETTER N WITH TILDE
			put((char)0xF2,(byte) 0xF2); // LATIN SMALL LETTER O WITH GRAVE
			put((char)0xF3,(byte) 0xF3); // LATIN SMALL LETTER O WITH ACUTE
			put((char)0xF4,(byte) 0xF4); // LATIN SMALL LETTER O WITH CIRCUMFLEX
			put((char)0xF5,(byte) 0xF5); // LATIN SMALL LETTER O WITH TILDE
			put((char)0xF6,(byte) 0xF6); // LATIN SMALL LETTER O WITH DIAERESIS
			put((char)0xF7,(byte) 0xF7);  // DIVISION SIGN
			put((char)0xF8,(byte) 0xF8);  // LATIN SMALL LETTER O WITH STROKE
			put((char)0xF9,(byte) 0xF9);  // LATIN SMALL LETTER U WITH GRAVE
			put((char)0xFA,(byte) 0xFA);  // LATIN SMALL LETTER U WITH ACUTE
			put((char)0xFB,(byte) 0xFB);  // LATIN SMALL LETTER U WITH CIRCUMFLEX
			put((char)0xFC,(byte) 0xFC);  // LATIN SMALL LETTER U WITH DIAERESIS
			put((char)0xFD,(byte) 0xFD); // LATIN SMALL LETTER Y WITH ACUTE
			put((char)0xFE,(byte) 0xFE);  // LATIN SMALL LETTER THORN
			put((char)0xFF,(byte) 0xFF); // LATIN SMALL LETTER Y WITH DIAERESIS
			}});
		// Table 5, used for language 9. Printable ASCII maps to itself with no gaps. Compared with
		// table 4, it adds keys 0xAF, 0xB1 and 0xBA and drops U+017D and U+017E, so bytes 0x8E and
		// 0x9E are not produced. It also hands bytes 0xD0, 0xDD, 0xDE, 0xF0, 0xFD and 0xFE to keys
		// above U+00FF. As a result, U+00D0, U+00DD, U+00DE, U+00F0, U+00FD and U+00FE have no
		// entry here and keep charSet's byte.
		CharacterSet_map.add(5, new HashMap<Character, Byte>() {{
			put((char)0x20,(byte) 0x20);
			put((char)0x21,(byte) 0x21);
			put((char)0x22,(byte) 0x22);
			put((char)0x23,(byte) 0x23);
			put((char)0x24,(byte) 0x24);
			put((char)0x25,(byte) 0x25);
			put((char)0x26,(byte) 0x26);
			put((char)0x27,(byte) 0x27);
			put((char)0x28,(byte) 0x28);
			put((char)0x29,(byte) 0x29);
			put((char)0x2a,(byte) 0x2a);
			put((char)0x2b,(byte) 0x2b);
			put((char)0x2c,(byte) 0x2c);
			put((char)0x2d,(byte) 0x2d);
			put((char)0x2e,(byte) 0x2e);
			put((char)0x2f,(byte) 0x2f);
			put((char)0x30,(byte) 0x30);
			put((char)0x31,(byte) 0x31);
			put((char)0x32,(byte) 0x32);
			put((char)0x33,(byte) 0x33);
			put((char)0x34,(byte) 0x34);
			put((char)0x35,(byte) 0x35);
			put((char)0x36,(byte) 0x36);
			put((char)0x37,(byte) 0x37);
			put((char)0x38,(byte) 0x38);
			put((char)0x39,(byte) 0x39);
			put((char)0x3a,(byte) 0x3a);
			put((char)0x3b,(byte) 0x3b);
			put((char)0x3c,(byte) 0x3c);
			put((char)0x3d,(byte) 0x3d);
			put((char)0x3e,(byte) 0x3e);
			put((char)0x3f,(byte) 0x3f);
			put((char)0x40,(byte) 0x40);
			put((char)0x41,(byte) 0x41);
			put((char)0x42,(byte) 0x42);
			put((char)0x43,(byte) 0x43);
			put((char)0x44,(byte) 0x44);
			put((char)0x45,(byte) 0x45);
			put((char)0x46,(byte) 0x46);
			put((char)0x47,(byte) 0x47);
			put((char)0x48,(byte) 0x48);
			put((char)0x49,(byte) 0x49);
			put((char)0x4a,(byte) 0x4a);
			put((char)0x4b,(byte) 0x4b);
			put((char)0x4c,(byte) 0x4c);
			put((char)0x4d,(byte) 0x4d);
			put((char)0x4e,(byte) 0x4e);
			put((char)0x4f,(byte) 0x4f);
			put((char)0x50,(byte) 0x50);
			put((char)0x51,(byte) 0x51);
			put((char)0x52,(byte) 0x52);
			put((char)0x53,(byte) 0x53);
			put((char)0x54,(byte) 0x54);
			put((char)0x55,(byte) 0x55);
			put((char)0x56,(byte) 0x56);
			put((char)0x57,(byte) 0x57);
			put((char)0x58,(byte) 0x58);
			put((char)0x59,(byte) 0x59);
			put((char)0x5a,(byte) 0x5a);
			put((char)0x5b,(byte) 0x5b);
			put((char)0x5c,(byte) 0x5c);
			put((char)0x5d,(byte) 0x5d);
			put((char)0x5e,(byte) 0x5e);
			put((char)0x5f,(byte) 0x5f);
			put((char)0x60,(byte) 0x60);
			put((char)0x61,(byte) 0x61);
			put((char)0x62,(byte) 0x62);
			put((char)0x63,(byte) 0x63);
			put((char)0x64,(byte) 0x64);
			put((char)0x65,(byte) 0x65);
			put((char)0x66,(byte) 0x66);
			put((char)0x67,(byte) 0x67);
			put((char)0x68,(byte) 0x68);
			put((char)0x69,(byte) 0x69);
			put((char)0x6a,(byte) 0x6a);
			put((char)0x6b,(byte) 0x6b);
			put((char)0x6c,(byte) 0x6c);
			put((char)0x6d,(byte) 0x6d);
			put((char)0x6e,(byte) 0x6e);
			put((char)0x6f,(byte) 0x6f);
			put((char)0x70,(byte) 0x70);
			put((char)0x71,(byte) 0x71);
			put((char)0x72,(byte) 0x72);
			put((char)0x73,(byte) 0x73);
			put((char)0x74,(byte) 0x74);
			put((char)0x75,(byte) 0x75);
			put((char)0x76,(byte) 0x76);
			put((char)0x77,(byte) 0x77);
			put((char)0x78,(byte) 0x78);
			put((char)0x79,(byte) 0x79);
			put((char)0x7a,(byte) 0x7a);
			put((char)0x7b,(byte) 0x7b);
			put((char)0x7c,(byte) 0x7c);
			put((char)0x7d,(byte) 0x7d);
			put((char)0x7e,(byte) 0x7e);
			put((char)0x0a,(byte) 0x0d);

			put((char)0x20ac,(byte) 0x80); 
			put((char)0x201a,(byte) 0x82);
			put((char)0x192,(byte) 0x83);
			put((char)0x201e,(byte) 0x84); 
			put((char)0x2026,(byte) 0x85); 
			put((char)0x2020,(byte) 0x86); 
			put((char)0x2021,(byte) 0x87); 
			put((char)0x2c6,(byte) 0x88);
			put((char)0x2030,(byte) 0x89); 
			put((char)0x160,(byte) 0x8A);
			put((char)0x2039,(byte) 0x8B);
			put((char)0x152,(byte) 0x8C);
			put((char)0x2018,(byte) 0x91);
			put((char)0x2019,(byte) 0x92);
			put((char)0x201c,(byte) 0x93);
			put((char)0x201d,(byte) 0x94);
			put((char)0x2022,(byte) 0x95);
			put((char)0x2013,(byte) 0x96);
			put((char)0x2014,(byte) 0x97);
			put((char)0x2dc,(byte) 0x98);
			put((char)0x2122,(byte) 0x99);
			put((char)0x161,(byte) 0x9A);
			put((char)0x203a,(byte) 0x9B);
			put((char)0x153,(byte) 0x9C);
			put((char)0x178,(byte) 0x9F);
			put((char)0xA1,(byte) 0xA1);
			put((char)0xA2,(byte) 0xA2);
			put((char)0xA3,(byte) 0xA3);
			put((char)0xA4,(byte) 0xA4);
			put((char)0xA5,(byte) 0xA5);
			put((char)0xA6,(byte) 0xA6); //  BROKEN BAR
			put((char)0xA7,(byte) 0xA7); //  SECTION SIGN
			put((char)0xA8,(byte) 0xA8);
			put((char)0xA9,(byte) 0xA9);
			put((char)0xAA,(byte) 0xAA);
			put((char)0xAB,(byte) 0xAB);	//  LEFT-POINTING DOUBLE ANGLE QUOTATION MARK
			put((char)0xAC,(byte) 0xAC);
			put((char)0xAE,(byte) 0xAE);
			put((char)0xAF,(byte) 0xAF);
			put((char)0xB0,(byte) 0xB0); //  DEGREE SIGN
			put((char)0xB1,(byte) 0xB1); //  PLUS-MINUS SIGN
			put((char)0xB2,(byte) 0xB2); //  SUPERSCRIPT TWO
			put((char)0xB3,(byte) 0xB3); //  SUPERSCRIPT THREE
			put((char)0xB4,(byte) 0xB4);
			// As in tables 0, 4 and 7, byte 0xB5 belongs to U+03BC and 0xDF to U+03B2, so U+00B5
			// and U+00DF fall through.
			put((char)0x3BC,(byte) 0xB5);
			put((char)0xB6,(byte) 0xB6);
			put((char)0xB7,(byte) 0xB7);
			put((char)0xB8,(byte) 0xB8);
			put((char)0xB9,(byte) 0xB9);
			put((char)0xBA,(byte) 0xBA);
			put((char)0xBB,(byte) 0xBB);
			put((char)0xBC,(byte) 0xBC);
			put((char)0xBD,(byte) 0xBD);
			put((char)0xBE,(byte) 0xBE);
			put((char)0xBF,(byte) 0xBF);
			put((char)0xC0,(byte) 0xC0);
			put((char)0xC1,(byte) 0xC1);
			put((char)0xC2,(byte) 0xC2);
			put((char)0xC3,(byte) 0xC3);
			put((char)0xC4,(byte) 0xC4);
			put((char)0xC5,(byte) 0xC5);
			put((char)0xC6,(byte) 0xC6);
			put((char)0xC7,(byte) 0xC7);
			put((char)0xC8,(byte) 0xC8);
			put((char)0xC9,(byte) 0xC9);
			put((char)0xCA,(byte) 0xCA);
			put((char)0xCB,(byte) 0xCB);
			put((char)0xCC,(byte) 0xCC);
			put((char)0xCD,(byte) 0xCD);
			put((char)0xCE,(byte) 0xCE);
			put((char)0xCF,(byte) 0xCF);
			put((char)0x11e,(byte) 0xD0);
			put((char)0xD1,(byte) 0xD1);
			put((char)0xD2,(byte) 0xD2);
			put((char)0xD3,(byte) 0xD3);
			put((char)0xD4,(byte) 0xD4);
			put((char)0xD5,(byte) 0xD5);
			put((char)0xD6,(byte) 0xD6);
			put((char)0xD7,(byte) 0xD7);
			put((char)0xD8,(byte) 0xD8);
			put((char)0xD9,(byte) 0xD9);
			put((char)0xDA,(byte) 0xDA);
			put((char)0xDB,(byte) 0xDB);
			put((char)0xDC,(byte) 0xDC);
			put((char)0x130,(byte) 0xDD);
			put((char)0x15e,(byte) 0xDE);
			put((char)0x3B2,(byte) 0xDF);
			put((char)0xE0,(byte) 0xE0);
			put((char)0xE1,(byte) 0xE1);
			put((char)0xE2,(byte) 0xE2);
			put((char)0xE3,(byte) 0xE3);
			put((char)0xE4,(byte) 0xE4);
			put((char)0xE5,(byte) 0xE5);
			put((char)0xE6,(byte) 0xE6);
			put((char)0xE7,(byte) 0xE7);
			put((char)0xE8,(byte) 0xE8);
			put((char)0xE9,(byte) 0xE9);
			put((char)0xEA,(byte) 0xEA);
			put((char)0xEB,(byte) 0xEB);
			put((char)0xEC,(byte) 0xEC);
			put((char)0xED,(byte) 0xED);
			put((char)0xEE,(byte) 0xEE);
			put((char)0xEF,(byte) 0xEF);
			put((char)0x11f,(byte) 0xF0);
			put((char)0xF1,(byte) 0xF1);
			put((char)0xF2,(byte) 0xF2);
			put((char)0xF3,(byte) 0xF3);
			put((char)0xF4,(byte) 0xF4);
			put((char)0xF5,(byte) 0xF5);
			put((char)0xF6,(byte) 0xF6);
			put((char)0xF7,(byte) 0xF7);
			put((char)0xF8,(byte) 0xF8);
			put((char)0xF9,(byte) 0xF9);
			put((char)0xFA,(byte) 0xFA);
			put((char)0xFB,(byte) 0xFB);
			put((char)0xFC,(byte) 0xFC);
			put((char)0x131,(byte) 0xFD);
			put((char)0x15f,(byte) 0xFE);
			put((char)0xFF,(byte) 0xFF);
			}});
		
		// Table 6, used for language 10. Printable ASCII maps to itself with no gaps.
		CharacterSet_map.add(6, new HashMap<Character, Byte>() {{
			put((char)0x20,(byte) 0x20);
			put((char)0x21,(byte) 0x21);
			put((char)0x22,(byte) 0x22);
			put((char)0x23,(byte) 0x23);
			put((char)0x24,(byte) 0x24);
			put((char)0x25,(byte) 0x25);
			put((char)0x26,(byte) 0x26);
			put((char)0x27,(byte) 0x27);
			put((char)0x28,(byte) 0x28);
			put((char)0x29,(byte) 0x29);
			put((char)0x2a,(byte) 0x2a);
			put((char)0x2b,(byte) 0x2b);
			put((char)0x2c,(byte) 0x2c);
			put((char)0x2d,(byte) 0x2d);
			put((char)0x2e,(byte) 0x2e);
			put((char)0x2f,(byte) 0x2f);
			put((char)0x30,(byte) 0x30);
			put((char)0x31,(byte) 0x31);
			put((char)0x32,(byte) 0x32);
			put((char)0x33,(byte) 0x33);
			put((char)0x34,(byte) 0x34);
			put((char)0x35,(byte) 0x35);
			put((char)0x36,(byte) 0x36);
			put((char)0x37,(byte) 0x37);
			put((char)0x38,(byte) 0x38);
			put((char)0x39,(byte) 0x39);
			put((char)0x3a,(byte) 0x3a);
			put((char)0x3b,(byte) 0x3b);
			put((char)0x3c,(byte) 0x3c);
			put((char)0x3d,(byte) 0x3d);
			put((char)0x3e,(byte) 0x3e);
			put((char)0x3f,(byte) 0x3f);
			put((char)0x40,(byte) 0x40);
			put((char)0x41,(byte) 0x41);
			put((char)0x42,(byte) 0x42);
			put((char)0x43,(byte) 0x43);
			put((char)0x44,(byte) 0x44);
			put((char)0x45,(byte) 0x45);
			put((char)0x46,(byte) 0x46);
			put((char)0x47,(byte) 0x47);
			put((char)0x48,(byte) 0x48);
			put((char)0x49,(byte) 0x49);
			put((char)0x4a,(byte) 0x4a);
			put((char)0x4b,(byte) 0x4b);
			put((char)0x4c,(byte) 0x4c);
			put((char)0x4d,(byte) 0x4d);
			put((char)0x4e,(byte) 0x4e);
			put((char)0x4f,(byte) 0x4f);
			put((char)0x50,(byte) 0x50);
			put((char)0x51,(byte) 0x51);
			put((char)0x52,(byte) 0x52);
			put((char)0x53,(byte) 0x53);
			put((char)0x54,(byte) 0x54);
			put((char)0x55,(byte) 0x55);
			put((char)0x56,(byte) 0x56);
			put((char)0x57,(byte) 0x57);
			put((char)0x58,(byte) 0x58);
			put((char)0x59,(byte) 0x59);
			put((char)0x5a,(byte) 0x5a);
			put((char)0x5b,(byte) 0x5b);
			put((char)0x5c,(byte) 0x5c);
			put((char)0x5d,(byte) 0x5d);
			put((char)0x5e,(byte) 0x5e);
			put((char)0x5f,(byte) 0x5f);
			put((char)0x60,(byte) 0x60);
			put((char)0x61,(byte) 0x61);
			put((char)0x62,(byte) 0x62);
			put((char)0x63,(byte) 0x63);
			put((char)0x64,(byte) 0x64);
			put((char)0x65,(byte) 0x65);
			put((char)0x66,(byte) 0x66);
			put((char)0x67,(byte) 0x67);
			put((char)0x68,(byte) 0x68);
			put((char)0x69,(byte) 0x69);
			put((char)0x6a,(byte) 0x6a);
			put((char)0x6b,(byte) 0x6b);
			put((char)0x6c,(byte) 0x6c);
			put((char)0x6d,(byte) 0x6d);
			put((char)0x6e,(byte) 0x6e);
			put((char)0x6f,(byte) 0x6f);
			put((char)0x70,(byte) 0x70);
			put((char)0x71,(byte) 0x71);
			put((char)0x72,(byte) 0x72);
			put((char)0x73,(byte) 0x73);
			put((char)0x74,(byte) 0x74);
			put((char)0x75,(byte) 0x75);
			put((char)0x76,(byte) 0x76);
			put((char)0x77,(byte) 0x77);
			put((char)0x78,(byte) 0x78);
			put((char)0x79,(byte) 0x79);
			put((char)0x7a,(byte) 0x7a);
			put((char)0x7b,(byte) 0x7b);
			put((char)0x7c,(byte) 0x7c);
			put((char)0x7d,(byte) 0x7d);
			put((char)0x7e,(byte) 0x7e);
			put((char)0x0a,(byte) 0x0d);

			// Accented letters fill 0x80 to 0xAF in this layout's own order rather than by code
			// point. U+00C7 comes first at 0x80, U+00FC follows at 0x81, and U+00E9 at 0x82.
			put((char)0xc7,(byte) 0x80); // LATIN CAPITAL LETTER C WITH CEDILLA
			put((char)0xfc,(byte) 0x81); // LATIN SMALL LETTER U WITH DIAERESIS
			put((char)0xe9,(byte) 0x82); // LATIN SMALL LETTER E WITH ACUTE
			put((char)0xe2,(byte) 0x83); // LATIN SMALL LETTER A WITH CIRCUMFLEX
			put((char)0xe3,(byte) 0x84); // LATIN SMALL LETTER A WITH TILDE
			put((char)0xe0,(byte) 0x85); // LATIN SMALL LETTER A WITH GRAVE
			put((char)0xc1,(byte) 0x86); // LATIN CAPITAL LETTER A WITH ACUTE
			put((char)0xe7,(byte) 0x87); // LATIN SMALL LETTER C WITH CEDILLA
			put((char)0xea,(byte) 0x88); // LATIN SMALL LETTER E WITH CIRCUMFLEX
			put((char)0xca,(byte) 0x89); // LATIN CAPITAL LETTER E WITH CIRCUMFLEX
			put((char)0xe8,(byte) 0x8A); // LATIN SMALL LETTER E WITH GRAVE
			put((char)0xcd,(byte) 0x8B); // LATIN CAPITAL LETTER I WITH ACUTE
			put((char)0xd4,(byte) 0x8C); // LATIN CAPITAL LETTER O WITH CIRCUMFLEX
			put((char)0xec,(byte) 0x8D); // LATIN SMALL LETTER I WITH GRAVE
			put((char)0xc3,(byte) 0x8E); // LATIN CAPITAL LETTER A WITH TILDE
			put((char)0xc2,(byte) 0x8F); // LATIN CAPITAL LETTER A WITH CIRCUMFLEX
			put((char)0xc9,(byte) 0x90); // LATIN CAPITAL LETTER E WITH ACUTE
			put((char)0xc0,(byte) 0x91); // LATIN CAPITAL LETTER A WITH GRAVE
			put((char)0xc8,(byte) 0x92); // LATIN CAPITAL LETTER E WITH GRAVE
			put((char)0xf4,(byte) 0x93); // LATIN SMALL LETTER O WITH CIRCUMFLEX
			put((char)0xf5,(byte) 0x94); // LATIN SMALL LETTER O WITH TILDE
			put((char)0xf2,(byte) 0x95); // LATIN SMALL LETTER O WITH GRAVE
			put((char)0xda,(byte) 0x96); // LATIN CAPITAL LETTER U WITH ACUTE
			put((char)0xf9,(byte) 0x97); // LATIN SMALL LETTER U WITH GRAVE
			put((char)0xcc,(byte) 0x98); // LATIN CAPITAL LETTER I WITH GRAVE
			put((char)0xd5,(byte) 0x99); // LATIN CAPITAL LETTER O WITH TILDE
			put((char)0xdc,(byte) 0x9A); // LATIN CAPITAL LETTER U WITH DIAERESIS
			put((char)0xa2,(byte) 0x9B); // CENT SIGN
			put((char)0xa3,(byte) 0x9C); // POUND SIGN
			put((char)0xd9,(byte) 0x9D); // LATIN CAPITAL LETTER U WITH GRAVE
			put((char)0x20a7,(byte) 0x9E); // PESETA SIGN
			put((char)0xd3,(byte) 0x9F); // LATIN CAPITAL LETTER O WITH ACUTE
			put((char)0xe1,(byte) 0xA0); // LATIN SMALL LETTER A WITH ACUTE
			put((char)0xed,(byte) 0xA1); // LATIN SMALL LETTER I WITH ACUTE
			put((char)0xf3,(byte) 0xA2); // LATIN SMALL LETTER O WITH ACUTE
			put((char)0xfa,(byte) 0xA3); // LATIN SMALL LETTER U WITH ACUTE
			put((char)0xf1,(byte) 0xA4); // LATIN SMALL LETTER N WITH TILDE
			put((char)0xd1,(byte) 0xA5); // LATIN CAPITAL LETTER N WITH TILDE
			put((char)0xaa,(byte) 0xA6); // FEMININE ORDINAL INDICATOR
			put((char)0xba,(byte) 0xA7); // MASCULINE ORDINAL INDICATOR
			put((char)0xbf,(byte) 0xA8); // INVERTED QUESTION MARK
			put((char)0xd2,(byte) 0xA9); // LATIN CAPITAL LETTER O WITH GRAVE
			put((char)0xac,(byte) 0xAA); // NOT SIGN
			put((char)0xbd,(byte) 0xAB); // VULGAR FRACTION ONE HALF
			put((char)0xbc,(byte) 0xAC); // VULGAR FRACTION ONE QUARTER
			put((char)0xa1,(byte) 0xAD); // INVERTED EXCLAMATION MARK
			put((char)0xab,(byte) 0xAE); // LEFT-POINTING DOUBLE ANGLE QUOTATION MARK
			put((char)0xbb,(byte) 0xAF); // RIGHT-POINTING DOUBLE ANGLE QUOTATION MARK
			// After 0xAF the next byte produced is 0xE0, so no key maps to 0xB0 through 0xDF, nor
			// to 0xFF. In contrast to tables 0, 4, 5 and 7, the micro sign U+00B5 is the key here,
			// going to 0xE6, and U+03BC has no entry. U+03B2 takes 0xE1 rather than 0xDF.
			put((char)0x3b1,(byte) 0xE0); // GREEK SMALL LETTER ALPHA
			put((char)0x3b2,(byte) 0xE1); // GREEK SMALL LETTER BETA
			put((char)0x393,(byte) 0xE2); // GREEK CAPITAL LETTER GAMMA
			put((char)0x3c0,(byte) 0xE3); // GREEK SMALL LETTER PI
			put((char)0x3a3,(byte) 0xE4); // GREEK CAPITAL LETTER SIGMA
			put((char)0x3c3,(byte) 0xE5); // GREEK SMALL LETTER SIGMA
			put((char)0xb5,(byte) 0xE6); // MICRO SIGN
			put((char)0x3c4,(byte) 0xE7); // GREEK SMALL LETTER TAU
			put((char)0x3a6,(byte) 0xE8); // GREEK CAPITAL LETTER PHI
			put((char)0x398,(byte) 0xE9); // GREEK CAPITAL LETTER THETA
			put((char)0x3a9,(byte) 0xEA); // GREEK CAPITAL LETTER OMEGA
			put((char)0x3b4,(byte) 0xEB); // GREEK SMALL LETTER DELTA
			put((char)0x221e,(byte) 0xEC); // INFINITY
			put((char)0x3c6,(byte) 0xED); // GREEK SMALL LETTER PHI
			put((char)0x3b5,(byte) 0xEE); // GREEK SMALL LETTER EPSILON
			put((char)0x2229,(byte) 0xEF); // INTERSECTION
			put((char)0x2261,(byte) 0xF0); // IDENTICAL TO
			put((char)0xb1,(byte) 0xF1); // PLUS-MINUS SIGN
			put((char)0x2265,(byte) 0xF2); // GREATER-THAN OR EQUAL TO
			put((char)0x2264,(byte) 0xF3); // LESS-THAN OR EQUAL TO
			put((char)0x2320,(byte) 0xF4); // TOP HALF INTEGRAL
			put((char)0x2321,(byte) 0xF5); // BOTTOM HALF INTEGRAL
			put((char)0xf7,(byte) 0xF6); // DIVISION SIGN
			put((char)0x2248,(byte) 0xF7); // ALMOST EQUAL TO
			put((char)0xb0,(byte) 0xF8); // DEGREE SIGN
			put((char)0x2219,(byte) 0xF9); // BULLET OPERATOR
			put((char)0xb7,(byte) 0xFA); // MIDDLE DOT
			put((char)0x221a,(byte) 0xFB); // SQUARE ROOT
			put((char)0x207f,(byte) 0xFC); // SUPERSCRIPT LATIN SMALL LETTER N
			put((char)0xb2,(byte) 0xFD); // SUPERSCRIPT TWO
			put((char)0x25a0,(byte) 0xFE); // BLACK SQUARE
			}});
		
		// Table 7, used for language 11. Its pairs are the same as those in tables 0 and 4,
		// including the absence of 0x5E, 0x60 and 0x7C. The maps are separate objects, so a change
		// must be made in each table that should carry it.
		CharacterSet_map.add(7, new HashMap<Character, Byte>() {{
			put((char)0x20,(byte) 0x20);
			put((char)0x21,(byte) 0x21);
			put((char)0x22,(byte) 0x22);
			put((char)0x23,(byte) 0x23);
			put((char)0x24,(byte) 0x24);
			put((char)0x25,(byte) 0x25);
			put((char)0x26,(byte) 0x26);
			put((char)0x27,(byte) 0x27);
			put((char)0x28,(byte) 0x28);
			put((char)0x29,(byte) 0x29);
			put((char)0x2a,(byte) 0x2a);
			put((char)0x2b,(byte) 0x2b);
			put((char)0x2c,(byte) 0x2c);
			put((char)0x2d,(byte) 0x2d);
			put((char)0x2e,(byte) 0x2e);
			put((char)0x2f,(byte) 0x2f);
			put((char)0x30,(byte) 0x30);
			put((char)0x31,(byte) 0x31);
			put((char)0x32,(byte) 0x32);
			put((char)0x33,(byte) 0x33);
			put((char)0x34,(byte) 0x34);
			put((char)0x35,(byte) 0x35);
			put((char)0x36,(byte) 0x36);
			put((char)0x37,(byte) 0x37);
			put((char)0x38,(byte) 0x38);
			put((char)0x39,(byte) 0x39);
			put((char)0x3a,(byte) 0x3a);
			put((char)0x3b,(byte) 0x3b);
			put((char)0x3c,(byte) 0x3c);
			put((char)0x3d,(byte) 0x3d);
			put((char)0x3e,(byte) 0x3e);
			put((char)0x3f,(byte) 0x3f);
			put((char)0x40,(byte) 0x40);
			put((char)0x41,(byte) 0x41);
			put((char)0x42,(byte) 0x42);
			put((char)0x43,(byte) 0x43);
			put((char)0x44,(byte) 0x44);
			put((char)0x45,(byte) 0x45);
			put((char)0x46,(byte) 0x46);
			put((char)0x47,(byte) 0x47);
			put((char)0x48,(byte) 0x48);
			put((char)0x49,(byte) 0x49);
			put((char)0x4a,(byte) 0x4a);
			put((char)0x4b,(byte) 0x4b);
			put((char)0x4c,(byte) 0x4c);
			put((char)0x4d,(byte) 0x4d);
			put((char)0x4e,(byte) 0x4e);
			put((char)0x4f,(byte) 0x4f);
			put((char)0x50,(byte) 0x50);
			put((char)0x51,(byte) 0x51);
			put((char)0x52,(byte) 0x52);
			put((char)0x53,(byte) 0x53);
			put((char)0x54,(byte) 0x54);
			put((char)0x55,(byte) 0x55);
			put((char)0x56,(byte) 0x56);
			put((char)0x57,(byte) 0x57);
			put((char)0x58,(byte) 0x58);
			put((char)0x59,(byte) 0x59);
			put((char)0x5a,(byte) 0x5a);
			put((char)0x5b,(byte) 0x5b);
			put((char)0x5c,(byte) 0x5c);
			put((char)0x5d,(byte) 0x5d);
			put((char)0x5f,(byte) 0x5f);
			put((char)0x61,(byte) 0x61);
			put((char)0x62,(byte) 0x62);
			put((char)0x63,(byte) 0x63);
			put((char)0x64,(byte) 0x64);
			put((char)0x65,(byte) 0x65);
			put((char)0x66,(byte) 0x66);
			put((char)0x67,(byte) 0x67);
			put((char)0x68,(byte) 0x68);
			put((char)0x69,(byte) 0x69);
			put((char)0x6a,(byte) 0x6a);
			put((char)0x6b,(byte) 0x6b);
			put((char)0x6c,(byte) 0x6c);
			put((char)0x6d,(byte) 0x6d);
			put((char)0x6e,(byte) 0x6e);
			put((char)0x6f,(byte) 0x6f);
			put((char)0x70,(byte) 0x70);
			put((char)0x71,(byte) 0x71);
			put((char)0x72,(byte) 0x72);
			put((char)0x73,(byte) 0x73);
			put((char)0x74,(byte) 0x74);
			put((char)0x75,(byte) 0x75);
			put((char)0x76,(byte) 0x76);
			put((char)0x77,(byte) 0x77);
			put((char)0x78,(byte) 0x78);
			put((char)0x79,(byte) 0x79);
			put((char)0x7a,(byte) 0x7a);
			put((char)0x7b,(byte) 0x7b);
			put((char)0x7d,(byte) 0x7d);
			put((char)0x7e,(byte) 0x7e);
			put((char)0x0a,(byte) 0x0d);

			put((char)0x20ac,(byte) 0x80); 
			put((char)0x201a,(byte) 0x82); 
			put((char)0x192,(byte) 0x83);  
			put((char)0x201e,(byte) 0x84); 
			put((char)0x2026,(byte) 0x85); 
			put((char)0x2020,(byte) 0x86); 
			put((char)0x2021,(byte) 0x87); 
			put((char)0x2c6,(byte) 0x88);
			put((char)0x2030,(byte) 0x89); 
			put((char)0x160,(byte) 0x8A);
			put((char)0x2039,(byte) 0x8B);
			put((char)0x152,(byte) 0x8C);
			put((char)0x17d,(byte) 0x8E);
			put((char)0x2018,(byte) 0x91);
			put((char)0x2019,(byte) 0x92);
			put((char)0x201c,(byte) 0x93);
			put((char)0x201d,(byte) 0x94);
			put((char)0x2022,(byte) 0x95);
			put((char)0x2013,(byte) 0x96);
			put((char)0x2014,(byte) 0x97);
			put((char)0x2dc,(byte) 0x98);
			put((char)0x2122,(byte) 0x99);
			put((char)0x161,(byte) 0x9A);
			put((char)0x203a,(byte) 0x9B);
			put((char)0x153,(byte) 0x9C);
			put((char)0x17e,(byte) 0x9E);
			put((char)0x178,(byte) 0x9F);
			put((char)0xA1,(byte) 0xA1);
			put((char)0xA2,(byte) 0xA2);
			put((char)0xA3,(byte) 0xA3);
			put((char)0xA4,(byte) 0xA4);
			put((char)0xA5,(byte) 0xA5);
			put((char)0xA6,(byte) 0xA6);
			put((char)0xA7,(byte) 0xA7);
			put((char)0xA8,(byte) 0xA8);
			put((char)0xA9,(byte) 0xA9);
			put((char)0xAA,(byte) 0xAA);
			put((char)0xAB,(byte) 0xAB); // LEFT-POINTING DOUBLE ANGLE QUOTATION MARK
			put((char)0xAC,(byte) 0xAC); // NOT SIGN
			put((char)0xAE,(byte) 0xAE);
			put((char)0xB0,(byte) 0xB0);
			put((char)0xB2,(byte) 0xB2);
			put((char)0xB3,(byte) 0xb3);
			put((char)0xB4,(byte) 0xB4);
			put((char)0x3BC,(byte) 0xB5);
			put((char)0xB6,(byte) 0xB6);
			put((char)0xB7,(byte) 0xB7);
			put((char)0xB8,(byte) 0xB8);
			put((char)0xB9,(byte) 0xB9);
			put((char)0xBB,(byte) 0xBB);
			put((char)0xBC,(byte) 0xBC); // VULGAR FRACTION ONE QUARTER
			put((char)0xBD,(byte) 0xBD); // VULGAR FRACTION ONE HALF
			put((char)0xBE,(byte) 0xBE); // VULGAR FRACTION THREE QUARTERS
			put((char)0xBF,(byte) 0xBF);
			put((char)0xC0,(byte) 0xC0);
			put((char)0xC1,(byte) 0xC1); // LATIN CAPITAL LETTER A WITH ACUTE
			put((char)0xC2,(byte) 0xC2); // LATIN CAPITAL LETTER A WITH CIRCUMFLEX
			put((char)0xC3,(byte) 0xC3);
			put((char)0xC4,(byte) 0xC4); // LATIN CAPITAL LETTER A WITH DIAERESIS
			put((char)0xC5,(byte) 0xC5);
			put((char)0xC6,(byte) 0xC6);
			put((char)0xC7,(byte) 0xC7); // LATIN CAPITAL LETTER C WITH CEDILLA
			put((char)0xC8,(byte) 0xC8);
			put((char)0xC9,(byte) 0xC9); // LATIN CAPITAL LETTER E WITH ACUTE
			put((char)0xCA,(byte) 0xCA);
			put((char)0xCB,(byte) 0xCB); // LATIN CAPITAL LETTER E WITH DIAERESIS
			put((char)0xCC,(byte) 0xCC);
			put((char)0xCD,(byte) 0xCD); // LATIN CAPITAL LETTER I WITH ACUTE
			put((char)0xCE,(byte) 0xCE); // LATIN CAPITAL LETTER I WITH CIRCUMFLEX
			put((char)0xCF,(byte) 0xCF);
			put((char)0xD0,(byte) 0xD0);
			put((char)0xD1,(byte) 0xD1);
			put((char)0xD2,(byte) 0xD2);
			put((char)0xD3,(byte) 0xD3); // LATIN CAPITAL LETTER O WITH ACUTE
			put((char)0xD4,(byte) 0xD4); // LATIN CAPITAL LETTER O WITH CIRCUMFLEX
			put((char)0xD5,(byte) 0xD5);
			put((char)0xD6,(byte) 0xD6); // LATIN CAPITAL LETTER O WITH DIAERESIS
			put((char)0xD7,(byte) 0xD7); // MULTIPLICATION SIGN
			put((char)0xD8,(byte) 0xD8);
			put((char)0xD9,(byte) 0xD9);
			put((char)0xDA,(byte) 0xDA); // LATIN CAPITAL LETTER U WITH ACUTE
			put((char)0xDB,(byte) 0xDB);
			put((char)0xDC,(byte) 0xDC); // LATIN CAPITAL LETTER U WITH DIAERESIS
			put((char)0xDD,(byte) 0xDD); // LATIN CAPITAL LETTER Y WITH ACUTE
			put((char)0xDE,(byte) 0xDE);
			put((char)0x3B2,(byte) 0xDF); // GREEK SMALL LETTER BETA
			put((char)0xE0,(byte) 0xE0);
			put((char)0xE1,(byte) 0xE1); // LATIN SMALL LETTER A WITH ACUTE
			put((char)0xE2,(byte) 0xE2); // LATIN SMALL LETTER A WITH CIRCUMFLEX
			put((char)0xE3,(byte) 0xE3);
			put((char)0xE4,(byte) 0xE4); // LATIN SMALL LETTER A WITH DIAERESIS
			put((char)0xE5,(byte) 0xE5);
			put((char)0xE6,(byte) 0xE6);
			put((char)0xE7,(byte) 0xE7); // LATIN SMALL LETTER C WITH CEDILLA
			put((char)0xE8,(byte) 0xE8);
			put((char)0xE9,(byte) 0xE9); // LATIN SMALL LETTER E WITH ACUTE
			put((char)0xEA,(byte) 0xEA);
			put((char)0xEB,(byte) 0xEB); // LATIN SMALL LETTER E WITH DIAERESIS
			put((char)0xEC,(byte) 0xEC);
			put((char)0xED,(byte) 0xED); // LATIN SMALL LETTER I WITH ACUTE
			put((char)0xEE,(byte) 0xEE); // LATIN SMALL LETTER I WITH CIRCUMFLEX
			put((char)0xEF,(byte) 0xEF);
			put((char)0xF0,(byte) 0xF0);
			put((char)0xF1,(byte) 0xF1);
			put((char)0xF2,(byte) 0xF2);
			put((char)0xF3,(byte) 0xF3); // LATIN SMALL LETTER O WITH ACUTE
			put((char)0xF4,(byte) 0xF4); // LATIN SMALL LETTER O WITH CIRCUMFLEX
			put((char)0xF5,(byte) 0xF5);
			put((char)0xF6,(byte) 0xF6); // LATIN SMALL LETTER O WITH DIAERESIS
			put((char)0xF7,(byte) 0xF7); // DIVISION SIGN
			put((char)0xF8,(byte) 0xF8);
			put((char)0xF9,(byte) 0xF9);
			put((char)0xFA,(byte) 0xFA); // LATIN SMALL LETTER U WITH ACUTE
			put((char)0xFB,(byte) 0xFB);
			put((char)0xFC,(byte) 0xFC); // LATIN SMALL LETTER U WITH DIAERESIS
			put((char)0xFD,(byte) 0xFD); // LATIN SMALL LETTER Y WITH ACUTE
			put((char)0xFE,(byte) 0xFE);
			put((char)0xFF,(byte) 0xFF);
			}});
			
		// Table 8, used for language 12. Printable ASCII maps to itself with no gaps. Language 12
		// never takes the two-byte branch in HandlerFunction.
		CharacterSet_map.add(8, new HashMap<Character, Byte>() {{
			put((char)0x20,(byte) 0x20);
			put((char)0x21,(byte) 0x21);
			put((char)0x22,(byte) 0x22);
			put((char)0x23,(byte) 0x23);
			put((char)0x24,(byte) 0x24);
			put((char)0x25,(byte) 0x25);
			put((char)0x26,(byte) 0x26);
			put((char)0x27,(byte) 0x27);
			put((char)0x28,(byte) 0x28);
			put((char)0x29,(byte) 0x29);
			put((char)0x2a,(byte) 0x2a);
			put((char)0x2b,(byte) 0x2b);
			put((char)0x2c,(byte) 0x2c);
			put((char)0x2d,(byte) 0x2d);
			put((char)0x2e,(byte) 0x2e);
			put((char)0x2f,(byte) 0x2f);
			put((char)0x30,(byte) 0x30);
			put((char)0x31,(byte) 0x31);
			put((char)0x32,(byte) 0x32);
			put((char)0x33,(byte) 0x33);
			put((char)0x34,(byte) 0x34);
			put((char)0x35,(byte) 0x35);
			put((char)0x36,(byte) 0x36);
			put((char)0x37,(byte) 0x37);
			put((char)0x38,(byte) 0x38);
			put((char)0x39,(byte) 0x39);
			put((char)0x3a,(byte) 0x3a);
			put((char)0x3b,(byte) 0x3b);
			put((char)0x3c,(byte) 0x3c);
			put((char)0x3d,(byte) 0x3d);
			put((char)0x3e,(byte) 0x3e);
			put((char)0x3f,(byte) 0x3f);
			put((char)0x40,(byte) 0x40);
			put((char)0x41,(byte) 0x41);
			put((char)0x42,(byte) 0x42);
			put((char)0x43,(byte) 0x43);
			put((char)0x44,(byte) 0x44);
			put((char)0x45,(byte) 0x45);
			put((char)0x46,(byte) 0x46);
			put((char)0x47,(byte) 0x47);
			put((char)0x48,(byte) 0x48);
			put((char)0x49,(byte) 0x49);
			put((char)0x4a,(byte) 0x4a);
			put((char)0x4b,(byte) 0x4b);
			put((char)0x4c,(byte) 0x4c);
			put((char)0x4d,(byte) 0x4d);
			put((char)0x4e,(byte) 0x4e);
			put((char)0x4f,(byte) 0x4f);
			put((char)0x50,(byte) 0x50);
			put((char)0x51,(byte) 0x51);
			put((char)0x52,(byte) 0x52);
			put((char)0x53,(byte) 0x53);
			put((char)0x54,(byte) 0x54);
			put((char)0x55,(byte) 0x55);
			put((char)0x56,(byte) 0x56);
			put((char)0x57,(byte) 0x57);
			put((char)0x58,(byte) 0x58);
			put((char)0x59,(byte) 0x59);
			put((char)0x5a,(byte) 0x5a);
			put((char)0x5b,(byte) 0x5b);
			put((char)0x5c,(byte) 0x5c);
			put((char)0x5d,(byte) 0x5d);
			put((char)0x5e,(byte) 0x5e);
			put((char)0x5f,(byte) 0x5f);
			put((char)0x60,(byte) 0x60);
			put((char)0x61,(byte) 0x61);
			put((char)0x62,(byte) 0x62);
			put((char)0x63,(byte) 0x63);
			put((char)0x64,(byte) 0x64);
			put((char)0x65,(byte) 0x65);
			put((char)0x66,(byte) 0x66);
			put((char)0x67,(byte) 0x67);
			put((char)0x68,(byte) 0x68);
			put((char)0x69,(byte) 0x69);
			put((char)0x6a,(byte) 0x6a);
			put((char)0x6b,(byte) 0x6b);
			put((char)0x6c,(byte) 0x6c);
			put((char)0x6d,(byte) 0x6d);
			put((char)0x6e,(byte) 0x6e);
			put((char)0x6f,(byte) 0x6f);
			put((char)0x70,(byte) 0x70);
			put((char)0x71,(byte) 0x71);
			put((char)0x72,(byte) 0x72);
			put((char)0x73,(byte) 0x73);
			put((char)0x74,(byte) 0x74);
			put((char)0x75,(byte) 0x75);
			put((char)0x76,(byte) 0x76);
			put((char)0x77,(byte) 0x77);
			put((char)0x78,(byte) 0x78);
			put((char)0x79,(byte) 0x79);
			put((char)0x7a,(byte) 0x7a);
			put((char)0x7b,(byte) 0x7b);
			put((char)0x7c,(byte) 0x7c);
			put((char)0x7d,(byte) 0x7d);
			put((char)0x7e,(byte) 0x7e);
			put((char)0x0a,(byte) 0x0d);

			// No key in this block produces 0x81, 0x88, 0x8A, 0x8C to 0x90, 0x98, 0x9A or 0x9C to
			// 0xA0.
			put((char)0x20ac,(byte) 0x80); 
			put((char)0x201a,(byte) 0x82); 
			put((char)0x192,(byte) 0x83);  
			put((char)0x201e,(byte) 0x84); 
			put((char)0x2026,(byte) 0x85); 
			put((char)0x2020,(byte) 0x86); 
			put((char)0x2021,(byte) 0x87); 
			put((char)0x2030,(byte) 0x89); 
			put((char)0x2039,(byte) 0x8B);
			put((char)0x2018,(byte) 0x91);
			put((char)0x2019,(byte) 0x92);
			put((char)0x201c,(byte) 0x93);
			put((char)0x201d,(byte) 0x94);
			put((char)0x2022,(byte) 0x95);
			put((char)0x2013,(byte) 0x96);
			put((char)0x2014,(byte) 0x97);
			put((char)0x2122,(byte) 0x99);
			put((char)0x203a,(byte) 0x9B);
			// U+0385 and U+0386 take 0xA1 and 0xA2 and do not follow the offset rule used for the
			// Greek run below.
			put((char)0x385,(byte) 0xA1);
			put((char)0x386,(byte) 0xA2);
			put((char)0xA3,(byte) 0xA3);
			put((char)0xA4,(byte) 0xA4);
			put((char)0xA5,(byte) 0xA5);
			put((char)0xA6,(byte) 0xA6);
			put((char)0xA7,(byte) 0xA7);
			put((char)0xA8,(byte) 0xA8);
			put((char)0xA9,(byte) 0xA9);
			put((char)0xAB,(byte) 0xAB);
			put((char)0xAC,(byte) 0xAC);
			put((char)0xAE,(byte) 0xAE);
			put((char)0x2015,(byte) 0xAF);
			put((char)0xB0,(byte) 0xB0);
			put((char)0xB1,(byte) 0xB1);
			put((char)0xB2,(byte) 0xB2);
			put((char)0xB3,(byte) 0xb3);
			// U+0384 lands on 0xB4 because 0x384 - 0x2D0 = 0xB4, the same offset as the run that
			// starts at U+0388.
			put((char)0x384,(byte) 0xB4);
			put((char)0xB5,(byte) 0xB5);
			put((char)0xB6,(byte) 0xB6);
			put((char)0xB7,(byte) 0xB7);
			// From here to U+03CE each Greek key maps to its code minus 0x2D0, e.g. 0x391 - 0x2D0
			// = 0xC1 and 0x3CE - 0x2D0 = 0xFE. U+038B and U+038D have no entry, which leaves 0xBB
			// and 0xBD to the keys 0xBB and 0xBD.
			put((char)0x388,(byte) 0xB8);
			put((char)0x389,(byte) 0xB9);
			put((char)0x38a,(byte) 0xBA);
			put((char)0xBB,(byte) 0xBB);
			put((char)0x38c,(byte) 0xBC);
			put((char)0xBD,(byte) 0xBD);
			put((char)0x38e,(byte) 0xBE);
			put((char)0x38f,(byte) 0xBF);
			put((char)0x390,(byte) 0xC0);
			put((char)0x391,(byte) 0xC1);
			put((char)0x392,(byte) 0xC2);
			put((char)0x393,(byte) 0xC3);
			put((char)0x394,(byte) 0xC4);
			put((char)0x395,(byte) 0xC5);
			put((char)0x396,(byte) 0xC6);
			put((char)0x397,(byte) 0xC7);
			put((char)0x398,(byte) 0xC8);
			put((char)0x399,(byte) 0xC9);
			put((char)0x39a,(byte) 0xCA);
			put((char)0x39b,(byte) 0xCB);
			put((char)0x39c,(byte) 0xCC);
			put((char)0x39d,(byte) 0xCD);
			put((char)0x39e,(byte) 0xCE);
			put((char)0x39f,(byte) 0xCF);
			put((char)0x3a0,(byte) 0xD0);
			put((char)0x3a1,(byte) 0xD1);
			// U+03A2 has no entry, so byte 0xD2 is not produced.
			put((char)0x3a3,(byte) 0xD3);
			put((char)0x3a4,(byte) 0xD4);
			put((char)0x3a5,(byte) 0xD5);
			put((char)0x3a6,(byte) 0xD6);
			put((char)0x3a7,(byte) 0xD7);
			put((char)0x3a8,(byte) 0xD8);
			put((char)0x3a9,(byte) 0xD9);
			put((char)0x3aa,(byte) 0xDA);
			put((char)0x3ab,(byte) 0xDB);
			put((char)0x3ac,(byte) 0xDC);
			put((char)0x3ad,(byte) 0xDD);
			put((char)0x3ae,(byte) 0xDE);
			put((char)0x3af,(byte) 0xDF);
			put((char)0x3b0,(byte) 0xE0);
			put((char)0x3b1,(byte) 0xE1);
			put((char)0x3b2,(byte) 0xE2);
			put((char)0x3b3,(byte) 0xE3);
			put((char)0x3b4,(byte) 0xE4);
			put((char)0x3b5,(byte) 0xE5);
			put((char)0x3b6,(byte) 0xE6);
			put((char)0x3b7,(byte) 0xE7);
			put((char)0x3b8,(byte) 0xE8);
			put((char)0x3b9,(byte) 0xE9);
			put((char)0x3ba,(byte) 0xEA);
			put((char)0x3bb,(byte) 0xEB);
			put((char)0x3bc,(byte) 0xEC);
			put((char)0x3bd,(byte) 0xED);
			put((char)0x3be,(byte) 0xEE);
			put((char)0x3bf,(byte) 0xEF);
			put((char)0x3c0,(byte) 0xF0);
			put((char)0x3c1,(byte) 0xF1);
			put((char)0x3c2,(byte) 0xF2);
			put((char)0x3c3,(byte) 0xF3);
			put((char)0x3c4,(byte) 0xF4);
			put((char)0x3c5,(byte) 0xF5);
			put((char)0x3c6,(byte) 0xF6);
			put((char)0x3c7,(byte) 0xF7);
			put((char)0x3c8,(byte) 0xF8);
			put((char)0x3c9,(byte) 0xF9);
			put((char)0x3ca,(byte) 0xFA);
			put((char)0x3cb,(byte) 0xFB);
			put((char)0x3cc,(byte) 0xFC);
			put((char)0x3cd,(byte) 0xFD);
			put((char)0x3ce,(byte) 0xFE);
			}});
		
		// Table 9, used for language 13. Printable ASCII maps to itself with no gaps.
		CharacterSet_map.add(9, new HashMap<Character, Byte>() {{
			put((char)0x20,(byte) 0x20);
			put((char)0x21,(byte) 0x21);
			put((char)0x22,(byte) 0x22);
			put((char)0x23,(byte) 0x23);
			put((char)0x24,(byte) 0x24);
			put((char)0x25,(byte) 0x25);
			put((char)0x26,(byte) 0x26);
			put((char)0x27,(byte) 0x27);
			put((char)0x28,(byte) 0x28);
			put((char)0x29,(byte) 0x29);
			put((char)0x2a,(byte) 0x2a);
			put((char)0x2b,(byte) 0x2b);
			put((char)0x2c,(byte) 0x2c);
			put((char)0x2d,(byte) 0x2d);
			put((char)0x2e,(byte) 0x2e);
			put((char)0x2f,(byte) 0x2f);
			put((char)0x30,(byte) 0x30);
			put((char)0x31,(byte) 0x31);
			put((char)0x32,(byte) 0x32);
			put((char)0x33,(byte) 0x33);
			put((char)0x34,(byte) 0x34);
			put((char)0x35,(byte) 0x35);
			put((char)0x36,(byte) 0x36);
			put((char)0x37,(byte) 0x37);
			put((char)0x38,(byte) 0x38);
			put((char)0x39,(byte) 0x39);
			put((char)0x3a,(byte) 0x3a);
			put((char)0x3b,(byte) 0x3b);
			put((char)0x3c,(byte) 0x3c);
			put((char)0x3d,(byte) 0x3d);
			put((char)0x3e,(byte) 0x3e);
			put((char)0x3f,(byte) 0x3f);
			put((char)0x40,(byte) 0x40);
			put((char)0x41,(byte) 0x41);
			put((char)0x42,(byte) 0x42);
			put((char)0x43,(byte) 0x43);
			put((char)0x44,(byte) 0x44);
			put((char)0x45,(byte) 0x45);
			put((char)0x46,(byte) 0x46);
			put((char)0x47,(byte) 0x47);
			put((char)0x48,(byte) 0x48);
			put((char)0x49,(byte) 0x49);
			put((char)0x4a,(byte) 0x4a);
			put((char)0x4b,(byte) 0x4b);
			put((char)0x4c,(byte) 0x4c);
			put((char)0x4d,(byte) 0x4d);
			put((char)0x4e,(byte) 0x4e);
			put((char)0x4f,(byte) 0x4f);
			put((char)0x50,(byte) 0x50);
			put((char)0x51,(byte) 0x51);
			put((char)0x52,(byte) 0x52);
			put((char)0x53,(byte) 0x53);
			put((char)0x54,(byte) 0x54);
			put((char)0x55,(byte) 0x55);
			put((char)0x56,(byte) 0x56);
			put((char)0x57,(byte) 0x57);
			put((char)0x58,(byte) 0x58);
			put((char)0x59,(byte) 0x59);
			put((char)0x5a,(byte) 0x5a);
			put((char)0x5b,(byte) 0x5b);
			put((char)0x5c,(byte) 0x5c);
			put((char)0x5d,(byte) 0x5d);
			put((char)0x5e,(byte) 0x5e);
			put((char)0x5f,(byte) 0x5f);
			put((char)0x60,(byte) 0x60);
			put((char)0x61,(byte) 0x61);
			put((char)0x62,(byte) 0x62);
			put((char)0x63,(byte) 0x63);
			put((char)0x64,(byte) 0x64);
			put((char)0x65,(byte) 0x65);
			put((char)0x66,(byte) 0x66);
			put((char)0x67,(byte) 0x67);
			put((char)0x68,(byte) 0x68);
			put((char)0x69,(byte) 0x69);
			put((char)0x6a,(byte) 0x6a);
			put((char)0x6b,(byte) 0x6b);
			put((char)0x6c,(byte) 0x6c);
			put((char)0x6d,(byte) 0x6d);
			put((char)0x6e,(byte) 0x6e);
			put((char)0x6f,(byte) 0x6f);
			put((char)0x70,(byte) 0x70);
			put((char)0x71,(byte) 0x71);
			put((char)0x72,(byte) 0x72);
			put((char)0x73,(byte) 0x73);
			put((char)0x74,(byte) 0x74);
			put((char)0x75,(byte) 0x75);
			put((char)0x76,(byte) 0x76);
			put((char)0x77,(byte) 0x77);
			put((char)0x78,(byte) 0x78);
			put((char)0x79,(byte) 0x79);
			put((char)0x7a,(byte) 0x7a);
			put((char)0x7b,(byte) 0x7b);
			put((char)0x7c,(byte) 0x7c);
			put((char)0x7d,(byte) 0x7d);
			put((char)0x7e,(byte) 0x7e);
			put((char)0x0a,(byte) 0x0d);

			// The upper half follows this layout's own order, mixing letters with box-drawing
			// characters from 0xB0 upward, e.g. U+2591 at 0xB0 and U+00C1 at 0xB5. Here U+00DF
			// itself is a key, going to 0xE1, and U+03B2 has none. No key produces 0xF0 or 0xFF.
			put((char)0xc7,(byte) 0x80);
			put((char)0xfc,(byte) 0x81);
			put((char)0xe9,(byte) 0x82);
			put((char)0xe2,(byte) 0x83);
			put((char)0xe4,(byte) 0x84);
			put((char)0x16f,(byte) 0x85);
			put((char)0x107,(byte) 0x86);
			put((char)0xe7,(byte) 0x87);
			put((char)0x142,(byte) 0x88);
			put((char)0xeb,(byte) 0x89);
			put((char)0x150,(byte) 0x8A);
			put((char)0x151,(byte) 0x8B);
			put((char)0xee,(byte) 0x8C);
			put((char)0x179,(byte) 0x8D);
			put((char)0xc4,(byte) 0x8E);
			put((char)0x106,(byte) 0x8F);  
			put((char)0xc9,(byte) 0x90);
			put((char)0x139,(byte) 0x91);
			put((char)0x13a,(byte) 0x92);
			put((char)0xf4,(byte) 0x93);
			put((char)0xf6,(byte) 0x94);
			put((char)0x13d,(byte) 0x95);
			put((char)0x13e,(byte) 0x96);
			put((char)0x15a,(byte) 0x97);
			put((char)0x15b,(byte) 0x98);
			put((char)0xd6,(byte) 0x99);
			put((char)0xdc,(byte) 0x9A);
			put((char)0x164,(byte) 0x9B);
			put((char)0x165,(byte) 0x9C);
			put((char)0x141,(byte) 0x9D);
			put((char)0xd7,(byte) 0x9E); 
			put((char)0x10d,(byte) 0x9F);
			put((char)0xe1,(byte) 0xA0);
			put((char)0xed,(byte) 0xA1);
			put((char)0xf3,(byte) 0xA2);
			put((char)0xfa,(byte) 0xA3);
			put((char)0x104,(byte) 0xA4);
			put((char)0x105,(byte) 0xA5);
			put((char)0x17d,(byte) 0xA6);
			put((char)0x17e,(byte) 0xA7);
			put((char)0x118,(byte) 0xA8);
			put((char)0x119,(byte) 0xA9);
			put((char)0xac,(byte) 0xAA);
			put((char)0x17a,(byte) 0xAB);
			put((char)0x10c,(byte) 0xAC);
			put((char)0x15f,(byte) 0xAD);
			put((char)0xab,(byte) 0xAE);
			put((char)0xbb,(byte) 0xAF);
			put((char)0x2591,(byte) 0xB0);
			put((char)0x2592,(byte) 0xB1);
			put((char)0x2593,(byte) 0xB2);
			put((char)0x2502,(byte) 0xB3);
			put((char)0x2524,(byte) 0xB4);
			put((char)0xc1,(byte) 0xB5);
			put((char)0xc2,(byte) 0xB6);
			put((char)0x11a,(byte) 0xB7);
			put((char)0x15e,(byte) 0xB8);
			put((char)0x2563,(byte) 0xB9);
			put((char)0x2551,(byte) 0xBA);
			put((char)0x2557,(byte) 0xBB);
			put((char)0x255d,(byte) 0xBC);
			put((char)0x17b,(byte) 0xBD);
			put((char)0x17c,(byte) 0xBE);
			put((char)0x2510,(byte) 0xBF);
			put((char)0x2514,(byte) 0xC0);
			put((char)0x2534,(byte) 0xC1);
			put((char)0x252c,(byte) 0xC2);
			put((char)0x251c,(byte) 0xC3);
			put((char)0x2500,(byte) 0xC4);
			put((char)0x253c,(byte) 0xC5);
			put((char)0x102,(byte) 0xC6);
			put((char)0x103,(byte) 0xC7);
			put((char)0x255a,(byte) 0xC8);
			put((char)0x2554,(byte) 0xC9);
			put((char)0x2569,(byte) 0xCA);
			put((char)0x2566,(byte) 0xCB);
			put((char)0x2560,(byte) 0xCC);
			put((char)0x2550,(byte) 0xCD);
			put((char)0x256c,(byte) 0xCE);
			put((char)0xa4,(byte) 0xCF);
			put((char)0x111,(byte) 0xD0);
			put((char)0x110,(byte) 0xD1);
			put((char)0x10e,(byte) 0xD2);
			put((char)0xcb,(byte) 0xD3);
			put((char)0x10f,(byte) 0xD4);
			put((char)0x147,(byte) 0xD5);
			put((char)0xcd,(byte) 0xD6);
			put((char)0xce,(byte) 0xD7);
			put((char)0x11b,(byte) 0xD8);
			put((char)0x2518,(byte) 0xD9);
			put((char)0x250c,(byte) 0xDA);
			put((char)0x2588,(byte) 0xDB);
			put((char)0x2584,(byte) 0xDC);
			put((char)0x162,(byte) 0xDD);
			put((char)0x16e,(byte) 0xDE);
			put((char)0x2580,(byte) 0xDF);
			put((char)0xd3,(byte) 0xE0);
			put((char)0xdf,(byte) 0xE1);
			put((char)0xd4,(byte) 0xE2);
			put((char)0x143,(byte) 0xE3);
			put((char)0x144,(byte) 0xE4);
			put((char)0x148,(byte) 0xE5);
			put((char)0x160,(byte) 0xE6);
			put((char)0x161,(byte) 0xE7);
			put((char)0x154,(byte) 0xE8);
			put((char)0xda,(byte) 0xE9);
			put((char)0x155,(byte) 0xEA);
			put((char)0x170,(byte) 0xEB);
			put((char)0xfd,(byte) 0xEC);
			put((char)0xdd,(byte) 0xED);
			put((char)0x21b,(byte) 0xEE);
			put((char)0xb4,(byte) 0xEF);
			put((char)0x2dd,(byte) 0xF1);
			put((char)0x2db,(byte) 0xF2);
			put((char)0x2c7,(byte) 0xF3);
			put((char)0x2d8,(byte) 0xF4);
			put((char)0xa7,(byte) 0xF5);
			put((char)0xf7,(byte) 0xF6);
			put((char)0xb8,(byte) 0xF7);
			put((char)0xb0,(byte) 0xF8);
			put((char)0xa8,(byte) 0xF9);
			put((char)0x2d9,(byte) 0xFA);
			put((char)0x171,(byte) 0xFB);
			put((char)0x158,(byte) 0xFC);
			put((char)0x159,(byte) 0xFD);
			put((char)0x25a0,(byte) 0xFE);
			}});

		
		// Table 10, used for language 14. Printable ASCII maps to itself except 0x60 and 0x7C,
		// which have no entry. 0x5E is present here, unlike in tables 0, 4 and 7. Language 14
		// never takes the two-byte branch in HandlerFunction.
		CharacterSet_map.add(10, new HashMap<Character, Byte>() {{
			put((char)0x20,(byte) 0x20);
			put((char)0x21,(byte) 0x21);
			put((char)0x22,(byte) 0x22);
			put((char)0x23,(byte) 0x23);
			put((char)0x24,(byte) 0x24);
			put((char)0x25,(byte) 0x25);
			put((char)0x26,(byte) 0x26);
			put((char)0x27,(byte) 0x27);
			put((char)0x28,(byte) 0x28);
			put((char)0x29,(byte) 0x29);
			put((char)0x2a,(byte) 0x2a);
			put((char)0x2b,(byte) 0x2b);
			put((char)0x2c,(byte) 0x2c);
			put((char)0x2d,(byte) 0x2d);
			put((char)0x2e,(byte) 0x2e);
			put((char)0x2f,(byte) 0x2f);
			put((char)0x30,(byte) 0x30);
			put((char)0x31,(byte) 0x31);
			put((char)0x32,(byte) 0x32);
			put((char)0x33,(byte) 0x33);
			put((char)0x34,(byte) 0x34);
			put((char)0x35,(byte) 0x35);
			put((char)0x36,(byte) 0x36);
			put((char)0x37,(byte) 0x37);
			put((char)0x38,(byte) 0x38);
			put((char)0x39,(byte) 0x39);
			put((char)0x3a,(byte) 0x3a);
			put((char)0x3b,(byte) 0x3b);
			put((char)0x3c,(byte) 0x3c);
			put((char)0x3d,(byte) 0x3d);
			put((char)0x3e,(byte) 0x3e);
			put((char)0x3f,(byte) 0x3f);
			put((char)0x40,(byte) 0x40);
			put((char)0x41,(byte) 0x41);
			put((char)0x42,(byte) 0x42);
			put((char)0x43,(byte) 0x43);
			put((char)0x44,(byte) 0x44);
			put((char)0x45,(byte) 0x45);
			put((char)0x46,(byte) 0x46);
			put((char)0x47,(byte) 0x47);
			put((char)0x48,(byte) 0x48);
			put((char)0x49,(byte) 0x49);
			put((char)0x4a,(byte) 0x4a);
			put((char)0x4b,(byte) 0x4b);
			put((char)0x4c,(byte) 0x4c);
			put((char)0x4d,(byte) 0x4d);
			put((char)0x4e,(byte) 0x4e);
			put((char)0x4f,(byte) 0x4f);
			put((char)0x50,(byte) 0x50);
			put((char)0x51,(byte) 0x51);
			put((char)0x52,(byte) 0x52);
			put((char)0x53,(byte) 0x53);
			put((char)0x54,(byte) 0x54);
			put((char)0x55,(byte) 0x55);
			put((char)0x56,(byte) 0x56);
			put((char)0x57,(byte) 0x57);
			put((char)0x58,(byte) 0x58);
			put((char)0x59,(byte) 0x59);
			put((char)0x5a,(byte) 0x5a);
			put((char)0x5b,(byte) 0x5b);
			put((char)0x5c,(byte) 0x5c);
			put((char)0x5d,(byte) 0x5d);
			put((char)0x5e,(byte) 0x5e);
			put((char)0x5f,(byte) 0x5f);
			put((char)0x61,(byte) 0x61);
			put((char)0x62,(byte) 0x62);
			put((char)0x63,(byte) 0x63);
			put((char)0x64,(byte) 0x64);
			put((char)0x65,(byte) 0x65);
			put((char)0x66,(byte) 0x66);
			put((char)0x67,(byte) 0x67);
			put((char)0x68,(byte) 0x68);
			put((char)0x69,(byte) 0x69);
			put((char)0x6a,(byte) 0x6a);
			put((char)0x6b,(byte) 0x6b);
			put((char)0x6c,(byte) 0x6c);
			put((char)0x6d,(byte) 0x6d);
			put((char)0x6e,(byte) 0x6e);
			put((char)0x6f,(byte) 0x6f);
			put((char)0x70,(byte) 0x70);
			put((char)0x71,(byte) 0x71);
			put((char)0x72,(byte) 0x72);
			put((char)0x73,(byte) 0x73);
			put((char)0x74,(byte) 0x74);
			put((char)0x75,(byte) 0x75);
			put((char)0x76,(byte) 0x76);
			put((char)0x77,(byte) 0x77);
			put((char)0x78,(byte) 0x78);
			put((char)0x79,(byte) 0x79);
			put((char)0x7a,(byte) 0x7a);
			put((char)0x7b,(byte) 0x7b);
			put((char)0x7d,(byte) 0x7d);
			put((char)0x7e,(byte) 0x7e);
			put((char)0x0a,(byte) 0x0d);

			// Box-drawing and symbol keys fill 0x80 to 0x9F. No key produces 0x9A.
			put((char)0x2500,(byte) 0x80);  
			put((char)0x2502,(byte) 0x81); 
			put((char)0x250c,(byte) 0x82);
			put((char)0x2510,(byte) 0x83); 
			put((char)0x2514,(byte) 0x84); 
			put((char)0x2518,(byte) 0x85); 
			put((char)0x251c,(byte) 0x86);
			put((char)0x2524,(byte) 0x87);
			put((char)0x252c,(byte) 0x88); 
			put((char)0x2534,(byte) 0x89); 
			put((char)0x253c,(byte) 0x8A);  
			put((char)0x2580,(byte) 0x8B); 
			put((char)0x2584,(byte) 0x8C);
			put((char)0x2588,(byte) 0x8D);
			put((char)0x258c,(byte) 0x8E);   
			put((char)0x2590,(byte) 0x8F);
			put((char)0x2591,(byte) 0x90); 
			put((char)0x2592,(byte) 0x91); 
			put((char)0x2593,(byte) 0x92);  
			put((char)0x2320,(byte) 0x93); 
			put((char)0x25a0,(byte) 0x94); 
			put((char)0x2219,(byte) 0x95); 
			put((char)0x221a,(byte) 0x96); 
			put((char)0x2248,(byte) 0x97);  
			put((char)0x2264,(byte) 0x98); 
			put((char)0x2265,(byte) 0x99); 
			put((char)0x2321,(byte) 0x9B);  
			put((char)0xb0,(byte) 0x9C);
			put((char)0xb2,(byte) 0x9D);
			put((char)0xb7,(byte) 0x9E);
			put((char)0xf7,(byte) 0x9F);
			// Between 0xA0 and 0xBF, box-drawing keys interleave with Cyrillic letters outside the
			// basic alphabet, e.g. U+2550 at 0xA0 and U+0451 at 0xA3.
			put((char)0x2550,(byte) 0xA0);
			put((char)0x2551,(byte) 0xA1);
			put((char)0x2552,(byte) 0xA2);
			put((char)0x451,(byte) 0xA3);
			put((char)0x454,(byte) 0xA4);
			put((char)0x2554,(byte) 0xA5);
			put((char)0x456,(byte) 0xA6);
			put((char)0x457,(byte) 0xA7);
			put((char)0x2557,(byte) 0xA8);
			put((char)0x2558,(byte) 0xA9);
			put((char)0x2559,(byte) 0xAA);
			put((char)0x255a,(byte) 0xAB);
			put((char)0x255b,(byte) 0xAC);
			put((char)0x491,(byte) 0xAD);
			put((char)0x45e,(byte) 0xAE);
			put((char)0x255e,(byte) 0xAF);
			put((char)0x255f,(byte) 0xB0);
			put((char)0x2560,(byte) 0xB1);
			put((char)0x2561,(byte) 0xB2);
			put((char)0x401,(byte) 0xB3);
			put((char)0x404,(byte) 0xB4);
			put((char)0x2563,(byte) 0xB5);
			put((char)0x406,(byte) 0xB6);
			put((char)0x407,(byte) 0xB7);
			put((char)0x2566,(byte) 0xB8);
			put((char)0x2567,(byte) 0xB9);
			put((char)0x2568,(byte) 0xBA);
			put((char)0x2569,(byte) 0xBB);
			put((char)0x256a,(byte) 0xBC);
			put((char)0x490,(byte) 0xBD);
			put((char)0x40e,(byte) 0xBE);
			put((char)0xa9,(byte) 0xBF);
			// Cyrillic lower case fills 0xC0 to 0xDF and the capitals fill 0xE0 to 0xFF in the
			// same slot order, so a capital's byte is its lower-case byte plus 0x20. For example,
			// U+0430 gives 0xC1 and U+0410 gives 0xE1. The slots follow this layout, not the
			// alphabet, so U+044E comes first at 0xC0 and U+042E at 0xE0.
			put((char)0x44e,(byte) 0xC0);
			put((char)0x430,(byte) 0xC1);
			put((char)0x431,(byte) 0xC2);
			put((char)0x446,(byte) 0xC3);
			put((char)0x434,(byte) 0xC4);
			put((char)0x435,(byte) 0xC5);
			put((char)0x444,(byte) 0xC6);
			put((char)0x433,(byte) 0xC7);
			put((char)0x445,(byte) 0xC8);
			put((char)0x438,(byte) 0xC9);
			put((char)0x439,(byte) 0xCA);
			put((char)0x43a,(byte) 0xCB);
			put((char)0x43b,(byte) 0xCC);
			put((char)0x43c,(byte) 0xCD);
			put((char)0x43d,(byte) 0xCE);
			put((char)0x43e,(byte) 0xCF);
			put((char)0x43f,(byte) 0xD0);
			put((char)0x44f,(byte) 0xD1);
			put((char)0x440,(byte) 0xD2);
			put((char)0x441,(byte) 0xD3);
			put((char)0x442,(byte) 0xD4);
			put((char)0x443,(byte) 0xD5);
			put((char)0x436,(byte) 0xD6);
			put((char)0x432,(byte) 0xD7);
			put((char)0x44c,(byte) 0xD8);
			put((char)0x44b,(byte) 0xD9);
			put((char)0x437,(byte) 0xDA);
			put((char)0x448,(byte) 0xDB);
			put((char)0x44d,(byte) 0xDC);
			put((char)0x449,(byte) 0xDD);
			put((char)0x447,(byte) 0xDE);
			put((char)0x44a,(byte) 0xDF);
			put((char)0x42e,(byte) 0xE0);
			put((char)0x410,(byte) 0xE1);
			put((char)0x411,(byte) 0xE2);
			put((char)0x426,(byte) 0xE3);
			put((char)0x414,(byte) 0xE4);
			put((char)0x415,(byte) 0xE5);
			put((char)0x424,(byte) 0xE6);
			put((char)0x413,(byte) 0xE7);
			put((char)0x425,(byte) 0xE8);
			put((char)0x418,(byte) 0xE9);
			put((char)0x419,(byte) 0xEA);
			put((char)0x41a,(byte) 0xEB);
			put((char)0x41b,(byte) 0xEC);
			put((char)0x41c,(byte) 0xED);
			put((char)0x41d,(byte) 0xEE);
			put((char)0x41e,(byte) 0xEF);
			put((char)0x41f,(byte) 0xF0);
			put((char)0x42f,(byte) 0xF1);
			put((char)0x420,(byte) 0xF2);
			put((char)0x421,(byte) 0xF3);
			put((char)0x422,(byte) 0xF4);
			put((char)0x423,(byte) 0xF5);
			put((char)0x416,(byte) 0xF6);
			put((char)0x412,(byte) 0xF7);
			put((char)0x42c,(byte) 0xF8);
			put((char)0x42b,(byte) 0xF9);
			put((char)0x417,(byte) 0xFA);
			put((char)0x428,(byte) 0xFB);
			put((char)0x42d,(byte) 0xFC);
			put((char)0x429,(byte) 0xFD);
			put((char)0x427,(byte) 0xFE);
			put((char)0x42a,(byte) 0xFF);
			}});
	}
	
	// Converts the string through the table for the given language (tables start at language 4);
	// characters missing from the table keep the byte produced by charSet.
	public byte[] HandlerFunction (String originalStr, String charSet, int language) throws UnsupportedEncodingException
	{	
		// Holds the byte written for the current character: the table value when the character is
		// a key, otherwise the source byte at pos. language - 4 must be a valid list position;
		// after one initChararcterSet call that means 4 to 14, and anything else makes List.get
		// throw IndexOutOfBoundsException. An empty string returns a zero-length array without
		// reading any table, so neither condition is checked for it.
		byte tempByte;
		// Read position in tempByteArray. It moves one byte per character, or two when the
		// two-byte branch is taken, so it can run ahead of i. Writes to buffer always use i.
		int pos = 0;
		// A null originalStr throws NullPointerException here. An unknown charSet name throws
		// UnsupportedEncodingException before buffer is assigned, so buffer keeps the previous
		// result.
		byte[] tempByteArray = originalStr.getBytes(charSet);
		// One slot per character, each filled below. For example, two characters that charSet
		// encodes in four bytes give a two-byte array.
		buffer = new byte[originalStr.length()];
		// Iterates UTF-16 units, so a character outside the Basic Multilingual Plane takes two
		// iterations, and neither half matches any table key.
		for(int i=0;i<originalStr.length();i++)
		{
			// Default when no table entry matches. For a charset with one byte per character, pos
			// equals i throughout, and this is charSet's byte for the same character.
			tempByte = tempByteArray[pos];
			char ch = originalStr.charAt(i);
			// Walks the table entry by entry. HashMap iteration has no fixed order, but keys are
			// unique, so at most one entry can match and the order does not change the result.
			for (Map.Entry<Character, Byte> entry : CharacterSet_map.get(language- 4).entrySet())
			{
				// ch is a char and getKey() returns a Character, so == unboxes and compares char
				// values. Comparing two Character objects with == would compare references
				// instead.
				if(ch == entry.getKey())
				{
					tempByte = entry.getValue();
					// Stops at the only entry that can match.
					break;
				}
			}
			// a two-byte source character consumes an extra source byte
			if(language!=6 && language!=12 && language!=14 && tempByteArray[pos]<0 && String.valueOf(ch).getBytes(charSet).length>1)
			{
				// Reached when language is not 6, 12 or 14, the byte at pos is negative and charSet
				// writes ch as more than one byte. Java bytes are signed, so a negative byte is one of 0x80 to 0xFF;
				// 0xC3, for example, reads as -61.
				buffer[i]=tempByte;
				// Together with the increment below, this moves pos two bytes past a two-byte
				// character, so the next character reads from its own first byte.
				pos++;
			}
			
			else
				buffer[i]=tempByte;
			// Runs for every character in both branches.
			pos++;
		}
		// Returns the array now held in buffer. Its length is the character count, not the
		// encoded byte count.
		return buffer;
	}
}
