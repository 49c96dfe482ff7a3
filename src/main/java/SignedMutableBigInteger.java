import java.math.BigInteger;

/**
 * MutableBigInteger paired with a sign; the sign starts at 1 in both constructors.
 */
final class SignedMutableBigInteger extends MutableBigInteger {
  int sign;

  SignedMutableBigInteger() {
    sign = 1;
  }

  SignedMutableBigInteger(int i) {
    super(1);
    sign = 1;
  }

  /**
   * Equal signs add the magnitudes; otherwise the magnitudes are subtracted and the sign is
   * scaled by what subtract returns.
   */
  final void signedAdd(SignedMutableBigInteger next) {
    // +3 plus -5: subtract returns -1 and leaves magnitude 2, so the sign becomes -1, giving -2.
    // Equal magnitudes leave magnitude 0 and sign 0.
    if (sign == next.sign)
      add(next);
    else
      sign *= subtract(next);
  }

  final void signedAdd(MutableBigInteger next) {
    // next counts as positive, so only this sign chooses between adding and subtracting.
    if (sign == 1)
      add(next);
    else
      sign *= subtract(next);
  }

  /**
   * The reverse of signedAdd: equal signs subtract the magnitudes, and unequal ones add them.
   */
  final void signedSubtract(SignedMutableBigInteger next) {
    if (sign == next.sign)
      sign *= subtract(next);
    else
      add(next);
  }

  public final String toString() {
    return toBigInteger(sign).toString();
  }
}
