// Stand-in for a bottom-sheet dialog library (not served here): the dialog styles.
package c.a.a.a_2;

public enum o {
    /** The dialog sits at the bottom of the screen, full width. */
    BOTTOM_SHEET
}
