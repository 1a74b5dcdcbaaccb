// Stand-in for the push service's received notification (the push service is not rebuilt here).
package c.e;

public class o0 {
    public s0 a;

    public o0(s0 payload) {
        a = payload;
    }
}
