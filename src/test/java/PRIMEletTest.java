/*
 * Drives the PRIMElet MIDlet headlessly through MicroEmulator, one shared instance for all tests.
 * Each operation test follows the same path: open picks a main-menu entry and returns its input
 * form, fire fills the form's text fields and triggers a command, and run also waits for the
 * result form. The expected numbers are worked out by hand. Every screen change is confirmed by
 * polling the display in shown, because results can arrive after commandAction returns.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Method;
import java.math.BigInteger;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs the trial edition of PRIMElet in MicroEmulator's headless host and uses it as the emulator
 * does: menu entries are selected, text fields filled, and the commands shown on a screen fired by
 * their labels through commandAction.
 */
public class PRIMEletTest {
    /**
     * Set once in startInEmulator and reused by every test; open drives the main menu directly,
     * whatever screen an earlier test left showing.
     */
    private static PRIMElet elet;

    @BeforeClass
    public static void startInEmulator() throws Exception {
        // The cast on the next line only works if the running MIDlet's class is the same PRIMElet
        // class this test compiles against.
        org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", "PRIMElet"});
        elet = (PRIMElet) org.microemu.MIDletBridge.getCurrentMIDlet();
        // Blocks until the MIDlet is up, so the first test never fires commands at a MIDlet that
        // is still starting.
        shown("PRIMElet - Main Menu", null);
    }

    @Test
    public void factorShowsFactorsDivisorsPhiAndLambda() throws Exception {
        // 91 = 7 * 13, so divisors (1+1)(1+1) = 4, phi = 6 * 12 = 72, and lambda = lcm(6, 12) =
        // 12.
        Form result = run(open(0), "Factor", "91");
        assertItem(result, 0, "91= ", "7 * 13");
        assertItem(result, 2, "Number of prime factors:", "2");
        assertItem(result, 3, "Number of divisors:", "4");
        assertItem(result, 4, "Euler's totient (phi):", "72");
        assertItem(result, 5, "Carmichael's function (lamda):", "12");

        // For a prime the two count lines are absent, so phi and lambda move up to indices 2 and
        // 3; phi = lambda = 96.
        result = run(open(0), "Factor", "97");
        assertItem(result, 0, "97 is ", "prime");
        assertItem(result, 2, "Euler's totient (phi):", "96");
        assertItem(result, 3, "Carmichael's function (lamda):", "96");

        Form input = open(0);
        // fire rather than run, because bad input stays on the input form and puts its message in
        // item 1.
        fire(input, "Factor", "");
        assertEquals("Enter an integer greater than 1", text(input, 1));
    }

    @Test
    public void primeTestTellsPrimeFromComposite() throws Exception {
        assertItem(run(open(1), "Prime Test", "89"), 0, "89 is", "prime");
        assertItem(run(open(1), "Prime Test", "91"), 0, "91 is", "composite");
    }

    @Test
    public void modPowerRaisesToThePowerModulo() throws Exception {
        // 4^8 ≡ 61 and 4^4 ≡ 62 (mod 97); 61 * 62 ≡ -1, so 4^13 ≡ -4 ≡ 93.
        assertItem(run(open(2), "modPower", "4", "13", "97"), 0, "4^13 MOD 97= ", "93");
    }

    @Test
    public void modInverseInvertsOnlyCoprimes() throws Exception {
        // 3 * 5 = 15 ≡ 1 (mod 7).
        assertItem(run(open(3), "modInverse", "3", "7"), 0, "3^-1 MOD 7= ", "5");

        Form input = open(3);
        // gcd(4, 6) = 2, so there is no inverse; with two input fields the message sits at index
        // 2.
        fire(input, "modInverse", "4", "6");
        assertEquals("Enter two integers greater than 1 and relative primes", text(input, 2));
    }

    @Test
    public void nextPrimeGivesThePrimeAndItsDistance() throws Exception {
        // 91 through 96 are composite, and 97 - 90 = 7.
        Form result = run(open(4), "Next Pr. Prime", "90");
        assertItem(result, 0, "The next prime after 90 is", "97");
        assertItem(result, 1, "Distance: ", "7");
    }

    @Test
    public void randomPrimeFitsTheAskedBitLength() throws Exception {
        Form result = run(open(5), "Rand. Pr. Prime", "8");
        // A bit length of at most 8 bounds the prime by 255.
        assertTrue(new BigInteger(text(result, 0)).bitLength() <= 8);
    }

    @Test
    public void randomPrimeOfTwoBitsIsTwoOrThreeAndOneBitIsRefused() throws Exception {
        Form input = open(5);
        // 2 and 3 are the only two-bit primes; the draw is repeated because the prime is random.
        for (int i = 0; i < 10; i++) {
            String prime = text(run(input, "Rand. Pr. Prime", "2"), 0);
            assertTrue(prime, prime.equals("2") || prime.equals("3"));
        }
        fire(input, "Rand. Pr. Prime", "1");
        assertEquals("Enter an integer greater than 1", text(input, 1));
    }

    @Test
    public void gcdLcmOfAListAndRefusalOfLetters() throws Exception {
        // gcd(12, 18, 30) = 6 and lcm = 2^2 * 3^2 * 5 = 180.
        Form result = run(open(6), "gcd & lcm", "12,18,30");
        assertItem(result, 1, "gcd: ", "6");
        assertItem(result, 2, "lcm: ", "180");

        Form input = open(6);
        fire(input, "gcd & lcm", "12,a");
        assertTrue(text(input, 1).startsWith("Either expression contains non numeric characters"));
    }

    @Test
    public void aboutBackAndMainMenuMoveBetweenScreens() throws Exception {
        Form about = open(7);
        assertEquals("PRIMElet v1.0.0 (TRIAL)", about.get(0).getLabel());
        elet.commandAction(command(about, "Main Menu"), about);
        shown("PRIMElet - Main Menu", null);

        Form result = run(open(0), "Factor", "42");
        // Back returns to the same input form with the entered number kept and the message item
        // cleared.
        elet.commandAction(command(result, "Back"), result);
        Form input = (Form) shown("PRIMElet - Factor", null);
        assertEquals("42", ((TextField) input.get(0)).getString());
        assertEquals("", text(input, 1));
    }

    @Test
    public void factorizeCoversPrimePowersAndCarmichaelNumbers() {
        // factorize fills fixed item positions, so the form is given eight blank items; the call
        // runs on the test thread with no wait.
        Form f = new Form("");
        for (int i = 0; i < 8; i++)
            f.append(new StringItem(null, ""));
        elet.factorize(BigInteger.valueOf(8), f);
        // 8 = 2^3: divisors 4, phi = 8 - 4 = 4, lambda = 2^(3-2) = 2.
        assertItem(f, 0, "8= ", "2^3");
        assertItem(f, 3, "Number of divisors:", "4");
        assertItem(f, 4, "Euler's totient (phi):", "4");
        assertItem(f, 5, "Carmichael's function (lamda):", "2");
        assertEquals("Operation completed in:", f.get(6).getLabel());

        elet.factorize(BigInteger.valueOf(561), f);
        // lambda = lcm(2, 10, 16) = 80, and 80 divides 560, so item 6 gets the Carmichael label
        // instead of the timing label.
        assertItem(f, 0, "561= ", "3 * 11 * 17");
        assertItem(f, 5, "Carmichael's function (lamda):", "80");
        assertEquals("It is a carmichael number", f.get(6).getLabel());
    }

    @Test
    public void trialRefusesOperandsAbove99() throws Exception {
        Form input = open(6);
        // 100 is refused with the same message as a non-numeric entry.
        fire(input, "gcd & lcm", "12,100");
        assertTrue(text(input, 1).startsWith("Either expression contains non numeric characters"));
    }

    /** Selects a main-menu entry and returns the input form it shows. */
    private static Form open(int entry) throws Exception {
        // The selection must be set before SELECT_COMMAND, because the handler reads the selected
        // index.
        elet.mainMenu.setSelectedIndex(entry, true);
        elet.commandAction(List.SELECT_COMMAND, elet.mainMenu);
        return (Form) shown("PRIMElet - " + elet.mainMenu.getString(entry), null);
    }

    /** Fires a command on the input form and returns its result form once the worker is done. */
    private static Form run(Form input, String label, String... values) throws Exception {
        fire(input, label, values);
        // Requiring Back as well means the result form is returned only once its Back command is
        // present.
        return (Form) shown(input.getTitle() + " Results", "Back");
    }

    private static void fire(Form input, String label, String... values) throws Exception {
        // Values go into the first fields in order; any later fields keep their text.
        for (int i = 0; i < values.length; i++)
            ((TextField) input.get(i)).setString(values[i]);
        elet.commandAction(command(input, label), input);
    }

    /** Waits until the display shows the titled screen, with the labelled command when one is given. */
    private static Displayable shown(String title, String label) throws Exception {
        // Checks every 20 ms for up to 30 seconds; the sleep sits in the update clause, so the
        // first check happens at once.
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            Displayable d = elet.display.getCurrent();
            if (d != null && title.equals(d.getTitle()) && (label == null || command(d, label) != null))
                return d;
        }
        // fail throws, so the return below only satisfies the compiler.
        fail("not shown: " + title);
        return null;
    }

    /** The command with this label that the screen shows now, or null. */
    private static Command command(Displayable d, String label) throws Exception {
        // getCommands is not public on Displayable, so it is looked up by reflection and made
        // accessible; it must return a Vector of Command.
        Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
        getCommands.setAccessible(true);
        Vector commands = (Vector) getCommands.invoke(d);
        for (int i = 0; i < commands.size(); i++) {
            Command c = (Command) commands.elementAt(i);
            if (c.getLabel().equals(label))
                return c;
        }
        return null;
    }

    private static String text(Form f, int index) {
        return ((StringItem) f.get(index)).getText();
    }

    private static void assertItem(Form f, int index, String label, String text) {
        assertEquals(label, f.get(index).getLabel());
        assertEquals(text, text(f, index));
    }
}
