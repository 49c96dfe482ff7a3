import java.math.BigInteger;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;

/**
 * Worker that runs factorize, which writes its own output to the form.
 */
final class FactorThread implements Runnable {
  Thread thread;
  private Form form;
  private Command command;
  private PRIMElet elet;
  private BigInteger number;

  public FactorThread(BigInteger number, Form form, Command command, PRIMElet elet) {
    this.form = form;
    this.command = command;
    this.elet = elet;
    this.number = number;
    thread = new Thread(this, "Factor Thread");
    thread.start();
  }

  /**
   *  Fully factors a specified BigInteger and displays it.
   *  Note that <code>factorize</code> writes its results to the form.
   */
  public final void run() {
    elet.factorize(number, form);
    // Added after factorize returns, so the command only appears once factoring ends.
    form.addCommand(command);
  }
}
