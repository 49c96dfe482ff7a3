/*
 * Generates a random prime of a requested bit count on a thread started by the constructor, then
 * shows it and the time taken before adding the command.
 */
import java.math.BigInteger;
import java.util.Date;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

final class RandomPrimeThread implements Runnable {
  Thread thread;
  private Form form;
  private Command command;
  private PRIMElet elet;
  private int bits;

  public RandomPrimeThread(int bits, Form form, Command command, PRIMElet elet) {
    this.form = form;
    this.command = command;
    this.elet = elet;
    this.bits = bits;
    thread = new Thread(this, "Random Prime Thread");
    thread.start();
  }

  public final void run() {
    long startTime = new Date().getTime();
    BigInteger prime = elet.generateRandomPrime(bits);
    long endTime = new Date().getTime();
    String type = "prime";
    if (prime.compareTo(PRIMElet.deterministicBound) >= 0)
      type = "probable prime";
    // The message uses prime.bitLength(), the actual length of the result, rather than the
    // requested bits.
    form.set(0, new StringItem("A random " + type + " of " + prime.bitLength() + " bits is ", prime.toString()));
    form.set(1, new StringItem("Operation completed in ", ((endTime - startTime) / 1000.0) + " seconds"));
    form.addCommand(command);
  }
}
