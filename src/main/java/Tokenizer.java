/**
 * Splits a string into tokens on any character from delimiters.
 */
public final class Tokenizer {
  private int position = 0;
  private int matchEnd = -1;
  private int length;
  private String text;
  private String delimiters;
  private boolean returnDelimiters;
  private boolean pending = false;

  // Largest delimiter character; characters above it need no indexOf lookup.
  private char maxDelimiter;

  private void computeMaxDelimiter() {
    if (delimiters == null) {
      maxDelimiter = 0;
      return;
    }
    int max = 0;
    for (int i = 0; i < delimiters.length(); i++) {
      char delimiter = delimiters.charAt(i);
      if (max < delimiter)
        max = delimiter;
    }
    maxDelimiter = (char) max;
  }

  private Tokenizer(String string, String delimiters, boolean returnDelimiters) {
    text = string;
    length = string.length();
    this.delimiters = delimiters;
    // returnDelimiters is always false here, so delimiters are never returned as tokens and the
    // block guarded by returnDelimiters in nextToken never runs.
    this.returnDelimiters = false;
    computeMaxDelimiter();
  }

  public Tokenizer(String string, String delimiters) {
    this(string, delimiters, false);
  }

  /**
  * Skips delimiters starting from the specified position. If returnDelimiters
  * is true, startPos will be returned. If not, the index of the first
  * non-delimiter character from startPos will be returned.
  */
  private int skipDelimiters(int startPos) {
    if (delimiters == null)
      throw new NullPointerException();

    int position = startPos;
    while (!returnDelimiters && position < length) {
      char c = text.charAt(position);
      // Characters above maxDelimiter cannot be delimiters, so the indexOf scan is skipped for
      // them.
      if ((c > maxDelimiter) || (delimiters.indexOf(c) < 0))
        break;
      position++;
    }
    return position;
  }

  public final boolean hasMoreTokens() {
    // Remember the start of the next token for the following nextToken() call.
    matchEnd = skipDelimiters(position);
    // When only delimiters remain, matchEnd equals length and this returns false.
    if (matchEnd < length)
      return true;
    else
      return false;
  }

  /**
  * Returns the nextToken from a string.
  */
  public final String nextToken() {
    // Reuses the start that hasMoreTokens cached, otherwise skips delimiters afresh; matchEnd is
    // reset to -1 below so the cache is used only once.
    position = (matchEnd >= 0) ? matchEnd : skipDelimiters(position);

    pending = false;
    matchEnd = -1;
    int start = position;

    // This local shadows the field; the field is updated only after the scan ends.
    int position = start;
    char c;
    while (position < length) {
      c = text.charAt(position);
      if (c <= maxDelimiter && (delimiters.indexOf(c) >= 0))
        break;
      position++;
    }
    if (returnDelimiters && (start == position)) {
      c = text.charAt(position);
      if ((c <= maxDelimiter) && (delimiters.indexOf(c) >= 0))
        position++;
    }
    this.position = position;

    // If called when no token remains, start equals length and this returns an empty string.
    return text.substring(start, position);
  }
}
