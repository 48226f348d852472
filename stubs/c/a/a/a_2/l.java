// Stand-in for a bottom-sheet dialog library (not served here): the button alignments.
package c.a.a.a_2;

public enum l {
    /** The button spans the dialog's width. */
    JUSTIFIED
}
