// Stand-in for the push service's opened-notification result (the push service is not rebuilt
// here): the notification and the action taken on it.
package c.e;

public class r0 {
    public o0 a;
    public p0 b;

    public r0(o0 notification, p0 action) {
        a = notification;
        b = action;
    }
}
