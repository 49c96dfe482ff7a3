/*
 * Tests one number for primality on a thread started by the constructor, then shows a label and
 * the time taken before adding the command.
 */
import java.math.BigInteger;
import java.util.Date;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

final class PrimeTestThread implements Runnable {
  Thread thread;
  private Form form;
  private Command command;
  private PRIMElet elet;
  private BigInteger number;

  public PrimeTestThread(BigInteger number, Form form, Command command, PRIMElet elet) {
    this.form = form;
    this.command = command;
    this.elet = elet;
    this.number = number;
    thread = new Thread(this, "Prime Test Thread");
    thread.start();
  }

  /**
   *  Tests to see if a specified number is prime.
   */
  public final void run() {
    long startTime = new Date().getTime();
    boolean prime = PRIMElet.isProbablePrime(number);
    long endTime = new Date().getTime();
    // There are three labels. A failed test gives "composite". A passed test below
    // deterministicBound gives "prime", and a passed test at or above it gives "probable prime". A
    // composite result is never given the "probable" label.
    String type = "composite";
    if (prime) {
      type = "prime";
      if (number.compareTo(PRIMElet.deterministicBound) >= 0)
        type = "probable prime";
    }
    form.set(0, new StringItem(number.toString() + " is", type));
    form.set(1, new StringItem("Operation completed in ", ((endTime - startTime) / 1000.0) + " seconds"));
    form.addCommand(command);
  }
}
