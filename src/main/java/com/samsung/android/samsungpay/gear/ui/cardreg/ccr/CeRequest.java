/*
 * Pairs a request code with an argument for CeRequestQueue. Objects are recycled from a fixed pool
 * of ten. inUse marks a pooled entry as taken until the queue completes, clears or removes it.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg.ccr;

public class CeRequest {

    public Object arg;
    public int what;
    public boolean inUse = false;

    public static final CeRequest[] pool = new CeRequest[10];

    public CeRequest(int what, final Object arg) {
        this.what = what;
        this.arg = arg;
    }

    /**
     * Takes the first empty slot or the first free entry. When all ten entries are taken, it
     * returns a new object that is not placed in the pool.
     */
    public static CeRequest obtain(int what, final Object arg) {
        for (int i = 0; i < CeRequest.pool.length; i++) {
            CeRequest request = CeRequest.pool[i];
            if (request == null) {
                request = new CeRequest(what, arg);
                request.inUse = true;
                CeRequest.pool[i] = request;
                return request;
            } else if (!request.inUse) {
                request.what = what;
                request.arg = arg;
                request.inUse = true;
                return request;
            }
        }
        return new CeRequest(what, arg);
    }

    /**
     * Two requests are equal when their what codes match, whatever their arguments.
     * Queue.remove(Object) uses this equality.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj == null) {
            return result;
        }
        if (this.getClass() != obj.getClass()) {
            return result;
        }
        final CeRequest request = (CeRequest) obj;
        if (request.what == this.what) {
            result = true;
        }
        return result;
    }

    public Object getArg() {
        return this.arg;
    }

    public int getWhat() {
        return this.what;
    }
}
