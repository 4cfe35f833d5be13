package cz.velbelia.lib.type;

import java.util.BitSet;
import java.util.Iterator;

/**
 * VelbeliaBitSet is a class allowing access to bits as to binary data array
 *
 */
public class VelbeliaBitSet extends BitSet implements Iterable<Integer> {

    /**
     * Creates a new bit set. All bits are initially false.
     */
    public VelbeliaBitSet() {
    }
    
    /**
     * Creates a new VelbeliaBitSet with a specified capacity
     *
     * @param nbits the initial size of the bit set
     * @throws NegativeArraySizeException if the specified initial size is negative
     */
    public VelbeliaBitSet(int nbits) {
        super(nbits);
    }

    /**
     * Creates a new VelbeliaBitSet based on existing {@link BitSet}
     *
     * @param data  existing bit set
     */
    public VelbeliaBitSet(BitSet data) {
        // Capacity is taken from the source's size(), and or() then copies its set bits. An empty
        // source gives an all-clear set.
        super(data.size());
        or(data);
    }

    /**
     * Convert bit set data to byte array
     * @return byte array containing bits bit set data
     */
    @Override
    public byte[] toByteArray()
    {
       // Uses size() (allocated capacity), not length(), so trailing zero bytes are kept. For
       // example, a capacity of 64 bits gives 8 bytes even if only bit 0 is set.
       byte[] bytes = new byte[(this.size()+7)/8];
       for (int n = 0; n < 8*bytes.length; n++)
           if (get(n)){
               // Least significant bit first: bit 10 goes to byte 1 with mask 0x04.
               bytes[n/8] |= (1<<(n%8));
           }
       return bytes;
    }
    
    /**
     * Return a new VelbeliaBitSet based on byte array data
     * @param bytes byte array with data
     * @return VelbeliaBitSet with bits set as in byte array
     */
    public static VelbeliaBitSet valueOf(byte[] bytes){
        return valueOf(bytes, bytes.length*8);
    }

    /**
     * Return a new VelbeliaBitSet with specified number of bits (if available)
     * @param bytes byte array with data
     * @param nbits requested bit count
     * @return VelbeliaBitSet with bits set as in byte array
     */
    public static VelbeliaBitSet valueOf(byte[] bytes, int nbits){
        VelbeliaBitSet result = new VelbeliaBitSet(nbits);
        // Only bits present in both are copied. A larger nbits leaves the extra bits clear, a
        // smaller one drops the trailing input bits, and a negative nbits throws from the
        // constructor.
        int cnt = Math.min(nbits, 8*bytes.length);
        for (int n=0; n<cnt; n++){
            result.set(n, (bytes[n/8] & (1<<(n%8)))!=0);
        }
        return result;
    }

    /**
     * Returns an iterator over the elements in this bitset in proper sequence.
     * These elements are returned as {@link Integer}.
     * The returned Iterator is valid only until setting or clearing one of the {@link BitSet} elements
     * @return an Iterator over the elements in this bitset.
     */
    @Override
    public Iterator<Integer> iterator() {
        return new Itr();
    }

    //own VelbeliaBitSet iterator
    private class Itr implements Iterator<Integer>{
        int cursor = 0;

        @Override
        public boolean hasNext() {
            // Searches without advancing, so repeated hasNext calls do not skip bits.
            return nextSetBit(cursor) >= 0;
        }

        @Override
        public Integer next() {
            int result = nextSetBit(cursor);
            // Moves the cursor past the returned bit, so the next search starts after it.
            cursor = result+1;
            return result;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException("Not supported yet.");
        }

    }
    
   /**
    * Returns a string representation of the given bit set. For every index
    * for which the {@code BitSet} contains a bit in the set state, the
    * decimal representation of that index plus one is included in the result.
    * Such numbers are separated by {@code ", "} (a comma and a space).
    *
    * <p>Example: with bits 2, 4 and 10 set, the result is "{@code 3, 5, 11}".
    *
    * @param bs bit set to be converted
    * @return a string representation of the bit set
    */
    public static String toStringAllOnes(BitSet bs) {
        int i = bs.nextSetBit(0);

        StringBuilder b = new StringBuilder();
        
        // A set with no bits set yields an empty string.
        if (i != -1) {
            b.append(i+1);
            for (i = bs.nextSetBit(i+1); i >= 0; i = bs.nextSetBit(i+1)) {
                // Walks each run of consecutive set bits directly instead of searching for every
                // bit.
                int endOfRun = bs.nextClearBit(i);
                do { b.append(", ").append(i+1); }
                while (++i < endOfRun);
            }
        }
        
        return b.toString();
    }

}
