/*
 * Turns a boolean selection array into text such as "3, 0 - 1" and back again. toRangeString
 * groups consecutive true slots into runs, orders them by descending start and passes each index
 * through the translator before printing. parseRangeString splits on commas and hyphens,
 * translates each number into an array index and sets that slot. For a round trip, the two
 * translators must undo each other.
 */
package cz.velbelia.visualization.util;

import cz.velbelia.visualization.ValueTranslator;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

public final class RangeSelectionUtil {

    private RangeSelectionUtil() {
    }

    public static String toRangeString(boolean[] array, ValueTranslator<Integer> valueTranslator) {
        List<Deque<Integer>> lists = new ArrayList<Deque<Integer>>();
        Deque<Integer> currentList = new ArrayDeque<Integer>();
        // A false slot closes the current run, so [T,T,F,T] yields the runs {0,1} and {3}.
        for (int i = 0; i < array.length; i++) {
            if (array[i]) {
                currentList.add(i);
            } else if (!currentList.isEmpty()) {
                lists.add(currentList);
                currentList = new ArrayDeque<Integer>();
            }
        }
        // This keeps the final run when the array ends on true.
        if (!currentList.isEmpty()) {
            lists.add(currentList);
        }

        // Runs are sorted by descending first index, so the run {3} is printed before {0,1}.
        Collections.sort(lists, RangeComparator.INSTANCE);

        StringBuilder sb = new StringBuilder();
        Iterator<Deque<Integer>> iter = lists.iterator();
        while (iter.hasNext()) {
            Deque<Integer> indexes = iter.next();
            if (indexes.size() == 1) {
                sb.append(valueTranslator.translate(indexes.getFirst()));
            } else {
                Integer fromIndex = valueTranslator.translate(indexes.getFirst());
                Integer toIndex = valueTranslator.translate(indexes.getLast());
                // Endpoints are ordered after translation, so a translator that reverses indexes
                // still prints the smaller value first.
                sb.append(Math.min(fromIndex, toIndex)).append(" - ").append(Math.max(fromIndex, toIndex));
            }

            if (iter.hasNext()) {
                sb.append(", ");
            }
        }

        return sb.toString();
    }

    public static boolean[] parseRangeString(String rangeString, int length, ValueTranslator<Integer> valueTranslator) {
        List<String> indexes = Arrays.asList(rangeString.split(","));
        boolean[] result = new boolean[length];
        Arrays.fill(result, false);
        for (String index : indexes) {
            if (index.contains("-")) {
                // "2 - 5" splits into "2 " and " 5"; only the first and last pieces are used.
                String[] range = index.split("-");
                int fromIndex = valueTranslator.translate(Integer.valueOf(range[0].trim()));
                int toIndex = valueTranslator.translate(Integer.valueOf(range[range.length - 1].trim()));
                // fill's end index is exclusive, so +1 includes the upper endpoint; the range 2–5
                // sets slots 2, 3, 4 and 5.
                Arrays.fill(result, Math.min(fromIndex, toIndex), Math.max(fromIndex, toIndex) + 1, true);
            } else {
                result[valueTranslator.translate(Integer.valueOf(index.trim()))] = true;
            }
        }

        return result;
    }

    private static enum RangeComparator implements Comparator<Deque<Integer>> {

        INSTANCE;

        @Override
        public int compare(Deque<Integer> o1, Deque<Integer> o2) {
            // Empty deques compare as equal; toRangeString never adds an empty run.
            if (o1.isEmpty() || o2.isEmpty()) {
                return 0;
            } else {
                return o2.getFirst().compareTo(o1.getFirst());
            }
        }

    }

}
