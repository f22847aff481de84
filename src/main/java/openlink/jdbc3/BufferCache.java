/*
 * Pools byte arrays for reuse, keeping the free ones in one shared list sorted by ascending
 * length. getBuffer takes the smallest pooled array that is large enough, or allocates a new one,
 * and putBuffer returns an array to its sorted place. Counts of open connections and statements
 * decide how many free arrays are kept, and trimming runs when one of those counts drops. Counters
 * are guarded by clck, the list by its own monitor, and misses by lck.
 */
package openlink.jdbc3;

import java.util.Vector;

final class  BufferCache {

    /**
     * Lower bound for newly allocated arrays: a request for 100 bytes gets 16384, while a request
     * for 20000 gets exactly 20000.
     */
    private static final int d_minBufferSize = 16384;
    private static int d_memoryCached = 0;
    /**
     * Starts at 2, and decStatement never takes it below 2, so the trimming limit numStmts*2 is at
     * least 4 buffers.
     */
    private static int numStmts = 2;
    private static int numConns = 0;
    private static Vector d_cache = new Vector();
    private static int d_hits = 0;
    private static int d_misses = 0;

    private static Object lck = new Object();
    private static Object clck = new Object();


    protected static void incConnection() {
        synchronized (clck) {
          numConns++;
       }
    }

    protected static void decConnection() {
       synchronized (clck) {
         if (numConns > 0)
            numConns--;
       }
       // Trimming runs only when numStmts is at its floor of 2, which trims the pool to at most 4
       // arrays.
       if (numStmts > 2)  // do not reset if we dont need to yet!
          return;
       synchronized (d_cache) {
          while (numStmts * 2 < d_cache.size()) {     // reduce it at most up to half the size
             // Removing from index 0 drops the smallest arrays first, because putBuffer keeps the
             // list in ascending order.
             byte[] bts = (byte[]) d_cache.get(0);
             d_cache.remove(0);
             d_memoryCached-=bts.length;
          }
       }
    }

    protected static void incStatement() {
       synchronized (clck) {
          numStmts++;
       }
    }

    protected static synchronized void decStatement() {
       synchronized (clck) {
          if (numStmts > 2)
              numStmts--;
       }
       if (numStmts > 2)  // do not reset if we dont need to yet!
          return;
       synchronized (d_cache) {
          while (numStmts * 2 < d_cache.size()) {     // reduce it at most up to half the size
             byte[] bts = (byte[]) d_cache.get(0);
             d_cache.remove(0);
             d_memoryCached-=bts.length;
          }
       }
    }

    protected static byte[] getBuffer(int size) {
           synchronized (d_cache) {
             // The list is sorted ascending, so the first fit is the smallest array that can hold
             // size, and it may be much longer than requested.
             for( int i  = 0; i < d_cache.size(); i++ ) {
                byte[] bts = (byte[])d_cache.get(i);
                if( bts.length >= size ) {
                   d_cache.remove(i);
                   d_memoryCached-=bts.length;
		   d_hits++;
                   return bts;
                }
             }
          }
        synchronized (lck) {
           d_misses++;
        }


        // Reached only on a miss, and the new array is not counted in d_memoryCached until it is
        // handed to putBuffer.
        return new byte[Math.max( size, d_minBufferSize )];
    }

    // Put buffer into cache, kept sorted by buffer size.
    protected static void putBuffer(byte[] buffer) {
       if (buffer == null)
         return;
        // calculate the amount of memory
        boolean insrt = false;
        synchronized( d_cache ) {
                d_memoryCached+= buffer.length;
                for( int i = 0; i < d_cache.size(); i++ ) {
                        byte[] bts = (byte[]) d_cache.get(i);
                        // Inserting before the first strictly longer array keeps the ascending
                        // order, and an array of equal length goes after the ones already there.
                        if( bts.length > buffer.length) {
                                d_cache.add(i,buffer);
                                insrt = true;
                                break;
                        }
                }
                if (!insrt) {
					d_cache.add(buffer);
				}
        }
   }

}
