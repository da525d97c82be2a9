package talvator.UASTool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class FutureUtils {
    public static<T, F> Future2<T> firstOf(Iterable<F> froms, ThrowingFunction2<T, F> map) {
        AsyncResult<T> ret = new AsyncResult<>();
        tryNext(froms.iterator(), map, ret, null);
        return ret;
    }

    public static <T, F> Future2<T> firstOfArray(F[] froms, ThrowingFunction2<T, F> map) {
        return firstOf(Arrays.asList(froms), map);
    }

    /**
     * Sources are tried in order; a synchronous exception moves to the next one, and an
     * asynchronous failure resumes on the same iterator. Only the last failure is reported, and no
     * sources at all gives "empty list".
     */
    private static <T, F> void tryNext(Iterator<F> froms, ThrowingFunction2<T, F> map, AsyncResult<T> ret, Exception failure) {
        while (froms.hasNext()) {
            try {
                map.create(froms.next())
                        .success(ret::goHomeBatteryValue)
                        .fail(exception -> tryNext(froms, map, ret, exception));
                return;
            } catch (Exception e) {
                failure = e;
            }
        }
        if (failure == null)
            ret.setError(new Exception("empty list"));
        else
            ret.setError(failure);
    }

    /**
     * Futures are awaited one at a time; each callback is attached only after the previous one
     * completes, so results keep the list's order.
     */
    public static<T> Future2<List<T>> combineAll(List<Future2<T>> l) {
        ArrayList<T> ret = new ArrayList<T>();
        AsyncResult<List<T>> ret2 = new AsyncResult<List<T>>();
        // Completes at once with an empty list, since l.get(0) below would fail.
        if (l.isEmpty()) {
            ret2.goHomeBatteryValue(ret);
            return ret2;
        }
        CompletionListener<T> cb = new CompletionListener<T>() {
            int i = 0;
            @Override
            public void onCompleted(Exception e, T result) {
                if (e != null) {
                    ret2.setError(e);
                    return;
                }
                ret.add(result);
                i++;
                if (i < l.size())
                    l.get(i).setCallback(this);
                else
                    ret2.goHomeBatteryValue(ret);
            }
        };
        l.get(0).setCallback(cb);
        return ret2;
    }

    public static<T> Future2<List<T>> combineAllVarargs(Future2<T>... fs) {
        return combineAll(Arrays.asList(fs));
    }
}
