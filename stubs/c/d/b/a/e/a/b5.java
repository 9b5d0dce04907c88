// Stand-in for the ad SDK (plain, no network): the native ad implementation.
package c.d.b.a.e.a;

import android.os.RemoteException;

import c.d.b.a.a.w.l;

import java.util.List;

/**
 * A loaded native ad: texts, images and the handle that answers for the headline.
 */
public class b5 extends l {
    public final Remote a;
    public final List<a3> b;
    private final String body;
    private final String callToAction;

    b5(String headline, String body, String callToAction, List<a3> images) {
        this.a = new Remote(headline);
        this.b = images;
        this.body = body;
        this.callToAction = callToAction;
    }

    @Override
    public String a() {
        return body;
    }

    @Override
    public String b() {
        return callToAction;
    }

    /** The ad's handle; in the stand-in it lives in this process. */
    public static class Remote {
        private final String headline;
        private boolean destroyed;

        Remote(String headline) {
            this.headline = headline;
        }

        /** The headline; null once the ad is destroyed. */
        public String d() throws RemoteException {
            return destroyed ? null : headline;
        }

        /** Releases the ad. */
        public void destroy() throws RemoteException {
            destroyed = true;
        }
    }
}
