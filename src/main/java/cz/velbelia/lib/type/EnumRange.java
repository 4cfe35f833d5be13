package cz.velbelia.lib.type;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

/**
 * EnumRange is a class allowing to access and set bit range
 *
 */
public class EnumRange extends VelbeliaBitSet {

    /**
     * Constructor for EnumRange
     */
    public EnumRange() {
    }

    /**
     * Constructor for EnumRange with pre-defined bit set size
     * @param nbits size of BitSet for this range
     */
    public EnumRange(int nbits) {
        super(nbits);
    }

    /**
     * Accepts the same format as parseRangeString, for example "4,6-13,15".
     */
    public EnumRange(String range){
        parseRangeString(range);
    }

    /**
     * Adds bits to those already set; nothing is cleared first.
     */
    public void fromString(String range){
        parseRangeString(range);
    }

    @Override
    public String toString(){
        return toRangeString(this);
    }

    /**
     * returns a formatted string representation of a {@link BitSet} e.g. (from all bits set: 4,6,7,9),
     * returns "4, 6-7, 9"
     * @param array {@link BitSet} to be converted
     * @return        string representation (see example above)
     */
    public static String toRangeString(BitSet array){
        List<Deque<Integer>> lists = new ArrayList<Deque<Integer>>(); //list of lists
        Deque<Integer> currentList = new ArrayDeque<Integer>();
        //Inefficient but simpler solution - check everything until end of array
        for(int i=0; i<array.length(); i++) {
            if (array.get(i)) { //bit set
                currentList.add(i); //add index to current list
            } else if (!currentList.isEmpty()){ //bit change and currently processed bunch has elements
                lists.add(currentList); //add current bunch (still contains bits up to the end)
                currentList = new ArrayDeque<Integer>(); //create new list for next bunch (empty yet)
            }
        }
        if (!currentList.isEmpty()) lists.add(currentList); //don't forget last list with continuous bits to the end
        //Now form all numbers together. For lists of one, add number only, for longer lists only first and last 
        StringBuilder sb = new StringBuilder();
        Iterator<Deque<Integer>> iter = lists.iterator();
        while(iter.hasNext()){
            Deque<Integer> indexes = iter.next();
            if (indexes.size()==1){ //if one member list we want only add the number
                sb.append(indexes.getFirst());
            } else {
                // A run of two or more is written as first-last, so bits 6 and 7 give "6-7".
                // Indices are printed zero-based, unlike toStringAllOnes.
                sb.append(indexes.getFirst()).append("-").append(indexes.getLast());
            }
            if(iter.hasNext()) sb.append(", "); // ", " separator is required only between
        }

        return sb.toString();
    }


    /**
     * Set bits in set specified by contents of string:
     * 4,6-13,15
     * @param rangeString string with specified bits
     */
    private void parseRangeString(String rangeString) {
        // An empty or non-numeric entry throws NumberFormatException, and bits set before that
        // entry stay set.
        List<String> indexes = Arrays.asList(rangeString.split(","));
        for (String index : indexes) {
            if (index.contains("-")) {
                String[] range = index.split("-");
                // BitSet.set(from, to) excludes to, hence the +1: "6-13" sets bits 6 to 13
                // inclusive.
                this.set(Integer.parseInt(range[0].trim()), Integer.parseInt(range[range.length - 1].trim())+1);
            } else {
                this.set(Integer.parseInt(index.trim()));
            }
        }
    }

    /**
     * A negative index throws, and indices past the highest set bit return false.
     */
    public boolean isIn(int num){
      return this.get(num);
    }

}
