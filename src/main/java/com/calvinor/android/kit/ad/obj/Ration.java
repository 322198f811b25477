/*
 * Public-field record whose constructor sets every string to empty text and every number to zero;
 * instances are ordered by priority alone, lowest first.
 */
package com.calvinor.android.kit.ad.obj;

public class Ration implements Comparable<Ration> {

    public String nid;
    public int type;
    public String name;
    public double weight;
    public String key;
    public String key2;
    public String key3;
    public int priority;

    public Ration() {
        nid = "";
        type = 0;
        name = "";
        weight = 0;
        key = "";
        key2 = "";
        key3 = "";
        priority = 0;
    }
    
    @Override
    public int compareTo(Ration another) {
        // Only priority is compared, so two rations with equal priority but different weight or
        // key compare as 0; priority 1 against 3 gives -1.
        if (this.priority < another.priority) {
            return -1;
        }
        else if (this.priority > another.priority) {
            return 1;
        }
        return 0;
    }
}
