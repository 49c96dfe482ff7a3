import java.util.Random;

//- linear congruential generator with 48-bit state

public final class LcgRandom extends Random {
  /**
   * Only the low 48 bits are used; every update masks the value back to 48 bits.
   */
  private long seed;

  public LcgRandom() {
    this(System.currentTimeMillis());
  }

  private LcgRandom(long seed) {
    super();
    setSeed(seed);
  }

  public final synchronized void setSeed(long seed) {
    //- Sets the seed of this random-number generator, using a single long seed.
    this.seed = (seed ^ 0x5DEECE66DL) & ((1L << 48) - 1);
  }

  protected final synchronized int next(int bits) {
    this.seed = (this.seed * 0x5DEECE66DL + 0xBL) & ((1L << 48) - 1);  //- 48 mask
    // Returns the top bits of the 48-bit state, because those bits are more random than the low
    // ones.
    return (int) (this.seed >>> (48 - bits));
  }

  public final void nextBytes(byte[] bytes) {
    int numRequested = bytes.length;
    int numGot = 0, rnd = 0;
    while (true) {
      for (int i = 0; i < 4; i++) {
        if (numGot == numRequested)
          return;
        // One 32-bit draw fills four bytes, low byte first, and any unused bytes of the last draw
        // are discarded.
        rnd = (i == 0 ? next(32) : rnd >> 8);
        bytes[numGot++] = (byte) rnd;
      }
    }
  }

  public final int nextInt() {
    return next(32);
  }

  public final int nextInt(int bound) {
    if (bound <= 0) {
      throw new IllegalArgumentException("n must be positive");
    }
    if ((bound & -bound) == bound)  // i.e., bound is a power of 2
      return (int) ((bound * (long) next(31)) >> 31);
    int bits, val;
    do {
      bits = next(31);
      val = bits % bound;
    } while (bits - val + (bound - 1) < 0);
    return val;
  }

  public final long nextLong() {
    // it's okay that the bottom word remains signed.
    return ((long) (next(32)) << 32) + next(32);
  }

  public final float nextFloat() {
    return next(24) / ((float) (1 << 24));
  }

  public final double nextDouble() {
    // Builds a 53-bit value from 26 and 27 bits and scales it into the range 0 to 1, excluding 1.
    return (((long) (next(26)) << 27) + next(27)) / (double) (1L << 53);
  }
}
