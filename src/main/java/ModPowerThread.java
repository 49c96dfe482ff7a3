/*
 * Computes base raised to exponent modulo modulus on a thread started by the constructor, then
 * replaces the first two form items with the result and its timing and adds the command.
 */
import java.math.BigInteger;
import java.util.Date;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

final class ModPowerThread implements Runnable {
  Thread thread;
  private Form form;
  private Command command;
  private BigInteger base;
  private BigInteger exponent;
  private BigInteger modulus;

  public ModPowerThread(BigInteger base, BigInteger exponent, BigInteger modulus, Form form, Command command, PRIMElet elet) {
    this.form = form;
    this.command = command;
    this.base = base;
    this.exponent = exponent;
    this.modulus = modulus;
    thread = new Thread(this, "ModPower Thread");
    thread.start();
  }

  /**
   *  Displays the modular power of three specified numbers.
   */
  public final void run() {
    long startTime = new Date().getTime();
    // BigInteger.modPow throws ArithmeticException for a non-positive modulus, or for a negative
    // exponent when base has no inverse.
    BigInteger answer = base.modPow(exponent, modulus);
    long endTime = new Date().getTime();
    form.set(0, new StringItem(base + "^" + exponent + " MOD " + modulus + "= ", answer.toString()));
    form.set(1, new StringItem("Operation completed in ", ((endTime - startTime) / 1000.0) + " seconds"));
    // The command is added only after both items are set, so it appears once the result is on
    // screen.
    form.addCommand(command);
  }
}
