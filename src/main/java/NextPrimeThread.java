/*
 * Finds the prime returned by nextProbablePrime on a thread started by the constructor. It shows
 * that prime, its distance from the input and the time taken, then adds the command.
 */
import java.math.BigInteger;
import java.util.Date;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

final class NextPrimeThread implements Runnable {
  Thread thread;
  private Form form;
  private Command command;
  private PRIMElet elet;
  private BigInteger number;

  public NextPrimeThread(BigInteger number, Form form, Command command, PRIMElet elet) {
    this.form = form;
    this.command = command;
    this.elet = elet;
    this.number = number;
    thread = new Thread(this, "Next Prime Thread");
    thread.start();
  }

  /**
   *  Displays the next prime after a specified number.
   */
  public final void run() {
    long startTime = new Date().getTime();
    BigInteger prime = elet.nextProbablePrime(number);
    long endTime = new Date().getTime();
    String type = "prime";
    // Results at or above deterministicBound are labelled "probable prime"; smaller ones are
    // labelled "prime".
    if (prime.compareTo(PRIMElet.deterministicBound) >= 0)
      type = "probable prime";
    form.set(0, new StringItem("The next " + type + " after " + number.toString() + " is", prime.toString()));
    // Distance is prime minus the input; for example, input 10 and result 13 show a distance of 3.
    form.set(1, new StringItem("Distance: ", prime.subtract(number).toString()));
    form.set(2, new StringItem("Operation completed in ", ((endTime - startTime) / 1000.0) + " seconds"));
    form.addCommand(command);
  }
}
