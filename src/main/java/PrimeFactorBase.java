/**
 * Mutable non-negative magnitude that PrimePower builds its signed value on.
 */
class PrimeFactorBase {
  BigNumber magnitude;

  PrimeFactorBase() {
    this(0);
  }

  PrimeFactorBase(int value) {
    magnitude = BigNumber.valueOf(value);
  }

  /**
   * Adds other's magnitude into this one.
   */
  final void mergeBase(PrimeFactorBase other) {
    magnitude = magnitude.add(other.magnitude);
  }

  /**
   * Sets this to |this - other| and returns the sign of (this - other): 1, -1 or 0.
   */
  final int mergeExponent(PrimeFactorBase other) {
    int sign = magnitude.compareTo(other.magnitude);
    magnitude = magnitude.subtract(other.magnitude);
    if (sign < 0)
      magnitude = BigNumber.ZERO.subtract(magnitude);
    return sign;
  }
}
