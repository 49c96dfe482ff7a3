/*
 * Computes the modular inverse of base on a thread started by the constructor, then shows it with
 * the elapsed time and adds the command to the form.
 */
import java.math.BigInteger;
import java.util.Date;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

final class ModInverseThread implements Runnable {
  Thread thread;
  private Form form;
  private Command command;
  private BigInteger base;
  private BigInteger modulus;

  public ModInverseThread(BigInteger base, BigInteger modulus, Form form, Command command, PRIMElet elet) {
    this.form = form;
    this.command = command;
    this.base = base;
    this.modulus = modulus;
    thread = new Thread(this, "ModInverse Thread");
    thread.start();
  }

  /**
   *  Displays the modular inverse of two specified numbers.
   */
  public final void run() {
    long startTime = new Date().getTime();
    // BigInteger.modInverse throws ArithmeticException if modulus is not positive or shares a
    // factor with base; the form is then left unchanged.
    BigInteger answer = base.modInverse(modulus);
    long endTime = new Date().getTime();
    form.set(0, new StringItem(base + "^-1 MOD " + modulus + "= ", answer.toString()));
    // Milliseconds are divided by 1000.0, so 250 ms shows as 0.25 seconds.
    form.set(1, new StringItem("Operation completed in ", ((endTime - startTime) / 1000.0) + " seconds"));
    form.addCommand(command);
  }
}
