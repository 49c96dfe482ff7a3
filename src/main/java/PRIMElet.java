/*
 * A MIDP number-theory tool that offers factoring, primality testing, modular power and inverse,
 * next-prime search, random prime generation and gcd/lcm through a main menu list and a fixed
 * array of forms. Selecting a menu entry resets and shows an input form; its command handler in
 * commandAction validates the fields, clears the matching results form, shows it and hands the
 * operands to a worker object together with that form and the Back command. Back on a results form
 * returns to its input form with the typed values kept. The class also holds the shared arithmetic
 * helpers: factorize, trial-division primality, next and random prime search, gcd and lcm. The
 * static edition index selects trial or full field widths and value caps for every form.
 */
import java.math.BigInteger;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Screen;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * Acts as the command listener for the main menu and every form, and as the item-state listener
 * for the input and result forms, so one instance routes all UI events.
 */
public class PRIMElet extends MIDlet implements CommandListener, ItemStateListener {

    protected Display display;
    /**
     * Guards startApp so the splash and initialization run once, even though the MIDlet lifecycle
     * may call startApp again after a pause.
     */
    private boolean started;
    private Command exitCommand;

    private Command mainMenuCommand;

    private Command factorCommand;
    private Command primeTestCommand;
    private Command modPowerCommand;
    private Command modInverseCommand;
    private Command nextPrimeCommand;
    private Command randomPrimeCommand;
    private Command gcdLcmCommand;
    private Command backCommand;

    protected List mainMenu;
    /**
     * Fifteen screens: indices 0 to 6 are the input forms in menu order, 7 is About, and 8 to 14
     * are the results forms, so the results form for input form i sits at i + 8.
     */
    private Screen[] screens;

    /**
     * Order matters: a main-menu index is used directly as the index into screens and as the case
     * label in commandAction.
     */
    private String[] menuItems = {"Factor", "Prime Test", "modPower", "modInverse",
                                        "Next Pr. Prime", "Rand. Pr. Prime","gcd & lcm", "About"};

    /**
     * Only changes the wording of a prime result in factorize: numbers below this value are
     * reported as "prime", all others as "probable prime".
     */
    protected static BigInteger deterministicBound = BigInteger.valueOf(341550071728321L);
    private static BigInteger ONE = BigInteger.valueOf(1);
    private static BigInteger MINUS_ONE = BigInteger.valueOf(-1);
    private static BigInteger TWO = BigInteger.valueOf(2);

    /**
     * Largest operand the trial edition accepts, matching the two-digit trial width of the numeric
     * fields.
     */
    private static BigInteger maxTestValue = BigInteger.valueOf(99L);

    private static int TRIAL_EDITION = 1;
    /**
     * Used as an index into the option arrays below, where index 0 is the full edition and index 1
     * the trial edition.
     */
    private static int edition = TRIAL_EDITION;

    // digits on textbox: full / trial
    private static int [] randomBitOptions = {2, 1};
    private static int [] factorDigitOptions = {18, 2};
    private static int [] testDigitOptions = {30, 2};
    /**
     * Counts characters rather than digits because the gcd field also holds separators; the trial
     * width of 8 fits, for example, "12,34,56".
     */
    private static int [] gcdDigitOptions = {56, 8};

    public PRIMElet() {
        AlertType [] alertTypes = {
        AlertType.ALARM,
        AlertType.CONFIRMATION,
        AlertType.ERROR,
        AlertType.INFO,
        AlertType.WARNING,
        null
        };
        String [] alertTypeTexts = {"ALARM", "CONFIRMATION", "ERROR", "INFO", "WARNING", "None"};
    }

    /**
     * Shows a splash form at once and leaves building commands, menu and screens to the
     * initialization object; every later event depends on those fields being set first.
     */
    protected void startApp() {
        if (!started) {
            started = true;
            display = Display.getDisplay(this);


            // splash screen
            String splashText = "PRIMElet v1.0.0";
            if (edition==TRIAL_EDITION) splashText+=" (TRIAL)";

            Form splash = new Form("");
            splash.append(new StringItem(splashText+"\n\nLoading application... \nPlease wait...", null));
            display.setCurrent(splash);

            // initialize the application
            new InitializeThread(this);
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    /**
     * Appends the note as an extra item after the form's working items, so it never shifts the
     * indices that the handlers read and write through Form.set and Form.get.
     */
    private static void addTrialNote(Form f) {
        if (edition == TRIAL_EDITION)
            f.append(new StringItem("NOTE:", "Trial version only supports 2-digits numbers. For larger numbres, you should obtain full version"));
    }

    /**
     * Dispatches by command and screen: Exit first, then any command fired on the main menu (an
     * IMPLICIT list reports selection as List.SELECT_COMMAND), then each operation command, then
     * Back, which is told apart only by the results screen it came from.
     */
    public void commandAction(Command c, Displayable s) {
        if (c == exitCommand) {
            notifyDestroyed();
            return;
        } else if (s == mainMenu) {
            // The selected index picks both the prepare method and the screen; the prepare call
            // with true replaces the input fields so a freshly opened form starts empty.
            int sel = mainMenu.getSelectedIndex();
            switch (sel) {
                case 0: // Factor
                    prepareFactorForm((Form) screens[sel], true);
                    break;
                case 1: // Prime check
                    prepareTestForm((Form) screens[sel], true);
                    break;
                case 2: // baseExponentMod
                    preparePowerForm((Form) screens[sel], true);
                    break;
                case 3: // modInverse
                    prepareInverseForm((Form) screens[sel],true);
                    break;
                case 4: // find prime next to integer
                    prepareNextPrimeForm((Form) screens[sel], true);
                    break;
                case 5: // create prime random
                    prepareRandomPrimeForm((Form) screens[sel], true);
                    break;
                case 6: // gcd & lcm
                    prepareGcdForm((Form) screens[sel], true);
                    break;
                case 7: // about
                    // nothing to do
                    break;
            }
            display.setCurrent(screens[sel]);
        } else if (c == mainMenuCommand) {
            display.setCurrent(mainMenu);
        } else if (c == List.SELECT_COMMAND) {
            printChoiceState((Choice) s);
        } else if (c == factorCommand) {
            // Item 1 of the factor form is its message slot; it shows progress first and is
            // overwritten by an error if validation fails.
            Form f = (Form) s;
            f.set(1, new StringItem(null, "Factoring..."));
            Displayable currentDisplay = s;
            try {
                // Both commands are taken off while the input is read and are put back in the
                // finally block, so the form ends up with exactly these commands whether the
                // hand-off succeeds or throws.
                f.removeCommand(factorCommand);
                f.removeCommand(mainMenuCommand);
                BigInteger operand = new BigInteger(((TextField) f.get(0)).getString());
                // Values below 2 have no factorization to show, and in the trial edition anything
                // above 99 is rejected; both cases reuse NumberFormatException so the same message
                // is shown as for unparseable text.
                if (operand.compareTo(TWO)<0 || (edition == TRIAL_EDITION && operand.compareTo(maxTestValue)>0))
                      throw new NumberFormatException();
                // All eight result items are blanked because a prime result fills only five of
                // them and a composite fills seven or eight; without this, lines from a previous
                // run would remain.
                Form t = (Form) screens[8]; // results
                t.set(0, new StringItem(null, "Factoring..."));
                t.set(1, new StringItem(null,""));
                t.set(2, new StringItem(null,""));
                t.set(3, new StringItem(null,""));
                t.set(4, new StringItem(null,""));
                t.set(5, new StringItem(null,""));
                t.set(6, new StringItem(null,""));
                t.set(7, new StringItem(null,""));
                // Back is removed before the results form is shown so the user cannot leave
                // mid-calculation; this method never adds it back to the results form.
                t.removeCommand(backCommand);

                display.setCurrent(screens[8]);

                // start the calculation
                new FactorThread(operand, (Form) screens[8], backCommand, PRIMElet.this);
            } catch (NumberFormatException e) {
                // Stay on the input form and replace the progress text with the validation
                // message.
                display.setCurrent(currentDisplay);
                f.set(1, new StringItem(null, "Enter an integer greater than 1"));
            } catch (Exception e) {
                display.setCurrent(currentDisplay);
                f.set(1, new StringItem(null, e.toString()));
            } finally {
                f.addCommand(factorCommand);
                f.addCommand(mainMenuCommand);
            }

        } else if (c == primeTestCommand) {
            Form f = (Form) s;
            f.set(1, new StringItem(null, "Testing for primality..."));
            Displayable currentDisplay = s;
            try {
                f.removeCommand(primeTestCommand);
                f.removeCommand(mainMenuCommand);

                BigInteger operand = new BigInteger(((TextField) f.get(0)).getString());
                // Same validation as for factoring: at least 2, and at most 99 in the trial
                // edition.
                if (operand.compareTo(TWO)<0 || (edition == TRIAL_EDITION && operand.compareTo(maxTestValue)>0))
                      throw new NumberFormatException();
                Form t = (Form) screens[9]; // results
                t.set(0, new StringItem(null, "Testing for primality..."));
                t.set(1, new StringItem(null, ""));
                t.removeCommand(backCommand);

                display.setCurrent(screens[9]);

                // start the calculation
                new PrimeTestThread(operand, (Form) screens[9], backCommand, this);
             } catch (NumberFormatException e) {
                display.setCurrent(currentDisplay);
                f.set(1, new StringItem(null, "Enter an integer greater than 1"));
            } catch (Exception e) {
                display.setCurrent(currentDisplay);
                f.set(1, new StringItem(null, e.toString()));
            } finally {
                f.addCommand(primeTestCommand);
                f.addCommand(mainMenuCommand);
            }
        } else if (c == modPowerCommand) {
            Form f = (Form) s;
            f.set(3, new StringItem(null, "Calculating modPower..."));
            Displayable currentDisplay = s;
            try {
                f.removeCommand(modPowerCommand);
                f.removeCommand(mainMenuCommand);

                BigInteger base = new BigInteger(((TextField) f.get(0)).getString());
                BigInteger exponent = new BigInteger(((TextField) f.get(1)).getString());
                BigInteger modulus = new BigInteger(((TextField) f.get(2)).getString());

                // All three values must be at least 2; there is no explicit trial cap here, so in
                // the trial edition only the two-character field width limits them.
                if (base.compareTo(TWO)<0 || exponent.compareTo(TWO)<0 || modulus.compareTo(TWO)<0)
                      throw new NumberFormatException();

                Form t = (Form) screens[10]; // results
                t.set(0, new StringItem(null, "Calculating modPower..."));
                t.set(1, new StringItem(null, ""));
                t.removeCommand(backCommand);

                display.setCurrent(screens[10]);

                // start the calculation
                new ModPowerThread(base, exponent, modulus,(Form) screens[10], backCommand, this);
            } catch (NumberFormatException e) {
                display.setCurrent(currentDisplay);
                f.set(3, new StringItem(null, "Enter three integers greater than 1"));
            } catch (Exception e) {
                display.setCurrent(currentDisplay);
                f.set(3, new StringItem(null, e.toString()));
            } finally {
                f.addCommand(modPowerCommand);
                f.addCommand(mainMenuCommand);
            }
        } else if (c == modInverseCommand) {
            Form f = (Form) s;
            f.set(2, new StringItem(null, "Calculating modInverse..."));
            Displayable currentDisplay = s;
            try {
                f.removeCommand(modInverseCommand);
                f.removeCommand(mainMenuCommand);

                BigInteger base = new BigInteger(((TextField) f.get(0)).getString());
                BigInteger modulus = new BigInteger(((TextField) f.get(1)).getString());

                if (base.compareTo(TWO)<0 || modulus.compareTo(TWO)<0)
                      throw new NumberFormatException();

                // An inverse of base modulo modulus exists only when their gcd is 1; for example 4
                // and 6 share 2 and are rejected, while 3 and 7 pass.
                if (base.gcd(modulus).compareTo(ONE)!=0)
                      throw new NumberFormatException();

                Form t = (Form) screens[11]; // results
                t.set(0, new StringItem(null, "Calculating modInverse..."));
                t.set(1, new StringItem(null, ""));
                t.removeCommand(backCommand);

                display.setCurrent(screens[11]);

                // start the calculation
                new ModInverseThread(base, modulus,(Form) screens[11], backCommand, this);
            } catch (NumberFormatException e) {
                display.setCurrent(currentDisplay);
                f.set(2, new StringItem(null, "Enter two integers greater than 1 and relative primes"));
            } catch (Exception e) {
                display.setCurrent(currentDisplay);
                f.set(2, new StringItem(null, e.toString()));
            } finally {
                f.addCommand(modInverseCommand);
                f.addCommand(mainMenuCommand);
            }
        } else if (c == nextPrimeCommand) {
            Form f = (Form) s;
            f.set(1, new StringItem(null, "Searching for the next probable prime..."));
            Displayable currentDisplay = s;
            try {
                f.removeCommand(nextPrimeCommand);
                f.removeCommand(mainMenuCommand);

                BigInteger operand = new BigInteger(((TextField) f.get(0)).getString());
                if (operand.compareTo(TWO)<0 || (edition == TRIAL_EDITION && operand.compareTo(maxTestValue)>0))
                      throw new NumberFormatException();
                Form t = (Form) screens[12]; // results
                t.set(0, new StringItem(null, "Searching for the next probable prime..."));
                t.set(1, new StringItem(null, ""));
                t.set(2, new StringItem(null, ""));
                t.removeCommand(backCommand);

                display.setCurrent(screens[12]);

                // start the calculation
                new NextPrimeThread(operand, (Form) screens[12], backCommand, this);
            } catch (NumberFormatException e) {
                display.setCurrent(currentDisplay);
                f.set(1, new StringItem(null, "Enter an integer greater than 1"));
            } catch (Exception e) {
                display.setCurrent(currentDisplay);
                f.set(1, new StringItem(null, e.toString()));
            } finally {
                f.addCommand(nextPrimeCommand);
                f.addCommand(mainMenuCommand);
            }

        } else if (c == randomPrimeCommand) {
            Form f = (Form) s;
            f.set(1, new StringItem(null, "Generating random prime..."));
            Displayable currentDisplay = s;
            try {
                f.removeCommand(randomPrimeCommand);
                f.removeCommand(mainMenuCommand);

                int numberOfBits = Integer.parseInt(((TextField)f.get(0)).getString());
                // Parsed as an int bit count rather than a BigInteger; a count below 2 is refused,
                // and the trial width of one character limits it to at most 9.
                if (numberOfBits<2) throw new NumberFormatException();
                Form t = (Form) screens[13]; // results
                t.set(0, new StringItem(null, "Genarating random prime..."));
                t.set(1, new StringItem(null, ""));
                t.removeCommand(backCommand);

                display.setCurrent(screens[13]);

                // start the calculation
                new RandomPrimeThread(numberOfBits, (Form) screens[13], backCommand, this);
            } catch (NumberFormatException e) {
                display.setCurrent(currentDisplay);
                f.set(1, new StringItem(null, "Enter an integer greater than 1"));
            } catch (Exception e) {
                display.setCurrent(currentDisplay);
                f.set(1, new StringItem(null, e.toString()));
            } finally {
                f.addCommand(randomPrimeCommand);
                f.addCommand(mainMenuCommand);
            }

        } else if (c == gcdLcmCommand) {
            runGcdLcm(s);
        } else if (c == backCommand && s == screens[8]) {
            Form f = (Form) screens[0]; // factor
            prepareFactorForm(f, false);
            display.setCurrent(screens[0]);
        } else if (c == backCommand && s == screens[9]) {
            Form f = (Form) screens[1]; // prime test
            prepareTestForm(f, false);
            display.setCurrent(screens[1]);
        } else if (c == backCommand && s == screens[10]) {
            Form f = (Form) screens[2]; // modPower
            preparePowerForm(f, false);
            display.setCurrent(screens[2]);
        } else if (c == backCommand && s == screens[11]) {
            Form f = (Form) screens[3]; // modInverse
            prepareInverseForm(f, false);
            display.setCurrent(screens[3]);
        } else if (c == backCommand && s == screens[12]) {
            Form f = (Form) screens[4]; // next prime
            prepareNextPrimeForm(f, false);
            display.setCurrent(screens[4]);
        } else if (c == backCommand && s == screens[13]) {
            Form f = (Form) screens[5]; // random prime
            prepareRandomPrimeForm(f, false);
            display.setCurrent(screens[5]);
        } else if (c == backCommand && s == screens[14]) {
            Form f = (Form) screens[6]; // gcd & lcm
            prepareGcdForm(f, false);
            display.setCurrent(screens[6]);
        }
    }

    /**
     * Only logs the changed item's value to standard output; it does not feed any calculation.
     */
    public void itemStateChanged(Item item) {
        if (item instanceof TextField) {
            TextField tf = (TextField) item;
            System.out.println("Text field content: <" + tf.getString() + ">");
        } else if (item instanceof DateField) {
            DateField df = (DateField) item;
            Date d = df.getDate();
            if (d == null) {
                System.out.println("Date field content set to null");
            } else {
                Calendar c = Calendar.getInstance();
                c.setTime(d);
                System.out.println("Date field content set to " + d);
            }
        } else if (item instanceof Gauge) {
            Gauge g = (Gauge) item;
            int i = g.getValue();
            System.out.println("Gauge value set to " + i);
        } else if (item instanceof ChoiceGroup) {
            ChoiceGroup cg = (ChoiceGroup) item;
            printChoiceState(cg);
        } else {
            System.out.println("Item state changed in " + item);
        }
    }

    /**
     * Must run before createMainMenu and createScreens, which attach these Command objects;
     * commandAction compares commands by identity against these fields.
     */
    final void createCommands() {
        // create the commands
        exitCommand = new Command("Exit", Command.EXIT, 0);
        factorCommand = new Command("Factor", Command.SCREEN, 0);
        primeTestCommand = new Command("Prime Test", Command.SCREEN, 0);
        modPowerCommand = new Command("modPower", Command.SCREEN, 0);
        modInverseCommand = new Command("modInverse", Command.SCREEN, 0);
        nextPrimeCommand = new Command("Next Pr. Prime", Command.SCREEN, 0);
        randomPrimeCommand = new Command("Rand. Pr. Prime", Command.SCREEN, 0);
        gcdLcmCommand = new Command("gcd & lcm", Command.SCREEN, 0);

        // Main Menu and Back use the BACK type with priority 1, while the operation commands use
        // SCREEN with priority 0, so the device can place the operation command first.
        mainMenuCommand = new Command("Main Menu", Command.BACK, 1);
        backCommand = new Command("Back", Command.BACK, 1);
    }

    /**
     * The list is IMPLICIT, so choosing an entry fires a select command that commandAction handles
     * through its main-menu branch.
     */
    final void createMainMenu() {
        // create the main menu
        mainMenu = new List("PRIMElet - Main Menu", Choice.IMPLICIT);
        for (int i = 0; i < menuItems.length; i++) {
            mainMenu.append(menuItems[i], null);
        }
        // add a global exit command and set the listener
        mainMenu.addCommand(exitCommand);
        mainMenu.setCommandListener(this);
    }

    /**
     * Item order inside each form is fixed: input fields first, then the message StringItem, then
     * the optional trial note; commandAction and the prepare methods rely on these indices.
     */
    final void createScreens() {
        // create all screens (sub-menus, operation forms, operation results)
        screens = new Screen[menuItems.length + 7]; // menu entries + factor, prime test, power, inverse, nextprime, randprime, gcd&lcm
        Form f;

        // factor initial form
        screens[0] = f = new Form("PRIMElet - Factor");
        // The maximum size comes from the edition index, for example 18 digits in the full edition
        // and 2 in the trial edition.
        f.append(new TextField("Enter integer to factor:", "", factorDigitOptions[edition], TextField.NUMERIC));
        f.append(new StringItem(null, "")); // result || error message
        addTrialNote(f);

        f.addCommand(factorCommand);
        f.addCommand(mainMenuCommand);
        f.setCommandListener(this);
        f.setItemStateListener(this);

        // primality test initial form
        screens[1] = f = new Form("PRIMElet - Prime Test");
        f.append(new TextField("Enter integer to test for primality:", "", testDigitOptions[edition], TextField.NUMERIC));
        f.append(new StringItem(null, "")); // result || error message
        addTrialNote(f);
        f.addCommand(primeTestCommand);
        f.addCommand(mainMenuCommand);
        f.setCommandListener(this);
        f.setItemStateListener(this);

        // modPower form
        screens[2] = f = new Form("PRIMElet - modPower");
        f.append(new TextField("Enter the base:", "", testDigitOptions[edition], TextField.NUMERIC));
        f.append(new TextField("Enter the exponent:", "", testDigitOptions[edition], TextField.NUMERIC));
        f.append(new TextField("Enter the modulus:", "", testDigitOptions[edition], TextField.NUMERIC));
        f.append(new StringItem(null, "")); // result || error message
        addTrialNote(f);

        f.addCommand(modPowerCommand);
        f.addCommand(mainMenuCommand);
        f.setCommandListener(this);
        f.setItemStateListener(this);

        // modInverse form
        screens[3] = f = new Form("PRIMElet - modInverse");
        f.append(new TextField("Enter the integer to inverse:", "", testDigitOptions[edition], TextField.NUMERIC));
        f.append(new TextField("Enter the modulus:", "", testDigitOptions[edition], TextField.NUMERIC));
        f.append(new StringItem(null, "")); // result || error message
        addTrialNote(f);

        f.addCommand(modInverseCommand);
        f.addCommand(mainMenuCommand);
        f.setCommandListener(this);
        f.setItemStateListener(this);

        // next Prime form
        screens[4] = f = new Form("PRIMElet - Next Pr. Prime");
        f.append(new TextField("Enter integer to find the next probable prime after this:", "", testDigitOptions[edition], TextField.NUMERIC));
        f.append(new StringItem(null, "")); // result || error message
        addTrialNote(f);

        f.addCommand(nextPrimeCommand);
        f.addCommand(mainMenuCommand);
        f.setCommandListener(this);
        f.setItemStateListener(this);

        // random Prime form
        screens[5] = f = new Form("PRIMElet - Rand. Pr. Prime");
        // This field takes a bit count, not the number itself, so its width is one or two
        // characters.
        f.append(new TextField("Enter the maximum bit length of the random probable prime to be generated:", "", randomBitOptions[edition], TextField.NUMERIC));
        f.append(new StringItem(null, "")); // result || error message
        addTrialNote(f);

        f.addCommand(randomPrimeCommand);
        f.addCommand(mainMenuCommand);
        f.setCommandListener(this);
        f.setItemStateListener(this);

        // gcd & lcm form
        screens[6] = f = new Form("PRIMElet - gcd & lcm");
        // TextField.ANY instead of NUMERIC because the list needs commas and spaces between the
        // integers.
        f.append(new TextField("Enter two or more integers separeted by commas:", "", gcdDigitOptions[edition], TextField.ANY));
        f.append(new StringItem(null, "")); // result || error message
        addTrialNote(f);

        f.addCommand(gcdLcmCommand);
        f.addCommand(mainMenuCommand);
        f.setCommandListener(this);
        f.setItemStateListener(this);

        // about form
        screens[7] = f = new Form("PRIMElet - About");
        String aboutText = "PRIMElet v1.0.0";
        if (edition==TRIAL_EDITION) aboutText+=" (TRIAL)";
        f.append(new StringItem(aboutText, ""));
        f.append(new StringItem("Creator:","John Smith"));
        f.append(new StringItem("Contact:","contact@mail.example"));
        addTrialNote(f);

        f.addCommand(mainMenuCommand);
        f.setCommandListener(this);

        // factor result form
        screens[8] = f = new Form("PRIMElet - Factor Results");
        // Eight items, because factorize writes up to eight lines: factors, length, prime-factor
        // count, divisor count, totient, Carmichael function, an optional Carmichael-number line
        // and the timing.
        f.append(new StringItem(null, "Factoring..."));
        f.append(new StringItem(null, ""));
        f.append(new StringItem(null, ""));
        f.append(new StringItem(null, ""));
        f.append(new StringItem(null, ""));
        f.append(new StringItem(null, ""));
        f.append(new StringItem(null, ""));
        f.append(new StringItem(null, ""));

        f.addCommand(backCommand);
        f.setCommandListener(this);
        f.setItemStateListener(this);

        // prime test result form
        screens[9] = f = new Form("PRIMElet - Prime Test Results");
        f.append(new StringItem(null, "Testing for primality..."));
        f.append(new StringItem(null, ""));
        f.addCommand(backCommand);
        f.setCommandListener(this);
        f.setItemStateListener(this);

        // modPower result form
        screens[10] = f = new Form("PRIMElet - modPower Results");
        f.append(new StringItem(null, "Calculating modPower..."));
        f.append(new StringItem(null, ""));
        f.addCommand(backCommand);
        f.setCommandListener(this);
        f.setItemStateListener(this);

        // modInverse result form
        screens[11] = f = new Form("PRIMElet - modInverse Results");
        f.append(new StringItem(null, "Calculating modInverse..."));
        f.append(new StringItem(null, ""));
        addTrialNote(f);
        f.addCommand(backCommand);
        f.setCommandListener(this);
        f.setItemStateListener(this);

        // next prime result form
        screens[12] = f = new Form("PRIMElet - Next Pr. Prime Results");
        f.append(new StringItem(null, "Searching for the next probable prime..."));
        f.append(new StringItem(null, ""));
        f.append(new StringItem(null, ""));
        f.addCommand(backCommand);
        f.setCommandListener(this);
        f.setItemStateListener(this);

        // random prime result form
        screens[13] = f = new Form("PRIMElet - Rand. Pr. Prime Results");
        f.append(new StringItem(null, "Generating random prime..."));
        f.append(new StringItem(null, ""));
        f.addCommand(backCommand);
        f.setCommandListener(this);
        f.setItemStateListener(this);

        // gcdlcm result form
        screens[14] = f = new Form("PRIMElet - gcd & lcm Results");
        f.append(new StringItem(null, "Calculating gcd & lcm..."));
        f.append(new StringItem(null, ""));
        f.append(new StringItem(null, ""));
        f.append(new StringItem(null, ""));
        f.addCommand(backCommand);
        f.setCommandListener(this);
        f.setItemStateListener(this);
    }

    /**
     * Each prepare method resets the message item at the form's message index; with initialize
     * true it also replaces the input fields with empty ones of the edition's width.
     */
    private static void prepareFactorForm(Form f, boolean initialize) {
        if (initialize)
            f.set(0, new TextField("Enter integer to factor:", null, factorDigitOptions[edition], TextField.NUMERIC));
        f.set(1, new StringItem(null, ""));
    }

    private static void prepareTestForm(Form f, boolean initialize) {
        if (initialize)
            f.set(0, new TextField("Enter integer to test for primality:", "", testDigitOptions[edition], TextField.NUMERIC));
        f.set(1, new StringItem(null, ""));
    }

    private static void preparePowerForm(Form f, boolean initialize) {
        if (initialize) {
            f.set(0,new TextField("Enter the base:", "", testDigitOptions[edition], TextField.NUMERIC));
            f.set(1,new TextField("Enter the exponent:", "", testDigitOptions[edition], TextField.NUMERIC));
            f.set(2,new TextField("Enter the modulus:", "", testDigitOptions[edition], TextField.NUMERIC));
        }
        f.set(3,new StringItem(null, ""));
    }

    private static void prepareInverseForm(Form f, boolean initialize) {
        if (initialize) {
            f.set(0,new TextField("Enter the integer to inverse:", "", testDigitOptions[edition], TextField.NUMERIC));
            f.set(1,new TextField("Enter the modulus:", "", testDigitOptions[edition], TextField.NUMERIC));
        }
        f.set(2,new StringItem(null, ""));
    }

    private static void prepareNextPrimeForm(Form f, boolean initialize) {
        if (initialize)
            f.set(0,new TextField("Enter integer to find the next probable prime after this:", "", testDigitOptions[edition], TextField.NUMERIC));
        f.set(1, new StringItem(null, ""));
    }

    private static void prepareRandomPrimeForm(Form f, boolean initialize) {
        if (initialize)
            f.set(0,new TextField("Enter the maximum bit length of the random probable prime to be generated:", "", randomBitOptions[edition], TextField.NUMERIC));
        f.set(1, new StringItem(null, ""));
    }

    private static void prepareGcdForm(Form f, boolean initialize) {
        if (initialize)
            f.set(0,new TextField("Enter two or more integers separeted by commas:", "", gcdDigitOptions[edition], TextField.ANY));
        f.set(1, new StringItem(null, ""));
    }

    /**
     * getSelectedFlags fills one flag per element and returns how many are set; the selected
     * strings and the selected index are then printed for diagnostics only.
     */
    private static void printChoiceState(final Choice choice) {
        int size = choice.size();
        boolean[] selected = new boolean[size];
        int numSelected = choice.getSelectedFlags(selected);
        if (numSelected > 0) {
            System.out.println("Selected items:");
            for (int i = 0; i < size; i++) {
                if (selected[i]) {
                    System.out.println("\t" + choice.getString(i));
                }
            }
        } else {
            System.out.println("No selected items.");
        }

        int fIndex = choice.getSelectedIndex();
        System.out.println("Selected index is " + fIndex);
    }

    /**
     * Handles the gcd & lcm command in the same pattern as the other operations: parse, validate,
     * clear results form 14, show it and hand off; the comma-separated operand text is built here
     * for the results display.
     */
    private void runGcdLcm(Displayable s) {
        Form f = (Form) s;
        f.set(1, new StringItem(null, "Calculating gcd & lcm..."));
        Displayable currentDisplay = s;
        try {
            f.removeCommand(gcdLcmCommand);
            f.removeCommand(mainMenuCommand);
            BigInteger[] operands = parseIntegerList(((TextField) f.get(0)).getString());
            StringBuffer operandsStr = new StringBuffer(); // for display
            int size = operands.length;
            // An empty input parses to a zero-length array, which is rejected here before gcd or
            // lcm could read element 0.
            if (size==0) throw new NumberFormatException();
            for (int i=0; i<size; i++) {
                BigInteger operand = operands[i];
                // Each operand is checked separately, so one value below 2 or above 99 in the
                // trial edition rejects the whole list.
                if (operand.compareTo(TWO)<0 || (edition == TRIAL_EDITION && operand.compareTo(maxTestValue)>0))
                    throw new NumberFormatException();
                if (i>0) operandsStr.append(", ");
                operandsStr.append(operand.toString());
            }
            Form t = (Form) screens[14]; // results
            t.set(0, new StringItem(null, "Calculating gcd & lcm..."));
            t.set(1, new StringItem(null, ""));
            t.set(2, new StringItem(null, ""));
            t.set(3, new StringItem(null, ""));
            t.removeCommand(backCommand);

            display.setCurrent(screens[14]);

            // start the calculation
            new GcdLcmThread(operands, operandsStr, (Form) screens[14], backCommand, this);

        } catch (NumberFormatException e) {
            display.setCurrent(currentDisplay);
            f.set(1, new StringItem(null, "Either expression contains non numeric characters (other than comma or space)" +
                " or integers(s) < 2. Enter two or more integers greater than 1"));
        } catch (Exception e) {
            display.setCurrent(currentDisplay);
            f.set(1, new StringItem(null, e.toString()));
        } finally {
            f.addCommand(gcdLcmCommand);
            f.addCommand(mainMenuCommand);
        }
    }

    /**
     * Draws candidates uniformly from 0 to 2^numberOfBits - 1 and returns the first one that
     * passes isProbablePrime, so the result has at most numberOfBits bits; with 2 bits the
     * candidates are 0 to 3 and only 2 or 3 are accepted.
     */
    final BigInteger generateRandomPrime(int numberOfBits) {
        LcgRandom random = new LcgRandom();
        while (true) {
            // Values 0 and 1 can be drawn but isProbablePrime rejects anything below 2, so the
            // loop simply draws again.
            BigInteger candidate = new BigInteger(numberOfBits, random);
            if (isProbablePrime(candidate)) return candidate;
        }
    }

    /**
     * Starts at the first odd number above the input and then steps by 2, so only odd candidates
     * are tested; for 7 it tries 9, then returns 11, and for 8 it also tries 9 then 11.
     */
    final BigInteger nextProbablePrime(BigInteger number) {
        BigInteger nextProbablePrime;
        // Bit 0 set means the number is odd; adding 2 then keeps the candidate odd, while an even
        // number needs only 1.
        boolean isOdd = number.testBit(0);
        if (isOdd) nextProbablePrime = number.add(TWO);
        else nextProbablePrime = number.add(ONE);
        while (true) {
            if (isProbablePrime(nextProbablePrime)) return nextProbablePrime;
            else nextProbablePrime = nextProbablePrime.add(TWO);
        }
    }

    /**
     * Writes the results straight into the given form: a prime input gets five lines and returns
     * early, otherwise smallest prime factors are divided out one at a time and the collected
     * primes and exponents give the divisor count, totient and Carmichael function.
     */
    final void factorize(BigInteger number, Form f) {

        Vector primes = new Vector(); // prime factors in ascending order
        Vector exponents = new Vector();

        BigInteger test = number;

        long t1 = new Date().getTime();
        // Timing starts before this test, so the reported duration includes it; for a prime p both
        // phi and lambda equal p - 1, for example 13 gives 12.
        if (isProbablePrime(number)) { // primality test
            long t2 = new Date().getTime();

            if (number.compareTo(deterministicBound)<0)
                f.set(0, new StringItem(number + " is ", "prime"));
            else
                f.set(0, new StringItem(number + " is ", "probable prime"));
            f.set(1, new StringItem("Number length:",new StringBuffer().append(number.bitLength()).append(" bits, ").append(number.toString().length()).append(" digits").toString()));
            f.set(2, new StringItem("Euler's totient (phi):",number.subtract(ONE).toString()));
            f.set(3, new StringItem("Carmichael's function (lamda):",number.subtract(ONE).toString()));

            f.set(4, new StringItem("Operation completed in:",""+((t2-t1)/1000.0)+" seconds"));
            return;
        }

        // Each pass removes one prime completely; test is composite whenever the inner search
        // runs, since the input was not prime and a prime remainder ends this loop, so
        // smallestDivisor finds a divisor.
        while (true) {
            BigInteger start = test;
            BigInteger x = ONE;
            BigInteger divisor;
            while (true) {
                // smallestDivisor returns the smallest divisor of start that is at least 2, so a
                // returned divisor is prime. -1 means start has no divisor below itself.
                divisor = smallestDivisor(start);
                if (divisor.compareTo(MINUS_ONE)==0) {
                    x = x.add(ONE);
                } else {
                    if (isProbablePrime(divisor)) {
                        break;
                    }
                    start = divisor;
                }
            }
            // we remove all factors of the divisor
            BigInteger modulus = BigInteger.ZERO;
            int exp = 0;
            // Divides at least once and counts until the quotient is no longer divisible; for 360
            // with divisor 2 the quotients are 180, 90, 45, giving exponent 3 and leaving 45.
            while (modulus.compareTo(BigInteger.ZERO)==0) {
                test = test.divide(divisor);
                modulus = test.mod(divisor);
                exp++;
            }
            addFactor(primes,exponents,divisor,exp);

            // Stops when nothing is left, or records a prime remainder with exponent 1; continuing
            // 360, 45 loses 3 twice and the remainder 5 is prime, giving 2^3 * 3^2 * 5.
            if (test.compareTo(ONE)==0) break;
            else {
                if (isProbablePrime(test)) {
                    addFactor(primes,exponents,test,1);
                    break;
                }
            }
        }

      // now we have the prime factors, we can get the totient
        long numOfDivisors = 1;
        BigInteger totient = BigInteger.ONE;
        BigInteger carmichaelLambda;
        BigInteger[] carmichaelFactors = new BigInteger[primes.size()];
        StringBuffer factors = new StringBuffer();

        BigInteger testNumber = ONE;

        // Primes are already in ascending order, so the text reads smallest factor first; for 360
        // the divisor count is (3+1)(2+1)(1+1) = 24.
        for (int i=0; i<primes.size(); i++) {
            if (i>0) factors.append(" * ");

            BigInteger prime = (BigInteger) primes.elementAt(i);
            int exp = ((Integer)exponents.elementAt(i)).intValue();

            factors.append(prime).append((exp>1 ? "^"+exp : ""));

            numOfDivisors *= (exp+1); // for number of divisors

            // phi(p^e) = (p - 1) * p^(e - 1); for 360 the parts are 4, 6 and 4, so the totient is
            // 96.
            BigInteger phi = (prime.subtract(BigInteger.ONE)).multiply(prime.pow(exp-1));
            totient = totient.multiply(phi);
            // For powers of 2 above 4 the lambda part is 2^(e-2) rather than phi; other prime
            // powers use phi, so 360 gives lcm(2, 6, 4) = 12.
            if (prime.compareTo(TWO)==0 && exp>2) {
                carmichaelFactors[i] = TWO.pow(exp-2);
            } else {
              carmichaelFactors[i] = phi;
            }
            testNumber = testNumber.multiply(prime.pow(exp));
        }

        // Rebuilds the number from its primes and exponents; on a mismatch only item 0 shows an
        // error and the remaining items keep the blanks set by commandAction.
        if (testNumber.compareTo(number)!=0) {
            f.set(0, new StringItem(number.toString(), "Number could not be factored due to an unexpected error"));
            return;
        }

        // Only reached for composite inputs, so a prime is never reported as a Carmichael number.
        boolean isCarmichael = isCarmichaelNumber(primes,exponents,number);

        long t2 = new Date().getTime();


        // The counter advances once per written line, so the optional Carmichael line shifts the
        // timing line from item 6 to item 7.
        int stringItemsAddCount = 0;
        f.set(stringItemsAddCount++, new StringItem(number + "= ", factors.toString()));

        f.set(stringItemsAddCount++, new StringItem("Number length:",new StringBuffer().append(number.bitLength()).append(" bits, ").append(number.toString().length()).append(" digits").toString()));
        f.set(stringItemsAddCount++, new StringItem("Number of prime factors:",primes.size()+""));
        f.set(stringItemsAddCount++, new StringItem("Number of divisors:",numOfDivisors+""));
        f.set(stringItemsAddCount++, new StringItem("Euler's totient (phi):",totient.toString()));
        carmichaelLambda = lcm(carmichaelFactors);
        f.set(stringItemsAddCount++, new StringItem("Carmichael's function (lamda):",carmichaelLambda.toString()));
        if (isCarmichael) f.set(stringItemsAddCount++, new StringItem("It is a carmichael number", null));
        f.set(stringItemsAddCount++, new StringItem("Operation completed in:",""+((t2-t1)/1000.0)+" seconds"));

    }

    /**
     * Tries 2, 3, 4 and so on in order, so the first hit is the smallest divisor at least 2; for 2
     * itself the loop never runs and -1 is returned.
     */
    private static BigInteger smallestDivisor(BigInteger number) {
        BigInteger divisor = TWO;
        while (divisor.compareTo(number)<0) { // might not need to go up to n
            BigInteger modulus = number.mod(divisor);
            if (modulus.compareTo(BigInteger.ZERO)==0) {
                return divisor;
            }
            divisor = divisor.add(ONE);
        }
        return MINUS_ONE; // -1 if no divisor below number found
    }

    /**
     * For 561 = 3 * 11 * 17 every exponent is 1 and 560 is divisible by 2, 10 and 16, so it
     * returns true; any repeated prime returns false at once.
     */
    private static boolean isCarmichaelNumber(Vector primes, Vector exponents, BigInteger number) { // square-free and (p-1) divides (n-1) for every prime factor p
        int size = primes.size();
        BigInteger numberMinusOne = number.subtract(ONE);
        for (int i=0; i<size; i++) {
            BigInteger prime = (BigInteger) primes.elementAt(i);
            int exp = ((Integer)exponents.elementAt(i)).intValue();
            if (exp>1) return false;
            BigInteger subNum = prime.subtract(ONE);
            BigInteger mod = numberMinusOne.mod(subNum);
            if (mod.compareTo(BigInteger.ZERO)!=0) return false;
        }
        return true;
    }

    /**
     * Inserts before the first stored prime that is not smaller, keeping both vectors sorted and
     * index-aligned; an equal prime is inserted beside it rather than merged, which factorize
     * never triggers because each prime is fully divided out.
     */
    private static void addFactor(Vector primes, Vector exponents, BigInteger factor, int exp) {
        int index;
        for (index=0; index<primes.size(); index++)
            if (((BigInteger)(primes.elementAt(index))).compareTo(factor)>=0) break;
        if (index==primes.size()) {
            primes.addElement(factor);
            exponents.addElement(new Integer(exp));
        } else {
            primes.insertElementAt(factor,index);
            exponents.insertElementAt(new Integer(exp),index);
        }
    }

    /**
     * Folds pairwise gcd from the first element; the array must be non-empty.
     */
    static BigInteger gcd(BigInteger[] nums) {
        BigInteger result = nums[0];
        for (int i=1; i<nums.length; i++) {
            result = result.gcd(nums[i]);
        }
        return result;
    }

    /**
     * Folds pairwise lcm from the first element, skipping zeros after it; the array must be
     * non-empty.
     */
    final BigInteger lcm(BigInteger[] nums) {
        BigInteger result = nums[0];
        for (int i=1; i<nums.length; i++) {
            if (nums[i].compareTo(BigInteger.ZERO)==0) continue;
            BigInteger n = nums[i];
            // Dividing by the gcd before multiplying keeps the intermediate small; lcm(4, 6) is 4
            // / 2 * 6 = 12.
            result = (result.divide(result.gcd(n))).multiply(n); // result = lcm(result, num)
        }
        return result;
    }


    /**
     * Deterministic trial division by every integer from 2 up to num - 1. Below 2 returns false
     * and 2 returns true at once. The cost grows linearly with num.
     */
    protected static boolean isProbablePrime(BigInteger num) { // trial division
        // The early returns make 0, 1 and negatives non-prime, and 2 prime without entering the
        // loop.
        if (num.compareTo(TWO)<0) return false;
        if (num.compareTo(TWO)==0) return true;
        BigInteger i = TWO;
        while (i.compareTo(num)<0) { // may not need to go up to n
            BigInteger modulus = num.mod(i);
            if (modulus.compareTo(BigInteger.ZERO)==0) {
                return false;
            }
            i = i.add(ONE);
        }
        return true;
    }

    /**
     * Splits the text on the given comma and space delimiters and parses each token as a
     * BigInteger; a non-numeric token throws NumberFormatException, which runGcdLcm reports as its
     * input message.
     */
    private static BigInteger[] parseIntegerList(String s) {
        Vector list = new Vector();
        Tokenizer tokenizer = new Tokenizer(s, ", ");
        while (tokenizer.hasMoreTokens()) {
            BigInteger integer = new BigInteger(tokenizer.nextToken());
            list.addElement(integer);
        }
        BigInteger[] arr = new BigInteger[list.size()];
        for (int i=0; i<list.size(); i++) arr[i] = (BigInteger)list.elementAt(i);
        return arr;
    }
}
