/*
 * Writer that gathers all text in an in-memory StringBuilder, which toString returns. flush and
 * close do nothing, so writing still works after close. write skips null input, while append hands
 * null on to StringBuilder, which appends the text "null".
 */
package com.teltano.sugar;

import java.io.Serializable;
import java.io.Writer;

public class StringBuilderWriter extends Writer implements Serializable {
  private final StringBuilder builder;

  public StringBuilderWriter() {
    this.builder = new StringBuilder();
  }

  @Override
  public void write(String str) {
    if (str != null) {
      builder.append(str);
    }
  }

  @Override
  public void write(char[] cbuf, int off, int len) {
    if (cbuf != null) {
      builder.append(cbuf, off, len);
    }
  }

  @Override
  public void flush() {

  }

  @Override
  public void close() {

  }

  @Override
  public String toString() {
    return builder.toString();
  }

  @Override
  public Writer append(CharSequence csq) {
    builder.append(csq);
    return this;
  }

  @Override
  public Writer append(CharSequence csq, int start, int end) {
    builder.append(csq, start, end);
    return this;
  }

  @Override
  public Writer append(char c) {
    builder.append(c);
    return this;
  }
}
