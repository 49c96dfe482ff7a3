/*
 * Computes the gcd and lcm of an array of numbers on a thread that the constructor starts at once.
 * When both are done, it writes the input, the results and the elapsed time into the form, then
 * adds the command.
 */
import java.math.BigInteger;
import java.util.Date;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

final class GcdLcmThread implements Runnable {
  Thread thread;
  private Form form;
  private Command command;
  private PRIMElet elet;
  private BigInteger[] numbers;
  private StringBuffer input;

  public GcdLcmThread(BigInteger[] numbers, StringBuffer input, Form form, Command command, PRIMElet elet) {
    this.form = form;
    this.command = command;
    this.elet = elet;
    this.numbers = numbers;
    this.input = input;
    thread = new Thread(this, "Gcd Lcm Thread");
    thread.start();
  }

  public final void run() {
    long startTime = new Date().getTime();
    BigInteger gcd = PRIMElet.gcd(numbers);
    BigInteger lcm = elet.lcm(numbers);
    long endTime = new Date().getTime();
    // Form.set replaces existing items, so the form must already hold at least four items here.
    form.set(0, new StringItem("Input numbers: ", input.toString()));
    form.set(1, new StringItem("gcd: ", gcd.toString()));
    form.set(2, new StringItem("lcm: ", lcm.toString()));
    // Only the two computations are timed, so for example 1500 ms shows as 1.5 seconds.
    form.set(3, new StringItem("Operation completed in ", ((endTime - startTime) / 1000.0) + " seconds"));
    form.addCommand(command);
  }
}
