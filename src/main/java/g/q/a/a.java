package g.q.a;

import android.widget.ImageView;

/**
 * The spark button's event listener. c is called on every toggle; j and e at the start and end of
 * the animation that plays when the button turns on.
 */
public interface a {
    void c(ImageView imageView, boolean present);

    void e(ImageView imageView, boolean present);

    void j(ImageView imageView, boolean present);
}
