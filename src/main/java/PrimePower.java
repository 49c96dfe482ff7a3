import java.math.BigInteger;

/**
 * Prime factor base paired with an exponent; it starts at 1 in both constructors.
 */
final class PrimePower extends PrimeFactorBase {
  int exponent;

  PrimePower() {
    exponent = 1;
  }

  PrimePower(int i) {
    super(1);
    exponent = 1;
  }

  /**
   * Equal exponents merge the bases; otherwise the exponent is scaled by what mergeExponent
   * returns.
   */
  final void multiply(PrimePower next) {
    if ((exponent == next.exponent))
      mergeBase((PrimeFactorBase) next);
    else
      exponent *= mergeExponent(next);
  }

  final void multiply(PrimeFactorBase next) {
    if ((exponent == 1))
      mergeBase(next);
    else
      exponent *= mergeExponent(next);
  }

  /**
   * The reverse of multiply: equal exponents scale the exponent, and unequal ones merge the bases.
   */
  final void combine(PrimePower next) {
    if ((exponent == next.exponent))
      exponent *= mergeExponent(next);
    else
      mergeBase((PrimeFactorBase) next);
  }

  public final String toString() {
    BigInteger temp = toBigInteger(exponent);
    return temp.toString();
  }
}
