/*
 * EditText that limits its text by its byte count in a chosen charset rather than by characters,
 * with a default of 12 bytes of GBK. Both constructors install one InputFilter. On each edit it
 * builds the text as it would become and drops characters from the end of the insert until the
 * encoded length fits.
 */
package com.belnorex.hare.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

import java.io.UnsupportedEncodingException;

/**
 * Edit text that supports limiting length in bytes of a character encoding
 */
public class MaxByteLengthEditText extends EditText {
  private int maxByteLength = 12; // default to 12
  private String encoding = "GBK";

  public MaxByteLengthEditText( Context context) {
    super(context);
    setupFilter();
  }

  public MaxByteLengthEditText( Context context, AttributeSet attrs) {
    super(context, attrs);
    setupFilter();
  }

  /**
   * setFilters replaces any filters already on the view, such as one made from an XML maxLength,
   * with this single filter.
   */
  private void setupFilter() {
    this.setFilters(new InputFilter[] { lengthFilter });
  }

  private InputFilter lengthFilter =  new InputFilter() {
    public CharSequence filter( CharSequence source, int start, int end,
         Spanned dest, int dstart, int dend) {
      CharSequence ret = "Exception";
      try {
        int keep;
        // Each pass removes one character from the end of the insert and encodes the whole text
        // again. Example in GBK with a limit of 12: five existing Chinese characters take 10
        // bytes, and pasting two more makes 14. One is dropped, the total is 12, and one new
        // character is kept.
        do {
          CharSequence input = source.subSequence(start, end);
          SpannableStringBuilder sb = new SpannableStringBuilder(dest);
          sb.replace(dstart, dend, input);

          String s = sb.toString();
          byte [] bytes = s.getBytes(encoding);
          // An empty insert can't be trimmed further, even if the text already holds more.
          keep = bytes.length > maxByteLength && end > start ? 1 : 0;
          if (keep == 1) {
            --end;
          }
        } while (keep == 1);
        ret = source.subSequence(start, end);
      } catch (UnsupportedEncodingException uee) {
        // most likely won't reach here, safe to ignore
      }
      return ret;
    }
  };

  public int getMaxByteLength() {
    return maxByteLength;
  }

  /**
   * The new limit applies from the next edit on; text already in the view is not checked again.
   */
  public void setMaxByteLength(int maxByteLength) {
    this.maxByteLength = maxByteLength;
  }

  public String getEncoding() {
    return encoding;
  }

  /**
   * Like the limit, a new encoding is used only when the next edit is filtered.
   */
  public void setEncoding(String encoding) {
    this.encoding = encoding;
  }
}
