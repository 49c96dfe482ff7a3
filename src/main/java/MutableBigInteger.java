import java.math.BigInteger;

/**
 * Mutable non-negative magnitude that SignedMutableBigInteger builds its signed value on.
 */
class MutableBigInteger {
  BigInteger magnitude;

  MutableBigInteger() {
    // The magnitude starts at zero.
    this(0);
  }

  MutableBigInteger(int value) {
    magnitude = BigInteger.valueOf(value);
  }

  /**
   * Adds other's magnitude into this one.
   */
  final void add(MutableBigInteger other) {
    magnitude = magnitude.add(other.magnitude);
  }

  /**
   * Sets this to |this - other| and returns the sign of (this - other): 1, -1 or 0.
   */
  final int subtract(MutableBigInteger other) {
    // compareTo gives -1, 0 or 1 and is taken before magnitude changes; 3 - 5 returns -1 and
    // leaves magnitude 2.
    int sign = magnitude.compareTo(other.magnitude);
    magnitude = magnitude.subtract(other.magnitude);
    if (sign < 0)
      magnitude = BigInteger.ZERO.subtract(magnitude);
    return sign;
  }

  /**
   * sign times this magnitude.
   */
  final BigInteger toBigInteger(int sign) {
    // A sign of 0 yields zero and -1 negates.
    return magnitude.multiply(BigInteger.valueOf(sign));
  }
}
