package app.util;

import q.c.a.q_2;
import q.c.a.t_2;

/**
 * Every call reads the value anew; nothing is cached.
 */
public final class Clock {

    public final t_2 now() {
        return t_2.v0();
    }

    public final q_2 zone() {
        return q_2.A();
    }

}
