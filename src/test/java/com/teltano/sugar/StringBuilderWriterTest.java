/*
 * Pins StringBuilderWriter's collecting: write(null) adds nothing, append(null) adds "null", the
 * offset ranges pick "cd" and "fg", and writing after close still appends, giving "abcdefgnull!".
 */
package com.teltano.sugar;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringBuilderWriterTest {
  @Test
  public void collectsWhatIsWrittenAndAppendedInOrder() throws Exception {
    StringBuilderWriter writer = new StringBuilderWriter();
    writer.write("ab");
    writer.write((String) null);
    writer.write(new char[] {'x', 'c', 'd', 'y'}, 1, 2);
    writer.append('e').append("xfgx", 1, 3).append(null);
    writer.close();
    writer.write(new char[] {'!'}, 0, 1);
    assertEquals("abcdefgnull!", writer.toString());
  }
}
