/*
 * Corrects a byte payload in place and assembles its data codewords. The first 20 bytes are
 * checked as one block, and the low bits of its first codeword choose how the bytes from offset 20
 * are split before they are checked as two interleaved halves. decodeBlock gathers codewords into
 * an int block, runs the corrector held in reedSolomon and writes the corrected data bytes back
 * into payload, which decode relies on before copying.
 */
package app.decode;

import ca.e_2;

import java.util.Map;

import s9.d_2;
import s9.h_2;

public final class PayloadDecoder {

  private final ca.c_2 reedSolomon;

  public PayloadDecoder() {
    this.reedSolomon = new ca.c_2(ca.a_2.o);
  }

  private void decodeBlock(byte[] payload,
                           int offset,
                           int dataSize,
                           int ecSize,
                           int parity) throws d_2 {
    int total = dataSize + ecSize;
    int paritySize = parity == 0 ? 1 : 2;
    // Parity 1 or 2 keeps every other codeword: with 84 data and 40 check bytes, total 124 gives
    // 62 entries and 20 check symbols.
    int[] block = new int[total / paritySize];
    for (int i = 0; i < total; i++) {
      // take every codeword, or only those of the requested parity
      if (parity == 0 || i % 2 == (parity - 1)) {
        block[i / paritySize] = payload[i + offset] & 0xFF;
      }
    }
    try {
      this.reedSolomon.a(block, ecSize / paritySize);
    } catch (e_2 rse) {
      throw d_2.a();
    }
    // copy back into array
    for (int i = 0; i < dataSize; i++) {
      if (parity == 0 || i % 2 == (parity - 1)) {
        payload[i + offset] = (byte) block[i / paritySize];
      }
    }
  }

  public aa.e_2 decode(aa.b_2 ri,
              Map<s9.e_2,?> hints) throws h_2, d_2 {
    byte[] payload = new ia.a_2(ri).a();

    int dataOffset = 0;
    int ecOffset = 20;

    decodeBlock(payload, dataOffset, 10, 10, 0);

    // The mode is held in the low four bits of the first codeword
    int codeWordCount = payload[dataOffset] & 0xF;
    byte[] data;

    switch (codeWordCount) {
      case 2:
      case 3:
      case 4:
        decodeBlock(payload, ecOffset, 84, 40, 1);
        decodeBlock(payload, ecOffset, 84, 40, 2);
        data = new byte[94];
        break;
      case 5:
        decodeBlock(payload, ecOffset, 68, 56, 1);
        decodeBlock(payload, ecOffset, 68, 56, 2);
        data = new byte[78];
        break;
      default:
        throw h_2.a();
    }

    // The result is the 10 primary bytes followed by the corrected bytes from offset 20.
    System.arraycopy(payload, dataOffset, data, 0, 10);
    System.arraycopy(payload, ecOffset, data, 10, data.length - 10);

    return ia.b_2.a(data, codeWordCount);
  }

}
