/*
 * Checks that ScrambledTextDecoder undoes a scramble built here: the decoder's key, mask and
 * permutation tables are filled from a seeded Random, multi-line text is scrambled with them, and
 * decodeText must give back the exact text. Empty input must decode to an empty string.
 */
package ru.dorranor.ref.biblegk.free;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.junit.Test;

public class ScrambledTextDecoderTest {

	@Test
	public void decodesTextScrambledWithItsTables() {
		ScrambledTextDecoder decoder = new ScrambledTextDecoder();
		Random random = new Random(7);
		random.nextBytes(decoder.keyBytes);
		random.nextBytes(decoder.maskBytes);
		List<Integer> shuffled = new ArrayList<>();
		for (int i = 0; i < 1024; i++) shuffled.add(i);
		Collections.shuffle(shuffled, random);
		for (int i = 0; i < 1024; i++) decoder.permutation[i] = shuffled.get(i);
		StringBuilder text = new StringBuilder();
		// Cyrillic letters take two UTF-8 bytes each, so the text passes 2000 bytes and spans
		// several 1000-byte parts.
		for (int i = 0; i < 150; i++) text.append("Строка ").append(i).append('\n');
		byte[] plain = text.toString().getBytes(StandardCharsets.UTF_8);

		// Scrambles by the inverse steps: 24 bytes after each 1000, mask, swaps first to last, key.
		int parts = (plain.length + 999) / 1000;
		// Each part is followed by 24 zero bytes, so part p starts at p*1024 and only the last
		// block is shorter than 1024.
		byte[] data = new byte[plain.length + parts * 24];
		for (int p = 0; p < parts; p++)
			System.arraycopy(plain, p * 1000, data, p * 1024, Math.min(1000, plain.length - p * 1000));
		xor(data, decoder.maskBytes);
		for (int block = 0; block < data.length; block += 1024) {
			int length = Math.min(data.length - block, 1024);
			int[] buffer = new int[1024];
			int c = 0;
			for (int entry : decoder.permutation)
				if (entry < length) buffer[c++] = entry;
			for (int i = 0; i < length; i++) {
				byte b = data[block + i];
				data[block + i] = data[block + buffer[i]];
				data[block + buffer[i]] = b;
			}
		}
		xor(data, decoder.keyBytes);

		assertEquals(text.toString(), decoder.decodeText(data));
	}

	@Test
	public void emptyInputDecodesToEmptyText() {
		assertEquals("", new ScrambledTextDecoder().decodeText(new byte[0]));
	}

	private static void xor(byte[] data, byte[] table) {
		// The table index is offset by one and wraps at 1024.
		for (int n = 0; n < data.length; n++) data[n] ^= table[(n + 1) % 1024];
	}
}
