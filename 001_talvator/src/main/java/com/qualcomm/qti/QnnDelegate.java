/*
 * Wraps a native TensorFlow Lite delegate whose settings are gathered in the mutable options class
 * b. The constructor first loads the JNI library through k and initializes TensorFlowLite. It then
 * passes the options to the native createDelegate, keeps the returned handle in a_3 and throws
 * when that handle is zero. It also stores in b_3 a capability check for the runtime that s picks
 * from the backend and HTP precision. The performance, heartbeat, profiling and handle methods all
 * work on that handle, and close frees it and resets it to zero, which turns the guarded calls
 * into no-ops.
 */
package com.qualcomm.qti;

import java.util.HashMap;

import org.tensorflow.lite.Delegate;
import org.tensorflow.lite.TensorFlowLite;

public class QnnDelegate implements Delegate, AutoCloseable {
    /**
     * Handle value meaning no native delegate is held: a_3 starts here and returns here after
     * close, and the constructor treats it as failure when createDelegate returns it.
     */
    private static final long c_3 = 0L;
    /**
     * Library name passed to System.loadLibrary by k.
     */
    private static final String d_3 = "qnn_delegate_jni";

    /**
     * Static, so one successful load in k serves every instance and the static c; volatile makes
     * the flag write visible to other threads.
     */
    private static volatile boolean e_2 = false;

    /**
     * Native delegate handle that every native instance call below receives; it equals c_3
     * whenever no delegate is held.
     */
    private long a_3 = c_3;
    /**
     * Capability result returned by r; the true default lasts only until the constructor's final
     * step overwrites it.
     */
    private boolean b_3 = true;
    /**
     * Order matters: the JNI library must be loaded before any native method runs, and
     * TensorFlowLite.init comes before createDelegate. Because a zero handle makes the constructor
     * throw, a constructed object always starts with a live handle.
     */
    public QnnDelegate(b options) throws UnsupportedOperationException {
        this.k();
        TensorFlowLite.init();
        this.a_3 = createDelegate(options);
        if (a_3 == c_3) {
            throw new UnsupportedOperationException(
                    "ERROR: Creation of QnnDelegate failed, return DELEGATE_HANDLE_INVALID.");
        }
        // s maps the options to a runtime, and INVALID's code is passed as the second argument;
        // for example, HTP_BACKEND with the default HTP_PRECISION_FP16 gives hasCapability(1, 99).
        this.b_3 =
                QnnDelegate.hasCapability(s(options).a(), a.INVALID.a());
    }
    /**
     * Runtime kinds whose int codes go to the native capability checks; s chooses one from the
     * options, while c takes one directly from the caller.
     */
    public enum a {
        HTP_RUNTIME_QUANTIZED(0),
        HTP_RUNTIME_FP16(1),
        GPU_RUNTIME(2),
        DSP_RUNTIME(3),
        INVALID(99);
        /**
         * Every enum in this file stores its int code here and returns it from a(); the option
         * getters and the capability calls use this int form.
         */
        private final int a;
        a(final int newValue) {
            a = newValue;
        }
        public int a() {
            return a;
        }
    }
    /**
     * Mutable options bag passed to createDelegate. Each setter stores the enum or string as
     * given, with no null check, and most getters return the stored enum's int code rather than
     * the enum itself. s in the outer class reads a_3 and g_2 directly.
     */
    public static final class b {

        /**
         * Backend choice that s maps to a runtime; UNDEFINED_BACKEND, the default, maps to
         * INVALID.
         */
        public enum a {
            UNDEFINED_BACKEND(0),
            GPU_BACKEND(1),
            HTP_BACKEND(2),
            DSP_BACKEND(3);

            private final int a;
            a(final int newValue) {
                a = newValue;
            }
            public int a() {
                return a;
            }
        }

        /** Enum to set Graphics Performance. */
        public enum e {
            GPU_PERFORMANCE_DEFAULT(0),
            GPU_PERFORMANCE_HIGH(1),
            GPU_PERFORMANCE_NORMAL(2),
            GPU_PERFORMANCE_LOW(3);

            private final int a;
            e(final int newValue) {
                a = newValue;
            }
            public int a() {
                return a;
            }
        }

        public enum f {
            GPU_PRECISION_USER_PROVIDED(0),
            GPU_PRECISION_FP32(1),
            GPU_PRECISION_FP16(2),
            GPU_PRECISION_HYBRID(3);

            private final int a;
            f(final int newValue) {
                a = newValue;
            }
            public int a() {
                return a;
            }
        }

        /** Enum to set DSP Performance. */
        public enum d {
            DSP_PERFORMANCE_DEFAULT(0),
            DSP_PERFORMANCE_SUSTAINED_HIGH_PERFORMANCE(1),
            DSP_PERFORMANCE_BURST(2),
            DSP_PERFORMANCE_HIGH_PERFORMANCE(3),
            DSP_PERFORMANCE_POWER_SAVER(4),
            DSP_PERFORMANCE_LOW_POWER_SAVER(5),
            DSP_PERFORMANCE_HIGH_POWER_SAVER(6),
            DSP_PERFORMANCE_LOW_BALANCE(7),
            DSP_PERFORMANCE_BALANCE(8);

            private final int a;
            d(final int newValue) {
                a = newValue;
            }
            public int a() {
                return a;
            }
        }

        public enum c {
            DSP_PERF_CTRL_MANUAL(0),
            DSP_PERF_CTRL_AUTO(1);

            private final int a;
            c(final int newValue) {
                a = newValue;
            }
            public int a() {
                return a;
            }
        }

        public enum b_2 {
            DSP_PD_SESSION_UNSIGNED(0),
            DSP_PD_SESSION_SIGNED(1),
            DSP_PD_SESSION_ADAPTIVE(2);

            private final int a;
            b_2(final int newValue) {
                a = newValue;
            }
            public int a() {
                return a;
            }
        }

        public enum h {
            HTP_PD_SESSION_UNSIGNED(0),
            HTP_PD_SESSION_SIGNED(1);

            private final int a;
            h(final int newValue) {
                a = newValue;
            }
            public int a() {
                return a;
            }
        }

        public enum i {
            HTP_PERF_CTRL_MANUAL(0),
            HTP_PERF_CTRL_AUTO(1);

            private final int a;
            i(final int newValue) {
                a = newValue;
            }
            public int a() {
                return a;
            }
        }

        public enum j {
            HTP_PERFORMANCE_DEFAULT(0),
            HTP_PERFORMANCE_SUSTAINED_HIGH_PERFORMANCE(1),
            HTP_PERFORMANCE_BURST(2),
            HTP_PERFORMANCE_HIGH_PERFORMANCE(3),
            HTP_PERFORMANCE_POWER_SAVER(4),
            HTP_PERFORMANCE_LOW_POWER_SAVER(5),
            HTP_PERFORMANCE_HIGH_POWER_SAVER(6),
            HTP_PERFORMANCE_LOW_BALANCE(7),
            HTP_PERFORMANCE_BALANCE(8);

            private final int a;
            j(final int newValue) {
                a = newValue;
            }
            public int a() {
                return a;
            }
        }

        public enum k {
            HTP_PRECISION_QUANTIZED(0),
            HTP_PRECISION_FP16(1);

            private final int a;
            k(final int newValue) {
                a = newValue;
            }
            public int a() {
                return a;
            }
        }

        public enum l {
            HTP_CONV_HMX_OFF(0),
            HTP_CONV_HMX_ON(1);

            private final int a;
            l(final int newValue) {
                a = newValue;
            }
            public int a() {
                return a;
            }
        }

        public enum m {
            HTP_FOLD_RELU_OFF(0),
            HTP_FOLD_RELU_ON(1);

            private final int a;
            m(final int newValue) {
                a = newValue;
            }
            public int a() {
                return a;
            }
        }

        public enum g {
            HTP_OPTIMIZE_FOR_INFERENCE(0),
            HTP_OPTIMIZE_FOR_PREPARE(1),
            HTP_OPTIMIZE_FOR_INFERENCE_O3(2);

            private final int a;
            g(final int newValue) {
                a = newValue;
            }
            public int a() {
                return a;
            }
        }

        /** Enum to set Logging Level. */
        public enum n {
            LOG_OFF(0),
            LOG_LEVEL_ERROR(1),
            LOG_LEVEL_WARN(2),
            LOG_LEVEL_INFO(3),
            LOG_LEVEL_VERBOSE(4),
            LOG_LEVEL_DEBUG(5);

            private final int a;
            n(final int newValue) {
                a = newValue;
            }
            public int a() {
                return a;
            }
        }

        /** Enum to set Profiling Level. */
        public enum p {
            PROFILING_OFF(0),
            BASIC_PROFILING(1),
            DETAILED_PROFILING(2),
            LINTING_PROFILING(3);

            private final int a;
            p(final int newValue) {
                a = newValue;
            }
            public int a() {
                return a;
            }
        }

        /** Helper class for specifying operation packages for the QNN Delegate. */
        public static final class o {
            /**
             * The fields hold name a, path b, provider c and target d. e gets its own copy of
             * opsMap, so later changes to the caller's map don't reach it, and a null opsMap
             * throws NullPointerException from the HashMap constructor.
             */
            private HashMap<String, String> e = null;
            private String a, b, c, d;
            public o(
                    String name, String path, String provider, String target, HashMap<String, String> opsMap) {
                this.a = name;
                this.b = path;
                this.c = provider;
                this.d = target;
                this.e = new HashMap<>(opsMap);
            }

            /**
             * Getter letters don't match field letters: a returns the provider, b the name, c the
             * path and d the target. R relies on this mapping when it copies.
             */
            public String a() { return c; }
            public String b() { return a; }
            public String c() { return b; }
            public String d() { return d; }
            public HashMap<String, String> e() { return e; }
        }

        /**
         * The defaults below apply until a setter changes them; if the backend is left at
         * UNDEFINED_BACKEND, s yields INVALID.
         */
        private a a_3 = a.UNDEFINED_BACKEND;
        private String b_3 = null;
        private String c_3 = null;

        // GPU options
        private f d_3 = f.GPU_PRECISION_USER_PROVIDED;
        private e e_2 = e.GPU_PERFORMANCE_HIGH;

        // HTP options
        private j f_2 = j.HTP_PERFORMANCE_DEFAULT;
        private k g_2 = k.HTP_PRECISION_FP16;
        private h h_2 = h.HTP_PD_SESSION_UNSIGNED;
        private g i_2 =
                g.HTP_OPTIMIZE_FOR_INFERENCE;
        private i j_2 = i.HTP_PERF_CTRL_MANUAL;
        private l k_2 = l.HTP_CONV_HMX_ON;
        private m l_2 = m.HTP_FOLD_RELU_OFF;

        /**
         * String options set by y and Q; null until set.
         */
        private String s = null;
        private d m_2 = d.DSP_PERFORMANCE_DEFAULT;
        private b_2 n_2 = b_2.DSP_PD_SESSION_UNSIGNED;
        private c o = c.DSP_PERF_CTRL_MANUAL;
        private String t = null;

        // Logging and profiling levels
        private n p_2 = n.LOG_OFF;
        private p q = p.PROFILING_OFF;

        // Op packages
        private o[] r = null;

        /**
         * u and v stay null until U or V receives a non-null array. v and w then return these
         * internal arrays themselves, so a caller's edits change the options.
         */
        private int[] u = null;
        private int[] v = null;

        public void x(b.a input) {
            this.a_3 = input;
        }

        public void y(String input) {
            this.s = input;
        }

        public String b() { return this.s; }

        public void F(f precision) {
            this.d_3 = precision;
        }

        public void E(e performance) {
            this.e_2 = performance;
        }

        public void C(d performance) {
            this.m_2 = performance;
        }

        /**
         * Sets DSP performance and session together, the same as calling C and then A.
         */
        public void z(d performance, b_2 session) {
            this.m_2 = performance;
            this.n_2 = session;
        }

        public void A(b_2 session) {
            this.n_2 = session;
        }

        public int c() {
            return this.n_2.a();
        }

        public void B(c perfCtrl) {
            this.o = perfCtrl;
        }

        public int d() {
            return this.o.a();
        }

        public int e(){
            return this.m_2.a();
        }

        /**
         * Sets GPU performance and precision together, the same as calling E and then F.
         */
        public void D(e performance, f precision) {
            this.e_2 = performance;
            this.d_3 = precision;
        }

        public int f() {
            return this.e_2.a();
        }

        public int g() {
            return this.d_3.a();
        }

        public void G(g optimizationStrategy) {
            this.i_2 = optimizationStrategy;
        }

        public int h() {
            return this.i_2.a();
        }

        /**
         * Sets four HTP options at once. Perf control, HMX and ReLU folding keep their current
         * values and must be set through J, M and N.
         */
        public void H(
                j performance,
                k htpPrecision,
                h pdSession,
                g optimizationStrategy) {
            this.f_2 = performance;
            this.g_2 = htpPrecision;
            this.h_2 = pdSession;
            this.i_2 = optimizationStrategy;
        }

        public void I(h htpPdSession) {
            this.h_2 = htpPdSession;
        }

        public int i() {
            return this.h_2.a();
        }

        public void J(i perfCtrl) {
            this.j_2 = perfCtrl;
        }

        public int j() {
            return this.j_2.a();
        }

        public void K(j performance) {
            this.f_2 = performance;
        }

        public int k() {
            return this.f_2.a();
        }

        public void L(k precision) {
            this.g_2 = precision;
        }

        public int l() {
            return this.g_2.a();
        }

        public void M(l useConvHmx) {
            this.k_2 = useConvHmx;
        }

        public int m() {
            return this.k_2.a();
        }

        public void N(m useFoldRelu) {
            this.l_2 = useFoldRelu;
        }

        public int n() {
            return this.l_2.a();
        }

        public void O(String input) {
            this.b_3 = input;
        }

        public String o() {
            return this.b_3;
        }

        public int p() {
            return this.p_2.a();
        }

        public void P(n input) {
            this.p_2 = input;
        }

        public void Q(String input) {
            this.t = input;
        }

        public String q() {
            return this.t;
        }

        public int a() {
            return this.a_3.a();
        }

        /**
         * Deep-copies the array: each element is rebuilt through its getters in constructor order
         * (b name, c path, a provider, d target), and each new o copies its map again. Later edits
         * to info or its maps therefore leave these options unchanged. A null array or a null
         * element throws NullPointerException.
         */
        public void R(o[] info) {
            int arrLen = info.length;
            this.r = new o[arrLen];
            for (int i = 0; i < arrLen; i++) {
                this.r[i] =
                        new o(
                                info[i].b(),
                                info[i].c(),
                                info[i].a(),
                                info[i].d(),
                                info[i].e());
            }
        }

        public o[] r() {
            return this.r;
        }

        /**
         * Returns 0 when R was never called; otherwise it returns the stored length, which can
         * also be 0.
         */
        public int s() {
            return (r == null) ? 0 : r.length;
        }

        public void S(p input) {
            this.q = input;
        }

        public int t() {
            return this.q.a();
        }

        public void T(String input) {
            this.c_3 = input;
        }

        public String u() {
            return this.c_3;
        }

        /**
         * A null array is ignored and leaves any earlier ids in place; otherwise the values are
         * copied one by one into a new array.
         */
        public void U(int[] ids) {
            if (ids != null) {
                int arrLen = ids.length;
                this.u = new int[arrLen];
                for (int i = 0; i < arrLen; i++) {
                    this.u[i] = ids[i];
                }
            }
        }

        public int[] v() {
            return this.u;
        }

        /**
         * Same copy rule as U: a null argument keeps the previous array.
         */
        public void V(int[] ops) {
            if (ops != null) {
                int arrLen = ops.length;
                this.v = new int[arrLen];
                for (int i = 0; i < arrLen; i++) {
                    this.v[i] = ops[i];
                }
            }
        }

        public int[] w() {
            return this.v;
        }

        /**
         * Creates options holding the field defaults above.
         */
        public b() {};
    }

    /**
     * Returns c_3 on failure, which the constructor turns into an exception.
     */
    private static native long createDelegate(b options);

    private static native void deleteDelegate(long delegateHandle);

    private native byte[] getProfilingResultImp(long delegateHandle);
    private native boolean enableHtpHeartbeat(long delegateHandle);
    public native static boolean QnnDelegateHasCapability(int runtime);
    /**
     * The constructor calls this with a second, bypass runtime code; the public
     * QnnDelegateHasCapability takes a single code.
     */
    private static native boolean hasCapability(int runtime, int byPassRuntime);
    /**
     * The three version parts that q returns in order.
     */
    private static native int getApiVersionMajor();
    private static native int getApiVersionMinor();
    private static native int getApiVersionPatch();
    /**
     * Receives a handle and one of the private c codes below.
     */
    private native static void  setPerf(long delegateHandle, int performanceMode);
    /**
     * Codes for setPerf: C sends PerformanceVote and B sends PerformanceRelease.
     */
    private enum c {
        PerformanceVote(0),
        PerformanceRelease(1);
        private final int a;
        c(final int newValue) {
            a = newValue;
        }
        public int a() {
            return a;
        }
    }

    /**
     * Loads the JNI library unless e_2 records an earlier success. The flag is set only after
     * loadLibrary returns. An Exception from the load is rethrown as UnsupportedOperationException
     * and leaves e_2 false, so the next call tries again.
     */
    private static void k() {
        if (!e_2) {
            try{
                System.loadLibrary(d_3);
                e_2 = true;
            } catch (Exception e) {
                throw new UnsupportedOperationException(
                        "Failed to load QNN Delegate JNI library: " + e);
            }
        }
    }
    /**
     * Returns a new three-element array of major, minor and patch from the native API. It does not
     * call k itself, so the library must already be loaded, for example by creating a delegate or
     * calling c.
     */
    public static int[] q() {
        int[] qnnDelegateVersionArray = {QnnDelegate.getApiVersionMajor(), QnnDelegate.getApiVersionMinor(), QnnDelegate.getApiVersionPatch()};
        return qnnDelegateVersionArray;
    }
    /**
     * Chooses the runtime from backend and HTP precision. HTP_BACKEND gives HTP_RUNTIME_QUANTIZED
     * with HTP_PRECISION_QUANTIZED and HTP_RUNTIME_FP16 with HTP_PRECISION_FP16. GPU and DSP
     * backends give their own runtimes, and UNDEFINED_BACKEND falls through to INVALID.
     */
    private static a s(b options){
        a result = a.INVALID;
        if (options.a_3 == b.a.HTP_BACKEND) {
            if (options.g_2 == b.k.HTP_PRECISION_QUANTIZED) {
                result = a.HTP_RUNTIME_QUANTIZED;
            } else if (options.g_2 == b.k.HTP_PRECISION_FP16) {
                result = a.HTP_RUNTIME_FP16;
            }
        } else if (options.a_3 == b.a.GPU_BACKEND) {
            result = a.GPU_RUNTIME;
        } else if (options.a_3 == b.a.DSP_BACKEND) {
            result = a.DSP_RUNTIME;
        }
        return result;
    }
    /**
     * Loads the library first, so this check works before any delegate exists.
     */
    public static boolean c(a runtime) {
        k();
        return QnnDelegate.QnnDelegateHasCapability(runtime.a());

    }
    /**
     * Sends the release code for this delegate; returns early once closed.
     */
    public void B() {
        if (this.a_3 == c_3) {
            return;
        }
        QnnDelegate.setPerf(
                this.a_3,
                QnnDelegate.c.PerformanceRelease.a());
    }
    /**
     * Sends the vote code for this delegate; after close it does nothing, because the handle is
     * then c_3.
     */
    public void C() {
        if (this.a_3 == c_3) {
            return;
        }
        QnnDelegate.setPerf(
                this.a_3,
                QnnDelegate.c.PerformanceVote.a());
    }
    /**
     * Frees the native delegate only while a handle is held and then resets it, so calling close
     * twice deletes only once.
     */
    @Override
    public void close() {
        if (this.a_3 != c_3) {
            deleteDelegate(this.a_3);
            this.a_3 = c_3;
        }
    }

    /**
     * Returns c_3 after close.
     */
    @Override
    public long getNativeHandle() {
        return this.a_3;
    }

    /**
     * Passes the current handle to the native heartbeat call and returns that call's result.
     */
    public boolean i() {
        return this.enableHtpHeartbeat(this.a_3);
    }

    /**
     * Returns an empty array instead of calling native code when no delegate is held.
     */
    public byte[] m() {
        return (this.a_3 != c_3) ? getProfilingResultImp(this.a_3) : new byte[0];
    }

    /**
     * Returns the flag computed in the constructor; later changes to the options don't recompute
     * it.
     */
    public boolean r() {
        return this.b_3;
    }
}
