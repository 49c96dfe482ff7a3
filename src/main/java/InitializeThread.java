/**
 * Builds the UI on a background thread so startup does not block the caller.
 */
final class InitializeThread implements Runnable {
  private Thread thread;
  private PRIMElet elet;

  public InitializeThread(PRIMElet elet) {
    this.elet = elet;
    thread = new Thread(this, "Initialize Thread");
    thread.start();
  }

  /**
   *  Creates the command, screen, and menu objects and shows the main menu.
   */
  public final void run() {
    // Commands are created first, then screens and the menu; the menu is shown last, once
    // everything it uses exists.
    elet.createCommands();
    elet.createScreens();
    elet.createMainMenu();
    elet.display.setCurrent(elet.mainMenu);
  }
}
