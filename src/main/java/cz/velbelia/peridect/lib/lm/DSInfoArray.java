/*
 * Runs 500 DSInfo recognizers side by side, one per position: each feed gives byte i of the array
 * to recognizer i, so every array passed in needs at least 500 bytes. isDone holds when no
 * recognizer is partway through a record.
 */
package cz.velbelia.peridect.lib.lm;

public class DSInfoArray {
    
    private final DSInfo[] ds;

    public DSInfoArray(){
        ds = new DSInfo[500];
        for (int i = 0; i < ds.length; i++){
            ds[i] = new DSInfo();
        }
    }

    public void feed (byte[] data){
        for (int i = 0; i < ds.length; i++){
            ds[i].feed(data[i]);
        }
    }
    
    public boolean isDone(){
        for (DSInfo d : ds){
            if (d.isUnfinished()) return false;
        }
        return true;
    }
    
    public final DSInfo getDSInfo(int i){
        return ds[i];
    }
    
}
