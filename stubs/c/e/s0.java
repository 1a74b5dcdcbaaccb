// Stand-in for the push service's notification payload (the push service is not rebuilt here).
// Only the fields that the app reads; the delivery call in e1 fills them from a JSON payload.
package c.e;

import org.json.JSONObject;

public class s0 {
    /** Notification id. */
    public String a;
    /** Title and body. */
    public String d, e;
    /** The sender's additional data. */
    public JSONObject f;
    public String g, h, i, j;
    /** Launch address. */
    public String k;
    public String l, m;
    public int n;
    public String o, p, r;
    /** The raw payload. */
    public String t;
}
