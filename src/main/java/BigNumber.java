import java.math.BigInteger;
import java.util.Random;

/**
 * Arbitrary-precision integer used by every calculation; it forwards to java.math.BigInteger.
 */
final class BigNumber {
  static final BigNumber ZERO = new BigNumber(BigInteger.ZERO);
  static final BigNumber ONE = new BigNumber(BigInteger.ONE);

  private final BigInteger value;

  private BigNumber(BigInteger value) {
    this.value = value;
  }

  /**
   * Parses decimal text; empty or non-numeric text throws NumberFormatException.
   */
  BigNumber(String text) {
    this(new BigInteger(text));
  }

  /**
   * Uniform in 0 to 2^numBits - 1, drawn from rnd through its nextBytes.
   */
  BigNumber(int numBits, Random rnd) {
    this(new BigInteger(numBits, rnd));
  }

  /**
   * sign times the magnitude held by base.
   */
  BigNumber(PrimeFactorBase base, int sign) {
    this(base.magnitude.value.multiply(BigInteger.valueOf(sign)));
  }

  static BigNumber valueOf(long value) {
    return new BigNumber(BigInteger.valueOf(value));
  }

  BigNumber add(BigNumber other) {
    return new BigNumber(value.add(other.value));
  }

  BigNumber subtract(BigNumber other) {
    return new BigNumber(value.subtract(other.value));
  }

  BigNumber multiply(BigNumber other) {
    return new BigNumber(value.multiply(other.value));
  }

  BigNumber divide(BigNumber other) {
    return new BigNumber(value.divide(other.value));
  }

  BigNumber mod(BigNumber modulus) {
    return new BigNumber(value.mod(modulus.value));
  }

  BigNumber gcd(BigNumber other) {
    return new BigNumber(value.gcd(other.value));
  }

  BigNumber pow(int exponent) {
    return new BigNumber(value.pow(exponent));
  }

  BigNumber modPow(BigNumber exponent, BigNumber modulus) {
    return new BigNumber(value.modPow(exponent.value, modulus.value));
  }

  BigNumber modInverse(BigNumber modulus) {
    return new BigNumber(value.modInverse(modulus.value));
  }

  boolean testBit(int n) {
    return value.testBit(n);
  }

  int bitLength() {
    return value.bitLength();
  }

  int compareTo(BigNumber other) {
    return value.compareTo(other.value);
  }

  public String toString() {
    return value.toString();
  }
}
