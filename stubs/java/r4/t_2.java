/*
 * STAND-IN for the ads SDK's full-screen content callback (ads are not served here), under the
 * name the code uses: a() = dismissed, c() = failed to show, e() = shown.
 */
package r4;

public abstract class t_2 {
    public void a() {
    }

    public void c() {
    }

    public void e() {
    }
}
