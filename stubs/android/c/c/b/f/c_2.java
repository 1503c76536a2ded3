// Stand-in for the dynamic-link service (shut down by its owner): the link an opened dynamic link carries.
package c.c.b.f;

import android.net.Uri;

public class c_2 {

    private final Uri link;

    c_2(Uri link) {
        this.link = link;
    }

    public Uri getLink() {
        return link;
    }
}
