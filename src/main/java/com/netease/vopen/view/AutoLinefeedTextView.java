/*
 * Draws its text itself, breaking it into lines character by character wherever the measured width
 * would pass the space between the paddings, and ending the last allowed line with an ellipsis.
 * The limit is kept in maxLines because the wrapping needs it; it starts unlimited unless the
 * super constructor has already applied a limit through the overridden setMaxLines.
 */
package com.netease.vopen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AutoLinefeedTextView extends TextView {

  // No initializers: the super constructor may already have set these through setMaxLines.
  private int maxLines;
  /**
   * True once setMaxLines has run, so the constructors do not overwrite a limit applied during
   * super construction.
   */
  private boolean maxLinesSet;

  public AutoLinefeedTextView(Context context) {
    super(context);
    if (!maxLinesSet) maxLines = Integer.MAX_VALUE;
  }

  public AutoLinefeedTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    if (!maxLinesSet) maxLines = Integer.MAX_VALUE;
  }

  public AutoLinefeedTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    if (!maxLinesSet) maxLines = Integer.MAX_VALUE;
  }

  public int getMaxLine() {
    return maxLines;
  }

  /**
   * Changes only the limit used by the wrapping here, not TextView's own line limit, and does not
   * set maxLinesSet or trigger a redraw.
   */
  public void setMaxLine(int maxLine) {
    maxLines = maxLine;
  }

  @Override
  public void setMaxLines(int maxlines) {
    maxLines = maxlines;
    maxLinesSet = true;
    super.setMaxLines(maxLines);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    String text = getText().toString();
    // Empty text draws nothing, and TextView's own onDraw is never called, so only the lines drawn
    // below ever appear.
    if (TextUtils.isEmpty(text)) {
      return;
    }

    TextPaint paint = this.getPaint();
    paint.setColor(this.getCurrentTextColor());
    Paint.FontMetrics fontMetrics = paint.getFontMetrics();
    float textHeight = fontMetrics.descent - fontMetrics.ascent;

    // Using -top puts the first baseline so the tallest glyph meets the view's top edge; top
    // padding is not added. Each following line moves down by descent minus ascent plus leading.
    float textYPos = -fontMetrics.top;
    float textXPos = this.getPaddingLeft();

    String[] lines = wrapText(text, paint, this.getWidth());
    for (String s : lines) {
      if (s == null) {
        break;
      }
      canvas.drawText(s, textXPos, textYPos, paint);
      textYPos += (textHeight + fontMetrics.leading);
    }
  }

  /**
   * Text that fits whole is returned as one line with no ellipsis, whatever maxLines is. Otherwise
   * the range [fromIndex, toIndex) grows one character at a time; when it overflows, the last
   * character is dropped, the line is stored and the next line starts at that character. Example
   * with maxLines 2, ten characters and four fitting per line: at toIndex 5 the width overflows,
   * characters 0 to 3 become line one, fromIndex becomes 4, lineCount 1 equals maxLines - 1, so
   * characters 4 to 9 are ellipsized into line two.
   */
  private String[] wrapText(String text, Paint paint, float width) {
    float availableWidth = width - this.getPaddingLeft() - this.getPaddingRight();
    if (paint.measureText(text) <= availableWidth) {
      return new String[]{text};
    }

    List<String> lines = new ArrayList<>();

    int fromIndex = 0;
    int toIndex = 1;
    int length = text.length();

    int lineCount = 0;
    while (fromIndex < length) {
      float width_sub = paint.measureText(text, fromIndex, toIndex);

      if (width_sub > availableWidth) {
        String sub = (String) text.subSequence(fromIndex, toIndex - 1);
        lines.add(sub);
        fromIndex = toIndex - 1;
        lineCount++;
      }

      if (lineCount >= maxLines) {
        break;
      }

      // Either the rest of the text fits or this is the last allowed line; the remainder is
      // ellipsized to the width, which leaves it unchanged when it already fits. With maxLines 1
      // this holds on the first pass, so the whole text becomes one ellipsized line.
      if (toIndex == length || lineCount >= maxLines - 1) {
        String ellipsizeStr = (String) text.subSequence(fromIndex, length);
        ellipsizeStr = (String) TextUtils.ellipsize(ellipsizeStr,
            (android.text.TextPaint) paint, availableWidth,
            TextUtils.TruncateAt.END);
        lines.add(ellipsizeStr);
        break;
      }

      toIndex++;
    }

    return lines.toArray(new String[lines.size()]);
  }

  private int getAvailableWidth() {
    return getWidth() - getPaddingLeft() - getPaddingRight();
  }

}
