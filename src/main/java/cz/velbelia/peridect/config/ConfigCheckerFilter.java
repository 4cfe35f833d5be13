/*
 * Lets a caller exclude array elements, by their 1-based index, from checkArray.
 */
package cz.velbelia.peridect.config;

public interface ConfigCheckerFilter {
  boolean skipCheck(int index);
}
