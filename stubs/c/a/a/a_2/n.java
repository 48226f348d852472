// Stand-in for a bottom-sheet dialog library (not served here): the button styles.
package c.a.a.a_2;

public enum n {
    /** Bold text: the button that acts. */
    POSITIVE,
    DEFAULT
}
