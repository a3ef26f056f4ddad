/*
 * Declares a Java-to-native interface. A static initializer loads the libraries "LAME" and then
 * "jniwrapper", and then calls the static native y2. Every other member is a native method with no
 * Java body. Initialization runs once, on first use of the class, so a loading failure shows up
 * there. Native methods are linked by name and signature, so renaming one, changing its parameter
 * types or moving the class breaks the link, and the call then throws UnsatisfiedLinkError.
 */
package valnorel;

import android.net.ConnectivityManager;

public class fa {
    // Loads the native libraries and initialises the native bridge.
    static {
        // If either library cannot be found, UnsatisfiedLinkError ends class initialization, and
        // every later use of fa then fails with NoClassDefFoundError.
        System.loadLibrary("LAME");
        System.loadLibrary("jniwrapper");
        // y2 is native, so its implementation must already be loaded by the two calls above.
        // Because it runs in the initializer, it completes before any method of an fa instance can
        // be called.
        y2();
    }

    private native void x9(int value, int secondValue) throws fj;

    public static native void y2();

    /**
     * Most methods declare fj. The ones that declare nothing, such as S4, a3, and e7 through f3,
     * give callers no declared exception to handle.
     */
    public native void P6(int value) throws fj;

    public native void S4(int value);

    public native void T6(int value) throws fj;

    public native void a0() throws fj;

    public native void a1() throws fj;

    public native void a2() throws fj;

    public native void a3(String text);

    public native void a4(int value, int secondValue) throws fj;

    public native void a5() throws fj;

    public native void a6(fp info) throws fj;

    public native void a7() throws fj;

    public native void a8(int value, fp info) throws fj;

    public native void a9(int value) throws fj;

    /**
     * b0 declares ez rather than fj, as does h1 below, so code that catches only fj does not cover
     * these two.
     */
    public native int b0(fw info, String text, String secondText, String thirdText, String fourthText,
            String fifthText, String sixthText) throws ez;

    public native void b2(int value) throws fj;

    public native void b3(int value) throws fj;

    public native void b4() throws fj;

    /**
     * Java strings are immutable, so the StringBuffer arguments here and below are, unlike the
     * String ones, objects whose contents the native side can change in place.
     */
    public native void b5(int value, String text, StringBuffer buffer) throws fj;

    public native void b6(int value, String text, StringBuffer buffer) throws fj;

    public native void b7(int value) throws fj;

    public native void b8(int value) throws fj;

    public native void b9(int value) throws fj;

    public native void c0(int value) throws fj;

    public native void c1(int value) throws fj;

    public native void c2(int value, String text) throws fj;

    public native void c3(int value, int secondValue) throws fj;

    public native void c4(int value) throws fj;

    public native void c5(int value, fu info) throws fj;

    public native void c6(int value, String text, fs info) throws fj;

    public native void c7(int value) throws fj;

    public native void c8(int value) throws fj;

    public native void c9(int value) throws fj;

    public native void d0(int value, ft info) throws fj;

    public native void d1(int value, int secondValue) throws fj;

    /**
     * Arrays reach native code by reference, so the native side can read or write elements of both
     * short arrays.
     */
    public native int d2(short[] samples, short[] secondSamples, int value) throws fj;

    public native void d3(int value, fx info) throws fj;

    public native void d4(int value, String text) throws fj;

    public native void d5(int value, int secondValue) throws fj;

    public native void d6(int value, int secondValue) throws fj;

    public native void d7(int value, int secondValue) throws fj;

    public native void d8() throws fj;

    public native void d9(int value) throws fj;

    public native void e0(int value, int secondValue) throws fj;

    public native void e1(int value) throws fj;

    public native void e2(int value, String text) throws fj;

    public native void e3(int value, int secondValue) throws fj;

    public native void e4(int value, long number) throws fj;

    public native void e5(int value) throws fj;

    public native void e6(int value) throws fj;

    public native String e7(int value);

    public native int e8(int value);

    public native long e9(int value);

    public native int f0(int value);

    public native fv f1(int value);

    public native boolean f2(int value);

    public native boolean f3(int value);

    public native void f4(int value, String text) throws fj;

    public native void f5(String text) throws fj;

    public native void f6(String text) throws fj;

    public native void f7(boolean flag) throws fj;

    public native void f8(boolean flag) throws fj;

    public native void f9(String text) throws fj;

    public native void g0(int value) throws fj;

    public native void g1(String text) throws fj;

    public native void g2(boolean flag) throws fj;

    public native void g3(boolean flag) throws fj;

    public native String g4();

    public native String g5();

    public native void g6(boolean flag) throws fj;

    public native void g7(boolean flag) throws fj;

    public native void g8(boolean flag) throws fj;

    public native void g9(int value) throws fj;

    public native void h0() throws fj;

    public native void h1(short value) throws ez;

    public native void h2();

    public native void h3(fu info) throws fj;

    /**
     * Nine String arguments come before the int. Swapping two of them still compiles, so callers
     * must keep the positions the native side expects.
     */
    public native void h4(String text, String secondText, String thirdText, String fourthText, String fifthText,
            String sixthText, String seventhText, String eighthText, String ninthText, int value) throws fj;

    public native void h5(ey info, String text, String secondText, String thirdText) throws fj;

    public native void h6() throws fj;

    public native void h7(int value, StringBuffer buffer) throws fj;

    public native void h8(int value, int secondValue) throws fj;

    public native void h9(int value, String text, StringBuffer buffer, int secondValue, int thirdValue) throws fj;

    public native void i0(int value, String text, StringBuffer buffer, int secondValue, int thirdValue,
            int fourthValue) throws fj;

    public native void i1(int value) throws fj;

    public native void i2(int value) throws fj;

    public native void i3(int value, int secondValue, String text, StringBuffer buffer) throws fj;

    public native void i4(int value, boolean flag) throws fj;

    public native void i5(int value, int secondValue, int thirdValue) throws fj;

    public native void i6() throws fj;

    public native void i7(String text) throws fj;

    public native void i9(int value) throws fj;

    public native void j0(int value) throws fj;

    /**
     * The byte array is passed by reference, as with the short arrays above.
     */
    public native void j1(long number, byte[] data, int value) throws fj;

    public native void j2(long number, byte[] data, int value, int secondValue, int thirdValue, int fourthValue)
            throws fj;

    public native void j3(int value, int secondValue, float factor) throws fj;

    public native void j4() throws fj;

    public native void j5(int value) throws fj;

    public native void j6(long number, int value, int secondValue, float factor, int thirdValue) throws fj;

    /**
     * Eleven String arguments are interleaved with two ints, at the third and last positions. A
     * mix-up between Strings is not caught by the compiler.
     */
    public native void j7(String text, String secondText, int value, String thirdText, String fourthText,
            String fifthText, String sixthText, String seventhText, String eighthText, String ninthText,
            String tenthText, String eleventhText, int secondValue) throws fj;

    public native void j8(int value, boolean flag) throws fj;

    public native void j9(int value, boolean flag, String text, String secondText) throws fj;

    public native void k0(int value) throws fj;

    public native void k1(int value) throws fj;

    public native void k2(int value, String text, String secondText) throws fj;

    public native void k3(int value, String text) throws fj;

    public native void k4(String text, StringBuffer buffer, StringBuffer secondBuffer) throws fj;

    public native int k5();

    public native void k6(int value) throws fj;

    public native void k7(int value) throws fj;

    public native void k8(int value) throws fj;

    public native void k9(int value) throws fj;

    public native void l0(int value) throws fj;

    public native void l1(int value, int secondValue) throws fj;

    public native void l2(int value, int secondValue) throws fj;

    public native void l3(int value, int secondValue) throws fj;

    public native void l4(int value, int secondValue) throws fj;

    public native boolean l5(int value, int secondValue);

    public native short l6(int value) throws fj;

    public native void l7(String text) throws fj;

    public native void l8(byte[] data) throws fj;

    public native void l9(boolean flag, apx info, String text, String secondText, String thirdText) throws fj;

    public native void m0(int value, apy info, String text, String secondText) throws fj;

    public native void m1(byte[] data) throws fj;

    public native void m2(String text) throws fj;

    public native void m3(int value, aqh info) throws fj;

    public native void m4(int value) throws fj;

    public native void m5(int value, aqg info) throws fj;

    public native void m6(int value) throws fj;

    public native void m7(int value, aqf info) throws fj;

    public native void m8(int value) throws fj;

    public native void m9(int value, aqi info) throws fj;

    public native void n0(int value) throws fj;

    public native void n1(int value, aqk info) throws fj;

    public native void n2(int value) throws fj;

    public native void n3(int value, boolean flag) throws fj;

    public native void n4(int value, int secondValue) throws fj;

    public native void n5(int value, boolean flag) throws fj;

    public native void n6(int value, boolean flag) throws fj;

    public native void n7(int value, apu info, String text) throws fj;

    public native void n8(int value, apg info, String text) throws fj;

    public native void n9(int value, apg info, String text, int secondValue) throws fj;

    public native void o0(int value) throws fj;

    public native void o1(int value, int secondValue) throws fj;

    public native void o2(int value, aqb info) throws fj;

    public native int o3() throws fj;

    public native int o4() throws fj;

    public native void o5(int value) throws fj;

    public native int o6() throws fj;

    public native void o7(int value, int secondValue) throws fj;

    public native void o8(int value, int secondValue) throws fj;

    public native void o9(int value, int secondValue) throws fj;

    public native void p0(int value, int secondValue) throws fj;

    public native void p1(int value, int secondValue, String text) throws fj;

    public native void p2(int value, int secondValue) throws fj;

    public native void p3(int value, int secondValue) throws fj;

    public native void p4(int value, apz info, int secondValue) throws fj;

    public native int p5(int value, String text, String secondText) throws fj;

    public native void p7(String text) throws fj;

    public native void p8(String text) throws fj;

    public native void p9(int value, int secondValue) throws fj;

    public native void q0(int value, int secondValue) throws fj;

    public native int q1();

    public native void q2(int value, fp info, int secondValue, int thirdValue, int fourthValue) throws fj;

    public native int q3(String text, int value, int secondValue, int thirdValue) throws fj;

    public native int q4(byte[] data, int value, int secondValue, int thirdValue, int fourthValue) throws fj;

    public native void q5(int value, int secondValue) throws fj;

    public native void q6(int value) throws fj;

    public native void q7(int value, int secondValue) throws fj;

    public native void q8() throws fj;

    public native void q9(int value, int secondValue) throws fj;

    public native void r0(int value);

    public native int r1(int value) throws fj;

    public native int r2(int value, int secondValue, int thirdValue) throws fj;

    public native void r3(int value) throws fj;

    public native void r4(int value) throws fj;

    public native int r5(int value) throws fj;

    public native void r6(int value);

    public native void r7(int value, int secondValue, int thirdValue, int fourthValue) throws fj;

    public native void r8(boolean flag) throws fj;

    public native void r9(double factor) throws fj;

    public native void removeUser(int value) throws fj;

    public native String s0(int value) throws fj;

    public native void s1(int value, String text) throws fj;

    public native void s2(int value, int secondValue) throws fj;

    public native void s3(int value) throws fj;

    public native void s5(int value) throws fj;

    public native void s6(int value) throws fj;

    public native aoc s7(fp info) throws fj;

    public native void s8() throws fj;

    public native void s9(int value, boolean flag) throws fj;

    public native void stopResipLog() throws fj;

    public native void t0(int value, boolean flag) throws fj;

    public native void t1(boolean flag) throws fj;

    public native void t2(int value, boolean flag) throws fj;

    public native void t3(int value, boolean flag) throws fj;

    public native void t4(int value) throws fj;

    public native void t5(int value, String text, int secondValue, String secondText, StringBuffer buffer)
            throws fj;

    public native void t7(int value, boolean flag) throws fj;

    public native void t8(int value, boolean flag) throws fj;

    public native void t9(int value, boolean flag) throws fj;

    public native void u0(int value, boolean flag) throws fj;

    public native void u1(int value, String text) throws fj;

    public native void u2(int value, String text) throws fj;

    public native void u3(int value, String text) throws fj;

    public native void u4(int value) throws fj;

    public native void u5(int value, String text, boolean flag) throws fj;

    public native void u6(int value, boolean flag) throws fj;

    public native void u7(int value, boolean flag) throws fj;

    /**
     * Fifteen arguments of mixed types are passed purely by position. Only a change of type is
     * caught by the compiler; two values of the same type in swapped places are not.
     */
    public native void u8(int value, apj info, String text, String secondText, long number, String thirdText,
            String fourthText, String fifthText, aph secondInfo, byte[] data, long secondNumber, long thirdNumber,
            apk thirdInfo, String sixthText, StringBuffer buffer) throws fj;

    public native void u9(int value, String text, String secondText, String thirdText, aph info, String fourthText,
            StringBuffer buffer) throws fj;

    public native void v0(int value, apk info, String text) throws fj;

    public native void v1(int value) throws fj;

    public native void v2(int value, long number, byte[] data) throws fj;

    public native void v3(int value, long number, byte[] data, long secondNumber) throws fj;

    public native void v4(int value) throws fj;

    public native void v5(int value) throws fj;

    public native void v6(int value, apd info) throws fj;

    public native void v7(int value, int secondValue) throws fj;

    public native void v8(int value) throws fj;

    public native int v9(int value, int secondValue, int thirdValue) throws fj;

    public native int w0(int value, String text, int secondValue, String secondText) throws fj;

    public native void w1(int value, boolean flag) throws fj;

    public native void w2(int value, boolean flag) throws fj;

    public native void w3(int value, String text) throws fj;

    public native int w4(int value, String text, int secondValue, String secondText, int thirdValue) throws fj;

    public native ani w5(String text, int value) throws fj;

    public native void w6(int value, String text, String secondText, int secondValue) throws fj;

    public native void w7(String text) throws fj;

    public native void w8() throws fj;

    public native void w9() throws fj;

    public native int x0(String text, String secondText, String thirdText, String fourthText, String fifthText)
            throws fj;

    public native void x1(String text, String secondText, apn info, long number) throws fj;

    public native void x2() throws fj;

    public native void x3(int value, apv info) throws fj;

    public native void x4(int value, int secondValue) throws fj;

    public native int x5(int value) throws fj;

    public native void x6() throws fj;

    public native void x7();

    public native void x8(int value) throws fj;

    public native boolean y0();

    /**
     * The only parameter in this class with an Android framework type; the ConnectivityManager
     * object itself is handed to native code.
     */
    public native void y1(ConnectivityManager connectivityManager);

    public native void y3(String text);

    public native void y4(String text, String secondText);

    public native void y5(int value) throws fj;

    public native void y6(int value, aoz info, int secondValue) throws fj;

    public native void y7(String text);

    public native void y8(int value, int secondValue) throws fj;

    /**
     * The last declaration, and like the others it depends on the libraries loaded by the static
     * initializer.
     */
    public native void y9(int value, int secondValue) throws fj;
}
