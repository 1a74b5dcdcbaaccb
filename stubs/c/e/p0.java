// Stand-in for the push service's action on a notification (the push service is not rebuilt
// here): whether it was opened or an action button was pressed, and the button's id.
package c.e;

public class p0 {
    public enum a_2 {
        Opened, ActionTaken
    }

    public a_2 a;
    public String b;

    public p0(a_2 type, String actionId) {
        a = type;
        b = actionId;
    }
}
