/*
 * Draws a table cell as a strip of coloured bars, one per sample of the StateHistory ring buffer
 * that the cell value must be. getTableCellRendererComponent keeps that buffer in a field and
 * blanks the text, and paintComponent reads it back, so each paint shows the buffer from the
 * latest render call. Type sets how a sample maps to bar height and colour, and Direction sets the
 * start index and the bar order.
 */
package cz.velbelia.peridect.gui.components.cell;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class StateHistoryCellREnderer extends DefaultTableCellRenderer {

  private StateHistory history;
  private final int lineWidth;
  private final Direction direction;
  private Type type;

  /**
   * ADD_TO_LEFT puts the newest sample at x 0 with older ones to its right. ADD_TO_RIGHT does the
   * reverse. SCOPE draws each buffer slot at a fixed place, so the write position sweeps across.
   */
  public static enum Direction {
    SCOPE, ADD_TO_LEFT, ADD_TO_RIGHT
  }

  public static enum Type {
    BINARY, DETECTOR_RAW, DETECTOR_ALARM
  }

  /**
   * Ring buffer of the last states, one byte per sample.
   */
  public static class StateHistory {

    private final byte[] samples;
    /**
     * pos is the next slot to write, so once the buffer has wrapped it also indexes the oldest
     * sample.
     */
    private int pos;
    public final int length;

    public StateHistory(int size) {
      samples = new byte[size];
      pos = 0;
      length = size;
    }

    public void add(byte value) {
      samples[pos] = value;
      pos++;
      if (pos >= samples.length) {
        pos = 0;
      }
    }

    public int getPos() {
      return pos;
    }

    public int get(int idx) {
      return samples[idx] & 0xFF;
    }
  }

  public StateHistoryCellREnderer() {
    lineWidth = 4;
    direction = Direction.ADD_TO_LEFT;
    type = Type.BINARY;
  }

  public StateHistoryCellREnderer(int lineWidth, Direction direction, Type type) {
    this.lineWidth = lineWidth;
    this.direction = direction;
    this.type = type;
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
	  int row, int column) {

    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    history = (StateHistory) value;
    setText("");
    return this;
  }

  private Color getColor(int val) {
    int colorCode = val;
    if (type == Type.DETECTOR_RAW) {
      // DETECTOR_RAW: 255 is white, 251 to 254 red, 0 to 250 green. DETECTOR_ALARM tests the low
      // seven bits: 127 is white and 121 to 126 is code 3, so green; otherwise a set top bit is
      // red. For example, 0x85 has low bits 5 and the top bit set, so it is red.
      colorCode = (val == 255) ? 0 : ((val < 255) & (val > 250)) ? 1 : 2;
    } else if (type == Type.DETECTOR_ALARM) {
      colorCode = ((val & 0x7F) == 127) ? 0 : (((val & 0x7F) < 127) & ((val & 0x7F) > 120)) ? 3 : ((val & 0x80) != 0) ? 1 : 2;
    }

    switch (colorCode) {
      case 0:
	return Color.white;
      case 1:
	return Color.red;
      default:
	return Color.green;
    }
  }

  @Override
  public void paintComponent(Graphics g) {
    super.paintComponent(g);
    Rectangle r = g.getClipBounds();
    if (history == null || (r.height == 0) || (r.width == 0)) {
      return ;
    }
    int start;
    if (direction == Direction.SCOPE) {
      start = 0;
    } else {
      start = history.getPos();
    }
    int max_height = r.height - 2;
    // With start at pos, i 0 is the oldest sample: length 5 and pos 2 read slots 2, 3, 4, 0, 1.
    for (int i = 0; i < history.length; i++) {
      int val = history.get((start + i) % history.length);
      int barTop;
      int barHeight;
      switch (type) {
	case DETECTOR_RAW:
	  int detector_max = 250; // value of nonalarm, distance 5
	  if (val == 255) {
	    barTop =  1 + max_height; //erroneos detector missing
	  } else if (val < 255 && val > detector_max) {
	    barTop =  1; //erroneos detector shorted
	  } else {
	    // Example: cell height 42 gives max_height 40. For val 125, (125*40)/250 = 20, so
	    // barTop = 21 and barHeight = 20. Lower values draw taller bars.
	    barTop = ((detector_max - val) * max_height) / detector_max;
	    barTop ++; // min height
	  }
	  // With max_height 40, the value 250 gives barTop 1 and a full bar of 40, while 0 gives
	  // barTop 41 and height 0, as does a missing detector.
	  barHeight = max_height + 1 - barTop;
	  break;

	case DETECTOR_ALARM:

	  detector_max = 120; // value of nonalarm
	  if ((val & 0x7F) == 127) {
	    barTop =  1 + max_height; //erroneos detector missing
	  } else if ((val & 0x7F) < 127 && (val & 0x7F) > detector_max) {
	    barTop =  1; //erroneos detector shorted
	  } else {
	    // Only the low seven bits set the height, and the top bit only changes colour; with
	    // max_height 40, low bits 60 give barTop 21 and height 20.
	    barTop = (((detector_max - (val & 0x7F)) * max_height) / detector_max);
	    barTop ++; // min height
	  }
	  barHeight = max_height + 1 - barTop;

	  break;
	default:
	  barTop = 1;
	  barHeight = max_height ;
      }
      g.setColor(getColor(val));
      switch (direction) {
	case ADD_TO_LEFT:
	  g.fillRect((history.length - 1 - i) * lineWidth, barTop, lineWidth, barHeight);
	  break;
	case ADD_TO_RIGHT:
	  g.fillRect(i * lineWidth, barTop, lineWidth, barHeight);
	  break;
	case SCOPE:
	  g.fillRect(i * lineWidth, barTop, lineWidth, barHeight);
	  break;
      }
    }
  }

}
