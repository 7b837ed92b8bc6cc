package g.p.a.a.g.q.a;

/**
 * The colouring a section is bound with: b() the accent colour, c() the title colour.
 */
public class a {
    private final int accentColor;
    private final int titleColor;

    public a(final int accentColor, final int titleColor) {
        this.accentColor = accentColor;
        this.titleColor = titleColor;
    }

    public int b() {
        return accentColor;
    }

    public int c() {
        return titleColor;
    }
}
